/*
 * Every load asks the shared rewarded-ad service for the repository's placement id for a playlist,
 * or for none when the playlist is null. showAd rewards the listener that resume stored, so a
 * reward that comes before any resume reaches nobody.
 */
package app.ads

import android.app.Activity
import ads.RewardedAds
import net.syvonix.loolookids.ServiceLocator
import net.syvonix.loolookids.model.config.Playlist

/**
 * AdHelper over the rewarded-ad service, asking for ads at the playlist's placement.
 */
class AdHelperImpl : AdHelper {
    private var listener: ThumbnailListener? = null

    override fun attach(activity: Activity) = load(activity, null)

    override fun resume(activity: Activity, listener: ThumbnailListener) {
        this.listener = listener
        // Coming back loads only when no ad is ready, so an ad that is already loaded is kept.
        if (!RewardedAds.isReady()) load(activity, null)
    }

    override fun isAdReady() = RewardedAds.isReady()

    override fun showAd(activity: Activity) = RewardedAds.show(activity) { listener?.onRewarded() }

    override fun onPlaylistSelected(activity: Activity, playlist: Playlist?) = load(activity, playlist)

    private fun load(activity: Activity, playlist: Playlist?) =
        RewardedAds.load(activity, ServiceLocator.videoRepository(activity).getAdPlacementId(playlist).toString())
}
