/*
 * Shows one section of the signed-in account by loading the section page in a hidden WebView and
 * reading its items with an injected script. refreshFeed starts a new generation, shows the cached
 * snapshot for the current URL and account, and schedules extraction attempts whose
 * FeedScriptResultCallback merges items into itemsByUrl. Scrolling near the end starts a load-more
 * that scrolls the page and extracts again. Visible rows are then enriched a few at a time with
 * fetched stream or playlist info, and the snapshot is saved to LibraryFeedCache per scope and
 * account. All state is touched on the main thread, and views are reached through binding, which
 * is null outside the view lifetime.
 */
package org.schabi.newpipe.account.google;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayer;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.schabi.newpipe.R;
import org.schabi.newpipe.core.CyanTubeNativeCore;
import org.schabi.newpipe.databinding.FragmentYoutubeAccountFeedBinding;
import org.schabi.newpipe.extractor.Image;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.channel.ChannelInfoItem;
import org.schabi.newpipe.extractor.playlist.PlaylistInfo;
import org.schabi.newpipe.extractor.playlist.PlaylistInfoItem;
import org.schabi.newpipe.extractor.stream.StreamInfo;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;
import org.schabi.newpipe.extractor.stream.StreamType;
import org.schabi.newpipe.info_list.InfoItemBuilder;
import org.schabi.newpipe.info_list.InfoListAdapter;
import org.schabi.newpipe.info_list.holder.ShortsInfoItemHolder;
import org.schabi.newpipe.player.resolver.VideoPlaybackResolver;
import org.schabi.newpipe.util.ExtractorHelper;
import org.schabi.newpipe.util.NavigationHelper;

/**
 * One section of the signed-in YouTube account (a main screen tab). The section's page loads in a
 * hidden WebView; a page script collects its items, the native core normalizes them, and the list
 * shows them. The shown snapshot is cached per account and shown first on the next start.
 */
public class YouTubeAccountFeedFragment extends Fragment {
    /**
     * Service id given to every item built from the page, and so to the enrichment lookups, which
     * read item.getServiceId().
     */
    private static final int YOUTUBE_SERVICE_ID = 0;
    /**
     * isShort requires this exact prefix, so a short under any other host or URL form counts as a
     * plain video.
     */
    private static final String SHORTS_URL_PREFIX = "https://www.youtube.com/shorts/";
    /** Extraction attempts after a page load; the last one (13000 ms) is the final attempt. */
    private static final long[] EXTRACTION_DELAYS = {1500, 3000, 5000, 8000, 13000};
    /**
     * 14000 ms is 1000 ms after the final extraction at 13000 ms; it runs as FeedLoadStep kind 0.
     */
    private static final long LOAD_CHECK_DELAY = 14000;
    /** A load-more: three requests for more items, each followed by an extraction. */
    private static final long[] LOAD_MORE_DELAYS = {0, 1500, 2500, 4000, 5000, 6500, 8500};
    /**
     * Paired by index with LOAD_MORE_DELAYS: kind 1 runs at 0 ms, kind 4 at 1500 ms, and so on up
     * to kind 7 at 8500 ms, so both arrays must keep the same length.
     */
    private static final int[] LOAD_MORE_KINDS = {1, 4, 2, 5, 3, 6, 7};
    /**
     * Fires 1500 ms after the last load-more step at 8500 ms.
     */
    private static final long LOAD_MORE_TIMEOUT = 10000;
    /**
     * maybeLoadMoreAtEnd starts once the last visible position is within three of the item count;
     * with 30 items, that is position 27 or later.
     */
    private static final int LOAD_MORE_THRESHOLD = 3;
    /**
     * Passed to the native planner as the number of rows per enrichment batch.
     */
    private static final int ENRICHMENT_BATCH = 6;
    /**
     * The strip shows at most this many channels until the user asks for all of them.
     */
    private static final int SHORT_CHANNEL_LIST = 8;
    private static final String CHANNELS_PAGE_URL = "https://www.youtube.com/feed/channels";

