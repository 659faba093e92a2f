/*
 * fetchConfig and fetchVideos hand their result to the caller. fetchRemoteConfig and syncAds
 * return nothing and leave what they fetch stored for later reads.
 */
package app.data;

import net.syvonix.loolookids.model.AppVideosFeed;
import net.syvonix.loolookids.model.Video;
import net.syvonix.loolookids.model.config.AppConfigModel;
import net.syvonix.loolookids.model.config.AppLanguageModel;

/**
 * The content server: config, feeds and downloads. A failed fetch gives a null config or an empty
 * feed, so the cached and bundled data take over.
 */
public interface RemoteDataSource {
    AppConfigModel fetchConfig();

    void fetchRemoteConfig();

    AppVideosFeed fetchVideos(AppLanguageModel language);

    void downloadVideo(Video video, String token);

    void syncAds();
}
