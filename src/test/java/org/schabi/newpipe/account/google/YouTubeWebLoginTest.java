/*
 * Robolectric tests for the web login activity used to switch or manage the Google account. Each
 * builds the activity with an entry URL, finishes the page through its WebViewClient and answers
 * each evaluated script by hand, since no JavaScript runs here. Order matters because every answer
 * goes to the latest script's callback. The first test follows a pick from the bridge to the
 * result intent and on into the main screen's stored account; the second shows that an answer
 * arriving after destruction is ignored; the third covers link routing and popups in browse-only
 * mode.
 */
package org.schabi.newpipe.account.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.schabi.newpipe.MainActivity;
import org.schabi.newpipe.R;

/** Switching the account on the channel chooser, played through the page's script answers. */
@RunWith(RobolectricTestRunner.class)
public class YouTubeWebLoginTest {

    @Test
    public void aChooserPickIsReturnedAndStoredByTheController() {
        // A session cookie is set before the main screen starts; the long click on the account
        // entry is then expected to start the login activity for a result.
        CookieManager.getInstance().setCookie("https://www.youtube.com", "SID=abc");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mainAccountEntry).performLongClick();
        final ShadowActivity.IntentForResult request =
                shadowOf(main).getNextStartedActivityForResult();

        // Built from the very intent the main screen sent, so its entry URL is the account
        // chooser.
        final YouTubeWebLoginActivity login =
                Robolectric.buildActivity(YouTubeWebLoginActivity.class, request.intent).setup().get();
        // The binding field is cast to WebView; the test relies on it being the page's WebView.
        final WebView webView = (WebView) login.binding.builder;
        final ShadowWebView page = shadowOf(webView);
        final String chooser = GoogleAccountController.switchAccountEntryUrl();
        assertEquals(chooser, page.getLastLoadedUrl());

        // The chooser is prepared: a stale pick is cleared, then the click capture is installed,
        // then polling reads the stored pick.
        page.getWebViewClient().onPageFinished(webView, chooser);
        // The answer to the first script; after it, the click-capture script is the latest one
        // evaluated.
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        assertTrue(page.getLastEvaluatedJavascript().contains("addEventListener('click'"));
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        // Polling starts only after the second answer, so both answers must arrive in this order.
        assertTrue(login.selectionPolling);

        // A click on an account row reaches the bridge; the pick commits the switch.
        ((YouTubeWebLoginActivity.ChannelSelectionBridge) page
                .getJavascriptInterface("CyanTubeChannelSelection"))
                .onSelected("{\"name\":\" Ann\\nLee \",\"email\":\"ann@example.com\","
                        + "\"avatar\":\"https://yt3.ggpht.com/ann=s88\"}");
        // The bridge call is handled on the main thread, so the looper is idled before checking
        // that completion started.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.completingLogin);

        // 300 ms later the identity is read; the captured pick wins over the page's answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // evaluateJavascript hands results back JSON-encoded, so the object is passed as a quoted
        // string.
        page.getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote(
                "{\"name\":\"Other\",\"email\":\"\",\"avatar\":\"https://yt3.ggpht.com/top=s88\"}"));
        // The result carries the picked name and avatar, not the page's "Other" and its avatar.
        assertTrue(login.isFinishing());
        final Intent result = shadowOf(login).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("Ann Lee", result.getStringExtra("youtube_display_name"));
        assertEquals("https://yt3.ggpht.com/ann=s88", result.getStringExtra("youtube_avatar_url"));

        // Read before the result is delivered, so the increment by exactly one can be checked.
        final int revision = GoogleAccountController.SESSION_REVISION.get();
        // Delivering the result to the main screen stores name and email, bumps the revision,
        // refreshes the header name and shows the success toast.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, result);
        final SharedPreferences stored =
                main.getSharedPreferences("cyantube_google_account", Context.MODE_PRIVATE);
        assertEquals("Ann Lee", stored.getString("display_name", null));
        assertEquals("ann@example.com", stored.getString("email", null));
        assertEquals(revision + 1, GoogleAccountController.SESSION_REVISION.get());
        assertEquals("Ann Lee", ((TextView) main.findViewById(R.id.mainAccountName)).getText().toString());
        assertEquals(main.getString(R.string.account_login_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anIdentityAnswerArrivingAfterTheScreenClosedIsDropped() {
        // The activity is built directly with only the entry URL extra, then taken through the
        // same two script answers and a pick before the identity read.
        CookieManager.getInstance().setCookie("https://www.youtube.com", "SID=abc");
        final String chooser = GoogleAccountController.switchAccountEntryUrl();
        final ActivityController<YouTubeWebLoginActivity> controller = Robolectric.buildActivity(
                YouTubeWebLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), YouTubeWebLoginActivity.class)
                        .putExtra("youtube_entry_url", chooser)).setup();
        final YouTubeWebLoginActivity login = controller.get();
        final WebView webView = (WebView) login.binding.builder;
        final ShadowWebView page = shadowOf(webView);
        page.getWebViewClient().onPageFinished(webView, chooser);
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        ((YouTubeWebLoginActivity.ChannelSelectionBridge) page
                .getJavascriptInterface("CyanTubeChannelSelection")).onSelected("{\"name\":\"Ann\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(login.completingLogin);

        // The page's answer has no avatar, which would ask again, but the screen is gone.
        final ValueCallback<String> identity = page.getLastEvaluatedJavascriptCallback();
        controller.pause().stop().destroy();
        identity.onReceiveValue(JSONObject.quote("{}"));
        // No avatar retry was counted, showing the late answer was dropped instead of asking
        // again.
        assertEquals(0, login.avatarAttempts);
    }

    @Test
    public void foreignLinksLeaveTheAppAndPopupsMoveToThePage() {
        // Browse-only mode on the account management page.
        final Intent manage = new Intent(RuntimeEnvironment.getApplication(), YouTubeWebLoginActivity.class)
                .putExtra("youtube_entry_url", GoogleAccountController.manageAccountEntryUrl())
                .putExtra("youtube_browse_only", true);
        final YouTubeWebLoginActivity login =
                Robolectric.buildActivity(YouTubeWebLoginActivity.class, manage).setup().get();
        final WebView webView = (WebView) login.binding.builder;
        final WebViewClient client = shadowOf(webView).getWebViewClient();
        // Links to accounts.google.com stay in the WebView (false); other hosts go to an outside
        // VIEW intent carrying the same URI (true).
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://accounts.google.com/x"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.com/help"));
        assertEquals(Uri.parse("https://example.com/help"),
                shadowOf(login).getNextStartedActivity().getData());

        // Browsing only: a finished YouTube page starts no completion.
        client.onPageFinished(webView, "https://www.youtube.com/");
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
        assertFalse(login.selectionPolling);

        // A popup opened by a tap is never shown: its first web page moves to the main WebView.
        final Message message = Message.obtain(new android.os.Handler(Looper.getMainLooper()));
        message.obj = webView.new WebViewTransport();
        assertTrue(shadowOf(webView).getWebChromeClient()
                .onCreateWindow(webView, false, true, message));
        final WebView popup = login.popupWebView;
        // about:blank does not move the popup; only the first real URL does.
        shadowOf(popup).getWebViewClient().onPageStarted(popup, "about:blank", null);
        assertEquals(popup, login.popupWebView);
        shadowOf(popup).getWebViewClient()
                .onPageStarted(popup, "https://accounts.google.com/signin/popup", null);
        // That URL is loaded into the main WebView and the popup reference is cleared.
        assertEquals("https://accounts.google.com/signin/popup", shadowOf(webView).getLastLoadedUrl());
        assertNull(login.popupWebView);
    }
}
