package org.schabi.newpipe.account.google;

import android.view.View;

import com.google.android.exoplayer2.Player;

/** Listens to the fragment's Shorts player: once it is ready, the active short's spinner goes. */
public final class YouTubeAccountFeedFragment$5 implements Player.Listener {
    private final YouTubeAccountFeedFragment fragment;

    public YouTubeAccountFeedFragment$5(final YouTubeAccountFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPlaybackStateChanged(final int playbackState) {
        if (playbackState == Player.STATE_READY && fragment.activeShortHolder != null) {
            fragment.activeShortHolder.loadingView.setVisibility(View.GONE);
        }
    }
}
