/*
 * Keeps one shared slot: startTracking notes the video and the start time, and stopTracking
 * reports the elapsed seconds and empties the slot.
 */
package utils

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Measures how long a video plays and reports it as an analytics event when playback stops.
 */
object PlaybackTracker {
    private var videoId: String? = null
    private var startedAt = 0L

    @JvmStatic
    fun startTracking(videoId: String) {
        this.videoId = videoId
        startedAt = SystemClock.elapsedRealtime()
    }

    @JvmStatic
    fun stopTracking(context: Context) {
        // With nothing started, stop does nothing; clearing the id first means a second stop sends
        // no second event.
        val id = videoId ?: return
        videoId = null
        // Counts whole seconds, rounded down by integer division: 2999 ms since the start gives 2.
        val seconds = (SystemClock.elapsedRealtime() - startedAt) / 1000
        FirebaseAnalytics.getInstance(context).logEvent("video_watch_time", Bundle().apply {
            putString(FirebaseAnalytics.Param.ITEM_ID, id)
            putLong("seconds", seconds)
        })
    }
}
