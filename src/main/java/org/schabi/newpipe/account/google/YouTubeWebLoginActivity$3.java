package org.schabi.newpipe.account.google;

import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;

/**
 * For kind 0, back first walks the WebView history and closes the screen only when no history is
 * left. The callback is registered enabled, so it always consumes back.
 */
public final class YouTubeWebLoginActivity$3 extends OnBackPressedCallback {
    public final int kind;
    public final Object this$0;

    public YouTubeWebLoginActivity$3(Object obj, int i) {
        super(true);
        this.kind = i;
        this.this$0 = obj;
    }

    @Override
    public final void handleOnBackPressed() {
        final Object obj = this.this$0;
        switch (this.kind) {
            case 0: {
                final YouTubeWebLoginActivity activity = (YouTubeWebLoginActivity) obj;
                if (((WebView) activity.binding.builder).canGoBack()) {
                    ((WebView) activity.binding.builder).goBack();
                } else {
                    activity.finish();
                }
                return;
            }
        }
    }
}
