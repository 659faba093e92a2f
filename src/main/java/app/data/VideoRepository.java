package app.data;

import net.syvonix.loolookids.model.AppVideosFeed;
import net.syvonix.loolookids.model.DiskSpace;
import net.syvonix.loolookids.model.MonetizationType;
import net.syvonix.loolookids.model.SubscriptionsIDModel;
import net.syvonix.loolookids.model.Video;
import net.syvonix.loolookids.model.VideoItem;
import net.syvonix.loolookids.model.config.AppConfigModel;
import net.syvonix.loolookids.model.config.AppLanguageModel;
import net.syvonix.loolookids.model.config.Playlist;
import net.syvonix.loolookids.model.config.UIAdConfig;

/**
 * The one source of videos, config, language, download and ad rules for every screen;
 * VideoRepositoryImpl implements it.
 */
public interface VideoRepository {
    void release();
    void setAccountId(String id);
    AppConfigModel getAppConfig();
    void clearUserData();
    AppVideosFeed loadVideos(AppLanguageModel selectedLanguage);
    AppConfigModel loadConfig();
    AppVideosFeed getFeed();
    void fetchRemoteConfig();
    UIAdConfig getUiAdConfig();
    void updateAdTimer(boolean isCTV, boolean fullyWatched);
    void setMobileDataAllowed(boolean allow);
    void setRetryCount(int count);
    String getAdTagUrl(Video video);
    String getVastTagUrlOrEmpty(Video video);
    String getVastTagUrl(Video video);
    boolean isLimitAdTracking();
    boolean isOnline();
    boolean isFirstLaunch();
    int getAdPlacementId(Playlist playlist);
    void clearCache();
    void clearVideos();
    boolean isFeedExpired();
    AppVideosFeed getSavedVideos();
    boolean isMonetized();
    void syncAds();
    void setAdsEnabled(boolean enable);
    boolean shouldShowAd();
    void incrementAdCount();
    void resetSession();
    void setAutoPlay(boolean enable);
    void setAdPlaying(boolean isPlaying);
    void setSelectedLanguage(AppLanguageModel language);
    DiskSpace getDiskSpace();
    boolean isRegistered();
    boolean isSubscribed();
    boolean isConnected();
    void setAdsState(boolean enable);
    VideoItem toVideoItem(Video video);
    boolean isInitialized();
    void resetState();
    boolean isPlaybackAllowed();
    void setAdTimerActive(boolean enable);
    void resetAdTimer();
    void refreshAdsState();
    void refreshData();
    String getStoredLanguageCode();
    void cacheVideo(Video video);
    boolean isVideoStored(Video video);
    boolean isLanguageSet();
    AppLanguageModel getSelectedLanguage();
    SubscriptionsIDModel getSubscriptionIds();
    boolean shouldShowAds();
    MonetizationType getMonetizationType();
    boolean isVideoCached(Video video);
    String getLocalPath(Video video);
    Long getSessionId();
    boolean hasLanguageFeed(AppLanguageModel lang);
    boolean canChangeLanguageWithoutConfirmation();
}
