package app.home.mvp

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.data.VideoRepository
import app.ui.RecyclerViewExtensionsKt
import com.squareup.picasso.Picasso
import net.syvonix.loolookids.BuildConfig
import net.syvonix.loolookids.model.Video
import net.syvonix.loolookids.model.config.RelatedApp
import net.syvonix.tralala.R

/**
 * One of the phone home's rows: its videos (every other one of the playlist when there are two
 * rows) and related apps. A video shows its lock, its download state and the buttons to store or
 * delete it.
 */
class VideoListAdapter(
    private val repository: VideoRepository,
    private val singleRow: Boolean,
    private val isTop: Boolean,
    private val onVideoClick: (Video, Rect, Boolean) -> Unit,
    private val onDownload: (Video) -> Unit,
    private val onRelatedApp: (RelatedApp) -> Unit,
    private val onDelete: (Video) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: List<Any> = emptyList()
    private var downloading: Set<String> = emptySet()

    fun submitState(state: HomeViewState) {
        val old = items
        items = state.videos.toList()
        RecyclerViewExtensionsKt.dispatchDiffUpdates(this, old, items)
    }

    fun refreshBindings() = notifyDataSetChanged()

    /** The ids of the videos being downloaded now. */
    fun setDownloadedIds(ids: Set<String>) {
        downloading = ids
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = if (items[position] is Video) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = if (viewType == 0) LayoutInflater.from(parent.context).inflate(R.layout.item_video_home, parent, false)
        else RelatedAppCardView(parent.context, null, 0)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val view = holder.itemView
        if (item is RelatedApp) {
            (view as RelatedAppCardView).bind(item)
            view.setOnClickListener { onRelatedApp(item) }
            return
        }
        val video = item as Video
        Picasso.get().load(video.thumbnailUrl).placeholder(R.drawable.placeholder).into(view.findViewById<ImageView>(R.id.ivVideoThumb))
        view.findViewById<TextView>(R.id.tvVideoTitle).text = video.title
        // The video's place in the playlist: the rows take the even and the odd ones.
        val index = if (singleRow) position else position * 2 + if (isTop) 0 else 1
        view.findViewById<View>(R.id.ivVideoLock).isVisible = index >= BuildConfig.FREE_VIDEOS_COUNT && !repository.isSubscribed()
        val loading = video.identifier in downloading
        val stored = !loading && repository.isVideoCached(video)
        view.findViewById<View>(R.id.pbDownload).isVisible = loading
        view.findViewById<View>(R.id.btDownload).apply {
            isVisible = !loading && !stored
            setOnClickListener { onDownload(video) }
        }
        view.findViewById<View>(R.id.btDelete).apply {
            isVisible = stored
            setOnClickListener { onDelete(video) }
        }
        view.setOnClickListener { onVideoClick(video, bounds(it), false) }
        view.setOnLongClickListener { onVideoClick(video, bounds(it), true); true }
    }
}

/** The view's place in its row as left, top, width and height. */
internal fun bounds(view: View) = Rect(view.left, view.top, view.width, view.height)
