// Stand-in for the extractor library: written from the app's call sites, talks to the local site stand-in.
package org.schabi.newpipe.extractor.stream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.schabi.newpipe.extractor.Image;
import org.schabi.newpipe.extractor.Info;
import org.schabi.newpipe.extractor.MediaFormat;
import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.StreamingService;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.localization.DateWrapper;
import org.schabi.newpipe.extractor.utils.SiteApi;

public class StreamInfo extends Info {
    private final StreamType streamType;
    private String uploaderName = "";
    private String uploaderUrl = "";
    private List<Image> uploaderAvatars = new ArrayList<>();
    private List<Image> thumbnails = new ArrayList<>();
    private long duration = -1;
    private long viewCount = -1;
    private long likeCount = -1;
    private long commentCount = -1;
    private String textualUploadDate;
    private DateWrapper uploadDate;
    /**
     * Only progressive video streams exist here; the library's StreamInfo also carries audio
     * streams, video-only streams, subtitles, related items and a description.
     */
    private List<VideoStream> videoStreams = new ArrayList<>();
    private String dashMpdUrl = "";
    private String hlsUrl = "";

    public StreamInfo(int serviceId, String url, String originalUrl, StreamType streamType, String id, String name,
                      int ageLimit) {
        // The ageLimit argument is dropped; the library's StreamInfo keeps it for getAgeLimit.
        super(serviceId, id, url, originalUrl, name);
        this.streamType = streamType;
    }

    public static StreamInfo getInfo(String url) throws IOException, ExtractionException {
        return getInfo(NewPipe.getServiceByUrl(url), url);
    }

    /** Looks the video up by the id in url; an unknown id throws ContentNotAvailableException. */
    public static StreamInfo getInfo(StreamingService service, String url) throws IOException, ExtractionException {
        String id = service.getStreamLHFactory().getId(url);
        Map<String, Object> o = SiteApi.get("/api/stream?id=" + SiteApi.enc(id));
        StreamInfo info = new StreamInfo(service.getServiceId(), service.getStreamLHFactory().getUrl(id), url,
                SiteApi.streamType(o), id, SiteApi.required(o, "name"), 0);
        info.uploaderName = nz(SiteApi.str(o, "uploaderName"));
        info.uploaderUrl = nz(SiteApi.str(o, "uploaderUrl"));
        info.uploaderAvatars = SiteApi.images(o, "uploaderAvatars");
        info.thumbnails = SiteApi.images(o, "thumbnails");
        info.duration = SiteApi.num(o, "duration", -1);
        info.viewCount = SiteApi.num(o, "viewCount", -1);
        info.likeCount = SiteApi.num(o, "likeCount", -1);
        info.commentCount = SiteApi.num(o, "commentCount", -1);
        info.textualUploadDate = SiteApi.str(o, "textualUploadDate");
        info.uploadDate = SiteApi.date(o, "uploadDate");
        // Always builds streams with videoOnly false and fills no video-only list, while the
        // library's StreamInfo fills getVideoOnlyStreams separately.
        info.videoStreams = videoStreams(o, "videoStreams", false);
        info.dashMpdUrl = nz(SiteApi.str(o, "dashMpdUrl"));
        info.hlsUrl = nz(SiteApi.str(o, "hlsUrl"));
        return info;
    }

    private static List<VideoStream> videoStreams(Map<String, Object> o, String key, boolean videoOnly)
            throws ExtractionException {
        List<VideoStream> out = new ArrayList<>();
        for (Map<String, Object> v : SiteApi.list(o, key)) {
            out.add(new VideoStream(SiteApi.required(v, "url"), MediaFormat.getFromSuffix(nz(SiteApi.str(v, "format"))),
                    delivery(v), nz(SiteApi.str(v, "resolution")), (int) SiteApi.num(v, "width", -1),
                    (int) SiteApi.num(v, "height", -1), videoOnly));
        }
        return out;
    }

    private static DeliveryMethod delivery(Map<String, Object> m) {
        String d = SiteApi.str(m, "deliveryMethod");
        try {
            return d == null ? DeliveryMethod.PROGRESSIVE_HTTP : DeliveryMethod.valueOf(d);
        } catch (IllegalArgumentException e) {
            return DeliveryMethod.PROGRESSIVE_HTTP;
        }
    }

    private static String nz(String s) { return s == null ? "" : s; }

    public StreamType getStreamType() { return streamType; }
    public String getUploaderName() { return uploaderName; }
    public void setUploaderName(String uploaderName) { this.uploaderName = uploaderName; }
    public String getUploaderUrl() { return uploaderUrl; }
    public void setUploaderUrl(String uploaderUrl) { this.uploaderUrl = uploaderUrl; }
    public List<Image> getUploaderAvatars() { return uploaderAvatars; }
    public void setUploaderAvatars(List<Image> uploaderAvatars) { this.uploaderAvatars = uploaderAvatars; }
    public List<Image> getThumbnails() { return thumbnails; }
    public void setThumbnails(List<Image> thumbnails) { this.thumbnails = thumbnails; }
    /** In seconds, -1 when unknown. */
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public long getViewCount() { return viewCount; }
    public void setViewCount(long viewCount) { this.viewCount = viewCount; }
    /** -1 when unknown. */
    public long getLikeCount() { return likeCount; }
    public long getCommentCount() { return commentCount; }
    public String getTextualUploadDate() { return textualUploadDate; }
    public void setTextualUploadDate(String textualUploadDate) { this.textualUploadDate = textualUploadDate; }
    /** May be null. */
    public DateWrapper getUploadDate() { return uploadDate; }
    public void setUploadDate(DateWrapper uploadDate) { this.uploadDate = uploadDate; }
    /** Progressive streams with audio. */
    public List<VideoStream> getVideoStreams() { return videoStreams; }
    /** "" when there is none. */
    public String getDashMpdUrl() { return dashMpdUrl; }
    /** "" when there is none. */
    public String getHlsUrl() { return hlsUrl; }
}
