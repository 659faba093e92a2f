/*
 * Robolectric tests of PlayerTVActivity against the shared content server. Before each test the
 * repository loads the config and the selected language's first feed, whose short-form videos
 * become the list handed to the player. open() starts the activity on one of them, and the tests
 * then press media keys, click views or call the presenter fetched by field(). They check the
 * playing URI, the title view, toasts, dialogs and the cast queue, and tearDown resets the sign-in
 * that some tests change part way through.
 */
package net.syvonix.loolookids.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.TextView;

import app.cast.CastQueueData;
import app.data.VideoRepository;
import app.player.VideoPlayerContract;
import app.storage.AccountStore;
import app.storage.Prefs;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.gms.cast.MediaQueueItem;
import com.squareup.picasso.PicassoProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.syvonix.loolookids.ServiceLocator;
import net.syvonix.loolookids.model.Video;
import net.syvonix.loolookids.model.config.AdsConfigModel;
import net.syvonix.loolookids.model.config.AppConfigModel;
import net.syvonix.tralala.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import signin.SignIn;
import testing.TestServer;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private VideoRepository repository;
    /**
     * Kept as an ArrayList because putParcelableArrayListExtra takes only an ArrayList; the tests
     * index it in feed order to know which video comes next.
     */
    private ArrayList<Video> videos;

    @Before
    public void setUp() {
        // The server is created on the first test only, and the app's base-URL setting points at
        // it before the repository makes any request here.
        TestServer.start();
        Robolectric.setupContentProvider(PicassoProvider.class);
        repository = ServiceLocator.INSTANCE.videoRepository(RuntimeEnvironment.getApplication());
        // Config is loaded before the videos; the cast queue test relies on the ad frequency it
        // brings.
        repository.loadConfig();
        videos = new ArrayList<>(repository.loadVideos(repository.getSelectedLanguage()).getFeeds().get(0).getFeed().getShortFormVideos());
    }

    @After
    public void tearDown() {
        SignIn.signOut();
    }

    private PlayerTVActivity open(String videoId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerTVActivity.class)
                .putParcelableArrayListExtra(PlayerTVActivity.EXTRA_VIDEOS, videos)
                .putExtra(PlayerTVActivity.EXTRA_CURRENT_ID, videoId);
        // setup() takes the activity through create, start, resume and visible; idling the main
        // looper then runs work posted during start-up, so the player and title are ready when
        // open returns.
        PlayerTVActivity activity = Robolectric.buildActivity(PlayerTVActivity.class, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * getDeclaredField searches only the object's own class, not its superclasses, so the name
     * must be declared in PlayerTVActivity itself; otherwise the test fails with an
     * IllegalStateException wrapping the reflection error.
     */
    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String playing(PlayerTVActivity activity) {
        ExoPlayer player = (ExoPlayer) field(activity, "exoPlayer");
        return player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    private static String title(PlayerTVActivity activity) {
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void playsTheChosenVideoAndMovesAlongTheListWithTheMediaKeys() {
        // Starts at index 1; NEXT moves to 2, and two PREVIOUS presses go back through 1 to 0, so
        // each key moves exactly one place.
        PlayerTVActivity activity = open(videos.get(1).getIdentifier());
        assertEquals(videos.get(1).getVideoStreamUrl(), playing(activity));
        assertEquals(videos.get(1).getTitle(), title(activity));

        // The key event is passed as null, so the activity has to act on the key code alone.
        activity.onKeyDown(KeyEvent.KEYCODE_MEDIA_NEXT, null);
        assertEquals(videos.get(2).getTitle(), title(activity));
        activity.onKeyDown(KeyEvent.KEYCODE_MEDIA_PREVIOUS, null);
        activity.onKeyDown(KeyEvent.KEYCODE_MEDIA_PREVIOUS, null);
        assertEquals(videos.get(0).getTitle(), title(activity));

        // with repeat on, next stays on the same video
        activity.findViewById(R.id.repeat).performClick();
        activity.onKeyDown(KeyEvent.KEYCODE_MEDIA_NEXT, null);
        assertEquals(videos.get(0).getTitle(), title(activity));
    }

    @Test
    public void theFourthVideoAndTheWrapToTheLastNeedASubscription() {
        // Index 2 is the third video, so NEXT asks for index 3, the fourth: the premium dialog
        // appears and the title stays on index 2.
        PlayerTVActivity activity = open(videos.get(2).getIdentifier());
        activity.onKeyDown(KeyEvent.KEYCODE_MEDIA_NEXT, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.premium_message), shadowOf(dialog).getMessage().toString());
        assertEquals(videos.get(2).getTitle(), title(activity));

        SignIn.signIn("kid", AccountStore.STATUS_SUBSCRIBED);
        // A fresh activity after signing in as a subscriber; PREVIOUS from index 0 wraps to the
        // last video and is allowed now.
        activity = open(videos.get(0).getIdentifier());
        activity.onKeyDown(KeyEvent.KEYCODE_MEDIA_PREVIOUS, null);
        assertEquals(videos.get(videos.size() - 1).getTitle(), title(activity));
    }

    @Test
    public void aMissingVideoOrNoNetworkIsToldInsteadOfPlaying() {
        // An id not in the list gives the not-found toast; toast texts are compared as plain
        // English strings.
        PlayerTVActivity missing = open("no-such-video");
        assertEquals("Video not found.", ShadowToast.getTextOfLatestToast());
        // with no current video there is nothing to save
        ((VideoPlayerContract) field(missing, "presenter")).persistVideo(false);

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the active network info null the app sees no connection, so the next open shows the
        // no-internet toast instead of playing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        open(videos.get(0).getIdentifier());
        assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A null ad-break list counts the same as an empty one: that item gets no index.
     */
    private static List<Integer> breaks(CastQueueData queue) {
        List<Integer> breaks = new ArrayList<>();
        for (int i = 0; i < queue.getItems().size(); i++) {
            MediaQueueItem item = queue.getItems().get(i);
            if (item.getMedia().getAdBreaks() != null && !item.getMedia().getAdBreaks().isEmpty()) breaks.add(i);
        }
        return breaks;
    }

    @Test
    public void theCastQueueHoldsTheFreeVideosWithAdBreaksByCountOrByTime() {
        // One presenter serves every buildCastQueue call below, so each call sees the sign-in
        // state and saved config current at that moment; a non-subscriber gets only the three free
        // videos.
        VideoPlayerContract presenter = (VideoPlayerContract) field(open(videos.get(0).getIdentifier()), "presenter");
        // by count: frequency 2 (the config's US entry) from index 1
        CastQueueData queue = presenter.buildCastQueue();
        assertEquals(3, queue.getItems().size());
        assertEquals(Collections.singletonList(1), breaks(queue));

        // by time: a break once more than 100 s have played (videos of 60, 70, 80 s)
        HashMap<String, Integer> none = new HashMap<>();
        // The next buildCastQueue uses this saved config without reopening the activity. Play
        // before index 1 is 60 s, before index 2 is 60 + 70 = 130 s, so only index 2 passes 100 s
        // and gets a break.
        Prefs.Companion.getInstance().saveConfig(new AppConfigModel(new AdsConfigModel(100, none, none, false, true), Collections.emptyList()));
        assertEquals(Collections.singletonList(2), breaks(presenter.buildCastQueue()));

        SignIn.signIn("kid", AccountStore.STATUS_SUBSCRIBED);
        queue = presenter.buildCastQueue();
        // Once subscribed every video of the list is queued, none with ad breaks, and no premium
        // dialog has been shown.
        assertEquals(videos.size(), queue.getItems().size());
        assertTrue(breaks(queue).isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
