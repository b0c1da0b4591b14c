/*
 * Keeps parent views from taking over a gesture that runs on the list. On each intercept check,
 * the parent is told not to intercept until the gesture ends with ACTION_UP or ACTION_CANCEL, and
 * then it is released.
 */
package org.schabi.newpipe.account.google;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public final class YouTubeAccountFeedFragmentTouchListener implements RecyclerView.OnItemTouchListener {
    @Override // androidx.recyclerview.widget.RecyclerView.OnItemTouchListener
    public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnItemTouchListener
    public final void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnItemTouchListener
    public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        int actionMasked = event.getActionMasked();
        recyclerView.getParent().requestDisallowInterceptTouchEvent(actionMasked != MotionEvent.ACTION_UP && actionMasked != MotionEvent.ACTION_CANCEL);
        // Returning false leaves every touch to the RecyclerView's own handling; this listener
        // never consumes one.
        return false;
    }
}
