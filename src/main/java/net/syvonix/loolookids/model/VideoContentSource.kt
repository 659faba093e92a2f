/*
 * Serializable holder for a video's URL plus optional HD and SD URLs, download links and sizes.
 */
package net.syvonix.loolookids.model

import java.io.Serializable

data class VideoContentSource(
    val url: String,
    val downloadSD: String?,
    val downloadHD: String?,
    val sizeHD: Long?,
    val sizeSD: Long?,
    val urlHD: String?,
    val urlSD: String?
): Serializable {}
