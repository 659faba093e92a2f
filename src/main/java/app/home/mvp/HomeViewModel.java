/*
 * Holds the home screen's observable state so that it outlives configuration changes, as any
 * ViewModel does: the current view state, a loading flag, the chosen related app, and one-shot
 * thumbnail and monetization events.
 */
package app.home.mvp;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.ui.SingleLiveEvent;

import net.syvonix.loolookids.model.MonetizationType;
import net.syvonix.loolookids.model.config.RelatedApp;

/**
 * Each getter returns the same mutable holder every time, so the screen that observes a value and
 * the code that posts to it share one instance.
 */
public final class HomeViewModel extends ViewModel {
    private final MutableLiveData<HomeViewState> viewState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    private final MutableLiveData<RelatedApp> relatedApp = new MutableLiveData<>();
    private final SingleLiveEvent<String> thumbnailEvents = new SingleLiveEvent<>();
    private final SingleLiveEvent<MonetizationType> monetizationEvents = new SingleLiveEvent<>();

    public final MutableLiveData<RelatedApp> getRelatedApp() {
        return relatedApp;
    }

    public final SingleLiveEvent<String> getThumbnailEvents() {
        return thumbnailEvents;
    }

    public final SingleLiveEvent<MonetizationType> getMonetizationEvents() {
        return monetizationEvents;
    }

    public final MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public final MutableLiveData<HomeViewState> getViewState() {
        return viewState;
    }
}
