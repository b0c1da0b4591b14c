/*
 * Minimal ViewBinding that only wraps a root view passed to its public constructor. It looks up no
 * children, so holders reach header views through getRoot.
 */
package org.schabi.newpipe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** Binding of a playlist header, handed to list holders that show one. */
public final class PlaylistHeaderBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    public PlaylistHeaderBinding(@NonNull final View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
