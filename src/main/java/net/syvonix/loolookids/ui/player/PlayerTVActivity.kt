/*
 * Plays a list of videos full screen with ExoPlayer on a remote-driven TV screen, with IMA ads
 * attached through the media source factory, and lays an animated menu over the video: title,
 * play/pause, repeat and a horizontal video list. The presenter is built from the launch intent
 * and drives playback by calling back into playVideo, showMenu, hideMenu, drawRepeatButton and
 * updateVideosList. The activity passes clicks, remote keys and list picks on to it. Player
 * listeners, ad events and lifecycle methods share the fields paused, wasPlaying, adPlaying and
 * playbackState. The menu counts as visible only while the title's alpha is exactly 1, and a Timer
 * hides it automatically on the UI thread.
 */
package net.syvonix.loolookids.ui.player

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.KeyEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.home.mvp.SpacingItemDecoration
import app.player.VideoListAdapter
import app.player.VideoPlayerContract
import app.player.VideoPlayerPresenter
import app.player.VideoView
import app.ui.DpConverter
import utils.PlaybackTracker
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSourceFactory
import com.google.android.exoplayer2.source.ads.AdsLoader
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.google.android.exoplayer2.ui.AdOverlayInfo
import com.google.android.exoplayer2.ui.AdViewProvider
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.util.Util
import com.google.common.collect.ImmutableList
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.squareup.picasso.Picasso
import net.syvonix.loolookids.ServiceLocator
import net.syvonix.loolookids.model.Video
import net.syvonix.loolookids.model.VideoItem
import net.syvonix.loolookids.ui.LooLooTVActivity
import net.syvonix.loolookids.ui.common.LooLooButton
import net.syvonix.loolookids.ui.common.LooLooRoundButton
import net.syvonix.tralala.R
import java.util.Timer
import java.util.TimerTask

class PlayerTVActivity : LooLooTVActivity(), VideoView {

    companion object {
        /**
         * Intent key for a parcelable ArrayList of Video, read once in loadVideosFromIntent and
         * handed to the presenter.
         */
        const val EXTRA_VIDEOS = "extVideos"
        /**
         * Intent key for the id string of the video to start with; it is passed to the presenter
         * even when absent, so it may be null.
         */
        const val EXTRA_CURRENT_ID = "extCurrentId"
    }

