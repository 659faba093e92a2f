/*
 * Anything that needs isFirstLaunch to be true must read it before start runs, because start
 * clears it at once and later launches read false.
 */
package app.startup

import android.app.Activity
import app.storage.Prefs
import com.google.firebase.analytics.FirebaseAnalytics
import net.syvonix.loolookids.ServiceLocator

/**
 * What the launcher screen does once it starts: reports the app's opening, ends the first launch
 * and has the cache folders cleaned up.
 */
object StartupHelper {
    @JvmStatic
    fun start(activity: Activity) {
        FirebaseAnalytics.getInstance(activity).logEvent(FirebaseAnalytics.Event.APP_OPEN, null)
        Prefs.getInstance().isFirstLaunch = false
        ServiceLocator.videoRepository(activity).startCacheCleanup()
    }
}
