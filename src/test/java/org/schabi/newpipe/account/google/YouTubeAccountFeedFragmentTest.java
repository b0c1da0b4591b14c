package org.schabi.newpipe.account.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;
import org.schabi.newpipe.MainActivity;
import org.schabi.newpipe.R;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;
import org.schabi.newpipe.fragments.detail.VideoDetailFragment;

import site.SiteServer;

/** The account feed with the page played through the WebView's script callbacks. */
@RunWith(RobolectricTestRunner.class)
public class YouTubeAccountFeedFragmentTest {
    static final String A = "gIQjFAZZNzO";
    static final String B = "xjR8_L-bVeD";
    static final String C = "ujBWwYXAfs0";
    private HttpServer site;
    private MainActivity activity;

    @Before
    public void setUp() throws IOException {
        site = SiteServer.start(0);
        System.setProperty("cyantube.site.url", "http://127.0.0.1:" + site.getAddress().getPort());
        CookieManager.getInstance().removeAllCookies(null);
    }

    @After
    public void tearDown() {
        site.stop(0);
    }

    static void signIn(final String sid) {
        CookieManager.getInstance().setCookie("https://www.youtube.com", "SID=" + sid);
    }

    /** A raw page item as the page script reports it. */
    static JSONObject raw(final String id, final String title) throws Exception {
        return new JSONObject().put("kind", "video").put("url", "/watch?v=" + id)
                .put("title", title).put("uploader", "Uploader " + title)
                .put("uploaderUrl", "/@up" + title).put("textualDate", "2 days ago");
    }

    /** What evaluateJavascript hands back for a script returning JSON.stringify(value). */
    static String page(final Object value) {
        return JSONObject.quote(value.toString());
    }

    /** Opens the section's tab on the main screen (again: a new fragment) and returns its page. */
    YouTubeAccountFeedFragment open(final String section) {
        if (activity == null) {
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        final TabLayout tabs = activity.findViewById(R.id.mainTabs);
        final int index = YouTubeAccountFeedFragment$Section.valueOf(section).ordinal();
        if (tabs.getSelectedTabPosition() == index) {
            tabs.selectTab(tabs.getTabAt((index + 1) % 5));
        }
        tabs.selectTab(tabs.getTabAt(index));
        shadowOf(Looper.getMainLooper()).idle();
        return (YouTubeAccountFeedFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_holder);
    }

    static ShadowWebView web(final YouTubeAccountFeedFragment fragment) {
        return shadowOf(fragment.binding.accountFeedWebView);
    }

    /** Runs the clock until the fragment runs the page's item script (a final run if asked). */
    static ValueCallback<String> extraction(final YouTubeAccountFeedFragment fragment,
                                            final boolean finalOnly) {
        ValueCallback<String> last = web(fragment).getLastEvaluatedJavascriptCallback();
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            final ValueCallback<String> now = web(fragment).getLastEvaluatedJavascriptCallback();
            if (now != last && now instanceof YouTubeAccountFeedFragment$$ExternalSyntheticLambda24
                    && (!finalOnly || ((YouTubeAccountFeedFragment$$ExternalSyntheticLambda24) now).f$2)) {
                return now;
            }
            last = now;
        }
        throw new AssertionError("no item script was run");
    }

    static void answer(final ValueCallback<String> call, final String value) {
        call.onReceiveValue(value);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<InfoItem> rows(final YouTubeAccountFeedFragment fragment) {
        final RecyclerView.Adapter<?> adapter = fragment.binding.accountFeedList.getAdapter();
        return ((org.schabi.newpipe.info_list.InfoListAdapter) adapter).getItems();
    }

    static void waitFor(final BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void signedOutShowsTheSignedOutView() {
        final YouTubeAccountFeedFragment fragment = open("HOME");
        assertEquals(View.VISIBLE, fragment.binding.accountFeedSignedOut.getVisibility());
        assertNull(web(fragment).getLastLoadedUrl());
    }

    @Test
    public void homeLoadsItsPageAndListsTheExtractedItemsOnce() throws Exception {
        signIn("a");
        final YouTubeAccountFeedFragment fragment = open("HOME");
        assertEquals("https://www.youtube.com/", web(fragment).getLastLoadedUrl());
        final ValueCallback<String> first = extraction(fragment, false);
        answer(first, page(new JSONArray().put(raw(A, "One")).put(raw(B, "Two"))
                .put(raw(A, "One again"))));
        assertEquals(2, rows(fragment).size());
        assertEquals("One", rows(fragment).get(0).getName());
        assertEquals(View.GONE, fragment.binding.accountFeedLoading.getVisibility());

        // not a string holding an array: null, a bare array, an object
        answer(first, "null");
        answer(first, new JSONArray().put(raw(C, "Three")).toString());
        answer(first, page(new JSONObject().put("x", 1)));
        assertEquals(2, rows(fragment).size());

        // the metadata enrichment fills counts from the site's stream info
        waitFor(() -> ((StreamInfoItem) rows(fragment).get(0)).getViewCount() > 0);
        assertEquals(2307L, (long) ShortMetadataCache.LIKE_COUNTS.get(rows(fragment).get(0).getUrl()));
        fragment.binding.accountFeedList.measure(0, 0);
        fragment.binding.accountFeedList.layout(0, 0, 480, 800);
        final TextView details = fragment.binding.accountFeedList.getChildAt(0)
                .findViewById(R.id.feedItemDetails);
        assertTrue(details.getText().toString(), details.getText().toString()
                .startsWith("182.3K views"));

        // a tap opens the video screen
        fragment.binding.accountFeedList.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_player_holder) instanceof VideoDetailFragment);
    }

