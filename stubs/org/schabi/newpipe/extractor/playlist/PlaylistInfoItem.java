// Stand-in for the extractor library: written from the app's call sites, talks to the local site stand-in.
package org.schabi.newpipe.extractor.playlist;

import org.schabi.newpipe.extractor.InfoItem;

public class PlaylistInfoItem extends InfoItem {
    /**
     * Lacks the library's playlist type and uploader verification fields.
     */
    private String uploaderName;
    private String uploaderUrl;
    private long streamCount = -1;

    public PlaylistInfoItem(int serviceId, String url, String name) {
        super(serviceId, url, name);
    }

    public String getUploaderName() { return uploaderName; }
    public void setUploaderName(String uploaderName) { this.uploaderName = uploaderName; }
    public String getUploaderUrl() { return uploaderUrl; }
    public void setUploaderUrl(String uploaderUrl) { this.uploaderUrl = uploaderUrl; }
    /** -1 when unknown. */
    public long getStreamCount() { return streamCount; }
    public void setStreamCount(long streamCount) { this.streamCount = streamCount; }
}
