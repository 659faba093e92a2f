/*
 * Implements LocalDataSource on top of a preferences singleton, bundled app assets and on-disk
 * files located through AccountStore. Most getters and setters pass straight through to Prefs; the
 * rest build the video feed, report disk space and inspect or delete stored files. getReadyFeed
 * lazily loads the config (the saved one, or else the bundled base_config.json) and then the feed,
 * which buildFeedForLanguage assembles per playlist and fronts with a downloads playlist of videos
 * already on disk. The built feed is kept in cachedFeed, and feed building and reset run under a
 * lock on Unit.INSTANCE; release and clearVideos clear the loaded flags so the next read rebuilds.
 * Ad counters and the launch time are static, so every instance shares them.
 */
package app.storage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.StatFs;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import app.data.LocalDataSource;
import app.ui.PlaylistExtensionsKt;

import net.syvonix.loolookids.LooLooApplication;
import net.syvonix.loolookids.data.local.CacheCleanupService;
import net.syvonix.loolookids.model.AppPlaylistFeed;
import net.syvonix.loolookids.model.AppVideosFeed;
import net.syvonix.loolookids.model.DiskSpace;
import net.syvonix.loolookids.model.Video;
import net.syvonix.loolookids.model.VideoContentSource;
import net.syvonix.loolookids.model.VideosFeedApiModel;
import net.syvonix.loolookids.model.config.AdsConfigModel;
import net.syvonix.loolookids.model.config.AppConfigModel;
import net.syvonix.loolookids.model.config.AppConfigModelKt;
import net.syvonix.loolookids.model.config.AppLanguageModel;
import net.syvonix.loolookids.model.config.Playlist;
import net.syvonix.loolookids.model.config.SingleConfigApiModel;
import net.syvonix.tralala.R;

public final class LocalRepository implements LocalDataSource {
    private final Context context;
    /**
     * Unit.INSTANCE is a single shared object, so every instance of this class, and any other code
     * that synchronizes on it, uses the same monitor.
     */
    private final Unit lock;
    /**
     * Last built feed that hasLanguage accepted for the language current at build time;
     * getVideosFeed returns it even when a later rebuild is rejected.
     */
    private AppVideosFeed cachedFeed;
    /**
     * Starts empty and stays empty until generateSessionId replaces it with a random UUID.
     */
    private String sessionId;
    /**
     * The static ad fields and launchTime belong to the class, not the instance, so they last for
     * the process; launchTime starts at class-load time until setLaunchTime replaces it.
     */
    private static int adSequence = 1;
    private static int adImpressionCount;
    private static long launchTime = new Date().getTime();
    /**
     * Set before refreshFeed builds and before loadConfig reads, so getReadyFeed does each lazily
     * at most once until release or clearVideos clears them, even when the load fails.
     */
    private boolean videosLoaded;
    private boolean configLoaded;

    public LocalRepository(Context context) {
        this.context = context;
        this.lock = Unit.INSTANCE;
        this.sessionId = "";
    }

    /**
     * The downloads playlist (id "-1"): the stored videos of the playlists, once each; null when
     * none is stored.
     */
    private AppPlaylistFeed buildDownloadsFeed(List<AppPlaylistFeed> list, String language) {
        // Deduplication uses Video.equals through contains: if cached video A appears in two
        // playlists, it is added once, in the order first met.
        List<Video> stored = new ArrayList<>();
        for (AppPlaylistFeed feed : list) {
            for (Video video : feed.getFeed().getShortFormVideos()) {
                if (!stored.contains(video) && isVideoCached(video)) stored.add(video);
            }
        }
        if (stored.isEmpty()) return null;
        // Only the id and the localized title are set; the other playlist fields stay null.
        Playlist downloads = new Playlist("-1", context.getString(R.string.playlist_downloads), null, null, null, null, null);
        return new AppPlaylistFeed(downloads, new VideosFeedApiModel(stored, language));
    }

