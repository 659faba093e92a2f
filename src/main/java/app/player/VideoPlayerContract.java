/*
 * Playback, navigation, lock and repeat commands go in, and buildCastQueue hands back a
 * CastQueueData to start a cast queue from. isLocked, isLoggedIn, isUnlocked and randomEmojiInfo
 * are queries the screen reads back.
 */
package app.player;

import app.cast.CastQueueData;

import net.syvonix.loolookids.model.Video;

/**
 * What the player screen asks of its presenter; VideoPlayerPresenter implements it.
 */
public interface VideoPlayerContract {
    void start();
    void autoPlay();
    void reconnect();
    void persistVideo(boolean requireSync);
    void playNextVideo(boolean castAds);
    void skipForward(boolean castAds);
    void playPrevious(boolean castAds);
    void setCastMode(boolean enabled);
    void onHoldChanged(boolean held);
    void lock();
    void unlock();
    void toggleRepeat();
    CastQueueData buildCastQueue();
    boolean isLocked();
    boolean isLoggedIn();
    EmojiInfo randomEmojiInfo();
    void selectVideoById(String id);
    void playVideo(Video video);
    void playIndex(int index);
    boolean isUnlocked();
}
