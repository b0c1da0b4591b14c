// Stand-in for the extractor library: written from the app's call sites, talks to the local site stand-in.
package org.schabi.newpipe.extractor;

import java.io.Serializable;

public class Image implements Serializable {
    public static final int HEIGHT_UNKNOWN = -1;
    public static final int WIDTH_UNKNOWN = -1;

    public enum ResolutionLevel {
        UNKNOWN
    }

    private final String url;
    private final int height;
    private final int width;

    /**
     * Drops the level, which the library's Image keeps for getEstimatedResolutionLevel.
     */
    public Image(String url, int height, int width, ResolutionLevel estimatedResolutionLevel) {
        this.url = url;
        this.height = height;
        this.width = width;
    }

    public String getUrl() { return url; }
    public int getHeight() { return height; }
    public int getWidth() { return width; }

    @Override public String toString() { return "Image[" + width + "x" + height + " " + url + "]"; }
}
