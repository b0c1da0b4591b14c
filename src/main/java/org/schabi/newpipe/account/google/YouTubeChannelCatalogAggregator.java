package org.schabi.newpipe.account.google;

import java.util.ArrayList;
import java.util.List;

import org.schabi.newpipe.extractor.channel.ChannelInfoItem;

/**
 * Collects the channels of the active catalog loader and hands each partial or complete list to
 * the feed fragment's channel strip. Only the active loader's results are taken.
 */
public final class YouTubeChannelCatalogAggregator {
    public final YouTubeAccountFeedFragment fragment;
    public YouTubeChannelCatalogLoader activeLoader;
    private final List<ChannelInfoItem> channels = new ArrayList<>();

    public YouTubeChannelCatalogAggregator(final YouTubeAccountFeedFragment fragment) {
        this.fragment = fragment;
    }

    /** The loader's channels so far; each list holds every channel seen until then. */
    public void merge(final List<ChannelInfoItem> loaded) {
        channels.clear();
        channels.addAll(loaded);
    }

    public void emit(final boolean complete) {
        fragment.syncAccountChannels(new ArrayList<>(channels));
    }
}
