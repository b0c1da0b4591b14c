/*
 * Hosts a Google and YouTube sign-in page in one WebView and decides when the user has finished
 * switching to a channel. onCreate configures the WebView, records a key of the YouTube cookies
 * present at start, and installs a JavaScript bridge plus view, chrome, back and script callbacks
 * that call back into this activity. Channel data arrives either from the page calling the bridge
 * or from polling the page's sessionStorage, and every accepted payload from the bridge ends in
 * finishCommittedSelection. That method compares a fresh cookie key with the initial one and, once
 * the switch counts as committed, sets completingLogin and schedules the final step.
 */
package org.schabi.newpipe.account.google;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.schabi.newpipe.R;
import org.schabi.newpipe.databinding.ActivityYoutubeWebLoginBinding;
import org.schabi.newpipe.error.YouTubeWebLoginViewClient;
import org.schabi.newpipe.util.ThemeHelper;

public final class YouTubeWebLoginActivity extends AppCompatActivity {

    public static final int initFlag = 0;

    public int avatarAttempts;
    public boolean awaitingChannelSelection;
    /**
     * Set in onCreate and cleared in onDestroy; callbacks treat null as a destroyed activity and
     * return early.
     */
    public ActivityYoutubeWebLoginBinding binding;
    public boolean browseOnly;
    public boolean chooserPrepared;
    public boolean completingLogin;
    /**
     * Key of the YouTube cookies when the activity was created; finishCommittedSelection compares
     * a fresh key against it to see whether the session changed.
     */
    public String initialSessionCacheKey;
    public WebView popupWebView;
    /**
     * True while a sessionStorage read is outstanding, so only one is queued at a time; cleared
     * when completion starts and on destroy.
     */
    public boolean selectionPolling;
    public boolean selectionStarted;
    /**
     * These start as empty strings, not null, so isBlank checks work before any selection arrives.
     */
    public String capturedDisplayName = "";
    public String capturedEmail = "";
    public String capturedAvatarUrl = "";

    @NonNull
    public static String cleanIdentityText(@Nullable final String value) {
        final String text;
        if (value == null) {
            text = "";
        } else {
            text = value.replace('\n', ' ').replace('\r', ' ').trim();
        }
        if (text.length() <= 160) {
            return text;
        }
        return text.substring(0, 160);
    }

