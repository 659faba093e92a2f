/*
 * videoRepository is the one shared entry point; AppSettings and UiFlowFactory are built fresh on
 * each call and bound to the activity passed in.
 */
package net.syvonix.loolookids

import android.app.Activity
import android.content.Context
import app.data.RemoteDataSourceImpl
import app.data.VideoRepository
import app.data.VideoRepositoryImpl
import app.storage.LocalRepository
import navigation.AppSettings
import navigation.UiFlowFactory
import net.syvonix.loolookids.data.remote.api.ServiceGenerator

/**
 * Builds the app's shared parts once per application: the one repository over the local store and
 * the content server.
 */
object ServiceLocator {
    private var repository: VideoRepository? = null
    private var repositoryContext: Context? = null

    @Synchronized
    fun videoRepository(context: Context): VideoRepository {
        val app = context.applicationContext
        // The cache is keyed on the application context, so the repository is rebuilt whenever a
        // different Application asks for it, and it never holds the activity that was passed in;
        // @Synchronized keeps two threads from building two repositories.
        if (repository == null || repositoryContext !== app) {
            repository = VideoRepositoryImpl(RemoteDataSourceImpl(app, ServiceGenerator.api), LocalRepository(app))
            repositoryContext = app
        }
        return repository!!
    }

    fun appSettings(activity: Activity) = AppSettings(activity)

    fun uiFlowFactory(activity: Activity) = UiFlowFactory(activity)
}
