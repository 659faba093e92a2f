/*
 * Serves as the app's single entry point for video feeds, configuration, language choice,
 * subscriptions, ads and offline caching, combining a remote source with a local store. Network
 * results are written into the local store first, and callers then read back from the store, so a
 * failed or empty fetch leaves the last saved data in use. Ad decisions follow a counter or a
 * timer kept in the local store. resetAdTimer, updateAdTimer and incrementAdCount move that state
 * forward, and shouldShowAd reads it. Placement and VAST lookups find the playlist that holds a
 * video in the current feed, then pick a device-specific field using the television check and
 * FeatureFlags.
 */
package app.data;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import app.storage.AccountStore;
import app.storage.DownloadTracker;

import kotlin.text.StringsKt;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.syvonix.loolookids.LooLooApplication;
import net.syvonix.loolookids.model.AppPlaylistFeed;
import net.syvonix.loolookids.model.AppVideosFeed;
import net.syvonix.loolookids.model.DiskSpace;
import net.syvonix.loolookids.model.MonetizationType;
import net.syvonix.loolookids.model.SubscriptionsIDModel;
import net.syvonix.loolookids.model.Video;
import net.syvonix.loolookids.model.VideoItem;
import net.syvonix.loolookids.model.config.AdsPlacementModel;
import net.syvonix.loolookids.model.config.AdsVastTags;
import net.syvonix.loolookids.model.config.AppConfigModel;
import net.syvonix.loolookids.model.config.AppLanguageModel;
import net.syvonix.loolookids.model.config.CdnModel;
import net.syvonix.loolookids.model.config.Playlist;
import net.syvonix.loolookids.model.config.SubscriptionAndroid;
import net.syvonix.loolookids.model.config.SubscriptionModel;
import net.syvonix.loolookids.model.config.UIAdConfig;

import kotlin.collections.CollectionsKt;

import app.ui.FeatureFlags;
import app.ui.PlaylistExtensionsKt;

/**
 * Keeps no state of its own apart from the two sources, so every answer comes from the local
 * store, the remote source or the global AccountStore, FeatureFlags and application companion.
 */
public final class VideoRepositoryImpl implements VideoRepository {

    private final RemoteDataSource remote;
    private final LocalDataSource local;

    public VideoRepositoryImpl(RemoteDataSource remote, LocalDataSource local) {
        this.remote = remote;
        this.local = local;
    }

    @Override
    public void release() {
        local.release();
    }
    @Override
    public void setAccountId(String id) {
        local.setUserId(id);
    }
    @Override
    public AppConfigModel getAppConfig() {
        return local.getConfig();
    }
    @Override
    public void clearUserData() {
        local.clearUserData();
    }

    @Override
    public AppVideosFeed loadVideos(AppLanguageModel selectedLanguage) {
        AppVideosFeed data = remote.fetchVideos(selectedLanguage);
        if (!data.isEmpty()) {
             local.setLanguageFeed(selectedLanguage, data);
        }
        return local.getReadyFeed();
    }
    @Override
    public AppConfigModel loadConfig() {
        AppConfigModel config = remote.fetchConfig();
        if (config != null) {
            local.saveConfig(config);
        }
        return local.getConfig();
    }

    @Override
    public AppVideosFeed getFeed() {
        return local.getReadyFeed();
    }

    @Override
    public void fetchRemoteConfig() {
        remote.fetchRemoteConfig();
    }
    @Override
    public UIAdConfig getUiAdConfig() {
        // Builds the ad settings the UI needs from three stored values: time-based mode, the
        // default sequence and the ad frequency.
        return new UIAdConfig(
                local.isTimeBasedAds(),
                local.getDefaultSequence(),
                local.getAdFrequency()
        );
    }

    @Override
    public void updateAdTimer(boolean isCTV, boolean fullyWatched) {
        if (isCTV && (LooLooApplication.Companion.isTelevision() || !fullyWatched)) {
            local.setRemainingTime(local.getAdCount() + local.getAdFrequency() - 1);
        } else {
            local.setRemainingTime(local.getAdCount() + local.getAdFrequency());
        }
        // The frequency is read as seconds and turned into milliseconds for the deadline. A
        // frequency of 30 puts the end time 30000 ms after now.
        local.setTimerEndTime(new Date().getTime() + (local.getAdFrequency() * 1000));
    }
    @Override
    public void setMobileDataAllowed(boolean allow) {
        local.setMobileDataAllowed(allow);
    }

    @Override
    public void setRetryCount(int count) {
        local.setRetryCount(count);
    }

