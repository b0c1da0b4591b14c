// Stand-in for the extractor library: written from the app's call sites, talks to the local site stand-in.
package org.schabi.newpipe.extractor.localization;

import java.io.Serializable;
import java.time.OffsetDateTime;

public class DateWrapper implements Serializable {
    /**
     * No isApproximation flag, unlike the library's DateWrapper.
     */
    private final OffsetDateTime offsetDateTime;

    public DateWrapper(OffsetDateTime offsetDateTime) { this.offsetDateTime = offsetDateTime; }

    public OffsetDateTime offsetDateTime() { return offsetDateTime; }

    @Override public String toString() { return String.valueOf(offsetDateTime); }
}
