package org.schabi.newpipe.account.google;

import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

public final class YouTubeWebLoginActivity$ChannelSelectionBridge {
    public final YouTubeWebLoginActivity activity;

    public YouTubeWebLoginActivity$ChannelSelectionBridge(YouTubeWebLoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Page script calls this on a WebView background thread. The work is posted to the UI thread
     * before any activity state is touched.
     */
    @JavascriptInterface
    public void onSelected(String payload) {
        this.activity.runOnUiThread(() -> selected(payload));
    }

    /**
     * The UI-thread step: keeps the picked channel's name, e-mail and avatar, marks the selection
     * as started and checks whether the switch is committed. Nothing happens after destroy or once
     * completion has begun.
     */
    void selected(String payload) {
        if (activity.binding == null || activity.completingLogin) {
            return;
        }
        // The page passes JSON.stringify({name,email,avatar}) itself, so it is parsed once.
        final JSONObject selected;
        try {
            selected = new JSONObject(payload);
        } catch (final JSONException e) {
            return;
        }
        final String name = YouTubeWebLoginActivity.cleanIdentityText(selected.optString("name"));
        final String email = YouTubeWebLoginActivity.cleanIdentityText(selected.optString("email"));
        final String avatar = selected.optString("avatar");
        final boolean channelAvatar = GoogleAccountController.isYouTubeChannelAvatarUrl(avatar);
        if (!name.isBlank()) {
            activity.capturedDisplayName = name;
        }
        if (!email.isBlank()) {
            activity.capturedEmail = email;
        }
        if (channelAvatar) {
            activity.capturedAvatarUrl = avatar;
        }
        if (!name.isBlank() || channelAvatar) {
            activity.selectionStarted = true;
        }
        activity.finishCommittedSelection(activity.binding.builder.getUrl());
    }
}