    @Override
    public String getAdTagUrl(Video video) {
        AppVideosFeed feed = getFeed();
        AppPlaylistFeed appPlaylist = null;
        if (feed != null) {
            appPlaylist = PlaylistExtensionsKt.findPlaylistContaining(feed, video);
        }
        AdsPlacementModel adsPlacement = null;
        if (appPlaylist != null) {
            Playlist playlist = appPlaylist.getPlaylist();
            adsPlacement = playlist != null ? playlist.getAdsPlacement() : null;
        }
        // The feature flag picks the Fire TV field when disabled and the Android TV field when
        // enabled. A missing playlist, placement model or field, or a null result from toIntOrNull, all
        // give placement 0.
        Integer placement;
        // For example, a placement string "123" becomes 123, while "abc" fails toIntOrNull and
        // becomes 0.
        if (FeatureFlags.INSTANCE.isDisabled()) {
            if (adsPlacement != null) {
                String fireTVPlacement = adsPlacement.getFireTV();
                if (fireTVPlacement != null) {
                    placement = StringsKt.toIntOrNull(fireTVPlacement);
                    if (placement == null) {
                        placement = 0;
                    }
                } else {
                    placement = 0;
                }
            } else {
                placement = 0;
            }
        } else {
            if (adsPlacement != null) {
                String androidTVPlacement = adsPlacement.getAndroidTV();
                if (androidTVPlacement != null) {
                    placement = StringsKt.toIntOrNull(androidTVPlacement);
                    if (placement == null) {
                        placement = 0;
                    }
                } else {
                    placement = 0;
                }
            } else {
                placement = 0;
            }
        }
        // The advertising id is concatenated as-is into the query string. A null id would appear
        // as the text "null".
        String advID = local.getAdvertisingId();
        return "https://ads.superawesome.tv/v2/ad/" + placement + "?vast=true&tfcd=1&device=connectedTV&show=TraLaLa&bundle=com.example.tralala&ppid=" + advID;
    }

    @Override
    public String getVastTagUrlOrEmpty(Video video) {
        String url = getVastTagUrl(video);
        return url == null ? "" : url;
    }

    @Override
    public String getVastTagUrl(Video video) {
        AppVideosFeed feed = getFeed();
        AdsVastTags adsVastTags = null;
        if (feed != null) {
            AppPlaylistFeed appPlaylist = PlaylistExtensionsKt.findPlaylistContaining(feed, video);
            Playlist playlist = appPlaylist != null ? appPlaylist.getPlaylist() : null;
            if (playlist != null) {
                adsVastTags = playlist.getAdsVastTags();
            }
        }
        String ppid = "&ppid=" + local.getAdvertisingId();
        String tag = null;
        // Here the flag chooses between the getAndroidMobile and getFireMobile tag fields. The
        // meaning of the flag is the reverse of the flag check in getAdTagUrl.
        if (FeatureFlags.INSTANCE.isEnabled()) {
            if (adsVastTags != null) {
                tag = adsVastTags.getAndroidMobile();
            }
        } else if (adsVastTags != null) {
            tag = adsVastTags.getFireMobile();
        }
        return tag == null ? null : tag + ppid;
    }

    @Override
    public boolean isLimitAdTracking() {
        return local.isLimitAdTracking();
    }

    @Override
    public boolean isOnline() {
        return local.isOnline();
    }

    @Override
    public boolean isFirstLaunch() {
        return local.isFirstLaunch();
    }
    @Override
    public int getAdPlacementId(Playlist playlist) {
        Integer placement = 0;
        AdsPlacementModel model = null;
        if (playlist != null) {
            model = playlist.getAdsPlacement();
        }
        if (LooLooApplication.Companion.isTelevision() && FeatureFlags.INSTANCE.isDisabled()) {
            if (model == null) {
                placement = 0;
            } else {
                String fireTVPlacement = model.getFireTV();
                placement = 0;
                if (fireTVPlacement != null) {
                    placement = StringsKt.toIntOrNull(fireTVPlacement);
                    if (placement == null) {
                        placement = 0;
                    }
                }
            }
        } else  if (LooLooApplication.Companion.isTelevision()) {
            if (model == null) {
                placement = 0;
            } else {
                String androidTVPlacement = model.getAndroidTV();
                placement = 0;
                if (androidTVPlacement != null) {
                    placement = StringsKt.toIntOrNull(androidTVPlacement);
                    if (placement == null) {
                        placement = 0;
                    }
                }
            }
        } else {
            if (model == null) {
                placement = 0;
            } else {
                String androidMobilePlacement = model.getAndroidMobile();
                placement = 0;
                if (androidMobilePlacement != null) {
                    placement = StringsKt.toIntOrNull(androidMobilePlacement);
                    if (placement == null) {
                        placement = 0;
                    }
                }
            }
        }
        return placement;
    }

