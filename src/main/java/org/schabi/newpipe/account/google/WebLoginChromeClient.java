/*
 * Supplies window creation for the login WebView. A popup opened by a user gesture gets a fresh
 * WebView with restricted settings, stored in the activity's popupWebView. That view is handed
 * back through the WebViewTransport message so the page's new window loads in it.
 */
package org.schabi.newpipe.account.google;

import android.os.Build;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.schabi.newpipe.error.YouTubeWebLoginViewClient;

/**
 * Opens sign-in popups in a separate WebView held in popupWebView. Only one popup exists at a
 * time; an earlier one is destroyed first.
 */
public final class WebLoginChromeClient extends WebChromeClient {
    public final YouTubeWebLoginActivity activity;

    public WebLoginChromeClient(YouTubeWebLoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onCreateWindow(final WebView view, final boolean dialog,
                                        final boolean userGesture, final Message resultMsg) {
        // Windows that script opens without a user gesture are refused.
        if (!userGesture) {
            return false;
        }
        // Once the activity's views are gone, no popup is created.
        if (activity.binding == null) {
            return false;
        }
        // The earlier popup is stopped and destroyed before the field is replaced, so two popups
        // never exist at once.
        if (activity.popupWebView != null) {
            activity.popupWebView.stopLoading();
            activity.popupWebView.destroy();
            activity.popupWebView = null;
        }
        activity.popupWebView = new WebView(activity);
        final WebSettings popupSettings = activity.popupWebView.getSettings();
        popupSettings.setJavaScriptEnabled(true);
        popupSettings.setDomStorageEnabled(true);
        popupSettings.setAllowFileAccess(false);
        popupSettings.setAllowContentAccess(false);
        popupSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // The popup cannot open further windows, so nesting stops at one level. No JavaScript
        // bridge is added to it.
        popupSettings.setSupportMultipleWindows(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            popupSettings.setSafeBrowsingEnabled(true);
        }
        // Navigation inside the popup is handled by YouTubeWebLoginViewClient built with kind 4.
        activity.popupWebView.setWebViewClient(new YouTubeWebLoginViewClient(this, 4));
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(activity.popupWebView);
        // Sending the message completes the transport handshake, and returning true tells WebView
        // that a window was created.
        resultMsg.sendToTarget();
        return true;
    }
}
