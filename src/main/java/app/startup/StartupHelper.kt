package app.startup

import android.app.Activity
import app.storage.Prefs
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * What the launcher screen does once it starts: reports the app's opening and ends the first
 * launch.
 */
object StartupHelper {
    @JvmStatic
    fun start(activity: Activity) {
        FirebaseAnalytics.getInstance(activity).logEvent(FirebaseAnalytics.Event.APP_OPEN, null)
        Prefs.getInstance().isFirstLaunch = false
    }
}
