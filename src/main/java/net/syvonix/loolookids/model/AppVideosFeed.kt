/*
 * isEmpty is true both for a null feed list and for an empty one.
 */
package net.syvonix.loolookids.model

/**
 * Every playlist feed of one language.
 */
data class AppVideosFeed(val language: String?, val feeds: List<AppPlaylistFeed>?) {
    fun isEmpty() = feeds.isNullOrEmpty()
}