    @Override
    public void clearCache() {
        local.clearCache();
    }
    @Override
    public void clearVideos() {
        local.clearVideos();
    }
    @Override
    public boolean isFeedExpired() {
        // No stored time yet: clear the videos and report true
        if (local.getLastFetchTime() == 0) {
            local.clearVideos();
            return true;
        }
        // 604,800,000 ms. A last fetch eight days ago gives a difference above this, so the feed
        // counts as expired, while six days does not.
        long week = 7 * 24 * 60 * 60 * 1000L;
        return new Date().getTime() - local.getLastFetchTime() > week;
    }

    @Override
    public AppVideosFeed getSavedVideos() {
        return local.getSavedVideos();
    }

    @Override
    public boolean isMonetized() {
        return (isSubscribed() || shouldShowAds());
    }

    @Override
    public void syncAds() {
        if (!LooLooApplication.Companion.isTelevision() && isPlaybackAllowed()) {
            if (isSubscribed()) {
                remote.syncAds();
            }
        }
    }
    @Override
    public void setAdsEnabled(boolean enable) {
        local.setAdsEnabled(enable);
    }
    @Override
    public boolean shouldShowAd() {
        boolean shouldShow = false;
        if (shouldShowAds()) {
            if (local.isTimeBasedAds()) {
                shouldShow = new Date().getTime() > local.getTimerEndTime();
            } else {
                shouldShow = local.getAdCount() >= local.getAdFrequency();
            }
        }
        return shouldShow;
    }

    @Override
    public void incrementAdCount() {
        local.setAdCount(local.getAdCount() + 1);
    }
    @Override
    public void resetSession() {
        // Television devices keep their current session id, and only other devices get a new one
        // here.
        if (!LooLooApplication.Companion.isTelevision()) {
            local.generateSessionId();
        }
    }
    @Override
    public void setAutoPlay(boolean enable) {
        local.setAutoplay(enable);
    }
    @Override
    public void setAdPlaying(boolean isPlaying) {
        local.setAdPlaying(isPlaying);
    }
    @Override
    public void setSelectedLanguage(AppLanguageModel language) {
        // A null language stores a null code, which clears the stored choice.
        local.setLanguage(language != null ? language.getCode() : null);
    }

    @Override
    public DiskSpace getDiskSpace() {
        return local.getDiskSpace();
    }

    @Override
    public boolean isRegistered() {
        return local.isRegistered();
    }
    @Override
    public boolean isSubscribed() {
        // Reads the account status from the global AccountStore and lets the local store decide
        // whether that status counts as active.
        return local.isSubscriptionActive(AccountStore.INSTANCE.getAccount().getStatus());
    }
    @Override
    public boolean isConnected() {
        return local.isOnline();
    }
    @Override
    public void setAdsState(boolean enable) {
        local.setAdsShown(enable);
    }
    @Override
    public VideoItem toVideoItem(Video video) {
        String cacheImagePath = local.getThumbnailUri(video);
        String cacheVideoPath = local.getVideoPath(video);
        return new VideoItem(
                video.getIdentifier(),
                0,
                video.getTitle(),
                video.getThumbnailUrl(),
                cacheImagePath,
                video.getVideoStreamUrl(),
                cacheVideoPath
        );
    }

    @Override
    public boolean isInitialized() {
        return local.hasCompletedSetup();
    }
    @Override
    public void resetState() {
        local.resetState();
    }
    @Override
    public boolean isPlaybackAllowed() {
        // Both the local permission flag and an active subscription are required.
        return local.isPlaybackAllowed() && isSubscribed();
    }
    @Override
    public void setAdTimerActive(boolean enable) {
        // Enabling resets the counter and deadline first, so an activated timer never starts from
        // an old count or an expired end time.
        if (enable) {
            resetAdTimer();
        }
        local.setAdTimerActive(enable);
    }
    @Override
    public void resetAdTimer() {
        local.setAdCount(0);
        local.setRemainingTime(local.getDefaultSequence());
        local.setTimerEndTime(new Date().getTime() + (local.getAdFrequency() * 1000));
    }
    @Override
    public void refreshAdsState() {
        // Only non-television devices are switched into timed ads here. The switch also needs the
        // user to have no subscription or ads yet and to have chosen a language.
        if (!LooLooApplication.Companion.isTelevision()) {
            AppConfigModel config = getAppConfig();
            // Auto mode applies only when the config exists, has an ads config, and
            // mobileAutoEnable satisfies areEqual against TRUE.
            boolean autoMode = config != null &&
                    config.getAdsConfig() != null &&
                    Intrinsics.areEqual(config.getAdsConfig().getMobileAutoEnable(), Boolean.TRUE);
            if (autoMode && !isMonetized() && isLanguageSet()) {
                // Turns off the stored ads flag and starts the timer, which also resets the ad
                // counter through setAdTimerActive.
                setAdsEnabled(false);
                setAdTimerActive(true);
            }
        }
    }