    /**
     * The page script's item collector: walks the page data and the rendered items for video,
     * short, playlist and music renderers and returns raw page items (shape: the native core's
     * feed comment).
     */
    private static final String ITEMS_FUNCTION = "(() => {"
            + "const clean=v=>String(v||'').replace(/\\s+/g,' ').trim();"
            + "const text=v=>{if(!v)return '';if(typeof v==='string')return clean(v);"
            + "if(v.simpleText)return clean(v.simpleText);if(v.content)return clean(v.content);"
            + "if(Array.isArray(v.runs))return clean(v.runs.map(r=>r&&r.text||'').join(''));"
            + "return '';};"
            + "const thumbs=t=>t&&(t.thumbnails||t.sources)||[];"
            + "const link=v=>{const run=(v&&v.runs||[]).find(r=>r&&r.navigationEndpoint)||{};"
            + "const b=run.navigationEndpoint&&run.navigationEndpoint.browseEndpoint||{};"
            + "return b.canonicalBaseUrl||(b.browseId?'/channel/'+b.browseId:'');};"
            + "const items=[];"
            + "const video=(r,kind)=>{if(!r||!r.videoId)return;"
            + "const by=r.ownerText||r.shortBylineText||r.longBylineText;"
            + "const a=r.channelThumbnailSupportedRenderers"
            + "&&r.channelThumbnailSupportedRenderers.channelThumbnailWithLinkRenderer;"
            + "const o=(r.thumbnailOverlays||[]).map(x=>x.thumbnailOverlayTimeStatusRenderer)"
            + ".find(Boolean);"
            + "items.push({kind,url:(kind==='short'?'/shorts/':'/watch?v=')+r.videoId,"
            + "title:text(r.title)||text(r.headline),uploader:text(by),uploaderUrl:link(by),"
            + "uploaderAvatars:a?thumbs(a.thumbnail):[],thumbnails:thumbs(r.thumbnail),"
            + "viewCount:text(r.viewCountText),textualDate:text(r.publishedTimeText),"
            + "duration:text(r.lengthText)||(o?text(o.text):'')});};"
            + "const playlist=r=>{if(!r||!r.playlistId)return;"
            + "const by=r.shortBylineText||r.longBylineText;"
            + "items.push({kind:'playlist',url:'/playlist?list='+r.playlistId,title:text(r.title),"
            + "uploader:text(by),uploaderUrl:link(by),"
            + "thumbnails:thumbs(r.thumbnail||(r.thumbnails&&r.thumbnails[0])),"
            + "streamCount:text(r.videoCountText)||text(r.videoCountShortText)||r.videoCount||''});};"
            + "const lockup=r=>{const c=r&&r.onTap&&r.onTap.innertubeCommand;"
            + "const e=c&&c.reelWatchEndpoint;const m=r&&r.overlayMetadata||{};"
            + "if(e&&e.videoId)items.push({kind:'short',url:'/shorts/'+e.videoId,"
            + "title:text(m.primaryText),viewCount:text(m.secondaryText),"
            + "thumbnails:thumbs(r.thumbnail)});};"
            + "const music=r=>{if(!r)return;const nav=r.navigationEndpoint||{};"
            + "const w=nav.watchEndpoint||{};const b=nav.browseEndpoint||{};"
            + "const m=r.thumbnailRenderer&&r.thumbnailRenderer.musicThumbnailRenderer;"
            + "const t=m?thumbs(m.thumbnail):[];const title=text(r.title);const by=text(r.subtitle);"
            + "if(w.videoId)items.push({kind:'video',url:'/watch?v='+w.videoId,title,uploader:by,"
            + "thumbnails:t});else if(/^VL/.test(b.browseId||''))items.push({kind:'playlist',"
            + "url:'/playlist?list='+b.browseId.slice(2),title,uploader:by,thumbnails:t});};"
            + "const musicRow=r=>{const id=r&&r.playlistItemData&&r.playlistItemData.videoId;"
            + "if(!id)return;const cols=(r.flexColumns||[]).map(c=>text("
            + "c.musicResponsiveListItemFlexColumnRenderer"
            + "&&c.musicResponsiveListItemFlexColumnRenderer.text));"
            + "const m=r.thumbnail&&r.thumbnail.musicThumbnailRenderer;"
            + "items.push({kind:'video',url:'/watch?v='+id,title:cols[0],uploader:cols[1]||'',"
            + "thumbnails:m?thumbs(m.thumbnail):[]});};"
            + "const handlers={videoRenderer:r=>video(r,'video'),gridVideoRenderer:r=>video(r,'video'),"
            + "compactVideoRenderer:r=>video(r,'video'),playlistVideoRenderer:r=>video(r,'video'),"
            + "reelItemRenderer:r=>video(r,'short'),shortsLockupViewModel:lockup,"
            + "playlistRenderer:playlist,gridPlaylistRenderer:playlist,"
            + "compactPlaylistRenderer:playlist,musicTwoRowItemRenderer:music,"
            + "musicResponsiveListItemRenderer:musicRow};"
            + "const tags={'ytd-video-renderer':handlers.videoRenderer,"
            + "'ytd-grid-video-renderer':handlers.videoRenderer,"
            + "'ytd-playlist-video-renderer':handlers.videoRenderer,"
            + "'ytd-reel-item-renderer':handlers.reelItemRenderer,"
            + "'ytd-playlist-renderer':playlist,'ytmusic-two-row-item-renderer':music,"
            + "'ytmusic-responsive-list-item-renderer':musicRow};"
            + "let visited=0;"
            + "const walk=(node,depth=0)=>{if(!node||typeof node!=='object'||depth>30"
            + "||visited++>80000)return;for(const key in handlers)if(node[key])handlers[key](node[key]);"
            + "for(const value of Object.values(node))walk(value,depth+1);};"
            + "walk(window.ytInitialData);"
            + "document.querySelectorAll(Object.keys(tags).join(',')+',ytd-rich-item-renderer')"
            + ".forEach(e=>{const d=e.data||(e.__data&&e.__data.data);if(!d)return;"
            + "const h=tags[e.tagName.toLowerCase()];if(h)h(d);else walk(d);});"
            + "return items;})";
    /**
     * Evaluates to a JSON string of the items array, which evaluateJavascript encodes once more;
     * FeedScriptResultCallback undoes both layers.
     */
    private static final String FEED_SCRIPT = "JSON.stringify(" + ITEMS_FUNCTION + "())";
    /** Scrolls the page to its end so it loads more, and reports what it shows. */
    private static final String MORE_SCRIPT = "(() => {"
            + "const s=document.scrollingElement||document.documentElement;"
            + "s.scrollTop=s.scrollHeight;window.dispatchEvent(new Event('scroll'));"
            + "const items=" + ITEMS_FUNCTION + "();"
            + "const atEnd=!document.querySelector("
            + "'ytd-continuation-item-renderer,ytmusic-continuation-item-renderer');"
            + "return JSON.stringify({items,atEnd});})()";

    /**
     * Null between onDestroyView and the next onCreateView; the script callbacks and posted steps
     * check it before touching views.
     */
    FragmentYoutubeAccountFeedBinding binding;
    YouTubeAccountFeedFragment$Section section;
    /**
     * The page being loaded; when it differs from snapshotFeedUrl, refreshFeed swaps in that
     * page's own snapshot.
     */
    String activeFeedUrl;
    /**
     * The library destination key; it is part of the cache scope, and history filtering applies
     * only when it is "history".
     */
    String activeLibraryDestination = "root";
    /**
     * Cleared when a library subsection opens; the library actions show only while it is set.
     */
    boolean libraryRoot = true;
    /**
     * Bumped by every refreshFeed; posted steps and script callbacks carrying an older value do
     * nothing.
     */
    int loadGeneration;
    boolean pageFailed;
    /**
     * The shown items keyed by URL in first-seen order; the cache saves this map and loads into
     * it.
     */
    final LinkedHashMap<String, InfoItem> itemsByUrl = new LinkedHashMap<>();
    /**
     * Items gathered by the current generation's extraction attempts; swapped into itemsByUrl on
     * the final attempt when the URL order differs.
     */
    final LinkedHashMap<String, InfoItem> refreshedFeedItems = new LinkedHashMap<>();
    /**
     * Set when a refresh begins with items on screen, so partial results do not reshape the
     * visible list before the final attempt.
     */
    boolean preserveSnapshotDuringRefresh;
    /**
     * The time of the last non-empty extraction or of the loaded cache row; it is saved with the
     * cache.
     */
    long currentSnapshotUpdatedAtMillis;
    /**
     * Stops maybeLoadMoreAtEnd; set by a load-more that brought nothing new, cleared by a
     * non-empty extraction or a snapshot change.
     */
    boolean paginationExhausted;
    boolean loadingMore;
    /**
     * The item count when the load-more began; growth past it ends the load-more as productive.
     */
    int loadMoreStartCount;
    /**
     * Incremented per load-more, so answers that belong to an earlier one are ignored.
     */
    int loadMoreRequestId;
    /**
     * Set while a merged batch of lookups is subscribed, so scheduleMetadataEnrichment starts only
     * one batch at a time; also cleared in onDestroyView.
     */
    boolean metadataEnrichmentRunning;
    /**
     * Switches the strip between one row of SHORT_CHANNEL_LIST channels and a four-column grid of
     * all of them.
     */
    boolean showingAllSubscriptionChannels;

    @Nullable
    ExoPlayer shortsPlayer;
    VideoPlaybackResolver shortsPlaybackResolver;
    @Nullable
    PagerSnapHelper shortsSnapHelper;
    /**
     * Cleared when the view goes, so running lookups stop, and disposed for good in onDestroy.
     */
    final CompositeDisposable shortsPlaybackDisposables = new CompositeDisposable();
    int shortsPlaybackRequest;
    String activeShortUrl;
    @Nullable
    ShortsInfoItemHolder activeShortHolder;

