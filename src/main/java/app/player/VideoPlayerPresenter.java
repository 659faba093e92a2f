package app.player;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;

import app.cast.CastQueueData;
import app.data.IoExecutor;
import app.data.VideoRepository;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;

import db.c_2;

import h5.h_2;
import h5.o_2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import m0.d_2;

import net.syvonix.loolookids.LooLooApplication;
import net.syvonix.loolookids.model.Video;
import net.syvonix.loolookids.model.VideoItem;
import net.syvonix.loolookids.model.config.UIAdConfig;

/**
 * Presenter for the player screen. It keeps the current list index, the lock state and the repeat
 * mode, and decides whether a video plays directly, with an ad url, or after ads.
 */
public final class VideoPlayerPresenter implements VideoPlayerContract {
    private final List<Video> videos;
    private final VideoRepository repository;
    private final VideoView view;
    private d_2[] emojiSpans = new d_2[0];
    private Spanned effectsText;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int currentIndex;
    private boolean repeatEnabled;
    private boolean lockDisabled;
    private boolean locked;
    private boolean lockArmed;

    public VideoPlayerPresenter(
            List<Video> videos,
            String requestedVideoId,
            VideoRepository repository,
            VideoView view
    ) {
        this.videos = videos;
        this.repository = repository;
        this.view = view;
        lockDisabled = repository.isLockDisabled();
        // A disabled lock overrides any saved locked state, so the screen never starts locked
        // while the lock is disabled.
        locked = !lockDisabled && repository.isScreenLocked();
        view.updateVideosList(videos);

        // Stays -1 when the wanted id is not in the list
        int startIndex = 0;
        // A saved backup id takes precedence over the requested id. With neither, playback starts
        // at the first video.
        String savedId = repository.getBackupVideoId();
        if (savedId != null) {
            startIndex = -1;
            for (int i = 0; i < videos.size(); i++) {
                if (Objects.equals(videos.get(i).getIdentifier(), savedId)) {
                    startIndex = i;
                    break;
                }
            }
        } else if (requestedVideoId != null) {
            startIndex = -1;
            for (int i = 0; i < videos.size(); i++) {
                if (Objects.equals(videos.get(i).getIdentifier(), requestedVideoId)) {
                    startIndex = i;
                    break;
                }
            }
        }

        // This may be -1, and currentItem() then returns null.
        currentIndex = startIndex;
        if (locked) {
            lock();
        }
        if (lockDisabled) {
            view.removeLockButton();
        }
    }

    /**
     * Runs on the IO executor from persistVideo. It saves the record and, only when requireSync is
     * set, also starts a download.
     */
    private static void updateVideoRecord(
            VideoPlayerPresenter presenter,
            Video video,
            boolean requireSync
    ) {
        presenter.repository.saveVideo(video);
        if (requireSync) {
            presenter.repository.downloadVideo(video);
        }
    }

    private static void showPremiumDialog(VideoPlayerPresenter presenter) {
        presenter.view.pauseVideo(true);
        presenter.view.navigateToPremiumDialog();
    }

    private static void saveSelectedId(VideoPlayerPresenter presenter, String videoId) {
        presenter.repository.setBackupVideoId(videoId);
    }

    /**
     * The premium gate is checked against the target index before moving, so a refused step leaves
     * currentIndex unchanged. The screen is unlocked before the premium dialog opens.
     */
    private final void playNext(boolean forward, boolean castAds) {
        int nextIndex = nextIndex(forward);
        // Only the first three videos are free without premium
        if (nextIndex >= 3 && !repository.isPremium()) {
            view.pauseVideo(true);
            view.unlockScreen();
            view.navigateToPremiumDialog();
            return;
        }
        moveIndex(forward);
        // castAds is passed as forceAutoplay, so true plays the item with no ad.
        playItem(currentVideo(), currentItem(), castAds, false, false);
    }

    private final void moveIndex(boolean forward) {
        currentIndex = nextIndex(forward);
    }

    /**
     * The checks run in order: no-ad cases, then TV, then fallbackToAd. Past the first check
     * forceAutoplay is always false, so the ad url below always comes from the repository.
     */
    private final void playItem(
            Video video,
            VideoItem item,
            boolean forceAutoplay,
            boolean fallbackToAd,
            boolean restoreState
    ) {
        // Restoring after a backup (restoreState) plays without an ad, as do ads being off or
        // unavailable.
        if (forceAutoplay || !repository.areAdsEnabled() || restoreState || !repository.canShowAds()) {
            // Default-argument call: the ad url keeps its default value
            VideoView.DefaultImpls.playVideoDefault(view, item, null, 2, null);
            return;
        }
        if (LooLooApplication.Companion.isTvDevice()) {
            view.playVideo(item, repository.getTvAdUrl(video));
            return;
        }
        if (fallbackToAd) {
            String adUrl = forceAutoplay ? null : repository.getAdUrl(video);
            view.playVideo(item, adUrl);
            return;
        }
        // The item itself is not started here. Only ads play, and the video is paused.
        view.pauseVideo(true);
        view.playAds();
    }

