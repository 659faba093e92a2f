package net.syvonix.loolookids.model

import android.net.Uri

import com.google.android.exoplayer2.source.hls.HlsMediaSource

import d3.u1_2

import i4.c0_2
import i4.s0_2

import java.io.Serializable
import java.util.Date

import z4.n_2

data class VideoItem(val id: String,
                     var position: Int,
                     val title: String,
                     val thumbnail: String?,
                     val firstFrame: String?,
                     val remoteSource: String,
                     val localSource: String?
): Serializable {

    /**
     * local picks localSource instead of remoteSource; a null tagUri leaves the item without an ad
     * tag.
     */
    fun getMediaItem(local: Boolean, tagUri: String?): u1_2 {
        val builder = u1_2.c_2().j(if (local) (localSource?:"") else remoteSource)

        // attach the ad tag, using the current time as its ads id
        tagUri?.let {
            val adTag = u1_2.b_2.a_2(Uri.parse(tagUri)).d(Date().time.toString()).c()
            builder.b(adTag)
        }

        return builder.a()
    }

    fun getMediaSource(local: Boolean, dataSourceFactory: n_2.a_2, tagUri: String?): c0_2 {
        val mediaItem = getMediaItem(local, tagUri)

        // Remote sources are always built as HLS, so remoteSource must be an HLS stream; local
        // ones never are.
        return if (local) {
            s0_2.b_2(dataSourceFactory).d(mediaItem)
        } else {
            HlsMediaSource
                .Factory(dataSourceFactory)
                .d(mediaItem)
        }

    }
}
