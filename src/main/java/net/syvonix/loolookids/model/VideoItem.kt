/*
 * Describes one playable video and turns it into ExoPlayer input. getMediaSource gets a MediaItem
 * from getMediaItem, then wraps it in a progressive source when local is set, or an HLS source for
 * the remote stream; one flag picks both the URI and the source type.
 */
package net.syvonix.loolookids.model

import android.net.Uri

import com.google.android.exoplayer2.source.hls.HlsMediaSource

import com.google.android.exoplayer2.MediaItem

import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource

import java.io.Serializable
import java.util.Date

import com.google.android.exoplayer2.upstream.DataSource

data class VideoItem(val id: String,
                     var position: Int,
                     val title: String,
                     val thumbnail: String?,
                     val firstFrame: String?,
                     val remoteSource: String,
                     val localSource: String?
): Serializable {

    /**
     * Without a tag, the item carries no ads configuration.
     */
    fun getMediaItem(local: Boolean, tagUri: String?): MediaItem {
        // When local is true but localSource is null, the URI becomes an empty string rather than
        // the remote one.
        val builder = MediaItem.Builder().setUri(if (local) (localSource?:"") else remoteSource)

        // attach the ad tag, using the current time as its ads id
        tagUri?.let {
            val adTag = MediaItem.AdsConfiguration.Builder(Uri.parse(tagUri)).setAdsId(Date().time.toString()).build()
            builder.setAdsConfiguration(adTag)
        }

        return builder.build()
    }

    fun getMediaSource(local: Boolean, dataSourceFactory: DataSource.Factory, tagUri: String?): MediaSource {
        val mediaItem = getMediaItem(local, tagUri)

        return if (local) {
            ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
        } else {
            HlsMediaSource
                .Factory(dataSourceFactory)
                .createMediaSource(mediaItem)
        }

    }
}
