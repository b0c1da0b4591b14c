/*
 * Immutable pair of stream URL and MIME type, stored as given without checks.
 */
package org.schabi.newpipe.cast;

/** The source chosen for the receiver: its URL and MIME type. */
public final class CastSource {
    public final String url;
    public final String mimeType;

    public CastSource(final String url, final String mimeType) {
        this.url = url;
        this.mimeType = mimeType;
    }
}
