// Stand-in for the extractor library: written from the app's call sites, talks to the local site stand-in.
package org.schabi.newpipe.extractor;

/**
 * Fewer formats and no numeric id field, unlike the library's MediaFormat.
 */
public enum MediaFormat {
    MPEG_4("MPEG-4", "mp4", "video/mp4"),
    WEBM("WebM", "webm", "video/webm"),
    M4A("m4a", "m4a", "audio/mp4"),
    WEBMA("WebM", "weba", "audio/webm"),
    MP3("MP3", "mp3", "audio/mpeg");

    public final String name;
    public final String suffix;
    public final String mimeType;

    MediaFormat(String name, String suffix, String mimeType) {
        this.name = name;
        this.suffix = suffix;
        this.mimeType = mimeType;
    }

    /** The format with this file suffix, or null. */
    public static MediaFormat getFromSuffix(String suffix) {
        for (MediaFormat f : values()) {
            if (f.suffix.equalsIgnoreCase(suffix)) return f;
        }
        return null;
    }
}