    private lateinit var dataSourceFactory: DataSource.Factory
    private lateinit var exoPlayer: ExoPlayer
    private lateinit var presenter: VideoPlayerContract
    private lateinit var adapter: VideoListAdapter
    private lateinit var adapterLayoutManager: LinearLayoutManager
    /**
     * Set by every playVideo call, even to null; read by the thumbnail, playback tracking and
     * ad-completion code.
     */
    private var currentItem: VideoItem? = null
    private var playbackPosition: Long = 0
    /**
     * Last state seen by onPlayerStateChanged, so a repeated STATE_ENDED callback advances the
     * list only once; onPause resets it to STATE_IDLE.
     */
    private var playbackState: Int = Player.STATE_IDLE
    /**
     * Starts true and stays true until onResume finishes; while true, player errors are kept in
     * pendingErrorMessage instead of shown.
     */
    private var paused: Boolean = true
    /**
     * Decides whether onResume restarts playback and whether reaching STATE_READY switches the
     * play button to the pause icon.
     */
    private var wasPlaying = false
    /**
     * Set and cleared by IMA ad events; while true, the overlay won't open the menu and Back does
     * nothing.
     */
    private var adPlaying = false
    private var pendingErrorMessage: String? = null
    /**
     * Non-null only while an automatic menu hide is pending; onPause checks it to hide the menu at
     * once.
     */
    private var hideTimer: Timer? = null
    /**
     * Created lazily by the ads loader provider and reused for every later media item; released in
     * onDestroy.
     */
    private var adsLoader: AdsLoader? = null
    /**
     * Pixel offsets that slide the title off the top (negative) and the controls and list off the
     * bottom (positive) when the menu hides.
     */
    private var topBarHiddenOffset: Float = 0f
    private var bottomBarHiddenOffset: Float = 0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player_tv)
        // Example: at a density of 2, 150dp becomes 300px, so the title moves to translationY
        // -300f; 335dp becomes 670f for the bottom controls.
        topBarHiddenOffset = -1f * DpConverter.dpToPx(this, 150).toFloat()
        bottomBarHiddenOffset = DpConverter.dpToPx(this, 335).toFloat()

        // The player, the adapter and the layout manager must exist before the presenter is
        // created and started just below.
        initPlayer()
        loadVideosFromIntent()
    }

    private fun loadVideosFromIntent() {
        // The extra is cast to List<Video>, so a missing extra makes this line throw.
        val videos = intent.getParcelableArrayListExtra<Video>(EXTRA_VIDEOS) as List<Video>
        val videoId = intent.getStringExtra(EXTRA_CURRENT_ID)

        presenter = VideoPlayerPresenter(
            videos,
            videoId,
            ServiceLocator.videoRepository(this),
            this)
        presenter.start()
    }

    private fun initPlayer() {
        // Builds the HTTP user agent from the app name string resource.
        val userAgent = Util.getUserAgent(this, getString(R.string.app_name))

        // Network requests give up after 8 seconds to connect or to read, and may follow redirects
        // between http and https.
        val dataSourceFactory = DefaultHttpDataSource.Factory()
            .setUserAgent(userAgent)
            .setConnectTimeoutMs(8000)
            .setReadTimeoutMs(8000)
            .setAllowCrossProtocolRedirects(true)

        // DefaultDataSourceFactory serves local schemes such as file and asset itself and sends
        // http(s) URIs to the factory built above.
        this.dataSourceFactory = DefaultDataSourceFactory(this, null, dataSourceFactory)

        // IMA puts its ad UI in the adOverlay frame; the same frame is declared a not-visible
        // overlay so it is left out of viewability checks.
        val adViewProvider = object : AdViewProvider {
            override fun getAdViewGroup(): ViewGroup = findViewById<FrameLayout>(R.id.adOverlay)
            override fun getAdOverlayInfos(): List<AdOverlayInfo> {
                val infos = mutableListOf<AdOverlayInfo>()
                infos.add(AdOverlayInfo(
                    findViewById<FrameLayout>(R.id.adOverlay),
                    AdOverlayInfo.PURPOSE_NOT_VISIBLE,
                    "Transparent overlay does not impact viewability"))
                return ImmutableList.copyOf(infos)
            }
        }

        // The elvis keeps one ads loader for the whole activity: the first media item with an ads
        // configuration creates it and stores it in adsLoader.
        val mediaSourceFactory: MediaSourceFactory = DefaultMediaSourceFactory(this.dataSourceFactory)
            .setAdsLoaderProvider { adsConfiguration -> adsLoader ?: createAdsLoader(this, adsConfiguration).also { adsLoader = it } }
            .setAdViewProvider(adViewProvider)

        exoPlayer = ExoPlayer.Builder(this)
            .setVideoScalingMode(1)
            .setMediaSourceFactory(mediaSourceFactory)
            .build()
        // Video frames are drawn into the videoView SurfaceView.
        exoPlayer.setVideoSurfaceView(findViewById(R.id.videoView))

        exoPlayer.addAnalyticsListener(object: AnalyticsListener {
            // Matches the frame to the stream's shape, e.g. 1920x1080 gives an aspect ratio of
            // 1.777, and removes the placeholder once the first size is known.
            override fun onVideoSizeChanged(
                eventTime: AnalyticsListener.EventTime,
                width: Int,
                height: Int,
                unappliedRotationDegrees: Int,
                pixelWidthHeightRatio: Float
            ) {
                findViewById<AspectRatioFrameLayout>(R.id.videoFrame).setAspectRatio(width.toFloat() / height)
                findViewById<View>(R.id.videoPlaceholder).visibility = View.GONE
            }
        })

        val repeatButton: LooLooButton =  findViewById(R.id.repeat)
        repeatButton.setOnClickListener { view -> onRepeatClick(view)}
        repeatButton.setOnFocusChangeListener { v, hasFocus -> onControlFocusChanged(v, hasFocus) }

        val playButton: LooLooRoundButton = findViewById(R.id.play)
        playButton.setOnClickListener { view -> onPlayClick(view)}
        playButton.setOnFocusChangeListener { v, hasFocus -> onRoundButtonFocusChanged(v, hasFocus) }

        findViewById<View>(R.id.overlay).setOnClickListener { view -> onOverlayClick(view) }

        val adapterView = findViewById<RecyclerView>(R.id.adapterView)

        // 30dp in pixels, negated, e.g. -60 at a density of 2, is given to the decoration as the
        // horizontal spacing.
        val space = -DpConverter.dpToPx(this, 30)
        adapterView.addItemDecoration(SpacingItemDecoration(space, 0))

        adapterLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        adapterView.layoutManager = adapterLayoutManager
        val imageProvider = ServiceLocator.videoRepository(this)
        // Picking a list item hides the menu, logs the choice with the player as source and asks
        // the presenter to play that adapter position.
        adapter = VideoListAdapter(imageProvider, {video, position ->
            hideMenu()
            DpConverter.logContentSelected(this, video, R.string.fb_content_source_player)
            presenter.playIndex(position)
        })
        // Any change in scroll state restarts the five-second auto-hide, as long as the menu is
        // open and a video is playing.
        findViewById<RecyclerView>(R.id.adapterView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                autoHideMenu()
            }
        })
        findViewById<RecyclerView>(R.id.adapterView).adapter = adapter

        exoPlayer.addListener(object : Player.Listener {
            // Every error goes to Crashlytics. While the activity is paused the message waits for
            // onResume; otherwise it is shown at once and the menu opens without a hide timer.
            override fun onPlayerError(error: PlaybackException) {
                val message = getString(R.string.player_video_play_error)

                FirebaseCrashlytics.getInstance().recordException(error)
                if (paused) {
                    pendingErrorMessage = message
                } else {
                    DpConverter.showToast(this@PlayerTVActivity, message)
                    showMenu(null)
                }
            }

            // The stored playbackState is compared before it is overwritten at the end, so only
            // the change into STATE_ENDED calls playNextVideo. Moving that assignment up would
            // stop the automatic advance.
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if ((playbackState == Player.STATE_ENDED && this@PlayerTVActivity.playbackState != Player.STATE_ENDED)) {
                    presenter.playNextVideo(false)
                } else if (playbackState == Player.STATE_READY) {
                    if (wasPlaying)
                        findViewById<LooLooRoundButton>(R.id.play).setImageResource(R.drawable.ic_pause)
                    fadeInThumbnail()
                }

                // Any state other than buffering fades the spinner out, so it never stays visible
                // after an error or the end of a video.
                if (playbackState == Player.STATE_BUFFERING)
                    showLoading()
                else
                    hideLoading()

                // Keeps the screen on only while playback is wanted and the player isn't idle, so
                // a paused or ended video lets the TV sleep.
                findViewById<SurfaceView>(R.id.videoView).setKeepScreenOn(playWhenReady && playbackState != Player.STATE_IDLE)
                this@PlayerTVActivity.playbackState = playbackState
            }

            // Watch-time tracking follows the player's real playing state for the current item;
            // without a current item nothing is tracked.
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                val video = currentItem
                if (video != null) {
                    if (isPlaying)
                        PlaybackTracker.startTracking(video.id)
                    else
                        PlaybackTracker.stopTracking(this@PlayerTVActivity)
                }
            }
        })

        // Gives the full-screen overlay the first focus, so the first remote click reaches
        // onOverlayClick.
        findViewById<View>(R.id.overlay).requestFocus()
    }

    /**
     * Builds the IMA loader with a listener for two ad events. STARTED marks an ad as playing and
     * hides the menu. ALL_ADS_COMPLETED clears that mark, turns cast mode off in the presenter and
     * starts tracking the current item again. All other events are ignored. The loader is bound to
     * this activity's player before it is returned.
     */
    private fun createAdsLoader(
        activity: PlayerTVActivity,
        adsConfiguration: MediaItem.AdsConfiguration
    ): AdsLoader {
        val imaAdsLoader: ImaAdsLoader = ImaAdsLoader.Builder(activity)
            .setAdEventListener { adEvent ->
                when (adEvent?.type) {
                    AdEvent.AdEventType.STARTED -> {
                        activity.adPlaying = true
                        activity.hideMenu()
                    }
                    AdEvent.AdEventType.ALL_ADS_COMPLETED -> {
                        activity.adPlaying = false
                        activity.presenter.setCastMode(false)
                        activity.currentItem?.let {
                            PlaybackTracker.startTracking(it.id)
                        }
                    }
                    else -> {}
                }
            }
            .build()

        imaAdsLoader.setPlayer(exoPlayer)

        return imaAdsLoader
    }

    /**
     * When a control gains focus the auto-hide countdown starts again, so the menu stays open
     * while the user moves around it.
     */
    private fun onControlFocusChanged(v: View, hasFocus: Boolean) {
        if (hasFocus) autoHideMenu()
    }

    /**
     * Logs the tap and lets the presenter toggle repeat. The menu hides only when a video is
     * playing, so a paused screen keeps its controls.
     */
    private fun onRepeatClick(v: View) {
        DpConverter.logEvent(this, R.string.fb_event_player_repeat)
        presenter.toggleRepeat()
        if (exoPlayer.isPlaying) {
            hideMenu()
        }
    }

    /**
     * On a menu that is already open, showMenu skips the animations and only restarts the
     * five-second timer; false keeps focus where it is.
     */
    private fun autoHideMenu() {
        if (isMenuVisible() && exoPlayer.isPlaying) showMenu(5000, false)
    }

    /**
     * Read from the system's short animation time on each access, and used by every fade and slide
     * here.
     */
    private val ANIMATION_DURATION: Long
        get() = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()

    /**
     * The spinner is only faded out, not set to GONE, so showLoading can fade it back in.
     */
    private fun hideLoading() {
        val alpha: ObjectAnimator = ObjectAnimator.ofFloat(findViewById<ProgressBar>(R.id.progressBar), "alpha", 0f)
        alpha.duration = ANIMATION_DURATION
        alpha.start()
    }

    private fun showLoading() {
        val alpha: ObjectAnimator = ObjectAnimator.ofFloat(findViewById<ProgressBar>(R.id.progressBar), "alpha", 1f)
        alpha.duration = ANIMATION_DURATION
        alpha.start()
    }

    override fun playAds() {
        presenter.autoPlay()
    }

    /**
     * Animates the thumbnail to alpha 0 after a delay of one animation length, uncovering the
     * video beneath.
     */
    private fun fadeInThumbnail() {
        val alpha: ObjectAnimator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.videoThumbnail), "alpha", 0f)
        alpha.duration = ANIMATION_DURATION
        alpha.startDelay = ANIMATION_DURATION
        alpha.start()
    }

    /**
     * The old image is cleared first so the previous video's frame doesn't show while the new one
     * loads. firstFrame is used when non-null, otherwise thumbnail. A null item leaves the view
     * unchanged.
     */
    private fun showThumbnail(item: VideoItem?) {
        if (item != null) {
            findViewById<ImageView>(R.id.videoThumbnail).setImageDrawable(null)
            Picasso
                .get()
                .load(item.firstFrame ?: item.thumbnail)
                .noFade()
                .into(findViewById<ImageView>(R.id.videoThumbnail))
            val alpha: ObjectAnimator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.videoThumbnail), "alpha", 1f)
            alpha.duration = ANIMATION_DURATION
            alpha.start()
        }
    }

    private fun onRoundButtonFocusChanged(v: View, hasFocus: Boolean) {
        if (hasFocus) autoHideMenu()
    }

    /**
     * Play and pause are chosen from the player's live isPlaying, not from the button icon.
     */
    private fun onPlayClick(v: View) {
        DpConverter.logEvent(this, R.string.fb_event_player_play)
        if (exoPlayer.isPlaying) {
            pauseByUser()
        } else {
            resumeByUser()
        }
    }

    /**
     * An overlay alpha above 0 means the menu is open or fading in, so the click hides it.
     * Otherwise the menu opens for five seconds, but never during an ad.
     */
    private fun onOverlayClick(v: View) {
        if (findViewById<View>(R.id.overlay).alpha > 0f) {
            hideMenu()
        } else if (!adPlaying) {
            showMenu(5000)
        }
    }

    /**
     * Only exactly 1f counts as visible. A menu that is still fading in, or that hideMenu has set
     * to 0.99, counts as hidden.
     */
    private fun isMenuVisible(): Boolean {
        return findViewById<AppCompatTextView>(R.id.title).alpha == 1f
    }

    /**
     * Passing true clears wasPlaying, so a pause chosen by the user is not undone by onResume. The
     * menu then stays open with no timer.
     */
    private fun pauseByUser() {
        pauseVideo(true)
        showMenu(null)
    }

    /**
     * Sets playWhenReady and the pause icon before playback actually starts, then hides the menu.
     */
    private fun resumeByUser() {
        exoPlayer.playWhenReady = true
        findViewById<LooLooRoundButton>(R.id.play).setImageResource(R.drawable.ic_pause)
        hideMenu()
    }

    override fun hideLock() {
    }

    override fun lockScreen() {
    }

    override fun unlockScreen() {
    }

    override fun removeLockButton() {
    }

    /**
     * The slide and fade run only when the menu isn't already visible. The overlay stops taking
     * focus when they start, so D-pad focus can reach the buttons. A null duration cancels any
     * pending hide and leaves the menu open; any other value schedules a hide after that many
     * milliseconds.
     */
    override fun showMenu(duration: Long?, focusPlay: Boolean) {
        if (!isMenuVisible()) {
            val translateTitle: ObjectAnimator = ObjectAnimator.ofFloat(findViewById<AppCompatTextView>(R.id.title), "translationY", 0f)
            val alphaTitle: ObjectAnimator = ObjectAnimator.ofFloat(findViewById<AppCompatTextView>(R.id.title), "alpha", 1f)

            val translatePlay: ObjectAnimator = ObjectAnimator.ofFloat(findViewById<LooLooRoundButton>(R.id.play), "translationY", 0f)
            val alphaPlay: ObjectAnimator = ObjectAnimator.ofFloat(findViewById<LooLooRoundButton>(R.id.play), "alpha", 1f)

            val translateRepeat: ObjectAnimator = ObjectAnimator.ofFloat(findViewById<LooLooButton>(R.id.repeat), "translationY", 0f)
            val alphaRepeat: ObjectAnimator = ObjectAnimator.ofFloat(findViewById<LooLooButton>(R.id.repeat), "alpha", 1f)

            val alphaOverlay: ObjectAnimator = ObjectAnimator.ofFloat(findViewById<View>(R.id.overlay), "alpha", 1f)

            val animatorSet = AnimatorSet()
            animatorSet.setDuration(ANIMATION_DURATION)
            animatorSet.playTogether(listOf(
                translateTitle, translatePlay, alphaPlay, translateRepeat, alphaRepeat, alphaOverlay,
                alphaTitle
            ))

            animatorSet.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)

                    findViewById<LooLooRoundButton>(R.id.play).visibility = View.VISIBLE
                    findViewById<LooLooButton>(R.id.repeat).visibility = View.VISIBLE
                    findViewById<View>(R.id.overlay).isFocusable = false
                    findViewById<View>(R.id.overlay).isFocusableInTouchMode = false
                    if (focusPlay)
                        findViewById<LooLooRoundButton>(R.id.play).requestFocus()
                }
            })

            animatorSet.start()

            val list = findViewById<RecyclerView>(R.id.adapterView)
            list.animate()
                .translationY(0f)
                .setDuration(ANIMATION_DURATION)
                .start()
            // The list becomes visible and opaque at once; only its slide back into place is
            // animated.
            list.alpha = 1f
            list.visibility = View.VISIBLE
        }

        if (duration != null) {
            scheduleHideMenu(duration)
        } else {
            cancelHideTimer()
        }
    }

    /**
     * The pending timer is cancelled first so a stale hide can't run again. Setting the title to
     * 0.99 makes isMenuVisible false at once, so a showMenu call during the fade-out animates the
     * menu back in.
     */
    override fun hideMenu() {
        cancelHideTimer()
        findViewById<AppCompatTextView>(R.id.title).alpha = 0.99f // Marks the menu as hidden before the fade-out ends

        val translateTitle: ObjectAnimator = ObjectAnimator.ofFloat(findViewById<AppCompatTextView>(R.id.title), "translationY", topBarHiddenOffset)
        val alphaTitle: ObjectAnimator = ObjectAnimator.ofFloat(findViewById<AppCompatTextView>(R.id.title), "alpha", 0f)

        val translatePlay: ObjectAnimator = ObjectAnimator.ofFloat(findViewById<LooLooRoundButton>(R.id.play), "translationY", bottomBarHiddenOffset)
        val alphaPlay: ObjectAnimator = ObjectAnimator.ofFloat(findViewById<LooLooRoundButton>(R.id.play), "alpha", 0f)

        val translateRepeat: ObjectAnimator = ObjectAnimator.ofFloat(findViewById<LooLooButton>(R.id.repeat), "translationY", bottomBarHiddenOffset)
        val alphaRepeat: ObjectAnimator = ObjectAnimator.ofFloat(findViewById<LooLooButton>(R.id.repeat), "alpha", 0f)

        val alphaOverlay: ObjectAnimator = ObjectAnimator.ofFloat(findViewById<View>(R.id.overlay), "alpha", 0f)

        val animatorSet = AnimatorSet()
        animatorSet.setDuration(ANIMATION_DURATION)
        animatorSet.playTogether(listOf(
            translateTitle, translatePlay, alphaPlay, translateRepeat, alphaRepeat, alphaOverlay, alphaTitle
        ))

        // Buttons become GONE only after the fade ends. The overlay then takes focus again so the
        // next remote click opens the menu.
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)

                findViewById<LooLooRoundButton>(R.id.play).visibility = View.GONE
                findViewById<LooLooButton>(R.id.repeat).visibility = View.GONE
                findViewById<View>(R.id.overlay).isFocusable = true
                findViewById<View>(R.id.overlay).isFocusableInTouchMode = true
                findViewById<View>(R.id.overlay).requestFocus()
            }
        })
        animatorSet.start()

        // The list is hidden immediately, without an animation, and parked at the bottom offset
        // that showMenu slides it back from.
        val list = findViewById<RecyclerView>(R.id.adapterView)
        list.alpha = 0f
        list.translationY = bottomBarHiddenOffset
        list.visibility = View.GONE
    }

    /**
     * During an ad Back is swallowed. Otherwise the first press closes an open menu and a press
     * with the menu closed leaves the screen.
     */
    override fun onBackPressed() {
        if (!adPlaying) {
            if (isMenuVisible()) {
                hideMenu()
            } else {
                super.onBackPressed()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player and, if one was created, the ads loader.
        exoPlayer.release()
        adsLoader?.release()
    }

    /**
     * Handled keys return true so the system takes no default action. Menu keys act like an
     * overlay click, and play/pause acts like a click on the play button, so the same focus and
     * menu rules apply.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            // Stop and pause act only when something is playing, so the menu isn't reopened on an
            // already paused video.
            KeyEvent.KEYCODE_MEDIA_STOP,
            KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                if (exoPlayer.isPlaying)
                    pauseByUser()
                return true
            }
            KeyEvent.KEYCODE_MEDIA_PLAY -> {
                if (!exoPlayer.isPlaying)
                    resumeByUser()
                return true
            }
            // Next and fast-forward both skip to the next video through the presenter; previous
            // and rewind go back. They never seek within a video.
            KeyEvent.KEYCODE_MEDIA_NEXT,
            KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> {
                presenter.skipForward(false)
                return true
            }
            KeyEvent.KEYCODE_MEDIA_PREVIOUS,
            KeyEvent.KEYCODE_MEDIA_REWIND -> {
                presenter.playPrevious(false)
                return true
            }
            KeyEvent.KEYCODE_MENU,
            257 -> {
                findViewById<View>(R.id.overlay).callOnClick()
                return true
            }
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE-> {
                findViewById<LooLooRoundButton>(R.id.play).callOnClick()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * With saveState true, wasPlaying becomes false and onResume won't resume. With false it
     * records whether the video was playing, e.g. onPause during playback keeps wasPlaying true so
     * onResume restarts it.
     */
    override fun pauseVideo(saveState: Boolean) {
        wasPlaying = if (saveState) false else exoPlayer.isPlaying
        playbackPosition = exoPlayer.currentPosition
        findViewById<LooLooRoundButton>(R.id.play).setImageResource(R.drawable.ic_play)
        exoPlayer.playWhenReady = false
    }

    /**
     * paused is set first so errors raised while pausing are held back. A pending auto-hide means
     * the menu is open, so it is hidden now. Resetting playbackState to IDLE means the next
     * STATE_ENDED is handled as a new transition.
     */
    override fun onPause() {
        paused = true
        pauseVideo(false)
        if (hideTimer != null) hideMenu()
        cancelHideTimer()
        playbackState = Player.STATE_IDLE
        adPlaying = false
        super.onPause()
    }

    /**
     * Playback restarts only if wasPlaying survived onPause. A playing video with the play button
     * showing gets a five-second hide; a paused video keeps the menu open. paused is cleared
     * before any held-back error is shown.
     */
    override fun onResume() {
        super.onResume()
        adapter.refreshPremium()
        showThumbnail(currentItem)
        if (wasPlaying) exoPlayer.playWhenReady = true

        if (exoPlayer.playWhenReady) {
            if (findViewById<LooLooRoundButton>(R.id.play).alpha > 0f) scheduleHideMenu(5000)
        } else {
            showMenu(null)
        }

        paused = false

        pendingErrorMessage?.let {
            DpConverter.showToast(this, it)
            showMenu(null)
            pendingErrorMessage = null
        }
        FirebaseAnalytics.getInstance(this).setCurrentScreen(
            this, getString(R.string.fb_screen_player), null
        )
    }

    /**
     * Plays only when an item exists and the device is online. The media item is built with a flag
     * for a local source and the error message. The list scrolls to the item's position with a
     * 20dp offset. Otherwise a not-found or no-internet message is shown, the thumbnail fades and
     * the menu opens.
     */
    override fun playVideo(item: VideoItem?, errorMessage: String?) {
        this.currentItem = item
        if (item != null && DpConverter.isOnline(this)) {
            findViewById<LooLooRoundButton>(R.id.play).setImageResource(R.drawable.ic_pause)
            wasPlaying = true
            showThumbnail(item)
            playbackPosition = 0
            // playbackPosition is reset and the presenter's reconnect is called before the new
            // media item is set and prepared.
            presenter.reconnect()
            exoPlayer.setMediaItem(item.getMediaItem(item.localSource != null, errorMessage))
            exoPlayer.prepare()
            exoPlayer.playWhenReady = true

            adapterLayoutManager.scrollToPositionWithOffset(item.position, DpConverter.dpToPx(this, 20))

            findViewById<AppCompatTextView>(R.id.title).text = item.title
        } else {
            val message = if (item == null) {
                getString(R.string.player_video_not_found)
            } else {
                getString(R.string.common_no_internet)
            }
            DpConverter.showToast(this, message)
            fadeInThumbnail()
            showMenu(null)
        }
    }

    /**
     * Enabled repeat gets the repeat icon and color theme 3; disabled gets the no-repeat icon and
     * theme 1.
     */
    override fun drawRepeatButton(repeatEnabled: Boolean) {
        val button: LooLooButton
        val theme: Int
        if (repeatEnabled) {
            button = findViewById<LooLooButton>(R.id.repeat)
            button.setIcon(R.drawable.ic_repeat)
            theme = 3
        } else {
            button = findViewById<LooLooButton>(R.id.repeat)
            button.setIcon(R.drawable.ic_no_repeat)
            theme = 1
        }
        button.setColorTheme(theme)
    }

    /**
     * Replaces the list adapter's items with the presenter's current list.
     */
    override fun updateVideosList(videos: List<Video>) {
        adapter.setItems(videos)
    }

    /**
     * Cancelling stops the timer's thread and any task not yet run; nulling the field marks that
     * no hide is pending.
     */
    private fun cancelHideTimer() {
        hideTimer?.cancel()
        hideTimer = null
    }

    private fun scheduleHideMenu(delay: Long) {
        runOnUiThreadDelayed({ hideMenu() }, delay)
    }

    /**
     * Each call cancels the previous timer, so at most one delayed action is pending. The task
     * runs on the Timer's own thread, so proc is posted back to the UI thread because it touches
     * views.
     */
    private fun runOnUiThreadDelayed(proc: () -> Unit, delay: Long) {
        cancelHideTimer()
        hideTimer = Timer()
        hideTimer?.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    proc()
                }
            }
        }, delay)
    }

    /**
     * Both navigation methods hand off to the flow factory from ServiceLocator, built with this
     * activity.
     */
    override fun navigateToPremiumDialog() {
        val factory = ServiceLocator.uiFlowFactory(this)
        factory.navigateToPremiumDialog()
    }

    fun navigateToSubscribe() {
        val factory = ServiceLocator.uiFlowFactory(this)
        factory.navigateToSubscribe()
    }

}
