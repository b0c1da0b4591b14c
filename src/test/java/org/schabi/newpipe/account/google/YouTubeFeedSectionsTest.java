/*
 * Robolectric tests that drive the signed-in account feed fragment through its library
 * destinations, the subscriptions section with its channel strip, and the music section. Each test
 * signs in, opens one section and checks the URL loaded into the fragment's WebView. It then hands
 * JSON built here to the script callbacks in place of the site's answers, and asserts the rows,
 * adapters and visibility that follow. tapFirst and openedPage carry a tap from a list into the
 * page opened over the feed, so they only work once the list holds items.
 */
package org.schabi.newpipe.account.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;
import org.schabi.newpipe.R;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.fragments.list.InfoListPageFragment;
import org.schabi.newpipe.info_list.InfoListAdapter;

/** Library destinations, the subscriptions' channel strip, music, channel and playlist pages. */
@RunWith(RobolectricTestRunner.class)
public class YouTubeFeedSectionsTest extends AccountFeedTestBase {
    /**
     * Uploader URL given to the first subscription item; tapping the strip's first entry later
     * opens a page titled with that item's uploader.
     */
    private static final String FORMOSA = "/channel/UCguUzyeCTn6DTGXv1HZWJ5E";
    /**
     * Relative playlist URL of the music album entry; the page it opens is expected to list 13
     * items.
     */
    private static final String KTV_PLAYLIST = "/playlist?list=PLSNm0O9SpQq-vFE5jDH4gZknZIBC3AVTs";

    /**
     * Keeps list order, so assertions on the result check order as well as content.
     */
    private static List<String> names(final List<InfoItem> items) {
        return items.stream().map(InfoItem::getName).toList();
    }

