/*
 * Builds the home screen: two horizontal video rows, a playlist bar, search, shuffle and settings
 * buttons and an optional featured-app icon, and forwards every user action to a presenter. Data
 * runs one way: the presenter writes into HomeViewModel, and the LiveData observers set up in
 * observeViewModel push playlists, videos, the related app and events back into the views and
 * adapters, while DownloadTracker feeds downloaded ids. observeViewModel must run before
 * initPresenter, because the presenter is handed the lateinit viewModel field. A tapped video
 * grows from its cell to full screen before the presenter is told it was chosen. The activity also
 * drives ads and review prompts, and it stops the player service.
 */
package net.syvonix.loolookids.ui.home

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Matrix
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdHelper
import app.ads.AdHelperImpl
import app.ads.ThumbnailListener
import app.home.mvp.HomeActions
import app.home.mvp.HomeAdListener
import app.home.mvp.HomePresenterImpl
import app.home.mvp.HomeViewModel
import app.home.mvp.HomeViewState
import app.home.mvp.ReviewFallbackDialog
import app.home.mvp.VideoListAdapter
import app.startup.StartupHelper
import app.storage.DownloadTracker
import app.ui.ConsentFormHelper
import app.ui.FeatureFlags
import app.ui.DpConverter
import app.ui.ViewExtensionsKt.setOnCutoutListener
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.analytics.FirebaseAnalytics
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_home.*
import net.syvonix.loolookids.ApiProvider
import net.syvonix.loolookids.ServiceLocator
import net.syvonix.loolookids.model.Video
import net.syvonix.loolookids.model.config.RelatedApp
import net.syvonix.loolookids.ui.LooLooActivity
import net.syvonix.loolookids.ui.player.service.PlayerService
import net.syvonix.tralala.R
import kotlin.math.max

/**
 * The activity implements the ad and thumbnail callbacks below and passes itself to AdHelper in
 * onResume and to the presenter in initPresenter.
 */
class HomeActivity : LooLooActivity(), HomeAdListener, ThumbnailListener {

    private lateinit var presenter: HomeActions
    private lateinit var viewModel: HomeViewModel
    private lateinit var adapterTop: VideoListAdapter
    private lateinit var adapterBottom: VideoListAdapter

    private val adHelper: AdHelper = AdHelperImpl()
    /**
     * Gives the number of video rows. It is fixed at 2, so the bottom row is shown and
     * updateAdapters splits the videos between the two rows.
     */
    private val spanCountProvider = lazy { 2 }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        // The image is treated as 768 by 576 dp, and scaleBackgroundImage sizes it against the
        // view once layout has run.
        scaleBackgroundImage(DpConverter.dpToPx(this, 768), DpConverter.dpToPx(this, 576))

        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        vRecyclerTop.also { listView ->
            listView.layoutManager = layoutManager
            // The click lambda captures this row's RecyclerView, so the animation can offset the
            // cell's rect by the row's own y. The third argument is true only for the top row.
            adapterTop = VideoListAdapter(
                ServiceLocator.videoRepository(this),
                getSpanCount() == 1,
                true,
                { video, rect, isLongPress -> handleVideoClick(listView, video, rect, isLongPress) },
                ::onDownloadVideoClicked,
                {
                    DpConverter.logEvent(this, R.string.fb_event_home_related_app)
                    onRelatedAppClicked(it)
                },
                ::onDeleteVideoClicked
            )
            listView.adapter = adapterTop
        }
        vRecyclerBottom.also { listView ->
            listView.isVisible = getSpanCount() > 1
            // A LayoutManager can belong to only one RecyclerView, so this row gets its own
            // instance rather than reusing the top row's.
            listView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            adapterBottom = VideoListAdapter(
                ServiceLocator.videoRepository(this),
                getSpanCount() == 1,
                false,
                { video, rect, isLongPress -> handleVideoClick(listView, video, rect, isLongPress) },
                ::onDownloadVideoClicked,
                {
                    DpConverter.logEvent(this, R.string.fb_event_home_related_app)
                    onRelatedAppClicked(it)
                },
                ::onDeleteVideoClicked
            )
            listView.adapter = adapterBottom
        }

        btSearch.setOnClickListener { presenter.onSearchClicked() }
        btShuffle.setOnClickListener {
            DpConverter.logEvent(this, R.string.fb_event_home_shuffle)
            presenter.onShuffleClicked()
        }
        btSettings.setOnClickListener { presenter.onMenuClicked() }

        vPlaylists.isVisible = false

