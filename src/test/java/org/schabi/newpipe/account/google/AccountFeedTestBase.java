/*
 * Shared setup and helpers for the account feed tests: a local site server for each test, a
 * cleared cookie jar and empty metadata caches. Tests open a section's tab on one MainActivity and
 * wait for the fragment to evaluate its item script in the WebView. They answer that script's
 * callback with JSON they build, then read the rows from the adapter. Robolectric's main looper
 * doesn't run on its own, so the helpers idle it to let posted work run.
 */
package org.schabi.newpipe.account.google;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;
import org.schabi.newpipe.MainActivity;
import org.schabi.newpipe.R;
import org.schabi.newpipe.extractor.InfoItem;

import site.SiteServer;

/** The main screen's feed pages, with the page played through the WebView's script callbacks. */
public abstract class AccountFeedTestBase {
    static final String A = "gIQjFAZZNzO";
    static final String B = "xjR8_L-bVeD";
    static final String C = "ujBWwYXAfs0";
    HttpServer site;
    MainActivity activity;

    @Before
    public void setUp() throws IOException {
        site = SiteServer.start(0);
        System.setProperty("cyantube.site.url", "http://127.0.0.1:" + site.getAddress().getPort());
        // Each test starts signed out; signIn sets a session cookie whose value the tests vary to
        // act as different accounts.
        CookieManager.getInstance().removeAllCookies(null);
        // The like and comment counts are static maps, so they would otherwise carry over from one
        // test to the next.
        ShortMetadataCache.LIKE_COUNTS.clear();
        ShortMetadataCache.COMMENT_COUNTS.clear();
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
        // The url and uploaderUrl are site-relative paths, in the form the page script reports
        // them.
        return new JSONObject().put("kind", "video").put("url", "/watch?v=" + id)
                .put("title", title).put("uploader", "Uploader " + title)
                .put("uploaderUrl", "/@up" + title).put("textualDate", "2 days ago");
    }

    /** What evaluateJavascript hands back for a script returning JSON.stringify(value). */
    static String page(final Object value) {
        // evaluateJavascript hands back its result JSON-encoded, so a script that returns a JSON
        // string arrives as a quoted string: an array [] arrives as "[]" with the quotes.
        return JSONObject.quote(value.toString());
    }

    /** Opens the section's tab on the main screen (again: a new fragment) and returns its page. */
    YouTubeAccountFeedFragment open(final String section) {
        if (activity == null) {
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        final TabLayout tabs = activity.findViewById(R.id.mainTabs);
        // The section's ordinal is used as its tab index, so the enum's order must match the five
        // tabs.
        final int index = YouTubeAccountFeedFragment$Section.valueOf(section).ordinal();
        // Selecting the tab that is already selected fires no change, so another tab is selected
        // first; for index 4 that is (4 + 1) % 5 = 0. This gives the holder a new fragment on
        // every call.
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
        // The callback seen on entry is remembered, so a script evaluated earlier isn't returned
        // again.
        ValueCallback<String> last = web(fragment).getLastEvaluatedJavascriptCallback();
        // Runs at most 300 steps of 100 ms, which is 30 seconds of looper time. Only a
        // FeedScriptResultCallback counts, and with finalOnly only one marked finalAttempt.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            final ValueCallback<String> now = web(fragment).getLastEvaluatedJavascriptCallback();
            if (now != last && now instanceof FeedScriptResultCallback
                    && (!finalOnly || ((FeedScriptResultCallback) now).finalAttempt)) {
                return now;
            }
            last = now;
        }
        throw new AssertionError("no item script was run");
    }

    /**
     * Delivers a script result to the callback, then idles so the fragment's UI update is visible
     * to the caller.
     */
    static void answer(final ValueCallback<String> call, final String value) {
        call.onReceiveValue(value);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<InfoItem> rows(final YouTubeAccountFeedFragment fragment) {
        final RecyclerView.Adapter<?> adapter = fragment.binding.accountFeedList.getAdapter();
        // The list's adapter is cast to InfoListAdapter; the cast fails if the fragment sets any
        // other adapter.
        return ((org.schabi.newpipe.info_list.InfoListAdapter) adapter).getItems();
    }

    static void waitFor(final BooleanSupplier condition) throws InterruptedException {
        // Sleeps in real time as well as idling, so work outside the main looper can finish. 100
        // tries of 50 ms bound the wait at about 5 seconds, after which the condition is asserted.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
