/*
 * Reads the leading digits of a stream's resolution as a number used to sort streams.
 */
package org.schabi.newpipe.util;

import org.schabi.newpipe.extractor.stream.VideoStream;

/** Helpers for choosing among a video's streams. */
public final class ListHelper {
    private ListHelper() {
    }

    /** The number a resolution starts with ("720p60" gives 720), 0 when it has none. */
    public static int resolutionValue(final VideoStream stream) {
        final String resolution = stream.getResolution();
        int value = 0;
        // Stops at the first non-digit: "720p60" goes 7, 72, 720 and stops at 'p'; null, empty or
        // "p720" give 0.
        for (int i = 0; resolution != null && i < resolution.length()
                && Character.isDigit(resolution.charAt(i)); i++) {
            value = value * 10 + (resolution.charAt(i) - '0');
        }
        return value;
    }
}
