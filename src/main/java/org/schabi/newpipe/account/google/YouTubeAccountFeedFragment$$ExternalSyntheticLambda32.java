package org.schabi.newpipe.account.google;

/**
 * Deferred check that ends a load-more through finishLoadingMore(true). It does nothing if the
 * view is gone, the generation or loadMoreRequestId has moved on, or the load has already
 * finished.
 */
public final /* synthetic */ class YouTubeAccountFeedFragment$$ExternalSyntheticLambda32 implements Runnable {
    public final /* synthetic */ YouTubeAccountFeedFragment f$0;
    public final /* synthetic */ int generation;
    public final /* synthetic */ int requestId;

    public /* synthetic */ YouTubeAccountFeedFragment$$ExternalSyntheticLambda32(YouTubeAccountFeedFragment youTubeAccountFeedFragment, int generation, int requestId) {
        this.f$0 = youTubeAccountFeedFragment;
        this.generation = generation;
        this.requestId = requestId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        YouTubeAccountFeedFragment youTubeAccountFeedFragment = this.f$0;
        if (youTubeAccountFeedFragment.binding == null || this.generation != youTubeAccountFeedFragment.loadGeneration || this.requestId != youTubeAccountFeedFragment.loadMoreRequestId || !youTubeAccountFeedFragment.loadingMore) {
            return;
        }
        youTubeAccountFeedFragment.finishLoadingMore(true);
    }
}
