/*
 * load runs on every onResume, and from onRetry when no video is waiting, so the rows are rebuilt
 * each time the screen comes back. pendingVideo holds a chosen video across its ad until
 * onRewarded or onRetry opens it. The screen must report the end of each ad through one of those
 * two, or the video waits until another choice replaces it.
 */
package app.home.mvp

import android.content.Context
import app.data.IoExecutor
import app.data.VideoRepository
import app.storage.Prefs
import navigation.AppSettings
import net.syvonix.loolookids.BuildConfig
import net.syvonix.loolookids.LooLooApplication
import net.syvonix.loolookids.model.Video
import net.syvonix.loolookids.model.config.AppLanguageModel
import net.syvonix.loolookids.model.config.RelatedApp
import net.syvonix.tralala.R

/**
 * The home screens' presenter (phone and TV). It loads the config and the selected language's
 * feed off the main thread and posts the rows; a chosen video opens the player, the premium dialog
 * or, when one is due, an ad first.
 */
class HomePresenterImpl(
    private val context: Context,
    private val repository: VideoRepository,
    private val settings: AppSettings,
    private val view: HomeAdListener,
    private val viewModel: HomeViewModel,
    private val navigator: AppSettings
) : HomeActions {
    /** The video to open once the ad before it has played. */
    private var pendingVideo: Video? = null
    private var backFromPlayer = false
    /**
     * Set only after a load that posted rows, so a load that stops for lack of a language leaves
     * the message to the next load.
     */
    private var monetizationShown = false

    override fun onResume() {
        // Back from a video, the review is asked for until the user has been through it once.
        if (backFromPlayer && !Prefs.getInstance().reviewCompleted) viewModel.loading.value = true
        backFromPlayer = false
        load()
    }

    private fun load() {
        IoExecutor.getExecutor().submit {
            // The local feed first: it brings in the bundled config when none is stored yet.
            repository.getFeed()
            repository.loadConfig()
            val language = repository.getSelectedLanguage()
            // Without a selected language, the error text goes to thumbnailEvents and the last
            // view state stays on screen.
            if (language == null) {
                viewModel.thumbnailEvents.postValue(context.getString(R.string.common_error))
                return@submit
            }
            // If the language's videos can't be loaded, the data is refreshed and the stored feed
            // is used; if that is null too, the rows come out empty.
            val feed = repository.loadVideos(language) ?: run {
                repository.refreshData()
                repository.getFeed()
            }
            val playlists = feed?.feeds.orEmpty()
            val current = viewModel.viewState.value?.selectedPlaylist
            // The playlist already shown wins if the feed still has it, else the first whose id
            // isn't "-1", else the first. With "7" shown and ids "-1" and "3", "3" is picked; with
            // "-1" alone, "-1" is picked.
            val selected = playlists.firstOrNull { it.playlist.id == current?.id }
                ?: playlists.firstOrNull { it.playlist.id != "-1" } ?: playlists.firstOrNull()
            val apps = relatedApps(language)
            viewModel.viewState.postValue(HomeViewState(playlists.map { it.playlist }, selected?.playlist,
                selected?.feed?.shortFormVideos.orEmpty() + apps, language.code))
            viewModel.relatedApp.postValue(apps.firstOrNull())
            if (!monetizationShown) viewModel.monetizationEvents.postValue(repository.monetizationType)
            monetizationShown = true
        }
    }

    private fun relatedApps(language: AppLanguageModel): List<RelatedApp> {
        val platform = if (LooLooApplication.isTelevision()) RelatedApp.PLATFORM_ANDROID_TV else RelatedApp.PLATFORM_ANDROID
        return language.relatedApps.orEmpty().filter { it.platform == platform }
    }

    /**
     * Reads the feed's order, not the rows' order, so shuffling never changes which videos count
     * as free.
     */
    private fun videos() = repository.feedVideos(viewModel.viewState.value?.selectedPlaylist)

    /** A video was chosen (tapped, clicked or pressed long). */
    override fun onVideoChosen(videoId: String, refresh: Boolean) {
        val videos = videos()
        val video = videos.firstOrNull { it.identifier == videoId } ?: return
        when {
            // If FREE_VIDEOS_COUNT were 3, feed positions 0 to 2 would open for anyone and
            // positions from 3 on would send non-subscribers to premium. This check comes first,
            // so a locked video never starts an ad.
            videos.indexOf(video) >= BuildConfig.FREE_VIDEOS_COUNT && !repository.isSubscribed() -> navigator.navigateToPremiumDialog()
            repository.shouldShowAds() && repository.shouldShowAd() -> {
                // Kept so that onRewarded or onRetry can open it once the ad is over.
                pendingVideo = video
                view.playAds()
            }
            else -> openPlayer(video)
        }
    }

    /** The phone's download button: stores the video for offline use (subscribers only). */
    override fun onDownloadVideoClicked(video: Video) {
        if (!repository.isPlaybackAllowed()) return navigator.navigateToPremiumDialog()
        IoExecutor.getExecutor().submit {
            repository.cacheVideo(video)
            viewModel.viewState.postValue(viewModel.viewState.value)
        }
    }

    private fun openPlayer(video: Video) {
        // Cleared first, so a later onRetry reloads home instead of opening this video again.
        pendingVideo = null
        backFromPlayer = true
        repository.incrementAdCount()
        navigator.openPlayer(viewModel.viewState.value?.selectedPlaylist, videos(), video.identifier)
    }

    override fun onRewarded() {
        repository.resetAdTimer()
        // A reward with no pending video only resets the timer.
        pendingVideo?.let { openPlayer(it) }
    }

    /** No ad could be shown: the chosen video opens without it; with none chosen, home reloads. */
    override fun onRetry() {
        pendingVideo?.let { openPlayer(it) } ?: load()
    }

    override fun onVideoFocused(video: Video) = view.updateThumbnail(video.thumbnailUrl)

    override fun onVideoLongPressed(video: Video) = view.updateThumbnail(video.thumbnailUrl)

    override fun onMenuClicked() = settings.openLanguage()

    override fun onSettingsClicked() = settings.openLanguage()

    /**
     * Nothing is reloaded here; the language screen opens, and the reload comes with the next
     * onResume.
     */
    override fun onRefresh() = settings.openLanguage()

    override fun onSearchClicked() = navigator.openSearch()

    override fun onRelatedAppSelected(relatedApp: RelatedApp) = navigator.openLink(relatedApp.link)

    /** The shuffle button: the rows' videos in a new random order. */
    override fun onShuffleClicked() {
        val state = viewModel.viewState.value ?: return
        val (videos, others) = state.videos.partition { it is Video }
        // Uses setValue, not postValue, so this must run on the main thread. Only the videos are
        // shuffled; related apps keep their place at the end.
        viewModel.viewState.value = state.copy(state.playlists, state.selectedPlaylist, videos.shuffled() + others, state.language)
    }

    /** The rows are shown again as they are, so that they show the current download state. */
    override fun onDownloadsChanged() {
        viewModel.viewState.value?.let { viewModel.viewState.value = it }
    }

    override fun onDeleteVideoClicked(video: Video) {
        IoExecutor.getExecutor().submit {
            repository.deleteVideo(video)
            viewModel.viewState.postValue(viewModel.viewState.value)
        }
    }

    override fun onReviewCompleted() {
        Prefs.getInstance().reviewCompleted = true
    }
}
