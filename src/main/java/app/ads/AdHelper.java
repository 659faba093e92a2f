/*
 * Ad steps a screen drives: attach on start, resume with the reward listener, showAd once
 * isAdReady holds, and onPlaylistSelected to load again.
 */
package app.ads;

import android.app.Activity;

import net.syvonix.loolookids.model.config.Playlist;

/**
 * Loads and shows the rewarded ads of a screen.
 */
public interface AdHelper {
    void attach(Activity activity);

    void resume(Activity activity, ThumbnailListener listener);

    boolean isAdReady();

    void showAd(Activity activity);

    void onPlaylistSelected(Activity activity, Playlist playlist);
}
