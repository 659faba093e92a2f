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

public final class LanguagePresenter implements LanguageView {
    private AppLanguageModel currentLanguage;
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
        // Loads only when the language list is unset or empty; otherwise the existing data is
        // kept.
        Collection collection = (Collection) this.viewModel.getLanguages().getValue();
        boolean z = (collection == null || collection.isEmpty()) ? true : false;
        if (z) {
            // Repository calls run on the IoExecutor, off the calling thread.
            IoExecutor.getExecutor().submit(new Runnable() {
                public final void run() {
                    AppConfigModel p = LanguagePresenter.this.repository.getAppConfig();
                    List arrayList = p != null ? p.getLanguages() : null;
                    // A missing config yields an empty list rather than null.
                    if (arrayList == null) {
                        arrayList = CollectionsKt.emptyList();
                    }
                    LanguagePresenter.this.viewModel.getLanguages().postValue(arrayList);
                    // currentLanguage is assigned here, in the branch below and after each switch,
                    // and showConfirmation compares against it.
                    AppLanguageModel r = LanguagePresenter.this.currentLanguage = LanguagePresenter.this.repository.getSelectedLanguage();
                    LanguagePresenter.this.viewModel.getSelectedLanguage().postValue(r);
                    LanguagePresenter.this.viewModel.getLoading().postValue(Boolean.valueOf(false));
                }
            });
        } else {
            // A screen recreated after a switch keeps the view model, which holds the current language.
            this.currentLanguage = this.viewModel.getSelectedLanguage().getValue();
        }
    }

    private final void submitLanguage(AppLanguageModel language) {
        // Loading is set before the task is queued, so it shows before the background work starts.
        this.viewModel.getLoading().postValue(Boolean.valueOf(true));
        IoExecutor.getExecutor().submit(() -> applyLanguage(this, language));
    }

    private static final void applyLanguage(LanguagePresenter this$0, AppLanguageModel language) {
        // Saving, clearing and resetting come before the config reload, and listeners are notified
        // only after the reload.
        if (this$0.repository.hasLanguageFeed(language)) {
            this$0.repository.setSelectedLanguage(language);
            this$0.currentLanguage = language;
            this$0.repository.clearCache();
            this$0.repository.release();
            this$0.repository.clearVideos();
            this$0.repository.refreshData();
            this$0.repository.loadConfig();
            this$0.repository.refreshAdsState();
            this$0.viewModel.getSelectedLanguage().postValue(language);
            this$0.viewModel.getEvents().postValue(new LanguageState.LanguageSelected(language.getCode()));
        } else {
            // On failure the config is reloaded anyway and listeners are notified; loading is
            // cleared in both branches.
            this$0.viewModel.getEvents().postValue(LanguageState.LanguageFailure.FAILURE);
            this$0.repository.loadConfig();
            this$0.repository.refreshAdsState();
        }
        this$0.viewModel.getLoading().postValue(Boolean.valueOf(false));
    }

    @Override
    public void showConfirmation(AppLanguageModel requestedLanguage) {
        // Stored before the checks so a later confirmation can submit it.
        this.pendingLanguage = requestedLanguage;
        if (Intrinsics.areEqual(this.currentLanguage, requestedLanguage)) {
            this.viewModel.getEvents().postValue(LanguageState.LanguageUnchanged.UNCHANGED);
        } else if (LooLooApplication.Companion.shouldSkipLanguageConfirmation() || this.currentLanguage == null || this.repository.canChangeLanguageWithoutConfirmation()) {
            submitLanguage(requestedLanguage);
        } else {
            this.viewModel.getEvents().postValue(new LanguageState.LanguageChangeRequest(this.currentLanguage, requestedLanguage));
        }
    }

    @Override
    public void onLanguageConfirmed() {
        AppLanguageModel appLanguageModel = this.pendingLanguage;
        // Does nothing if showConfirmation was never called.
        if (appLanguageModel != null) {
            submitLanguage(appLanguageModel);
        }
    }
}
