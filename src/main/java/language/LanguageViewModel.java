/*
 * Screen state that outlives configuration changes: the available languages, the selected
 * language, a loading flag and a stream of LanguageState events. LanguagePresenter posts to these
 * from background work and reads the list and selection to decide whether to reload; the screen
 * observes them.
 */
package language;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import app.ui.SingleLiveEvent;

import net.syvonix.loolookids.model.config.AppLanguageModel;

public final class LanguageViewModel extends ViewModel {
    /**
     * Null until the presenter posts, and start() treats null the same as an empty list.
     */
    private final MutableLiveData<List<AppLanguageModel>> languagesLiveData = new MutableLiveData<>();
    private final MutableLiveData<AppLanguageModel> selectedLanguageLiveData = new MutableLiveData<>();
    /**
     * Events use SingleLiveEvent; languages, selection and loading use MutableLiveData.
     */
    private final SingleLiveEvent<LanguageState> eventLiveData = new SingleLiveEvent<>();
    private final MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();

    public final SingleLiveEvent<LanguageState> getEvents() {
        return this.eventLiveData;
    }

    public final MutableLiveData<List<AppLanguageModel>> getLanguages() {
        return this.languagesLiveData;
    }

    public final MutableLiveData<Boolean> getLoading() {
        return this.loadingLiveData;
    }

    public final MutableLiveData<AppLanguageModel> getSelectedLanguage() {
        return this.selectedLanguageLiveData;
    }
}
