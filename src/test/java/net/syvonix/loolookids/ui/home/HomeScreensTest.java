/*
 * Drives the phone and TV home screens against TestServer and checks how the feed is split over
 * two rows, which items are locked, and which activity or intent each tap starts. titlesOf binds a
 * fresh view holder for each adapter position, so it sees every item whether or not it is on
 * screen. layOut and itemOf force a very wide layout so that every item has a real, clickable
 * view. started reads Robolectric's queue of started activities one by one, so clicks and reads
 * must come in matching order. tearDown resets the static consent status because the phone test
 * changes it.
 */
package net.syvonix.loolookids.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.syvonix.loolookids.model.Video;
import net.syvonix.loolookids.ui.language.LanguageActivity;
import net.syvonix.loolookids.ui.language.LanguageTVActivity;
import net.syvonix.loolookids.ui.player.PlayerTVActivity;
import net.syvonix.loolookids.ui.search.SearchActivity;
import net.syvonix.tralala.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import consentsdk.ConsentSdkProvider;
import testing.TestServer;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    @Before
    public void setUp() {
        TestServer.start();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Lays a row out in full, so that each of its items has a view to click. */
    private static void layOut(RecyclerView row) {
        // An exact width of 100000 px gives every item of the row room to be laid out; the height
        // is capped at 2000 px with AT_MOST, so the row takes its own measured height.
        row.measure(View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        row.layout(0, 0, 100000, row.getMeasuredHeight());
    }

    private static <T extends Activity> T open(Class<T> type, int topRow) {
        T activity = Robolectric.buildActivity(type).setup().get();
        RecyclerView row = activity.findViewById(topRow);
        // Waits on the adapter's count rather than on children, since the data arrives from the
        // server after setup.
        Wait.until(() -> row.getAdapter().getItemCount() > 0);
        return activity;
    }

    private static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Explicit intents give the target class name; implicit ones give the action, a space and
        // the data URI. A null from getNextStartedActivity, when nothing was started, makes this
        // throw NullPointerException.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getDataString();
    }

    @After
    public void tearDown() {
        // ConsentSdkProvider.status is static and shared across tests, so each test ends with it
        // back at not required.
        ConsentSdkProvider.status = ConsentSdkProvider.STATUS_NOT_REQUIRED;
    }

    @Test
    public void phoneHomeSplitsTheFeedOverTwoRowsAndOpensWhatIsChosen() {
        // Set to required before the activity is built, so the screen's consent check sees it on
        // start.
        ConsentSdkProvider.status = ConsentSdkProvider.STATUS_REQUIRED;
        HomeActivity activity = open(HomeActivity.class, R.id.vRecyclerTop);
        // consent that is required is asked for with the form
        assertEquals(ConsentSdkProvider.STATUS_OBTAINED, ConsentSdkProvider.status);
        RecyclerView top = activity.findViewById(R.id.vRecyclerTop);
        RecyclerView bottom = activity.findViewById(R.id.vRecyclerBottom);
        // Feed items alternate between the rows: feed positions 0, 2 and 4 go to the top row and
        // 1, 3 and 5 to the bottom, and the top row ends with one more entry after its three
        // videos.
        assertEquals(Arrays.asList("Twinkle Star", "Happy Feet", "Bath Time", "LooLoo Songs"), titlesOf(top));
        assertEquals(Arrays.asList("Café Song", "Rainy Day", "Good Night"), titlesOf(bottom));

        // a tap plays the zoom, then opens the player at that video
        top.getChildAt(1).performClick();
        // Advancing the main looper by 2 s lets the zoom finish and the delayed start of the
        // player run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerTVActivity.class.getName(), player.getComponent().getClassName());
        // Top child 1 is the feed's third video, Happy Feet, with id en-songs-3; the player
        // receives all 6 videos.
        assertEquals("en-songs-3", player.getStringExtra(PlayerTVActivity.EXTRA_CURRENT_ID));
        assertEquals(6, player.getParcelableArrayListExtra(PlayerTVActivity.EXTRA_VIDEOS).size());

        // the fourth video is locked without a subscription
        bottom.getChildAt(1).performLongClick();
        assertEquals(activity.getString(R.string.premium_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        activity.findViewById(R.id.btSearch).performClick();
        assertEquals(SearchActivity.class.getName(), started(activity));
        activity.findViewById(R.id.btSettings).performClick();
        assertEquals(LanguageActivity.class.getName(), started(activity));

        assertTrue(activity.findViewById(R.id.vFeaturedApp).isShown());
        activity.findViewById(R.id.ivFeaturedApp).performClick();
        // The featured app opens as an ACTION_VIEW intent on its store page, not as an explicit
        // activity.
        assertEquals(Intent.ACTION_VIEW + " https://play.example/store/apps/details?id=net.syvonix.other", started(activity));
    }

    @Test
    public void afterAShuffleTheFreeVideosAreStillTheFirstThreeOfTheFeed() {
        HomeActivity activity = open(HomeActivity.class, R.id.vRecyclerTop);
        RecyclerView top = activity.findViewById(R.id.vRecyclerTop);
        RecyclerView bottom = activity.findViewById(R.id.vRecyclerBottom);
        // shuffled until the feed's 4th video, "Rainy Day", stands in one of the rows' first three places
        int shuffles = 0;
        // Under the alternating split, top[0], bottom[0] and top[1] are the places of the first
        // three items. The loop stops once Rainy Day lands in one of them, and the cap of 100
        // makes a shuffle that never moves it fail instead of hang.
        do {
            activity.findViewById(R.id.btShuffle).performClick();
            assertTrue(++shuffles < 100);
        } while (!Arrays.asList(titlesOf(top).get(0), titlesOf(bottom).get(0), titlesOf(top).get(1)).contains("Rainy Day"));

        View locked = itemOf(activity, "Rainy Day");
        assertEquals(View.VISIBLE, locked.findViewById(R.id.ivVideoLock).getVisibility());
        locked.performLongClick();
        assertEquals(activity.getString(R.string.premium_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A locked item starts nothing, even when it sits among the first three places.
        assertNull(shadowOf(activity).getNextStartedActivity());

        View free = itemOf(activity, "Happy Feet");
        assertEquals(View.GONE, free.findViewById(R.id.ivVideoLock).getVisibility());
        free.performLongClick();
        // Happy Feet keeps its id en-songs-3 after the shuffle.
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals("en-songs-3", player.getStringExtra(PlayerTVActivity.EXTRA_CURRENT_ID));
        List<String> handed = new ArrayList<>();
        for (Video video : player.<Video>getParcelableArrayListExtra(PlayerTVActivity.EXTRA_VIDEOS)) handed.add(video.getTitle());
        // The player receives the videos in the feed's original interleaved order, whatever order
        // the shuffle put the rows in.
        assertEquals(Arrays.asList("Twinkle Star", "Café Song", "Happy Feet", "Rainy Day", "Bath Time", "Good Night"), handed);
    }

    /** The laid-out item of the phone home's rows that shows the title. */
    private static View itemOf(HomeActivity activity, String title) {
        for (int id : new int[] {R.id.vRecyclerTop, R.id.vRecyclerBottom}) {
            RecyclerView row = activity.findViewById(id);
            layOut(row);
            for (int i = 0; i < row.getAdapter().getItemCount(); i++) {
                // findViewHolderForAdapterPosition returns null for a position with no laid-out
                // view; layOut just above keeps this line from throwing.
                View item = row.findViewHolderForAdapterPosition(i).itemView;
                TextView shown = item.findViewById(R.id.tvVideoTitle);
                if (shown != null && title.equals(shown.getText().toString())) return item;
            }
        }
        throw new AssertionError(title + " is not shown");
    }

    /** The TV home's button that shows the label once it is focused. */
    private static View labelled(HomeTVActivity activity, int label) {
        for (int id : new int[] {R.id.btClose, R.id.btSearch, R.id.btRetry}) {
            // The buttons are tried in order, and each must show its icon, even the ones that
            // don't match.
            View button = activity.findViewById(id);
            assertEquals(View.VISIBLE, button.findViewById(R.id.ivIcon).getVisibility());
            // The label text appears only once the button is focused, so focus is requested before
            // the text is compared.
            button.requestFocus();
            if (activity.getString(label).equals(((TextView) button.findViewById(R.id.tvText)).getText().toString())) return button;
        }
        throw new AssertionError(activity.getString(label) + " is on no button");
    }

    private static List<String> titlesOf(RecyclerView row) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < row.getAdapter().getItemCount(); i++) {
            // createViewHolder and bindViewHolder are called directly, off screen, so every
            // position is read without scrolling; a video item shows its title in tvVideoTitle and
            // other items use title.
            RecyclerView.ViewHolder holder = row.getAdapter().createViewHolder(row, row.getAdapter().getItemViewType(i));
            row.getAdapter().bindViewHolder(holder, i);
            TextView title = holder.itemView.findViewById(R.id.tvVideoTitle);
            if (title == null) title = holder.itemView.findViewById(R.id.title);
            titles.add(title.getText().toString());
        }
        return titles;
    }

    @Test
    public void tvHomeSplitsTheFeedAndOpensWhatIsChosen() {
        // Declares the leanback feature before the activity is built, so the TV home runs as on a
        // TV device.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        ActivityController<HomeTVActivity> controller = Robolectric.buildActivity(HomeTVActivity.class).setup();
        HomeTVActivity activity = controller.get();
        RecyclerView top = activity.findViewById(R.id.recyclerTop);
        Wait.until(() -> top.getAdapter().getItemCount() > 0);
        // The split is the same as on the phone; only the top row's extra last entry differs.
        assertEquals(Arrays.asList("Twinkle Star", "Happy Feet", "Bath Time", "LooLoo Songs TV"), titlesOf(top));
        assertEquals(Arrays.asList("Café Song", "Rainy Day", "Good Night"), titlesOf(activity.findViewById(R.id.recyclerBottom)));

        layOut(top);
        // Top child 0 is the first feed video, whose id is en-songs-1.
        top.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals("en-songs-1", player.getStringExtra(PlayerTVActivity.EXTRA_CURRENT_ID));

        // back with an item of a row focused, the state that the return loads gives the focus to the row's first item
        assertTrue(top.getChildAt(1).requestFocus());
        // pause then resume acts as the return from the player; the focus moves after it, so it is
        // polled.
        controller.pause().resume();
        Wait.until(() -> top.getChildAt(0).isFocused());

        // each button shows its icon, and on focus the label that tells what a click on it does
        labelled(activity, R.string.home_search).performClick();
        assertEquals(SearchActivity.class.getName(), started(activity));
        List<String> before = titlesOf(top);
        // A shuffle can leave the order unchanged by chance, so it is clicked up to 10 times until
        // the titles differ.
        for (int i = 0; i < 10 && before.equals(titlesOf(top)); i++) labelled(activity, R.string.home_shuffle).performClick();
        assertNotEquals(before, titlesOf(top));
        // Shuffling starts no activity, so the queue is still empty here.
        assertNull(shadowOf(activity).getNextStartedActivity());
        labelled(activity, R.string.home_settigs).performClick();
        assertEquals(LanguageTVActivity.class.getName(), started(activity));

        HomeTVAdBanner banner = activity.findViewById(R.id.adBanner);
        // The banner's name matches the last entry of the TV top row.
        assertEquals("LooLoo Songs TV", ((TextView) banner.findViewById(R.id.tvBannerName)).getText().toString());
        banner.performClick();
        assertEquals(Intent.ACTION_VIEW + " https://play.example/store/apps/details?id=net.syvonix.other.tv", started(activity));
    }
}
