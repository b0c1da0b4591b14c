package org.schabi.newpipe.account.google;

import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.playlist.PlaylistInfoItem;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;
import org.schabi.newpipe.util.OnClickGesture;

/**
 * The feed lists' gesture. A tap opens a video in the video screen, a playlist or a channel in its
 * page. On a short, like and comments (selected and held) open the short in the video screen,
 * where both are shown.
 */
public final class YouTubeAccountFeedFragmentItemGesture implements OnClickGesture<InfoItem> {
    private final YouTubeAccountFeedFragment fragment;

    public YouTubeAccountFeedFragmentItemGesture(final YouTubeAccountFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void selected(final InfoItem item) {
        if (item instanceof StreamInfoItem) {
            new FeedItemOpener(fragment, 0).accept(item);
        } else if (item instanceof PlaylistInfoItem) {
            new FeedCallbacks(fragment, 2).selected(item);
        } else {
            new FeedCallbacks(fragment, 1).selected(item);
        }
    }

    @Override
    public void held(final InfoItem item) {
        if (item instanceof StreamInfoItem) {
            fragment.openInNewPipe((StreamInfoItem) item);
        }
    }
}
