/*
 * Robolectric tests of the storage side of the app: downloading a feed video to local files, the
 * cache cleanup service, and the config sync that a connectivity broadcast starts. Each test runs
 * against TestServer, started in setUp, and tearDown always signs out so that one test's signed-in
 * state cannot leak into the next. The repository is taken from ServiceLocator, and the assertions
 * expect it to reflect what the activities did through their clicks.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.data.VideoRepository;

import com.google.android.exoplayer2.ExoPlayer;
import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

import net.syvonix.loolookids.ServiceLocator;
import net.syvonix.loolookids.data.local.CacheCleanupService;
import net.syvonix.loolookids.model.Video;
import net.syvonix.loolookids.ui.home.HomeActivity;
import net.syvonix.loolookids.ui.player.PlayerTVActivity;
import net.syvonix.tralala.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import contentserver.ContentServer;
import signin.SignIn;
import testing.TestServer;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class DownloadsAndBackgroundTest {
    private Application app;
    private VideoRepository repository;

    @Before
    public void setUp() {
        TestServer.start();
        // PicassoProvider is registered with Robolectric before any activity is built, so Picasso
        // has its context when the screens load images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        app = RuntimeEnvironment.getApplication();
        repository = ServiceLocator.INSTANCE.videoRepository(app);
    }

    @After
    public void tearDown() {
        SignIn.signOut();
    }

    @Test
    public void aDownloadedVideoIsStoredShownPlayedFromItsFileAndDeleted() throws Exception {
        SignIn.signIn("kid", AccountStore.STATUS_SUBSCRIBED);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView top = home.findViewById(R.id.vRecyclerTop);
        // The rows fill after the server answers, so the wait ensures that the clicked item exists
        // and that the repository's feed is loaded before it is read on the next line.
        Wait.until(() -> top.getChildCount() > 0);
        Video video = repository.getFeed().getFeeds().get(0).getFeed().getShortFormVideos().get(0);
        // Both paths are worked out from the video's keys before the download, so the later
        // assertions check the exact files written and then removed.
        File file = AccountStore.INSTANCE.getVideoFile(app, video.getVideoKey());
        File thumbnail = AccountStore.INSTANCE.getThumbnailFile(app, video.getThumbnailKey());

        top.getChildAt(0).findViewById(R.id.btDownload).performClick();
        // The delete button turning visible is what marks the download as finished; only after
        // that are the file lengths checked.
        Wait.until(() -> top.getChildAt(0).findViewById(R.id.btDelete).getVisibility() == View.VISIBLE);
        assertTrue(file.length() > 0);
        assertTrue(thumbnail.length() > 0);
        // the next load of the feed puts the downloads playlist in front
        repository.loadVideos(repository.getSelectedLanguage());
        assertEquals("-1", repository.getFeed().getFeeds().get(0).getPlaylist().getId());
        // The saved videos hold exactly the one downloaded video, in a single-element list.
        assertEquals(java.util.Collections.singletonList(video),
                repository.getSavedVideos().getFeeds().get(0).getFeed().getShortFormVideos());

        ArrayList<Video> videos = new ArrayList<>();
        videos.add(video);
        PlayerTVActivity player = Robolectric.buildActivity(PlayerTVActivity.class, new Intent(app, PlayerTVActivity.class)
                .putParcelableArrayListExtra(PlayerTVActivity.EXTRA_VIDEOS, videos)).setup().get();
        // The player's ExoPlayer is read through its private field by reflection; renaming that
        // field breaks this lookup with NoSuchFieldException.
        Field field = PlayerTVActivity.class.getDeclaredField("exoPlayer");
        field.setAccessible(true);
        // The current item's URI must be the downloaded file's absolute path, so playback comes
        // from local storage.
        assertEquals(file.getAbsolutePath(), ((ExoPlayer) field.get(player)).getCurrentMediaItem().localConfiguration.uri.toString());

        top.getChildAt(0).findViewById(R.id.btDelete).performClick();
        // The wait is on the video file, and the thumbnail is checked afterwards, so the thumbnail
        // must be gone no later than the video.
        Wait.until(() -> !file.exists());
        assertFalse(thumbnail.exists());
    }

    @Test
    public void theCleanupServiceEmptiesTheCacheFolders() throws Exception {
        // A file placed directly in the cache directory; its removal is the proof that the service
        // emptied the folder.
        File cached = new File(app.getCacheDir(), "old.bin");
        assertTrue(cached.createNewFile());
        new LocalRepository(app).startCacheCleanup();
        // startCacheCleanup only starts the service; Robolectric records the intent without
        // running it, so the test takes the intent and drives the service by hand.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CacheCleanupService.class.getName(), started.getComponent().getClassName());

        // startCommand passes flags 0 and start id 1; the wait covers deletion that finishes after
        // startCommand returns.
        Robolectric.buildService(CacheCleanupService.class, started).create().startCommand(0, 1);
        Wait.until(() -> !cached.exists());
    }

    @Test
    public void aConnectivityChangeSyncsTheServedConfigOnlyForASignedInUser() throws Exception {
        // The default config is loaded first; its default ad frequency is expected to be 3.
        repository.loadConfig();
        assertEquals(Integer.valueOf(3), repository.getAppConfig().getAdsConfig().getDefaultFrequency());
        // the content server now serves a config whose default ad frequency is 5
        Path changed = Files.createTempDirectory("content");
        // Copies the default config.json into a temp directory with one value changed by string
        // replace. The match depends on the exact text with that spacing: if it differs, the file
        // is copied unchanged and the wait for 5 below times out.
        Files.write(changed.resolve("config.json"), new String(Files.readAllBytes(ContentServer.defaultRoot().resolve("config.json")), StandardCharsets.UTF_8)
                .replace("\"defaultFrequency\": 3", "\"defaultFrequency\": 5").getBytes(StandardCharsets.UTF_8));
        // From here the server answers from the changed directory; the finally block restarts it
        // so that later tests get the default content.
        TestServer.serve(changed);
        try {
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // The first broadcast is sent while signed out, and the main looper is drained so that
            // any handling of it has already run.
            shadowOf(Looper.getMainLooper()).idle();
            SignIn.signIn("kid", AccountStore.STATUS_SUBSCRIBED);
            // a feed fetched an hour ago is fresh; one fetched over a week ago is due for a sync
            Prefs.Companion.getInstance().setLastFetchTime(System.currentTimeMillis() - 3_600_000L);
            assertFalse(repository.isFeedExpired());
            Prefs.Companion.getInstance().setLastFetchTime(System.currentTimeMillis() - 8 * 24 * 3_600_000L);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Polls until the served value 5 appears, which proves that the changed file was
            // fetched after the signed-in broadcast.
            Wait.until(() -> Integer.valueOf(5).equals(repository.getAppConfig().getAdsConfig().getDefaultFrequency()));
            // only the signed-in user's broadcast fetched it
            assertEquals(1, Collections.frequency(TestServer.requests(), "/config.json"));
        } finally {
            // Stop then start puts the server back on its default root for the following tests.
            TestServer.stop();
            TestServer.start();
        }
    }
}
