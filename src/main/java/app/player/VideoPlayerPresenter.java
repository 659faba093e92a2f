/*
 * Drives a video player screen by holding the list, a current index and the repeat and screen-lock
 * state, and sending commands to a VideoView. The constructor picks the start index as
 * ThumbnailPresenter does and applies the stored lock state. start then plays that video once the
 * view is ready. Next, previous and index moves pass through a premium check that allows only
 * indexes 0 to 2 without a subscription. playItem then decides between plain playback, an ad tag
 * URL or a separate ad step. Repository writes run on IoExecutor, and the premium dialog is posted
 * back to the main looper. buildCastQueue turns the list into a Cast queue with ad breaks.
 */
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

import kotlin.collections.CollectionsKt;
import kotlin.random.Random;

import com.google.android.gms.cast.AdBreakClipInfo;
import com.google.android.gms.cast.AdBreakInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.VastAdsRequest;
import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.EmojiSpan;

import net.syvonix.loolookids.LooLooApplication;
import net.syvonix.loolookids.model.Video;
import net.syvonix.loolookids.model.VideoItem;
import net.syvonix.loolookids.model.config.UIAdConfig;

public final class VideoPlayerPresenter implements VideoPlayerContract {
    private final List<Video> videos;
    private final VideoRepository repository;
    private final VideoView view;
    /**
     * Emoji spans found in the current video's effects text, from which randomEmojiInfo picks. It
     * is never null, so the length check there is enough.
     */
    private EmojiSpan[] emojiSpans = new EmojiSpan[0];
    private Spanned effectsText;
    /**
     * Bound to the main looper so work started on IoExecutor can reach the view on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * May be -1 when the wanted id is missing, in which case currentVideo and currentItem return
     * null.
     */
    private int currentIndex;
    private boolean repeatEnabled;
    /**
     * Read once from the repository. When true, lock() does nothing and the lock button is
     * removed.
     */
    private boolean lockDisabled;
    private boolean locked;
    /**
     * Set by a first hold while locked. The matching release then unlocks, so unlocking takes a
     * press followed by a release.
     */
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
        // A stored lock is ignored when locking is disabled.
        locked = !lockDisabled && repository.isScreenLocked();
        view.updateVideosList(videos);

        // Stays -1 when the wanted id is not in the list
        int startIndex = 0;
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

