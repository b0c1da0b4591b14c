/*
 * Turns a tapped feed item into navigation: streams go to openInNewPipe and channels to their
 * channel page. The raw Consumer type lets one class serve both item kinds, and the action chosen
 * at construction decides which cast is applied.
 */
package org.schabi.newpipe.account.google;

import androidx.appcompat.app.AppCompatActivity;

import java.util.function.Consumer;

import org.schabi.newpipe.extractor.channel.ChannelInfoItem;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;
import org.schabi.newpipe.util.ThemeHelper;

/**
 * Action 0 opens a stream item through openInNewPipe. Any other action opens the channel page for
 * a ChannelInfoItem. If the item type does not match the action, the cast throws
 * ClassCastException.
 */
public final class FeedItemOpener implements Consumer {
    public final int action;
    public final YouTubeAccountFeedFragment fragment;

    public FeedItemOpener(YouTubeAccountFeedFragment youTubeAccountFeedFragment, int action) {
        this.action = action;
        this.fragment = youTubeAccountFeedFragment;
    }

    /**
     * Composition falls back to the default Consumer.andThen.
     */
    public Consumer andThen(Consumer after) {
        // The composed consumer runs accept first and then after, both with the same item.
        return Consumer.super.andThen(after);
    }

    @Override // java.util.function.Consumer
    public final void accept(Object item) {
        switch (this.action) {
            case 0:
                fragment.openInNewPipe((StreamInfoItem) item);
                return;
            default:
                ChannelInfoItem channelInfoItem = (ChannelInfoItem) item;
                // requireActivity throws if the fragment is detached. The activity must be an
                // AppCompatActivity for the cast to succeed.
                ThemeHelper.openChannelFragment(((AppCompatActivity) fragment.requireActivity()).getSupportFragmentManager(), channelInfoItem.getServiceId(), channelInfoItem.getUrl(), channelInfoItem.getName());
                return;
        }
    }
}
