// Stand-in for the extractor library: written from the app's call sites, talks to the local site stand-in.
package org.schabi.newpipe.extractor.stream;

import java.io.Serializable;

import org.schabi.newpipe.extractor.MediaFormat;

public abstract class Stream implements Serializable {
    /**
     * No id, manifest URL or getContent, unlike the library's Stream.
     */
    private final String content;
    private final boolean isUrl;
    private final MediaFormat format;
    private final DeliveryMethod deliveryMethod;

    /** content is a URL when isUrl, otherwise a manifest text. format may be null. */
    protected Stream(String content, boolean isUrl, MediaFormat format, DeliveryMethod deliveryMethod) {
        this.content = content;
        this.isUrl = isUrl;
        this.format = format;
        this.deliveryMethod = deliveryMethod == null ? DeliveryMethod.PROGRESSIVE_HTTP : deliveryMethod;
    }

    /** The URL, or null when the content is not a URL. */
    public String getUrl() { return isUrl ? content : null; }
    public boolean isUrl() { return isUrl; }
    public MediaFormat getFormat() { return format; }
    public DeliveryMethod getDeliveryMethod() { return deliveryMethod; }
}
