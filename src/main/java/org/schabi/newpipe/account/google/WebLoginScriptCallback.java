/*
 * Dispatches evaluateJavascript results of the web login flow by kind. Kind 0 injects the chooser
 * click capture, and its result, through kind 1, starts polling. Kind 2 handles each poll of the
 * saved pick and schedules the next one. Kind 3 turns the page identity into the activity result,
 * retries, or finally resets. The default kind only flushes cookies. target is the login activity
 * for kinds 0 to 3 and a CookieManager otherwise, and a mismatched pair fails at the cast.
 */
package org.schabi.newpipe.account.google;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.widget.Toast;

import org.json.JSONObject;
import org.schabi.newpipe.R;
import org.schabi.newpipe.databinding.ActivityYoutubeWebLoginBinding;

/**
 * JavaScript result callbacks of the login flow; {@code kind} selects the step.
 */
public final class WebLoginScriptCallback implements ValueCallback {
    /**
     * Selects the branch of onReceiveValue and, with it, the runtime type target must have.
     */
    public final int kind;
    public final Object target;

    public WebLoginScriptCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceiveValue(Object value) {
        switch (this.kind) {
            // The window flag makes repeated injection a no-op. The listener is registered in the
            // capture phase, so it sees clicks before page handlers can stop them. The pick is
            // both saved to sessionStorage and pushed through the bridge.
            case 0: {
                // Install the click listener that records the channel picked on the chooser.
                final YouTubeWebLoginActivity activity = (YouTubeWebLoginActivity) this.target;
                // The script finds the clicked account row through the event's composed path,
                // falls back to closest(), and then to a link or button holding a yt3 image. It
                // takes the e-mail-shaped line as email, the first other line not matching the
                // switch/manage pattern as name, and the image source as avatar. A pick is stored
                // only when it has a name or an avatar.
                activity.binding.builder.evaluateJavascript(
                        "(() => {if(window.__cyantubeSelectionCapture)return true;window.__cyantubeSelectionCapture=true;document.addEventListener('click',event=>{const target=event.target;const selector='ytm-account-item-renderer,ytd-account-item-renderer,yt-list-item-view-model[data-channel-id],[data-channel-id]';const path=event.composedPath?event.composedPath():[target];let row=path.find(node=>node&&node.matches&&node.matches(selector));if(!row&&target&&target.closest)row=target.closest(selector);if(!row)row=path.find(node=>{if(!node||!node.matches||!node.matches('a,button'))return false;const candidate=node.querySelector('img');const source=candidate&&(candidate.currentSrc||candidate.src||candidate.getAttribute('data-src')||'');return /https:\\/\\/yt3\\./.test(source);});if(!row)return;const image=row.querySelector('img');const lines=(row.innerText||row.textContent||'').split('\\n').map(value=>value.trim()).filter(Boolean);const email=lines.find(value=>/^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$/.test(value))||'';const name=lines.find(value=>value!==email&&!/cambiar|switch|manage/i.test(value))||'';const avatar=image&&(image.currentSrc||image.src||image.getAttribute('data-src')||image.getAttribute('data-thumb'))||'';if(name||avatar){const payload=JSON.stringify({name,email,avatar});try{sessionStorage.setItem('cyantube.selectedChannel',payload)}catch(e){}try{window.CyanTubeChannelSelection.onSelected(payload)}catch(e){}}},true);return true;})()",
                        new WebLoginScriptCallback(activity, 1));
                return;
            }
            case 1: {
                ((YouTubeWebLoginActivity) this.target).startChannelSelectionPolling();
                return;
            }
            case 2: {
                final YouTubeWebLoginActivity activity = (YouTubeWebLoginActivity) this.target;
                // The value is the sessionStorage entry, or "{}" when nothing has been saved.
                final JSONObject selected = YouTubeWebLoginActivity.decodeIdentity((String) value);
                // A known channel name or a YouTube channel avatar proves a selection.
                if (!selected.optString("name").isBlank()
                        || GoogleAccountController.isYouTubeChannelAvatarUrl(
                        selected.optString("avatar"))) {
                    // A blank poll leaves the flag as it was, so one earlier proof of a selection
                    // is enough.
                    activity.selectionStarted = true;
                }
                // If no switch is committed yet, the check runs again 300 ms later through the
                // default kind of the delayed runnable. That loop ends once polling stops or
                // completion begins.
                final ActivityYoutubeWebLoginBinding binding = activity.binding;
                if (binding != null
                        && !activity.finishCommittedSelection(binding.builder.getUrl())) {
                    // The next poll is queued on the WebView; because each step checks the
                    // binding, the loop also stops after destroy.
                    activity.binding.builder.postDelayed(
                            new WebLoginDelayedStep(activity, 2), 300L);
                }
                return;
            }
            case 3: {
                final YouTubeWebLoginActivity activity = (YouTubeWebLoginActivity) this.target;
                final JSONObject decoded = YouTubeWebLoginActivity.decodeIdentity((String) value);
                String avatar = decoded.optString("avatar");
                String displayName = decoded.optString("name");
                String email = decoded.optString("email");
                // Captured values override what the page reports. A captured avatar is used only
                // if it is a channel avatar URL.
                if (GoogleAccountController.isYouTubeChannelAvatarUrl(activity.capturedAvatarUrl)) {
                    avatar = activity.capturedAvatarUrl;
                }
                if (!activity.capturedDisplayName.isBlank()) {
                    displayName = activity.capturedDisplayName;
                }
                if (!activity.capturedEmail.isBlank()) {
                    email = activity.capturedEmail;
                }
                // A result needs both a channel avatar and a name; the e-mail is optional.
                if (GoogleAccountController.isYouTubeChannelAvatarUrl(avatar)
                        && !displayName.isBlank()) {
                    final Intent data = new Intent();
                    data.putExtra("youtube_avatar_url", avatar);
                    if (!displayName.isBlank()) {
                        data.putExtra("youtube_display_name", displayName);
                    }
                    if (!email.isBlank()) {
                        data.putExtra("youtube_email", email);
                    }
                    // RESULT_OK carries the identity extras back to the caller, and finish closes
                    // the login screen.
                    activity.setResult(Activity.RESULT_OK, data);
                    activity.finish();
                    return;
                }
                // After destroy the page is gone: there is nothing to read again or to reset.
                if (activity.binding == null) {
                    return;
                }
                // Allows up to ten reads spaced 300 ms apart, roughly 3 s in total. After that,
                // all selection state is reset and the user is sent back to the account switcher.
                if (++activity.avatarAttempts < 10) {
                    final ActivityYoutubeWebLoginBinding binding = activity.binding;
                    if (binding != null) {
                        binding.builder.postDelayed(
                                new WebLoginDelayedStep(activity, 1),
                                300L);
                        return;
                    }
                }
                // No channel identity could be read: reset and send the user back to the
                // account switcher.
                activity.completingLogin = false;
                activity.selectionPolling = false;
                activity.chooserPrepared = false;
                activity.selectionStarted = false;
                activity.avatarAttempts = 0;
                activity.capturedDisplayName = "";
                activity.capturedEmail = "";
                activity.capturedAvatarUrl = "";
                Toast.makeText(activity, R.string.account_channel_identity_retry,
                        Toast.LENGTH_LONG).show();
                // The flow restarts from the account switcher page with every capture field
                // emptied, so nothing from the failed attempt carries over.
                activity.binding.builder
                        .loadUrl(GoogleAccountController.switchAccountEntryUrl());
                return;
            }
            // In this kind the target is a CookieManager, and the call only flushes it.
            default: {
                ((CookieManager) this.target).flush();
                return;
            }
        }
    }
}