    @Override
    public void refreshData() {
        local.refreshFeed();
    }
    @Override
    public String getStoredLanguageCode() {
        return local.getLanguage();
    }
    @Override
    public void cacheVideo(Video video) {
        // The download is wrapped in beginDownload and endDownload calls on the shared tracker.
        // The CDN token comes from the playlist that holds the video, or is an empty string when
        // none is found.
        if (!local.isVideoCached(video)) {
            DownloadTracker.Companion.getDownloader().beginDownload(video);
            AppVideosFeed feed = getFeed();
            String token = null;
            if (feed != null) {
                AppPlaylistFeed appPlaylist = PlaylistExtensionsKt.findPlaylistContaining(feed, video);
                Playlist playlist = appPlaylist != null ? appPlaylist.getPlaylist() : null;
                CdnModel cdnModel = playlist != null ? playlist.getCdn() : null;
                if (cdnModel != null) {
                    token = cdnModel.getToken();
                }
            }
            remote.downloadVideo(video, token != null ? token : "");
            DownloadTracker.Companion.getDownloader().endDownload(video);
        } else {
            Log.e("Repository", (video.getVideoKey() + " cached"));
        }
        // The thumbnail is checked on its own, so a video that is already cached can still get a
        // missing thumbnail generated.
        if (!local.hasThumbnail(video)) {
            local.generateThumbnail(video);
        } else {
            Log.e("Repository", (video.getVideoKey() + " thumbnail cached"));
        }
    }

    @Override
    public boolean isVideoStored(Video video) {
        return local.isVideoCached(video);
    }
    @Override
    public boolean isLanguageSet() {
        return local.isLanguageSet();
    }

    @Override
    public AppLanguageModel getSelectedLanguage() {
        AppConfigModel config = getAppConfig();
        String languageCode = local.getLanguage();
        List<AppLanguageModel> languages = config != null ? config.getLanguages() : null;
        if (languages == null || languages.isEmpty()) return null;
        if (languages != null && languages.size() == 1) {
            setSelectedLanguage(CollectionsKt.first(config.getLanguages()));
            return CollectionsKt.first(config.getLanguages());
        }
        // With no stored code, monetized users get the language whose default flag passes areEqual
        // against true. Everyone else gets the language matching the device locale.
        if (languageCode == null) {
            if (isMonetized()) {
                languageCode = null;
                if (config != null) {
                    for (AppLanguageModel language : config.getLanguages()) {
                        if (Intrinsics.areEqual(language.getDefault(), true)) {
                            languageCode = language.getCode();
                            break;
                        }
                    }
                }
            } else {
                String localeCode = Locale.getDefault().getLanguage();
                languageCode = null;
                if (config != null) {
                    for (AppLanguageModel language : config.getLanguages()) {
                        if (Intrinsics.areEqual(language.getCode(), localeCode)) {
                            languageCode = language.getCode();
                            break;
                        }
                    }
                }
            }
            // The chosen code is saved even when no language matched, in which case null is stored
            // and the method returns null.
            local.setLanguage(languageCode);
        }
        AppLanguageModel found = null;
        if (config != null) {
            // Resolves the final code back into a model. A stored code that is no longer in the
            // config gives null.
            for (AppLanguageModel language : config.getLanguages()) {
                if (Intrinsics.areEqual(language.getCode(), languageCode)) {
                    found = language;
                    break;
                }
            }
        }
        return found;
    }

