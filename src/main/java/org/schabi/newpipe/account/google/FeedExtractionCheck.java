/*
 * Re-checks the feed WebView once a scheduled delay has passed and, if it still shows the active
 * feed, asks the fragment to extract items. The generation captured when the check was scheduled
 * is compared with the fragment's loadGeneration, so a check queued by an older load does nothing.
 * The delay it carries also decides whether the extraction is the final one.
 */
package org.schabi.newpipe.account.google;

import android.net.Uri;

import org.schabi.newpipe.databinding.FragmentYoutubeAccountFeedBinding;

/**
 * A delayed extraction attempt of a feed load: carries the load generation and the attempt's delay
 * to the action chosen by action. Action 0 re-checks the fragment's feed WebView.
 */
public final class FeedExtractionCheck implements Runnable {
    public final int action;
    public final YouTubeAccountFeedFragment fragment;
    public final long delayMillis;
    public final int generation;

    @Override // java.lang.Runnable
    public final void run() {
        switch (action) {
            case 0:
                YouTubeAccountFeedFragment youTubeAccountFeedFragment = fragment;
                FragmentYoutubeAccountFeedBinding fragmentYoutubeAccountFeedBinding = youTubeAccountFeedFragment.binding;
                // Ignored when the view is gone or generation is no longer the current
                // loadGeneration.
                if (fragmentYoutubeAccountFeedBinding == null || generation != youTubeAccountFeedFragment.loadGeneration) {
                    return;
                }
                // A WebView that has no URL yet has nothing to extract, so the check ends there.
                String url = fragmentYoutubeAccountFeedBinding.accountFeedWebView.getUrl();
                if (url != null) {
                    Uri activeUri = Uri.parse(youTubeAccountFeedFragment.activeFeedUrl);
                    Uri loadedUri = Uri.parse(url);
                    // Extraction runs only while the WebView still shows the active feed: the
                    // paths must match. If the active URL has a "list" parameter, the loaded URL
                    // must carry the same value; for example, list=A against list=B is skipped.
                    if (activeUri.getPath().equals(loadedUri.getPath())) {
                        String queryParameter = activeUri.getQueryParameter("list");
                        if (queryParameter == null || queryParameter.equals(loadedUri.getQueryParameter("list"))) {
                            // A delay of exactly 13000 ms asks for the final extraction. Any
                            // other value asks for a non-final one.
                            youTubeAccountFeedFragment.extractNativeItems(generation, delayMillis == 13000L);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                // Every action other than 0 does nothing.
                return;
        }
    }

    public FeedExtractionCheck(YouTubeAccountFeedFragment fragment, int generation, int action, long delayMillis) {
        this.action = action;
        this.fragment = fragment;
        this.generation = generation;
        this.delayMillis = delayMillis;
    }
}