        currentIndex = startIndex;
        if (locked) {
            // Calling lock() here, not only setting the flag, makes the view hide its menu and
            // show the lock screen at startup.
            lock();
        }
        if (lockDisabled) {
            view.removeLockButton();
        }
    }

    private static void updateVideoRecord(
            VideoPlayerPresenter presenter,
            Video video,
            boolean requireSync
    ) {
        // Runs on IoExecutor through persistVideo. The record is always saved and only cached when
        // requireSync is true.
        presenter.repository.saveVideo(video);
        if (requireSync) {
            presenter.repository.cacheVideo(video);
        }
    }

    private static void showPremiumDialog(VideoPlayerPresenter presenter) {
        // Reached through playOrRequestPremium's post to the main-looper handler, so these view
        // calls run on the main thread.
        presenter.view.pauseVideo(true);
        presenter.view.navigateToPremiumDialog();
    }

    private static void saveSelectedId(VideoPlayerPresenter presenter, String videoId) {
        presenter.repository.setBackupVideoId(videoId);
    }

    private final void playNext(boolean forward, boolean castAds) {
        // The target is computed first and only applied after the gate passes, so a refused move
        // leaves currentIndex unchanged.
        int nextIndex = nextIndex(forward);
        // Only the first three videos are free without premium
        if (nextIndex >= 3 && !repository.isSubscribed()) {
            view.pauseVideo(true);
            // This only tells the view to unlock. The locked field keeps its value, so isLocked
            // may still return true.
            view.unlockScreen();
            view.navigateToPremiumDialog();
            return;
        }
        moveIndex(forward);
        // castAds is passed as forceAutoplay, so true skips every ad path and plays the video
        // directly.
        playItem(currentVideo(), currentItem(), castAds, false, false);
    }

    private final void moveIndex(boolean forward) {
        currentIndex = nextIndex(forward);
    }

    private final void playItem(
            Video video,
            VideoItem item,
            boolean forceAutoplay,
            boolean fallbackToAd,
            boolean restoreState
    ) {
        // Plain playback is used when autoplay is forced, ads are off, a backup is being restored
        // or the repository declines an ad this time. Only when all four allow an ad does control
        // continue.
        if (forceAutoplay || !repository.shouldShowAds() || restoreState || !repository.shouldShowAd()) {
            view.playVideo(item, null);
            return;
        }
        if (LooLooApplication.Companion.isTelevision()) {
            // On television the ad tag URL goes to the view with the item, so ad and video play in
            // one call.
            view.playVideo(item, repository.getAdTagUrl(video));
            return;
        }
        if (fallbackToAd) {
            // forceAutoplay is already false here because of the first check, so the VAST tag URL
            // is what the view receives.
            String adUrl = forceAutoplay ? null : repository.getVastTagUrl(video);
            view.playVideo(item, adUrl);
            return;
        }
        // Otherwise the video is paused and the view runs ads in a separate step.
        view.pauseVideo(true);
        view.playAds();
    }

    private final Video currentVideo() {
        return (Video) CollectionsKt.getOrNull(videos, currentIndex);
    }

    private final VideoItem currentItem() {
        // createItem also reloads the effects emoji on non-TV devices, so every currentItem call
        // resets the spans randomEmojiInfo uses.
        return createItem(currentIndex);
    }

    /**
     * Returns null for -1 or any index outside the list. The VideoItem carries its list position.
     */
    private final VideoItem createItem(int index) {
        if (index < 0 || index >= videos.size()) {
            return null;
        }
        Video video = videos.get(index);
        VideoItem item = repository.toVideoItem(video);
        item.setPosition(index);
        if (!LooLooApplication.Companion.isTelevision()) {
            loadEffects(video);
        }
        return item;
    }

    private final int nextIndex(boolean forward) {
        // With repeat on, both directions stay on the same video.
        if (repeatEnabled) {
            return currentIndex;
        }
        // Both directions wrap around. With 5 videos, forward from 4 gives (4+1)%5 = 0 and back
        // from 0 gives (0+5-1)%5 = 4. From -1, forward gives 0.
        return forward
                ? (currentIndex + 1) % videos.size()
                : (currentIndex + videos.size() - 1) % videos.size();
    }

    private final void loadEffects(Video video) {
        // Old values are cleared first, so a video without effects, or one whose processing fails,
        // leaves no spans from the previous video.
        effectsText = null;
        emojiSpans = new EmojiSpan[0];
        if (video.getEffects() != null) {
            try {
                // A thrown exception is printed and leaves effectsText null, so no spans are
                // collected and randomEmojiInfo returns null.
                CharSequence processed = EmojiCompat.get().process(video.getEffects());
                effectsText = processed instanceof Spanned ? (Spanned) processed : null;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        Spanned spanned = effectsText;
        if (spanned != null) {
            Object[] spans = spanned.getSpans(0, spanned.length(), EmojiSpan.class);
            emojiSpans = (EmojiSpan[]) spans;
        }
    }

    @Override
    public void start() {
        String backupId = repository.getBackupVideoId();
        // The backup id is read and then cleared, so only the first start after it was saved
        // counts as a restore. That restore plays without ads.
        repository.setBackupVideoId(null);
        playItem(currentVideo(), currentItem(), false, false, backupId != null);
    }

    @Override
    public void autoPlay() {
        // fallbackToAd is true, so when ads apply outside television the VAST URL goes to
        // playVideo instead of a separate ad step.
        playItem(currentVideo(), currentItem(), false, true, false);
    }

    @Override
    public void reconnect() {
        repository.reconnect();
    }

    @Override
    public void persistVideo(boolean requireSync) {
        // Nothing is saved for an index outside the list. The record is saved off the main thread.
        if (currentIndex < 0 || currentIndex >= videos.size()) {
            return;
        }
        Video video = videos.get(currentIndex);
        IoExecutor.getExecutor().submit(() -> updateVideoRecord(this, video, requireSync));
    }

    @Override
    public void playNextVideo(boolean castAds) {
        // playNextVideo and skipForward both move forward through the same premium-gated path.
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
        // On television only the ad timer is updated; the view is left alone.
        repository.updateAdTimer(true, enabled);
        if (!LooLooApplication.Companion.isTelevision()) {
            if (enabled) {
                // Turning cast mode on replays the current item with no ad URL, and the menu is
                // hidden in both cases.
                view.playVideo(currentItem(), null);
            }
            view.hideMenu();
        }
    }

    @Override
    public void onHoldChanged(boolean held) {
        // Holds are ignored while unlocked. While locked, press arms and the following release
        // unlocks.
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
        // Disarming on lock means a hold already in progress when locking cannot unlock on its
        // release.
        lockArmed = false;
        view.hideMenu();
        view.lockScreen();
    }

    @Override
    public void unlock() {
        locked = false;
        view.hideLock();
        // The menu is shown with a 5000 ms value and unlockScreen runs after it. lockArmed is
        // reset last.
        view.showMenu(5000L, true);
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
        boolean unlocked = repository.isSubscribed();
        UIAdConfig adCfg = repository.getUiAdConfig();
        Iterable<Video> source = videos;
        // Without a subscription the queue holds only the first three videos, matching the gate
        // used for local playback.
        if (!unlocked) {
            source = CollectionsKt.take(source, 3);
        }

        List<MediaQueueItem> queue = new ArrayList<>();
        long nextAdTime = adCfg.getAdsFrequency();
        int adStartIndex = adCfg.getAdStartIndex();
        // Index 0 is treated as 1, so the first queue item never gets an ad from index-based
        // scheduling.
        if (adStartIndex == 0) {
            adStartIndex = 1;
        }
        long elapsed = 0L;
        int idx = 0;

        // The loop variable currentIndex shadows the field. The queue index passed to
        // CastQueueData after the loop is the field.
        for (Video video : source) {
            int currentIndex = idx++;
            // idx only becomes negative after int overflow, and in that case the Kotlin helper
            // throws.
            if (currentIndex < 0) {
                CollectionsKt.throwIndexOverflow();
            }

            MediaInfo.Builder infoBuilder = buildMediaInfo(video);
            if (repository.shouldShowAds()) {
                boolean shouldInsertAd;
                if (adCfg.getTimeBased()) {
                    // elapsed is the summed duration of earlier videos. With frequency 600 and 300
                    // per video, totals 0, 300 and 600 do not pass, but 900 > 600 does. The next
                    // ad then needs more than 1500.
                    if (elapsed > nextAdTime) {
                        shouldInsertAd = true;
                        nextAdTime = adCfg.getAdsFrequency() + elapsed;
                    } else {
                        shouldInsertAd = false;
                    }
                } else {
                    // With start 1 and frequency 3, ads go on indexes 1, 4, 7 and so on, because
                    // each later index with 4 % 3 == 1 % 3 also qualifies.
                    shouldInsertAd = currentIndex == adStartIndex
                            || (currentIndex > adStartIndex
                                    && currentIndex % adCfg.getAdsFrequency() == adStartIndex % adCfg.getAdsFrequency());
                }

                if (shouldInsertAd) {
                    // The current time in milliseconds serves as the clip id, and the break below
                    // refers to the clip by that id.
                    String breakId = String.valueOf(new Date().getTime());
                    AdBreakClipInfo breakItem = new AdBreakClipInfo.Builder(breakId)
                            .setDurationInMs(-1L)
                            .setVastAdsRequest(new VastAdsRequest.Builder().setAdTagUrl(repository.getVastTagUrlOrEmpty(video)).build())
                            .build();
                    // The break starts at 0 ms, so the ad plays before that video.
                    AdBreakInfo clip = new AdBreakInfo.Builder(0L)
                            .setBreakClipIds(new String[]{breakId})
                            .setId("1")
                            .setIsWatched(false)
                            .build();
                    infoBuilder.setAdBreakClips(CollectionsKt.listOf(breakItem))
                            .setAdBreaks(CollectionsKt.listOf(clip));
                }
            }

            MediaInfo mediaInfo = infoBuilder.build();
            MediaQueueItem.Builder itemBuilder = new MediaQueueItem.Builder(mediaInfo);
            MediaQueueItem item = itemBuilder.build();
            queue.add(item);
            // Added after the item is built, so each video's own duration only affects where ads
            // go for the videos after it.
            elapsed += video.getContent().getDuration();
        }

        return new CastQueueData(queue, currentIndex, repeatEnabled, unlocked);
    }

    private final MediaInfo.Builder buildMediaInfo(Video video) {
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        metadata.putString(MediaMetadata.KEY_TITLE, video.getTitle());
        metadata.addImage(new WebImage(Uri.parse(video.getThumbnailUrl())));
        metadata.putString("castVideoId", video.getIdentifier());
        MediaInfo.Builder builder = new MediaInfo.Builder(video.getVideoCastUrl())
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType("video/mp4")
                .setMetadata(metadata)
                .setStreamDuration(video.getContent().getDuration() * 1000L);
        return builder;
    }

    /**
     * Runs on IoExecutor via playVideo. Allowed playback caches the video, and otherwise the
     * dialog is posted to the main thread.
     */
    private static void playOrRequestPremium(VideoPlayerPresenter presenter, Video video) {
        if (presenter.repository.isPlaybackAllowed()) {
            presenter.repository.cacheVideo(video);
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
        return repository.isPlaybackAllowed();
    }

    @Override
    public EmojiInfo randomEmojiInfo() {
        boolean available = emojiSpans.length != 0;
        CharSequence subtitle = null;
        if (available) {
            Random.Default random = Random.Default;
            // A random span is taken and its text range cut from effectsText. The second value
            // ranges from 30 to 69.
            int index = random.nextInt(emojiSpans.length);
            EmojiSpan span = emojiSpans[index];
            Spanned spanned = effectsText;
            int fromIndex = spanned != null ? spanned.getSpanStart(span) : -1;
            spanned = effectsText;
            int toIndex = spanned != null ? spanned.getSpanEnd(span) : -1;
            spanned = effectsText;
            if (spanned != null) {
                subtitle = spanned.subSequence(fromIndex, toIndex);
            }
            return new EmojiInfo(subtitle, random.nextInt(40) + 30);
        }
        // null means the current video has no emoji spans.
        return null;
    }

    @Override
    public void selectVideoById(String id) {
        // The backup id is written off the main thread. It is the same id the constructor and
        // start read back.
        IoExecutor.getExecutor().submit(() -> saveSelectedId(this, id));
    }

    @Override
    public void playVideo(Video video) {
        IoExecutor.getExecutor().submit(() -> playOrRequestPremium(this, video));
    }

    @Override
    public void playIndex(int index) {
        // Uses the same gate as playNext. A refused index leaves currentIndex unchanged.
        if (index >= 3 && !repository.isSubscribed()) {
            view.pauseVideo(true);
            view.unlockScreen();
            view.navigateToPremiumDialog();
            return;
        }
        currentIndex = index;
        // Unlike playNext, repeat is not involved, and the index is stored exactly as given.
        playItem(currentVideo(), currentItem(), false, false, false);
    }

    @Override
    public boolean isUnlocked() {
        return !locked;
    }
}