    private final Video currentVideo() {
        return (Video) ra.h_2.u(videos, currentIndex);
    }

    private final VideoItem currentItem() {
        return createItem(currentIndex);
    }

    /**
     * Returns null for an out-of-range index, including -1 from an unmatched id. Effects for the
     * video are reloaded as a side effect, except on TV.
     */
    private final VideoItem createItem(int index) {
        if (index < 0 || index >= videos.size()) {
            return null;
        }
        Video video = videos.get(index);
        VideoItem item = repository.createVideoItem(video);
        item.setPosition(index);
        if (!LooLooApplication.Companion.isTvDevice()) {
            loadEffects(video);
        }
        return item;
    }

    /**
     * Example with 5 videos: forward from 4 gives 0, and backward from 0 gives (0+5-1)%5 = 4. With
     * repeat on, the index stays. With an empty list and repeat off, the % by zero throws
     * ArithmeticException.
     */
    private final int nextIndex(boolean forward) {
        if (repeatEnabled) {
            return currentIndex;
        }
        return forward
                ? (currentIndex + 1) % videos.size()
                : (currentIndex + videos.size() - 1) % videos.size();
    }

    /**
     * Effects and spans are reset first, so a video without effects, or one whose processing
     * throws, keeps none from the previous video. randomEmojiInfo draws from emojiSpans.
     */
    private final void loadEffects(Video video) {
        effectsText = null;
        emojiSpans = new d_2[0];
        if (video.getEffects() != null) {
            try {
                CharSequence processed = m0.a_2.a().l(video.getEffects());
                effectsText = processed instanceof Spanned ? (Spanned) processed : null;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        Spanned spanned = effectsText;
        if (spanned != null) {
            Object[] spans = spanned.getSpans(0, spanned.length(), d_2.class);
            emojiSpans = (d_2[]) spans;
        }
    }

    @Override
    public void start() {
        // The backup id is read and cleared together, so only the first start after a restore
        // skips ads.
        String backupId = repository.getBackupVideoId();
        repository.setBackupVideoId(null);
        playItem(currentVideo(), currentItem(), false, false, backupId != null);
    }

    @Override
    public void autoPlay() {
        playItem(currentVideo(), currentItem(), false, true, false);
    }

    @Override
    public void reconnect() {
        repository.reconnect();
    }

    @Override
    public void persistVideo(boolean requireSync) {
        // Only the upper bound is checked. The record is saved off the main thread.
        if (currentIndex >= videos.size()) {
            return;
        }
        Video video = videos.get(currentIndex);
        IoExecutor.get().submit(() -> updateVideoRecord(this, video, requireSync));
    }

    @Override
    public void playNextVideo(boolean castAds) {
        playNext(true, castAds);
    }

    @Override
    public void skipForward(boolean castAds) {
        playNext(true, castAds);
    }

    @Override
    public void playPrevious(boolean castAds) {
        playNext(false, castAds);
    }

    @Override
    public void setCastMode(boolean enabled) {
        repository.updateCastMode(true, enabled);
        if (!LooLooApplication.Companion.isTvDevice()) {
            if (enabled) {
                VideoView.DefaultImpls.playVideoDefault(view, currentItem(), null, 2, null);
            }
            view.hideMenu();
        }
    }

    @Override
    public void onHoldChanged(boolean held) {
        // Unlocking takes a press and then a release. The first press arms the lock, and the next
        // release unlocks.
        if (locked) {
            if (held && !lockArmed) {
                lockArmed = true;
            } else if (!held && lockArmed) {
                unlock();
            }
        }
    }

    @Override
    public void lock() {
        if (lockDisabled) {
            return;
        }
        locked = true;
        // Re-locking disarms the lock, so a hold already under way cannot unlock at once.
        lockArmed = false;
        view.hideMenu();
        view.lockScreen();
    }

    @Override
    public void unlock() {
        locked = false;
        view.hideLock();
        // Default-argument call: the second argument keeps its default value
        VideoView.DefaultImpls.showMenuDefault(view, 5000L, false, 2, null);
        view.unlockScreen();
        lockArmed = false;
    }

    @Override
    public void toggleRepeat() {
        repeatEnabled = !repeatEnabled;
        view.drawRepeatButton(repeatEnabled);
    }

    @Override
    public CastQueueData buildCastQueue() {
        // Without premium only the first three videos are queued, which matches the free-video
        // limit.
        boolean unlocked = repository.isPremium();
        UIAdConfig adCfg = repository.getUiAdConfig();
        Iterable<Video> source = videos;
        if (!unlocked) {
            source = ra.h_2.B(source, 3);
        }

        List<MediaQueueItem> queue = new ArrayList<>();
        long nextAdTime = adCfg.getAdsFrequency();
        int adStartIndex = adCfg.getAdStartIndex();
        // An ad start index of 0 is treated as 1, so the first queued video never gets a break in
        // count mode.
        if (adStartIndex == 0) {
            adStartIndex = 1;
        }
        // Sum of getDuration() of the videos already queued, that is, the start time of the
        // current one.
        long elapsed = 0L;
        int idx = 0;

        for (Object o : source) {
            Video video = (Video) o;
            int currentIndex = idx++;
            if (currentIndex < 0) {
                ra.h_2.j();
            }

            MediaInfo.Builder infoBuilder = buildMediaInfo(video);
            if (repository.areAdsEnabled()) {
                boolean shouldInsertAd;
                // Example with frequency 300 and videos of 200: the starts are 0, 200, 400, 600,
                // 800. The video at 400 gets a break and the next ad time becomes 700. The video
                // at 800 gets the next break.
                if (adCfg.getTimeBased()) {
                    if (elapsed > nextAdTime) {
                        shouldInsertAd = true;
                        nextAdTime = adCfg.getAdsFrequency() + elapsed;
                    } else {
                        shouldInsertAd = false;
                    }
                } else {
                    // Example with start 1 and frequency 3: breaks go on indices 1, 4, 7 and so
                    // on.
                    shouldInsertAd = currentIndex == adStartIndex
                            || (currentIndex > adStartIndex
                                    && currentIndex % adCfg.getAdsFrequency() == adStartIndex % adCfg.getAdsFrequency());
                }

                if (shouldInsertAd) {
                    // The clip refers to the break by this id.
                    String breakId = String.valueOf(new Date().getTime());
                    com.google.android.gms.cast.a_2 breakItem = new com.google.android.gms.cast.a_2.a_3(breakId)
                            .c(-1L)
                            .b(new o_2.a_2().b(repository.getCastAdUrl(video)).a())
                            .a();
                    h5.a_2 clip = new h5.a_2.a_3(0L)
                            .b(new String[]{breakId})
                            .c("1")
                            .d(false)
                            .a();
                    infoBuilder.b(ra.h_2.b(breakItem))
                            .c(ra.h_2.b(clip));
                }
            }

            MediaInfo mediaInfo = infoBuilder.build();
            MediaQueueItem.Builder itemBuilder = new MediaQueueItem.Builder(mediaInfo);
            MediaQueueItem item = itemBuilder.build();
            queue.add(item);
            elapsed += video.getContent().getDuration();
        }

        // Uses the field currentIndex. The loop variable of the same name is out of scope here.
        return new CastQueueData(queue, currentIndex, repeatEnabled, unlocked);
    }

    private final MediaInfo.Builder buildMediaInfo(Video video) {
        h_2 metadata = new h_2(1);
        metadata.M("com.google.android.gms.cast.metadata.TITLE", video.getTitle());
        metadata.c(new r5.a_2(Uri.parse(video.getThumbnailUrl())));
        metadata.M("castVideoId", video.getIdentifier());
        // The duration is given as getDuration() × 1000. For example, 90 becomes 90000.
        MediaInfo.Builder builder = new MediaInfo.Builder(video.getVideoCastUrl())
                .g(1)
                .d("videos/mp4")
                .e(metadata)
                .f(video.getContent().getDuration() * 1000L);
        return builder;
    }

    /**
     * Runs on the IO executor. The dialog is posted to the main looper because it touches the
     * view.
     */
    private static void playOrRequestPremium(VideoPlayerPresenter presenter, Video video) {
        if (presenter.repository.canDownload()) {
            presenter.repository.downloadVideo(video);
            return;
        }
        presenter.handler.post(() -> showPremiumDialog(presenter));
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    @Override
    public boolean isLoggedIn() {
        return repository.canDownload();
    }

    @Override
    public EmojiInfo randomEmojiInfo() {
        // Returns null when the current video has no emoji spans.
        boolean available = emojiSpans.length != 0;
        CharSequence subtitle = null;
        if (available) {
            c_2.a_2 utils = c_2.a;
            int index = utils.d(emojiSpans.length);
            d_2 span = emojiSpans[index];
            Spanned spanned = effectsText;
            int fromIndex = spanned != null ? spanned.getSpanStart(span) : -1;
            spanned = effectsText;
            int toIndex = spanned != null ? spanned.getSpanEnd(span) : -1;
            spanned = effectsText;
            if (spanned != null) {
                subtitle = spanned.subSequence(fromIndex, toIndex);
            }
            return new EmojiInfo(subtitle, utils.d(40) + 30);
        }
        return null;
    }

    @Override
    public void selectVideoById(String id) {
        IoExecutor.get().submit(() -> saveSelectedId(this, id));
    }

    @Override
    public void playVideo(Video video) {
        IoExecutor.get().submit(() -> playOrRequestPremium(this, video));
    }

    @Override
    public void playIndex(int index) {
        // Same three-free-video gate as playNext. On refusal currentIndex is unchanged.
        if (index >= 3 && !repository.isPremium()) {
            view.pauseVideo(true);
            view.unlockScreen();
            view.navigateToPremiumDialog();
            return;
        }
        currentIndex = index;
        playItem(currentVideo(), currentItem(), false, false, false);
    }

    @Override
    public boolean isUnlocked() {
        return !locked;
    }
}
