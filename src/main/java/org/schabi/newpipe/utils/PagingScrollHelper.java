/*
 * setUpRecycleView must run first, since every other public method reads mRecyclerView. It
 * installs a fling listener that replaces RecyclerView's own fling with changePage, and a scroll
 * listener that calls settle whenever scrolling stops. changePage and settle both move the list
 * with scrollTo's smooth scroll, and targetPage is shared by all of them. A page is measured as
 * the RecyclerView's own width or height, so each item must fill it.
 */
package org.schabi.newpipe.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns a RecyclerView whose items each fill its width (or height) into a pager: a fling or a
 * changePage turns one page, a drag settles on the nearest page, and the listener hears the
 * 0-based page once the list has settled.
 */
public class PagingScrollHelper {

    public interface onPageChangeListener {
        void onPageChange(int index);
    }

    private RecyclerView mRecyclerView;
    private onPageChangeListener mOnPageChangeListener;
    private boolean horizontal = true;
    /** The page the list rests on or is moving to. */
    private int targetPage = 0;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                settle();
            }
        }
    };

    private final RecyclerView.OnFlingListener flingListener = new RecyclerView.OnFlingListener() {
        @Override
        public boolean onFling(int velocityX, int velocityY) {
            changePage(velocityX, velocityY);
            // Returning true consumes the fling, so RecyclerView never runs its own fling and a
            // fling moves exactly one page, however fast it is.
            return true;
        }
    };

    public void setUpRecycleView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.setOnFlingListener(flingListener);
        recyclerView.addOnScrollListener(scrollListener);
        updateLayoutManger();
    }

    /**
     * Reads the orientation of the layout manager now set and starts again at page 0.
     */
    public void updateLayoutManger() {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        // Without a layout manager, the orientation read earlier is kept.
        if (layoutManager != null) {
            horizontal = layoutManager.canScrollHorizontally();
        }
        targetPage = 0;
    }

    public void setOnPageChangeListener(onPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    /**
     * Takes the list as back at its first page, for when its pages are replaced.
     */
    public void setOffsetX() {
        targetPage = 0;
        if (mRecyclerView.getLayoutManager() != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * Shows the page at once and tells the listener.
     */
    public void scrollToPosition(int page) {
        targetPage = page;
        if (mRecyclerView.getLayoutManager() == null) {
            return;
        }
        mRecyclerView.scrollToPosition(page);
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageChange(page);
        }
    }

    /**
     * Turns one page: forward for a positive velocity along the list's axis, back for a negative
     * one. Nothing moves past the first or the last page.
     */
    public void changePage(int velocityX, int velocityY) {
        RecyclerView.Adapter<?> adapter = mRecyclerView.getAdapter();
        int velocity = horizontal ? velocityX : velocityY;
        if (adapter == null || velocity == 0) {
            return;
        }
        // The next page counts from targetPage rather than from the current offset, so a second
        // fling during the animation goes on to the page after: at targetPage 2, a positive
        // velocity aims at 3.
        int page = targetPage + (velocity > 0 ? 1 : -1);
        // Each item is one page, so in a 3-item list the pages -1 and 3 are refused and nothing
        // moves.
        if (page < 0 || page >= adapter.getItemCount()) {
            return;
        }
        targetPage = page;
        scrollTo(page);
    }

    private int pageSize() {
        return horizontal ? mRecyclerView.getWidth() : mRecyclerView.getHeight();
    }

    private int offset() {
        return horizontal ? mRecyclerView.computeHorizontalScrollOffset()
                : mRecyclerView.computeVerticalScrollOffset();
    }

    private void scrollTo(int page) {
        // The distance is counted from where the list is now: on a list 1080 wide at offset 500,
        // page 1 gives 1080 - 500 = 580.
        int distance = page * pageSize() - offset();
        if (horizontal) {
            mRecyclerView.smoothScrollBy(distance, 0);
        } else {
            mRecyclerView.smoothScrollBy(0, distance);
        }
    }

    /**
     * Called when the list stops: a list left between two pages moves on to the nearer one,
     * otherwise the page it rests on is reported.
     */
    private void settle() {
        int size = pageSize();
        // A list that is not laid out yet has size 0; returning here avoids dividing by it.
        if (size == 0) {
            return;
        }
        // Rounds to the nearer page: offset 1700 on width 1080 is 1.57, so the page is 2.
        int page = Math.round((float) offset() / size);
        // Off a page boundary, this starts another smooth scroll; its own idle calls settle again,
        // which then lands exactly and reports.
        if (page * size != offset()) {
            targetPage = page;
            scrollTo(page);
            return;
        }
        targetPage = page;
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageChange(page);
        }
    }
}
