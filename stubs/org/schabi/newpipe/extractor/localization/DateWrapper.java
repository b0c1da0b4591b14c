// Stand-in for the extractor library: written from the app's call sites, talks to the local site stand-in.
package org.schabi.newpipe.extractor.localization;

import java.io.Serializable;
import java.time.OffsetDateTime;

public class DateWrapper implements Serializable {
    private final OffsetDateTime offsetDateTime;
    private final boolean isApproximation;

    public DateWrapper(OffsetDateTime offsetDateTime) { this(offsetDateTime, false); }

    public DateWrapper(OffsetDateTime offsetDateTime, boolean isApproximation) {
        this.offsetDateTime = offsetDateTime;
        this.isApproximation = isApproximation;
    }

    public OffsetDateTime offsetDateTime() { return offsetDateTime; }
    public boolean isApproximation() { return isApproximation; }

    @Override public String toString() { return String.valueOf(offsetDateTime); }
}
