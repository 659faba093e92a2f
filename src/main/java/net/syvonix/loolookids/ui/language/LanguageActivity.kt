/*
 * Shows the app's languages as a grid of buttons, lets the user pick one and applies it. onCreate
 * wires the close button, then subscribes to the activity-scoped LanguageViewModel, and only then
 * creates and starts LanguagePresenter with that same view model, so the presenter's updates reach
 * observers already in place. The loading, list and highlight LiveData drive the views. The events
 * LiveData carries LanguageState values that open the confirmation dialog, save and apply a new
 * locale, or show an error. A tap goes to the presenter's showConfirmation, and the dialog's
 * answer comes back through onLanguageConfirmed.
 */
package net.syvonix.loolookids.ui.language

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.emoji.widget.EmojiButton
import androidx.lifecycle.ViewModelProviders
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Locale
import language.LanguageConfirmListener
import language.LanguagePresenter
import language.LanguageState
import language.LanguageSwitchDialog
import language.LanguageActions
import language.LanguageScreen
import language.LanguageViewModel
import net.syvonix.loolookids.ServiceLocator
import net.syvonix.loolookids.ViewIds
import net.syvonix.loolookids.model.config.AppLanguageModel
import net.syvonix.loolookids.ui.LooLooActivity
import net.syvonix.loolookids.ui.common.LooLooRoundButton
import net.syvonix.tralala.R
import app.ui.DpConverter

class LanguageActivity : LooLooActivity(), LanguageScreen, LanguageConfirmListener {

    companion object {
        fun createIntent(context: Context) = Intent(context, LanguageActivity::class.java)
    }

    /**
     * Assigned in startPresenter, which onCreate calls after setupViewModel, so button clicks and
     * onLanguageConfirmed depend on that order.
     */
    private lateinit var presenter: LanguageActions
    /**
     * Activity-scoped, and the same instance is handed to the presenter, so both sides share one
     * set of LiveData.
     */
    private lateinit var viewModel: LanguageViewModel

    private fun showLanguages(languages: List<AppLanguageModel>) {
        // Clears earlier rows so that a list emitted again replaces the grid instead of appending
        // to it.
        findViewById<LinearLayout>(ViewIds.languageList).removeAllViews()
        // The build is posted so it runs after layout, when the measuredWidth used for the row
        // count is known; before measuring it may still be 0.
        findViewById<LinearLayout>(ViewIds.languageList).post {
            populateLanguages(this@LanguageActivity, languages)
        }
    }

    // Lays the buttons out in rows, as many per row as fit into the measured list width.
    private fun populateLanguages(activity: LanguageActivity, languages: List<AppLanguageModel>) {
        val listLayout = activity.findViewById<LinearLayout>(ViewIds.languageList)
        val margin = activity.resources.getDimensionPixelSize(R.dimen.languages_language_button_margin)
        val listWidth = listLayout.measuredWidth
        // Each slot is the button width plus a margin on both sides, e.g. a 100px button with an
        // 8px margin takes 116px.
        val width = activity.resources.getDimensionPixelSize(R.dimen.languages_language_button_width) + margin * 2

        // Integer division drops the remainder: a 500px list with 116px slots gives 4 per row.
        var itemsPerRow = listWidth / width
        // A list narrower than one slot, or not yet measured, still gets one button per row, and
        // the modulo below never divides by zero.
        if (itemsPerRow ==0) {
            itemsPerRow = 1
        }

        // Holds the row being filled, replaced each time an index starts a new row.
        var row: LinearLayout? = null

        val topMargin = activity.resources.getDimensionPixelSize(R.dimen.languages_list_top_margin)

        val layoutInflater = LayoutInflater.from(activity)

        languages.forEachIndexed { index, language ->
            if (index % itemsPerRow == 0) {
                // A new centered row starts at indices 0, itemsPerRow, 2*itemsPerRow and so on,
                // e.g. 10 languages at 4 per row give rows of 4, 4 and 2.
                row = LinearLayout(activity).also {
                     // The row is exactly as wide as its slots, and every row gets the same top
                     // margin.
                     LinearLayout.LayoutParams(width * itemsPerRow, ViewGroup.LayoutParams.WRAP_CONTENT).also { layoutParams ->
                            layoutParams.topMargin = topMargin
                    }.let { layoutParams ->
                        it.layoutParams = layoutParams
                        it.gravity = Gravity.CENTER
                        it.orientation = LinearLayout.HORIZONTAL
                        listLayout.addView(it)
                    }
                }
            }
            // Inflated with attachToRoot false so the row's layout params apply, while the button
            // is added explicitly below.
            layoutInflater.inflate(R.layout.view_language_button, row, false).also {
                (it as EmojiButton).let { button ->
                    button.isAllCaps = true
                    button.text = language.buttonLabel
                    button.setOnClickListener { button -> onLanguageSelected(activity, language, button) }
                    // The model kept in the tag is what updateButtonBackgrounds compares against
                    // the selected language.
                    button.tag = language
                    row?.addView(button)
                }
            }
        }
    }

    private fun onLanguageSelected(activity: LanguageActivity, languageModel: AppLanguageModel, view: View) {
        // The event name is formatted from a string resource with the language code.
        val eventName = activity.getString(R.string.fb_event_language_selection, languageModel.code)
        DpConverter.logEvent(activity, eventName)
        // Nothing switches here: the language changes only when a LanguageSelected state arrives
        // in handleViewState.
        activity.presenter.showConfirmation(languageModel)
    }

