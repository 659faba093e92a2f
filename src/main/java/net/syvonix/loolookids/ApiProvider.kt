/*
 * Hands the home presenter a new AppSettings for the given activity on every call.
 */
package net.syvonix.loolookids

import android.app.Activity

/**
 * The navigator that the home presenter opens screens and links with: the screen's AppSettings.
 */
object ApiProvider {
    fun navigator(activity: Activity) = ServiceLocator.appSettings(activity)
}
