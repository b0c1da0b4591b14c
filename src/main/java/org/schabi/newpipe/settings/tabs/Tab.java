/*
 * Describes one main-screen tab through abstract members: its id, its name and icon looked up with
 * a context, and the fragment that shows it.
 */
package org.schabi.newpipe.settings.tabs;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;

/** A tab of the main screen. */
public abstract class Tab {
    public abstract int getTabId();

    public abstract String getTabName(Context context);

    @DrawableRes
    public abstract int getTabIconRes(Context context);

    public abstract Fragment getFragment();
}
