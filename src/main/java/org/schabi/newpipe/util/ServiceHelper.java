/*
 * Gives the service id for the app to use; the shown code always returns 0, whatever the context.
 */
package org.schabi.newpipe.util;

import android.content.Context;

/** The streaming service the app uses. */
public final class ServiceHelper {
    /** YouTube, the one service the app has. */
    private static final int YOUTUBE_SERVICE_ID = 0;

    private ServiceHelper() {
    }

    public static int getSelectedServiceId(final Context context) {
        return YOUTUBE_SERVICE_ID;
    }
}
