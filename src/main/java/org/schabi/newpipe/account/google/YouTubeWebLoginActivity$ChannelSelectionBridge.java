package org.schabi.newpipe.account.google;

import android.webkit.JavascriptInterface;

import androidx.work.impl.Processor$$ExternalSyntheticLambda2;

public final class YouTubeWebLoginActivity$ChannelSelectionBridge {
    public final YouTubeWebLoginActivity this$0;

    public YouTubeWebLoginActivity$ChannelSelectionBridge(YouTubeWebLoginActivity youTubeWebLoginActivity) {
        this.this$0 = youTubeWebLoginActivity;
    }

    /**
     * Page script calls this on a WebView background thread. The work is posted to the UI thread
     * before any activity state is touched.
     */
    @JavascriptInterface
    public void onSelected(String str) {
        this.this$0.runOnUiThread(new Processor$$ExternalSyntheticLambda2(this, str, 22));
    }
}
