// Stand-in for the extractor library: written from the app's call sites, talks to the local site stand-in.
package org.schabi.newpipe.extractor.stream;

import org.schabi.newpipe.extractor.MediaFormat;

public class VideoStream extends Stream {
    public final boolean isVideoOnly;
    private final String resolution;

    /**
     * Drops width and height, which the library's VideoStream keeps for getWidth() and
     * getHeight().
     */
    public VideoStream(String url, MediaFormat format, DeliveryMethod deliveryMethod, String resolution,
                       int width, int height, boolean isVideoOnly) {
        super(url, true, format, deliveryMethod);
        this.resolution = resolution;
        this.isVideoOnly = isVideoOnly;
    }

    public boolean isVideoOnly() { return isVideoOnly; }
    /** For example "720p". */
    public String getResolution() { return resolution; }

    @Override public String toString() {
        return "VideoStream[" + resolution + " " + getFormat() + (isVideoOnly ? " video-only " : " ") + getUrl() + "]";
    }
}