        // Adds the cutout's safe insets to the base margins so that the rows, the logo and the
        // settings button clear the notch. With no cutout the inset is 0. Example: a left inset of
        // 80 px and a 16 px margin give a start padding of 96 px.
        setOnCutoutListener(vRecyclerTop) { cutout ->
            val left = cutout?.safeInsetLeft ?: 0
            val right = cutout?.safeInsetRight ?: 0

            vRecyclerTop.setPaddingRelative(
                left + resources.getDimensionPixelSize(R.dimen.home_video_item_horizontal_margin),
                0,
                right + resources.getDimensionPixelSize(R.dimen.home_video_item_horizontal_margin),
                0
            )
            vRecyclerBottom.setPaddingRelative(
                left + resources.getDimensionPixelSize(R.dimen.home_video_item_horizontal_margin),
                0,
                right + resources.getDimensionPixelSize(R.dimen.home_video_item_horizontal_margin),
                0
            )

            vPlaylists.setContentPadding(
                left + resources.getDimensionPixelSize(R.dimen.home_video_item_horizontal_margin),
                0,
                right + resources.getDimensionPixelSize(R.dimen.home_video_item_horizontal_margin),
                0
            )

            val marginStart = resources.getDimensionPixelSize(R.dimen.home_logo_start_margin)

            val logoLayoutParams = ivLogo.layoutParams as ConstraintLayout.LayoutParams
            logoLayoutParams.marginStart = left + marginStart
            ivLogo.layoutParams = logoLayoutParams

            val btSettingsLayoutParams = btSettings.layoutParams as ConstraintLayout.LayoutParams
            btSettingsLayoutParams.marginEnd = right + marginStart
            btSettings.layoutParams = btSettingsLayoutParams
        }

        if (FeatureFlags.INSTANCE.isDisabled()) {
            tvLabel.isVisible = false
        }

        // The ad helper is attached, and the observers are registered, before the presenter
        // exists. Observers only deliver once the activity starts, and by then presenter is
        // assigned.
        adHelper.attach(this)
        observeViewModel()
        initPresenter()

        StartupHelper.start(this)
        stopPlayerService()
        ConsentFormHelper.INSTANCE.show(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // If the activity is brought back with a new intent, onCreate does not run again, so the
        // player service is stopped here as well.
        stopPlayerService()
    }

