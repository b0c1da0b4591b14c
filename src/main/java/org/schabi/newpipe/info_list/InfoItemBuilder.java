/*
 * Holds the context that holders inflate layouts and read strings with, and a click gesture that
 * can be set or replaced at any time. Holders read the gesture when a row is tapped, not when it
 * is bound, so a gesture set after binding still applies. A null gesture makes taps do nothing.
 */
package org.schabi.newpipe.info_list;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.util.OnClickGesture;

/** What the list holders share: the context they inflate with and the gesture their taps reach. */
public class InfoItemBuilder {
    @NonNull
    private final Context context;
    @Nullable
    private OnClickGesture<InfoItem> onClickGesture;

    public InfoItemBuilder(@NonNull final Context context) {
        this.context = context;
    }

    @NonNull
    public Context getContext() {
        return context;
    }

    @Nullable
    public OnClickGesture<InfoItem> getOnClickGesture() {
        return onClickGesture;
    }

    public void setOnClickGesture(@Nullable final OnClickGesture<InfoItem> onClickGesture) {
        this.onClickGesture = onClickGesture;
    }
}
