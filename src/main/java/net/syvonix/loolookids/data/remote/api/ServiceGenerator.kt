/*
 * Builds a single Retrofit client for LooLooApi and exposes it through api. The init block calls
 * initialize the first time the object is accessed, so the client is ready before any outside code
 * reads api.
 */
package net.syvonix.loolookids.data.remote.api

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ServiceGenerator {

    /**
     * 20 * 1000 = 20000 ms (20 s) connect timeout; the read timeout below is six times this,
     * 120000 ms.
     */
    private const val SERVICE_TIMEOUT = 20 * 1000.toLong()

    /** System property that points the app at another content server, such as the stand-in. */
    const val BASE_URL_SETTING = "loolookids.contentUrl"

    lateinit var api: LooLooApi

    private fun initialize() {

        val httpClient = OkHttpClient.Builder()
                .connectTimeout(SERVICE_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(SERVICE_TIMEOUT * 6, TimeUnit.MILLISECONDS)

        // The system property is read only once, so setting it after first access has no effect.
        // Retrofit also rejects a base URL that does not end in "/".
        val builder = Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_SETTING) ?: "https://content.example/")
                .addConverterFactory(GsonConverterFactory.create())

        builder.client(httpClient.build())
        api = builder.build().create(LooLooApi::class.java)
    }

    init {
        initialize()
    }
}
