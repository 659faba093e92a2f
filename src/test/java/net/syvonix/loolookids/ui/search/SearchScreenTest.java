/*
 * Robolectric tests of SearchActivity with the repository loaded from the content server. Tests
 * type into the search field, lay out the results list to read its titles, click the first row,
 * and then look at the activity it started, the premium dialog or the rewarded-ad count.
 */
package net.syvonix.loolookids.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.VideoRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.syvonix.loolookids.ServiceLocator;
import net.syvonix.loolookids.model.Video;
import net.syvonix.loolookids.ui.player.PlayerTVActivity;
import net.syvonix.tralala.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import ads.RewardedAds;
import testing.TestServer;

@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {
    private VideoRepository repository;
    private SearchActivity activity;

    @Before
    public void setUp() {
        TestServer.start();
        repository = ServiceLocator.INSTANCE.videoRepository(RuntimeEnvironment.getApplication());
        repository.loadConfig();
        repository.loadVideos(repository.getSelectedLanguage());
        // The item animator is removed right after, so rows changed by a new search are laid out
        // in their final place without a running animation.
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((RecyclerView) activity.findViewById(R.id.rvResults)).setItemAnimator(null);
    }

    private List<String> results() {
        RecyclerView list = activity.findViewById(R.id.rvResults);
        // A 1000 by 100000 px layout is tall enough for every row to be bound as a child, so
        // getChildCount covers the whole list and not just what fits the screen.
        list.measure(1000, 100000);
        list.layout(0, 0, 1000, 100000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tvVideo)).getText().toString());
        }
        return titles;
    }

    private void type(String text) {
        ((EditText) activity.findViewById(R.id.etSearch)).setText(text);
    }

    private void choose(String title) {
        RecyclerView list = activity.findViewById(R.id.rvResults);
        type(title);
        // Lays out the filtered rows; without it the click below would hit a row of the earlier
        // list, or none.
        results();
        list.getChildAt(0).performClick();
    }

    private static Intent player(Intent intent) {
        // Fails unless the intent targets PlayerTVActivity; returns it so its extras can be read
        // in the same expression.
        assertEquals(PlayerTVActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void typingFiltersTitlesIgnoringAccentsAndEmptyTextListsAllSorted() {
        // every playlist of a language shows the language's one stored feed, so each title is
        // listed once per playlist (three here)
        type("cafe");
        assertEquals(Arrays.asList("Café Song", "Café Song", "Café Song"), results());
        type("");
        assertEquals(Arrays.asList("Bath Time", "Bath Time", "Bath Time", "Café Song", "Café Song", "Café Song"),
                results().subList(0, 6));
        // Eighteen rows with each title listed three times makes six titles in all.
        assertEquals(18, results().size());
    }

    @Test
    public void aFreeVideoOpensThePlayerAndALockedOneThePremiumDialog() {
        choose("Happy Feet");
        Intent intent = player(shadowOf(activity).getNextStartedActivity());
        assertEquals("en-songs-3", intent.getStringExtra(PlayerTVActivity.EXTRA_CURRENT_ID));
        List<Video> videos = intent.getParcelableArrayListExtra(PlayerTVActivity.EXTRA_VIDEOS);
        assertEquals(6, videos.size());

        repository.setAdsEnabled(false);
        choose("Rainy Day");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.premium_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aDueAdPlaysBeforeThePlayer() {
        // The timer reset and two counts are the state under which this test expects an ad to be
        // due; shown is read first because RewardedAds keeps its counter in static fields across
        // tests.
        repository.resetAdTimer();
        repository.incrementAdCount();
        repository.incrementAdCount();
        RewardedAds.makeReadyForTest();
        int shown = RewardedAds.shownCount();

        choose("Bath Time");
        // Runs the work the click posted, so the reward callback has started the player before the
        // checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(shown + 1, RewardedAds.shownCount());
        assertEquals("en-songs-5", player(shadowOf(activity).getNextStartedActivity()).getStringExtra(PlayerTVActivity.EXTRA_CURRENT_ID));
        assertEquals(true, activity.isFinishing());
    }
}
