/*
 * Callback that LanguageSwitchDialog calls when its confirm button is pressed.
 */
package language;

public interface LanguageConfirmListener {
    void onLanguageConfirmed();
}