    /**
     * Main-thread handler for every delayed step; onDestroyView removes everything posted to it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The feed URL the shown snapshot belongs to. */
    private String snapshotFeedUrl;
    /** The account session revision the shown snapshot belongs to. */
    private int snapshotSessionRevision;
    /**
     * URLs already given to a lookup, so each row is fetched at most once until a snapshot change
     * clears the set.
     */
    private final Set<String> enrichedUrls = new HashSet<>();
    @Nullable
    private Disposable enrichment;
    @Nullable
    private LibraryFeedCache feedCache;
    private InfoListAdapter listAdapter;
    private InfoListAdapter musicQuickAdapter;
    private InfoListAdapter musicAlbumAdapter;
    private HomeShortsAdapter homeShortsAdapter;
    private RecyclerView homeShortsShelf;
    private YouTubeChannelStripAdapter channelStripAdapter;
    /**
     * Channels for the subscription strip, keyed by channel URL in first-seen order; filled from
     * feed uploaders and kept until a snapshot change or sign-out.
     */
    private final LinkedHashMap<String, ChannelInfoItem> subscriptionChannels =
            new LinkedHashMap<>();
    @Nullable
    private YouTubeChannelCatalogLoader channelCatalogLoader;
    private final YouTubeChannelCatalogAggregator channelCatalog =
            new YouTubeChannelCatalogAggregator(this);
    @Nullable
    private YouTubeAccountFeedFragment$HistoryFilter historyFilter;

