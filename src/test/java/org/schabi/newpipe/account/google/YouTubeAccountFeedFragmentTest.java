/*
 * Exercises YouTubeAccountFeedFragment inside MainActivity's tabs, using the helpers of
 * AccountFeedTestBase. It covers loading a section's page when a session cookie exists, turning
 * the item script's JSON into list rows, refreshing, loading more and caching rows per account.
 * One fetch makes repeated item script runs. A non-final run fills the list on first load but does
 * not replace rows already shown; only the run marked finalAttempt replaces rows or shows the
 * empty view. Rows belong to the signed-in session, so another SID or an account switch leaves the
 * list empty.
 */
package org.schabi.newpipe.account.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.schabi.newpipe.MainActivity;
import org.schabi.newpipe.R;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;
import org.schabi.newpipe.fragments.detail.VideoDetailFragment;

/** The account feed (job V5) on the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class YouTubeAccountFeedFragmentTest extends AccountFeedTestBase {
    @Test
    public void signedOutShowsTheSignedOutView() {
        // Without a session cookie, the fragment shows its signed-out view and loads no URL into
        // its WebView.
        final YouTubeAccountFeedFragment fragment = open("HOME");
        assertEquals(View.VISIBLE, fragment.binding.accountFeedSignedOut.getVisibility());
        assertNull(web(fragment).getLastLoadedUrl());
    }

    @Test
    public void homeLoadsItsPageAndListsTheExtractedItemsOnce() throws Exception {
        signIn("a");
        final YouTubeAccountFeedFragment fragment = open("HOME");
        // HOME loads the site's root page.
        assertEquals("https://www.youtube.com/", web(fragment).getLastLoadedUrl());
        final ValueCallback<String> first = extraction(fragment, false);
        // Three items where the third repeats A's URL: the duplicate is dropped and the first
        // title is kept, which leaves 2 rows.
        answer(first, page(new JSONArray().put(raw(A, "One")).put(raw(B, "Two"))
                .put(raw(A, "One again"))));
        assertEquals(2, rows(fragment).size());
        assertEquals("One", rows(fragment).get(0).getName());
        assertEquals(View.GONE, fragment.binding.accountFeedLoading.getVisibility());

        // not a string holding an array: null, a bare array, an object
        answer(first, "null");
        answer(first, new JSONArray().put(raw(C, "Three")).toString());
        answer(first, page(new JSONObject().put("x", 1)));
        // None of these three answers replaced or cleared the rows.
        assertEquals(2, rows(fragment).size());

        // the metadata enrichment fills counts from the site's stream info
        waitFor(() -> ((StreamInfoItem) rows(fragment).get(0)).getViewCount() > 0);
        // The like count is stored in ShortMetadataCache under the row's URL.
        assertEquals(2307L, (long) ShortMetadataCache.LIKE_COUNTS.get(rows(fragment).get(0).getUrl()));
        // Measuring and laying out the list at 480 by 800 makes it bind row views, so
        // getChildAt(0) is the first row.
        fragment.binding.accountFeedList.measure(0, 0);
        fragment.binding.accountFeedList.layout(0, 0, 480, 800);
        final TextView details = fragment.binding.accountFeedList.getChildAt(0)
                .findViewById(R.id.feedItemDetails);
        // The row's details begin with the enriched view count in short form; the message shows
        // the whole text if the check fails.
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
        // refreshFeed starts another round of item script runs on the same fragment.
        fragment.refreshFeed();
        answer(extraction(fragment, false), page(new JSONArray().put(raw(B, "Two"))));
        // A non-final answer during the refresh leaves the earlier row in place.
        assertEquals("One", rows(fragment).get(0).getName());
        final ValueCallback<String> call = extraction(fragment, true);
        answer(call, page(new JSONArray().put(raw(B, "Two")).put(raw(C, "Three"))));
        // The final answer replaces the list outright, so One is gone.
        assertEquals(List.of("Two", "Three"), rows(fragment).stream().map(InfoItem::getName).toList());
        // a final refresh brings the subscriptions' channels
        assertEquals(View.VISIBLE,
                fragment.binding.accountFeedSubscriptionChannels.getVisibility());
    }

    @Test
    public void anEmptyFinalResultShowsTheEmptyView() {
        signIn("a");
        final YouTubeAccountFeedFragment fragment = open("HOME");
        // Answering the final run with an empty array hides the loading spinner and shows the
        // empty view.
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
        // While loadingMore is set, the spinner at the bottom of the list is visible.
        assertEquals(View.VISIBLE, fragment.binding.accountFeedMoreLoading.getVisibility());
        answer(extraction(fragment, false), page(new JSONArray(two.toString()).put(raw(C, "Three"))));
        assertEquals(3, rows(fragment).size());
        // that load-more ended with growth, and the list, still short, asked again
        assertTrue(fragment.loadingMore);
        // loadMoreStartCount holds the row count at the moment the latest load-more began: 3,
        // after the list grew from 2.
        assertEquals(3, fragment.loadMoreStartCount);
        // the page scrolled to its end and shows nothing new
        ValueCallback<String> more;
        // Steps the clock until the evaluated script is the load-more one, whose result object
        // carries atEnd.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            more = web(fragment).getLastEvaluatedJavascriptCallback();
        } while (!web(fragment).getLastEvaluatedJavascript().contains("atEnd"));
        answer(more, page(new JSONObject().put("items", new JSONArray().put(raw(C, "Three")))
                .put("atEnd", true)));
        // An atEnd result that adds no new row ends loading more and hides the spinner.
        assertFalse(fragment.loadingMore);
        assertEquals(View.GONE, fragment.binding.accountFeedMoreLoading.getVisibility());
        // Reaching the end of the list again does not restart loading once the page has reported
        // atEnd without growth.
        fragment.maybeLoadMoreAtEnd(
                (LinearLayoutManager) fragment.binding.accountFeedList.getLayoutManager());
        assertFalse(fragment.loadingMore);
    }

    @Test
    public void aNewFragmentShowsThisAccountsCachedRowsFirst() throws Exception {
        signIn("a");
        YouTubeAccountFeedFragment fragment = open("HOME");
        answer(extraction(fragment, true), page(new JSONArray().put(raw(A, "One"))));
        // A new fragment for the same session shows the previous fragment's final rows without any
        // script answered.
        fragment = open("HOME");
        assertEquals("One", rows(fragment).get(0).getName());
        signIn("b");
        // Under another SID the cache holds nothing, so the list is empty and the loading spinner
        // shows.
        fragment = open("HOME");
        assertTrue(rows(fragment).isEmpty());
        assertEquals(View.VISIBLE, fragment.binding.accountFeedLoading.getVisibility());
    }

    @Test
    public void anAccountSwitchDropsThePreviousAccountsRows() throws Exception {
        signIn("a");
        final ActivityController<MainActivity> main =
                Robolectric.buildActivity(MainActivity.class).setup();
        activity = main.get();
        final YouTubeAccountFeedFragment fragment = open("HOME");
        answer(extraction(fragment, true), page(new JSONArray().put(raw(A, "One"))));
        // When signed in, a long press on the account entry starts the login screen for a result.
        activity.findViewById(R.id.mainAccountEntry).performLongClick();
        final Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        signIn("b");
        // The new session cookie is set before the result arrives, and the result carries a
        // display name extra.
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK,
                new Intent().putExtra("youtube_display_name", "Bea"));
        // The pause and resume cycle makes the activity check the account again, after which the
        // fragment from before the switch has no rows.
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rows(fragment).isEmpty());
    }
}
