/*
 * Each bind combines three inputs: the ids set through setDownloadedIds, the repository's cached
 * check and the lock from the last submitted state. The download and delete buttons only report
 * the video through their callbacks; the screen then feeds new ids or a refresh back in.
 */
package app.home.mvp

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import app.data.VideoRepository
import com.squareup.picasso.Picasso
import net.syvonix.loolookids.model.Video
import net.syvonix.loolookids.model.config.RelatedApp
import net.syvonix.tralala.R

/**
 * One of the phone home's rows: its videos (every other one of the playlist when there are two
 * rows) and related apps. A video shows its lock, its download state and the buttons to store or
 * delete it.
 */
class VideoListAdapter(
    repository: VideoRepository,
    private val singleRow: Boolean,
    private val isTop: Boolean,
    onVideoClick: (Video, Rect, Boolean) -> Unit,
    private val onDownload: (Video) -> Unit,
    onRelatedApp: (RelatedApp) -> Unit,
    private val onDelete: (Video) -> Unit
) : HomeRowAdapter(repository, onVideoClick, onRelatedApp) {
    private var downloading: Set<String> = emptySet()

    fun submitState(state: HomeViewState) = show(state)

    fun refreshBindings() = notifyDataSetChanged()

    /** The ids of the videos being downloaded now. */
    fun setDownloadedIds(ids: Set<String>) {
        downloading = ids
        // Every row is rebound, since any shown video may have started or finished.
        notifyDataSetChanged()
    }

    override fun createVideoView(parent: ViewGroup): View =
        LayoutInflater.from(parent.context).inflate(R.layout.item_video_home, parent, false)

    override fun bindVideo(view: View, video: Video) {
        Picasso.get().load(video.thumbnailUrl).placeholder(R.drawable.placeholder).into(view.findViewById<ImageView>(R.id.ivVideoThumb))
        view.findViewById<TextView>(R.id.tvVideoTitle).text = video.title
        view.findViewById<View>(R.id.ivVideoLock).isVisible = isLocked(video)
        val loading = video.identifier in downloading
        // A video still among the ids is never shown as stored, even if a file already exists.
        val stored = !loading && repository.isVideoCached(video)
        view.findViewById<View>(R.id.pbDownload).isVisible = loading
        view.findViewById<View>(R.id.btDownload).apply {
            // Exactly one of three shows: a downloading video gets the spinner, a stored one gets
            // delete, and any other gets download.
            isVisible = !loading && !stored
            // Listeners are set on every bind, so a recycled view never keeps the last video's
            // listener.
            setOnClickListener { onDownload(video) }
        }
        view.findViewById<View>(R.id.btDelete).apply {
            isVisible = stored
            setOnClickListener { onDelete(video) }
        }
    }
}
