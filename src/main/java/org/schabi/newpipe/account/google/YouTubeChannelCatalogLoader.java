/*
 * Collects a signed-in account's channels by driving an invisible WebView that poll scripts
 * repeatedly. Each script run reads channel renderer data from the page, scrolls it further and
 * returns JSON. merge folds that JSON into channelsByUrl, keyed by URL, and emit hands copies of
 * the map to the aggregator only while this loader is that aggregator's activeLoader. finish sends
 * the last result with complete set and then tears the view down. The destroyed flag makes poll,
 * finish and destroy return early once teardown has happened, and destroy clears the main-looper
 * handler's pending work.
 */
package org.schabi.newpipe.account.google;

import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.schabi.newpipe.extractor.Image;
import org.schabi.newpipe.extractor.channel.ChannelInfoItem;

public final class YouTubeChannelCatalogLoader {
    /**
     * Target of emitted results; poll stops early and emit sends nothing while it is null.
     */
    public ChannelCatalogCallback callback;
    public boolean destroyed;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public int lastChannelCount;
    /**
     * Insertion-ordered map, so a channel found twice is kept once with its first name, and the
     * emitted list follows discovery order.
     */
    public final LinkedHashMap<String, ChannelInfoItem> channelsByUrl = new LinkedHashMap<>();
    public boolean polling;
    public int stableAttempts;
    public final WebView webView;

    /** Adds an invisible WebView to the given parent that is used to read the channel list. */
    public YouTubeChannelCatalogLoader(ViewGroup parent) {
        WebView webView = new WebView(parent.getContext());
        this.webView = webView;
        // Full width, one pixel high and fully transparent: the view is attached and laid out but
        // not seen.
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        webView.setAlpha(0.0f);
        webView.setClickable(false);
        webView.setFocusable(false);
        webView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        parent.addView(webView);
        // Shared site settings go first; the loader then adds its own window and safe-browsing
        // limits on top.
        applySiteSettings(webView);
        WebSettings settings = webView.getSettings();
        settings.setSupportMultipleWindows(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings.setSafeBrowsingEnabled(true);
        }
        webView.setWebViewClient(new YouTubeChannelCatalogWebViewClient(this));
    }

