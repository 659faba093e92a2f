/*
 * Each start queues one cleanup on the IO executor and returns at once.
 */
package net.syvonix.loolookids.data.local

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.data.IoExecutor
import net.syvonix.loolookids.ServiceLocator

/**
 * Empties the cache folders through the repository, off the main thread, then stops.
 */
class CacheCleanupService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        IoExecutor.getExecutor().submit {
            ServiceLocator.videoRepository(this).clearCache()
            // This stops the service only if no later start has arrived, because stopSelf gets
            // this start's id.
            stopSelf(startId)
        }
        // If the process dies, the service is not restarted and a pending cleanup is dropped.
        return START_NOT_STICKY
    }
}
