/*
 * Hosts a web player page in a WebView and turns it into a small Java API. initialize loads the
 * bundled page with the video id filled in and registers a bridge object. The page calls the
 * bridge's methods, which parse strings into STATE values or numbers and pass them to the
 * listener; the last state is kept in a volatile field. play, pause and stop work the other way,
 * running page functions, so initialize must come first and onDestroy last.
 */
package org.schabi.newpipe.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.schabi.newpipe.R;

/**
 * Plays one video in the embedded player page (res/raw/ytplayer.html). The page reports the
 * player's events through a JavaScript bridge to the YouTubeListener, on the WebView's bridge
 * thread.
 */
public class YTPlayerView extends WebView {
    private static final String BRIDGE = "YTBridge";

    /**
     * The page sends state names as strings, which are parsed with valueOf, so they must match
     * these constants exactly.
     */
    public enum STATE { UNSTARTED, ENDED, PLAYING, PAUSED, BUFFERING, CUED, NONE }

    public interface YouTubeListener {
        void onReady();

        void onStateChange(STATE state);

        void onPlaybackQualityChange(String quality);

        void onPlaybackRateChange(String rate);

        void onError(String error);

        void onApiChange(String change);

        void onCurrentSecond(double second);

        void onDuration(double duration);

        void logs(String log);

        void hideVideoTitle();
    }

    private YouTubeListener youTubeListener;
    /**
     * Volatile because the bridge thread writes it while other threads read it through
     * getPlayerState.
     */
    private volatile STATE playerState = STATE.NONE;

    public YTPlayerView(Context context) {
        super(context);
    }

    public YTPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the view's height to its screen width times ratio.
     */
    public void setAutoPlayerHeight(Context context, float ratio) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Example: a screen 1080 pixels wide with ratio 0.5625 gives 607.5, truncated to 607. The
        // view must already have layout params, as it does when it sits in a layout.
        params.height = (int) (context.getResources().getDisplayMetrics().widthPixels * ratio);
        setLayoutParams(params);
    }

    /**
     * Loads the player page for videoId, which starts playing once ready. Without a chrome
     * client of the caller's, the page's console goes to the listener's logs.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void initialize(String videoId, YouTubeListener listener, WebChromeClient webChromeClient) {
        youTubeListener = listener;
        // Resets the state so that getPlayerState gives NONE until the new page reports a state.
        playerState = STATE.NONE;
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), BRIDGE);
        setWebChromeClient(webChromeClient != null ? webChromeClient : new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                youTubeListener.logs(consoleMessage.message());
                // Returning true marks the console message as handled.
                return true;
            }
        });
        // Every occurrence of the placeholder in the page is replaced by the video id.
        String page = readPage().replace("__VIDEO_ID__", videoId);
        loadDataWithBaseURL("https://www.youtube.com", page, "text/html", "utf-8", null);
    }

    private String readPage() {
        try (InputStream in = getResources().openRawResource(R.raw.ytplayer)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A raw resource that can't be read becomes an unchecked exception, so initialize
            // fails at once.
            throw new IllegalStateException(e);
        }
    }

    public void play() {
        // Like every WebView call, this must run on the view's UI thread; the null callback
        // ignores the script's result.
        evaluateJavascript("playVideo()", null);
    }

    public void pause() {
        evaluateJavascript("pauseVideo()", null);
    }

    public void stop() {
        evaluateJavascript("stopVideo()", null);
    }

    /**
     * The state the page last reported, NONE before any.
     */
    public STATE getPlayerState() {
        return playerState;
    }

    public void onDestroy() {
        // The bridge is removed before the WebView is destroyed, and the view can't be used
        // afterwards.
        removeJavascriptInterface(BRIDGE);
        destroy();
    }

    private class Bridge {
        @JavascriptInterface
        public void onReady() {
            youTubeListener.onReady();
        }

        @JavascriptInterface
        public void onStateChange(String state) {
            // A name outside STATE throws IllegalArgumentException here, and then the listener is
            // not told.
            playerState = STATE.valueOf(state);
            youTubeListener.onStateChange(playerState);
        }

        @JavascriptInterface
        public void onPlaybackQualityChange(String quality) {
            youTubeListener.onPlaybackQualityChange(quality);
        }

        @JavascriptInterface
        public void onPlaybackRateChange(String rate) {
            youTubeListener.onPlaybackRateChange(rate);
        }

        @JavascriptInterface
        public void onError(String error) {
            youTubeListener.onError(error);
        }

        @JavascriptInterface
        public void onApiChange(String change) {
            youTubeListener.onApiChange(change);
        }

        @JavascriptInterface
        public void currentSeconds(String seconds) {
            // The page sends numbers as text, so "12.5" gives 12.5; a non-numeric string throws
            // NumberFormatException.
            youTubeListener.onCurrentSecond(Double.parseDouble(seconds));
        }

        @JavascriptInterface
        public void duration(String seconds) {
            youTubeListener.onDuration(Double.parseDouble(seconds));
        }

        @JavascriptInterface
        public void hideVideoTitle() {
            youTubeListener.hideVideoTitle();
        }
    }
}
