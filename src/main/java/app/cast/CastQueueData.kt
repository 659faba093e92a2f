package app.cast

import com.google.android.gms.cast.MediaQueueItem

/**
 * The playlist as a cast queue, with the item to start at, the repeat mode and whether every
 * video is unlocked.
 */
data class CastQueueData(
    val items: List<MediaQueueItem>,
    val startIndex: Int,
    val repeat: Boolean,
    val unlocked: Boolean
)
