/*
 * Drives a TV home screen that splits one video list from a view model into two horizontal rows
 * and sends row clicks, button clicks and banner clicks to a presenter. Before a chosen video is
 * reported, its thumbnail is animated to full screen. onCreate builds both row adapters and
 * listeners, then binds the view model, then creates the presenter from that view model, so the
 * observers exist before the presenter does. Each emitted state passes through applyState, which
 * filters the videos per row and moves focus. onResume restores focus, refreshes both adapters and
 * relabels the buttons.
 */
package net.syvonix.loolookids.ui.home

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.home.mvp.HomeActions
import app.home.mvp.HomeAdListener
import app.home.mvp.HomePresenterImpl
import app.home.mvp.HomeViewModel
import app.home.mvp.HomeViewState
import app.home.mvp.SpacingItemDecoration
import app.home.mvp.VideoRowAdapter
import app.startup.StartupHelper
import app.ui.ConsentFormHelper
import app.ui.DpConverter
import com.google.firebase.analytics.FirebaseAnalytics
import com.squareup.picasso.Picasso
import net.syvonix.loolookids.ApiProvider
import net.syvonix.loolookids.ServiceLocator
import net.syvonix.loolookids.ViewIds.adBanner
import net.syvonix.loolookids.ViewIds.close
import net.syvonix.loolookids.ViewIds.playlistsView
import net.syvonix.loolookids.ViewIds.recyclerBottom
import net.syvonix.loolookids.ViewIds.recyclerTop
import net.syvonix.loolookids.ViewIds.retry
import net.syvonix.loolookids.ViewIds.root
import net.syvonix.loolookids.ViewIds.search
import net.syvonix.loolookids.ViewIds.thumb
import net.syvonix.loolookids.model.Video
import net.syvonix.loolookids.model.config.RelatedApp
import net.syvonix.loolookids.ui.LooLooTVActivity
import net.syvonix.loolookids.ui.common.CustomLinearLayoutManager
import net.syvonix.loolookids.ui.common.LooLooButton
import net.syvonix.tralala.R

class HomeTVActivity : LooLooTVActivity(), HomeAdListener {

    /**
     * Stays true until the first applyState call ends, so only the first state can pull focus to
     * the top row when neither row holds it.
     */
    private var firstLoad = true
    private lateinit var viewModel: HomeViewModel
    private lateinit var adapterTop: VideoRowAdapter
    private lateinit var adapterBottom: VideoRowAdapter
    /**
     * Assigned only in initPresenter, which needs viewModel to be set already.
     */
    private lateinit var presenter: HomeActions

    private fun openRelatedApp(app: RelatedApp) {
        presenter.onRelatedAppSelected(app)
    }

    override fun playAds() {
        presenter.onRetry()
    }

    override fun updateThumbnail(url: String?) {
    }

    private fun bindViewModel() {
        viewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        // Every state is pushed into playlistsView even though onCreate sets that view to GONE.
        viewModel.viewState.observe(this) {
            findViewById<PlaylistsTVView>(playlistsView).setPlaylists(it.playlists)
            findViewById<PlaylistsTVView>(playlistsView).setSelectedPlaylist(it.selectedPlaylist)
            applyState(it)
        }
        viewModel.relatedApp.observe(this) {
            findViewById<HomeTVAdBanner>(adBanner).bind(it)
        }
        viewModel.thumbnailEvents.observe(this) {
            DpConverter.showToast(this, it)
        }
        viewModel.monetizationEvents.observe(this) {
            DpConverter.showMonetization(this, it)
        }
    }

    private fun applyState(state: HomeViewState) {
        // Videos alternate between the top and the bottom row
        val stateTop = state.copy(state.playlists, state.selectedPlaylist, state.videos.filterIndexed { index, _ -> index % 2 == 0 }, state.language)
        val stateBottom = state.copy(state.playlists, state.selectedPlaylist, state.videos.filterIndexed { index, _ -> index % 2 == 1 }, state.language)
        adapterTop.setState(stateTop)
        adapterBottom.setState(stateBottom)
        val recyclerViewTop = findViewById<RecyclerView>(recyclerTop)
        val recyclerViewBottom = findViewById<RecyclerView>(recyclerBottom)
        // A row that keeps focus gets it back on its first attached child, and the other row
        // scrolls to its start. The actions are posted, so they run after this call returns and
        // after the adapters have taken the new state.
        when {
            recyclerViewTop.hasFocus() -> {
                recyclerViewTop.post { recyclerViewTop.getChildAt(0)?.requestFocus() }
                recyclerViewBottom.post { recyclerViewBottom.scrollToPosition(0) }
            }
            recyclerViewBottom.hasFocus() -> {
                recyclerViewBottom.post { recyclerViewBottom.getChildAt(0)?.requestFocus() }
                recyclerViewTop.post { recyclerViewTop.scrollToPosition(0) }
            }
            else -> {
                recyclerViewTop.post { recyclerViewTop.scrollToPosition(0) }
                recyclerViewBottom.post { recyclerViewBottom.scrollToPosition(0) }
                if (firstLoad) { // steal focus to set it to first element by default
                    recyclerViewTop.post { recyclerViewTop.getChildAt(0)?.requestFocus() }
                }
            }
        }
        // Cleared after any branch, including the ones that do not take focus.
        firstLoad = false
    }

