package org.schabi.newpipe.account.google;

import com.google.android.exoplayer2.source.MediaSource;

import io.reactivex.rxjava3.functions.Consumer;

import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.stream.StreamInfo;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

/**
 * The centred short's stream arrived: unless a later short took over, its like and comment counts
 * go to the cache and its stream to the shared player.
 */
public final class YouTubeAccountFeedFragmentShortLoaded implements Consumer<StreamInfo> {
    private final YouTubeAccountFeedFragment fragment;
    private final int requestId;
    private final InfoItem item;

    public YouTubeAccountFeedFragmentShortLoaded(final YouTubeAccountFeedFragment fragment,
                                                 final int requestId, final InfoItem item) {
        this.fragment = fragment;
        this.requestId = requestId;
        this.item = item;
    }

    @Override
    public void accept(final StreamInfo info) {
        if (requestId != fragment.shortsPlaybackRequest || fragment.binding == null
                || fragment.shortsPlayer == null) {
            return;
        }
        if (info.getLikeCount() >= 0) {
            ShortMetadataCache.LIKE_COUNTS.put(item.getUrl(), info.getLikeCount());
        }
        if (info.getCommentCount() >= 0) {
            ShortMetadataCache.COMMENT_COUNTS.put(item.getUrl(), info.getCommentCount());
        }
        if (fragment.activeShortHolder != null && fragment.activeShortHolder.boundItem == item) {
            fragment.activeShortHolder.updateMetadataFromItem((StreamInfoItem) item);
        }
        final MediaSource source = fragment.shortsPlaybackResolver.resolve(info);
        if (source == null) {
            new YouTubeAccountFeedFragmentShortFailed(fragment, requestId).accept(null);
            return;
        }
        fragment.shortsPlayer.setMediaSource(source);
        fragment.shortsPlayer.prepare();
        fragment.shortsPlayer.setPlayWhenReady(fragment.isShortsPlaybackAllowed());
    }
}
