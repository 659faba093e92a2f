/*
 * Serializable feed response: a replaceable list of short-form videos plus an optional language.
 */
package net.syvonix.loolookids.model

import java.io.Serializable

data class VideosFeedApiModel(
    var shortFormVideos: List<Video>,
    val language: String?
): Serializable {}
