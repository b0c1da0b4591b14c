/*
 * Tests the video screen against a local HTTP site server, and provides open and idleUntil, which
 * the cast tests reuse. open builds the main activity and navigates to the video screen as a feed
 * tap does. It then waits on the main looper until one of three outcomes shows: stream info
 * loaded, the fallback web page visible, or the error view visible. startSite sets the site URL
 * property, which must be in place before open runs.
 */
package org.schabi.newpipe.fragments.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.schabi.newpipe.MainActivity;
import org.schabi.newpipe.R;
import org.schabi.newpipe.util.NavigationHelper;

import site.SiteServer;

/** The video screen against the site stand-in: fallback and error. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailFragmentTest {
    /**
     * Callers append an 11-character video id to this prefix.
     */
    public static final String WATCH = "https://www.youtube.com/watch?v=";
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

    /**
     * Alternates running the main looper's queued tasks with a 10 ms sleep, so results posted from
     * background threads get delivered. After 500 rounds, about five seconds plus the looper work,
     * it stops, and the final assertion fails the test if the condition is still false.
     */
    public static void idleUntil(final BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens the video screen for url on the main screen, as a tap on a feed item does. */
    public static VideoDetailFragment open(final String url) throws InterruptedException {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationHelper.openVideoDetailFragment(main, main.getSupportFragmentManager(), 0, url,
                "title", null, false);
        // Runs the pending fragment transaction; without it, findFragmentById below would return
        // null.
        shadowOf(Looper.getMainLooper()).idle();
        final VideoDetailFragment fragment = (VideoDetailFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_player_holder);
        // Returns on whichever outcome comes first, so callers must check which one they got.
        idleUntil(() -> fragment.currentInfo != null
                || fragment.fallback.container.getVisibility() == View.VISIBLE
                || fragment.errorView.getVisibility() == View.VISIBLE);
        return fragment;
    }

    @Test
    public void failedLookupShowsTheWatchPage() throws Exception {
        final VideoDetailFragment fragment = open(WATCH + "AAAAAAAAAAA");
        // For an id the site does not resolve, currentInfo stays null and the web view loads the
        // mobile watch page, with autoplay and app parameters appended to the id.
        assertNull(fragment.currentInfo);
        assertEquals(View.VISIBLE, fragment.fallback.container.getVisibility());
        final WebView webView = fragment.requireView().findViewById(R.id.detailFallbackWebView);
        assertEquals("https://m.youtube.com/watch?v=AAAAAAAAAAA&autoplay=1&app=m",
                shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void invalidUrlShowsAnError() throws Exception {
        // A URL that is not a watch link shows the error text and keeps the fallback hidden.
        final VideoDetailFragment fragment = open("https://example.com/nothing");
        assertEquals(View.VISIBLE, fragment.errorView.getVisibility());
        assertEquals(View.GONE, fragment.fallback.container.getVisibility());
        assertTrue(fragment.errorView.getText().toString().contains("can't be played"));
    }
}
