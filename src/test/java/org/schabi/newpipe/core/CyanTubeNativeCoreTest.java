/*
 * Checks the feed rules exposed by CyanTubeNativeCore: normalizing a raw feed JSON array into
 * typed items, plus the URL and text checks used when reading feeds. Every call takes and returns
 * plain strings, booleans or null. The tests therefore build input with org.json and parse the
 * output back to inspect it.
 */
package org.schabi.newpipe.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The native feed rules, through the app's JNI declarations. */
@RunWith(RobolectricTestRunner.class)
public class CyanTubeNativeCoreTest {

    @Test
    public void normalizesFeedItems() throws Exception {
        final JSONArray raw = new JSONArray()
                .put(new JSONObject().put("url", "/watch?v=aaaaaaaaaaa").put("title", "Canção 🎵")
                        .put("viewCount", "1.2K views"))
                .put(new JSONObject().put("url", "/watch?v=aaaaaaaaaaa").put("title", "Canção 🎵")
                        .put("uploader", "Someone"))
                .put(new JSONObject().put("url", "https://evil.example/watch?v=bbbbbbbbbbb").put("title", "x"))
                .put(new JSONObject().put("url", "/shorts/ccccccccccc").put("title", "Short"))
                .put(new JSONObject().put("url", "/playlist?list=PL1").put("title", "List").put("streamCount", "25 videos"));
        // Five raw items come out as three. The second shares the first's URL and is merged into
        // it, since the result keeps the first title and view count and gains the second's
        // uploader. The item on a foreign host is dropped.
        final JSONArray out = new JSONArray(CyanTubeNativeCore.normalizeFeedPayload(raw.toString()));

        assertEquals(3, out.length());
        final JSONObject video = out.getJSONObject(0);
        assertEquals("stream", video.getString("kind"));
        assertEquals("https://www.youtube.com/watch?v=aaaaaaaaaaa", video.getString("url"));
        assertEquals("Canção 🎵", video.getString("title"));
        assertEquals("Someone", video.getString("uploader"));
        // "1.2K views" becomes 1200, that is 1.2 times 1000.
        assertEquals(1200, video.getLong("viewCount"));
        // Relative paths gain the https www host, for shorts paths as for watch paths.
        assertEquals("https://www.youtube.com/shorts/ccccccccccc", out.getJSONObject(1).getString("url"));
        assertEquals("playlist", out.getJSONObject(2).getString("kind"));
        assertEquals(25, out.getJSONObject(2).getLong("streamCount"));

        // A JSON object instead of an array yields null.
        assertNull(CyanTubeNativeCore.normalizeFeedPayload("{}"));
    }

    @Test
    public void feedUrlsAndAges() {
        assertTrue(CyanTubeNativeCore.isTrustedFeedUrl("https://www.youtube.com/feed/subscriptions"));
        // The host must match exactly, not merely as a prefix, and plain http is refused.
        assertFalse(CyanTubeNativeCore.isTrustedFeedUrl("https://www.youtube.com.evil.example/"));
        assertFalse(CyanTubeNativeCore.isTrustedFeedUrl("http://www.youtube.com/"));
        assertEquals("https://www.youtube.com/feed/history", CyanTubeNativeCore.libraryFeedUrl("history"));
        assertEquals("https://www.youtube.com/playlist?list=WL", CyanTubeNativeCore.libraryFeedUrl("watch_later"));
        // A library name outside the known set has no URL.
        assertNull(CyanTubeNativeCore.libraryFeedUrl("unknown"));
        assertTrue(CyanTubeNativeCore.isRelativeFeedAge("2 days ago"));
        // View-count text is not taken for an age.
        assertFalse(CyanTubeNativeCore.isRelativeFeedAge("1.2K views"));
    }
}
