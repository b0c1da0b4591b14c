package org.schabi.newpipe.account.google;

import androidx.appcompat.app.AppCompatActivity;

import java.util.function.Consumer;

import org.schabi.newpipe.extractor.channel.ChannelInfoItem;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;
import org.schabi.newpipe.util.ThemeHelper;

/**
 * Value 0 of $r8$classId opens a stream item through openInNewPipe. Any other value opens the
 * channel page for a ChannelInfoItem. If the item type does not match the id, the cast throws
 * ClassCastException.
 */
public final /* synthetic */ class YouTubeAccountFeedFragment$$ExternalSyntheticLambda12 implements Consumer {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ YouTubeAccountFeedFragment f$0;

    public /* synthetic */ YouTubeAccountFeedFragment$$ExternalSyntheticLambda12(YouTubeAccountFeedFragment youTubeAccountFeedFragment, int classId) {
        this.$r8$classId = classId;
        this.f$0 = youTubeAccountFeedFragment;
    }

    /**
     * Composition falls back to the default Consumer.andThen.
     */
    public Consumer andThen(Consumer after) {
        int classId = this.$r8$classId;
        return Consumer.super.andThen(after);
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        int classId = this.$r8$classId;
        YouTubeAccountFeedFragment youTubeAccountFeedFragment = this.f$0;
        switch (classId) {
            case 0:
                youTubeAccountFeedFragment.openInNewPipe((StreamInfoItem) obj);
                return;
            default:
                ChannelInfoItem channelInfoItem = (ChannelInfoItem) obj;
                // requireActivity throws if the fragment is detached. The activity must be an
                // AppCompatActivity for the cast to succeed.
                ThemeHelper.openChannelFragment(((AppCompatActivity) youTubeAccountFeedFragment.requireActivity()).getSupportFragmentManager(), channelInfoItem.getServiceId(), channelInfoItem.getUrl(), channelInfoItem.getName());
                return;
        }
    }
}
