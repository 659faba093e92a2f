/*
 * Receives the single thumbnail item chosen by ThumbnailPresenter.
 */
package app.player;

import net.syvonix.loolookids.model.VideoItem;

public interface ThumbnailView {
    void showThumbnail(VideoItem item);
}
