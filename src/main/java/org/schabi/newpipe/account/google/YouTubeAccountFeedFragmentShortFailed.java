package org.schabi.newpipe.account.google;

import android.view.View;

import io.reactivex.rxjava3.functions.Consumer;

/** The centred short's stream could not be had: unless a later short took over, its spinner goes. */
public final class YouTubeAccountFeedFragmentShortFailed implements Consumer<Throwable> {
    private final YouTubeAccountFeedFragment fragment;
    private final int requestId;

    public YouTubeAccountFeedFragmentShortFailed(final YouTubeAccountFeedFragment fragment,
                                                 final int requestId) {
        this.fragment = fragment;
        this.requestId = requestId;
    }

    @Override
    public void accept(final Throwable error) {
        if (requestId == fragment.shortsPlaybackRequest && fragment.activeShortHolder != null) {
            fragment.activeShortHolder.loadingView.setVisibility(View.GONE);
        }
    }
}
