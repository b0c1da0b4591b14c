/*
 * Handles back on the web login screen by stepping back through the login WebView's pages first.
 */
package org.schabi.newpipe.account.google;

import androidx.activity.OnBackPressedCallback;

/**
 * For kind 0, back first walks the WebView history and closes the screen only when no history is
 * left. The callback is registered enabled, so it always consumes back.
 */
public final class WebLoginBackCallback extends OnBackPressedCallback {
    public final int kind;
    public final YouTubeWebLoginActivity activity;

    public WebLoginBackCallback(YouTubeWebLoginActivity activity, int kind) {
        // Passing true enables the callback as soon as it is registered.
        super(true);
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        // Any kind other than 0 does nothing, yet back is still consumed.
        switch (this.kind) {
            case 0: {
                if (activity.binding.builder.canGoBack()) {
                    activity.binding.builder.goBack();
                } else {
                    activity.finish();
                }
                return;
            }
        }
    }
}
