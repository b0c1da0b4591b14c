/*
 * Runs the timed steps of the web login screen, posted on the login WebView: a commit check, a
 * read of the chosen channel's identity from the page, and one step of polling sessionStorage for
 * the chooser pick. Every step reads the activity binding first, so a run posted before destroy
 * does nothing. The page scripts answer through WebLoginScriptCallback, kind 3 for the identity
 * read and kind 2 for a poll; that callback may post the next step again.
 */
package org.schabi.newpipe.account.google;

import org.schabi.newpipe.databinding.ActivityYoutubeWebLoginBinding;

/**
 * Delayed steps of the login flow; {@code kind} selects the step.
 */
public final class WebLoginDelayedStep implements Runnable {
    public final int kind;
    public final YouTubeWebLoginActivity activity;

    public WebLoginDelayedStep(YouTubeWebLoginActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Re-runs the commit check with the current URL; does nothing after destroy.
            case 0: {
                // The binding is read once, so the null check and the use refer to the same
                // object.
                final ActivityYoutubeWebLoginBinding binding = activity.binding;
                if (binding != null) {
                    activity.finishCommittedSelection(binding.builder.getUrl());
                }
                return;
            }
            case 1: {
                // Read the selected channel's avatar, name and e-mail from the page.
                final ActivityYoutubeWebLoginBinding binding = activity.binding;
                // The script prefers the avatar and name found on the page over the saved chooser
                // click. Only the hosts yt3.ggpht.com and yt3.googleusercontent.com count as
                // channel avatars.
                if (binding != null) {
                    // The script returns JSON.stringify of an object with name, email and avatar,
                    // each an empty string when nothing is found, so kind 3 always receives a
                    // JSON-encoded string.
                    binding.builder.evaluateJavascript(
                            "(() => {let saved={};try{saved=JSON.parse(sessionStorage.getItem('cyantube.selectedChannel')||'{}')}catch(e){}const selectors=['#avatar-btn img[src]','ytd-topbar-menu-button-renderer img[src]','ytm-topbar-menu-button-renderer img[src]','ytm-profile-icon img[src]','button[aria-label*=\\\"Account\\\"] img[src]','button[aria-label*=\\\"Cuenta\\\"] img[src]','.yt-spec-avatar-shape__image[src]'];const isChannelAvatar=value=>{try{const host=new URL(value).hostname;return host==='yt3.ggpht.com'||host==='yt3.googleusercontent.com';}catch(e){return false;}};let pageAvatar='';for(const selector of selectors){const image=document.querySelector(selector);if(!pageAvatar&&image&&isChannelAvatar(image.src))pageAvatar=image.src;}const savedAvatar=isChannelAvatar(saved.avatar)?saved.avatar:'';const avatar=pageAvatar||savedAvatar||'';const text=selector=>{const node=document.querySelector(selector);return node&&(node.textContent||node.getAttribute('content')||'').trim()||'';};const pageName=text('meta[itemprop=author]')||text('[data-channel-name]')||text('#channel-name')||text('.account-name')||'';const name=pageName||saved.name||'';const email=text('[type=email]')||text('.account-email')||saved.email||'';return JSON.stringify({name,email,avatar});})()",
                            new WebLoginScriptCallback(activity, 3));
                }
                return;
            }
            // One poll step. It runs only while polling is active and completion has not begun, so
            // clearing selectionPolling ends the loop. The result goes to callback kind 2.
            default: {
                final ActivityYoutubeWebLoginBinding binding = activity.binding;
                // The poll script returns "{}" when nothing is stored or sessionStorage throws, so
                // kind 2 always receives a parsable entry.
                if (binding != null && !activity.completingLogin && activity.selectionPolling) {
                    binding.builder.evaluateJavascript(
                            "(() => {try{return sessionStorage.getItem('cyantube.selectedChannel')||'{}'}catch(e){return '{}'}})()",
                            new WebLoginScriptCallback(activity, 2));
                }
                return;
            }
        }
    }
}
