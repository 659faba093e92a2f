/*
 * AdHelperImpl calls onRewarded from the ad's reward callback, through the listener that resume
 * stored.
 */
package app.ads;

/**
 * Told when a rewarded ad has been watched to the end.
 */
public interface ThumbnailListener {
    void onRewarded();
}