    public YouTubeAccountFeedFragment() {
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        // A missing bundle or argument means HOME; a name that is not a constant of the enum makes
        // valueOf throw.
        section = YouTubeAccountFeedFragment$Section.valueOf(arguments == null
                ? YouTubeAccountFeedFragment$Section.HOME.name()
                : arguments.getString("section", YouTubeAccountFeedFragment$Section.HOME.name()));
        // Library starts at its root destination; every other section uses the URL its enum
        // constant holds.
        activeFeedUrl = section == YouTubeAccountFeedFragment$Section.LIBRARY
                ? libraryUrl("root") : section.url;
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_youtube_account_feed, container,
                false);
        // The binding is built by hand from view ids, in the argument order of its constructor.
        binding = new FragmentYoutubeAccountFeedBinding((FrameLayout) root,
                root.findViewById(R.id.accountFeedDownloads),
                root.findViewById(R.id.accountFeedEmpty),
                root.findViewById(R.id.accountFeedEmptyDescription),
                root.findViewById(R.id.accountFeedEmptyTitle),
                root.findViewById(R.id.accountFeedHistory),
                root.findViewById(R.id.accountFeedHistoryFilters),
                root.findViewById(R.id.accountFeedLibraryActions),
                root.findViewById(R.id.accountFeedLikedVideos),
                root.findViewById(R.id.accountFeedList),
                root.findViewById(R.id.accountFeedLoading),
                root.findViewById(R.id.accountFeedMoreLoading),
                root.findViewById(R.id.accountFeedMusic),
                root.findViewById(R.id.accountFeedMusicAlbumList),
                root.findViewById(R.id.accountFeedMusicQuickList),
                root.findViewById(R.id.accountFeedRefresh),
                root.findViewById(R.id.accountFeedSignedOut),
                root.findViewById(R.id.accountFeedSubscriptionAll),
                root.findViewById(R.id.accountFeedSubscriptionChannelList),
                root.findViewById(R.id.accountFeedSubscriptionChannels),
                root.findViewById(R.id.accountFeedSubsectionBack),
                root.findViewById(R.id.accountFeedSubsectionHeader),
                root.findViewById(R.id.accountFeedSubsectionTitle),
                root.findViewById(R.id.accountFeedWatchLater),
                root.findViewById(R.id.accountFeedWebView));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpWebView();
        setUpLists();
        // Draws whatever itemsByUrl still holds from before the view was recreated, ahead of the
        // first refresh.
        updateVisibleItems(new ArrayList<>(itemsByUrl.values()));
        binding.accountFeedRefresh.setOnRefreshListener(
                new FeedCallbacks(this, 0));
        // Pull-to-refresh starts only when neither the main list nor the music view can scroll
        // further up.
        binding.accountFeedRefresh.setOnChildScrollUpCallback((parent, child) ->
                binding.accountFeedList.canScrollVertically(-1)
                        || binding.accountFeedMusic.canScrollVertically(-1));
        binding.accountFeedDownloads.setOnClickListener(
                new YouTubeAccountFeedFragmentClickListener(this, 0));
        binding.accountFeedSubsectionBack.setOnClickListener(
                new YouTubeAccountFeedFragmentClickListener(this, 1));
        binding.accountFeedEmpty.setOnClickListener(
                new YouTubeAccountFeedFragmentClickListener(this, 2));
        binding.accountFeedSignedOut.setOnClickListener(
                new YouTubeAccountFeedFragmentClickListener(this, 2));
        binding.accountFeedSubscriptionAll.setOnClickListener(
                new YouTubeAccountFeedFragmentClickListener(this, 3));
        binding.accountFeedHistory.setOnClickListener(
                new YouTubeAccountFeedFragmentClickListener(this, 4));
        binding.accountFeedWatchLater.setOnClickListener(
                new YouTubeAccountFeedFragmentClickListener(this, 5));
        binding.accountFeedLikedVideos.setOnClickListener(
                new YouTubeAccountFeedFragmentClickListener(this, 6));
        // Picks the filter whose category equals the checked view's tag; no match or a cleared
        // group leaves null, which shows every row.
        binding.accountFeedHistoryFilters.setOnCheckedChangeListener((group, checkedId) -> {
            final View checked = group.findViewById(checkedId);
            historyFilter = null;
            for (final YouTubeAccountFeedFragment$HistoryFilter filter
                    : YouTubeAccountFeedFragment$HistoryFilter.values()) {
                if (checked != null && filter.category.equals(checked.getTag())) {
                    historyFilter = filter;
                }
            }
            updateVisibleItems(new ArrayList<>(itemsByUrl.values()));
        });
        binding.accountFeedLibraryActions.setVisibility(
                section == YouTubeAccountFeedFragment$Section.LIBRARY && libraryRoot
                        ? View.VISIBLE : View.GONE);
        // Every new view triggers a refresh; with the same URL and session, the shown items stay
        // while the page reloads.
        refreshFeed();
    }

    private void setUpWebView() {
        final WebView webView = binding.accountFeedWebView;
        // The session is the process-wide cookie jar the sign-in screen filled.
        YouTubeChannelCatalogLoader.applySiteSettings(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view,
                                                    final WebResourceRequest request) {
                // Returning true blocks the navigation, so only URLs the native core accepts as
                // feed URLs load.
                return !CyanTubeNativeCore.isTrustedFeedUrl(request.getUrl().toString());
            }

            @Override
            public void onReceivedError(final WebView view, final WebResourceRequest request,
                                        final WebResourceError error) {
                // Errors of images and scripts are ignored; only a failing page load shows the
                // failure state.
                if (request.isForMainFrame()) {
                    showFeedFailure();
                }
            }
        });
    }

    private void setUpLists() {
        final InfoItemBuilder builder = new InfoItemBuilder(requireContext());
        builder.setOnClickGesture(new YouTubeAccountFeedFragmentItemGesture(this));
        // The Shorts section uses the adapter's shorts mode and snaps one item per page.
        final boolean shorts = section == YouTubeAccountFeedFragment$Section.SHORTS;
        final LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        listAdapter = new InfoListAdapter(builder, shorts);
        binding.accountFeedList.setLayoutManager(layoutManager);
        binding.accountFeedList.setAdapter(listAdapter);
        binding.accountFeedList.addOnScrollListener(
                new YouTubeAccountFeedFragmentScrollListener(this, layoutManager));

        if (shorts) {
            shortsSnapHelper = new PagerSnapHelper();
            shortsSnapHelper.attachToRecyclerView(binding.accountFeedList);
        } else if (section == YouTubeAccountFeedFragment$Section.HOME) {
            // On Home, shorts go to a separate horizontal shelf that becomes the list header, not
            // into the rows.
            homeShortsAdapter = new HomeShortsAdapter(
                    new FeedItemOpener(this, 0));
            homeShortsShelf = new RecyclerView(requireContext());
            homeShortsShelf.setLayoutManager(new LinearLayoutManager(requireContext(),
                    RecyclerView.HORIZONTAL, false));
            homeShortsShelf.setAdapter(homeShortsAdapter);
            homeShortsShelf.addOnItemTouchListener(new YouTubeAccountFeedFragmentTouchListener());
        } else if (section == YouTubeAccountFeedFragment$Section.MUSIC) {
            // Music hides the single list and shows a view with two lists, one for songs and one
            // for albums.
            binding.accountFeedList.setVisibility(View.GONE);
            binding.accountFeedMusic.setVisibility(View.VISIBLE);
            musicQuickAdapter = new InfoListAdapter(builder, false);
            musicAlbumAdapter = new InfoListAdapter(builder, false);
            binding.accountFeedMusicQuickList.setLayoutManager(
                    new LinearLayoutManager(requireContext()));
            binding.accountFeedMusicQuickList.setAdapter(musicQuickAdapter);
            binding.accountFeedMusicAlbumList.setLayoutManager(
                    new LinearLayoutManager(requireContext()));
            binding.accountFeedMusicAlbumList.setAdapter(musicAlbumAdapter);
        } else if (section == YouTubeAccountFeedFragment$Section.SUBSCRIPTIONS) {
            channelStripAdapter = new YouTubeChannelStripAdapter(
                    new FeedItemOpener(this, 1));
            binding.accountFeedSubscriptionChannelList.setAdapter(channelStripAdapter);
            binding.accountFeedSubscriptionChannelList.addOnItemTouchListener(
                    new YouTubeAccountFeedFragmentTouchListener());
            // Draws the strip from any channels already known, before the catalog has loaded.
            renderSubscriptionContent();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting runs the resume tasks after onResume has returned rather than inside it.
        handler.post(new FeedResumeTask(this, 1));
        if (section == YouTubeAccountFeedFragment$Section.SHORTS) {
            handler.post(new FeedResumeTask(this, 0));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (shortsPlayer != null) {
            shortsPlayer.pause();
        }
    }

    @Override
    public void onDestroyView() {
        // Pending extraction, load-more and timeout steps are removed first, so none of them runs
        // against the views torn down below.
        handler.removeCallbacksAndMessages(null);
        if (enrichment != null) {
            enrichment.dispose();
            enrichment = null;
        }
        metadataEnrichmentRunning = false;
        if (channelCatalogLoader != null) {
            channelCatalogLoader.destroy();
            channelCatalogLoader = null;
        }
        shortsPlaybackDisposables.clear();
        shortsSnapHelper = null;
        if (shortsPlayer != null) {
            shortsPlayer.release();
            shortsPlayer = null;
        }
        activeShortHolder = null;
        activeShortUrl = null;
        // Script results that still arrive after this see binding as null and return.
        binding.accountFeedWebView.destroy();
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Only clear is used in onDestroyView, so a recreated view can reuse the composite;
        // dispose here makes it refuse later additions.
        shortsPlaybackDisposables.dispose();
        if (feedCache != null) {
            feedCache.close();
        }
        super.onDestroy();
    }

    /**
     * Brings the view in line with the session after the user was away: a session that appeared
     * loads the section, one that went away shows the signed-out view.
     */
    void syncSessionState() {
        if (binding == null) {
            return;
        }
        final boolean signedOutShown =
                binding.accountFeedSignedOut.getVisibility() == View.VISIBLE;
        // The view is stale when the signed-out view shows while a session exists, or is hidden
        // while none exists, or when the session revision has moved on.
        if (signedOutShown == GoogleAccountController.hasActiveWebSession()
                || snapshotSessionRevision != GoogleAccountController.SESSION_REVISION.get()) {
            refreshFeed();
        }
    }

    boolean isShortsPlaybackAllowed() {
        return section == YouTubeAccountFeedFragment$Section.SHORTS && binding != null
                && isResumed();
    }

    /** Loads activeFeedUrl again as a new generation; what is shown stays until the final try. */
    void refreshFeed() {
        if (binding == null) {
            return;
        }
        // The new generation turns every step and callback posted for the previous load into a
        // no-op.
        loadGeneration++;
        final int generation = loadGeneration;
        // A running load-more is dropped; its steps carry the old generation and stop on their
        // own.
        loadingMore = false;
        binding.accountFeedMoreLoading.setVisibility(View.GONE);
        if (!GoogleAccountController.hasActiveWebSession()) {
            showSignedOut();
            return;
        }
        binding.accountFeedSignedOut.setVisibility(View.GONE);
        if (!activeFeedUrl.equals(snapshotFeedUrl)
                || snapshotSessionRevision != GoogleAccountController.SESSION_REVISION.get()) {
            // Another page (first start, account section or library destination) or another
            // account: its own cached snapshot, if any, replaces what was shown.
            snapshotFeedUrl = activeFeedUrl;
            snapshotSessionRevision = GoogleAccountController.SESSION_REVISION.get();
            itemsByUrl.clear();
            subscriptionChannels.clear();
            enrichedUrls.clear();
            paginationExhausted = false;
            // The cached rows fill itemsByUrl directly, so they show before the page answers.
            loadPersistentFeedCache();
            updateVisibleItems(new ArrayList<>(itemsByUrl.values()));
            renderSubscriptionContent();
        }
        pageFailed = false;
        refreshedFeedItems.clear();
        // With a snapshot on screen, results are collected aside until the final attempt; with
        // none, they show as they arrive.
        preserveSnapshotDuringRefresh = !itemsByUrl.isEmpty();
        binding.accountFeedEmpty.setVisibility(View.GONE);
        binding.accountFeedEmptyTitle.setText(R.string.account_feed_empty_title);
        binding.accountFeedEmptyDescription.setText(R.string.account_feed_empty_description);
        // The full-screen spinner appears only when there is nothing to show; otherwise the list
        // stays in view.
        if (itemsByUrl.isEmpty()) {
            binding.accountFeedLoading.setVisibility(View.VISIBLE);
        }
        binding.accountFeedWebView.loadUrl(activeFeedUrl);
        // Example: five checks run at 1500, 3000, 5000, 8000 and 13000 ms after the load starts,
        // each carrying this generation.
        for (final long delay : EXTRACTION_DELAYS) {
            handler.postDelayed(new FeedExtractionCheck(
                    this, generation, 0, delay), delay);
        }
        handler.postDelayed(new FeedLoadStep(
                this, generation, 0), LOAD_CHECK_DELAY);
        // The channel catalog is reloaded with every refresh of the subscriptions section.
        if (section == YouTubeAccountFeedFragment$Section.SUBSCRIPTIONS) {
            startChannelCatalog();
        }
    }

    private void showSignedOut() {
        binding.accountFeedSignedOut.setVisibility(View.VISIBLE);
        binding.accountFeedLoading.setVisibility(View.GONE);
        binding.accountFeedEmpty.setVisibility(View.GONE);
        binding.accountFeedRefresh.setRefreshing(false);
        // Clearing the snapshot URL makes the next signed-in refresh treat the page as new and
        // load its cache again.
        snapshotFeedUrl = null;
        itemsByUrl.clear();
        refreshedFeedItems.clear();
        subscriptionChannels.clear();
        updateVisibleItems(new ArrayList<>());
        if (section == YouTubeAccountFeedFragment$Section.SUBSCRIPTIONS) {
            renderSubscriptionContent();
        }
    }

    /**
     * Called for a failing page load; the failure text replaces the empty text only when nothing
     * is shown, so a cached snapshot stays visible.
     */
    void showFeedFailure() {
        if (binding == null) {
            return;
        }
        pageFailed = true;
        binding.accountFeedLoading.setVisibility(View.GONE);
        binding.accountFeedRefresh.setRefreshing(false);
        if (itemsByUrl.isEmpty()) {
            binding.accountFeedEmptyTitle.setText(R.string.account_feed_failure_title);
            binding.accountFeedEmptyDescription.setText(
                    R.string.account_feed_failure_description);
            binding.accountFeedEmpty.setVisibility(View.VISIBLE);
        }
        if (loadingMore) {
            // A running load-more ends as exhausted, so scrolling does not ask again until a
            // non-empty extraction or a snapshot change clears the flag.
            finishLoadingMore(true);
        }
    }

    void extractNativeItems(final int generation, final boolean finalAttempt) {
        // A stale generation sends no script; the result callback checks the generation again
        // because a refresh may happen before it arrives.
        if (binding == null || generation != loadGeneration) {
            return;
        }
        binding.accountFeedWebView.evaluateJavascript(FEED_SCRIPT,
                new FeedScriptResultCallback(this, generation,
                        finalAttempt));
    }

    void maybeLoadMoreAtEnd(final LinearLayoutManager layoutManager) {
        // Example: with 40 items, nothing happens until the last visible position reaches 37.
        if (binding == null || loadingMore || paginationExhausted || itemsByUrl.isEmpty()
                || binding.accountFeedSignedOut.getVisibility() == View.VISIBLE
                || layoutManager.findLastVisibleItemPosition()
                < layoutManager.getItemCount() - LOAD_MORE_THRESHOLD) {
            return;
        }
        loadingMore = true;
        loadMoreStartCount = itemsByUrl.size();
        loadMoreRequestId++;
        binding.accountFeedMoreLoading.setVisibility(View.VISIBLE);
        final int generation = loadGeneration;
        // Each step carries this generation, so a refresh during the load-more turns the remaining
        // steps into no-ops.
        for (int i = 0; i < LOAD_MORE_KINDS.length; i++) {
            handler.postDelayed(new FeedLoadStep(
                    this, generation, LOAD_MORE_KINDS[i]), LOAD_MORE_DELAYS[i]);
        }
        // The timeout gets the request id, which the next load-more replaces.
        handler.postDelayed(new FeedLoadMoreTimeout(
                this, generation, loadMoreRequestId), LOAD_MORE_TIMEOUT);
    }

    /**
     * Scrolls the page to its end so it loads more. The native pagination check tells from what
     * the page shows whether anything beyond the shown items can still come.
     */
    void requestMoreItemsFromBridge(final int generation) {
        if (binding == null || generation != loadGeneration || !loadingMore) {
            return;
        }
        // Captured so that an answer arriving after this load-more ended or was replaced is
        // dropped.
        final int requestId = loadMoreRequestId;
        binding.accountFeedWebView.evaluateJavascript(MORE_SCRIPT, value -> {
            if (binding == null || generation != loadGeneration || !loadingMore
                    || requestId != loadMoreRequestId) {
                return;
            }
            try {
                // MORE_SCRIPT returns a JSON string that evaluateJavascript encodes once more; any
                // other value means the script failed, and it is ignored.
                final Object decoded = new JSONTokener(value).nextValue();
                if (!(decoded instanceof String)) {
                    return;
                }
                final JSONObject page = new JSONObject((String) decoded);
                // The native check gets the URLs already shown together with the page's items and
                // its end flag.
                final JSONObject pagination = new JSONObject()
                        .put("knownUrls", new JSONArray(itemsByUrl.keySet()))
                        .put("items", page.optJSONArray("items"))
                        .put("atEnd", page.optBoolean("atEnd"));
                final String result = CyanTubeNativeCore.processFeedPagination(
                        pagination.toString());
                // Only an explicit exhausted answer ends the load-more early; a null or false
                // answer leaves the decision to the later steps and the timeout.
                if (result != null && new JSONObject(result).optBoolean("exhausted")) {
                    finishLoadingMore(true);
                }
            } catch (final JSONException ignored) {
                // an unreadable answer leaves the load-more to its extraction attempts
            }
        });
    }

    /** Ends a load-more; noGrowth (nothing new came) stops further load-mores until new items. */
    void finishLoadingMore(final boolean noGrowth) {
        loadingMore = false;
        if (noGrowth) {
            paginationExhausted = true;
        }
        if (binding != null) {
            binding.accountFeedMoreLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Builds extractor items from the normalized array: playlist and channel kinds get their own
     * types, and every other kind becomes a VIDEO_STREAM item. kind, url and title are required,
     * so one incomplete entry throws and fails the whole array. A missing count or duration
     * becomes -1, the value the rest of this class treats as unknown.
     */
    ArrayList<InfoItem> parseNormalizedItems(final JSONArray normalized) throws JSONException {
        final ArrayList<InfoItem> items = new ArrayList<>();
        for (int i = 0; i < normalized.length(); i++) {
            final JSONObject entry = normalized.getJSONObject(i);
            final String kind = entry.getString("kind");
            final String url = entry.getString("url");
            final String title = entry.getString("title");
            final InfoItem item;
            if ("playlist".equals(kind)) {
                final PlaylistInfoItem playlist =
                        new PlaylistInfoItem(YOUTUBE_SERVICE_ID, url, title);
                playlist.setUploaderName(entry.optString("uploader"));
                playlist.setUploaderUrl(entry.optString("uploaderUrl"));
                // A missing or non-numeric count gives -1, which enrichment later fills in.
                playlist.setStreamCount(entry.optLong("streamCount", -1));
                item = playlist;
            } else if ("channel".equals(kind)) {
                item = new ChannelInfoItem(YOUTUBE_SERVICE_ID, url, title);
            } else {
                final StreamInfoItem stream = new StreamInfoItem(YOUTUBE_SERVICE_ID, url, title,
                        StreamType.VIDEO_STREAM);
                stream.setUploaderName(entry.optString("uploader"));
                stream.setUploaderUrl(entry.optString("uploaderUrl"));
                stream.setUploaderAvatars(images(entry.optJSONArray("uploaderAvatars")));
                stream.setViewCount(entry.optLong("viewCount", -1));
                stream.setDuration(entry.optLong("duration", -1));
                final String date = entry.optString("textualDate");
                // An empty date is stored as null, which upsertSnapshotItem treats as missing.
                stream.setTextualUploadDate(date.isEmpty() ? null : date);
                item = stream;
            }
            // Thumbnails are set for every kind, including channels.
            item.setThumbnails(images(entry.optJSONArray("thumbnails")));
            items.add(item);
        }
        return items;
    }

    /**
     * Entries without a URL are skipped, missing sizes become -1 and the level is always UNKNOWN;
     * a null array gives an empty list.
     */
    private static List<Image> images(@Nullable final JSONArray array) {
        final List<Image> images = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            final JSONObject image = array.optJSONObject(i);
            if (image != null && !image.optString("url").isEmpty()) {
                images.add(new Image(image.optString("url"), image.optInt("height", -1),
                        image.optInt("width", -1), Image.ResolutionLevel.UNKNOWN));
            }
        }
        return images;
    }

    /** An item in the normalized shape the native core reads (its feed comment). */
    private static JSONObject itemJson(final InfoItem item) throws JSONException {
        // Any item that is neither a playlist nor a channel is written as kind stream, which
        // parseNormalizedItems reads back as a video.
        final JSONObject json = new JSONObject()
                .put("kind", item instanceof PlaylistInfoItem ? "playlist"
                        : item instanceof ChannelInfoItem ? "channel" : "stream")
                .put("url", item.getUrl())
                .put("title", item.getName())
                .put("thumbnails", imagesJson(item.getThumbnails()));
        // JSONObject.put with a null value drops the key, so a missing date or uploader is simply
        // absent in the output.
        if (item instanceof StreamInfoItem stream) {
            json.put("uploader", stream.getUploaderName())
                    .put("uploaderUrl", stream.getUploaderUrl())
                    .put("uploaderAvatars", imagesJson(stream.getUploaderAvatars()))
                    .put("viewCount", stream.getViewCount())
                    .put("textualDate", stream.getTextualUploadDate())
                    .put("duration", stream.getDuration());
        } else if (item instanceof PlaylistInfoItem playlist) {
            json.put("uploader", playlist.getUploaderName())
                    .put("uploaderUrl", playlist.getUploaderUrl())
                    .put("streamCount", playlist.getStreamCount());
        }
        return json;
    }

    /**
     * The resolution level is not written, so a cache round trip turns every image into UNKNOWN.
     */
    private static JSONArray imagesJson(final List<Image> images) throws JSONException {
        final JSONArray array = new JSONArray();
        for (final Image image : images) {
            array.put(new JSONObject().put("url", image.getUrl())
                    .put("width", image.getWidth()).put("height", image.getHeight()));
        }
        return array;
    }

    /**
     * Puts item under its URL, keeping its place when the URL is already there; fields the new
     * copy lacks (counts and dates filled in by the metadata enrichment) are kept from the old.
     */
    static void upsertSnapshotItem(final LinkedHashMap<String, InfoItem> map,
                                   final InfoItem item) {
        // put returns the replaced item, so one lookup finds what to merge from, and LinkedHashMap
        // keeps the original position when a key is replaced. Example: an old view count of 1200
        // and a new -1 keep 1200, while a new 1500 wins.
        final InfoItem old = map.put(item.getUrl(), item);
        if (old instanceof StreamInfoItem before && item instanceof StreamInfoItem after) {
            if (after.getViewCount() < 0) {
                after.setViewCount(before.getViewCount());
            }
            if (after.getDuration() < 0) {
                after.setDuration(before.getDuration());
            }
            if (after.getTextualUploadDate() == null) {
                after.setTextualUploadDate(before.getTextualUploadDate());
                // The parsed date is copied together with its text, so the two stay consistent.
                after.setUploadDate(before.getUploadDate());
            }
            if (after.getThumbnails().isEmpty()) {
                after.setThumbnails(before.getThumbnails());
            }
            if (after.getUploaderAvatars().isEmpty()) {
                after.setUploaderAvatars(before.getUploaderAvatars());
            }
        } else if (old instanceof PlaylistInfoItem before
                && item instanceof PlaylistInfoItem after) {
            if (after.getStreamCount() < 0) {
                after.setStreamCount(before.getStreamCount());
            }
            if (after.getThumbnails().isEmpty()) {
                after.setThumbnails(before.getThumbnails());
            }
        }
    }

    /** The same URLs in the same order. */
    static boolean sameSnapshot(final LinkedHashMap<String, InfoItem> shown,
                                final LinkedHashMap<String, InfoItem> refreshed) {
        // Example: shown a, b, c and refreshed a, c, b differ, so the refresh replaces the list;
        // item contents are never compared.
        return new ArrayList<>(shown.keySet()).equals(new ArrayList<>(refreshed.keySet()));
    }

    /** The uploaders of the subscription feed's videos, as channels, in feed order. */
    static ArrayList<ChannelInfoItem> accountChannelsFrom(final ArrayList<InfoItem> items) {
        // Keyed by uploader URL, so each channel appears once, at its first video; a video without
        // an uploader URL or name is skipped.
        final LinkedHashMap<String, ChannelInfoItem> channels = new LinkedHashMap<>();
        for (final InfoItem item : items) {
            if (item instanceof StreamInfoItem stream && stream.getUploaderUrl() != null
                    && !stream.getUploaderUrl().isEmpty()
                    && !stream.getUploaderName().isEmpty()
                    && !channels.containsKey(stream.getUploaderUrl())) {
                final ChannelInfoItem channel = new ChannelInfoItem(stream.getServiceId(),
                        stream.getUploaderUrl(), stream.getUploaderName());
                channel.setThumbnails(stream.getUploaderAvatars());
                channels.put(channel.getUrl(), channel);
            }
        }
        return new ArrayList<>(channels.values());
    }

    /** Adds channels not yet in the strip, and an avatar to one that had none. */
    void syncAccountChannels(final List<ChannelInfoItem> channels) {
        // Known channels keep their place and object, with only a missing avatar filled in;
        // nothing is removed here.
        for (final ChannelInfoItem channel : channels) {
            final ChannelInfoItem known = subscriptionChannels.get(channel.getUrl());
            if (known == null) {
                subscriptionChannels.put(channel.getUrl(), channel);
            } else if (known.getThumbnails().isEmpty()) {
                known.setThumbnails(channel.getThumbnails());
            }
        }
        renderSubscriptionContent();
    }

    void renderSubscriptionContent() {
        if (binding == null || channelStripAdapter == null) {
            return;
        }
        final List<ChannelInfoItem> channels = new ArrayList<>(subscriptionChannels.values());
        // Example: with 12 channels in the short view, 8 show and the toggle is visible; with 8 or
        // fewer the toggle is hidden.
        final boolean shortened = !showingAllSubscriptionChannels
                && channels.size() > SHORT_CHANNEL_LIST;
        binding.accountFeedSubscriptionChannels.setVisibility(
                channels.isEmpty() ? View.GONE : View.VISIBLE);
        binding.accountFeedSubscriptionAll.setVisibility(
                channels.size() > SHORT_CHANNEL_LIST ? View.VISIBLE : View.GONE);
        binding.accountFeedSubscriptionAll.setText(showingAllSubscriptionChannels
                ? R.string.account_feed_fewer_channels : R.string.account_feed_all_channels);
        // The short list is one row; all channels wrap into a grid.
        binding.accountFeedSubscriptionChannelList.setLayoutManager(showingAllSubscriptionChannels
                ? new GridLayoutManager(requireContext(), 4)
                : new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        // subList is a view of the local copy, so later changes to the map do not alter what the
        // adapter got.
        channelStripAdapter.setChannels(shortened
                ? channels.subList(0, SHORT_CHANNEL_LIST) : channels);
    }

    /** Reads the full subscription list from the channels page in a hidden WebView. */
    private void startChannelCatalog() {
        // Only one loader lives at a time; the previous one is destroyed before the new one is
        // created.
        if (channelCatalogLoader != null) {
            channelCatalogLoader.destroy();
        }
        final YouTubeChannelCatalogLoader loader =
                new YouTubeChannelCatalogLoader(binding.rootView);
        loader.callback = new ChannelCatalogCallback(channelCatalog, loader);
        // The aggregator and the callback are both given the new loader before it starts loading.
        channelCatalog.activeLoader = loader;
        channelCatalogLoader = loader;
        loader.webView.loadUrl(CHANNELS_PAGE_URL);
    }

    /** Shows the items in the section's lists: shorts apart on Home, music in its two lists. */
    void updateVisibleItems(final List<InfoItem> items) {
        if (binding == null) {
            return;
        }
        if (section == YouTubeAccountFeedFragment$Section.MUSIC) {
            final List<InfoItem> songs = new ArrayList<>();
            final List<InfoItem> albums = new ArrayList<>();
            for (final InfoItem item : items) {
                (item instanceof PlaylistInfoItem ? albums : songs).add(item);
            }
            musicQuickAdapter.setItems(songs);
            musicAlbumAdapter.setItems(albums);
            return;
        }
        final List<InfoItem> rows = new ArrayList<>();
        final List<StreamInfoItem> shorts = new ArrayList<>();
        for (final InfoItem item : items) {
            // The Shorts section drops anything that is not a stream.
            if (section == YouTubeAccountFeedFragment$Section.SHORTS) {
                if (item instanceof StreamInfoItem) {
                    rows.add(item);
                }
            } else if (section == YouTubeAccountFeedFragment$Section.HOME && isShort(item)) {
                shorts.add((StreamInfoItem) item);
            } else if (historyFilter == null || !"history".equals(activeLibraryDestination)
                    || historyFilter.category.equals(historyCategory(item))) {
                // The history filter applies only on the history destination; everywhere else it
                // is ignored even when set.
                rows.add(item);
            }
        }
        if (homeShortsAdapter != null) {
            homeShortsAdapter.setItems(shorts);
            // The shelf is the list header only while there are shorts, so a Home section without
            // shorts shows no empty row.
            listAdapter.setHeader(shorts.isEmpty() ? null : homeShortsShelf);
        }
        listAdapter.setItems(rows);
        if (section == YouTubeAccountFeedFragment$Section.SHORTS) {
            // The centred short may be a new one: it gets the player once the list is laid out.
            binding.accountFeedList.post(new YouTubeAccountFeedFragmentPostRunnable(this, 0));
        }
    }

    static boolean isShort(final InfoItem item) {
        // matches() needs the whole rest of the URL after the prefix to fit VIDEO_ID, not just its
        // start.
        return item instanceof StreamInfoItem && item.getUrl().startsWith(SHORTS_URL_PREFIX)
                && YouTubeShortUrl.VIDEO_ID.matcher(
                        item.getUrl().substring(SHORTS_URL_PREFIX.length())).matches();
    }

    /**
     * The history filter category of an item: shorts by their URL, music by the artist channels
     * ("… - Topic") that publish songs, videos otherwise.
     */
    static String historyCategory(final InfoItem item) {
        if (isShort(item)) {
            return YouTubeAccountFeedFragment$HistoryFilter.SHORTS.category;
        }
        if (item instanceof StreamInfoItem stream
                && stream.getUploaderName().endsWith(" - Topic")) {
            return YouTubeAccountFeedFragment$HistoryFilter.MUSIC.category;
        }
        return YouTubeAccountFeedFragment$HistoryFilter.VIDEOS.category;
    }

    /**
     * Fetches details for the rows the native plan names (a few at a time, each row once), and
     * plans the next batch when one ends.
     */
    void scheduleMetadataEnrichment() {
        if (metadataEnrichmentRunning || binding == null) {
            return;
        }
        final List<Maybe<YouTubeAccountFeedFragment$MetadataResult>> lookups = new ArrayList<>();
        try {
            final JSONArray rows = new JSONArray();
            for (final InfoItem item : itemsByUrl.values()) {
                // Every visible row is sent with an enriched flag, so the plan can pass over rows
                // fetched before.
                rows.put(itemJson(item).put("enriched", enrichedUrls.contains(item.getUrl())));
            }
            final JSONArray plan = new JSONArray(CyanTubeNativeCore.planFeedMetadataEnrichment(
                    rows.toString(), ENRICHMENT_BATCH));
            for (int i = 0; i < plan.length(); i++) {
                final InfoItem item = itemsByUrl.get(plan.getJSONObject(i).getString("url"));
                // add returns false for a URL already taken, so a row named twice or fetched
                // before is skipped; it is marked before the lookup runs, so a failed lookup is
                // not retried.
                if (item == null || !enrichedUrls.add(item.getUrl())) {
                    continue;
                }
                final Single<YouTubeAccountFeedFragment$MetadataResult> lookup;
                if (item instanceof PlaylistInfoItem) {
                    lookup = ExtractorHelper.getPlaylistInfo(item.getServiceId(), item.getUrl(),
                            false).map(new MetadataResultMapper(
                                    item, 1));
                } else {
                    lookup = ExtractorHelper.getStreamInfo(item.getServiceId(), item.getUrl(),
                            false).map(new MetadataResultMapper(
                                    item, 0));
                }
                // Lookups run on the io scheduler, and onErrorComplete turns a failed lookup into
                // no result, so one error does not end the merged batch.
                lookups.add(lookup.subscribeOn(Schedulers.io()).toMaybe().onErrorComplete());
            }
        } catch (final JSONException e) {
            // A malformed plan fetches nothing in this round.
            return;
        }
        // With no lookups the running flag is never set, so the next call can plan again.
        if (lookups.isEmpty()) {
            return;
        }
        metadataEnrichmentRunning = true;
        // Results are applied on the main thread as each lookup finishes; doFinally runs
        // FeedCallbacks kind 3 once all have finished or the batch is disposed.
        enrichment = Maybe.merge(lookups)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new FeedCallbacks(this, 3))
                .subscribe(this::applyMetadata);
    }

    /**
     * Fills only what the row lacks, directly on the item object, so the shown row and the cached
     * snapshot both gain the data.
     */
    private void applyMetadata(final YouTubeAccountFeedFragment$MetadataResult result) {
        if (result.streamInfo != null) {
            final StreamInfoItem item = (StreamInfoItem) result.item;
            final StreamInfo info = result.streamInfo;
            if (item.getViewCount() < 0) {
                item.setViewCount(info.getViewCount());
            }
            if (item.getDuration() < 0) {
                item.setDuration(info.getDuration());
            }
            // A relative age from the page ("2 days ago") stays; anything else takes the date.
            if (!CyanTubeNativeCore.isRelativeFeedAge(item.getTextualUploadDate())) {
                item.setTextualUploadDate(info.getTextualUploadDate());
                item.setUploadDate(info.getUploadDate());
            }
            if (item.getUploaderName().isEmpty()) {
                item.setUploaderName(info.getUploaderName());
            }
            if (item.getUploaderUrl() == null || item.getUploaderUrl().isEmpty()) {
                item.setUploaderUrl(info.getUploaderUrl());
            }
            if (item.getUploaderAvatars().isEmpty()) {
                item.setUploaderAvatars(info.getUploaderAvatars());
            }
            if (item.getThumbnails().isEmpty()) {
                item.setThumbnails(info.getThumbnails());
            }
            // A negative like or comment count means unknown and is not cached.
            if (info.getLikeCount() >= 0) {
                ShortMetadataCache.LIKE_COUNTS.put(item.getUrl(), info.getLikeCount());
            }
            if (info.getCommentCount() >= 0) {
                ShortMetadataCache.COMMENT_COUNTS.put(item.getUrl(), info.getCommentCount());
            }
        } else {
            final PlaylistInfoItem item = (PlaylistInfoItem) result.item;
            final PlaylistInfo info = result.playlistInfo;
            if (item.getStreamCount() < 0) {
                item.setStreamCount(info.getStreamCount());
            }
            if (item.getUploaderName() == null || item.getUploaderName().isEmpty()) {
                item.setUploaderName(info.getUploaderName());
            }
            if (item.getThumbnails().isEmpty()) {
                item.setThumbnails(info.getThumbnails());
            }
        }
        // Redraws only if the item is still the one shown under its URL; a result for a replaced
        // or dropped row changes nothing visible.
        if (itemsByUrl.get(result.item.getUrl()) == result.item) {
            updateVisibleItems(new ArrayList<>(itemsByUrl.values()));
        }
    }

    /**
     * Example: the history destination of Library gives library/history, and Home gives home.
     */
    private String cacheScope() {
        return section == YouTubeAccountFeedFragment$Section.LIBRARY
                ? "library/" + activeLibraryDestination
                : section.name().toLowerCase(Locale.ROOT);
    }

    /**
     * Opened lazily on the application context, so it outlives the view; it is closed in
     * onDestroy.
     */
    private LibraryFeedCache feedCache() {
        if (feedCache == null) {
            feedCache = new LibraryFeedCache(requireContext().getApplicationContext(),
                    "library_feed_cache.db", null, 1);
        }
        return feedCache;
    }

    /** Shows this account's cached snapshot of the page, as the native cache check returns it. */
    private void loadPersistentFeedCache() {
        // A cache row belongs to both a scope and an account key, so one account never sees
        // another account's items.
        final LibraryFeedCache.Row row = feedCache().load(cacheScope(),
                GoogleAccountController.getAccountCacheKey(requireContext()));
        if (row == null) {
            return;
        }
        try {
            // The native check gets the stored time and the current time; a null answer rejects
            // the row and leaves the list empty.
            final String items = CyanTubeNativeCore.processFeedCache(new JSONObject()
                    .put("payload", row.payload)
                    .put("updatedAt", row.updatedAt)
                    .put("now", System.currentTimeMillis())
                    .toString());
            if (items == null) {
                return;
            }
            for (final InfoItem item : parseNormalizedItems(new JSONArray(items))) {
                upsertSnapshotItem(itemsByUrl, item);
            }
            // The snapshot keeps the row's own time rather than the time it was loaded.
            currentSnapshotUpdatedAtMillis = row.updatedAt;
        } catch (final JSONException ignored) {
            // an unreadable row is as good as none
        }
    }

    /**
     * Writes the visible map in display order, with the snapshot time, under the current scope and
     * account.
     */
    void savePersistentFeedCache() {
        try {
            final JSONArray payload = new JSONArray();
            for (final InfoItem item : itemsByUrl.values()) {
                payload.put(itemJson(item));
            }
            feedCache().save(cacheScope(),
                    GoogleAccountController.getAccountCacheKey(requireContext()),
                    payload.toString(), currentSnapshotUpdatedAtMillis);
        } catch (final JSONException ignored) {
            // the items are plain texts and numbers, so this does not happen
        }
    }

    /**
     * Changes only the header views; the destination's content is loaded by
     * loadLibraryDestination.
     */
    void showLibrarySubsection(final int titleRes) {
        if (binding == null) {
            return;
        }
        libraryRoot = false;
        binding.accountFeedLibraryActions.setVisibility(View.GONE);
        binding.accountFeedSubsectionHeader.setVisibility(View.VISIBLE);
        binding.accountFeedSubsectionTitle.setText(titleRes);
    }

    void loadLibraryDestination(final String destination) {
        // The new URL differs from the snapshot's, so refreshFeed loads this destination's own
        // cache before the page answers.
        activeLibraryDestination = destination;
        activeFeedUrl = libraryUrl(destination);
        historyFilter = null;
        if (binding != null) {
            binding.accountFeedHistoryFilters.clearCheck();
        }
        refreshFeed();
    }

    /** The native library URL of a destination, or the section page when it gives none. */
    private static String libraryUrl(final String destination) {
        // Example: a destination the native core maps to null or a blank string falls back to the
        // Library section URL.
        final String url = CyanTubeNativeCore.libraryFeedUrl(destination);
        return url == null || url.isBlank() ? YouTubeAccountFeedFragment$Section.LIBRARY.url : url;
    }

    void openInNewPipe(final StreamInfoItem item) {
        // The shorts player is paused so it does not keep playing behind the detail screen.
        if (shortsPlayer != null) {
            shortsPlayer.pause();
        }
        NavigationHelper.openVideoDetailFragment(requireContext(),
                ((AppCompatActivity) requireActivity()).getSupportFragmentManager(),
                item.getServiceId(), item.getUrl(), item.getName(), null, false);
    }
}
