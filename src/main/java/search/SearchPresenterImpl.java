/*
 * Flattens the repository feed into one list of videos when the presenter is built, and search
 * filters that list by title. Matching ignores both diacritics and case. Playing a video finds the
 * playlist that holds it, then does one of three things: defers to the view's ad playback, sends
 * non-subscribers to the premium dialog, or opens the player and closes the search. The video
 * remembered for the ad path is the one playCurrent and reloadCurrent open afterwards.
 */
package search;

import java.text.Normalizer;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import app.data.VideoRepository;

import net.syvonix.loolookids.model.AppPlaylistFeed;
import net.syvonix.loolookids.model.AppVideosFeed;
import net.syvonix.loolookids.model.Video;
import net.syvonix.loolookids.model.VideosFeedApiModel;

import navigation.AppSettings;

public final class SearchPresenterImpl implements SearchPresenter {

    private final SearchView view;
    private final VideoRepository repository;
    private final List<Video> allVideos;
    private final AppSettings navigator;
    /**
     * Set only on the ad path of playVideo. Until then it is null, so playCurrent and
     * reloadCurrent pass a null identifier.
     */
    private Video currentVideo;

    /**
     * allVideos is built once and does not follow later feed changes. A missing feed or feed list
     * gives an empty list, and a video found in two playlists appears twice.
     */
    public SearchPresenterImpl(SearchView view, VideoRepository repository, AppSettings navigator) {
        this.view = view;
        this.repository = repository;
        this.navigator = navigator;

        // feeds whose playlist id is "-1" are left out of the search
        allVideos = Optional.ofNullable(repository.getFeed())
                .map(feed -> Optional.ofNullable(feed.getFeeds())
                        .map(feeds -> feeds.stream()
                                .filter(playlist -> !"-1".equals(playlist.getPlaylist().getId()))
                                .map(r -> r.getFeed().getShortFormVideos())
                                .flatMap(Collection::stream)
                                .collect(Collectors.toList()))
                        .orElse(Collections.emptyList()))
                .orElse(Collections.emptyList());

        // Shows the first playlist in the feed list without the "-1" filter, or null when the feed
        // or its list is missing or empty.
        view.setPlaylist(Optional.ofNullable(repository.getFeed())
                .map(AppVideosFeed::getFeeds)
                .filter(feeds -> !feeds.isEmpty())
                .map(feeds -> feeds.get(0))
                .map(AppPlaylistFeed::getPlaylist)
                .orElse(null));
    }

    @Override
    public void playCurrent() {
        AppPlaylistFeed feed = findPlaylistFeed(this.currentVideo);
        navigator.openPlayer(feed != null ? feed.getPlaylist() : null, Optional.ofNullable(feed).map(AppPlaylistFeed::getFeed).map(VideosFeedApiModel::getShortFormVideos).orElse(Collections.emptyList()), this.currentVideo != null ? this.currentVideo.getIdentifier() : null);
        navigator.finishSearch();
    }

    @Override
    public void playVideo(Video video) {
        // When shouldShowAds is true, shouldShowAd chooses between the ad path and opening
        // directly. The three-video premium check runs only in the outer else branch.
        if(repository.shouldShowAds()) {
            boolean shouldPlayAds = repository.shouldShowAd();
            if(shouldPlayAds) {
                // Stored before playAds, so a later playCurrent or reloadCurrent can still find
                // which video to open.
                this.currentVideo = video;
                this.view.playAds();
            } else {
                AppPlaylistFeed feed = findPlaylistFeed(video);
                navigator.openPlayer(feed != null ? feed.getPlaylist() : null, Optional.ofNullable(feed).map(AppPlaylistFeed::getFeed).map(VideosFeedApiModel::getShortFormVideos).orElse(Collections.emptyList()), video.getIdentifier());
                navigator.finishSearch();
            }
        } else {
            AppPlaylistFeed feed = findPlaylistFeed(video);
            // indexOf uses equals. A video that is not in the list gives -1, so it is never sent
            // to the premium dialog.
            List<Video> shortFormVideos = Optional.ofNullable(feed).map(AppPlaylistFeed::getFeed).map(VideosFeedApiModel::getShortFormVideos).orElse(Collections.emptyList());
            boolean isPremiumUser = repository.isSubscribed();
            // without premium only the first three videos of a playlist can be opened
            if(!isPremiumUser && shortFormVideos.indexOf(video) >= 3) {
                navigator.navigateToPremiumDialog();
            } else {
                navigator.openPlayer(feed != null ? feed.getPlaylist() : null, Optional.ofNullable(feed).map(AppPlaylistFeed::getFeed).map(VideosFeedApiModel::getShortFormVideos).orElse(Collections.emptyList()), video.getIdentifier());
                navigator.finishSearch();
            }
        }

    }

    @Override
    public void reloadCurrent() {
        // Calls updateAdTimer(false, true) on the repository first, then opens the remembered
        // video the same way playCurrent does.
        repository.updateAdTimer(false, true);
        AppPlaylistFeed feed = findPlaylistFeed(this.currentVideo);
        navigator.openPlayer(feed != null ? feed.getPlaylist() : null, Optional.ofNullable(feed).map(AppPlaylistFeed::getFeed).map(VideosFeedApiModel::getShortFormVideos).orElse(Collections.emptyList()), this.currentVideo != null ? this.currentVideo.getIdentifier() : null);
        navigator.finishSearch();
    }

    @Override
    public void search(String text) {
        // text must be non-null. An empty query returns every video sorted by title; a non-empty
        // query keeps the original list order with no sorting.
        if(text.isEmpty()) {
            view.drawResults(allVideos.stream().sorted(new TitleComparator<>()).collect(Collectors.toList()));
        } else {
            // Both sides are normalized and lowercased in the default locale, so the query "cafe"
            // matches the title "Café".
            view.drawResults(allVideos.stream().filter(video -> normalizeText(video.getTitle()).toLowerCase().contains(normalizeText(text).toLowerCase())).collect(Collectors.toList()));
        }
    }

    @Override
    public boolean isPremiumLocked(Video video) {
        boolean isPremiumUser = repository.isSubscribed();
        // Subscribers are never locked. Everyone else gets the same index-3-or-later rule that
        // playVideo applies.
        if(isPremiumUser) return false;
        AppPlaylistFeed feed = findPlaylistFeed(video);
        List<Video> shortFormVideos = Optional.ofNullable(feed).map(AppPlaylistFeed::getFeed).map(VideosFeedApiModel::getShortFormVideos).orElse(Collections.emptyList());
        return shortFormVideos.indexOf(video) >= 3;
    }

    /**
     * Returns the first playlist whose id is not "-1" and whose videos contain the given one by
     * equals. Returns null when there is no feed, no list or no match.
     */
    private AppPlaylistFeed findPlaylistFeed(Video video) {
        return Optional.ofNullable(repository.getFeed())
                .map(feed -> {
                    return Optional.ofNullable(feed.getFeeds())
                            .map(list -> list.stream()
                                    .filter(feed1 -> !"-1".equals(feed1.getPlaylist().getId()) && feed1.getFeed().getShortFormVideos().contains(video))
                                    .findFirst())
                            .orElse(Optional.empty()).orElse(null);
                })
                .orElse(null);
    }

    // Strips diacritics so that accented and plain letters match.
    public final String normalizeText(String input) {
        // NFD splits a letter such as "é" into "e" plus a combining accent, and the regex then
        // deletes the accent, leaving "e".
        return Normalizer.normalize(input, Normalizer.Form.NFD)
                .replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }
}
