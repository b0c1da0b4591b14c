/*
 * Handles clicks on the account feed screen through one listener class that branches on an integer
 * action code fixed at construction, so each button gets its own instance. Codes 0 to 5 open
 * downloads, return the library to its root, refresh, toggle the full subscription channel list,
 * or open history or watch later. Any other code opens liked videos. The branches write the
 * fragment's shared state (binding visibility, libraryRoot, activeLibraryDestination,
 * activeFeedUrl, showingAllSubscriptionChannels) before calling refreshFeed,
 * renderSubscriptionContent or loadLibraryDestination, so that state already holds the new choice
 * when those calls run.
 */
package org.schabi.newpipe.account.google;

import android.view.View;

import org.schabi.newpipe.R;
import org.schabi.newpipe.core.CyanTubeNativeCore;
import org.schabi.newpipe.databinding.FragmentYoutubeAccountFeedBinding;
import org.schabi.newpipe.util.ThemeHelper;

public final class YouTubeAccountFeedFragmentClickListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick; a value outside 0 to 5 falls through to the liked-videos
     * default rather than failing.
     */
    public final int action;
    public final YouTubeAccountFeedFragment fragment;

    public YouTubeAccountFeedFragmentClickListener(YouTubeAccountFeedFragment youTubeAccountFeedFragment, int action) {
        this.action = action;
        this.fragment = youTubeAccountFeedFragment;
    }

    /** True for null or for text made only of whitespace code points. */
    private static boolean isBlank(String value) {
        if (value == null) {
            return true;
        }
        int length = value.length();
        int codePoint;
        // Steps by Character.charCount so that a surrogate pair is read as one code point, not two
        // halves. An empty string never enters the loop and counts as blank.
        for (int index = 0; index < length; index += Character.charCount(codePoint)) {
            codePoint = value.codePointAt(index);
            if (!Character.isWhitespace(codePoint)) {
                return false;
            }
        }
        return true;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        YouTubeAccountFeedFragment youTubeAccountFeedFragment = this.fragment;
        switch (action) {
            case 0:
                ThemeHelper.openDownloads(youTubeAccountFeedFragment.requireActivity());
                return;
            case 1: {
                FragmentYoutubeAccountFeedBinding binding = youTubeAccountFeedFragment.binding;
                // Only the library section gets its views and destination reset. In any other
                // section, or when the binding is already gone, the click only refreshes.
                if (binding != null && youTubeAccountFeedFragment.section == YouTubeAccountFeedFragment$Section.LIBRARY) {
                    binding.accountFeedSubsectionHeader.setVisibility(View.GONE);
                    youTubeAccountFeedFragment.binding.accountFeedHistoryFilters.setVisibility(View.GONE);
                    youTubeAccountFeedFragment.libraryRoot = true;
                    youTubeAccountFeedFragment.activeLibraryDestination = "root";
                    // Resolves the root library address; a null, empty or whitespace-only answer
                    // is replaced by the section URL below.
                    String feedUrl = CyanTubeNativeCore.libraryFeedUrl("root");
                    // fall back to the section page when no usable library URL is given
                    if (isBlank(feedUrl)) {
                        feedUrl = youTubeAccountFeedFragment.section.url;
                    }
                    youTubeAccountFeedFragment.activeFeedUrl = feedUrl;
                    youTubeAccountFeedFragment.binding.accountFeedLibraryActions.setVisibility(View.VISIBLE);
                }
                // Runs in both outcomes of the check above, so a library root click reloads with
                // the activeFeedUrl it just set.
                youTubeAccountFeedFragment.refreshFeed();
                return;
            }
            case 2:
                youTubeAccountFeedFragment.refreshFeed();
                return;
            case 3:
                // XOR with true flips the flag, so successive clicks alternate it before the
                // subscription content is redrawn from it.
                youTubeAccountFeedFragment.showingAllSubscriptionChannels ^= true;
                youTubeAccountFeedFragment.renderSubscriptionContent();
                return;
            case 4:
                youTubeAccountFeedFragment.showLibrarySubsection(R.string.action_history);
                // History is the only library destination that shows the filter row. Watch later
                // and liked videos hide it, which also clears it when moving away from history.
                youTubeAccountFeedFragment.binding.accountFeedHistoryFilters.setVisibility(View.VISIBLE);
                youTubeAccountFeedFragment.loadLibraryDestination("history");
                return;
            case 5:
                youTubeAccountFeedFragment.showLibrarySubsection(R.string.account_feed_watch_later);
                youTubeAccountFeedFragment.binding.accountFeedHistoryFilters.setVisibility(View.GONE);
                youTubeAccountFeedFragment.loadLibraryDestination("watch_later");
                return;
            default:
                youTubeAccountFeedFragment.showLibrarySubsection(R.string.account_feed_liked_videos);
                youTubeAccountFeedFragment.binding.accountFeedHistoryFilters.setVisibility(View.GONE);
                youTubeAccountFeedFragment.loadLibraryDestination("liked_videos");
                return;
        }
    }
}
