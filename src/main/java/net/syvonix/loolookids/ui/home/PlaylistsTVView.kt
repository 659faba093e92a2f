/*
 * Shows playlists as a horizontally scrolling row of focusable items for D-pad use, where moving
 * focus onto an item selects that playlist. setPlaylists builds one PlaylistTVItemView per
 * playlist inside the PlaylistRow container. Focus changes on an item call setSelectedPlaylist,
 * which refreshes every item's background and scale and then notifies the listener. The outer
 * selectedPlaylist, navigating and focusRequested fields are shared with the inner classes:
 * PlaylistRow sets navigating before moving focus sideways, and an item that gets focus from
 * outside the row passes it on to the selected item. scrollIntoView keeps the focused item plus a
 * margin visible.
 */
package net.syvonix.loolookids.ui.home

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import app.ui.DpConverter
import app.ui.ImageViewExtensionsKt.loadUrl
import databinding.PlaylistTvItemBinding
import net.syvonix.loolookids.model.config.Playlist
import net.syvonix.tralala.R

class PlaylistsTVView(context: Context, attributeSet: AttributeSet?) : HorizontalScrollView(context, attributeSet) {

    private var playlists: List<Playlist> = emptyList()
    private var selectedPlaylist: Playlist? = null
    private var listener: PlaylistTVSelectListener? = null
    /**
     * Sole child of this scroll view; refreshAllItems reads it back through getChildAt(0) and
     * casts it, so no other child may be added first.
     */
    private val container: PlaylistRow = PlaylistRow(context)
    /**
     * Set when focus entering the row is redirected to the selected item; that item then plays the
     * pulse animation instead of a plain scale-up, and clears the flag.
     */
    private var focusRequested = false
    /**
     * True while PlaylistRow moves focus between neighbouring items, so the receiving item treats
     * the change as in-row movement rather than focus arriving from outside.
     */
    private var navigating = false

    init {
        isHorizontalScrollBarEnabled = false

        container.layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
        container.gravity = Gravity.CENTER
        container.orientation = LinearLayout.HORIZONTAL
        // 50 dp on each side, the same margin scrollIntoView keeps beside the focused item.
        container.setPaddingRelative(
            DpConverter.dpToPx(context, 50), 0, DpConverter.dpToPx(context, 50), 0
        )
        addView(container)

    }

    private fun addItem(playlist: Playlist) {
        val itemView = PlaylistTVItemView(context)
        itemView.setPlaylist(playlist)
        container.addView(itemView)
    }

    /**
     * Re-applies background and scale to every item from its focus state and selectedPlaylist, so
     * it must run after selectedPlaylist has been updated.
     */
    private fun refreshAllItems(oldSelected: Playlist?, newSelected: Playlist?) {
        val linearLayout: LinearLayout = getChildAt(0) as LinearLayout
        for (i in 0 until linearLayout.childCount) {
            val view = linearLayout.getChildAt(i) as PlaylistTVItemView
            view.refreshState()
        }

    }

    // Scrolls so that the item plus a margin becomes visible in the focus direction
    private fun scrollIntoView(view: View, focusDirection: Int) {
        // Posted so view.x and the measured widths are set. Example with a 100 px padding and a
        // 1000 px wide row at scrollX 0: moving right to an item at x 900 that is 200 px wide
        // gives 1200, which is past 1000, so the target becomes 200 and the item's right edge plus
        // padding meets the viewport's right edge.
        post {
            val padding = DpConverter.dpToPx(context, 50)
            val tx = view.x.toInt()

            val scrollX = scrollX
            val width = measuredWidth
            var scrollToX = if (focusDirection == FOCUS_RIGHT) {
                tx + view.measuredWidth + padding
            } else {
                // Any direction other than FOCUS_RIGHT, including the 0 passed by setPlaylist,
                // aims at the item's left edge minus the padding.
                tx - padding
            }
            // Scrolls only when the target is outside the visible range; a negative target, as for
            // an item near the start, leaves the scroll as it is.
            if (scrollToX >= 0 && (scrollToX < scrollX || scrollToX > (scrollX + width))) {
                if (focusDirection == FOCUS_RIGHT) {
                    scrollToX -= width
                }
                smoothScrollTo(scrollToX, 0)
            }
        }
    }

    private fun resolveBackgroundRes(playlist: Playlist?, focus: Boolean): Int {
        // Selected background for a focused item or for the item whose id matches the selection; a
        // null playlist with no selection also counts as a match.
        return if (focus || selectedPlaylist?.id == playlist?.id) {
            R.drawable.bg_playlist_icon_selected
        } else {
            R.drawable.bg_playlist_icon_not_selected
        }
    }

    fun setListener(listener: PlaylistTVSelectListener) {
        this.listener = listener
    }

    fun setPlaylists(playlists: List<Playlist>) {
        // List equality: an equal list returns early and keeps views and selection; otherwise all
        // items are rebuilt and the selection is cleared, so no item starts highlighted.
        if (playlists != this.playlists) {
            container.removeAllViews()
            selectedPlaylist = null
        } else {
            return
        }
        this.playlists = playlists
        for (playlist in playlists) {
            addItem(playlist)
        }
    }

    fun setSelectedPlaylist(playlist: Playlist?) {
        // A null argument is ignored. The id check runs before the field is overwritten, so an
        // equal id only stores the new object, while a new id refreshes all items and then
        // notifies the listener.
        playlist?.let { newSelected ->
            val same = playlist.id == selectedPlaylist?.id
            selectedPlaylist = playlist
            if (!same) {
                refreshAllItems(selectedPlaylist, playlist)
                listener?.onPlaylistSelected(newSelected)
            }
        }
    }

