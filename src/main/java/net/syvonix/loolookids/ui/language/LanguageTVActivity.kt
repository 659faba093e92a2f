/*
 * Inflates activity_language_tv and puts one LanguageTVFragment into its languageFragment
 * container.
 */
package net.syvonix.loolookids.ui.language

import android.content.Context
import android.content.Intent
import android.os.Bundle
import net.syvonix.loolookids.ui.LooLooTVActivity
import net.syvonix.tralala.R

/**
 * The TV's language screen: hosts LanguageTVFragment.
 */
class LanguageTVActivity : LooLooTVActivity() {

    companion object {
        fun createIntent(context: Context) = Intent(context, LanguageTVActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language_tv)
        // This runs only on first creation: on recreation the fragment manager restores the
        // fragment itself, and replacing it again would swap in a new one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.languageFragment, LanguageTVFragment()).commit()
        }
    }
}
