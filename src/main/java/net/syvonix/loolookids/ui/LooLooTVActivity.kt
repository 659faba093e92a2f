package net.syvonix.loolookids.ui

import androidx.fragment.app.FragmentActivity
import java.util.Locale

/**
 * Base of the TV screens.
 */
open class LooLooTVActivity : FragmentActivity() {

    /** Applies the locale to the app's resources; the screen is left as it is. */
    fun setLanguageWithoutNotification(locale: Locale) = applyLocale(this, locale)
}
