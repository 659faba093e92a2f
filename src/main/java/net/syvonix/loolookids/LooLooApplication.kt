/*
 * Sets up the process once: it keeps itself in a static field for the device checks, then starts
 * Firebase and the preferences store.
 */
package net.syvonix.loolookids

import android.app.Application
import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import app.storage.Prefs
import com.google.firebase.FirebaseApp

class LooLooApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // This is assigned first because isTelevision reads it; calling isTelevision before
        // onCreate would hit an uninitialized lateinit.
        instance = this
        // What Firebase's init provider does on a device (no provider runs without the merger).
        FirebaseApp.initializeApp(this)
        Prefs.init(this)
    }

    companion object {
        private lateinit var instance: LooLooApplication

        /** A TV: the television UI mode, or the leanback feature. */
        fun isTelevision(): Boolean {
            val uiMode = instance.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
            // Either check is enough: a device in television UI mode counts as a TV, and so does
            // one declaring leanback while in another mode.
            return uiMode.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION ||
                instance.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
        }

        /** A TV has no confirmation dialog: a language is switched at once. */
        fun shouldSkipLanguageConfirmation() = isTelevision()
    }
}
