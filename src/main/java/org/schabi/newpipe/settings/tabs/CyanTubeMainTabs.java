package org.schabi.newpipe.settings.tabs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.schabi.newpipe.R;
import org.schabi.newpipe.account.google.YouTubeAccountFeedFragment$Section;

public abstract class CyanTubeMainTabs {
    /**
     * Fixed set of five feed tabs with ids 100 to 104, one per section. The list is copied and
     * wrapped read-only, so add or remove calls throw UnsupportedOperationException.
     */
    public static final List TABS = Collections.unmodifiableList(new ArrayList(Arrays.asList(new CyanTubeMainTabs$AccountFeedTab(100, R.string.cyantube_tab_home, R.drawable.ic_home, YouTubeAccountFeedFragment$Section.HOME), new CyanTubeMainTabs$AccountFeedTab(101, R.string.cyantube_tab_shorts, R.drawable.ic_shorts, YouTubeAccountFeedFragment$Section.SHORTS), new CyanTubeMainTabs$AccountFeedTab(102, R.string.cyantube_tab_music, R.drawable.ic_music_note, YouTubeAccountFeedFragment$Section.MUSIC), new CyanTubeMainTabs$AccountFeedTab(103, R.string.cyantube_tab_subscriptions, R.drawable.ic_subscriptions, YouTubeAccountFeedFragment$Section.SUBSCRIPTIONS), new CyanTubeMainTabs$AccountFeedTab(104, R.string.cyantube_tab_library, R.drawable.ic_library, YouTubeAccountFeedFragment$Section.LIBRARY))));
}
