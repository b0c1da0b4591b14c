// Stand-in for the extractor library: written from the app's call sites, talks to the local site stand-in.
package org.schabi.newpipe.extractor.stream;

import org.schabi.newpipe.extractor.MediaFormat;

public class AudioStream extends Stream {
    private final int averageBitrate;

    public AudioStream(String url, MediaFormat format, DeliveryMethod deliveryMethod, int averageBitrate) {
        super(url, true, format, deliveryMethod);
        this.averageBitrate = averageBitrate;
    }

    /** In bits per second, -1 when unknown. */
    public int getAverageBitrate() { return averageBitrate; }
}
