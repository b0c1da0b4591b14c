package org.schabi.newpipe.account.google;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps the catalog page on YouTube and starts polling once the page has loaded. */
public final class YouTubeChannelCatalogWebViewClient extends WebViewClient {
    private final YouTubeChannelCatalogLoader loader;

    public YouTubeChannelCatalogWebViewClient(final YouTubeChannelCatalogLoader loader) {
        this.loader = loader;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
        return !YouTubeChannelCatalogLoader.isTrustedYouTubeUrl(request.getUrl().toString());
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        if (loader.destroyed || loader.polling
                || !YouTubeChannelCatalogLoader.isTrustedYouTubeUrl(url)) {
            return;
        }
        loader.polling = true;
        loader.poll(0);
    }
}
