/*
 * Offers the same language choice on TV through the leanback settings framework. The outer
 * fragment builds LanguagePreferenceFragment instances from R.xml.languages and keeps the initial
 * one so findPreference can delegate to it. The inner fragment gets the activity-scoped
 * LanguageViewModel, builds LanguagePresenter on it and starts it once the preferences are loaded.
 * The languages LiveData fills twenty fixed preference slots, and a click maps a slot key back to
 * an index into that list. Events then save and apply the locale and finish the activity with
 * RESULT_OK, or show an error.
 */
package net.syvonix.loolookids.ui.language

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.preference.DialogPreference
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import androidx.preference.PreferenceFragmentCompat
import java.util.Locale
import language.LanguagePresenter
import language.LanguageState
import language.LanguageActions
import language.LanguageScreen
import language.LanguageViewModel
import net.syvonix.loolookids.ServiceLocator
import net.syvonix.loolookids.model.config.AppLanguageModel
import net.syvonix.loolookids.ui.LooLooTVActivity
import net.syvonix.tralala.R
import androidx.leanback.preference.LeanbackPreferenceFragmentCompat
import androidx.leanback.preference.LeanbackSettingsFragmentCompat
import app.ui.DpConverter

class LanguageTVFragment : LeanbackSettingsFragmentCompat(), DialogPreference.TargetFragment {

    companion object {
    }

    /**
     * Set only in onPreferenceStartInitialScreen, and findPreference relies on it.
     */
    private var languageFragment: LanguagePreferenceFragment? = null

    class LanguagePreferenceFragment : LeanbackPreferenceFragmentCompat(), LanguageScreen {

        private lateinit var presenter: LanguageActions
        private lateinit var viewModel: LanguageViewModel

        override fun onPreferenceTreeClick(preference: Preference): Boolean {
            // Slot keys are numbers; a preference whose key is null or not numeric is passed
            // straight to the base class.
            val selectedIndex = preference.key?.toIntOrNull()
            if (selectedIndex != null) {
                // Slot i maps to element i of the current list, e.g. key "2" picks the third
                // language.
                viewModel.languages.value?.get(selectedIndex)?.let {
                    activity?.let { activity ->
                        val eventName = getString(R.string.fb_event_language_selection, it.code)
                        DpConverter.logEvent(activity, eventName)
                    }
                    presenter.showConfirmation(it)
                }
            }
            // The click is still handed to the base class after the language logic.
            return super.onPreferenceTreeClick(preference)
        }

        override fun onCreatePreferences(bundle: Bundle?, rootKey: String?) {
            val activity = requireNotNull(activity)

            // Must run before the presenter is built, because it assigns viewModel.
            observeViewModel()

            presenter = LanguagePresenter(
                ServiceLocator.videoRepository(activity),
                this,
                ServiceLocator.appSettings(activity as FragmentActivity),
                viewModel
            )
            // A null root loads the whole resource; a screen key loads only that subtree.
            val preferenceRoot = arguments!!.getString("root", null)
            val defaultPreferencesResource = arguments!!.getInt("preferenceResource")
            if (preferenceRoot == null) {
                addPreferencesFromResource(defaultPreferencesResource)
            } else {
                setPreferencesFromResource(defaultPreferencesResource, preferenceRoot)
            }
            // Started last, so the slots that updatePreferences fills are already loaded.
            presenter.start()
        }

        // Preferences keyed "0".."19" are fixed slots; slots beyond the list are hidden and disabled.
        private fun updatePreferences(list: List<AppLanguageModel>) {
            // Only twenty slots exist, so a longer list shows its first twenty languages.
            for (i in 0..19) {
                val preference: Preference? = findPreference(i.toString())
                preference?.let {
                    if (i >= list.size) {
                        preference.setTitle("")
                        preference.setVisible(false)
                        preference.setEnabled(false)
                    } else {
                        preference.setTitle(list[i].name)
                        preference.setVisible(true)
                        preference.setEnabled(true)
                    }
                }
            }
        }

        private fun observeViewModel() {
            val viewModelActivity = activity as LooLooTVActivity
            // The ViewModel is scoped to the activity, and its observers to this fragment.
            viewModel = ViewModelProviders.of(viewModelActivity).get(LanguageViewModel::class.java).also {
                it.languages.observe(this) { list -> updatePreferences(list) }
                it.events.observe(this) { state -> onViewState(state) }
            }
        }

        private fun onViewState(state: LanguageState) {
            when(state) {
                is LanguageState.LanguageUnchanged -> {
                    activity?.let {
                        // An unchanged language closes the TV screen with RESULT_OK.
                        activity?.setResult(Activity.RESULT_OK)
                        activity?.finish()
                    }
                }
                is LanguageState.LanguageChangeRequest -> {

                }
                is LanguageState.LanguageSelected -> {
                    activity?.let {
                        val activity = it as LooLooTVActivity
                        DpConverter.saveLanguage(activity, state.languageCode)
                        val locale = Locale(state.languageCode)
                        // The locale is applied without notification, then the activity finishes
                        // with RESULT_OK.
                        activity.setLanguageWithoutNotification(locale)

                        activity.setResult(Activity.RESULT_OK)
                        activity.finish()
                    }
                }
                is LanguageState.LanguageFailure -> {
                    activity?.let {
                        // The error is shown only when the host is a FragmentActivity.
                        if (it is FragmentActivity) {
                            val message = getString(R.string.common_error)
                            DpConverter.showError(it, message)
                        }
                    }
                }
            }
        }
    }

    override fun <T : Preference> findPreference(key: CharSequence): T? {
        // Preference lookups from dialog preferences go to the initial language fragment.
        return languageFragment!!.findPreference(key)
    }

    override fun onPreferenceStartFragment(preferenceFragment: PreferenceFragmentCompat, preference: Preference): Boolean {
        // Returning false leaves fragment-type preferences to default handling.
        return false
    }

    override fun onPreferenceStartScreen(preferenceFragment: PreferenceFragmentCompat, preferenceScreen: PreferenceScreen): Boolean {
        // A nested screen gets a new fragment from the same XML, rooted at that screen's key.
        startPreferenceFragment(createPreferenceFragment(R.xml.languages, preferenceScreen.key))
        return true
    }

    override fun onPreferenceStartInitialScreen() {
        // Kept so findPreference can reach this fragment.
        languageFragment = createPreferenceFragment(R.xml.languages, null)
        startPreferenceFragment(languageFragment!!)
    }

    private fun createPreferenceFragment(preferenceResource: Int, root: String?): LanguagePreferenceFragment {
        return LanguagePreferenceFragment().also {
            val arguments = Bundle()
            // These keys are the ones onCreatePreferences reads back.
            arguments.putInt("preferenceResource", preferenceResource)
            arguments.putString("root", root)
            it.arguments = arguments
        }
    }
}
