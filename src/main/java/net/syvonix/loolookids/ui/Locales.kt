/*
 * Switches the app's language in place; both the phone and the TV base screens call it.
 */
package net.syvonix.loolookids.ui

import android.content.Context
import java.util.Locale

/** Makes the locale the default and the one of the app's and this context's resources. */
internal fun applyLocale(context: Context, locale: Locale) {
    Locale.setDefault(locale)
    // The set drops the duplicate when the context's resources are the application's, so each
    // Resources object is updated only once.
    for (resources in setOf(context.resources, context.applicationContext.resources)) {
        val configuration = resources.configuration
        configuration.setLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }
}
