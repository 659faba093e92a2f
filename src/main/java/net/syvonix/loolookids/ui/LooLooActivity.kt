/*
 * Gives phone screens a setLanguage that rebuilds them in the new locale.
 */
package net.syvonix.loolookids.ui

import androidx.appcompat.app.AppCompatActivity
import java.util.Locale

/**
 * Base of the phone screens.
 */
open class LooLooActivity : AppCompatActivity() {

    /** Applies the locale to the app's resources and recreates the screen so it shows it. */
    fun setLanguage(locale: Locale) {
        applyLocale(this, locale)
        // Views already inflated keep their old strings; recreate inflates them again.
        recreate()
    }
}
