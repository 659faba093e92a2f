/*
 * Subclasses supply only the video view and its binding; this class owns the item list, the two
 * view types and the click wiring. isLocked depends on show having run, because show stores the
 * feed whose positions the lock check counts.
 */
package app.home.mvp

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.data.VideoRepository
import app.ui.RecyclerViewExtensionsKt
import net.syvonix.loolookids.BuildConfig
import net.syvonix.loolookids.model.Video
import net.syvonix.loolookids.model.config.Playlist
import net.syvonix.loolookids.model.config.RelatedApp

/** The playlist's videos in its feed's order, in which the free videos are counted whatever order the rows show. */
internal fun VideoRepository.feedVideos(playlist: Playlist?) =
    getFeed()?.feeds.orEmpty().firstOrNull { it.playlist.id == playlist?.id }?.feed?.shortFormVideos.orEmpty()

/**
 * A home row of videos and related apps (phone and TV): a tap on a video reports it, a long press
 * reports it as an edit, a tap on an app opens it.
 */
abstract class HomeRowAdapter(
    protected val repository: VideoRepository,
    private val onVideoClick: (Video, Rect, Boolean) -> Unit,
    private val onRelatedApp: (RelatedApp) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: List<Any> = emptyList()
    // indexOf gives -1 for a video not in this list, including before the first show. Since -1
    // stays below any free count of zero or more, such a video shows unlocked.
    private var feed: List<Video> = emptyList()

    protected fun show(state: HomeViewState) {
        val old = items
        // toList copies the items, so the old list kept above stays intact for the diff against
        // this one.
        items = state.videos.toList()
        feed = repository.feedVideos(state.selectedPlaylist)
        RecyclerViewExtensionsKt.dispatchDiffUpdates(this, old, items)
    }

    protected abstract fun createVideoView(parent: ViewGroup): View

    protected abstract fun bindVideo(view: View, video: Video)

    /** Past the free videos of the playlist's feed, a video is locked without a subscription. */
    protected fun isLocked(video: Video) = feed.indexOf(video) >= BuildConfig.FREE_VIDEOS_COUNT && !repository.isSubscribed()

    override fun getItemCount() = items.size

    // Type 0 is a video; any other item gets type 1 and a related-app card.
    override fun getItemViewType(position: Int) = if (items[position] is Video) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(if (viewType == 0) createVideoView(parent) else RelatedAppCardView(parent.context, null, 0)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val view = holder.itemView
        // Related apps are handled and returned from first, so only videos reach the cast below.
        if (item is RelatedApp) {
            (view as RelatedAppCardView).bind(item)
            view.setOnClickListener { onRelatedApp(item) }
            return
        }
        val video = item as Video
        bindVideo(view, video)
        view.setOnClickListener { onVideoClick(video, bounds(it), false) }
        // Returning true consumes the long press, so no click follows it; the true argument marks
        // the report as an edit.
        view.setOnLongClickListener { onVideoClick(video, bounds(it), true); true }
    }

    /** The view's place in its row as left, top, width and height. */
    private fun bounds(view: View) = Rect(view.left, view.top, view.width, view.height)
}
