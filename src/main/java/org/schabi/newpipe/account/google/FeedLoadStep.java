/*
 * Lets one Runnable type cover every delayed stage of a feed load, so the fragment can post each
 * stage on a handler with just a step number. The generation is captured when the step is made and
 * passed on unchanged. Only step 0 compares it with loadGeneration here; the other steps leave any
 * staleness check to the methods they call.
 */
package org.schabi.newpipe.account.google;

import android.view.View;

/**
 * One delayed step of a feed load of the given load generation; step picks the action. Step 0
 * finishes a feed load. Steps 1–3 ask the bridge for more items. Steps 4–6 extract items as a
 * non-final attempt. Any other step extracts as the final attempt.
 */
public final class FeedLoadStep implements Runnable {
    public final int step;
    public final YouTubeAccountFeedFragment fragment;
    public final int generation;

    public FeedLoadStep(YouTubeAccountFeedFragment youTubeAccountFeedFragment, int generation, int step) {
        this.step = step;
        this.fragment = youTubeAccountFeedFragment;
        this.generation = generation;
    }

    @Override // java.lang.Runnable
    public final void run() {
        YouTubeAccountFeedFragment youTubeAccountFeedFragment = this.fragment;
        switch (this.step) {
            case 0:
                // A stale run is dropped: the view is gone, a newer load has changed
                // loadGeneration, or the page has already failed.
                if (youTubeAccountFeedFragment.binding == null || generation != youTubeAccountFeedFragment.loadGeneration || youTubeAccountFeedFragment.pageFailed) {
                    return;
                }
                // If both the visible and the refreshed snapshots are empty, the load counts as a
                // failure.
                if (youTubeAccountFeedFragment.itemsByUrl.isEmpty() && youTubeAccountFeedFragment.refreshedFeedItems.isEmpty()) {
                    youTubeAccountFeedFragment.showFeedFailure();
                    return;
                }
                // On success the first-load spinner and the swipe-refresh indicator are both
                // cleared before the load-more state is settled.
                youTubeAccountFeedFragment.binding.accountFeedLoading.setVisibility(View.GONE);
                youTubeAccountFeedFragment.binding.accountFeedRefresh.setRefreshing(false);
                // A pending load-more is closed through finishLoadingMore(true). Otherwise only
                // the load-more spinner is hidden.
                if (youTubeAccountFeedFragment.loadingMore) {
                    youTubeAccountFeedFragment.finishLoadingMore(true);
                    return;
                } else {
                    youTubeAccountFeedFragment.binding.accountFeedMoreLoading.setVisibility(View.GONE);
                    return;
                }
            case 1:
                // Steps 1 to 3 make the same call; the step number makes no difference to it.
                youTubeAccountFeedFragment.requestMoreItemsFromBridge(generation);
                return;
            case 2:
                youTubeAccountFeedFragment.requestMoreItemsFromBridge(generation);
                return;
            case 3:
                youTubeAccountFeedFragment.requestMoreItemsFromBridge(generation);
                return;
            case 4:
                // Steps 4 to 6 likewise make the same call, all with false.
                youTubeAccountFeedFragment.extractNativeItems(generation, false);
                return;
            case 5:
                youTubeAccountFeedFragment.extractNativeItems(generation, false);
                return;
            case 6:
                youTubeAccountFeedFragment.extractNativeItems(generation, false);
                return;
            default:
                // Example: step 7, or any other number outside 0 to 6, extracts with true.
                youTubeAccountFeedFragment.extractNativeItems(generation, true);
                return;
        }
    }
}
