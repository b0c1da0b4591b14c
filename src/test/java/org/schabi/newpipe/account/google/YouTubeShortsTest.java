/*
 * Robolectric tests for the Shorts section, where the account feed list acts as a vertical pager
 * of full-height items sharing one player. shorts() opens the section with three short items and
 * lays the list out so holders exist; settle() plays the scroll-state changes a swipe would send
 * to the list's listeners. The fragment keeps the active holder, the player and a request number,
 * and a stream lookup only takes effect while its number is the newest. The first test checks that
 * rule along with the player hand-over; the second checks the counts bound from the stream and the
 * share intent.
 */
package org.schabi.newpipe.account.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.schabi.newpipe.extractor.stream.StreamInfo;
import org.schabi.newpipe.info_list.holder.ShortsInfoItemHolder;
import org.schabi.newpipe.util.ExtractorHelper;

/** The Shorts section (job V8): the vertical pager, its player and its item actions. */
@RunWith(RobolectricTestRunner.class)
public class YouTubeShortsTest extends AccountFeedTestBase {
    /**
     * Id of the third short; the test expects its holder to show the placeholder label and no
     * comment count.
     */
    private static final String UNKNOWN = "AAAAAAAAAAA";

    /**
     * Each test calls this first: it signs in, opens SHORTS and answers the extraction with the
     * three items, each of kind short with a /shorts/ url.
     */
    private YouTubeAccountFeedFragment shorts() throws Exception {
        signIn("a");
        final YouTubeAccountFeedFragment fragment = open("SHORTS");
        final JSONArray items = new JSONArray();
        for (final String id : new String[] {A, B, UNKNOWN}) {
            items.put(raw(id, "Short " + id).put("kind", "short").put("url", "/shorts/" + id));
        }
        answer(extraction(fragment, false), page(items));
        final RecyclerView list = fragment.binding.accountFeedList;
        // Without a measured and laid-out list no view holder is bound, and the fragment has no
        // holder to give the player to.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /**
     * Returns null for a position that is not laid out; since each item fills the 800-pixel list,
     * usually only the visible one is.
     */
    private static ShortsInfoItemHolder holder(final YouTubeAccountFeedFragment fragment,
                                               final int position) {
        return (ShortsInfoItemHolder) fragment.binding.accountFeedList
                .findViewHolderForAdapterPosition(position);
    }

    /**
     * Throws if the player has no current item, so callers first wait for getMediaItemCount() > 0.
     */
    private static String playing(final YouTubeAccountFeedFragment fragment) {
        return fragment.shortsPlayer.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    /** The list's scroll state as a user's swipe changes it. */
    @SuppressWarnings("unchecked")
    private static void settle(final RecyclerView list, final int state) throws Exception {
        final Field listeners = RecyclerView.class.getDeclaredField("mScrollListeners");
        listeners.setAccessible(true);
        for (final RecyclerView.OnScrollListener listener
                : (List<RecyclerView.OnScrollListener>) listeners.get(list)) {
            listener.onScrollStateChanged(list, state);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settlingOnAShortHandsItThePlayerAndItsStream() throws Exception {
        final YouTubeAccountFeedFragment fragment = shorts();
        assertEquals(3, fragment.binding.accountFeedList.getAdapter().getItemCount());
        final ShortsInfoItemHolder first = holder(fragment, 0);
        // Each short fills the list: its height is MATCH_PARENT and, after layout, equals the
        // list's own height.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, first.itemView.getLayoutParams().height);
        assertEquals(fragment.binding.accountFeedList.getHeight(), first.itemView.getHeight());
        // The player is created and loaded asynchronously once the first holder is bound, and that
        // holder becomes the active one.
        waitFor(() -> fragment.shortsPlayer != null && fragment.shortsPlayer.getMediaItemCount() > 0);
        assertSame(first, fragment.activeShortHolder);

        // a scroll pauses; settling on the second short hands it the player and loads its stream
        final RecyclerView list = fragment.binding.accountFeedList;
        settle(list, RecyclerView.SCROLL_STATE_DRAGGING);
        assertFalse(fragment.shortsPlayer.getPlayWhenReady());
        // The layout pass is needed so position 1 gets a bound holder before IDLE is sent.
        list.scrollToPosition(1);
        list.layout(0, 0, 480, 800);
        settle(list, RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> fragment.shortsPlayer.getMediaItemCount() > 0 && playing(fragment)
                .endsWith("/media/" + B + ".mp4"));
        final ShortsInfoItemHolder second = holder(fragment, 1);
        assertSame(second, fragment.activeShortHolder);
        assertSame(fragment.shortsPlayer, second.playerView.getPlayer());
        // The previous holder's player view is hidden once the player moves to the second short.
        assertEquals(View.INVISIBLE, first.playerView.getVisibility());
        // Kept to show that resuming below starts no new lookup, which would change this number.
        final int request = fragment.shortsPlaybackRequest;

        // the same short again resumes without a new lookup (prepared again, as the stand-in's
        // few media bytes may already have failed the player)
        fragment.shortsPlayer.prepare();
        new YouTubeAccountFeedFragmentPostRunnable(fragment, 0).run();
        assertTrue(fragment.shortsPlayer.getPlayWhenReady());
        assertEquals(request, fragment.shortsPlaybackRequest);

        // a lookup answered after a newer one is dropped
        final StreamInfo stale = ExtractorHelper.getStreamInfo(0,
                "https://www.youtube.com/watch?v=" + A, false).blockingGet();
        new YouTubeAccountFeedFragmentShortLoaded(fragment, request - 1, first.boundItem)
                .accept(stale);
        assertTrue(playing(fragment).endsWith("/media/" + B + ".mp4"));
    }

    @Test
    public void countsComeWithTheStreamAndShareSendsTitleAndUrl() throws Exception {
        final YouTubeAccountFeedFragment fragment = shorts();
        final ShortsInfoItemHolder first = holder(fragment, 0);
        // Counts are set only once the stream info arrives, so this waits for the comments text.
        waitFor(() -> first.commentsCountView.length() > 0);
        assertEquals("2.3K", first.likesCountView.getText().toString());
        assertEquals("56", first.commentsCountView.getText().toString());

        // The third short may have no laid-out holder at this height, so one is created from the
        // adapter and bound by hand.
        final ShortsInfoItemHolder third = holder(fragment, 2) != null ? holder(fragment, 2)
                : (ShortsInfoItemHolder) fragment.binding.accountFeedList.getAdapter()
                .createViewHolder(fragment.binding.accountFeedList, 2);
        fragment.binding.accountFeedList.getAdapter().bindViewHolder(third, 2);
        // With no counts for this id, likes show the Likes label and comments stay empty.
        assertEquals("Likes", third.likesCountView.getText().toString());
        assertEquals("", third.commentsCountView.getText().toString());

        // Share starts a chooser whose EXTRA_INTENT carries the send intent: the title as subject,
        // and as text the absolute shorts URL built from the item's relative url.
        first.shareButton.performClick();
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(send);
        assertEquals("Short " + A, send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://www.youtube.com/shorts/" + A, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
