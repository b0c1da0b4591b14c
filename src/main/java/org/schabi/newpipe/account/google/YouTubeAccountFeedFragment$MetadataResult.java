/*
 * Bundles an item with the stream and playlist details loaded for it in final fields. Either
 * detail may be passed as null, since nothing here checks. The constructor takes the stream
 * details before the playlist details, the reverse of the field order.
 */
package org.schabi.newpipe.account.google;

import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.playlist.PlaylistInfo;
import org.schabi.newpipe.extractor.stream.StreamInfo;

public final class YouTubeAccountFeedFragment$MetadataResult {
    public final InfoItem item;
    public final PlaylistInfo playlistInfo;
    public final StreamInfo streamInfo;

    public YouTubeAccountFeedFragment$MetadataResult(InfoItem item, StreamInfo streamInfo, PlaylistInfo playlistInfo) {
        this.item = item;
        this.streamInfo = streamInfo;
        this.playlistInfo = playlistInfo;
    }
}
