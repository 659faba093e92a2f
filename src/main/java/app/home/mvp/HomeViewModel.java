package app.home.mvp;

import androidx.lifecycle.i0_2;
import androidx.lifecycle.u_2;

import app.ui.SingleLiveEvent;

import net.syvonix.loolookids.model.MonetizationType;
import net.syvonix.loolookids.model.config.RelatedApp;

/**
 * Holds the home screen's state and one-off events. Getters return the held instances themselves,
 * so every caller shares the same holders.
 */
public final class HomeViewModel extends i0_2 {
    private final u_2<HomeViewState> viewState = new u_2<>();
    private final u_2<Boolean> loading = new u_2<>();
    private final u_2<RelatedApp> relatedApp = new u_2<>();
    private final SingleLiveEvent<String> thumbnailEvents = new SingleLiveEvent<>();
    private final SingleLiveEvent<MonetizationType> monetizationEvents = new SingleLiveEvent<>();

    public final u_2<RelatedApp> getRelatedApp() {
        return relatedApp;
    }

    public final SingleLiveEvent<String> getThumbnailEvents() {
        return thumbnailEvents;
    }

    public final SingleLiveEvent<MonetizationType> getMonetizationEvents() {
        return monetizationEvents;
    }

    public final u_2<Boolean> getLoading() {
        return loading;
    }

    public final u_2<HomeViewState> getViewState() {
        return viewState;
    }
}