    /** The settings a WebView that reads the signed-in site's pages needs (the feed's too). */
    public static void applySiteSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        // No images are fetched; thumbnail addresses are read from page data by the script
        // instead.
        settings.setBlockNetworkImage(true);
        settings.setMediaPlaybackRequiresUserGesture(true);
        // Mixed content is blocked, so the https page never loads plain http resources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // Desktop browser user agent; the script reads desktop page elements such as
        // ytd-channel-renderer.
        settings.setUserAgentString("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/131.0.0.0 Safari/537.36");
        CookieManager cookieManager = CookieManager.getInstance();
        // CookieManager is process-wide, so accepting cookies here applies to every WebView in the
        // app. Third-party cookies are refused per view.
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, false);
    }

    public static boolean isTrustedYouTubeUrl(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        return "https".equals(uri.getScheme()) && host != null && (host.equals("youtube.com") || host.endsWith(".youtube.com"));
    }

    /**
     * Null arrays and non-object entries are skipped. Names and URLs are trimmed, and an entry
     * with a blank name or a URL the check above rejects is dropped. A thumbnail is set only while
     * the stored channel has none, so a later entry can fill a missing image without replacing an
     * existing one. Missing height or width become -1; note that Image takes height before width.
     */
    public final void merge(JSONArray array) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject entry = array.optJSONObject(i);
            if (entry != null) {
                String name = entry.optString("name").trim();
                String url = entry.optString("url").trim();
                if (!name.isEmpty() && isTrustedYouTubeUrl(url)) {
                    ChannelInfoItem channelInfoItem = this.channelsByUrl.computeIfAbsent(url, new ChannelInfoItemFactory(url, name));
                    String thumb = entry.optString("thumb").trim();
                    if (channelInfoItem.getThumbnails().isEmpty() && !thumb.isEmpty()) {
                        channelInfoItem.setThumbnails(List.of(new Image(thumb, entry.optInt("height", -1), entry.optInt("width", -1), Image.ResolutionLevel.UNKNOWN)));
                    }
                }
            }
        }
    }

    /**
     * Collects the channel renderers found in the page data, scrolls further down so more
     * channels get loaded, and hands the JSON result to the script callback.
     */
    public final void poll(int attempt) {
        if (this.destroyed) {
            return;
        }
        if (this.callback == null) {
            return;
        }
        // Attempts 0 to 39 run the script, so the fortieth call ends the load with whatever has
        // been merged so far.
        if (attempt >= 40) {
            finish();
            return;
        }
        // The script walks window.ytInitialData and the data of channel renderer elements, at most
        // 22 levels deep and about 60000 nodes. It keeps the last thumbnail of each renderer and
        // accepts only youtube.com https URLs. It then scrolls by max(900, 4 × innerHeight)
        // pixels, which is 3200 for an 800-pixel window, and reports atEnd when it is within 8
        // pixels of the bottom. The attempt number travels with the callback.
        this.webView.evaluateJavascript("(() => {const clean=value=>String(value||'').replace(/\\s+/g,' ').trim();const text=value=>{if(!value)return '';if(typeof value==='string')return clean(value);if(value.simpleText)return clean(value.simpleText);if(Array.isArray(value.runs))return clean(value.runs.map(run=>run&&run.text||'').join(''));return '';};const channels=new Map();const add=renderer=>{if(!renderer||typeof renderer!=='object')return;const endpoint=renderer.navigationEndpoint||renderer.endpoint||{};const browse=endpoint.browseEndpoint||{};const id=clean(renderer.channelId||renderer.externalId||browse.browseId);const name=text(renderer.title)||text(renderer.channelTitle)||text(renderer.longBylineText)||text(renderer.shortBylineText);let path=clean(browse.canonicalBaseUrl||renderer.canonicalBaseUrl);if(!path&&/^UC[\\w-]{10,}$/.test(id))path='/channel/'+id;if(!path||!name)return;let url=path.startsWith('http')?path:'https://www.youtube.com'+(path.startsWith('/')?path:'/'+path);if(!/^https:\\/\\/(?:www\\.)?youtube\\.com\\//.test(url))return;const source=renderer.thumbnail||renderer.avatar||(renderer.channelThumbnailWithLinkRenderer&&renderer.channelThumbnailWithLinkRenderer.thumbnail)||{};const thumbs=source.thumbnails||[];const thumb=thumbs.length?thumbs[thumbs.length-1]:null;const previous=channels.get(url);if(!previous||!previous.thumb&&thumb&&thumb.url)channels.set(url,{id,name,url,thumb:thumb&&thumb.url||'',width:thumb&&thumb.width||0,height:thumb&&thumb.height||0});};let visited=0;const walk=(node,depth=0)=>{if(!node||typeof node!=='object'||depth>22||visited++>60000)return;for(const key of ['channelRenderer','gridChannelRenderer','compactChannelRenderer'])if(node[key])add(node[key]);if((node.channelId||node.externalId)&&(node.title||node.channelTitle)&&node.navigationEndpoint)add(node);for(const value of Object.values(node))walk(value,depth+1);};walk(window.ytInitialData);document.querySelectorAll('ytd-channel-renderer,ytd-grid-channel-renderer,ytd-rich-item-renderer').forEach(element=>walk(element.data||(element.polymerController&&element.polymerController.data)));const scrolling=document.scrollingElement||document.documentElement;const before=scrolling.scrollTop;const step=Math.max(900,window.innerHeight*4);scrolling.scrollTop=Math.min(scrolling.scrollHeight,before+step);window.dispatchEvent(new Event('scroll'));const atEnd=scrolling.scrollTop+window.innerHeight>=scrolling.scrollHeight-8;return JSON.stringify({items:Array.from(channels.values()),atEnd,scrollTop:scrolling.scrollTop,scrollHeight:scrolling.scrollHeight});})()", new ChannelCatalogScriptCallback(this, attempt));
    }

    /**
     * Safe to call more than once. Pending handler work and the callback are dropped first so no
     * late result is delivered. The view is blanked and detached before WebView.destroy, which
     * needs it out of the view hierarchy.
     */
    public final void destroy() {
        if (this.destroyed) {
            return;
        }
        this.destroyed = true;
        this.handler.removeCallbacksAndMessages(null);
        this.callback = null;
        WebView webView = this.webView;
        webView.stopLoading();
        webView.loadUrl("about:blank");
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        webView.destroy();
    }

    /**
     * The values are copied into a new list, so merges after this call do not alter what the
     * aggregator received. A complete emit unlinks this loader, so any later emit from it is
     * dropped by the activeLoader check.
     */
    public final void emit(boolean complete) {
        ChannelCatalogCallback channelCatalogCallback = this.callback;
        if (channelCatalogCallback != null) {
            ArrayList<ChannelInfoItem> channels = new ArrayList<>(this.channelsByUrl.values());
            YouTubeChannelCatalogAggregator aggregator = channelCatalogCallback.target;
            YouTubeChannelCatalogLoader loader = channelCatalogCallback.loader;
            // only deliver results while this loader is still the active one
            if (aggregator.activeLoader == loader) {
                aggregator.merge(channels);
                aggregator.emit(complete);
                if (complete) {
                    aggregator.activeLoader = null;
                }
            }
        }
    }

    /**
     * Order matters here. The final emit must run before the callback is cleared, or the complete
     * result would never reach the aggregator. destroy then sets destroyed, so any poll still
     * queued returns at once.
     */
    public final void finish() {
        if (this.destroyed) {
            return;
        }
        this.handler.removeCallbacksAndMessages(null);
        emit(true);
        this.callback = null;
        destroy();
    }
}
