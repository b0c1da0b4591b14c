// Stand-in for the extractor library: written from the app's call sites, talks to the local site stand-in.
package org.schabi.newpipe.extractor.stream;

import java.util.ArrayList;
import java.util.List;

import org.schabi.newpipe.extractor.Image;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.localization.DateWrapper;

public class StreamInfoItem extends InfoItem {
    private final StreamType streamType;
    private String uploaderName = "";
    private String uploaderUrl;
    private List<Image> uploaderAvatars = new ArrayList<>();
    private long viewCount = -1;
    private long duration = -1;
    private String textualUploadDate;
    private DateWrapper uploadDate;

    public StreamInfoItem(int serviceId, String url, String name, StreamType streamType) {
        super(serviceId, url, name);
        this.streamType = streamType;
    }

    public StreamType getStreamType() { return streamType; }
    public String getUploaderName() { return uploaderName; }
    public void setUploaderName(String uploaderName) { this.uploaderName = uploaderName; }
    public String getUploaderUrl() { return uploaderUrl; }
    public void setUploaderUrl(String uploaderUrl) { this.uploaderUrl = uploaderUrl; }
    public List<Image> getUploaderAvatars() { return uploaderAvatars; }
    /**
     * A null list becomes an empty one here, whereas the library's setter simply stores the list
     * it is given.
     */
    public void setUploaderAvatars(List<Image> avatars) { this.uploaderAvatars = avatars == null ? new ArrayList<>() : avatars; }
    /** -1 when unknown. */
    public long getViewCount() { return viewCount; }
    public void setViewCount(long viewCount) { this.viewCount = viewCount; }
    /** In seconds, -1 when unknown. */
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    /** As the site shows it, for example "2 weeks ago"; may be null. */
    public String getTextualUploadDate() { return textualUploadDate; }
    public void setTextualUploadDate(String textualUploadDate) { this.textualUploadDate = textualUploadDate; }
    /** May be null. */
    public DateWrapper getUploadDate() { return uploadDate; }
    public void setUploadDate(DateWrapper uploadDate) { this.uploadDate = uploadDate; }
}
