/*
 * Holds an aggregator and a loader together so that both can be reached from one object; it has no
 * behaviour of its own.
 */
package org.schabi.newpipe.account.google;

/** Links a channel catalog loader to the aggregator its results go to. */
public final class ChannelCatalogCallback {
    public final YouTubeChannelCatalogAggregator target;
    public final YouTubeChannelCatalogLoader loader;

    public ChannelCatalogCallback(final YouTubeChannelCatalogAggregator target,
                                  final YouTubeChannelCatalogLoader loader) {
        this.target = target;
        this.loader = loader;
    }
}
