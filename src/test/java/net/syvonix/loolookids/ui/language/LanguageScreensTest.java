/*
 * Tests the phone and TV language pickers against TestServer: how they list the config's
 * languages, when they ask for confirmation, and what the repository holds after a switch. setUp
 * loads the config and selects English before each test, so every test starts from English
 * whatever an earlier one chose. The phone helpers collect the buttons from the rows inside
 * llLanguages and match a button by the end of its label, since each label has a prefix before the
 * name.
 */
package net.syvonix.loolookids.ui.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.data.VideoRepository;

import java.util.ArrayList;
import java.util.List;

import net.syvonix.loolookids.ServiceLocator;
import net.syvonix.loolookids.model.config.AppLanguageModel;
import net.syvonix.tralala.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import testing.TestServer;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class LanguageScreensTest {
    private VideoRepository repository;

    @Before
    public void setUp() {
        TestServer.start();
        repository = ServiceLocator.INSTANCE.videoRepository(RuntimeEnvironment.getApplication());
        repository.loadConfig();
        repository.setSelectedLanguage(language("en"));
    }

    private AppLanguageModel language(String code) {
        // Throws AssertionError carrying the code when the config lacks that language, so setUp
        // fails with the missing code named.
        for (AppLanguageModel language : repository.getAppConfig().getLanguages()) {
            if (language.getCode().equals(code)) return language;
        }
        throw new AssertionError(code);
    }

    private static List<Button> buttons(Activity activity) {
        List<Button> buttons = new ArrayList<>();
        LinearLayout list = activity.findViewById(R.id.llLanguages);
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            // Every child of each row is cast to Button; any other view there would throw
            // ClassCastException.
            for (int j = 0; j < row.getChildCount(); j++) buttons.add((Button) row.getChildAt(j));
        }
        return buttons;
    }

    private static LanguageActivity openPhoneScreen() {
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        // The phone screen shows three language buttons for the served config; the wait covers
        // their loading.
        Wait.until(() -> buttons(activity).size() == 3);
        return activity;
    }

    private static Button button(Activity activity, String name) {
        for (Button button : buttons(activity)) {
            if (button.getText().toString().endsWith(name)) return button;
        }
        throw new AssertionError(name);
    }

    @Test
    public void phoneScreenListsTheLanguagesAndSwitchesAfterConfirmation() {
        ActivityController<LanguageActivity> controller = Robolectric.buildActivity(LanguageActivity.class).setup();
        LanguageActivity activity = controller.get();
        Wait.until(() -> buttons(activity).size() == 3);
        // The first button is English, compared whole with its prefix and the two spaces before
        // the name.
        assertEquals("🇬🇧  English", buttons(activity).get(0).getText().toString());

        button(activity, "Español").performClick();
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message names the current language first, then the chosen one.
        assertEquals("Switch the videos from English to Español?", shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The switch ends in several steps: the result code, the stored code and an es feed.
        // Waiting on all of them keeps the next line from reading a half-finished switch.
        Wait.until(() -> shadowOf(activity).getResultCode() == Activity.RESULT_OK && "es".equals(repository.getStoredLanguageCode())
                && repository.getFeed() != null && "es".equals(repository.getFeed().getLanguage()));
        // The first title of the Spanish feed proves that the feed came from the es content.
        assertEquals("Estrellita", repository.getFeed().getFeeds().get(0).getFeed().getShortFormVideos().get(0).getTitle());

        // the new language is the current one: choosing it again asks nothing, going back asks first,
        // also on the screen that the new locale recreates
        ShadowAlertDialog.reset();
        button(activity, "Español").performClick();
        // Draining the looper means a dialog, had one been posted, would already be recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // recreate builds a new activity instance, so every button from here on is read from it,
        // not from the old one.
        LanguageActivity recreated = controller.recreate().get();
        Wait.until(() -> buttons(recreated).size() == 3);
        button(recreated, "English").performClick();
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Switch the videos from Español to English?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void choosingTheCurrentLanguageReportsItUnchanged() {
        LanguageActivity activity = openPhoneScreen();
        button(activity, "English").performClick();
        Wait.until(() -> shadowOf(activity).getResultCode() == Activity.RESULT_OK);
        // Choosing the language already selected sets RESULT_OK without showing any dialog.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aLanguageWhoseFeedCantBeHadShowsTheError() {
        LanguageActivity activity = openPhoneScreen();
        // Stopping the server before the click makes the French feed's fetch fail. The
        // confirmation still appears, and its positive button starts the fetch whose failure then
        // shows common_error.
        TestServer.stop();
        try {
            button(activity, "Français").performClick();
            Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Polled until the latest dialog carries common_error; String.valueOf turns a null
            // message into text instead of throwing.
            Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && activity.getString(R.string.common_error)
                    .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        } finally {
            // finally restarts the server so later tests are never left without it.
            TestServer.start();
        }
    }

    @Test
    public void tvFragmentFillsItsSlotsAndAClickSwitchesAndFinishes() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        LanguageTVActivity activity = Robolectric.buildActivity(LanguageTVActivity.class).setup().get();
        Fragment settings = activity.getSupportFragmentManager().findFragmentById(R.id.languageFragment);
        // The settings fragment adds its PreferenceFragmentCompat as a child after setup, hence
        // the wait for exactly one child fragment.
        Wait.until(() -> settings.getChildFragmentManager().getFragments().size() == 1);
        PreferenceFragmentCompat preferences = (PreferenceFragmentCompat) settings.getChildFragmentManager().getFragments().get(0);
        // Preferences are keyed by slot number as strings; slot "2" showing its French title marks
        // the slots as filled.
        Wait.until(() -> "Français".contentEquals(String.valueOf(preferences.findPreference("2").getTitle())));

        assertEquals("English", preferences.findPreference("0").getTitle().toString());
        assertTrue(preferences.findPreference("2").isVisible());
        // Beyond the filled slots, slot 3 must be hidden and slot 19 disabled.
        assertFalse(preferences.findPreference("3").isVisible());
        assertFalse(preferences.findPreference("19").isEnabled());

        Preference spanish = preferences.findPreference("1");
        // onPreferenceTreeClick is called directly instead of clicking a view, so the preference
        // list needs no layout; the TV pick switches and finishes with no dialog to confirm.
        preferences.onPreferenceTreeClick(spanish);
        Wait.until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The stored code is already es when the activity finishes, so the switch is saved before
        // the screen closes.
        assertEquals("es", repository.getStoredLanguageCode());
    }
}
