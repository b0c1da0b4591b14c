package org.schabi.newpipe.account.google;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView$ViewHolder;

import com.android.tools.r8.RecordTag;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.material.sidesheet.SideSheetBehavior$$ExternalSyntheticLambda1;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;
import io.reactivex.rxjava3.internal.operators.single.SingleObserveOn$ObserveOnSingleObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import okio.Path$Companion;

import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.info_list.holder.ShortsInfoItemHolder;
import org.schabi.newpipe.player.helper.PlayerDataSource;
import org.schabi.newpipe.player.resolver.VideoPlaybackResolver;
import org.schabi.newpipe.util.ExtractorHelper;
import org.schabi.newpipe.util.SparseItemUtil$$ExternalSyntheticLambda3;

/**
 * Runs one of two actions picked by $r8$classId. Value 0 hands the shorts player to whichever
 * short is centred in the feed list and starts loading that short's stream. Any other value calls
 * $r8$lambda$lvvdNMZtA1FpTejWUr8mBYASWvI on the fragment.
 */
public final /* synthetic */ class YouTubeAccountFeedFragment$$ExternalSyntheticLambda0 implements Runnable {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ YouTubeAccountFeedFragment fragment;

    public /* synthetic */ YouTubeAccountFeedFragment$$ExternalSyntheticLambda0(YouTubeAccountFeedFragment youTubeAccountFeedFragment, int classId) {
        this.$r8$classId = classId;
        this.fragment = youTubeAccountFeedFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int classId = this.$r8$classId;
        YouTubeAccountFeedFragment youTubeAccountFeedFragment = this.fragment;
        switch (classId) {
            case 0:
                // Nothing happens if shorts playback is off, the view is gone (binding is null) or
                // the list is not linear. The centre lookup below needs a LinearLayoutManager.
                if (youTubeAccountFeedFragment.isShortsPlaybackAllowed() && youTubeAccountFeedFragment.binding != null && (youTubeAccountFeedFragment.binding.accountFeedList.getLayoutManager() instanceof LinearLayoutManager)) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) youTubeAccountFeedFragment.binding.accountFeedList.getLayoutManager();
                    CompositeDisposable compositeDisposable = youTubeAccountFeedFragment.shortsPlaybackDisposables;
                    if (youTubeAccountFeedFragment.isShortsPlaybackAllowed() && youTubeAccountFeedFragment.binding != null && youTubeAccountFeedFragment.shortsSnapHelper != null) {
                        PagerSnapHelper snapHelper = youTubeAccountFeedFragment.shortsSnapHelper;
                        // The short centred along the scroll axis is the one in focus
                        View snapView;
                        if (linearLayoutManager.canScrollVertically()) {
                            snapView = PagerSnapHelper.findCenterView(linearLayoutManager, snapHelper.getVerticalHelper(linearLayoutManager));
                        } else if (linearLayoutManager.canScrollHorizontally()) {
                            snapView = PagerSnapHelper.findCenterView(linearLayoutManager, snapHelper.getHorizontalHelper(linearLayoutManager));
                        } else {
                            // A layout that scrolls in neither direction has no centre to snap to,
                            // so no short is played.
                            snapView = null;
                        }
                        if (snapView != null) {
                            RecyclerView$ViewHolder childViewHolder = youTubeAccountFeedFragment.binding.accountFeedList.getChildViewHolder(snapView);
                            // Only a shorts holder with a bound item can host the player. Any
                            // other centred row leaves playback as it is.
                            if (childViewHolder instanceof ShortsInfoItemHolder) {
                                ShortsInfoItemHolder shortsInfoItemHolder = (ShortsInfoItemHolder) childViewHolder;
                                InfoItem infoItem = shortsInfoItemHolder.boundItem;
                                if (infoItem != null) {
                                    // The centred short is already the active one and the player
                                    // is not idle (state 1 is STATE_IDLE). Re-attaching the player
                                    // to this holder resumes playback without a new lookup.
                                    if (infoItem.getUrl().equals(youTubeAccountFeedFragment.activeShortUrl) && youTubeAccountFeedFragment.shortsPlayer != null && youTubeAccountFeedFragment.shortsPlayer.getPlaybackState() != 1) {
                                        youTubeAccountFeedFragment.activeShortHolder = shortsInfoItemHolder;
                                        shortsInfoItemHolder.setPlayer(youTubeAccountFeedFragment.shortsPlayer);
                                        youTubeAccountFeedFragment.shortsPlayer.setPlayWhenReady(true);
                                        return;
                                    }
                                    // The previous holder is detached before the player moves, so
                                    // two views never show the same player.
                                    if (youTubeAccountFeedFragment.activeShortHolder != null) {
                                        youTubeAccountFeedFragment.activeShortHolder.setPlayer(null);
                                    }
                                    // The player and resolver are built once, on the first short,
                                    // and reused afterwards. Repeat mode 1 is REPEAT_MODE_ONE, so
                                    // each short loops. The second argument to setAudioAttributes
                                    // lets the player manage audio focus.
                                    if (youTubeAccountFeedFragment.shortsPlayer == null) {
                                        ExoPlayer exoPlayer = new ExoPlayer.Builder(youTubeAccountFeedFragment.requireContext()).build();
                                        youTubeAccountFeedFragment.shortsPlayer = exoPlayer;
                                        exoPlayer.setAudioAttributes(AudioAttributes.DEFAULT, true);
                                        youTubeAccountFeedFragment.shortsPlayer.setRepeatMode(1);
                                        youTubeAccountFeedFragment.shortsPlayer.addListener(new YouTubeAccountFeedFragment$5(youTubeAccountFeedFragment));
                                        youTubeAccountFeedFragment.shortsPlaybackResolver = new VideoPlaybackResolver(youTubeAccountFeedFragment.requireContext(), new PlayerDataSource(youTubeAccountFeedFragment.requireContext(), null), new Path$Companion(16));
                                    }
                                    youTubeAccountFeedFragment.activeShortHolder = shortsInfoItemHolder;
                                    youTubeAccountFeedFragment.activeShortUrl = infoItem.getUrl();
                                    shortsInfoItemHolder.setPlayer(youTubeAccountFeedFragment.shortsPlayer);
                                    // The old stream is stopped before the new lookup, so the
                                    // previous short does not keep playing under the new holder.
                                    youTubeAccountFeedFragment.shortsPlayer.setPlayWhenReady(false);
                                    youTubeAccountFeedFragment.shortsPlayer.stop();
                                    // Cancels any lookup still pending for the previous short.
                                    compositeDisposable.clear();
                                    // The incremented shortsPlaybackRequest goes to both
                                    // callbacks, which lets them tell this lookup from later ones.
                                    int requestId = youTubeAccountFeedFragment.shortsPlaybackRequest + 1;
                                    youTubeAccountFeedFragment.shortsPlaybackRequest = requestId;
                                    // The stream info is fetched on the IO scheduler and delivered
                                    // on the main thread.
                                    Single single = ExtractorHelper.getStreamInfo(infoItem.getServiceId(), infoItem.getUrl(), false).subscribeOn(Schedulers.IO);
                                    Scheduler mainThreadScheduler = AndroidSchedulers.mainThread();
                                    SparseItemUtil$$ExternalSyntheticLambda3 onSuccess = new SparseItemUtil$$ExternalSyntheticLambda3(youTubeAccountFeedFragment, requestId, infoItem, 3);
                                    SideSheetBehavior$$ExternalSyntheticLambda1 onError = new SideSheetBehavior$$ExternalSyntheticLambda1(youTubeAccountFeedFragment, requestId, 2);
                                    ConsumerSingleObserver consumerSingleObserver = new ConsumerSingleObserver(onSuccess, onError);
                                    // A NullPointerException from subscribe is rethrown unchanged.
                                    // Any other throwable is wrapped with the message
                                    // "subscribeActual failed".
                                    try {
                                        single.subscribe(new SingleObserveOn$ObserveOnSingleObserver(consumerSingleObserver, mainThreadScheduler));
                                    } catch (NullPointerException e) {
                                        throw e;
                                    } catch (Throwable e) {
                                        throw RecordTag.m(e, "subscribeActual failed", e);
                                    }
                                    // Keeping the observer in shortsPlaybackDisposables means the
                                    // next clear() cancels it.
                                    compositeDisposable.add(consumerSingleObserver);
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                YouTubeAccountFeedFragment.$r8$lambda$lvvdNMZtA1FpTejWUr8mBYASWvI(youTubeAccountFeedFragment);
                return;
        }
    }
}