    /**
     * Estimated bytes still to download for one video: an already cached video counts as zero.
     */
    private long estimateVideoSize(Video video) {
        if (isVideoCached(video)) return 0L;
        // Tablets read the HD size of the first content source and other devices the SD size; a
        // missing source or missing size gives 0.
        boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);
        VideoContentSource source = CollectionsKt.firstOrNull(video.getContent().getVideos());
        if (isTablet) {
            Long sizeHD = source != null ? source.getSizeHD() : null;
            return sizeHD != null ? sizeHD : 0L;
        }

        Long sizeSD = source != null ? source.getSizeSD() : null;
        return sizeSD != null ? sizeSD : 0L;
    }

    /**
     * Sums estimateVideoSize over every video of every playlist in the ready feed, so a video
     * listed in two playlists is counted twice, and cached videos, including all of the downloads
     * playlist, add nothing. With no ready feed the total is 0.
     */
    private long sumVideoSizes() {
        long total = 0;
        // getReadyFeed may load the config and build the feed as a side effect.
        AppVideosFeed readyFeed = getReadyFeed();
        if (readyFeed == null) return total;

        Iterable<AppPlaylistFeed> feeds = readyFeed.getFeeds();
        if (feeds == null) return total;
        for (AppPlaylistFeed feed : feeds) {
            Iterator<Video> it = feed.getFeed().getShortFormVideos().iterator();
            while (it.hasNext()) total += estimateVideoSize(it.next());
        }
        return total;
    }

    private File findThumbnailFile(Video video) {
        String thumbnailKey = video.getThumbnailKey();
        // AccountStore supplies the candidate locations in order; the first that exists wins, and
        // null means no thumbnail is stored.
        Iterator<File> it = AccountStore.INSTANCE.getThumbnailFiles(context, thumbnailKey).iterator();
        while (it.hasNext()) {
            File next = it.next();
            if (next.exists()) return next;
        }
        return null;
    }

    /**
     * Returns null when there is no config or no configured language has the given code; otherwise
     * one entry per playlist that got a feed, with the downloads playlist first when any video is
     * stored.
     */
    private AppVideosFeed buildFeedForLanguage(String languageCode) {
        AppLanguageModel next;
        AppConfigModel config = getConfig();
        Iterable<AppLanguageModel> languages = config != null ? config.getLanguages() : null;

        AppLanguageModel appLanguageModel = null;
        if (languages != null) {
            Iterator<AppLanguageModel> it = languages.iterator();
            // Finds the first language whose code equals languageCode. next is reset to null each round, so
            // running out of items leaves no match.
            while (true) {
                next = null;
                if (!it.hasNext()) {
                    break;
                }
                next = it.next();
                if (Intrinsics.areEqual(next.getCode(), languageCode)) {
                    break;
                }
            }

            appLanguageModel = next;
        }

        if (appLanguageModel != null) {
            // A LinkedHashMap keeps the playlists in their configured order, and they are keyed by
            // Playlist, so the lookups below rely on Playlist equality.
            Map<Playlist, VideosFeedApiModel> feedsByPlaylist = new LinkedHashMap<>();
            for (Playlist playlist : appLanguageModel.getPlaylists()) {
                // The feed saved by setLanguageFeed is reused for each playlist when its language
                // matches; otherwise the bundled base feed for the language is read, once per
                // playlist.
                VideosFeedApiModel feedModel = Prefs.Companion.getInstance().getSelectedFeed();
                String language = feedModel != null ? feedModel.getLanguage() : null;
                if (!Intrinsics.areEqual(language, languageCode)) {
                    feedModel = loadBaseFeed(playlist.getId(), languageCode);
                }
                feedsByPlaylist.put(playlist, feedModel);
            }

            // Playlists whose feed is null, for example because the bundled file is missing or
            // fails to parse, are dropped here.
            List<Playlist> selectedPlaylists = new ArrayList<>();
            for (Playlist playlist : appLanguageModel.getPlaylists()) {
                if (feedsByPlaylist.get(playlist) != null) {
                    selectedPlaylists.add(playlist);
                }
            }

            List<AppPlaylistFeed> playlistFeeds = new ArrayList<>(selectedPlaylists.size());
            for (Playlist playlist : selectedPlaylists) {
                VideosFeedApiModel feedModel = feedsByPlaylist.get(playlist);
                // Cannot fail: only playlists with a non-null feed reached this list.
                Intrinsics.checkNotNull(feedModel);
                playlistFeeds.add(new AppPlaylistFeed(playlist, feedModel));
            }

            AppPlaylistFeed playlistFeed = this.buildDownloadsFeed(playlistFeeds, appLanguageModel.getCode());
            String code = appLanguageModel.getCode();
            List<AppPlaylistFeed> finalList = playlistFeeds;
            // When buildDownloadsFeed yields a feed, it is put in front of the playlist feeds.
            if (playlistFeed != null) {
                finalList = CollectionsKt.plus(CollectionsKt.listOf(playlistFeed), playlistFeeds);
            }

            return new AppVideosFeed(code, finalList);
        }
        return null;
    }

    // The bundled feed file is chosen by language only.
    private VideosFeedApiModel loadBaseFeed(String playlistId, String language) {
        BufferedReader bufferedReader = null;
        VideosFeedApiModel videosFeedApiModel = null;
        try {
            // For language "en" this opens "base_feed_en.json" from the app assets.
            String fileName = String.format("base_feed_%s.json", language);

            bufferedReader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)));
            videosFeedApiModel = new Gson().fromJson(bufferedReader, VideosFeedApiModel.class);
        } catch (com.google.gson.JsonParseException parseException) {
            FirebaseCrashlytics.getInstance().recordException(parseException);
        } catch (java.io.IOException ioException) {
            FirebaseCrashlytics.getInstance().recordException(ioException);
        } finally {
            // The reader is closed in every outcome, and a failure to close is dropped.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {
                }
            }
        }

        return videosFeedApiModel;
    }

    /**
     * Free bytes on the storage root: block size times available blocks, for example 4096 × 1000 =
     * 4,096,000.
     */
    private long getFreeSpace() {
        StatFs statFs = new StatFs(AccountStore.INSTANCE.getStorageRoot(context).getPath());
        return statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
    }

    private File findVideoFile(Video video) {
        String videoKey = video.getVideoKey();
        // Candidates are checked in AccountStore's order; the first that exists is returned.
        Iterator<File> it = AccountStore.INSTANCE.getVideoFiles(context, videoKey).iterator();

        while (it.hasNext()) {
            File next = it.next();
            boolean exists = false;

            try {
                // An exception from exists(), such as a SecurityException, counts as absent and
                // the search moves on.
                exists = next.exists();
            } catch (Exception ignored) {
                // ignore
            }

            if (exists) {
                return next;
            }
        }

        return null;
    }

    @Override
    public DiskSpace getDiskSpace() {
        // Pairs free space with the estimated bytes still needed for videos not yet cached.
        return new DiskSpace(getFreeSpace(), sumVideoSizes());
    }

    @Override
    public String getUserId() {
        return Prefs.Companion.getInstance().getUserId();
    }

    @Override
    public boolean deleteVideo(Video video) {
        // Returns true when no exception is thrown, even if a file was missing or delete()
        // returned false.
        try {
            File videoFile = findVideoFile(video);
            if (videoFile != null && videoFile.exists()) videoFile.delete();

            File thumbnailFile = findThumbnailFile(video);
            if (thumbnailFile != null && thumbnailFile.exists()) thumbnailFile.delete();

            // The cached feed in Prefs is cleared on both paths, so a later read cannot serve a
            // feed that still lists the deleted file.
            Prefs.Companion.getInstance().setCachedFeed(null);
            return true;

        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            exception.printStackTrace();

            Prefs.Companion.getInstance().setCachedFeed(null);
            return false;
        }
    }

    @Override
    public void markSynced() {
        Prefs.Companion.getInstance().setSyncTime(new Date().getTime());
    }

    @Override
    public boolean isVideoCached(Video video) {
        // True when any candidate file for the video exists; the path itself comes from
        // getVideoPath.
        return findVideoFile(video) != null;
    }

    @Override
    public boolean hasCompletedSetup() {
        return Prefs.Companion.getInstance().isSetupComplete();
    }

    @Override
    public void generateSessionId() {
        sessionId = UUID.randomUUID().toString();
    }

    @Override
    public void handleStateChange(int state) {
        // State 2 clears the ad state and state 0 resets pending state; any other value does
        // nothing.
        if (state == 2) {
            Prefs.Companion.getInstance().clearAdState();
        } else if (state == 0) {
            Prefs.Companion.getInstance().resetPendingState();
        }
    }

    @Override
    public void generateThumbnail(Video video) {
        String videoKey = video.getVideoKey();

        // Same first-existing-file search as findVideoFile, but without catching exceptions from
        // exists(); without a file nothing is done.
        Iterator<File> it = AccountStore.INSTANCE.getVideoFiles(context, videoKey).iterator();
        File videoFile = null;
        while (it.hasNext()) {
            File next = it.next();
            if (next.exists()) {
                videoFile = next;
                break;
            }
        }

        if (videoFile != null) {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(videoFile.getAbsolutePath());
                // Takes the nearest sync frame to time 0. If no frame can be decoded, no thumbnail
                // is written.
                Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (bitmap != null) {
                    // The frame is written to AccountStore's thumbnail file for the video's
                    // thumbnail key, which findThumbnailFile can then find.
                    AccountStore.INSTANCE.saveBitmap(bitmap, AccountStore.INSTANCE.getThumbnailFile(context, video.getThumbnailKey()));
                    Log.e("LocalRepository", videoKey + " thumbnail generated");
                }
            } catch (Exception exception) {
                FirebaseCrashlytics.getInstance().recordException(exception);
                exception.printStackTrace();
            } finally {
                try {
                    // release() runs in every outcome so the retriever's native resources are
                    // freed.
                    mediaMetadataRetriever.release();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    @Override
    public void setLaunchTime(long time) {
        launchTime = time;
    }

    /**
     * State 0 always allows ads, state 2 allows them unless ads are disabled in Prefs, and any
     * other state refuses: isAdAllowed(1) is false.
     */
    @Override
    public boolean isAdAllowed(int state) {
        boolean allowed = true;
        if (state != 0) {
            allowed = state == 2 && !Prefs.Companion.getInstance().isAdsDisabled();
        }
        return allowed;
    }

    @Override
    public String getVideoPath(Video video) {
        File file = findVideoFile(video);
        return file != null ? file.getAbsolutePath() : null;
    }

    @Override
    public void saveConfig(AppConfigModel appConfigModel) {
        Prefs.Companion.getInstance().saveConfig(appConfigModel);
    }

    @Override
    public boolean isCacheEmpty() {
        // Starts as empty; once an existing directory with at least one entry is found, the flag
        // turns false and the check is skipped for the remaining directories.
        boolean isEmpty = true;

        Iterator<File> it = AccountStore.INSTANCE.getCacheDirectories(context).iterator();
        while (it.hasNext()) {
            File file = it.next();
            if (isEmpty) {
                if (!file.exists()) continue;
                File[] listFiles = file.listFiles();
                // listFiles() returns null when the path is not a readable directory, and that
                // counts as empty.
                boolean empty = listFiles == null || listFiles.length == 0;
                if (empty) continue;
            }
            isEmpty = false;
        }
        return isEmpty;
    }

    @Override
    public boolean hasThumbnail(Video video) {
        return findThumbnailFile(video) != null;
    }

    @Override
    public String getThumbnailUri(Video video) {
        File file = findThumbnailFile(video);
        return file != null ? "file://" + file.getAbsolutePath() : null;
    }

    @Override
    public void setLanguageFeed(AppLanguageModel appLanguageModel, AppVideosFeed feed) {
        // Order matters: the selected feed and the language are stored before the rebuild, so
        // buildFeedForLanguage finds the selected feed with a matching language and reuses it.
        synchronized (lock) {
            Prefs prefs = Prefs.Companion.getInstance();
            // Only the first playlist's feed is stored as the selected feed; an empty feed list
            // stores null.
            AppPlaylistFeed playlistFeed = CollectionsKt.firstOrNull(feed.getFeeds());
            VideosFeedApiModel feedModel = playlistFeed != null ? playlistFeed.getFeed() : null;
            prefs.setSelectedFeed(feedModel);
            setLanguage(appLanguageModel.getCode());

            String language = getLanguage();
            AppVideosFeed langFeed = buildFeedForLanguage(language != null ? language : "");

            String currentLanguage = getLanguage();
            // The freshly built feed replaces cachedFeed only when hasLanguage accepts it for the
            // now current language; otherwise the previous cachedFeed stays.
            if (PlaylistExtensionsKt.hasLanguage(langFeed, currentLanguage != null ? currentLanguage : "")) {
                cachedFeed = langFeed;
            }
        }
    }

    @Override
    public boolean isTimeBasedAds() {
        AppConfigModel config = getConfig();
        if (config != null) {
            AdsConfigModel adsConfigModel = config.getAdsConfig();
            if (adsConfigModel != null) {
                Boolean timeBased = adsConfigModel.getTimeBased();
                // Only an explicit true counts; a null flag, ads config or config gives false.
                return Intrinsics.areEqual(timeBased, true);
            }
        }
        return false;
    }

    @Override
    public int getAdSequence() {
        return adSequence;
    }

    @Override
    public int getDefaultSequence() {
        // Matches the initial value of adSequence.
        return 1;
    }

    @Override
    public void setAdSequence(int sequence) {
        adSequence = sequence;
    }

    @Override
    public long getLaunchTime() {
        return launchTime;
    }

    @Override
    public void setLanguage(String language) {
        Prefs.Companion.getInstance().setLanguagePref(language);
    }

    @Override
    public int getAdImpressionCount() {
        return adImpressionCount;
    }

    @Override
    public long getStoredBytes() {
        return Prefs.Companion.getInstance().getStoredBytes();
    }

    @Override
    public AppVideosFeed getVideosFeed() {
        // Rebuilds the feed on every call, then returns cachedFeed, which is the previous feed
        // (possibly null) when the new one is rejected.
        AppVideosFeed cachedFeedInstance;

        synchronized (lock) {
            String language = getLanguage();
            AppVideosFeed langFeed = buildFeedForLanguage(language != null ? language : "");

            String currentLanguage = getLanguage();
            if (PlaylistExtensionsKt.hasLanguage(langFeed, currentLanguage != null ? currentLanguage : "")) {
                cachedFeed = langFeed;
            }

            cachedFeedInstance = cachedFeed;
        }
        return cachedFeedInstance;
    }

    @Override
    public boolean hasSubscription() {
        return Prefs.Companion.getInstance().hasSubscriptionFlag();
    }

    @Override
    public AppConfigModel getConfig() {
        return Prefs.Companion.getInstance().getAppConfig();
    }

    /**
     * Resolves the ad frequency in three steps: the per-country entry of the TV or mobile map,
     * then the default frequency, then 120 when ads are time based and 1 otherwise. For example, a
     * mobile map {DE=3} with country code DE gives 3; a missing entry with default 5 gives 5; with
     * neither and timeBased true the result is 120.
     */
    @Override
    public int getAdFrequency() {
        Map<String, Integer> frequencyMap = null;
        AppConfigModel config = getConfig();

        if (LooLooApplication.Companion.isTelevision()) {
            if (config != null) {
                AdsConfigModel adsConfigModel = config.getAdsConfig();
                if (adsConfigModel != null) {
                    frequencyMap = adsConfigModel.getTvFrequency();
                }
            }
        } else {
            if (config != null) {
                AdsConfigModel adsConfigModel = config.getAdsConfig();
                if (adsConfigModel != null) {
                    frequencyMap = adsConfigModel.getMobileFrequency();
                }
            }
        }

        Integer freqForCountry = null;
        if (frequencyMap != null) {
            // The country code from Prefs is the lookup key; a null code or a missing key gives
            // null and falls through to the default.
            freqForCountry = frequencyMap.get(Prefs.Companion.getInstance().getCountryCode());
        }
        if (freqForCountry != null) {
            return freqForCountry;
        }

        Integer defaultFrequency = null;
        if (config != null) {
            AdsConfigModel adsConfigModel = config.getAdsConfig();
            if (adsConfigModel != null) {
                defaultFrequency = adsConfigModel.getDefaultFrequency();
            }
        }

        if (defaultFrequency != null) {
            return defaultFrequency;
        }

        boolean isTimeBased = false;
        if (config != null) {
            AdsConfigModel adsConfigModel = config.getAdsConfig();
            Boolean timeBased = adsConfigModel != null ? adsConfigModel.getTimeBased() : null;
            isTimeBased = Intrinsics.areEqual(timeBased, true);
        }

        return isTimeBased ? 120 : 1;
    }

    @Override
    public void refreshFeed() {
        synchronized (lock) {
            // The flag is set before getReadyFeed is called here, so that call does not come back
            // into refreshFeed; the lock is reentrant for the same thread.
            videosLoaded = true;
            // The feed is rebuilt only when the ready feed does not already match the current
            // language.
            boolean hasLang = PlaylistExtensionsKt.hasLanguage(getReadyFeed(), getLanguage());
            if (!hasLang) {
                String language = getLanguage();
                AppVideosFeed langFeed = buildFeedForLanguage(language != null ? language : "");

                String currentLanguage = getLanguage();
                if (PlaylistExtensionsKt.hasLanguage(langFeed, currentLanguage != null ? currentLanguage : "")) {
                    cachedFeed = langFeed;
                }
            }
        }
    }

    @Override
    public void setAdImpressionCount(int count) {
        adImpressionCount = count;
    }

    /**
     * Lazily loads the config and then the feed, each only while its flag is false, and returns
     * cachedFeed only when it matches the current language, otherwise null.
     */
    @Override
    public AppVideosFeed getReadyFeed() {
        Log.e("LocalRepository", "Config: " + configLoaded + "  Videos: " + videosLoaded);

        // The config is loaded first because buildFeedForLanguage reads the language list from it.
        if (!configLoaded) loadConfig();
        if (!videosLoaded) refreshFeed();

        Log.e("LocalRepository", "Config: " + configLoaded + "  Videos: " + videosLoaded);

        AppVideosFeed feed = cachedFeed;
        String language = getLanguage();
        return PlaylistExtensionsKt.hasLanguage(feed, language != null ? language : "") ? feed : null;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public boolean hasCachedBytes() {
        return Prefs.Companion.getInstance().getCachedBytes() > 0;
    }

    @Override
    public void startCacheCleanup() {
        try {
            Intent serviceIntent = new Intent(context, CacheCleanupService.class);
            // Any exception from startService, such as a refusal to start a service from the
            // background, is dropped, and no cleanup runs.
            context.startService(serviceIntent);
        } catch (Exception ignored) {
            // ignore
        }
    }

    @Override
    public void setNotificationsEnabled(boolean enabled) {
        Prefs.Companion.getInstance().setNotificationsEnabled(enabled);
    }

    @Override
    public void setPrivacyAccepted(boolean enabled) {
        Prefs.Companion.getInstance().setPrivacyAccepted(enabled);
    }

    @Override
    public void setLastSyncTime() {
        Prefs.Companion.getInstance().setLastSyncTime(new Date().getTime());
    }

    @Override
    public boolean isOfflineMode() {
        return Prefs.Companion.getInstance().isOfflineModeEnabled();
    }

    @Override
    public void setSoundEnabled(boolean enabled) {
        Prefs.Companion.getInstance().setSoundEnabled(enabled);
    }

    @Override
    public void setDebugMode(boolean enabled) {
        Prefs.Companion.getInstance().setDebugMode(enabled);
    }

    @Override
    public void clearCache() {
        // Deletes the direct entries of each cache directory and then the directory itself; every
        // failure is ignored.
        Iterator<File> it = AccountStore.INSTANCE.getCacheDirectories(context).iterator();
        while (it.hasNext()) {
            File next = it.next();
            File[] listFiles = next.listFiles();
            if (listFiles != null) {
                for (File file : listFiles) {
                    try {
                        file.delete();
                    } catch (Exception ignored) {
                        // ignore
                    }
                }
            }
            try {
                next.delete();
            } catch (Exception ignored) {
                // ignore
            }
        }
        // The cached feed in Prefs is cleared after the files go, so it does not keep listing
        // deleted videos.
        Prefs.Companion.getInstance().setCachedFeed(null);
    }

    @Override
    public boolean isFirstLaunch() {
        return Prefs.Companion.getInstance().isFirstLaunch();
    }

    @Override
    public void setAdsShown(boolean shown) {
        Prefs.Companion.getInstance().setAdsShown(shown);
    }

    @Override
    public void loadConfig() {
        // Set before trying, so a missing or unparsable bundled config is not retried until
        // release clears the flag.
        configLoaded = true;
        // The bundled config is only a fallback: a config already saved in Prefs is kept as is.
        if (getConfig() == null) {
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new InputStreamReader(context.getAssets().open("base_config.json")));
                SingleConfigApiModel configApiModel = new Gson().fromJson(bufferedReader, SingleConfigApiModel.class);

                // The parsed asset model is converted to an AppConfigModel and saved, so getConfig
                // returns it from then on.
                AppConfigModel config = configApiModel != null ? AppConfigModelKt.toAppConfigModel(configApiModel) : null;
                if (config != null) saveConfig(config);
            } catch (com.google.gson.JsonParseException parseException) {
                FirebaseCrashlytics.getInstance().recordException(parseException);
            } catch (IOException ioException) {
                FirebaseCrashlytics.getInstance().recordException(ioException);
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    @Override
    public String getLanguage() {
        return Prefs.Companion.getInstance().getLanguagePref();
    }

    @Override
    public boolean hasAdFrequency() {
        // A first launch always answers true; later the answer is only whether the platform's
        // frequency map has an entry for the country code, so a default frequency alone gives
        // false.
        if (isFirstLaunch()) return true;

        Map<String, Integer> frequencyMap = null;
        AppConfigModel config = getConfig();
        if (LooLooApplication.Companion.isTelevision()) {
            if (config != null) {
                AdsConfigModel adsConfigModel = config.getAdsConfig();
                if (adsConfigModel != null) frequencyMap = adsConfigModel.getTvFrequency();
            }
        } else {
            if (config != null) {
                AdsConfigModel adsConfigModel = config.getAdsConfig();
                if (adsConfigModel != null) frequencyMap = adsConfigModel.getMobileFrequency();
            }
        }

        Integer frequency = frequencyMap != null
                ? frequencyMap.get(Prefs.Companion.getInstance().getCountryCode())
                : null;
        return frequency != null;
    }

    @Override
    public void setUserId(String id) {
        Prefs.Companion.getInstance().setUserId(id);
    }

    @Override
    public boolean isDarkMode() {
        return Prefs.Companion.getInstance().isDarkModeEnabled();
    }

    @Override
    public boolean isMuted() {
        return Prefs.Companion.getInstance().isMuted();
    }

    @Override
    public void setAutoplay(boolean enabled) {
        Prefs.Companion.getInstance().setAutoplay(enabled);
    }

    @Override
    public void release() {
        // Clearing the feed and the config flag together makes the next getReadyFeed reload both;
        // clearVideos takes the same lock again, which is allowed for the same thread.
        synchronized (lock) {
            clearVideos();
            configLoaded = false;
        }
    }

    @Override
    public void clearUserData() {
        // Prefs is cleared first, so the reload after release finds no saved config and falls back
        // to the bundled one.
        Prefs.Companion.getInstance().clear();
        release();
    }

    @Override
    public void clearVideos() {
        synchronized (lock) {
            // Dropping the feed and its flag makes the next getReadyFeed rebuild it.
            cachedFeed = null;
            videosLoaded = false;
        }
    }

    /**
     * The downloads playlist (id "-1") of the ready feed, alone; no playlist when nothing is stored.
     */
    @Override
    public AppVideosFeed getSavedVideos() {
        AppVideosFeed feed = getReadyFeed();
        List<AppPlaylistFeed> saved = new ArrayList<>();
        if (feed != null && feed.getFeeds() != null) {
            for (AppPlaylistFeed playlistFeed : feed.getFeeds()) {
                // For a ready feed [downloads, A, B] this keeps only the downloads entry; without
                // a ready feed the result has no playlists, and its language is whatever Prefs
                // holds, possibly null.
                if (Intrinsics.areEqual(playlistFeed.getPlaylist().getId(), "-1")) saved.add(playlistFeed);
            }
        }
        return new AppVideosFeed(getLanguage(), saved);
    }

    @Override
    public boolean isLanguageSet() {
        // Any stored language, even an empty string, counts as set; only null means not set.
        return getLanguage() != null;
    }

    @Override
    public boolean isRegistered() {
        return getUserId() != null;
    }

    @Override
    public boolean isOnline() {
        return app.ui.DpConverter.isOnline(context);
    }

    @Override
    public boolean isSubscriptionActive(int accountStatus) {
        // True only for the exact subscribed status value; every other status is false.
        return accountStatus == AccountStore.STATUS_SUBSCRIBED;
    }

    @Override
    public boolean isPlaybackAllowed() {
        // Playback permission is the stored mobile-data setting from Prefs.
        return Prefs.Companion.getInstance().isMobileDataAllowed();
    }

    @Override
    public void setMobileDataAllowed(boolean allow) {
        Prefs.Companion.getInstance().setMobileDataAllowed(allow);
    }

    @Override
    public void setRetryCount(int count) {
        Prefs.Companion.getInstance().setRetryCount(count);
    }

    @Override
    public String getAdvertisingId() {
        return Prefs.Companion.getInstance().getAdvertisingId();
    }

    @Override
    public boolean isLimitAdTracking() {
        return Prefs.Companion.getInstance().isLimitAdTracking();
    }

    @Override
    public long getLastFetchTime() {
        return Prefs.Companion.getInstance().getLastFetchTime();
    }

    @Override
    public boolean shouldShowAds() {
        // Ads are stored as a disabled flag, so this and setAdsEnabled invert it in both
        // directions.
        return !Prefs.Companion.getInstance().isAdsDisabled();
    }

    @Override
    public void setAdsEnabled(boolean enabled) {
        Prefs.Companion.getInstance().setAdsDisabled(!enabled);
    }

    @Override
    public int getAdCount() {
        return Prefs.Companion.getInstance().getAdCount();
    }

    @Override
    public void setAdCount(int count) {
        Prefs.Companion.getInstance().setAdCount(count);
    }

    @Override
    public void setRemainingTime(int seconds) {
        Prefs.Companion.getInstance().setRemainingTime(seconds);
    }

    @Override
    public long getTimerEndTime() {
        return Prefs.Companion.getInstance().getTimerEndTime();
    }

    @Override
    public void setTimerEndTime(long time) {
        Prefs.Companion.getInstance().setTimerEndTime(time);
    }

    @Override
    public void setAdTimerActive(boolean active) {
        Prefs.Companion.getInstance().setAdTimerActive(active);
    }

    @Override
    public void setAdPlaying(boolean playing) {
        Prefs.Companion.getInstance().setAdPlaying(playing);
    }

    @Override
    public void resetState() {
        // Same action as handleStateChange with state 2.
        Prefs.Companion.getInstance().clearAdState();
    }

    @Override
    public boolean isLockDisabled() {
        return Prefs.Companion.getInstance().isLockDisabled();
    }

    @Override
    public boolean isScreenLocked() {
        return Prefs.Companion.getInstance().isScreenLocked();
    }

    @Override
    public String getBackupVideoId() {
        return Prefs.Companion.getInstance().getBackupVideoId();
    }

    @Override
    public void setBackupVideoId(String id) {
        Prefs.Companion.getInstance().setBackupVideoId(id);
    }

    @Override
    public void setLastVideoId(String id) {
        Prefs.Companion.getInstance().setLastVideoId(id);
    }
}