    /**
     * The rect holds the item position in left/top and its size in right/bottom. For example,
     * rect(40,20,300,170) places the overlay at x=40 with size 300x170. targetY turns rect.top
     * from row-local into root-relative by adding the y of the root and of the row.
     */
    private fun expandThumbnail(view: RecyclerView, video: Video, rect: Rect) {
        Picasso.get()
            .load(video.thumbnailUrl)
            .noFade()
            .into(findViewById<ImageView>(thumb))
        // Alpha is reset to 1 before the overlay is shown.
        findViewById<ImageView>(thumb).alpha = 1f
        presenter.onVideoLongPressed(video)
        val targetY = findViewById<ConstraintLayout>(root).y + view.y + rect.top
        val params = findViewById<ImageView>(thumb).layoutParams as ConstraintLayout.LayoutParams
        params.width = rect.right
        params.height = rect.bottom
        findViewById<ImageView>(thumb).layoutParams = params
        findViewById<ImageView>(thumb).x = rect.left.toFloat()
        findViewById<ImageView>(thumb).y = targetY
        // With a single value, each ObjectAnimator runs from the view's current x or y (set just
        // above) to 0, the top-left corner.
        val animX = ObjectAnimator.ofFloat(findViewById<ImageView>(thumb),
            "x", 0f)
        val animY = ObjectAnimator.ofFloat(findViewById<ImageView>(thumb),
            "y", 0f)
        val display = DpConverter.screenSize(this)
        // Width grows from the item width to the screen width, and height grows from the item
        // height to the screen height, frame by frame through requestLayout.
        val animWidth = ValueAnimator.ofInt(rect.right, display.x)
        animWidth.addUpdateListener {
            val layoutParams = findViewById<ImageView>(thumb).layoutParams
            layoutParams.width = it.animatedValue as Int
            findViewById<ImageView>(thumb).requestLayout()
        }
        val animHeight = ValueAnimator.ofInt(rect.bottom, display.y)
        animHeight.addUpdateListener {
            val layoutParams = findViewById<ImageView>(thumb).layoutParams
            layoutParams.height = it.animatedValue as Int
            findViewById<ImageView>(thumb).requestLayout()
        }
        val animSet = AnimatorSet()
        // One shared duration taken from the platform's medium animation time applies to all four
        // animators, which playTogether runs in parallel.
        val animTime = resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
        animSet.duration = animTime
        animSet.addListener(object: AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                // The overlay becomes visible only when the animation starts; onResume hides it
                // again.
                findViewById<ImageView>(thumb).visibility = View.VISIBLE
            }
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // The choice reaches the presenter only after the expansion ends, with edit set to
                // false.
                presenter.onVideoChosen(video.identifier, false)
            }
        })
        animSet.playTogether(listOf(animX, animY, animWidth, animHeight))
        animSet.start()
    }

    private fun initPresenter() {
        // The activity is passed as the ad listener, and the already bound viewModel is passed so
        // the presenter can publish state to it.
        presenter = HomePresenterImpl(applicationContext, ServiceLocator.videoRepository(this), ServiceLocator.appSettings(this), this, viewModel, ApiProvider.navigator(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_tv)
        findViewById<RecyclerView>(recyclerTop).addItemDecoration(SpacingItemDecoration(-DpConverter.dpToPx(this, 30), 0))
        findViewById<RecyclerView>(recyclerTop).layoutManager = CustomLinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // In the item callback, edit true skips the animation and reports the video with edit
        // true. Otherwise the thumbnail expands from this row. The second lambda handles
        // related-app items.
        adapterTop = VideoRowAdapter(ServiceLocator.videoRepository(this), true, { video: Video, rect: Rect, edit: Boolean ->
            DpConverter.logContentSelected(this, video, R.string.fb_content_source_home)
            if (edit) {
                presenter.onVideoChosen(video.identifier, true)
            } else {
                expandThumbnail(findViewById<RecyclerView>(recyclerTop), video, rect)
            }
        }, {
            DpConverter.logEvent(this, R.string.fb_event_home_related_app)
            openRelatedApp(it)
        })
        findViewById<RecyclerView>(recyclerTop).adapter = adapterTop
        findViewById<RecyclerView>(recyclerBottom).addItemDecoration(SpacingItemDecoration(-DpConverter.dpToPx(this, 30), 0))
        findViewById<RecyclerView>(recyclerBottom).layoutManager = CustomLinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // Same wiring as the top row, except for the boolean argument and the row that the
        // expansion starts from.
        adapterBottom = VideoRowAdapter(ServiceLocator.videoRepository(this), false, { video: Video, rect: Rect, edit: Boolean ->
            DpConverter.logContentSelected(this, video, R.string.fb_content_source_home)
            if (edit) {
                presenter.onVideoChosen(video.identifier, true)
            } else {
                expandThumbnail(findViewById<RecyclerView>(recyclerBottom), video, rect)
            }
        }, {
            DpConverter.logEvent(this, R.string.fb_event_home_related_app)
            openRelatedApp(it)
        })
        findViewById<RecyclerView>(recyclerBottom).adapter = adapterBottom
        // By id, close starts search, search shuffles and retry refreshes; onResume gives them
        // labels that match these actions.
        findViewById<LooLooButton>(close).setOnClickListener {
            presenter.onSearchClicked()
        }
        findViewById<LooLooButton>(search).setOnClickListener {
            DpConverter.logEvent(this, R.string.fb_event_home_shuffle)
            presenter.onShuffleClicked()
        }
        findViewById<LooLooButton>(retry).setOnClickListener {
            presenter.onRefresh()
        }
        findViewById<PlaylistsTVView>(playlistsView).visibility = View.GONE
        // A banner click is logged as a featured-app event and then follows the same related-app
        // path as row items.
        findViewById<HomeTVAdBanner>(adBanner).set_clickListener {
            DpConverter.logEvent(this, R.string.fb_event_home_featured_app)
            openRelatedApp(it)
        }
        // Order matters: initPresenter reads viewModel, and a lateinit read before bindViewModel
        // would throw.
        bindViewModel()
        initPresenter()
        // Startup work and the consent form run only after the presenter exists.
        StartupHelper.start(this)
        ConsentFormHelper.INSTANCE.show(this)
    }

    override fun onResume() {
        super.onResume()
        // Hides the full-screen thumbnail left over from an expansion before the home screen is
        // seen again.
        findViewById<ImageView>(thumb).visibility = View.GONE
        val recyclerViewTop = findViewById<RecyclerView>(recyclerTop)
        // Focus is restored by child index within whichever row held it, with the top row checked
        // first. indexOfChild returns -1 for a view that is not a child, and that case is skipped.
        val focusedTop = recyclerViewTop.focusedChild
        if (focusedTop != null) {
            val idx = recyclerViewTop.indexOfChild(focusedTop)
            if (idx >= 0) {
                recyclerViewTop.post {
                    recyclerViewTop.getChildAt(idx)?.requestFocus()
                }
            }
        } else {
            val recyclerViewBottom = findViewById<RecyclerView>(recyclerBottom)
            val focusedBottom = recyclerViewBottom.focusedChild
            if (focusedBottom != null) {
                val idx = recyclerViewBottom.indexOfChild(focusedBottom)
                if (idx >= 0) {
                    recyclerViewBottom.post {
                        recyclerViewBottom.getChildAt(idx)?.requestFocus()
                    }
                }
            } else {
                // With no focused row, the first top-row child is asked for focus after 100 ms.
                // The ?. skips the request when the row has no children.
                recyclerViewTop.postDelayed({
                    recyclerViewTop.getChildAt(0)?.requestFocus()
                }, 100)
            }
        }
        // Both rows refresh before presenter.onResume runs.
        adapterTop.refresh()
        adapterBottom.refresh()
        presenter.onResume()
        findViewById<LooLooButton>(retry).updateTextRes(R.string.home_settigs)
        findViewById<LooLooButton>(close).updateTextRes(R.string.home_search)
        findViewById<LooLooButton>(search).updateTextRes(R.string.home_shuffle)
        // Reports the home screen name to Firebase Analytics on every resume.
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, getString(R.string.fb_screen_home), null)
    }
}
