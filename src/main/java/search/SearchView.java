/*
 * Receives from the presenter the playlist to show, the result list and the ad playback request.
 */
package search;

import java.util.List;

import net.syvonix.loolookids.model.Video;
import net.syvonix.loolookids.model.config.Playlist;

public interface SearchView {

    void setPlaylist(Playlist playlist);
    void drawResults(List<Video> results);
    void playAds();
}
