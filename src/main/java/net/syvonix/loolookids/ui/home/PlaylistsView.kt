/*
 * Shows playlists as a touch-driven horizontal row where tapping an item selects it, centres it
 * and notifies the listener. setPlaylists inflates one item per playlist into the single
 * LinearLayout container. updateHighlight later finds items by their playlist's index, which
 * relies on the children staying in list order. The selection persists across setPlaylists, so a
 * rebuilt row highlights and centres the current selection once laid out. The playlist with id
 * "-1" gets a localized downloads title and an icon from a resource instead of its own title and
 * URL.
 */
package net.syvonix.loolookids.ui.home

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import app.ui.ImageViewExtensionsKt.loadResource
import app.ui.ImageViewExtensionsKt.loadUrl
import databinding.PlaylistItemBinding
import net.syvonix.loolookids.model.config.Playlist
import net.syvonix.tralala.R

class PlaylistsView(context: Context, attributeSet: AttributeSet?) : HorizontalScrollView(context, attributeSet) {

    private var playlists: List<Playlist> = emptyList()
    private var selectedPlaylist: Playlist? = null
    private var listener: PlaylistSelectListener? = null
    private val container: LinearLayout = LinearLayout(context)

    init {
        isHorizontalScrollBarEnabled = false

        container.layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
        container.gravity = Gravity.CENTER
        container.orientation = LinearLayout.HORIZONTAL
        container.setPaddingRelative(
            resources.getDimensionPixelSize(R.dimen.home_video_item_horizontal_margin),
            0,
            resources.getDimensionPixelSize(R.dimen.home_video_item_horizontal_margin),
            0
        )
        addView(container)

    }

    private fun addItem(playlist: Playlist) {
        val itemBinding = PlaylistItemBinding.inflate(LayoutInflater.from(context), container, false)
        itemBinding.tvTitle.text = if (playlist.id == "-1") {
            context.getString(R.string.playlist_downloads)
        } else {
            playlist.title
        }
        if (playlist.id == "-1") {
            loadResource(itemBinding.ivIcon, 2131231412)
        } else {
            loadUrl(itemBinding.ivIcon, playlist.icon ?: "")
        }
        container.addView(itemBinding.root)
        // The current selection is bound highlighted, and centring is posted so x and the widths
        // are measured. Example: a 200 px item at x 600 in a 1000 px wide view scrolls to 600 -
        // 500 + 100 = 200, placing the item's middle at the viewport's middle.
        if (playlist.id == selectedPlaylist?.id) {
            itemBinding.ivIcon.setBackgroundResource(R.drawable.bg_playlist_icon_selected)
            itemBinding.ivIcon.scaleX = 1.15F
            itemBinding.ivIcon.scaleY = 1.15F
            itemBinding.root.post {
                smoothScrollTo(itemBinding.root.x.toInt() - measuredWidth / 2 + itemBinding.root.measuredWidth / 2, 0)
            }
        }
        // Taps go through setSelectedPlaylist, so tapping the already selected item does not
        // notify again.
        itemBinding.root.setOnClickListener {
            setSelectedPlaylist(playlist)
        }

    }

    /**
     * Items are found by id in playlists and reached by the same index in container; a playlist
     * not in the list is skipped. The new item is enlarged and centred, then the previous one goes
     * back to 1.0 with the plain background.
     */
    private fun updateHighlight(newPlaylist: Playlist, oldPlaylist: Playlist?) {
        val idx = playlists.indexOfFirst { it.id == newPlaylist.id }
        if (idx > -1) {
            val playlistView = container.getChildAt(idx) as LinearLayout
            playlistView.findViewById<ImageView>(R.id.ivIcon).apply {
                setBackgroundResource(R.drawable.bg_playlist_icon_selected)
                animate().scaleX(1.15F).scaleY(1.15F).start()
            }
            // scroll to center
            playlistView.post {
                smoothScrollTo(playlistView.x.toInt() - measuredWidth / 2 + playlistView.measuredWidth / 2, 0)
            }
        }

        val oldIdx = playlists.indexOfFirst { it.id == oldPlaylist?.id }
        if (oldIdx > -1) {
            val playlistView = container.getChildAt(oldIdx) as LinearLayout
            playlistView.findViewById<ImageView>(R.id.ivIcon).apply {
                setBackgroundResource(R.drawable.bg_playlist_icon_not_selected)
                animate().scaleX(1.0F).scaleY(1.0F).start()
            }
        }
    }

    /**
     * Replaces the padding set in init.
     */
    fun setContentPadding(startPx: Int, topPx: Int, endPx: Int, bottomPx: Int) {
        container.setPaddingRelative(startPx, topPx, endPx, bottomPx)
    }

    fun setListener(listener: PlaylistSelectListener) {
        this.listener = listener
    }

    fun setPlaylists(playlists: List<Playlist>) {
        // Equal lists return early; unlike PlaylistsTVView, the selection is kept across a
        // rebuild.
        if (playlists != this.playlists) {
            container.removeAllViews()
        } else {
            return
        }
        this.playlists = playlists
        for (playlist in playlists) {
            addItem(playlist)
        }
    }

    fun setSelectedPlaylist(playlist: Playlist?) {
        // Only an id change moves the highlight and notifies the listener; updateHighlight runs
        // before the field changes so it still receives the old selection. A same-id call just
        // stores the new object, and null is ignored.
        if (playlist != null && playlist.id != selectedPlaylist?.id) {
            updateHighlight(playlist, selectedPlaylist)
            selectedPlaylist = playlist
            listener?.onPlaylistSelected(playlist)
        } else if (playlist != null) {
            selectedPlaylist = playlist
        }
    }

    fun interface PlaylistSelectListener {
        fun onPlaylistSelected(playlist: Playlist)
    }

}
