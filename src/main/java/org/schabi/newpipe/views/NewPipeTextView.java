/*
 * A text view subclass that only forwards the three standard view constructors to
 * AppCompatTextView. This lets it be created from code, or inflated from layouts with or without a
 * default style attribute.
 */
package org.schabi.newpipe.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/** The app's text view; it behaves like a plain TextView. */
public class NewPipeTextView extends AppCompatTextView {
    public NewPipeTextView(@NonNull final Context context) {
        super(context);
    }

    public NewPipeTextView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    public NewPipeTextView(@NonNull final Context context, @Nullable final AttributeSet attrs,
                           final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