    override fun onResume() {
        super.onResume()
        // After the open-video animation, ivBigImage is left covering the full screen. Both
        // overlay views are hidden again when the user returns.
        ivThumbnail.isGone = true
        ivBigImage.isGone = true
        // The labels are set again on every resume, before the layout check below, which may call
        // clearContent on all three buttons.
        btSettings.setText(R.string.home_settigs)
        btShuffle.setText(R.string.home_shuffle)
        btSearch.setText(R.string.home_search)

        btSearch.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Removing the listener first makes the check run only once, on the next layout
                // pass after resume.
                view.removeOnLayoutChangeListener(this)
                val isLTR = TextUtils.getLayoutDirectionFromLocale(
                    resources.configuration.locale
                ) == View.LAYOUT_DIRECTION_LTR
                if (isLTR) {
                    // If the search button starts before the logo's end plus half the start
                    // margin, the buttons are treated as overlapping the logo. Example: logo x 24,
                    // width 200, margin 32 gives a limit of 240. A btSearch.x of 230 triggers
                    // clearContent.
                    if (btSearch.x < ivLogo.x + ivLogo.measuredWidth + resources.getDimensionPixelSize(R.dimen.home_logo_start_margin)/2) {
                        btSearch.clearContent()
                        btShuffle.clearContent()
                        btSettings.clearContent()
                    }
                } else {
                    // In right-to-left layouts the test is mirrored: the button's right edge plus
                    // half the margin must not pass the logo's left x.
                    if (btSearch.x + btSearch.measuredWidth + resources.getDimensionPixelSize(R.dimen.home_logo_start_margin)/2 > ivLogo.x) {
                        btSearch.clearContent()
                        btShuffle.clearContent()
                        btSettings.clearContent()
                    }
                }
            }
        })

        adapterTop.refreshBindings()
        adapterBottom.refreshBindings()

        presenter.onResume()
        adHelper.resume(this, this)
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, getString(R.string.fb_screen_home), null)
    }


    override fun onRewarded() {
        presenter.onRewarded()
    }

    override fun playAds() {
        // If no ad is loaded, the presenter is asked to retry instead of showing anything.
        if (adHelper.isAdReady()) {
            adHelper.showAd(this)
        } else {
            presenter.onRetry()
        }
    }

    override fun updateThumbnail(url: String?) {
        // A null url is ignored. A real one replaces the image in the same view that the
        // open-video animation enlarges.
        url?.let {
            Picasso.get().load(it).into(ivBigImage)
        }
    }

    private fun stopPlayerService() {
        // Any exception from stopService is printed and swallowed, so a failure here does not
        // abort onCreate or onNewIntent.
        try {
            stopService(Intent(this, PlayerService::class.java))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(HomeViewModel::class.java)
        // Each state applies the playlists and the selection to the bar, tells the ad helper which
        // playlist is selected, and then splits the videos across the rows.
        viewModel.viewState.observe(this) { state ->
            vPlaylists.setPlaylists(state.playlists)
            vPlaylists.setSelectedPlaylist(state.selectedPlaylist)
            adHelper.onPlaylistSelected(this, state.selectedPlaylist)
            updateAdapters(state)
        }
        viewModel.loading.observe(this) { loading ->
            if (loading == true) {
                requestReview()
            }
        }
        viewModel.relatedApp.observe(this) { relatedApp ->
            if (relatedApp == null) {
                vFeaturedApp.isVisible = false
            } else {
                // The pending load is cancelled first so that an earlier app's icon cannot finish
                // later and overwrite the new one.
                Picasso.get().cancelRequest(ivFeaturedApp)
                Picasso.get().load(relatedApp.icon).placeholder(R.drawable.lloo_logo).into(ivFeaturedApp)
                ivFeaturedApp.setOnClickListener {
                    DpConverter.logEvent(this, R.string.fb_event_home_featured_app)
                    onRelatedAppClicked(relatedApp)
                }
                vFeaturedApp.isVisible = true
            }
        }
        DownloadTracker.getInstance().downloadedIds().observe(this) { ids ->
            if (ids != null) {
                adapterTop.setDownloadedIds(ids)
                adapterBottom.setDownloadedIds(ids)
            }
            presenter.onDownloadsChanged()
        }
        viewModel.thumbnailEvents.observe(this) { DpConverter.showToast(this, it) }
        viewModel.monetizationEvents.observe(this) { DpConverter.showMonetization(this, it) }
    }

    private fun scaleBackgroundImage(imageWidth: Int, imageHeight: Int) {
        ivBackground.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself, so it runs once, after the first layout, when the
                // view's width and height are known.
                ivBackground.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // The larger ratio is taken so the image covers both dimensions, and it is clamped
                // to at least 1 so it is never shrunk. Example: a 1920x1080 view against a
                // 1536x1152 image gives 1.25 and 0.9375, so 1.25 is used. The matrix only takes
                // effect if the view's scale type is MATRIX.
                var scale = max(ivBackground.width / imageWidth.toFloat(), ivBackground.height / imageHeight.toFloat())
                if (scale < 1) {
                    scale = 1f
                }
                val matrix = Matrix()
                matrix.postScale(scale, scale)
                ivBackground.imageMatrix = matrix
            }
        })
    }

    private fun updateAdapters(state: HomeViewState) {
        if (getSpanCount() == 1) {
            adapterTop.submitState(state)
        } else if (getSpanCount() == 2) {
            // Alternate videos between the top and bottom rows.
            val evenVideos = state.videos.filterIndexed { index, _ -> index % 2 == 0 }
            val oddVideos = state.videos.filterIndexed { index, _ -> index % 2 == 1 }
            // copy keeps the playlists, the selection and the language and replaces only the video
            // list. Example: videos a, b, c, d, e put a, c and e on top and b and d below.
            adapterTop.submitState(state.copy(state.playlists, state.selectedPlaylist, evenVideos, state.language))
            adapterBottom.submitState(state.copy(state.playlists, state.selectedPlaylist, oddVideos, state.language))
        }
    }

    private fun handleVideoClick(
        listView: RecyclerView,
        video: Video,
        rect: Rect,
        isLongPress: Boolean
    ) {
        DpConverter.logContentSelected(this, video, R.string.fb_content_source_home)
        // A long press reports the video as chosen at once, with the flag set to true and no
        // animation. A normal tap animates first.
        if (isLongPress) {
            presenter.onVideoChosen(video.identifier, true)
        } else {
            animateVideoToPlayer(listView, video, rect)
        }
    }

    private fun getSpanCount(): Int {
        return spanCountProvider.value
    }

    /**
     * rect.left and rect.top are used as the cell's position within the row. rect.right and
     * rect.bottom are used directly as its width and height.
     */
    private fun animateVideoToPlayer(listView: RecyclerView, video: Video, rect: Rect) {
        Picasso.get().load(video.thumbnailUrl)
            .noFade()
            .into(ivThumbnail)
        Picasso.get().load(video.thumbnailUrl)
            .noFade()
            .into(ivBigImage)
        // Alpha is reset because the previous animation faded this view to 0.
        ivThumbnail.alpha = 1f
        presenter.onVideoFocused(video)

        // Converts the row-relative top into parent coordinates. Example: a row at y 300 and
        // rect.top 20 give 320.
        val offsetY = listView.y + rect.top

        // Prepare thumbnail view.
        val thumbnailParams = ivThumbnail.layoutParams as ConstraintLayout.LayoutParams
        thumbnailParams.width = rect.right
        thumbnailParams.height = rect.bottom
        ivThumbnail.layoutParams = thumbnailParams
        ivThumbnail.x = rect.left.toFloat()
        ivThumbnail.y = offsetY

        // Prepare big image view.
        val bigImageParams = ivBigImage.layoutParams as ConstraintLayout.LayoutParams
        bigImageParams.width = rect.right
        bigImageParams.height = rect.bottom
        ivBigImage.layoutParams = bigImageParams
        ivBigImage.x = rect.left.toFloat()
        ivBigImage.y = offsetY

        // Animate position.
        val transitionThumbX = ObjectAnimator.ofFloat(ivThumbnail, "x", 0f)
        val transitionThumbY = ObjectAnimator.ofFloat(ivThumbnail, "y", 0f)
        val transitionBigX = ObjectAnimator.ofFloat(ivBigImage, "x", 0f)
        val transitionBigY = ObjectAnimator.ofFloat(ivBigImage, "y", 0f)

        val screenSize = DpConverter.screenSize(this)

        // Animate size.
        val transitionSizeX = ValueAnimator.ofInt(rect.right, screenSize.x).apply {
            addUpdateListener {
                val params = ivThumbnail.layoutParams
                params.width = it.animatedValue as Int
                ivThumbnail.requestLayout()
                val params2 = ivBigImage.layoutParams
                params2.width = it.animatedValue as Int
                ivBigImage.requestLayout()
            }
        }
        val transitionSizeY = ValueAnimator.ofInt(rect.bottom, screenSize.y).apply {
            addUpdateListener {
                val params = ivThumbnail.layoutParams
                params.height = it.animatedValue as Int
                ivThumbnail.requestLayout()
                val params2 = ivBigImage.layoutParams
                params2.height = it.animatedValue as Int
                ivBigImage.requestLayout()
            }
        }

        // Animate thumbnail alpha.
        val thumbAlpha = ObjectAnimator.ofFloat(ivThumbnail, "alpha", 0f)

        val animationSet = AnimatorSet()
        animationSet.apply {
            // The duration set on the AnimatorSet applies to all seven child animators.
            duration = resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    ivThumbnail.isVisible = true
                    ivBigImage.isVisible = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // The presenter is told that the video was chosen only after the transition
                    // finishes, with the flag set to false.
                    presenter.onVideoChosen(video.identifier, false)
                }
            })
            playTogether(
                listOf(
                    transitionThumbX,
                    transitionThumbY,
                    transitionSizeX,
                    transitionSizeY,
                    transitionBigX,
                    transitionBigY,
                    thumbAlpha
                )
            )
        }
        animationSet.start()
    }

    private fun initPresenter() {
        // viewModel must already be assigned here by observeViewModel, or reading the lateinit
        // property throws.
        presenter = HomePresenterImpl(
            applicationContext,
            ServiceLocator.videoRepository(this),
            ServiceLocator.appSettings(this),
            this,
            viewModel,
            ApiProvider.navigator(this)
        )
    }

    /**
     * These thin wrappers exist so they can be passed to the adapters as function references.
     */
    private fun onRelatedAppClicked(app: RelatedApp) = presenter.onRelatedAppSelected(app)
    private fun onDownloadVideoClicked(video: Video) = presenter.onDownloadVideoClicked(video)
    private fun onDeleteVideoClicked(video: Video) = presenter.onDeleteVideoClicked(video)

    private fun requestReview() {
        // Below Lollipop, a fallback dialog is shown and completion is reported at once.
        // Otherwise, onReviewCompleted is called only after a successful request launches the flow
        // and that flow completes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ReviewFallbackDialog().show(supportFragmentManager, null)
            presenter.onReviewCompleted()
        } else {
            val manager = ReviewManagerFactory.create(this)
            manager.requestReviewFlow().apply {
                addOnCompleteListener { request ->
                    if (request.isSuccessful) {
                        manager
                            .launchReviewFlow(this@HomeActivity, request.result)
                            .addOnCompleteListener { presenter.onReviewCompleted() }
                    }
                }
            }
        }
    }
}
