package org.schabi.newpipe.account.google;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class YouTubeAccountFeedFragmentScrollListener extends RecyclerView.OnScrollListener {
    public final LinearLayoutManager layoutManager;
    public final YouTubeAccountFeedFragment outer;

    public YouTubeAccountFeedFragmentScrollListener(YouTubeAccountFeedFragment outer, LinearLayoutManager layoutManager) {
        this.outer = outer;
        this.layoutManager = layoutManager;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Outside Shorts, more items are requested once scrolling settles.
        if (this.outer.section != YouTubeAccountFeedFragment$Section.SHORTS) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                this.outer.maybeLoadMoreAtEnd(this.layoutManager);
            }
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (this.outer.binding != null) {
                this.outer.binding.accountFeedList.post(new YouTubeAccountFeedFragmentPostRunnable(this.outer, 0));
            }
        } else if (this.outer.shortsPlayer != null) {
            this.outer.shortsPlayer.pause();
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Upward scrolls are ignored. dy is 0 on the callback after a layout pass, so a list that
        // already fits the screen also asks for more.
        if (dy >= 0) {
            this.outer.maybeLoadMoreAtEnd(this.layoutManager);
        }
    }
}
