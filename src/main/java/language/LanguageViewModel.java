package language;

import androidx.lifecycle.i0_2;
import androidx.lifecycle.u_2;

import java.util.List;

import app.ui.SingleLiveEvent;

import net.syvonix.loolookids.model.config.AppLanguageModel;

/**
 * Language screen state that LanguagePresenter writes, partly from IoExecutor threads.
 */
public final class LanguageViewModel extends i0_2 {
    private final u_2<List<AppLanguageModel>> languagesLiveData = new u_2<>();
    private final u_2<AppLanguageModel> selectedLanguageLiveData = new u_2<>();
    /**
     * Events use SingleLiveEvent; languages, selection and loading use u_2.
     */
    private final SingleLiveEvent<LanguageState> eventLiveData = new SingleLiveEvent<>();
    private final u_2<Boolean> loadingLiveData = new u_2<>();

    public final SingleLiveEvent<LanguageState> getEvents() {
        return this.eventLiveData;
    }

    public final u_2<List<AppLanguageModel>> getLanguages() {
        return this.languagesLiveData;
    }

    public final u_2<Boolean> getLoading() {
        return this.loadingLiveData;
    }

    public final u_2<AppLanguageModel> getSelectedLanguage() {
        return this.selectedLanguageLiveData;
    }
}
