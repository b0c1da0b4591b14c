/*
 * Copies the fields a history list needs out of an extractor StreamInfo at construction and holds
 * them in final fields. StreamStatisticsEntry reads them back to build a list item.
 */
package org.schabi.newpipe.database.stream.model;

import org.schabi.newpipe.extractor.Image;
import org.schabi.newpipe.extractor.stream.StreamInfo;
import org.schabi.newpipe.extractor.stream.StreamType;

import java.util.List;

/** A stored stream: what the history keeps of a StreamInfo. */
public class StreamEntity {
    public final int serviceId;
    public final String url;
    public final String title;
    public final StreamType streamType;
    public final long duration;
    public final String uploader;
    public final String uploaderUrl;
    public final List<Image> thumbnails;
    public final long viewCount;
    public final String textualUploadDate;

    /**
     * Each getter is read once here, so later changes to the scalar values inside info, such as
     * the view count, do not reach this entity.
     */
    public StreamEntity(final StreamInfo info) {
        serviceId = info.getServiceId();
        url = info.getUrl();
        title = info.getName();
        streamType = info.getStreamType();
        duration = info.getDuration();
        uploader = info.getUploaderName();
        uploaderUrl = info.getUploaderUrl();
        thumbnails = info.getThumbnails();
        viewCount = info.getViewCount();
        textualUploadDate = info.getTextualUploadDate();
    }
}
