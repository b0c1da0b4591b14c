/*
 * Is created with the load generation and load-more request ID that were current at the time, so
 * it only ends the load-more it was made for.
 */
package org.schabi.newpipe.account.google;

/**
 * Deferred check that ends a load-more through finishLoadingMore(true). It does nothing if the
 * view is gone, the generation or loadMoreRequestId has moved on, or the load has already
 * finished.
 */
public final class FeedLoadMoreTimeout implements Runnable {
    public final YouTubeAccountFeedFragment fragment;
    public final int generation;
    public final int requestId;

    public FeedLoadMoreTimeout(YouTubeAccountFeedFragment youTubeAccountFeedFragment, int generation, int requestId) {
        this.fragment = youTubeAccountFeedFragment;
        this.generation = generation;
        this.requestId = requestId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        YouTubeAccountFeedFragment youTubeAccountFeedFragment = this.fragment;
        // Example: the timeout made for request 3 runs after request 4 has started; since 3
        // differs from 4, request 4 keeps its pending state.
        if (youTubeAccountFeedFragment.binding == null || this.generation != youTubeAccountFeedFragment.loadGeneration || this.requestId != youTubeAccountFeedFragment.loadMoreRequestId || !youTubeAccountFeedFragment.loadingMore) {
            return;
        }
        youTubeAccountFeedFragment.finishLoadingMore(true);
    }
}
