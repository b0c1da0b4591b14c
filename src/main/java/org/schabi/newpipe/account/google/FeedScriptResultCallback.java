/*
 * Handles the value that evaluateJavascript returns for the feed script, tied to one load
 * generation of YouTubeAccountFeedFragment. It decodes the page items and passes them through the
 * native normalizer. It parses them into InfoItems and merges them into the fragment's
 * refreshedFeedItems and, unless a snapshot is being preserved, into itemsByUrl. On the final
 * attempt it decides whether the refreshed map replaces the visible one, then saves the cache and
 * syncs subscription channels. It then settles the loading, empty and load-more views by reading
 * and writing the fragment's fields directly, on the main thread where WebView delivers script
 * results.
 */
package org.schabi.newpipe.account.google;

import android.view.View;
import android.webkit.ValueCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;
import org.schabi.newpipe.core.CyanTubeNativeCore;
import org.schabi.newpipe.extractor.InfoItem;

/**
 * Receives the script result of a feed extraction for one load generation. finalAttempt decides
 * whether the refreshed snapshot may replace the visible one.
 */
public final class FeedScriptResultCallback implements ValueCallback<String> {
    /**
     * The fragment whose maps, flags and views this callback reads and changes.
     */
    public final YouTubeAccountFeedFragment fragment;
    /**
     * The fragment's loadGeneration when the script was sent; any later refreshFeed makes this
     * value stale and the result is dropped.
     */
    public final int generation;
    /**
     * Set for the attempt that may swap the refreshed snapshot into view and that always ends the
     * loading indicators.
     */
    public final boolean finalAttempt;

