/*
 * Retrofit calls in which each method takes its full path through @Url instead of a fixed one.
 */
package net.syvonix.loolookids.data.remote.api

import net.syvonix.loolookids.model.VideosFeedApiModel
import net.syvonix.loolookids.model.config.SingleConfigApiModel
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * The content server (CDN): the config, a playlist's feed and the files of a video, each by its
 * path; feeds and files carry the playlist's CDN token.
 */
interface LooLooApi {
    @GET
    fun getConfig(@Url url: String): Call<SingleConfigApiModel>

    /**
     * A null token is left out of the query entirely.
     */
    @GET
    fun getFeed(@Url url: String, @Query("token") token: String?): Call<VideosFeedApiModel>

    @Streaming
    @GET
    fun download(@Url url: String, @Query("token") token: String?): Call<ResponseBody>
}