    /**
     * A RecyclerView creates no child views until it is measured and laid out, so the fixed
     * 480x800 pass is needed or getChildAt(0) returns null.
     */
    private static void tapFirst(final RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        // Runs what the click posted to the main thread, such as the fragment transaction that
        // opens the page, before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page opened over the feed, once it shows the site's items. */
    private InfoListPageFragment openedPage() throws Exception {
        // Reads whatever fragment now sits in fragment_holder; the cast fails if the tap opened
        // anything else.
        final InfoListPageFragment page = (InfoListPageFragment) activity
                .getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        final RecyclerView list = page.requireView().findViewById(R.id.infoListPageItems);
        // Items arrive asynchronously, so this polls until the adapter holds at least one before
        // the page is returned.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return page;
    }

    @Test
    public void libraryDestinationsLoadTheirPagesAndHistoryFilters() throws Exception {
        signIn("a");
        final YouTubeAccountFeedFragment fragment = open("LIBRARY");
        // Opening the library loads the account's own page and shows the row of library actions.
        assertEquals("https://www.youtube.com/feed/you", web(fragment).getLastLoadedUrl());
        assertEquals(View.VISIBLE, fragment.binding.accountFeedLibraryActions.getVisibility());

        // History replaces the library actions with the history filters and a titled subsection
        // header.
        fragment.binding.accountFeedHistory.performClick();
        assertEquals("https://www.youtube.com/feed/history", web(fragment).getLastLoadedUrl());
        assertEquals(View.VISIBLE, fragment.binding.accountFeedHistoryFilters.getVisibility());
        assertEquals(View.GONE, fragment.binding.accountFeedLibraryActions.getVisibility());
        assertEquals("History", fragment.binding.accountFeedSubsectionTitle.getText().toString());
        // Three items: a plain video, one whose url is a /shorts/ path, and one whose uploader
        // ends in " - Topic". With no filter chosen all three show; the Music filter keeps only
        // the Topic one and the Shorts filter only the /shorts/ one.
        answer(extraction(fragment, false), page(new JSONArray().put(raw(A, "Video"))
                .put(raw(B, "Short").put("url", "/shorts/" + B))
                .put(raw(C, "Song").put("uploader", "Artist - Topic"))));
        assertEquals(3, rows(fragment).size());
        ((RadioButton) fragment.binding.accountFeedHistoryFilters
                .findViewById(R.id.accountFeedHistoryMusic)).setChecked(true);
        assertEquals(List.of("Song"), names(rows(fragment)));
        ((RadioButton) fragment.binding.accountFeedHistoryFilters
                .findViewById(R.id.accountFeedHistoryShorts)).setChecked(true);
        assertEquals(List.of("Short"), names(rows(fragment)));

        // Back leaves the subsection: the library page is loaded again and both the header and the
        // filters are hidden.
        fragment.binding.accountFeedSubsectionBack.performClick();
        assertEquals("https://www.youtube.com/feed/you", web(fragment).getLastLoadedUrl());
        assertEquals(View.VISIBLE, fragment.binding.accountFeedLibraryActions.getVisibility());
        assertEquals(View.GONE, fragment.binding.accountFeedSubsectionHeader.getVisibility());
        assertEquals(View.GONE, fragment.binding.accountFeedHistoryFilters.getVisibility());

        // Watch later opens a playlist subsection; the history filters stay hidden because only
        // history shows them.
        fragment.binding.accountFeedWatchLater.performClick();
        assertEquals("https://www.youtube.com/playlist?list=WL", web(fragment).getLastLoadedUrl());
        assertEquals(View.GONE, fragment.binding.accountFeedHistoryFilters.getVisibility());
        answer(extraction(fragment, false), page(new JSONArray().put(raw(A, "Later"))));
        assertEquals(List.of("Later"), names(rows(fragment)));
        // Back first, so Liked videos is clicked from the library page rather than from inside
        // Watch later.
        fragment.binding.accountFeedSubsectionBack.performClick();
        fragment.binding.accountFeedLikedVideos.performClick();
        assertEquals("https://www.youtube.com/playlist?list=LL", web(fragment).getLastLoadedUrl());

        // Downloads loads no page; it starts the system downloads screen instead.
        fragment.binding.accountFeedDownloads.performClick();
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS,
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void subscriptionsShowTheFeedsAndTheCatalogsChannels() throws Exception {
        signIn("a");
        final YouTubeAccountFeedFragment fragment = open("SUBSCRIPTIONS");
        final RecyclerView strip = fragment.binding.accountFeedSubscriptionChannelList;
        // The second argument here is true where the other sections pass false. After this answer
        // the strip already holds two entries, one per feed item, before any channel catalog is
        // read.
        answer(extraction(fragment, true), page(new JSONArray()
                .put(raw(A, "One").put("uploaderUrl", FORMOSA).put("uploader", "Formosa KTV"))
                .put(raw(B, "Two"))));
        assertEquals(2, strip.getAdapter().getItemCount());

        // The catalog is a second WebView added to the fragment's root beside accountFeedWebView.
        // The loop keeps the last such child; if none exists, catalog stays null and shadowOf
        // below fails.
        WebView catalog = null;
        final ViewGroup root = fragment.binding.rootView;
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof WebView web
                    && web != fragment.binding.accountFeedWebView) {
                catalog = web;
            }
        }
        final ShadowWebView page = shadowOf(catalog);
        assertEquals("https://www.youtube.com/feed/channels", page.getLastLoadedUrl());
        // Finishing the catalog page makes the fragment evaluate its reading script, whose
        // callback is answered in the loop below.
        page.getWebViewClient().onPageFinished(catalog, page.getLastLoadedUrl());
        final JSONArray channels = new JSONArray();
        for (int i = 1; i <= 9; i++) {
            channels.put(new JSONObject().put("name", "Channel " + i)
                    .put("url", "https://www.youtube.com/@channel" + i));
        }
        // Each round answers the latest script with a growing list: one channel, then two, then
        // all nine with atEnd set. The strip counts the two feed channels plus these: 2+1=3, then
        // 2+2=4, then 2+9=11, of which only the first eight are shown.
        final int[] seen = new int[3];
        for (int attempt = 0; attempt < 3; attempt++) {
            final JSONArray shown = new JSONArray();
            for (int i = 0; i < (attempt == 2 ? 9 : attempt + 1); i++) {
                shown.put(channels.get(i));
            }
            answer(page.getLastEvaluatedJavascriptCallback(), page(new JSONObject()
                    .put("items", shown).put("atEnd", attempt == 2)));
            seen[attempt] = strip.getAdapter().getItemCount();
            // Moves the clock a second so the fragment's delayed next read evaluates a fresh
            // script before the next round answers it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // two partial results, then the complete list, of which the strip shows the first eight
        assertEquals(List.of(3, 4, 8), List.of(seen[0], seen[1], seen[2]));
        assertEquals(View.VISIBLE, fragment.binding.accountFeedSubscriptionAll.getVisibility());
        // All shows every channel, 11 of them, and switches the strip to a grid.
        fragment.binding.accountFeedSubscriptionAll.performClick();
        assertEquals(11, strip.getAdapter().getItemCount());
        assertTrue(strip.getLayoutManager() instanceof GridLayoutManager);

        // The first strip entry is the feed item carrying FORMOSA, so the opened page takes its
        // title from that item's uploader.
        tapFirst(strip);
        assertEquals("Formosa KTV", ((android.widget.TextView) openedPage().requireView()
                .findViewById(R.id.infoListPageTitle)).getText().toString());
        // Back shows the section's rows again
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("One", "Two"), names(rows(fragment)));
    }

    @Test
    public void musicFillsBothListsAndAPlaylistOpensItsPage() throws Exception {
        signIn("a");
        final YouTubeAccountFeedFragment fragment = open("MUSIC");
        assertEquals("https://music.youtube.com/", web(fragment).getLastLoadedUrl());
        // One song and one entry of kind album: the song is expected only in the quick list, the
        // album only in the album list.
        answer(extraction(fragment, false), page(new JSONArray().put(raw(A, "Song"))
                .put(new JSONObject().put("kind", "album").put("url", KTV_PLAYLIST)
                        .put("title", "KTV Classics"))));
        final RecyclerView albums = fragment.binding.accountFeedMusicAlbumList;
        assertEquals(List.of("Song"), names(((InfoListAdapter) fragment.binding
                .accountFeedMusicQuickList.getAdapter()).getItems()));
        assertEquals(List.of("KTV Classics"),
                names(((InfoListAdapter) albums.getAdapter()).getItems()));

        // Tapping the album opens a page for KTV_PLAYLIST, whose item count is checked once
        // loading has filled it.
        tapFirst(albums);
        final RecyclerView items = openedPage().requireView().findViewById(R.id.infoListPageItems);
        assertEquals(13, items.getAdapter().getItemCount());
    }
}
