/*
 * One shared instance, reached through either getInstance or getDownloader, changes its set under
 * the object's lock and posts a copy after each change, so observers only ever hold snapshots.
 * postValue lets any thread call begin and end, and quick changes may reach observers as just the
 * latest set.
 */
package app.storage

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import net.syvonix.loolookids.model.Video

/**
 * The ids of the videos being downloaded now; the home rows show a loading view for them.
 */
class DownloadTracker private constructor() {
    private val ids = MutableLiveData<Set<String>>(emptySet())

    fun downloadedIds(): LiveData<Set<String>> = ids

    private val pending = mutableSetOf<String>()

    @Synchronized
    fun beginDownload(video: Video) {
        pending += video.identifier
        ids.postValue(pending.toSet())
    }

    @Synchronized
    fun endDownload(video: Video) {
        pending -= video.identifier
        ids.postValue(pending.toSet())
    }

    companion object {
        private val instance = DownloadTracker()

        @JvmStatic
        fun getInstance() = instance

        fun getDownloader() = instance
    }
}
