/*
 * Adds no state of its own: setState passes the state to show, and each bind gives the card its
 * video and the lock from isLocked. refresh rebinds every card without a new state, which re-reads
 * the subscription because isLocked asks the repository each time.
 */
package app.home.mvp

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import app.data.VideoRepository
import net.syvonix.loolookids.model.Video
import net.syvonix.loolookids.model.config.RelatedApp

/**
 * One of the TV home's two rows (the even or the odd videos of the playlist): video cards, locked
 * past the free videos, and related apps.
 */
class VideoRowAdapter(
    repository: VideoRepository,
    private val isTop: Boolean,
    onVideoClick: (Video, Rect, Boolean) -> Unit,
    onRelatedApp: (RelatedApp) -> Unit
) : HomeRowAdapter(repository, onVideoClick, onRelatedApp) {

    fun setState(state: HomeViewState) = show(state)

    fun refresh() = notifyDataSetChanged()

    override fun createVideoView(parent: ViewGroup): View = VideoCardView(parent.context, null, 0, false)

    override fun bindVideo(view: View, video: Video) = (view as VideoCardView).bindVideo(video, isLocked(video))
}
