/*
 * Stateless helpers, each @JvmStatic so Java screens call them as plain static methods. They read
 * display metrics, connectivity and Prefs, log Firebase Analytics events, and show toasts and
 * dialogs; the toast and dialog helpers must run on the main thread.
 */
package app.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Point
import android.net.ConnectivityManager
import android.os.Bundle
import android.widget.Toast
import androidx.annotation.StringRes
import app.storage.Prefs
import com.google.firebase.analytics.FirebaseAnalytics
import net.syvonix.loolookids.model.MonetizationType
import net.syvonix.loolookids.model.Video
import net.syvonix.tralala.R

/**
 * Screen helpers shared by the phone and TV screens: sizes, analytics events and messages.
 */
object DpConverter {

    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int = Math.round(dp * context.resources.displayMetrics.density)

    @JvmStatic
    fun logEvent(context: Context, name: String) = FirebaseAnalytics.getInstance(context).logEvent(name, null)

    @JvmStatic
    fun logEvent(context: Context, @StringRes name: Int) = logEvent(context, context.getString(name))

    /** Stores the chosen language's code, the one the app starts in next time. */
    @JvmStatic
    fun saveLanguage(context: Context, code: String) {
        // The code is only stored; nothing here changes the locale of the running app.
        Prefs.getInstance().languagePref = code
    }

    @JvmStatic
    fun showError(activity: Activity, message: String) {
        AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
    }

    @JvmStatic
    fun showToast(context: Context, message: String) = Toast.makeText(context, message, Toast.LENGTH_LONG).show()

    @JvmStatic
    fun isOnline(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION")
        return manager.activeNetworkInfo?.isConnected == true
    }

    /** Reports a chosen video with the place it was chosen in (a string resource). */
    @JvmStatic
    fun logContentSelected(context: Context, video: Video, @StringRes source: Int) {
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, Bundle().apply {
            putString(FirebaseAnalytics.Param.ITEM_ID, video.identifier)
            // The source string is resolved the same way as logEvent's resource, so it also
            // follows the device language.
            putString(FirebaseAnalytics.Param.CONTENT_TYPE, context.getString(source))
        })
    }

    /** The screen's size in pixels. */
    @JvmStatic
    fun screenSize(activity: Activity) = activity.resources.displayMetrics.let { Point(it.widthPixels, it.heightPixels) }

    /** Tells how the videos are paid for: by short ads or by the subscription; nothing otherwise. */
    @JvmStatic
    fun showMonetization(activity: Activity, type: MonetizationType) {
        when (type) {
            MonetizationType.ads -> showToast(activity, activity.getString(R.string.monetization_ads))
            MonetizationType.subscription -> showToast(activity, activity.getString(R.string.monetization_subscription))
            // none shows nothing, so a caller may pass any type without checking it first.
            MonetizationType.none -> {}
        }
    }
}
