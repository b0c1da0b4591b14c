/*
 * Runs one of two tasks. Action 0 finds the short at the centre of the feed list, moves the single
 * shared ExoPlayer onto its holder and starts a stream lookup; any other action calls
 * syncSessionState. The player, its resolver, the active holder and URL, the request counter and
 * the disposables all live on the fragment, so consecutive runs share them. A run that lands on
 * the short already playing only re-attaches the player. Any other short stops the player, cancels
 * the old lookup and starts a new one whose callbacks carry a fresh request number.
 */
package org.schabi.newpipe.account.google;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioAttributes;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.info_list.holder.ShortsInfoItemHolder;
import org.schabi.newpipe.player.helper.PlayerDataSource;
import org.schabi.newpipe.player.resolver.VideoPlaybackResolver;
import org.schabi.newpipe.util.ExtractorHelper;

/**
 * Work the feed fragment posts when it resumes, and after the Shorts list settles. Action 0 hands
 * the shorts player to whichever short is centred in the feed list and starts loading that short's
 * stream. Any other action brings the fragment in line with the account session (syncSessionState).
 */
public final class FeedResumeTask implements Runnable {
    public final int action;
    public final YouTubeAccountFeedFragment fragment;

    public FeedResumeTask(YouTubeAccountFeedFragment youTubeAccountFeedFragment, int action) {
        this.action = action;
        this.fragment = youTubeAccountFeedFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        YouTubeAccountFeedFragment youTubeAccountFeedFragment = this.fragment;
        switch (this.action) {
            case 0:
                // Nothing happens if shorts playback is off, the view is gone (binding is null) or
                // the list is not linear. The centre lookup below needs a LinearLayoutManager.
                if (youTubeAccountFeedFragment.isShortsPlaybackAllowed() && youTubeAccountFeedFragment.binding != null && (youTubeAccountFeedFragment.binding.accountFeedList.getLayoutManager() instanceof LinearLayoutManager)) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) youTubeAccountFeedFragment.binding.accountFeedList.getLayoutManager();
                    // The same container is cleared and then refilled below, so at most one lookup
                    // started by this task is pending at a time.
                    CompositeDisposable compositeDisposable = youTubeAccountFeedFragment.shortsPlaybackDisposables;
                    // A missing snap helper also ends the run, since the centred view is found
                    // through it.
                    if (youTubeAccountFeedFragment.isShortsPlaybackAllowed() && youTubeAccountFeedFragment.binding != null && youTubeAccountFeedFragment.shortsSnapHelper != null) {
                        PagerSnapHelper snapHelper = youTubeAccountFeedFragment.shortsSnapHelper;
                        // The short centred along the scroll axis is the one in focus
                        View snapView;
                        if (linearLayoutManager.canScrollVertically()) {
                            snapView = snapHelper.findSnapView(linearLayoutManager);
                        } else if (linearLayoutManager.canScrollHorizontally()) {
                            snapView = snapHelper.findSnapView(linearLayoutManager);
                        } else {
                            // A layout that scrolls in neither direction has no centre to snap to,
                            // so no short is played.
                            snapView = null;
                        }
                        // An empty list yields no snap view, so nothing starts playing.
                        if (snapView != null) {
                            RecyclerView.ViewHolder childViewHolder = youTubeAccountFeedFragment.binding.accountFeedList.getChildViewHolder(snapView);
                            // Only a shorts holder with a bound item can host the player. Any
                            // other centred row leaves playback as it is.
                            if (childViewHolder instanceof ShortsInfoItemHolder) {
                                ShortsInfoItemHolder shortsInfoItemHolder = (ShortsInfoItemHolder) childViewHolder;
                                InfoItem infoItem = shortsInfoItemHolder.boundItem;
                                // A holder that has not been bound yet has no item and cannot be
                                // played.
                                if (infoItem != null) {
                                    // The centred short is already the active one and the player
                                    // is not idle. Re-attaching the player
                                    // to this holder resumes playback without a new lookup.
                                    if (infoItem.getUrl().equals(youTubeAccountFeedFragment.activeShortUrl) && youTubeAccountFeedFragment.shortsPlayer != null && youTubeAccountFeedFragment.shortsPlayer.getPlaybackState() != Player.STATE_IDLE) {
                                        youTubeAccountFeedFragment.activeShortHolder = shortsInfoItemHolder;
                                        shortsInfoItemHolder.setPlayer(youTubeAccountFeedFragment.shortsPlayer);
                                        // No stop or prepare happens on this path, so playback
                                        // carries on from where it was.
                                        youTubeAccountFeedFragment.shortsPlayer.setPlayWhenReady(true);
                                        return;
                                    }
                                    // The previous holder is detached before the player moves, so
                                    // two views never show the same player.
                                    if (youTubeAccountFeedFragment.activeShortHolder != null) {
                                        youTubeAccountFeedFragment.activeShortHolder.setPlayer(null);
                                    }
                                    // The player and resolver are built once, on the first short,
                                    // and reused afterwards. Repeat mode REPEAT_MODE_ONE makes
                                    // each short loop. The second argument to setAudioAttributes
                                    // lets the player manage audio focus.
                                    if (youTubeAccountFeedFragment.shortsPlayer == null) {
                                        // requireContext throws if the fragment is detached, so
                                        // the first player is built only while the fragment is
                                        // attached.
                                        ExoPlayer exoPlayer = new ExoPlayer.Builder(youTubeAccountFeedFragment.requireContext()).build();
                                        youTubeAccountFeedFragment.shortsPlayer = exoPlayer;
                                        exoPlayer.setAudioAttributes(AudioAttributes.DEFAULT, true);
                                        youTubeAccountFeedFragment.shortsPlayer.setRepeatMode(Player.REPEAT_MODE_ONE);
                                        // The listener is added once, together with the player, so
                                        // it is never registered twice.
                                        youTubeAccountFeedFragment.shortsPlayer.addListener(new YouTubeAccountFeedFragmentPlayerListener(youTubeAccountFeedFragment));
                                        // The resolver gets a data source whose second argument is
                                        // null and a selector lambda that returns 0 for every list
                                        // it is given.
                                        youTubeAccountFeedFragment.shortsPlaybackResolver = new VideoPlaybackResolver(youTubeAccountFeedFragment.requireContext(), new PlayerDataSource(youTubeAccountFeedFragment.requireContext(), null), sortedVideos -> 0);
                                    }
                                    youTubeAccountFeedFragment.activeShortHolder = shortsInfoItemHolder;
                                    // The holder and URL are recorded before the stream arrives;
                                    // because stop() leaves the player idle, a run on this same
                                    // short before playback starts still makes a fresh lookup.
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
                                    // Keeping the observer in shortsPlaybackDisposables means the
                                    // next clear() cancels it.
                                    compositeDisposable.add(ExtractorHelper.getStreamInfo(infoItem.getServiceId(), infoItem.getUrl(), false)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new YouTubeAccountFeedFragmentShortLoaded(youTubeAccountFeedFragment, requestId, infoItem),
                                                    new YouTubeAccountFeedFragmentShortFailed(youTubeAccountFeedFragment, requestId)));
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
                // Any action other than 0 only syncs the session state and leaves the playback
                // state untouched.
                youTubeAccountFeedFragment.syncSessionState();
                return;
        }
    }
}
