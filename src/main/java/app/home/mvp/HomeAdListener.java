/*
 * Contract for a listener that is asked to play ads and to update a thumbnail from a URL.
 */
package app.home.mvp;

public interface HomeAdListener {
    void playAds();
    void updateThumbnail(String thumbnailUrl);
}
