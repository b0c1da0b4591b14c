/*
 * Shows a YouTube watch page in an embedded WebView over the player. show turns a service stream
 * URL into a video id, sets up the WebView once and loads the mobile watch page. hide blanks and
 * hides it but keeps the WebView for reuse, while close destroys it. The configured flag limits
 * setup to the first successful show, and the showing flag makes hide do nothing when no page is
 * displayed.
 */
package org.schabi.newpipe.account.google;

import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.shandian.giga.util.Utility;

public final class AuthenticatedYouTubePlaybackFallback implements AutoCloseable {
  public final FrameLayout container;
  public final WebView webView;
  public boolean configured;
  public boolean showing;

  public AuthenticatedYouTubePlaybackFallback(
      @NonNull final FrameLayout container, @NonNull final WebView webView) {
    this.container = container;
    this.webView = webView;
  }

  // Accepts only HTTPS URLs on youtube.com or one of its subdomains.
  public static boolean isTrustedYouTubeUrl(final Uri uri) {
    if (!"https".equalsIgnoreCase(uri.getScheme())) return false;
    final String host = uri.getHost();
    // The leading dot in the suffix check means m.youtube.com passes, while a host such as
    // notyoutube.com does not.
    return host != null && (host.equals("youtube.com") || host.endsWith(".youtube.com"));
  }

  @Override
  public void close() {
    showing = false;
    container.setVisibility(View.GONE);
    webView.stopLoading();
    webView.loadUrl("about:blank");
    webView.clearHistory();
    webView.removeAllViews();
    // After destroy the WebView must not be used again, so show must not be called on this
    // instance after close.
    webView.destroy();
  }

  public void hide() {
    if (!showing) return;
    showing = false;
    webView.stopLoading();
    // Loading about:blank replaces the page so its media stops, rather than only hiding the
    // container while it keeps playing.
    webView.loadUrl("about:blank");
    container.setVisibility(View.GONE);
  }

  public boolean show(final int serviceId, @Nullable final String videoUrl) {
    // An empty string also counts as blank here, because allMatch over no code points is true.
    if (videoUrl == null || videoUrl.codePoints().allMatch(Character::isWhitespace)) {
      return false;
    }
    final String videoId;
    try {
      final var service = Utility.getService(serviceId);
      videoId = service.getStreamLHFactory().getId(videoUrl);
    } catch (final Exception ignored) {
      return false;
    }
    if (videoId == null || videoId.codePoints().allMatch(Character::isWhitespace)) return false;
    if (!configured) {
      configured = true;
      final var settings = webView.getSettings();
      settings.setJavaScriptEnabled(true);
      settings.setDomStorageEnabled(true);
      settings.setMediaPlaybackRequiresUserGesture(false);
      settings.setAllowFileAccess(false);
      settings.setAllowContentAccess(false);
      settings.setJavaScriptCanOpenWindowsAutomatically(false);
      settings.setSupportMultipleWindows(false);
      settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
      // Safe browsing can only be switched on from API 26 onward.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        settings.setSafeBrowsingEnabled(true);
      }
      webView.setBackgroundColor(Color.rgb(0x10, 0x05, 0x1D));
      webView.setWebChromeClient(new WebChromeClient());
      webView.setWebViewClient(new TrustedYouTubeWebViewClient());
      final var cookieManager = CookieManager.getInstance();
      cookieManager.setAcceptCookie(true);
      cookieManager.setAcceptThirdPartyCookies(webView, false);
      cookieManager.flush();
    }
    final var playbackUri =
        new Uri.Builder()
            .scheme("https")
            .authority("m.youtube.com")
            .path("/watch")
            .appendQueryParameter("v", videoId)
            .appendQueryParameter("autoplay", "1")
            .appendQueryParameter("app", "m")
            .build();
    showing = true;
    container.setVisibility(View.VISIBLE);
    container.bringToFront();
    webView.onResume();
    webView.loadUrl(playbackUri.toString());
    return true;
  }

}
