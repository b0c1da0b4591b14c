/*
 * Routes navigation in the sign-in WebViews: URLs on trusted login hosts load in place, and every
 * other URL goes to the activity's openOutsideCyanTube. One class serves two roles chosen by kind,
 * and activity() reaches the owning activity either straight from target or through the chrome
 * client's activity field, so target must match kind or the cast throws. In the popup role, each
 * http(s) page start is forwarded and the popup is destroyed. In the main role, each finished page
 * flushes cookies and drives the channel-chooser steps through a script callback and
 * finishCommittedSelection.
 */
package org.schabi.newpipe.error;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.schabi.newpipe.account.google.YouTubeWebLoginActivity;
import org.schabi.newpipe.account.google.WebLoginScriptCallback;
import org.schabi.newpipe.account.google.WebLoginChromeClient;

/**
 * WebViewClients of the sign-in screen; {@code kind} selects the view. Kind 3 serves the main
 * WebView (target: the activity), kind 4 the popup WebView (target: the chrome client that made
 * it). Both keep trusted login hosts in the WebView and hand other web links to other apps.
 */
public final class YouTubeWebLoginViewClient extends WebViewClient {
    public final int kind;
    public final Object target;

    public YouTubeWebLoginViewClient(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    private YouTubeWebLoginActivity activity() {
        // Any kind other than 3 is treated as the popup, so target must then be a
        // WebLoginChromeClient.
        return kind == 3 ? (YouTubeWebLoginActivity) target : ((WebLoginChromeClient) target).activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
        // The request overload delegates to the string overload, so both WebView callbacks apply
        // the same host check.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        final Uri uri = Uri.parse(url);
        if (YouTubeWebLoginActivity.isTrustedLoginHost(uri.getHost())) {
            // Returning false lets this WebView load the URL itself, and returning true below
            // tells it the app took over, so the WebView stays on its page.
            return false;
        }
        activity().openOutsideCyanTube(uri);
        return true;
    }

    /**
     * The popup is never shown: once it starts a web page, a trusted page moves to the main
     * WebView, another goes to other apps, and the popup is destroyed. Pages that are not http(s),
     * such as the popup's first about:blank, are let through.
     */
    @Override
    public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        if (kind != 4) {
            return;
        }
        final Uri uri = Uri.parse(url);
        if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
            return;
        }
        final YouTubeWebLoginActivity activity = activity();
        // Loading stops first, so the popup does not fetch the page while it is handed on.
        view.stopLoading();
        // When binding is null, even a trusted page goes to other apps, because there is no main
        // WebView to load it into.
        if (activity.binding != null && YouTubeWebLoginActivity.isTrustedLoginHost(uri.getHost())) {
            ((WebView) activity.binding.builder).loadUrl(url);
        } else {
            activity.openOutsideCyanTube(uri);
        }
        // The activity's reference is cleared only if it still points at this popup, so a newer
        // popup is not forgotten.
        if (activity.popupWebView == view) {
            activity.popupWebView = null;
        }
        // Destroy is posted rather than called here, so it runs after this WebView callback has
        // returned.
        view.post(view::destroy);
    }

    /**
     * On the main WebView: saves the cookies, then, unless the screen only browses, prepares the
     * channel chooser once (a stale pick is cleared and the click capture installed) or checks on
     * other YouTube pages whether the account switch is committed.
     */
    @Override
    public final void onPageFinished(final WebView view, final String url) {
        if (kind != 3) {
            return;
        }
        final YouTubeWebLoginActivity activity = (YouTubeWebLoginActivity) target;
        // Cookies are flushed on every finished page, before the early returns below, so the
        // signed-in cookies are written even when browsing only.
        CookieManager.getInstance().flush();
        if (activity.browseOnly || activity.binding == null
                || !YouTubeWebLoginActivity.hasDomain(Uri.parse(url).getHost(), "youtube.com")) {
            return;
        }
        // chooserPrepared makes this step run once, and later finished loads of the chooser page
        // fall through to finishCommittedSelection.
        if (YouTubeWebLoginActivity.isChannelChooser(url) && !activity.chooserPrepared) {
            activity.chooserPrepared = true;
            // The try/catch makes the script return true even when sessionStorage access throws.
            view.evaluateJavascript(
                    "(() => {try{sessionStorage.removeItem('cyantube.selectedChannel')}catch(e){}return true;})()",
                    new WebLoginScriptCallback(activity, 0));
            return;
        }
        activity.finishCommittedSelection(url);
    }
}
