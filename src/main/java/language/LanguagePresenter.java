/*
 * Drives the language screen. start() fills the view model with the language list and the current
 * selection, reading them on IoExecutor when the list is missing. showConfirmation then reports
 * the same language as unchanged, switches at once, or posts a change request for the screen to
 * confirm. After that, onLanguageConfirmed applies the pending language. A switch runs on the
 * executor, stores the new selection, resets the repository's data and posts the outcome. Every
 * view-model update uses postValue, so it can be made from the executor thread.
 */
package language;

import java.util.Collection;
import java.util.List;

import net.syvonix.loolookids.LooLooApplication;
import net.syvonix.loolookids.model.config.AppConfigModel;
import net.syvonix.loolookids.model.config.AppLanguageModel;

import app.data.IoExecutor;
import app.data.VideoRepository;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import navigation.AppSettings;

public final class LanguagePresenter implements LanguageActions {
    /**
     * Last language known to be in effect. It is null until start() or a switch sets it, and a
     * null value lets showConfirmation switch without asking.
     */
    private AppLanguageModel currentLanguage;
    /**
     * Most recent request, kept so that onLanguageConfirmed can apply it after the dialog closes.
     */
    private AppLanguageModel pendingLanguage;
    private final AppSettings navigator;
    private final VideoRepository repository;
    private final LanguageScreen view;
    private final LanguageViewModel viewModel;

    public LanguagePresenter(VideoRepository repository, LanguageScreen view, AppSettings navigator, LanguageViewModel viewModel) {
        this.repository = repository;
        this.view = view;
        this.navigator = navigator;
        this.viewModel = viewModel;
    }

    @Override
    public void start() {
        Collection<AppLanguageModel> languages = this.viewModel.getLanguages().getValue();
        // An empty list counts as not loaded, so a config with no languages triggers a new fetch
        // on every start().
        if (languages == null || languages.isEmpty()) {
            IoExecutor.getExecutor().submit(new Runnable() {
                public final void run() {
                    AppConfigModel config = LanguagePresenter.this.repository.getAppConfig();
                    // A missing config or language list becomes an empty list, so observers never
                    // receive null.
                    List<AppLanguageModel> configLanguages = config != null ? config.getLanguages() : null;
                    if (configLanguages == null) {
                        configLanguages = CollectionsKt.emptyList();
                    }
                    LanguagePresenter.this.viewModel.getLanguages().postValue(configLanguages);
                    // currentLanguage is assigned here, in the branch below and after each switch,
                    // and showConfirmation compares against it.
                    AppLanguageModel selectedLanguage = LanguagePresenter.this.currentLanguage = LanguagePresenter.this.repository.getSelectedLanguage();
                    LanguagePresenter.this.viewModel.getSelectedLanguage().postValue(selectedLanguage);
                    // Loading is cleared only after both the list and the selection have been
                    // posted.
                    LanguagePresenter.this.viewModel.getLoading().postValue(false);
                }
            });
        } else {
            // A screen recreated after a switch keeps the view model, which holds the current language.
            this.currentLanguage = this.viewModel.getSelectedLanguage().getValue();
        }
    }

    private final void submitLanguage(AppLanguageModel language) {
        // Loading is raised before the work is queued, so the screen shows progress for the whole
        // switch.
        this.viewModel.getLoading().postValue(true);
        IoExecutor.getExecutor().submit(() -> applyLanguage(this, language));
    }

    private static final void applyLanguage(LanguagePresenter presenter, AppLanguageModel language) {
        // A language without a feed is rejected: the screen gets a failure event, the config and
        // ads state are reloaded anyway, and currentLanguage is left as it was.
        if (presenter.repository.hasLanguageFeed(language)) {
            // The selection is stored and currentLanguage updated before the caches are cleared,
            // so the refresh and config load that follow run after the new language is recorded.
            presenter.repository.setSelectedLanguage(language);
            presenter.currentLanguage = language;
            presenter.repository.clearCache();
            presenter.repository.release();
            presenter.repository.clearVideos();
            presenter.repository.refreshData();
            presenter.repository.loadConfig();
            presenter.repository.refreshAdsState();
            presenter.viewModel.getSelectedLanguage().postValue(language);
            presenter.viewModel.getEvents().postValue(new LanguageState.LanguageSelected(language.getCode()));
        } else {
            presenter.viewModel.getEvents().postValue(LanguageState.LanguageFailure.FAILURE);
            presenter.repository.loadConfig();
            presenter.repository.refreshAdsState();
        }
        // Loading is cleared on both paths, success and failure.
        presenter.viewModel.getLoading().postValue(false);
    }

    @Override
    public void showConfirmation(AppLanguageModel requestedLanguage) {
        this.pendingLanguage = requestedLanguage;
        // areEqual is null-safe: picking the language already in effect, or null while none is
        // known, posts UNCHANGED and switches nothing.
        if (Intrinsics.areEqual(this.currentLanguage, requestedLanguage)) {
            this.viewModel.getEvents().postValue(LanguageState.LanguageUnchanged.UNCHANGED);
        } else if (LooLooApplication.Companion.shouldSkipLanguageConfirmation() || this.currentLanguage == null || this.repository.canChangeLanguageWithoutConfirmation()) {
            submitLanguage(requestedLanguage);
        } else {
            // The event carries both models so the screen can show them in the confirmation
            // dialog.
            this.viewModel.getEvents().postValue(new LanguageState.LanguageChangeRequest(this.currentLanguage, requestedLanguage));
        }
    }

    @Override
    public void onLanguageConfirmed() {
        AppLanguageModel appLanguageModel = this.pendingLanguage;
        // Does nothing if no language was requested since this presenter was created.
        if (appLanguageModel != null) {
            submitLanguage(appLanguageModel);
        }
    }
}
