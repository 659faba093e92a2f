/*
 * Each instance is bound to one activity, which serves as the Context of every Intent and as the
 * screen that finishSearch closes; ServiceLocator makes a new one on every call.
 */
package navigation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import net.syvonix.loolookids.LooLooApplication
import net.syvonix.loolookids.ServiceLocator
import net.syvonix.loolookids.model.Video
import net.syvonix.loolookids.model.config.Playlist
import net.syvonix.loolookids.ui.language.LanguageActivity
import net.syvonix.loolookids.ui.language.LanguageTVActivity
import net.syvonix.loolookids.ui.player.PlayerTVActivity
import net.syvonix.loolookids.ui.search.SearchActivity

/**
 * Opens the app's other screens from the screen it belongs to.
 */
class AppSettings(private val activity: Activity) {

    /** The player with the playlist's videos, starting at the chosen one. */
    fun openPlayer(playlist: Playlist?, videos: List<Video>, videoId: String?) {
        // putParcelableArrayListExtra needs an ArrayList, so videos is copied into a new one; each
        // Video travels in its Parcelable form, which is its serialized form.
        activity.startActivity(
            Intent(activity, PlayerTVActivity::class.java)
                .putParcelableArrayListExtra(PlayerTVActivity.EXTRA_VIDEOS, ArrayList(videos))
                .putExtra(PlayerTVActivity.EXTRA_CURRENT_ID, videoId)
        )
    }

    fun finishSearch() = activity.finish()

    /**
     * Gets a fresh UiFlowFactory on this same activity, so the premium dialog opens over this
     * screen.
     */
    fun navigateToPremiumDialog() = ServiceLocator.uiFlowFactory(activity).navigateToPremiumDialog()

    fun openSearch() = activity.startActivity(SearchActivity.createIntent(activity))

    /** The language choice, the app's settings: the TV's own screen on a TV. */
    fun openLanguage() = activity.startActivity(
        if (LooLooApplication.isTelevision()) LanguageTVActivity.createIntent(activity) else LanguageActivity.createIntent(activity)
    )

    /**
     * Any string is parsed; which app opens it depends on its scheme and the handlers installed on
     * the device.
     */
    fun openLink(link: String) = activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
}
