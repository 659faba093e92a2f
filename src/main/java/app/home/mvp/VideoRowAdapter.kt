package app.home.mvp

import android.graphics.Rect
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.data.VideoRepository
import app.ui.RecyclerViewExtensionsKt
import net.syvonix.loolookids.BuildConfig
import net.syvonix.loolookids.model.Video
import net.syvonix.loolookids.model.config.RelatedApp

/**
 * One of the TV home's two rows: video cards (locked past the free videos) and related apps. A
 * long press is the edit path.
 */
class VideoRowAdapter(
    private val repository: VideoRepository,
    private val isTop: Boolean,
    private val onVideoClick: (Video, Rect, Boolean) -> Unit,
    private val onRelatedApp: (RelatedApp) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: List<Any> = emptyList()

    fun setState(state: HomeViewState) {
        val old = items
        items = state.videos.toList()
        RecyclerViewExtensionsKt.dispatchDiffUpdates(this, old, items)
    }

    fun refresh() = notifyDataSetChanged()

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = if (items[position] is Video) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = if (viewType == 0) VideoCardView(parent.context, null, 0, false)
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
        val index = position * 2 + if (isTop) 0 else 1
        (view as VideoCardView).bindVideo(video, index >= BuildConfig.FREE_VIDEOS_COUNT && !repository.isSubscribed())
        view.setOnClickListener { onVideoClick(video, bounds(it), false) }
        view.setOnLongClickListener { onVideoClick(video, bounds(it), true); true }
    }
}