    @Override
    public final void onCreate(@Nullable final Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so views are created with the chosen theme.
        ThemeHelper.setDayNightMode(this, ThemeHelper.getSelectedThemeKey(this));
        ThemeHelper.setTheme(this, -1);
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the sign-in page out of screenshots and the recent-apps preview.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        final View root = getLayoutInflater()
                .inflate(R.layout.activity_youtube_web_login, null, false);
        if (root == null) {
            throw new NullPointerException("rootView");
        }
        final WebView webView = (WebView) root;
        // The layout's root is the WebView itself, so it serves as both the binding root and its
        // builder view.
        binding = new ActivityYoutubeWebLoginBinding(webView, webView);
        setContentView(webView);
        browseOnly = getIntent().getBooleanExtra("youtube_browse_only", false);
        final var settings = binding.builder.getSettings();
        // DOM storage is needed for the sessionStorage read used by polling; local file and
        // content access stay off, and HTTP content is never loaded into HTTPS pages.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // With multiple windows supported, popups opened by the page go to the chrome client's
        // onCreateWindow instead of replacing the current page.
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        binding.builder.addJavascriptInterface(
                new ChannelSelectionBridge(this),
                "CyanTubeChannelSelection");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings.setSafeBrowsingEnabled(true);
        }
        final var cookies = CookieManager.getInstance();
        cookies.setAcceptCookie(true);
        cookies.setAcceptThirdPartyCookies(binding.builder, true);
        final String cookie = CookieManager.getInstance().getCookie("https://www.youtube.com");
        // A missing cookie is keyed as an empty string, so a baseline exists even when nobody is
        // signed in.
        initialSessionCacheKey = GoogleAccountController.sessionCacheKey(
                cookie == null ? "" : cookie);
        binding.builder.setWebViewClient(new YouTubeWebLoginViewClient(this, 3));
        binding.builder.setWebChromeClient(new WebLoginChromeClient(this));
        getOnBackPressedDispatcher().addCallback(this, new WebLoginBackCallback(this, 0));
        // A fresh start loads the requested entry URL or the default sign-in URL; after recreation
        // the saved WebView history is restored instead.
        if (savedInstanceState == null) {
            final var requestedUrl = getIntent().getStringExtra("youtube_entry_url");
            binding.builder.loadUrl(requestedUrl == null
                    ? GoogleAccountController.signInEntryUrl() : requestedUrl);
        } else {
            binding.builder.restoreState(savedInstanceState);
        }
    }

    @Override
    public final void onDestroy() {
        selectionPolling = false;
        if (popupWebView != null) {
            popupWebView.stopLoading();
            popupWebView.destroy();
            popupWebView = null;
        }
        if (binding != null) {
            // The bridge is removed and the page blanked before destroy, so page scripts cannot
            // reach the activity during teardown.
            binding.builder.removeJavascriptInterface("CyanTubeChannelSelection");
            binding.builder.stopLoading();
            binding.builder.loadUrl("about:blank");
            binding.builder.destroy();
            binding = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onSaveInstanceState(@NonNull final Bundle outState) {
        binding.builder.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    public final void startChannelSelectionPolling() {
        if (selectionPolling || completingLogin || binding == null) {
            return;
        }
        // Set before the asynchronous evaluateJavascript, so repeat calls return early while the
        // result is pending.
        selectionPolling = true;
        // The script yields the stored channel JSON, or '{}' when the key is missing or
        // sessionStorage throws.
        binding.builder.evaluateJavascript(
                "(() => {try{return sessionStorage.getItem('cyantube.selectedChannel')||'{}'}catch(e){return '{}'}})()",
                new WebLoginScriptCallback(this, 2));
    }

    public final boolean finishCommittedSelection(@Nullable final String currentUrl) {
        // After destroy, the answer is only whether completion had already begun.
        if (binding == null) {
            return completingLogin;
        }
        if (completingLogin) {
            return true;
        }
        // An identity counts as captured with a non-blank name or a channel avatar URL; an e-mail
        // alone does not.
        final boolean hasIdentity = !capturedDisplayName.isBlank()
                || GoogleAccountController.isYouTubeChannelAvatarUrl(capturedAvatarUrl);
        final String cookie = CookieManager.getInstance().getCookie("https://www.youtube.com");
        final var sessionKey = GoogleAccountController.sessionCacheKey(
                cookie == null ? "" : cookie);
        // The last argument is true only while the chooser page is open and no identity is
        // captured yet. If the switch is not committed, polling continues and false is returned.
        if (!GoogleAccountController.hasCommittedAccountSwitch(
                initialSessionCacheKey, sessionKey, selectionStarted,
                isChannelChooser(currentUrl) && !hasIdentity)) {
            startChannelSelectionPolling();
            return false;
        }
        selectionPolling = false;
        // completingLogin blocks further bridge calls, polling and repeat completions; the flush
        // writes the new cookies to storage before the delayed step runs.
        completingLogin = true;
        CookieManager.getInstance().flush();
        // Give the page a moment before reading the selected channel's identity.
        binding.builder.postDelayed(
                new WebLoginDelayedStep(this, 1), 300L);
        return true;
    }

    public static boolean isChannelChooser(@Nullable final String url) {
        if (url == null || url.isBlank()) {
            return false;
        }
        final var uri = Uri.parse(url);
        final var path = uri.getPath();
        return hasDomain(uri.getHost(), "youtube.com")
                && path != null && path.startsWith("/channel_switcher");
    }

    public static boolean isTrustedLoginHost(@Nullable final String host) {
        return hasDomain(host, "youtube.com")
                || hasDomain(host, "google.com")
                || hasDomain(host, "googleusercontent.com")
                || hasDomain(host, "gstatic.com");
    }

    public static boolean hasDomain(@Nullable final String host, @NonNull final String domain) {
        // The leading dot stops look-alike hosts from matching: m.youtube.com ends with
        // .youtube.com, but notyoutube.com neither equals youtube.com nor ends with .youtube.com.
        return host != null && (host.equals(domain) || host.endsWith("." + domain));
    }

    public final void openOutsideCyanTube(@NonNull final Uri uri) {
        final var scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            // Only web links are handed to other apps; other schemes are ignored.
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    @NonNull
    public static JSONObject decodeIdentity(@Nullable final String value) {
        // evaluateJavascript returns results JSON-encoded, so a string result arrives quoted; the
        // tokenizer unwraps it, and the inner text is parsed as the object. The literal null,
        // non-string values and parse errors all yield an empty object, never null.
        String txt = "";
        if (value != null && !"null".equals(value)) {
            try {
                final var decoded = new JSONTokener(value).nextValue();
                if (decoded instanceof String) {
                    txt = (String) decoded;
                }
            } catch (final JSONException ignored) {
                txt = "";
            }
        }
        if (txt.isBlank()) {
            return new JSONObject();
        }
        try {
            return new JSONObject(txt);
        } catch (final JSONException ignored) {
            return new JSONObject();
        }
    }

    public static final class ChannelSelectionBridge {
        public final YouTubeWebLoginActivity activity;

        public ChannelSelectionBridge(YouTubeWebLoginActivity activity) {
            this.activity = activity;
        }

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
                // Malformed payloads are dropped without changing any state.
                selected = new JSONObject(payload);
            } catch (final JSONException e) {
                return;
            }
            final String name = YouTubeWebLoginActivity.cleanIdentityText(selected.optString("name"));
            final String email = YouTubeWebLoginActivity.cleanIdentityText(selected.optString("email"));
            // The avatar text is not cleaned; it is stored only if it passes the channel-avatar
            // check.
            final String avatar = selected.optString("avatar");
            final boolean channelAvatar = GoogleAccountController.isYouTubeChannelAvatarUrl(avatar);
            // Only non-blank values overwrite, so a later partial payload keeps earlier data; a
            // payload carrying only an e-mail updates that field but does not set
            // selectionStarted.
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
            // Each accepted payload ends with a commit check against the page's current URL.
            activity.finishCommittedSelection(activity.binding.builder.getUrl());
        }
    }
}
