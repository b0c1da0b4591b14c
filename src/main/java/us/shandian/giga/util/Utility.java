/*
 * Looks up a streaming service by its numeric id, passing any ExtractionException from
 * NewPipe.getService on to the caller.
 */
package us.shandian.giga.util;

import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.StreamingService;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;

public final class Utility {
    private Utility() {
    }

    public static StreamingService getService(final int serviceId) throws ExtractionException {
        return NewPipe.getService(serviceId);
    }
}