    @Override
    public SubscriptionsIDModel getSubscriptionIds() {
        if (FeatureFlags.INSTANCE.isEnabled()) {
            AppLanguageModel language = getSelectedLanguage();
            SubscriptionAndroid android = language != null ? language.getSubscriptionAndroid() : null;
            String id = "";
            if (android == null || (id = android.getId()) == null) {
                id = "";
            }
            String subYearID = "";
            if (android == null || (subYearID = android.getYearlyPlanId()) == null) {
                subYearID = "";
            }
            String subMonthID = "";
            if (android != null && (subMonthID = android.getMonthlyPlanId()) == null) {
                subMonthID = "";
            }
            return new SubscriptionsIDModel(id, subYearID, subMonthID);
        }
        AppLanguageModel language = getSelectedLanguage();
        List<SubscriptionModel> subscriptions = language != null ? language.getSubscriptions() : null;
        String monthId = null;
        if (subscriptions != null) {
            SubscriptionModel monthly = null;
            Iterator<SubscriptionModel> iterator = subscriptions.iterator();
            // Stops at the first subscription typed "month". Later entries of that type are
            // ignored.
            while (true) {
                if (!iterator.hasNext()) {
                    monthly = null;
                    break;
                }
                SubscriptionModel n = iterator.next();
                if (Intrinsics.areEqual(n.getSubscriptionType(), "month")) {
                    monthly = n;
                    break;
                }
            }
            if (monthly != null) {
                monthId = monthly.getAndroidID();
            }
        }
        String yearId = null;
        if (subscriptions != null) {
            SubscriptionModel yearly = null;
            Iterator<SubscriptionModel> iterator = subscriptions.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    yearly = null;
                    break;
                }
                SubscriptionModel n = iterator.next();
                if (Intrinsics.areEqual(n.getSubscriptionType(), "year")) {
                    yearly = n;
                    break;
                }
            }
            if (yearly != null) {
                yearId = yearly.getAndroidID();
            }
        }

        String notNullMonthId = monthId == null ? "" : monthId;
        String notNullYearId = yearId == null ? "" : yearId;
        return new SubscriptionsIDModel(null, notNullYearId, notNullMonthId);
    }
    @Override

    public boolean shouldShowAds() {
        // A subscriber never sees ads. Otherwise ads show when the local flag allows them, or on a
        // television once a language is set.
        if (isSubscribed()) return false;

        boolean fromLocal = local.shouldShowAds();
        boolean isLanguageAds = LooLooApplication.Companion.isTelevision() && local.isLanguageSet();

        return fromLocal || isLanguageAds;
    }
    @Override

    public MonetizationType getMonetizationType() {
        // Subscription comes before ads, so a user matching both reports subscription, and none is
        // returned only when neither holds.
        MonetizationType type = MonetizationType.none;
        if (isSubscribed()) {
            return MonetizationType.subscription;
        } else if (shouldShowAds()) {
            return MonetizationType.ads;
        }
        return type;
    }

    @Override
    public boolean isVideoCached(Video video) {
        return local.isVideoCached(video);
    }

    @Override
    public String getLocalPath(Video video) {
        return local.getVideoPath(video);
    }
    @Override
    public Long getSessionId() {
        // Returns the account's last sync time from AccountStore as the session id, not the id
        // created by resetSession.
        return AccountStore.INSTANCE.getLastSyncTime();
    }

    @Override
    public boolean hasLanguageFeed(AppLanguageModel lang) {
        // Unlike loadVideos, the fetched feed is stored even when it is empty. The answer comes
        // from checking the store's ready feed for the language code.
        AppVideosFeed appVideosFeed = remote.fetchVideos(lang);
        local.setLanguageFeed(lang, appVideosFeed);
        return PlaylistExtensionsKt.hasLanguage(local.getReadyFeed(), lang.getCode());
    }

    @Override
    public boolean canChangeLanguageWithoutConfirmation() {
        // Subscriptions and ad placements belong to a language: only a user with neither switches
        // without being asked.
        return !isMonetized();
    }

    @Override
    public boolean isLockDisabled() {
        return local.isLockDisabled();
    }

    @Override
    public boolean isScreenLocked() {
        return local.isScreenLocked();
    }

    @Override
    public String getBackupVideoId() {
        return local.getBackupVideoId();
    }

    @Override
    public void setBackupVideoId(String id) {
        local.setBackupVideoId(id);
    }

    @Override
    public void saveVideo(Video video) {
        // Stores only the video's identifier, not the video itself.
        local.setLastVideoId(video.getIdentifier());
    }

    @Override
    public void reconnect() {
        // A new connection starts with no failed tries behind it.
        local.setRetryCount(0);
    }

    @Override
    public boolean deleteVideo(Video video) {
        return local.deleteVideo(video);
    }

    @Override
    public void startCacheCleanup() {
        local.startCacheCleanup();
    }
}
