/*
 * Bundles final references to the twenty-five views of a YouTube account feed layout so callers
 * can use each view through a typed field. The constructor copies each argument into the field of
 * the same name, in parameter order, and does nothing else. getRoot returns the FrameLayout passed
 * first, which satisfies the ViewBinding interface; no view is inflated, configured or given
 * listeners here.
 */
package org.schabi.newpipe.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import org.schabi.newpipe.views.NewPipeTextView;

/**
 * Binding for YouTube Account Feed Fragment.
 */
public final class FragmentYoutubeAccountFeedBinding implements ViewBinding {

  /**
   * The value returned by getRoot; it is the only FrameLayout in the binding, so it cannot be
   * confused with another argument of the same type.
   */
  @NonNull
  public final FrameLayout rootView;

  /**
   * One of five AppCompatButton fields; because they share a type, passing two of them to the
   * constructor in the wrong order still compiles and binds each name to the other button.
   */
  @NonNull
  public final AppCompatButton accountFeedDownloads;

  /**
   * Six fields are LinearLayouts, the most common type here, so their constructor arguments are
   * the easiest to misorder without a compile error.
   */
  @NonNull
  public final LinearLayout accountFeedEmpty;

  /**
   * Typed as NewPipeTextView rather than a plain TextView, so callers get that subclass's API
   * without a cast; three fields use this type.
   */
  @NonNull
  public final NewPipeTextView accountFeedEmptyDescription;

  @NonNull
  public final NewPipeTextView accountFeedEmptyTitle;

  @NonNull
  public final AppCompatButton accountFeedHistory;

  /**
   * Only the reference is kept; no checked-change listener is attached by the binding, so any
   * filter handling must be set by the code that owns it.
   */
  @NonNull
  public final RadioGroup accountFeedHistoryFilters;

  @NonNull
  public final LinearLayout accountFeedLibraryActions;

  @NonNull
  public final AppCompatButton accountFeedLikedVideos;

  /**
   * One of four RecyclerView fields; each needs its own adapter and layout manager from the
   * caller, since the binding sets neither.
   */
  @NonNull
  public final RecyclerView accountFeedList;

  @NonNull
  public final ProgressBar accountFeedLoading;

  @NonNull
  public final LinearLayout accountFeedMoreLoading;

  @NonNull
  public final NestedScrollView accountFeedMusic;

  @NonNull
  public final RecyclerView accountFeedMusicAlbumList;

  @NonNull
  public final RecyclerView accountFeedMusicQuickList;

  /**
   * Kept as the concrete SwipeRefreshLayout type so callers can set its refresh listener and
   * refreshing state directly.
   */
  @NonNull
  public final SwipeRefreshLayout accountFeedRefresh;

  @NonNull
  public final LinearLayout accountFeedSignedOut;

  @NonNull
  public final AppCompatButton accountFeedSubscriptionAll;

  @NonNull
  public final RecyclerView accountFeedSubscriptionChannelList;

  @NonNull
  public final LinearLayout accountFeedSubscriptionChannels;

  @NonNull
  public final ImageButton accountFeedSubsectionBack;

  @NonNull
  public final LinearLayout accountFeedSubsectionHeader;

  @NonNull
  public final NewPipeTextView accountFeedSubsectionTitle;

  @NonNull
  public final AppCompatButton accountFeedWatchLater;

  /**
   * Held like any other view; the binding does not load content or change settings on it, so all
   * WebView setup falls to the caller.
   */
  @NonNull
  public final WebView accountFeedWebView;

  public FragmentYoutubeAccountFeedBinding(@NonNull final FrameLayout rootView,
                                           @NonNull final AppCompatButton accountFeedDownloads,
                                           @NonNull final LinearLayout accountFeedEmpty,
                                           @NonNull final NewPipeTextView accountFeedEmptyDescription,
                                           @NonNull final NewPipeTextView accountFeedEmptyTitle,
                                           @NonNull final AppCompatButton accountFeedHistory,
                                           @NonNull final RadioGroup accountFeedHistoryFilters,
                                           @NonNull final LinearLayout accountFeedLibraryActions,
                                           @NonNull final AppCompatButton accountFeedLikedVideos,
                                           @NonNull final RecyclerView accountFeedList,
                                           @NonNull final ProgressBar accountFeedLoading,
                                           @NonNull final LinearLayout accountFeedMoreLoading,
                                           @NonNull final NestedScrollView accountFeedMusic,
                                           @NonNull final RecyclerView accountFeedMusicAlbumList,
                                           @NonNull final RecyclerView accountFeedMusicQuickList,
                                           @NonNull final SwipeRefreshLayout accountFeedRefresh,
                                           @NonNull final LinearLayout accountFeedSignedOut,
                                           @NonNull final AppCompatButton accountFeedSubscriptionAll,
                                           @NonNull final RecyclerView accountFeedSubscriptionChannelList,
                                           @NonNull final LinearLayout accountFeedSubscriptionChannels,
                                           @NonNull final ImageButton accountFeedSubsectionBack,
                                           @NonNull final LinearLayout accountFeedSubsectionHeader,
                                           @NonNull final NewPipeTextView accountFeedSubsectionTitle,
                                           @NonNull final AppCompatButton accountFeedWatchLater,
                                           @NonNull final WebView accountFeedWebView) {
    this.rootView = rootView;
    this.accountFeedDownloads = accountFeedDownloads;
    this.accountFeedEmpty = accountFeedEmpty;
    this.accountFeedEmptyDescription = accountFeedEmptyDescription;
    this.accountFeedEmptyTitle = accountFeedEmptyTitle;
    this.accountFeedHistory = accountFeedHistory;
    this.accountFeedHistoryFilters = accountFeedHistoryFilters;
    this.accountFeedLibraryActions = accountFeedLibraryActions;
    this.accountFeedLikedVideos = accountFeedLikedVideos;
    this.accountFeedList = accountFeedList;
    this.accountFeedLoading = accountFeedLoading;
    this.accountFeedMoreLoading = accountFeedMoreLoading;
    this.accountFeedMusic = accountFeedMusic;
    this.accountFeedMusicAlbumList = accountFeedMusicAlbumList;
    this.accountFeedMusicQuickList = accountFeedMusicQuickList;
    this.accountFeedRefresh = accountFeedRefresh;
    this.accountFeedSignedOut = accountFeedSignedOut;
    this.accountFeedSubscriptionAll = accountFeedSubscriptionAll;
    this.accountFeedSubscriptionChannelList = accountFeedSubscriptionChannelList;
    this.accountFeedSubscriptionChannels = accountFeedSubscriptionChannels;
    this.accountFeedSubsectionBack = accountFeedSubsectionBack;
    this.accountFeedSubsectionHeader = accountFeedSubsectionHeader;
    this.accountFeedSubsectionTitle = accountFeedSubsectionTitle;
    this.accountFeedWatchLater = accountFeedWatchLater;
    this.accountFeedWebView = accountFeedWebView;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the stored FrameLayout without any lookup or side effect.
    return rootView;
  }
}
