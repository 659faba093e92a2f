package app.player

import net.syvonix.loolookids.model.Video
import net.syvonix.loolookids.model.VideoItem

/**
 * The player screen as its presenter drives it; PlayerTVActivity implements it.
 */
interface VideoView {
    fun playVideo(item: VideoItem?, errorMessage: String? = null)
    fun showMenu(duration: Long?, focusPlay: Boolean = true)
    fun hideMenu()
    fun pauseVideo(saveState: Boolean)
    fun playAds()
    fun lockScreen()
    fun unlockScreen()
    fun hideLock()
    fun removeLockButton()
    fun drawRepeatButton(repeatEnabled: Boolean)
    fun updateVideosList(videos: List<Video>)
    fun navigateToPremiumDialog()

    /**
     * The default arguments for Java callers: bit 2 of the mask means the second argument is left
     * out.
     */
    object DefaultImpls {
        @JvmStatic
        fun playVideoDefault(view: VideoView, item: VideoItem?, errorMessage: String?, mask: Int, marker: Any?) =
            if (mask and 2 != 0) view.playVideo(item) else view.playVideo(item, errorMessage)

        @JvmStatic
        fun showMenuDefault(view: VideoView, duration: Long?, focusPlay: Boolean, mask: Int, marker: Any?) =
            if (mask and 2 != 0) view.showMenu(duration) else view.showMenu(duration, focusPlay)
    }
}
