/*
 * These are compile-time constants, so code can use them in when branches and annotations; each
 * one only repeats a resource id.
 */
package net.syvonix.loolookids

import net.syvonix.tralala.R

/**
 * The names the screens use for their views, each mapped to the view's id in the layouts.
 */
object ViewIds {
    const val languageList = R.id.llLanguages
    const val closeButton = R.id.btClose
    const val progress = R.id.vLoading
    const val tvText = R.id.tvText
    const val ivIcon = R.id.ivIcon
    const val llContent = R.id.llContent
    const val vInner = R.id.vInner
    const val vUpper = R.id.vUpper
    const val container = R.id.container
    const val thumbnail = R.id.thumbnail
    const val title = R.id.title
    const val highlightOverlay = R.id.highlightOverlay
    const val highlightIcon = R.id.highlightIcon
    const val root = R.id.root
    const val recyclerTop = R.id.recyclerTop
    const val recyclerBottom = R.id.recyclerBottom
    const val playlistsView = R.id.playlistsView
    const val adBanner = R.id.adBanner
    /**
     * close and closeButton are two names for the same btClose id, so a check against either one
     * matches the same view.
     */
    const val close = R.id.btClose
    const val search = R.id.btSearch
    const val retry = R.id.btRetry
    const val thumb = R.id.thumb
}
