/*
 * Actions a search screen asks for: filtering by text, starting playback and checking locks.
 */
package search;

import net.syvonix.loolookids.model.Video;

public interface SearchPresenter {

    void playCurrent();
    void search(String text);
    void playVideo(Video video);
    void reloadCurrent();
    boolean isPremiumLocked(Video video);
}
