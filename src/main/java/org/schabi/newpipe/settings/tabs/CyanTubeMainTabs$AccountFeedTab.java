package org.schabi.newpipe.settings.tabs;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import org.schabi.newpipe.account.google.YouTubeAccountFeedFragment;
import org.schabi.newpipe.account.google.YouTubeAccountFeedFragment$Section;

/**
 * A tab bound to one account feed section. All fields are final and set once in the constructor.
 */
public final class CyanTubeMainTabs$AccountFeedTab extends Tab {
    public final int icon;
    public final int id;
    public final YouTubeAccountFeedFragment$Section section;
    public final int title;

    public CyanTubeMainTabs$AccountFeedTab(int id, int title, int icon, YouTubeAccountFeedFragment$Section section) {
        this.id = id;
        this.title = title;
        this.icon = icon;
        this.section = section;
    }

    @Override
    public final int getTabId() {
        return id;
    }

    @Override
    public final String getTabName(Context context) {
        // The title is resolved on each call, so it follows the given context's resources.
        return context.getString(title);
    }

    @Override
    public final int getTabIconRes(Context context) {
        return icon;
    }

    @Override
    public final Fragment getFragment() {
        // Each call builds a new fragment instance.
        Fragment fragment = new YouTubeAccountFeedFragment();
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        // The section is stored by constant name under "section", so renaming a Section constant
        // changes the stored string.
        arguments.putString("section", section.name());
        return fragment;
    }
}
