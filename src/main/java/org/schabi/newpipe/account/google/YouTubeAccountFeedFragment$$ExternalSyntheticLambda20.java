package org.schabi.newpipe.account.google;

import android.net.Uri;

import org.schabi.newpipe.databinding.FragmentYoutubeAccountFeedBinding;

/**
 * Carries an int and a long to the action chosen by $r8$classId. Value 0 re-checks the
 * fragment's feed WebView.
 */
public final /* synthetic */ class YouTubeAccountFeedFragment$$ExternalSyntheticLambda20 implements Runnable {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ Object f$0;
    public final /* synthetic */ long f$2;
    public final /* synthetic */ int f$1;

    @Override // java.lang.Runnable
    public final void run() {
        int classId = this.$r8$classId;
        int intValue = this.f$1;
        long longValue = this.f$2;
        Object target = this.f$0;
        switch (classId) {
            case 0:
                YouTubeAccountFeedFragment youTubeAccountFeedFragment = (YouTubeAccountFeedFragment) target;
                FragmentYoutubeAccountFeedBinding fragmentYoutubeAccountFeedBinding = youTubeAccountFeedFragment.binding;
                // Ignored when the view is gone or intValue is no longer the current
                // loadGeneration.
                if (fragmentYoutubeAccountFeedBinding == null || intValue != youTubeAccountFeedFragment.loadGeneration) {
                    return;
                }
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
                            // A longValue of exactly 13000 asks for the final extraction. Any
                            // other value asks for a non-final one.
                            youTubeAccountFeedFragment.extractNativeItems(intValue, longValue == 13000L);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    public /* synthetic */ YouTubeAccountFeedFragment$$ExternalSyntheticLambda20(Object target, int intValue, int classId, long longValue) {
        this.$r8$classId = classId;
        this.f$0 = target;
        this.f$1 = intValue;
        this.f$2 = longValue;
    }
}
