package org.schabi.newpipe.account.google;

import io.reactivex.rxjava3.functions.Function;

import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.playlist.PlaylistInfo;
import org.schabi.newpipe.extractor.playlist.PlaylistInfoItem;
import org.schabi.newpipe.extractor.stream.StreamInfo;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

/**
 * Pairs a feed item with its fetched info in a MetadataResult. Value 0 of $r8$classId is for
 * streams, with StreamInfo in the second slot. Any other value is for playlists, with PlaylistInfo
 * in the third slot. Mismatched types make the casts throw.
 */
public final /* synthetic */ class YouTubeAccountFeedFragment$$ExternalSyntheticLambda38 implements Function {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ InfoItem f$0;

    public /* synthetic */ YouTubeAccountFeedFragment$$ExternalSyntheticLambda38(InfoItem infoItem, int classId) {
        this.$r8$classId = classId;
        this.f$0 = infoItem;
    }

    @Override // io.reactivex.rxjava3.functions.Function
    public final Object apply(Object obj) {
        int classId = this.$r8$classId;
        InfoItem infoItem = this.f$0;
        switch (classId) {
            case 0:
                return new YouTubeAccountFeedFragment$MetadataResult((StreamInfoItem) infoItem, (StreamInfo) obj, null);
            default:
                return new YouTubeAccountFeedFragment$MetadataResult((PlaylistInfoItem) infoItem, null, (PlaylistInfo) obj);
        }
    }
}
