package app.player;

/**
 * The presenter side of a screen that shows one video's thumbnail; ThumbnailPresenter does its
 * work when it is built.
 */
public interface ThumbnailContract {
}
