package app.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import androidx.annotation.StringRes
import app.storage.Prefs
import com.google.firebase.analytics.FirebaseAnalytics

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
        Prefs.getInstance().languagePref = code
    }

    @JvmStatic
    fun showError(activity: Activity, message: String) {
        AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
    }
}
