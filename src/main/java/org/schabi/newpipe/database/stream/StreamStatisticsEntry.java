/*
 * Pairs a stored stream with its history figures (id, progress, last access, watch count) and can
 * turn the stream into an extractor list item for display. The constructor stores every argument
 * unchanged.
 */
package org.schabi.newpipe.database.stream;

import java.time.OffsetDateTime;

import org.schabi.newpipe.database.stream.model.StreamEntity;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

/** A stream with its watch statistics: the history's view of it. */
public class StreamStatisticsEntry {
    public final StreamEntity streamEntity;
    /**
     * Kept beside streamEntity, which has no id field of its own.
     */
    public final long streamId;
    public final long progressMillis;
    public final OffsetDateTime latestAccessDate;
    public final long watchCount;

    public StreamStatisticsEntry(final StreamEntity streamEntity, final long streamId,
                                 final long progressMillis, final OffsetDateTime latestAccessDate,
                                 final long watchCount) {
        this.streamEntity = streamEntity;
        this.streamId = streamId;
        this.progressMillis = progressMillis;
        this.latestAccessDate = latestAccessDate;
        this.watchCount = watchCount;
    }

    /** The stream as a list item. */
    public StreamInfoItem toStreamInfoItem() {
        // Service id, URL, title and type go to the constructor and the rest through setters;
        // progressMillis, latestAccessDate and watchCount are not carried into the item.
        final StreamInfoItem item = new StreamInfoItem(streamEntity.serviceId, streamEntity.url,
                streamEntity.title, streamEntity.streamType);
        item.setDuration(streamEntity.duration);
        item.setUploaderName(streamEntity.uploader);
        item.setUploaderUrl(streamEntity.uploaderUrl);
        item.setThumbnails(streamEntity.thumbnails);
        item.setViewCount(streamEntity.viewCount);
        item.setTextualUploadDate(streamEntity.textualUploadDate);
        return item;
    }
}
