package net.syvonix.loolookids.model.config

import java.io.Serializable

/**
 * One playlist of a language: its feed file on the content server, the CDN token for its videos
 * and its ad settings.
 */
data class Playlist(
    val id: String,
    val title: String,
    val icon: String?,
    val feed: String?,
    val cdn: CdnModel?,
    val adsPlacement: AdsPlacementModel?,
    val adsVastTags: AdsVastTags?
) : Serializable
