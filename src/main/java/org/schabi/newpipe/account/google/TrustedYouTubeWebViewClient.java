/*
 * Stops the WebView from following links to any URL the playback fallback does not accept as a
 * trusted YouTube URL.
 */
package org.schabi.newpipe.account.google;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps the WebView on trusted YouTube pages: navigation anywhere else is not loaded. */
public final class TrustedYouTubeWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
        // Returning true cancels the load, so a trusted URL returns false and loads as usual.
        return !AuthenticatedYouTubePlaybackFallback.isTrustedYouTubeUrl(request.getUrl());
    }
}
