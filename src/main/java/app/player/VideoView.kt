/*
 * The defaults let the presenter call playVideo without an error message and showMenu with
 * focusPlay on; showMenu also accepts a null duration.
 */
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
}