    public FeedScriptResultCallback(YouTubeAccountFeedFragment youTubeAccountFeedFragment, int generation, boolean finalAttempt) {
        this.fragment = youTubeAccountFeedFragment;
        this.generation = generation;
        this.finalAttempt = finalAttempt;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(String result) {
        YouTubeAccountFeedFragment youTubeAccountFeedFragment = this.fragment;
        // Both maps are final fields of the fragment, so these local references stay the live maps
        // for the whole call.
        LinkedHashMap refreshedFeedItems = youTubeAccountFeedFragment.refreshedFeedItems;
        LinkedHashMap itemsByUrl = youTubeAccountFeedFragment.itemsByUrl;
        // Results from an older generation, or after the view is gone, are ignored.
        if (youTubeAccountFeedFragment.binding != null && this.generation == youTubeAccountFeedFragment.loadGeneration) {
            try {
                // evaluateJavascript hands back the script value JSON-encoded. A string result is
                // therefore decoded once before being parsed as an array. Non-string results skip
                // parsing.
                Object nextValue = new JSONTokener(result).nextValue();
                if (nextValue instanceof String) {
                    // A null from the native normalizer is treated like a malformed payload.
                    String normalizedPayload = CyanTubeNativeCore.normalizeFeedPayload(new JSONArray((String) nextValue).toString());
                    if (normalizedPayload == null) {
                        throw new JSONException("Rust rejected a valid feed payload");
                    }
                    // parseNormalizedItems throws on an entry lacking kind, url or title, which
                    // aborts the whole batch before either map is touched.
                    ArrayList<InfoItem> parsedItems = youTubeAccountFeedFragment.parseNormalizedItems(new JSONArray(normalizedPayload));
                    // Only a non-empty batch updates the snapshot time and makes pagination
                    // possible again.
                    if (!parsedItems.isEmpty()) {
                        youTubeAccountFeedFragment.currentSnapshotUpdatedAtMillis = System.currentTimeMillis();
                        youTubeAccountFeedFragment.paginationExhausted = false;
                    }
                    // Every item enters refreshedFeedItems. It reaches the visible map directly
                    // only when no snapshot is being preserved.
                    for (InfoItem infoItem : parsedItems) {
                        // upsertSnapshotItem keeps a URL's first position, so an item seen again
                        // in a later attempt only refreshes its fields and keeps its place.
                        YouTubeAccountFeedFragment.upsertSnapshotItem(refreshedFeedItems, infoItem);
                        if (!youTubeAccountFeedFragment.preserveSnapshotDuringRefresh) {
                            YouTubeAccountFeedFragment.upsertSnapshotItem(itemsByUrl, infoItem);
                        }
                    }
                    // With no snapshot preserved, itemsByUrl was just changed in place, so the
                    // list must be redrawn.
                    boolean visibleChanged = !youTubeAccountFeedFragment.preserveSnapshotDuringRefresh;
                    // On the final attempt, a non-empty refresh replaces the visible items only if
                    // it differs from them. An empty refresh never wipes what is shown.
                    if (finalAttempt && !refreshedFeedItems.isEmpty()) {
                        // Example: shown a, b and refreshed b, a differ, so the visible map is
                        // rebuilt in the refreshed order; shown a, b and refreshed a, b match and
                        // the shown objects stay.
                        if (!YouTubeAccountFeedFragment.sameSnapshot(itemsByUrl, refreshedFeedItems)) {
                            itemsByUrl.clear();
                            itemsByUrl.putAll(refreshedFeedItems);
                            visibleChanged = true;
                        }
                        // From here on, later results of this generation write straight into the
                        // visible map.
                        youTubeAccountFeedFragment.preserveSnapshotDuringRefresh = false;
                    }
                    if (visibleChanged) {
                        youTubeAccountFeedFragment.updateVisibleItems(new ArrayList(itemsByUrl.values()));
                        // Enrichment plans from the new visible rows and returns at once if a
                        // batch is already running.
                        youTubeAccountFeedFragment.scheduleMetadataEnrichment();
                    }
                    // The cache is saved on a final non-empty refresh even when nothing visible
                    // changed.
                    if (visibleChanged || (finalAttempt && !refreshedFeedItems.isEmpty())) {
                        youTubeAccountFeedFragment.savePersistentFeedCache();
                    }
                    // Channels are synced only for the subscriptions section, from a final,
                    // non-empty refresh.
                    if (finalAttempt && youTubeAccountFeedFragment.section == YouTubeAccountFeedFragment$Section.SUBSCRIPTIONS && !refreshedFeedItems.isEmpty()) {
                        youTubeAccountFeedFragment.syncAccountChannels(YouTubeAccountFeedFragment.accountChannelsFrom(new ArrayList(refreshedFeedItems.values())));
                    }
                }
            } catch (JSONException e) {
                // A malformed payload leaves the current snapshot untouched
            }
            // Loading indicators end once items exist or the last attempt is in. The empty view
            // shows only when nothing is left.
            if (!itemsByUrl.isEmpty() || finalAttempt) {
                // A non-final attempt that found nothing yet leaves the spinner and
                // pull-to-refresh running, so the next attempt can still fill the list.
                youTubeAccountFeedFragment.binding.accountFeedLoading.setVisibility(View.GONE);
                youTubeAccountFeedFragment.binding.accountFeedRefresh.setRefreshing(false);
                youTubeAccountFeedFragment.binding.accountFeedEmpty.setVisibility(itemsByUrl.isEmpty() ? View.VISIBLE : View.GONE);
            }
            // A load-more that grew past loadMoreStartCount ends with false. One that is still at
            // or below that count ends with true, but only on the final attempt.
            if (!youTubeAccountFeedFragment.loadingMore) {
                // With no load-more in progress, only the footer spinner needs hiding.
                youTubeAccountFeedFragment.binding.accountFeedMoreLoading.setVisibility(View.GONE);
            } else if (itemsByUrl.size() > youTubeAccountFeedFragment.loadMoreStartCount) {
                // Example: a load-more started at 20 items, and 26 are shown now, so it ends with
                // no exhaustion and scrolling can ask again.
                youTubeAccountFeedFragment.finishLoadingMore(false);
            } else if (finalAttempt) {
                youTubeAccountFeedFragment.finishLoadingMore(true);
            }
        }
    }
}
