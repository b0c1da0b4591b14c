/*
 * Builds a ChannelInfoItem for the YouTube service from the URL and name given at construction.
 * apply ignores its key, so the item depends only on those two values.
 */
package org.schabi.newpipe.account.google;

import java.util.function.Function;

import org.schabi.newpipe.extractor.channel.ChannelInfoItem;

/** Makes the catalog's entry for a channel URL not seen before: a channel item, no avatar yet. */
public final class ChannelInfoItemFactory implements Function<Object, ChannelInfoItem> {
    private static final int YOUTUBE_SERVICE_ID = 0;
    private final String url;
    private final String name;

    public ChannelInfoItemFactory(final String url, final String name) {
        this.url = url;
        this.name = name;
    }

    @Override
    public ChannelInfoItem apply(final Object key) {
        return new ChannelInfoItem(YOUTUBE_SERVICE_ID, url, name);
    }
}
