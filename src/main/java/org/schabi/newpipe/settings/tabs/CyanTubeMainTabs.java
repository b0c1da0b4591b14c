/*
 * Defines a fixed set of five main-screen tabs, each tying a tab id, a title string resource and
 * an icon resource to one section of the account feed. Each tab's getFragment builds a new
 * YouTubeAccountFeedFragment and passes the section by name in its arguments, so one fragment
 * class serves all five tabs.
 */
package org.schabi.newpipe.settings.tabs;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.schabi.newpipe.R;
import org.schabi.newpipe.account.google.YouTubeAccountFeedFragment;
import org.schabi.newpipe.account.google.YouTubeAccountFeedFragment$Section;

public abstract class CyanTubeMainTabs {
    /**
     * Read-only list in display order, with ids 100 to 104, one per section; any attempt to add or
     * remove throws UnsupportedOperationException.
     */
    public static final List<Tab> TABS = Collections.unmodifiableList(new ArrayList<>(Arrays.asList(new AccountFeedTab(100, R.string.cyantube_tab_home, R.drawable.ic_home, YouTubeAccountFeedFragment$Section.HOME), new AccountFeedTab(101, R.string.cyantube_tab_shorts, R.drawable.ic_shorts, YouTubeAccountFeedFragment$Section.SHORTS), new AccountFeedTab(102, R.string.cyantube_tab_music, R.drawable.ic_music_note, YouTubeAccountFeedFragment$Section.MUSIC), new AccountFeedTab(103, R.string.cyantube_tab_subscriptions, R.drawable.ic_subscriptions, YouTubeAccountFeedFragment$Section.SUBSCRIPTIONS), new AccountFeedTab(104, R.string.cyantube_tab_library, R.drawable.ic_library, YouTubeAccountFeedFragment$Section.LIBRARY))));

    public static final class AccountFeedTab extends Tab {
        public final int icon;
        public final int id;
        public final YouTubeAccountFeedFragment$Section section;
        public final int title;

        public AccountFeedTab(int id, int title, int icon, YouTubeAccountFeedFragment$Section section) {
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
            // The title is resolved on each call through the given context, so it follows that
            // context's current resources.
            return context.getString(title);
        }

        @Override
        public final int getTabIconRes(Context context) {
            return icon;
        }

        @Override
        public final Fragment getFragment() {
            // Each call returns a new fragment, and the section is stored under the "section" key
            // as the enum constant's name, so renaming a constant changes the stored string.
            Fragment fragment = new YouTubeAccountFeedFragment();
            Bundle arguments = new Bundle();
            fragment.setArguments(arguments);
            arguments.putString("section", section.name());
            return fragment;
        }
    }
}
