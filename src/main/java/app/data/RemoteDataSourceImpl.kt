/*
 * Every request goes through fetch, which runs the Retrofit call on the calling thread and turns
 * any exception into null, so no public method throws for network or parse errors.
 * fetchRemoteConfig, and syncAds through it, are the only methods that move to IoExecutor; the
 * rest block their caller. A download is copied into a sibling .part file, which is moved to the
 * target only once the copy has finished.
 */
package app.data

import android.content.Context
import app.storage.AccountStore
import app.storage.Prefs
import java.io.File
import net.syvonix.loolookids.BuildConfig
import net.syvonix.loolookids.data.remote.api.LooLooApi
import net.syvonix.loolookids.model.AppPlaylistFeed
import net.syvonix.loolookids.model.AppVideosFeed
import net.syvonix.loolookids.model.Video
import net.syvonix.loolookids.model.VideosFeedApiModel
import net.syvonix.loolookids.model.config.AppConfigModel
import net.syvonix.loolookids.model.config.AppLanguageModel
import net.syvonix.loolookids.model.config.toAppConfigModel
import net.syvonix.tralala.R
import retrofit2.Call

/**
 * RemoteDataSource over the content server's API. Network and parse failures give null (config,
 * feed) or leave no file behind (downloads).
 */
class RemoteDataSourceImpl(private val context: Context, private val api: LooLooApi) : RemoteDataSource {

    /**
     * The config URL comes from the build; a failed call or a null body skips the conversion and
     * gives null.
     */
    override fun fetchConfig(): AppConfigModel? = fetch(api.getConfig(BuildConfig.CONFIG_URL))?.toAppConfigModel()

    /**
     * The content server's config is the only remote config this build has: it is fetched off the
     * main thread and stored where loadConfig stores it; a failed fetch keeps the stored one.
     */
    override fun fetchRemoteConfig() {
        IoExecutor.getExecutor().submit { fetchConfig()?.let { Prefs.getInstance().saveConfig(it) } }
    }

    /** Each playlist's feed with its CDN token; playlists whose feed fails are left out. */
    override fun fetchVideos(language: AppLanguageModel): AppVideosFeed {
        // mapNotNull drops a playlist with no feed URL, or one whose call fails or has no body, so
        // the result can hold fewer feeds than the language has playlists, down to none.
        val feeds = language.playlists.orEmpty().mapNotNull { playlist ->
            playlist.feed?.let { fetch<VideosFeedApiModel>(api.getFeed(it, playlist.cdn?.token)) }
                ?.let { AppPlaylistFeed(playlist, it) }
        }
        return AppVideosFeed(language.code, feeds)
    }

    /** Stores the video (HD on tablets, SD elsewhere, else its stream) and its thumbnail. */
    override fun downloadVideo(video: Video, token: String) {
        val source = video.content.videos.firstOrNull()
        val tablet = context.resources.getBoolean(R.bool.is_tablet)
        // On a tablet with no HD link but an SD link, this falls past downloadHD to the source's
        // url, not to downloadSD. With no source at all, the video's stream URL is used.
        val url = (if (tablet) source?.downloadHD else source?.downloadSD) ?: source?.url ?: video.videoStreamUrl
        // The video goes to the first storage folder, the internal files folder; AccountStore
        // lists the external one only as a later place to look.
        download(url, token, AccountStore.getVideoFile(context, video.videoKey))
        // A video without a thumbnail URL is stored alone; the same token is sent for both files.
        video.thumbnailUrl?.let { download(it, token, AccountStore.getThumbnailFile(context, video.thumbnailKey)) }
    }

    /** The ads settings are part of the config: syncing them fetches it again. */
    override fun syncAds() = fetchRemoteConfig()

    /**
     * execute blocks until the response arrives. A non-2xx response has a null body, and a thrown
     * network or parse error gives null the same way.
     */
    private fun <T> fetch(call: Call<T>): T? = try {
        call.execute().body()
    } catch (e: Exception) {
        null
    }

    /** Written beside the target first, so a broken download never stands as a stored file. */
    private fun download(url: String, token: String, target: File) {
        // With no body there is nothing to write, and any earlier file at target stays as it was.
        val body = fetch(api.download(url, token)) ?: return
        val part = File(target.path + ".part")
        try {
            target.parentFile?.mkdirs()
            // use closes both streams even when the copy throws, before the catch below runs.
            body.use { response -> part.outputStream().use { response.byteStream().copyTo(it) } }
            part.renameTo(target)
        } catch (e: Exception) {
            // A failure while creating folders or copying removes the partial file and leaves
            // target untouched.
            part.delete()
        }
    }
}
