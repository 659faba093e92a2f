/*
 * Checks how VideoItem chooses between its remote HLS URL and its local file path. The first
 * boolean of getMediaItem and getMediaSource selects the local path when true. The item built in
 * the field carries both locations, so each test can compare the two branches against the same
 * strings.
 */
package net.syvonix.loolookids.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoItemTest {
    /**
     * The last two arguments are the remote playlist URL and the local file path that the
     * assertions expect back.
     */
    private final VideoItem item = new VideoItem("v1", 0, "Title", null, null,
            "http://127.0.0.1/v1/index.m3u8", "/data/videos/v1.mp4");

    @Test
    public void mediaItemPicksTheSourceAndCarriesTheAdTag() {
        MediaItem remote = item.getMediaItem(false, null);
        assertEquals("http://127.0.0.1/v1/index.m3u8", remote.localConfiguration.uri.toString());
        // With no ad tag given, the media item has no ads configuration at all, not an empty one.
        assertNull(remote.localConfiguration.adsConfiguration);

        // Local playback still carries the ad tag, so ads are not tied to the remote branch.
        MediaItem local = item.getMediaItem(true, "http://127.0.0.1/vast.xml");
        assertEquals("/data/videos/v1.mp4", local.localConfiguration.uri.toString());
        assertEquals("http://127.0.0.1/vast.xml", local.localConfiguration.adsConfiguration.adTagUri.toString());
    }

    @Test
    public void remoteItemsPlayAsHlsAndLocalOnesAsProgressive() {
        DefaultHttpDataSource.Factory factory = new DefaultHttpDataSource.Factory();
        // Both sources get the same factory and null last argument; only the boolean changes the
        // source type.
        MediaSource remote = item.getMediaSource(false, factory, null);
        MediaSource local = item.getMediaSource(true, factory, null);
        assertTrue(remote instanceof HlsMediaSource);
        assertTrue(local instanceof ProgressiveMediaSource);
        // The progressive source wraps a MediaItem whose URI is the local path.
        assertEquals("/data/videos/v1.mp4", local.getMediaItem().localConfiguration.uri.toString());
    }
}
