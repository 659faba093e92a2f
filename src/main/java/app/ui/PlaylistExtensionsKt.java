/*
 * Queries over an app videos feed. isFeedEmpty and hasLanguage test the feed itself.
 * findPlaylistContaining and findPlaylistAndVideo search its playlist feeds in list order, skip
 * any playlist whose id is "-1", and return the first match.
 */
package app.ui;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import net.syvonix.loolookids.model.AppPlaylistFeed;
import net.syvonix.loolookids.model.AppVideosFeed;
import net.syvonix.loolookids.model.Video;
import net.syvonix.loolookids.model.VideosFeedApiModel;
import net.syvonix.loolookids.model.config.Playlist;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

public final class PlaylistExtensionsKt {
    public static final boolean isFeedEmpty(AppVideosFeed feed) {
        // A null feed counts as not empty, so this returns false for null.
        return feed != null && feed.isEmpty();
    }

    public static final boolean hasLanguage(AppVideosFeed feed, String language) {
        // An empty feed never matches. A null feed is not empty, so it reaches the comparison:
        // hasLanguage(null, null) returns true and hasLanguage(null, "en") returns false.
        if (isFeedEmpty(feed)) {
            return false;
        }
        return Intrinsics.areEqual(feed != null ? feed.getLanguage() : null, language);
    }

    public static final AppPlaylistFeed findPlaylistContaining(AppVideosFeed videosFeed, Video video) {
        List<AppPlaylistFeed> feeds;
        // Returns null for a null feed or a null playlist list.
        if (videosFeed == null || (feeds = videosFeed.getFeeds()) == null) {
            return null;
        }
        // First playlist other than the one with id "-1" whose short form videos contain the video
        for (AppPlaylistFeed appPlaylistFeed : feeds) {
            if (!Intrinsics.areEqual(appPlaylistFeed.getPlaylist().getId(), "-1")
                    && CollectionsKt.contains(appPlaylistFeed.getFeed().getShortFormVideos(), video)) {
                return appPlaylistFeed;
            }
        }
        return null;
    }

    public static final Pair<Playlist, Video> findPlaylistAndVideo(AppVideosFeed videosFeed, String videoId) {
        List<AppPlaylistFeed> feeds;
        // videoId must be non-null, but a null feed is allowed and gives a pair of nulls.
        Intrinsics.checkNotNullParameter(videoId, "videoId");
        if (videosFeed == null) {
            feeds = null;
        }
        else {
            feeds = videosFeed.getFeeds();
        }
        Video video = null;
        AppPlaylistFeed appPlaylistFeed = null;
        if (feeds != null) {
            // First playlist other than the one with id "-1" that has a short form video with the given id
            for (AppPlaylistFeed candidate : feeds) {
                if (Intrinsics.areEqual(candidate.getPlaylist().getId(), "-1")) {
                    continue;
                }
                boolean containsVideo = false;
                for (Video shortFormVideo : candidate.getFeed().getShortFormVideos()) {
                    if (Intrinsics.areEqual(shortFormVideo.getIdentifier(), videoId)) {
                        containsVideo = true;
                        break;
                    }
                }
                if (containsVideo) {
                    appPlaylistFeed = candidate;
                    break;
                }
            }
        }
        // The second pass picks, from the found playlist, the video object whose identifier equals
        // videoId.
        if (appPlaylistFeed != null) {
            VideosFeedApiModel feed;
            List<Video> shortFormVideos;
            if ((feed = appPlaylistFeed.getFeed()) == null) {
                shortFormVideos = null;
            }
            else {
                shortFormVideos = feed.getShortFormVideos();
            }
            if (shortFormVideos != null) {
                Iterator<Video> iterator = shortFormVideos.iterator();
                Video element;
                do {
                    if (!iterator.hasNext()) {
                        element = null;
                        break;
                    }
                    element = iterator.next();
                } while (!Intrinsics.areEqual(element.getIdentifier(), videoId));
                video = element;
            }
        }
        // With no matching playlist both parts are null; for example, a videoId found only in the
        // "-1" playlist gives (null, null).
        return new Pair<>(appPlaylistFeed == null ? null : appPlaylistFeed.getPlaylist(), video);
    }
}