    interface PlaylistTVSelectListener {

        fun onPlaylistSelected(playlist: Playlist)

    }

    inner class PlaylistRow(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

        /**
         * Keeps left and right focus inside the row: at either end the focused item itself is
         * returned so focus stays put, otherwise the neighbouring child is picked directly; other
         * directions use the default search.
         */
        override fun focusSearch(focused: View?, direction: Int): View {
            Log.e("PlaylistTVView", "focusSearch: direction: $direction $focused")

            focused?.let { view ->
                if (direction == FOCUS_LEFT) {
                    val idx = indexOfChild(view)
                    return if (idx == 0) {
                        view
                    } else {
                        // Marks the next focus change as in-row movement for
                        // PlaylistTVItemView.onFocusChanged.
                        navigating = true
                        getChildAt(idx - 1) ?: super.focusSearch(focused, direction)
                    }
                } else if (direction == FOCUS_RIGHT) {
                    val idx = indexOfChild(view)
                    return if (idx == childCount - 1) {
                        view
                    } else {
                        navigating = true
                        getChildAt(idx + 1) ?: super.focusSearch(focused, direction)
                    }
                }
            }
            return super.focusSearch(focused, direction)
        }

    }

    /**
     * One focusable tile whose icon is scaled to 1.15 when focused or selected and to 1.0
     * otherwise.
     */
    inner class PlaylistTVItemView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

        private var playlist: Playlist? = null
        private val binding: PlaylistTvItemBinding = PlaylistTvItemBinding.inflate(LayoutInflater.from(context), this)

        init {
            gravity = Gravity.CENTER
            orientation = VERTICAL
            isFocusable = true
            isFocusableInTouchMode = true

        }

        fun setPlaylist(playlist: Playlist) {
            this.playlist = playlist
            binding.tvTitle.text = playlist.title
            loadUrl(binding.ivIcon, playlist.icon ?: "")
            // Only the item matching the current selection is drawn highlighted when bound, and it
            // is scrolled into view with direction 0.
            if (playlist.id == selectedPlaylist?.id) {
                binding.ivIcon.setBackgroundResource(resolveBackgroundRes(this.playlist, isFocused))
                binding.ivIcon.scaleX = 1.15F
                binding.ivIcon.scaleY = 1.15F
                scrollIntoView(this, 0)
            }

        }

        override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
            Log.e("PlaylistTVView", "onFocusChanged: $gainFocus  direction: $direction Rect: $previouslyFocusedRect")
            // A non-null previous rect while navigating is false means focus came from outside the
            // row and not from PlaylistRow.focusSearch.
            if (previouslyFocusedRect != null && !navigating) {
                // Focus entered the row from outside: hand it to the selected playlist's item
                val currentIdx = playlists.indexOf(selectedPlaylist)
                // indexOf uses Playlist equality, and the index is reused for container children,
                // which follow the playlists order. With no selection found, nothing is redirected
                // and only the final super call runs.
                if (currentIdx != -1) {
                    // If this is already the selected item it pulses now; otherwise the flag makes
                    // the selected item pulse once it receives focus.
                    if (playlist == selectedPlaylist) animateScale() else focusRequested = true
                    // The focus this item gained is reported before it is handed on.
                    super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
                    // requestFocus passes no previous rect, so the selected item takes the normal
                    // branch, where it selects itself and animates.
                    val newFocused = container.getChildAt(currentIdx)
                    newFocused.requestFocus()
                    return
                }

            } else {
                when {
                    gainFocus -> {
                        // Clears the in-row flag once the move has landed on this item.
                        navigating = false
                        playlist?.let {
                            // Focusing an item selects it, which refreshes all items and notifies
                            // the listener when the id changed.
                            this@PlaylistsTVView.setSelectedPlaylist(it)
                        }
                        // A redirected entry pulses the icon; ordinary navigation just scales it
                        // to 1.15.
                        if (focusRequested) animateScale() else binding.ivIcon.animate().scaleX(1.15F).scaleY(1.15F).start()
                        focusRequested = false
                        scrollIntoView(this, direction)
                    }

                    // On losing focus the icon shrinks back to 1.0 unless this item is still the
                    // selected one.
                    playlist?.id != selectedPlaylist?.id -> binding.ivIcon.animate().scaleX(1.0F).scaleY(1.0F).start()
                }
                binding.ivIcon.setBackgroundResource(resolveBackgroundRes(playlist, gainFocus))
            }
            super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        }

        private fun animateScale() {
            // Pulses from 1.15 up to 1.25 and back, so it ends at the selected scale.
            val scaleXAnimator = ObjectAnimator.ofFloat(binding.ivIcon, "scaleX", 1.15f, 1.25f, 1.15f)
            val scaleYAnimator = ObjectAnimator.ofFloat(binding.ivIcon, "scaleY", 1.15f, 1.25f, 1.15f)
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(scaleXAnimator, scaleYAnimator)
            animatorSet.start()
        }

        fun refreshState() {
            // Scale follows the same rule as the background: 1.15 when focused or selected, else
            // 1.0.
            val focused = isFocused
            binding.ivIcon.setBackgroundResource(resolveBackgroundRes(playlist, focused))
            val newScale = when {
                isFocused -> 1.15F
                selectedPlaylist?.id == playlist?.id -> 1.15F
                else -> 1.0F
            }
            binding.ivIcon.animate().scaleX(newScale).scaleY(newScale).start()
        }

    }

}
