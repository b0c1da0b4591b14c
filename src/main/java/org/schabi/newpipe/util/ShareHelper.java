/*
 * Opens the system chooser for a plain-text share whose subject is the title and whose text is the
 * link.
 */
package org.schabi.newpipe.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.schabi.newpipe.R;

/** Shares a title and a link through the system's share sheet. */
public final class ShareHelper {
    private ShareHelper() {
    }

    public static void shareText(final Context context, final String title, final String url) {
        final Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, url);
        final Intent chooser = Intent.createChooser(send,
                context.getString(R.string.share_dialog_title));
        // Starting an activity from a context that isn't an Activity, such as the application
        // context, needs FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
