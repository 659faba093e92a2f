package net.syvonix.loolookids.model

import net.syvonix.loolookids.model.config.Playlist

/**
 * A playlist with the videos of its feed.
 */
data class AppPlaylistFeed(val playlist: Playlist, val feed: VideosFeedApiModel)
