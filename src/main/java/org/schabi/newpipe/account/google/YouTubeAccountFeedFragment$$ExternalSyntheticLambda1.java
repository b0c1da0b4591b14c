package org.schabi.newpipe.account.google;

/**
 * The int passed in is a load generation, and $r8$classId picks the action. Value 0 finishes a
 * feed load. Values 1–3 ask the bridge for more items. Values 4–6 extract items as a non-final
 * attempt. Any other value extracts as the final attempt.
 */
public final /* synthetic */ class YouTubeAccountFeedFragment$$ExternalSyntheticLambda1 implements Runnable {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ YouTubeAccountFeedFragment fragment;
    public final /* synthetic */ int f$1;

    public /* synthetic */ YouTubeAccountFeedFragment$$ExternalSyntheticLambda1(YouTubeAccountFeedFragment youTubeAccountFeedFragment, int generation, int classId) {
        this.$r8$classId = classId;
        this.fragment = youTubeAccountFeedFragment;
        this.f$1 = generation;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int classId = this.$r8$classId;
        int generation = this.f$1;
        YouTubeAccountFeedFragment youTubeAccountFeedFragment = this.fragment;
        switch (classId) {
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
                // 8 is View.GONE.
                youTubeAccountFeedFragment.binding.accountFeedLoading.setVisibility(8);
                youTubeAccountFeedFragment.binding.accountFeedRefresh.setRefreshing(false);
                // A pending load-more is closed through finishLoadingMore(true). Otherwise only
                // the load-more spinner is hidden.
                if (youTubeAccountFeedFragment.loadingMore) {
                    youTubeAccountFeedFragment.finishLoadingMore(true);
                    return;
                } else {
                    youTubeAccountFeedFragment.binding.accountFeedMoreLoading.setVisibility(8);
                    return;
                }
            case 1:
                youTubeAccountFeedFragment.requestMoreItemsFromBridge(generation);
                return;
            case 2:
                youTubeAccountFeedFragment.requestMoreItemsFromBridge(generation);
                return;
            case 3:
                youTubeAccountFeedFragment.requestMoreItemsFromBridge(generation);
                return;
            case 4:
                youTubeAccountFeedFragment.extractNativeItems(generation, false);
                return;
            case 5:
                youTubeAccountFeedFragment.extractNativeItems(generation, false);
                return;
            case 6:
                youTubeAccountFeedFragment.extractNativeItems(generation, false);
                return;
            default:
                youTubeAccountFeedFragment.extractNativeItems(generation, true);
                return;
        }
    }
}