    private fun highlightLanguage(model: AppLanguageModel) {
        // Posted like the list build, so when both are queued on this view the highlight runs
        // after the buttons exist.
        findViewById<LinearLayout>(ViewIds.languageList).post {
            updateButtonBackgrounds(this@LanguageActivity, model)
        }
    }

    private fun updateButtonBackgrounds(activity: LanguageActivity, model: AppLanguageModel) {
        // Walks the two levels that populateLanguages builds: rows in the list, then buttons in
        // each row.
        for (i in 0 until activity.findViewById<LinearLayout>(ViewIds.languageList).childCount) {
            val group = activity.findViewById<LinearLayout>(ViewIds.languageList).getChildAt(i) as LinearLayout
            for (v in 0 until group.childCount) {
                val button = group.getChildAt(v) as Button
                val languageModel = button.tag as AppLanguageModel
                val backgroundRes =
                    if (languageModel == model) {
                        R.drawable.bg_subscribe_button_blue
                    } else {
                        R.drawable.bg_subscribe_button_green
                    }
                button.setBackgroundResource(backgroundRes)
            }
        }
    }

    private fun startPresenter() {
        LanguagePresenter(
            ServiceLocator.videoRepository(this),
            this,
            ServiceLocator.appSettings(this),
            viewModel
        ).also {
            presenter = it
            // start runs only after the field is set, so callbacks made during start can already
            // reach presenter.
            it.start()
        }
    }

    private fun setupCloseButton() {
        findViewById<LooLooRoundButton>(ViewIds.closeButton).setOnClickListener { b -> closeActivity(this@LanguageActivity, b) }
    }

    private fun closeActivity(activity: LanguageActivity, view: View) {
        activity.finish()
    }

    private fun setupViewModel() {
        viewModel = ViewModelProviders.of(this).get(LanguageViewModel::class.java)
        viewModel.run {
            // Observers use the activity as lifecycle owner, so updates are delivered only while
            // it is started.
            loading.observe(this@LanguageActivity){ loading ->
                updateLoadingVisibility(this@LanguageActivity, loading)
            }
            languages.observe(this@LanguageActivity) { model ->
                showLanguageList(this@LanguageActivity, model)
            }
            selectedLanguage.observe(this@LanguageActivity) { model ->
                onModelHighlighted(this@LanguageActivity, model)
            }
            events.observe(this@LanguageActivity) { state ->
                handleViewState(this@LanguageActivity, state)
            }
        }
    }

    private fun updateLoadingVisibility(activity: LanguageActivity, visible: Boolean?) {
        // A null loading value counts as hidden.
        activity.findViewById<RelativeLayout>(ViewIds.progress).visibility = if (visible == true) View.VISIBLE else View.GONE
    }

    private fun showLanguageList(activity: LanguageActivity, list: List<AppLanguageModel>) {
        activity.run {
            showLanguages(list)
            // The progress view is hidden whenever a list arrives, whatever the loading value is.
            findViewById<RelativeLayout>(ViewIds.progress).visibility = View.GONE
        }
    }

    private fun onModelHighlighted(activity: LanguageActivity, model: AppLanguageModel) {
        activity.highlightLanguage(model)
    }

    private fun handleViewState(activity: LanguageActivity, state: LanguageState) {
        when(state) {
            is LanguageState.LanguageUnchanged -> {
                activity.let {
                    // An unchanged language still reports RESULT_OK, but the activity stays open.
                    it.setResult(Activity.RESULT_OK)
                }
            }
            is LanguageState.LanguageChangeRequest -> {
                activity.run {
                    // Null names become empty strings in the dialog, and its confirmation returns
                    // through onLanguageConfirmed.
                    LanguageSwitchDialog.FACTORY.newInstance(state.current?.name ?: "", state.requested?.name ?: "")
                        .show(supportFragmentManager, null)
                }
            }
            is LanguageState.LanguageSelected -> {
                activity.run {
                    // The code is saved first, then a locale built from it is applied to this
                    // activity before the result is set.
                    DpConverter.saveLanguage(this, state.languageCode)
                    val locale = Locale(state.languageCode)
                    this@run.setLanguage(locale)

                    this@run.setResult(Activity.RESULT_OK)
                }
            }
            is LanguageState.LanguageFailure -> {
                activity.run {
                    val message = getString(R.string.common_error)
                    DpConverter.showError(this, message)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_language)

        // A recreated instance starts without a result, so RESULT_OK is set again.
        if (savedInstanceState != null) {
            setResult(Activity.RESULT_OK)
        }

        setupCloseButton()
        // Must precede startPresenter, which passes viewModel to the presenter.
        setupViewModel()
        startPresenter()
    }

    override fun onLanguageConfirmed() {
        // Reached from the confirmation dialog through LanguageConfirmListener.
        presenter.onLanguageConfirmed()
    }

    override fun onResume() {
        super.onResume()

        FirebaseAnalytics.getInstance(this).also {
            // Reports the screen name to Firebase Analytics each time the activity resumes.
            it.setCurrentScreen(this, getString(R.string.fb_screen_language), null)
        }
    }
}
