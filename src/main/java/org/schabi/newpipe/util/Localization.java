/*
 * Formats text for list items: it joins pieces with a dot separator, shortens counts with K, M and
 * B suffixes, and shows upload dates relative to now. shortCount picks the largest unit the count
 * reaches and passes the quotient to compact, which truncates it to one decimal.
 */
package org.schabi.newpipe.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.Nullable;

import java.util.Locale;

import org.schabi.newpipe.R;
import org.schabi.newpipe.extractor.localization.DateWrapper;

/** Counts, dates and joined texts as the lists show them. */
public final class Localization {
    private static final String DOT_SEPARATOR = " • ";

    private Localization() {
    }

    /** The non-empty texts joined with a dot. */
    public static String concatenateStrings(final String... strings) {
        final StringBuilder out = new StringBuilder();
        for (final String string : strings) {
            // Null and empty pieces are skipped, and the separator goes only between kept ones:
            // ("a", "", "b") gives "a • b", and all empty gives "".
            if (!TextUtils.isEmpty(string)) {
                out.append(out.length() == 0 ? "" : DOT_SEPARATOR).append(string);
            }
        }
        return out.toString();
    }

    /** 999 → "999", 1234 → "1.2K", 5600000 → "5.6M", 2000000000 → "2B". */
    public static String shortCount(final Context context, final long count) {
        if (count >= 1_000_000_000L) {
            return compact(count / 1_000_000_000.0) + "B";
        } else if (count >= 1_000_000L) {
            return compact(count / 1_000_000.0) + "M";
        } else if (count >= 1_000L) {
            return compact(count / 1_000.0) + "K";
        }
        // Counts under 1000, negative ones included, are printed in full.
        return String.valueOf(count);
    }

    public static String shortViewCount(final Context context, final long viewCount) {
        return context.getString(R.string.short_views, shortCount(context, viewCount));
    }

    /** The upload date relative to now, or the site's own text when the date is unknown. */
    public static String relativeTimeOrTextual(@Nullable final DateWrapper uploadDate,
                                               @Nullable final String textualUploadDate) {
        if (uploadDate == null) {
            // Returns null when the textual date is null too.
            return textualUploadDate;
        }
        return DateUtils.getRelativeTimeSpanString(
                uploadDate.offsetDateTime().toInstant().toEpochMilli(),
                System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /** One decimal, dropped when it is zero: 1.0 → "1", 1.25 → "1.2". */
    private static String compact(final double value) {
        // Truncates rather than rounds: 1.99 gives 1.9, and a count of 999999 gives 999.999, so
        // "999.9K", not "1000K". Locale.ROOT keeps the dot as the decimal mark.
        final double rounded = Math.floor(value * 10) / 10;
        return rounded == Math.floor(rounded)
                ? String.valueOf((long) rounded) : String.format(Locale.ROOT, "%.1f", rounded);
    }
}
