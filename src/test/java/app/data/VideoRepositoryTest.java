/*
 * Runs the repository end to end under Robolectric against a local test server whose base URL
 * comes back from TestServer.start. Each test gets the repository from ServiceLocator for the
 * current application, with the default locale forced to US so that country and language choices
 * are predictable. tearDown puts the locale back and signs out so neither carries into the next
 * test. Preferences and device features are set directly through Prefs and the package manager
 * shadow to steer each case.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;

import app.storage.AccountStore;
import app.storage.LocalRepository;
import app.storage.Prefs;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import net.syvonix.loolookids.ServiceLocator;
import net.syvonix.loolookids.model.AppVideosFeed;
import net.syvonix.loolookids.model.SubscriptionsIDModel;
import net.syvonix.loolookids.model.Video;
import net.syvonix.loolookids.model.config.AdsConfigModel;
import net.syvonix.loolookids.model.config.AppConfigModel;
import net.syvonix.loolookids.model.config.AppLanguageModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import signin.SignIn;
import testing.TestServer;

@RunWith(RobolectricTestRunner.class)
public class VideoRepositoryTest {
    /**
     * This is captured when the test object is built, before setUp changes the default, so
     * tearDown can restore it.
     */
    private final Locale locale = Locale.getDefault();
    private String base;
    private Application app;
    private VideoRepository repository;

    @Before
    public void setUp() {
        base = TestServer.start();
        Locale.setDefault(Locale.US);
        app = RuntimeEnvironment.getApplication();
        // ServiceLocator keys its cache on the application, so a new Application gets a new
        // repository.
        repository = ServiceLocator.INSTANCE.videoRepository(app);
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        SignIn.signOut();
    }

    /**
     * Reads the repository's current config, so a test must load or save one first; an unknown
     * code fails the test with that code as the message.
     */
    private AppLanguageModel language(String code) {
        for (AppLanguageModel language : repository.getAppConfig().getLanguages()) {
            if (language.getCode().equals(code)) return language;
        }
        throw new AssertionError(code);
    }

    private void onTelevision() {
        // Declaring leanback is enough for isTelevision, whatever the UI mode.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
    }

    @Test
    public void loadsTheConfigAndALanguagesFeedFromTheServer() {
        AppConfigModel config = repository.loadConfig();
        assertEquals(3, config.getLanguages().size());

        // Loading a language's videos also stores its code, which is checked at the end.
        AppVideosFeed feed = repository.loadVideos(language("es"));

        assertEquals("es", feed.getLanguage());
        assertEquals(3, feed.getFeeds().size());
        assertEquals("Estrellita", feed.getFeeds().get(0).getFeed().getShortFormVideos().get(0).getTitle());
        // Thumbnail paths in the served feed come back as full URLs under the test server's base.
        assertEquals(base + "thumbnails/red.png", feed.getFeeds().get(0).getFeed().getShortFormVideos().get(0).getThumbnailUrl());
        assertEquals("es", repository.getStoredLanguageCode());
    }

    @Test
    public void fallsBackToTheBundledConfigAndFeedWhenTheServerIsDown() {
        // The server is stopped inside try so the finally restarts it even when an assertion
        // fails.
        TestServer.stop();
        try {
            assertNull(repository.getFeed());
            assertEquals(3, repository.loadConfig().getLanguages().size());
            AppLanguageModel english = repository.getSelectedLanguage();
            assertEquals("en", english.getCode());
            // With no server there is no fresh feed: loadVideos returns null even though the
            // config loaded.
            assertNull(repository.loadVideos(english));

            // refreshData is what fills getFeed here, and its thumbnails point at a fixed content
            // host, not at the test server.
            repository.refreshData();

            AppVideosFeed feed = repository.getFeed();
            assertEquals("en", feed.getLanguage());
            assertEquals("https://content.example/thumbnails/red.png",
                    feed.getFeeds().get(0).getFeed().getShortFormVideos().get(0).getThumbnailUrl());
        } finally {
            TestServer.start();
        }
    }

    @Test
    public void selectedLanguageFollowsTheStoredCodeTheLocaleOrTheDefault() {
        repository.loadConfig();
        // monetized (ads on): the config's default language, whatever the locale
        Locale.setDefault(new Locale("es", "ES"));
        // With ads on, the config's default language wins over the Spanish locale and is stored as
        // well.
        assertEquals("en", repository.getSelectedLanguage().getCode());
        assertEquals("en", repository.getStoredLanguageCode());

        // a stored code wins
        repository.setSelectedLanguage(language("es"));
        assertEquals("es", repository.getSelectedLanguage().getCode());

        // not monetized, nothing stored: the locale's language
        repository.setSelectedLanguage(null);
        // Clearing the stored choice with null lets the locale decide once ads are off.
        repository.setAdsEnabled(false);
        assertEquals("es", repository.getSelectedLanguage().getCode());

        // a single language is always the selected one
        repository.setSelectedLanguage(language("en"));
        // A config with only Spanish makes Spanish the selection even though English was stored,
        // and overwrites the stored code.
        Prefs.Companion.getInstance().saveConfig(new AppConfigModel(null, Collections.singletonList(language("es"))));
        assertEquals("es", repository.getSelectedLanguage().getCode());
        assertEquals("es", repository.getStoredLanguageCode());
    }

    @Test
    public void adsShowForNonSubscribersAndOnTelevisionOnceALanguageIsSet() {
        // Ads show by default; turning them off hides them on a phone.
        assertTrue(repository.shouldShowAds());
        repository.setAdsEnabled(false);
        assertFalse(repository.shouldShowAds());

        // On a TV, ads stay off until a config is loaded and a language selected, and then they
        // show even with ads disabled.
        onTelevision();
        assertFalse(repository.shouldShowAds());
        repository.loadConfig();
        repository.getSelectedLanguage();
        assertTrue(repository.shouldShowAds());

        // A subscribed sign-in turns off both the general flag and the per-video check.
        SignIn.signIn("kid", AccountStore.STATUS_SUBSCRIBED);
        assertFalse(repository.shouldShowAds());
        assertFalse(repository.shouldShowAd());
    }

    @Test
    public void anAdIsDueAfterTheCountryFrequencyOfVideos() {
        repository.loadConfig();
        // After a reset the count starts over; the country frequency the test config gives US, 2
        // here, is reached on the second increment.
        repository.resetAdTimer();
        repository.incrementAdCount();
        assertFalse(repository.shouldShowAd());
        repository.incrementAdCount();
        assertTrue(repository.shouldShowAd());
    }

    @Test
    public void inTimerModeAnAdIsDueWhenTheTimerRunsOut() throws InterruptedException {
        HashMap<String, Integer> none = new HashMap<>();
        // A first value of 0 gives a timer that has already run out, and the 5 ms sleep makes sure
        // it has passed.
        Prefs.Companion.getInstance().saveConfig(new AppConfigModel(new AdsConfigModel(0, none, none, false, true), Collections.emptyList()));
        repository.setAdTimerActive(true);
        Thread.sleep(5);
        assertTrue(repository.shouldShowAd());

        Prefs.Companion.getInstance().saveConfig(new AppConfigModel(new AdsConfigModel(30, none, none, false, true), Collections.emptyList()));
        // With 30, updateAdTimer(false, true) sets the end 30 000 ms ahead, within a second, and
        // stores 30 seconds remaining.
        repository.updateAdTimer(false, true);
        assertFalse(repository.shouldShowAd());
        long end = Prefs.Companion.getInstance().getTimerEndTime();
        assertTrue(Math.abs(end - System.currentTimeMillis() - 30_000) < 1_000);
        assertEquals(30, Prefs.Companion.getInstance().getRemainingTime());

        // on a cast device a partly watched ad takes one second off
        repository.updateAdTimer(true, false);
        assertEquals(29, Prefs.Companion.getInstance().getRemainingTime());
    }

    @Test
    public void adPlacementDependsOnTheDevice() {
        repository.loadConfig();
        // The same playlist gives one id on a phone and another on a TV; no playlist gives 0.
        assertEquals(201, repository.getAdPlacementId(language("en").getPlaylists().get(0)));
        onTelevision();
        assertEquals(202, repository.getAdPlacementId(language("en").getPlaylists().get(0)));
        assertEquals(0, repository.getAdPlacementId(null));
    }

    @Test
    public void theVastTagIsTheVideosPlaylistTagOrNone() {
        repository.loadConfig();
        Video spanish = repository.loadVideos(language("es")).getFeeds().get(0).getFeed().getShortFormVideos().get(0);
        Video english = repository.loadVideos(language("en")).getFeeds().get(0).getFeed().getShortFormVideos().get(0);
        // The test runs as a phone, so the English tag uses the test server's VAST path with the
        // mobile placement.
        assertTrue(repository.getVastTagUrl(english).startsWith(base + "vast.xml?placement=mobile&ppid="));
        // a video of no playlist of the feed has no tag
        assertNull(repository.getVastTagUrl(spanish));
        // The OrEmpty variant turns that null into an empty string.
        assertEquals("", repository.getVastTagUrlOrEmpty(spanish));
    }

    @Test
    public void subscriptionIdsComeFromTheLanguagesAndroidBlock() {
        repository.loadConfig();
        repository.setSelectedLanguage(language("es"));
        SubscriptionsIDModel ids = repository.getSubscriptionIds();
        // The three ids come in product, yearly, monthly order from the Spanish language's Android
        // block.
        assertEquals(Arrays.asList("premium", "premium-yearly", "premium-monthly"),
                Arrays.asList(ids.getId(), ids.getYearId(), ids.getMonthId()));
    }

    @Test
    public void adFrequencyTakesTheCountryThenTheDefaultThenTheAdKindsFallback() {
        // Reads the frequency straight from a new LocalRepository over the same preferences.
        LocalRepository local = new LocalRepository(app);
        Prefs prefs = Prefs.Companion.getInstance();
        HashMap<String, Integer> mobile = new HashMap<>();
        mobile.put("US", 2);
        HashMap<String, Integer> tv = new HashMap<>();
        tv.put("US", 4);
        // The saved config has a first value of 3, and country maps that give US 2 on phones and 4
        // on TVs.
        prefs.saveConfig(new AppConfigModel(new AdsConfigModel(3, mobile, tv, false, false), Collections.emptyList()));
        assertEquals(2, local.getAdFrequency());
        onTelevision();
        assertEquals(4, local.getAdFrequency());
        prefs.setCountryCode("FR");
        // FR is in neither map, so the first value, 3, is used.
        assertEquals(3, local.getAdFrequency());
        prefs.saveConfig(new AppConfigModel(new AdsConfigModel(null, mobile, tv, false, true), Collections.emptyList()));
        // With no first value and the last flag set, the fallback is 120; with no saved config at
        // all it is 1.
        assertEquals(120, local.getAdFrequency());
        prefs.saveConfig(null);
        assertEquals(1, local.getAdFrequency());
    }
}
