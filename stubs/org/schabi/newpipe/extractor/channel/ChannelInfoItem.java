// Stand-in for the extractor library: written from the app's call sites, talks to the local site stand-in.
package org.schabi.newpipe.extractor.channel;

import org.schabi.newpipe.extractor.InfoItem;

public class ChannelInfoItem extends InfoItem {
    /**
     * Lacks the library's subscriber count and description fields.
     */
    private long streamCount = -1;

    public ChannelInfoItem(int serviceId, String url, String name) {
        super(serviceId, url, name);
    }

    /** -1 when unknown. */
    public long getStreamCount() { return streamCount; }
    public void setStreamCount(long streamCount) { this.streamCount = streamCount; }
}
