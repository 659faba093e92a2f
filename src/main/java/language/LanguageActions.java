/*
 * The language presenter's calls: start first, then showConfirmation for each requested language,
 * then onLanguageConfirmed once it is confirmed.
 */
package language;

import net.syvonix.loolookids.model.config.AppLanguageModel;

/**
 * Implemented by LanguagePresenter; showConfirmation either switches at once or asks first.
 */
public interface LanguageActions {
    void start();

    void showConfirmation(AppLanguageModel requestedLanguage);

    void onLanguageConfirmed();
}
