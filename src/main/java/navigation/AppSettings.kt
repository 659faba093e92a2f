package navigation

import android.app.Activity

/**
 * Opens the app's other screens from the screen it belongs to.
 */
class AppSettings(private val activity: Activity)
