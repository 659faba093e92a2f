/*
 * Immutable value for the home screen: playlists, the selected playlist, a mixed list of video
 * rows and a language. copy and copy$default build new states with some fields changed, and
 * equals, hashCode and toString compare, hash and print all four fields in the same order.
 */
package app.home.mvp;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import net.syvonix.loolookids.model.config.Playlist;

public final class HomeViewState {
    private final String language;
    private final List<Playlist> playlists;
    private final Playlist selectedPlaylist;
    private final List<Object> videos;

    /**
     * The videos list is cast to List<Object> and stored as the same reference, so later changes
     * to the caller's list show up in this state.
     */
    public HomeViewState(List<Playlist> playlists, Playlist selectedPlaylist, List<? extends Object> videos, String language) {
        this.playlists = playlists;
        this.selectedPlaylist = selectedPlaylist;
        this.videos = (List<Object>) videos;
        this.language = language;
    }

    // Bits of mask pick which arguments are replaced by the current values
    public static HomeViewState copy$default(HomeViewState state, List playlists, Playlist selectedPlaylist, List videos, String language, int mask, Object marker) {
        if ((mask & 1) != 0) {
            playlists = state.playlists;
        }
        if ((mask & 2) != 0) {
            selectedPlaylist = state.selectedPlaylist;
        }
        if ((mask & 4) != 0) {
            videos = state.videos;
        }
        if ((mask & 8) != 0) {
            language = state.language;
        }
        return state.copy(playlists, selectedPlaylist, videos, language);
    }

    public final String getLanguage() {
        return this.language;
    }

    public final HomeViewState copy(List<Playlist> playlists, Playlist selectedPlaylist, List<? extends Object> videos, String language) {
        return new HomeViewState(playlists, selectedPlaylist, videos, language);
    }

    public final List<Playlist> getPlaylists() {
        return this.playlists;
    }

    public final Playlist getSelectedPlaylist() {
        return this.selectedPlaylist;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HomeViewState)) {
            return false;
        }
        HomeViewState homeViewState = (HomeViewState) other;
        // Intrinsics.areEqual is a null-safe equals, so two null fields count as equal.
        if (!Intrinsics.areEqual(this.playlists, homeViewState.playlists)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.selectedPlaylist, homeViewState.selectedPlaylist)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.videos, homeViewState.videos)) {
            return false;
        }
        return Intrinsics.areEqual(this.language, homeViewState.language);
    }

    public final List<Object> getVideos() {
        return this.videos;
    }

    @Override
    public int hashCode() {
        // Folds the fields as ((playlists*31 + selected)*31 + videos)*31 + language; a null
        // selectedPlaylist or language adds 0, but a null playlists or videos list throws
        // NullPointerException here.
        int hashCode = ((this.playlists.hashCode() * 31) + (this.selectedPlaylist == null ? 0 : this.selectedPlaylist.hashCode())) * 31;
        int hashCode2 = (hashCode + this.videos.hashCode()) * 31;
        String currentLanguage = this.language;
        return hashCode2 + (currentLanguage != null ? currentLanguage.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "HomeViewState(playlists=" + this.playlists + ", selectedPlaylist=" + this.selectedPlaylist + ", videos=" + this.videos + ", language=" + this.language + ")";
    }
}