    @Test
    public void refreshKeepsTheRowsUntilTheFinalAttempt() throws Exception {
        signIn("a");
        final YouTubeAccountFeedFragment fragment = open("SUBSCRIPTIONS");
        answer(extraction(fragment, false), page(new JSONArray().put(raw(A, "One"))));
        fragment.refreshFeed();
        answer(extraction(fragment, false), page(new JSONArray().put(raw(B, "Two"))));
        assertEquals("One", rows(fragment).get(0).getName());
        final ValueCallback<String> call = extraction(fragment, true);
        answer(call, page(new JSONArray().put(raw(B, "Two")).put(raw(C, "Three"))));
        assertEquals(List.of("Two", "Three"), rows(fragment).stream().map(InfoItem::getName).toList());
        // a final refresh brings the subscriptions' channels
        assertEquals(View.VISIBLE,
                fragment.binding.accountFeedSubscriptionChannels.getVisibility());
    }

    @Test
    public void anEmptyFinalResultShowsTheEmptyView() {
        signIn("a");
        final YouTubeAccountFeedFragment fragment = open("HOME");
        answer(extraction(fragment, true), page(new JSONArray()));
        assertEquals(View.VISIBLE, fragment.binding.accountFeedEmpty.getVisibility());
        assertEquals(View.GONE, fragment.binding.accountFeedLoading.getVisibility());
    }

    @Test
    public void loadMoreAddsRowsAndStopsWhenNothingGrows() throws Exception {
        signIn("a");
        final YouTubeAccountFeedFragment fragment = open("HOME");
        final JSONArray two = new JSONArray().put(raw(A, "One")).put(raw(B, "Two"));
        answer(extraction(fragment, false), page(two));
        // the two rows fit the screen, so the list asks for more at once
        assertTrue(fragment.loadingMore);
        assertEquals(View.VISIBLE, fragment.binding.accountFeedMoreLoading.getVisibility());
        answer(extraction(fragment, false), page(new JSONArray(two.toString()).put(raw(C, "Three"))));
        assertEquals(3, rows(fragment).size());
        // that load-more ended with growth, and the list, still short, asked again
        assertTrue(fragment.loadingMore);
        assertEquals(3, fragment.loadMoreStartCount);
        // the page scrolled to its end and shows nothing new
        ValueCallback<String> more;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            more = web(fragment).getLastEvaluatedJavascriptCallback();
        } while (!web(fragment).getLastEvaluatedJavascript().contains("atEnd"));
        answer(more, page(new JSONObject().put("items", new JSONArray().put(raw(C, "Three")))
                .put("atEnd", true)));
        assertFalse(fragment.loadingMore);
        assertEquals(View.GONE, fragment.binding.accountFeedMoreLoading.getVisibility());
        fragment.maybeLoadMoreAtEnd(
                (LinearLayoutManager) fragment.binding.accountFeedList.getLayoutManager());
        assertFalse(fragment.loadingMore);
    }

    @Test
    public void aNewFragmentShowsThisAccountsCachedRowsFirst() throws Exception {
        signIn("a");
        YouTubeAccountFeedFragment fragment = open("HOME");
        answer(extraction(fragment, true), page(new JSONArray().put(raw(A, "One"))));
        fragment = open("HOME");
        assertEquals("One", rows(fragment).get(0).getName());
        signIn("b");
        fragment = open("HOME");
        assertTrue(rows(fragment).isEmpty());
        assertEquals(View.VISIBLE, fragment.binding.accountFeedLoading.getVisibility());
    }
}
