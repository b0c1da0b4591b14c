/*
 * Routes three kinds of event from the account feed list back to its fragment. A swipe refresh
 * calls refreshFeed, the Rx action reschedules metadata enrichment, and a tap opens the tapped
 * item's page through the activity's fragment manager.
 */
package org.schabi.newpipe.account.google;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.reactivex.rxjava3.functions.Action;

import org.schabi.newpipe.extractor.channel.ChannelInfoItem;
import org.schabi.newpipe.extractor.playlist.PlaylistInfoItem;
import org.schabi.newpipe.util.OnClickGesture;
import org.schabi.newpipe.util.ThemeHelper;

/**
 * One object serves as the refresh listener, the click gesture and an Rx Action. Only selected()
 * depends on action. onRefresh() and run() always act the same way.
 */
public final class FeedCallbacks implements SwipeRefreshLayout.OnRefreshListener, OnClickGesture, Action {
    public final int action;
    public final YouTubeAccountFeedFragment fragment;

    public FeedCallbacks(YouTubeAccountFeedFragment youTubeAccountFeedFragment, int action) {
        this.action = action;
        this.fragment = youTubeAccountFeedFragment;
    }

    /**
     * Drag and long-press gestures are ignored.
     */
    @Override // org.schabi.newpipe.util.OnClickGesture
    public final void drag(Object item, RecyclerView.ViewHolder viewHolder) {
    }

    @Override // org.schabi.newpipe.util.OnClickGesture
    public final void held(Object item) {
    }

    @Override // androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
    public final void onRefresh() {
        // The refresh gesture does no work itself; refreshFeed decides what gets reloaded.
        this.fragment.refreshFeed();
    }

    @Override // io.reactivex.rxjava3.functions.Action
    public final void run() {
        // metadataEnrichmentRunning is cleared before scheduleMetadataEnrichment runs, so the flag
        // already reads false during that call.
        fragment.metadataEnrichmentRunning = false;
        fragment.scheduleMetadataEnrichment();
    }

    @Override // org.schabi.newpipe.util.OnClickGesture
    public final void selected(Object item) {
        switch (this.action) {
            // Action 2 opens a playlist page. Every other action treats the item as a channel.
            case 2:
                // Under action 2 a non-playlist item throws ClassCastException, and under any
                // other action the same happens for a non-channel item.
                PlaylistInfoItem playlistInfoItem = (PlaylistInfoItem) item;
                // requireActivity throws if the fragment is detached, so taps are handled only
                // while it is attached; the item's service ID, URL and name are passed on
                // unchanged.
                ThemeHelper.openPlaylistFragment(((AppCompatActivity) fragment.requireActivity()).getSupportFragmentManager(), playlistInfoItem.getServiceId(), playlistInfoItem.getUrl(), playlistInfoItem.getName());
                return;
            default:
                ChannelInfoItem channelInfoItem = (ChannelInfoItem) item;
                ThemeHelper.openChannelFragment(((AppCompatActivity) fragment.requireActivity()).getSupportFragmentManager(), channelInfoItem.getServiceId(), channelInfoItem.getUrl(), channelInfoItem.getName());
                return;
        }
    }
}
