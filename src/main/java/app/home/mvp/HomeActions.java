package app.home.mvp;

import net.syvonix.loolookids.model.Video;
import net.syvonix.loolookids.model.config.RelatedApp;

/**
 * Callbacks the home screen raises; onLanguageChanged passes its refresh flag along with the new
 * language.
 */
public interface HomeActions {
    void onBackPressed();
    void onVideoLongPressed(Video video);
    void onMenuClicked();
    void onSearchClicked();
    void onSettingsClicked();
    void onResume();
    void onPlayerClosed();
    void onRelatedAppSelected(RelatedApp relatedApp);
    void onLanguageChanged(String language, boolean refresh);
    void onRefresh();
    void onVideoSelected(Video video);
    void onVideoFocused(Video video);
    void onRetry();
    void onRewarded();
    void onReviewCompleted();
    void onDeleteVideoClicked(Video video);
}
