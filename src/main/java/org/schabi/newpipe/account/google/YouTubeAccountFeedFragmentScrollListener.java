/*
 * Drives paging and shorts playback from list scrolling. Outside the shorts section, scrolling
 * that comes to rest asks the fragment whether to load more at the end. In the shorts section it
 * posts a runnable with code 0 to the list instead, and any other scroll state pauses the shorts
 * player. In every section, onScrolled also checks for loading more on each scroll that does not
 * move upward.
 */
package org.schabi.newpipe.account.google;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class YouTubeAccountFeedFragmentScrollListener extends RecyclerView.OnScrollListener {
    public final LinearLayoutManager layoutManager;
    public final YouTubeAccountFeedFragment fragment;

    public YouTubeAccountFeedFragmentScrollListener(YouTubeAccountFeedFragment fragment, LinearLayoutManager layoutManager) {
        this.fragment = fragment;
        this.layoutManager = layoutManager;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (this.fragment.section != YouTubeAccountFeedFragment$Section.SHORTS) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                this.fragment.maybeLoadMoreAtEnd(this.layoutManager);
            }
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (this.fragment.binding != null) {
                this.fragment.binding.accountFeedList.post(new YouTubeAccountFeedFragmentPostRunnable(this.fragment, 0));
            }
        } else if (this.fragment.shortsPlayer != null) {
            this.fragment.shortsPlayer.pause();
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // RecyclerView also calls onScrolled with dy of zero after a layout pass, and that counts
        // here. A negative dy, an upward scroll, never triggers loading.
        if (dy >= 0) {
            this.fragment.maybeLoadMoreAtEnd(this.layoutManager);
        }
    }
}
