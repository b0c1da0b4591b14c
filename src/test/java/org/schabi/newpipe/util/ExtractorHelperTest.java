package org.schabi.newpipe.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static java.util.concurrent.TimeUnit.SECONDS;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.schabi.newpipe.DownloaderImpl;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.ListExtractor.InfoItemsPage;
import org.schabi.newpipe.extractor.exceptions.ContentNotAvailableException;
import org.schabi.newpipe.extractor.search.SearchExtractor;
import org.schabi.newpipe.extractor.search.SearchInfo;
import org.schabi.newpipe.extractor.stream.StreamInfo;

import site.SiteServer;

/** The extractor lookups the app makes, against the video site's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ExtractorHelperTest {
    private static final List<String> MUSIC = List.of("music_videos");
    /** The TV home's start search: its title and region suffix. */
    private static final String START = "音乐视频 KTV 台湾 卡拉OK ";
    private HttpServer site;

    @Before
    public void startSite() throws IOException {
        site = SiteServer.start(0);
        System.setProperty("cyantube.site.url", "http://127.0.0.1:" + site.getAddress().getPort());
    }

    @After
    public void stopSite() {
        site.stop(0);
    }

    @Test
    public void searchPagesAndStreamInfo() {
        final SearchInfo first = ExtractorHelper.searchFor(0, START, MUSIC, null).blockingGet();
        assertTrue(first.getUrl().endsWith("OK+"));
        assertFalse(first.getRelatedItems().isEmpty());

        final InfoItemsPage<InfoItem> next = ExtractorHelper.getMoreSearchItems(0, START, MUSIC,
                null, first.getNextPage()).blockingGet();
        assertFalse(next.getItems().isEmpty());
        assertNotEquals(first.getRelatedItems().get(0).getUrl(), next.getItems().get(0).getUrl());

        final InfoItem item = first.getRelatedItems().get(0);
        final StreamInfo info = ExtractorHelper.getStreamInfo(0, item.getUrl(), false).blockingGet();
        assertEquals(item.getName(), info.getName());
        assertFalse(info.getVideoStreams().isEmpty());
        assertTrue(info.getVideoStreams().get(0).getUrl().startsWith("http://127.0.0.1:"));
    }

    @Test
    public void failuresReachTheCaller() {
        ExtractorHelper.searchFor(0, "qqqzzz nothing", MUSIC, null).test().awaitDone(10, SECONDS)
                .assertError(SearchExtractor.NothingFoundException.class);
        ExtractorHelper.getStreamInfo(0, "https://www.youtube.com/watch?v=AAAAAAAAAAA", true).test()
                .awaitDone(10, SECONDS)
                .assertError(ContentNotAvailableException.class);
        site.stop(0);
        ExtractorHelper.searchFor(0, "KTV", MUSIC, null).test().awaitDone(10, SECONDS)
                .assertError(IOException.class);
    }

    @Test
    public void accountCookieGoesToYouTubeHostsOnly() throws Exception {
        final DownloaderImpl downloader = DownloaderImpl.getInstance();
        downloader.mCookies.put("youtube_account_cookie_key", "SID=abc");
        try {
            assertEquals("SID=abc", downloader.getCookies("https://www.youtube.com/feed/subscriptions"));
            assertEquals("SID=abc", downloader.getCookies("https://youtu.be/x"));
            assertNull(downloader.getCookies("https://notyoutube.com/"));
            final String[] seen = {"unset"};
            final HttpServer echo = HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
            echo.createContext("/", exchange -> {
                seen[0] = exchange.getRequestHeaders().getFirst("Cookie");
                exchange.sendResponseHeaders(204, -1);
                exchange.close();
            });
            echo.start();
            downloader.get("http://127.0.0.1:" + echo.getAddress().getPort() + "/");
            echo.stop(0);
            assertNull(seen[0]);
        } finally {
            downloader.mCookies.clear();
        }
    }
}
