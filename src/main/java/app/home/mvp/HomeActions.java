package app.home.mvp;

import net.syvonix.loolookids.model.Video;
import net.syvonix.loolookids.model.config.RelatedApp;

/**
 * Callbacks the home screen raises; onVideoChosen passes its refresh flag along with the chosen
 * video's id.
 */
public interface HomeActions {
    void onDownloadsChanged();
    void onVideoLongPressed(Video video);
    void onMenuClicked();
    void onSearchClicked();
    void onSettingsClicked();
    void onResume();
    void onShuffleClicked();
    void onRelatedAppSelected(RelatedApp relatedApp);
    void onVideoChosen(String videoId, boolean refresh);
    void onRefresh();
    void onDownloadVideoClicked(Video video);
    void onVideoFocused(Video video);
    void onRetry();
    void onRewarded();
    void onReviewCompleted();
    void onDeleteVideoClicked(Video video);
}
