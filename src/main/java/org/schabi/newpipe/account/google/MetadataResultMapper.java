/*
 * Turns the info fetched for one feed item into a YouTubeAccountFeedFragment$MetadataResult, so an
 * RxJava map step carries the original item along with its lookup. The fragment builds one mapper
 * per planned enrichment lookup and applies the merged results on the main thread.
 */
package org.schabi.newpipe.account.google;

import io.reactivex.rxjava3.functions.Function;

import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.playlist.PlaylistInfo;
import org.schabi.newpipe.extractor.playlist.PlaylistInfoItem;
import org.schabi.newpipe.extractor.stream.StreamInfo;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

/**
 * Pairs a feed item with its fetched info in a MetadataResult. Kind 0 is for streams, with
 * StreamInfo in the second slot. Any other kind is for playlists, with PlaylistInfo in the third
 * slot. Mismatched types make the casts throw.
 */
public final class MetadataResultMapper implements Function {
    public final int kind;
    public final InfoItem infoItem;

    public MetadataResultMapper(InfoItem infoItem, int kind) {
        this.kind = kind;
        this.infoItem = infoItem;
    }

    @Override // io.reactivex.rxjava3.functions.Function
    public final Object apply(Object info) {
        // The kind is fixed at construction; the fragment passes 1 for playlist lookups and 0 for
        // everything else.
        switch (kind) {
            case 0:
                return new YouTubeAccountFeedFragment$MetadataResult((StreamInfoItem) infoItem, (StreamInfo) info, null);
            default:
                return new YouTubeAccountFeedFragment$MetadataResult((PlaylistInfoItem) infoItem, null, (PlaylistInfo) info);
        }
    }
}
