/*
 * Picks the starting video for a list and sends its thumbnail item to a ThumbnailView, all from
 * the constructor. A saved backup id in the repository takes precedence over the requested id.
 * With neither id, index 0 is used. A missing id, or an index past the end of the list, means
 * nothing is shown.
 */
package app.player;

import app.data.VideoRepository;

import java.util.List;
import java.util.Objects;

import net.syvonix.loolookids.model.Video;
import net.syvonix.loolookids.model.VideoItem;

public final class ThumbnailPresenter implements ThumbnailContract {
    private final List<Video> videos;
    private final VideoRepository repository;
    private final ThumbnailView view;

    public ThumbnailPresenter(
            List<Video> videos,
            String requestedVideoId,
            VideoRepository repository,
            ThumbnailView view
    ) {
        this.videos = videos;
        this.repository = repository;
        this.view = view;

        // Stays -1 when the wanted id is not in the list
        int startIndex = 0;
        String savedId = repository.getBackupVideoId();
        if (savedId != null) {
            startIndex = -1;
            for (int i = 0; i < videos.size(); i++) {
                if (Objects.equals(videos.get(i).getIdentifier(), savedId)) {
                    startIndex = i;
                    break;
                }
            }
        } else if (requestedVideoId != null) {
            startIndex = -1;
            for (int i = 0; i < videos.size(); i++) {
                if (Objects.equals(videos.get(i).getIdentifier(), requestedVideoId)) {
                    startIndex = i;
                    break;
                }
            }
        }

        // With videos [a, b, c] and a saved id "b", startIndex is 1 and the view receives b's item
        // with position 1.
        VideoItem item = getVideoItem(startIndex);
        if (item != null) {
            view.showThumbnail(item);
        }
    }

    private final VideoItem getVideoItem(int index) {
        // Covers both the -1 "not found" result and an empty list at index 0.
        if (index < 0 || index >= videos.size()) {
            return null;
        }
        Video video = videos.get(index);
        VideoItem item = repository.toVideoItem(video);
        item.setPosition(index);
        return item;
    }
}
