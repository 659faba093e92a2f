package navigation

import android.app.Activity
import net.syvonix.loolookids.model.Video
import net.syvonix.loolookids.model.config.Playlist
import net.syvonix.loolookids.ui.player.PlayerTVActivity

/**
 * Opens the app's other screens from the screen it belongs to.
 */
class AppSettings(private val activity: Activity) {

    /** The player with the playlist's videos, starting at the chosen one. */
    fun openPlayer(playlist: Playlist?, videos: List<Video>, videoId: String?) {
        activity.startActivity(
            android.content.Intent(activity, PlayerTVActivity::class.java)
                .putParcelableArrayListExtra(PlayerTVActivity.EXTRA_VIDEOS, ArrayList(videos))
                .putExtra(PlayerTVActivity.EXTRA_CURRENT_ID, videoId)
        )
    }

    fun finishSearch() = activity.finish()

    fun navigateToPremiumDialog() = UiFlowFactory(activity).navigateToPremiumDialog()
}
