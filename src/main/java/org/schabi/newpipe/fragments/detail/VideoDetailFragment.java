/*
 * Drives one video screen through the fragment lifecycle. onCreate reads the arguments and builds
 * the Cast controller, and onViewCreated binds the views, creates the player and resolver and
 * starts the stream-info load, whose result or error arrives on the main thread. handleResult sets
 * currentInfo, which the controller reads through its supplier, so it sees null until the info
 * arrives. onResume and onPause add and remove the Cast session listener, and the controller
 * reports back through onCastState. onDestroyView disposes the load and releases the player and
 * fallback, so nothing touches the views after they are gone.
 */
package org.schabi.newpipe.fragments.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.schabi.newpipe.R;
import org.schabi.newpipe.account.google.AuthenticatedYouTubePlaybackFallback;
import org.schabi.newpipe.biz.AppBiz;
import org.schabi.newpipe.cast.CyanTubeCastController;
import org.schabi.newpipe.cast.CyanTubeExpandedControlsActivity;
import org.schabi.newpipe.extractor.stream.StreamInfo;
import org.schabi.newpipe.interf.PlayStateInterface;
import org.schabi.newpipe.player.helper.PlayerDataSource;
import org.schabi.newpipe.player.resolver.VideoPlaybackResolver;
import org.schabi.newpipe.util.ExtractorHelper;
import org.schabi.newpipe.util.image.CoilHelper;

/**
 * The video screen: loads the stream info of one URL, shows its title, uploader and thumbnail and
 * plays the highest-resolution progressive stream. Without a playable stream the signed-in
 * WebView fallback shows the video's watch page. While shown it listens for Cast sessions: a
 * session casts the current stream, and the screen then offers seek by 10 s and play/pause on the
 * receiver, with local playback paused.
 */
public class VideoDetailFragment extends Fragment implements Player.Listener {
    private static final String TAG = "VideoDetailFragment";
    private static final String KEY_SERVICE_ID = "service_id";
    private static final String KEY_URL = "url";
    private static final String KEY_TITLE = "title";
    /**
     * Each rewind or forward tap moves the receiver by this many milliseconds, which is 10 s
     * either way.
     */
    private static final long CAST_SEEK_STEP_MS = 10_000L;

    /**
     * These fields are copied from the arguments in onCreate, and title is shown until the loaded
     * info replaces it.
     */
    public int serviceId;
    public String url;
    public String title;
    /** The loaded stream info, null until it arrives. */
    @Nullable
    public StreamInfo currentInfo;

    /**
     * The player is created in onViewCreated and released in onDestroyView, so it exists only
     * while the view does.
     */
    public ExoPlayer player;
    public VideoPlaybackResolver resolver;
    public CyanTubeCastController castController;
    public AuthenticatedYouTubePlaybackFallback fallback;
    /**
     * This is the stream-info subscription, and it is disposed in onDestroyView so a late result
     * never reaches destroyed views.
     */
    private Disposable currentWorker;

    public PlayerView playerView;
    public ImageView thumbnailView;
    public TextView titleView;
    public TextView uploaderView;
    public TextView errorView;
    public TextView castStatusView;
    public Button castPlayPauseButton;
    /**
     * These views are shown together only while a Cast session is connected. The array is set to
     * null in onDestroyView, and onCastState uses that to ignore late updates.
     */
    private View[] castControls;

    /**
     * The values travel in the arguments Bundle, so a fragment the system recreates gets the same
     * video.
     */
    public static VideoDetailFragment getInstance(final int serviceId, final String url,
                                                  final String title) {
        final VideoDetailFragment fragment = new VideoDetailFragment();
        final Bundle args = new Bundle();
        args.putInt(KEY_SERVICE_ID, serviceId);
        args.putString(KEY_URL, url);
        args.putString(KEY_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = requireArguments();
        serviceId = args.getInt(KEY_SERVICE_ID);
        url = args.getString(KEY_URL);
        title = args.getString(KEY_TITLE);
        // The supplier reads currentInfo each time it is invoked, so it yields the latest loaded
        // info, or null before any arrives.
        castController = new CyanTubeCastController(requireContext(), () -> currentInfo,
                this::onCastState);
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        playerView = view.findViewById(R.id.detailPlayerView);
        thumbnailView = view.findViewById(R.id.detailThumbnailView);
        titleView = view.findViewById(R.id.detailVideoTitle);
        uploaderView = view.findViewById(R.id.detailUploader);
        errorView = view.findViewById(R.id.detailError);
        castStatusView = view.findViewById(R.id.detailCastStatus);
        castPlayPauseButton = view.findViewById(R.id.detailCastPlayPause);
        final Button rewind = view.findViewById(R.id.detailCastRewind);
        final Button forward = view.findViewById(R.id.detailCastForward);
        // The status text belongs to this set, so onCastState shows and hides it with the buttons.
        castControls = new View[]{rewind, castPlayPauseButton, forward, castStatusView};
        fallback = new AuthenticatedYouTubePlaybackFallback(
                view.findViewById(R.id.detailFallbackContainer),
                view.findViewById(R.id.detailFallbackWebView));

        titleView.setText(title);
        // A negative step rewinds, here by -10 000 ms.
        rewind.setOnClickListener(v -> castController.seekBy(-CAST_SEEK_STEP_MS));
        forward.setOnClickListener(v -> castController.seekBy(CAST_SEEK_STEP_MS));
        castPlayPauseButton.setOnClickListener(v -> castController.togglePlayback());
        castStatusView.setOnClickListener(v -> startActivity(
                new Intent(requireContext(), CyanTubeExpandedControlsActivity.class)));
        final MediaRouteButton castButton = view.findViewById(R.id.detailCastButton);
        view.findViewById(R.id.detailNext).setOnClickListener(v -> playNext());
        // The route picker offers only Cast devices that can run the default media receiver.
        castButton.setRouteSelector(new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast(
                        CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID))
                .build());

        player = new ExoPlayer.Builder(requireContext()).build();
        player.addListener(this);
        playerView.setPlayer(player);
        resolver = new VideoPlaybackResolver(requireContext(),
                new PlayerDataSource(requireContext(), null), sortedVideos -> 0);

        // The info is fetched on the io scheduler and delivered on the main thread, because both
        // handlers touch views.
        currentWorker = ExtractorHelper.getStreamInfo(serviceId, url, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleResult, this::handleError);
    }

    /** Shows the info and plays its stream, or shows the fallback when it has none to play. */
    public void handleResult(final StreamInfo info) {
        currentInfo = info;
        titleView.setText(info.getName());
        uploaderView.setText(info.getUploaderName());
        CoilHelper.INSTANCE.loadDetailsThumbnail(thumbnailView, info.getThumbnails());
        final MediaSource source = resolver.resolve(info);
        // With a null source the player is never prepared, and the fallback takes its place.
        if (source == null) {
            showFallback(null);
            return;
        }
        player.setMediaSource(source);
        player.prepare();
        // If a Cast client is already attached, the player is prepared but stays paused, so the
        // video does not play locally and on the receiver at once.
        player.setPlayWhenReady(castController.remoteClient == null);
    }

    public void handleError(final Throwable error) {
        Log.w(TAG, "Stream info of " + url + " failed", error);
        showFallback(error);
    }

    /** The watch page in the WebView, or the error text when the URL has no video id. */
    private void showFallback(@Nullable final Throwable error) {
        thumbnailView.setVisibility(View.GONE);
        // The error text appears only when fallback.show returns false. Without a throwable, which
        // is the case when there is no playable source, the URL itself fills the message.
        if (!fallback.show(serviceId, url)) {
            errorView.setText(getString(R.string.detail_load_error,
                    error == null ? url : error.getMessage()));
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /** The end of the video goes to the queue the host registered with AppBiz, if any. */
    @Override
    public void onPlaybackStateChanged(final int playbackState) {
        if (playbackState == Player.STATE_READY) {
            // The thumbnail covers the player while it loads, and it is hidden once the first
            // frame can play.
            thumbnailView.setVisibility(View.GONE);
        } else if (playbackState == Player.STATE_ENDED) {
            final PlayStateInterface playState = AppBiz.getInstance().getPlayStateInterface();
            if (playState != null) {
                playState.playEnd();
            }
        }
    }

    /** The next video of the queue the host registered with AppBiz, if any. */
    public void playNext() {
        final PlayStateInterface playState = AppBiz.getInstance().getPlayStateInterface();
        if (playState != null) {
            playState.playNext();
        }
    }

    /** Updates the cast controls from the receiver's state; local playback pauses while casting. */
    public void onCastState(final long positionMs, final long durationMs, final boolean connected,
                            final boolean playing) {
        // After onDestroyView the controls are gone, so a state update that arrives then is
        // dropped.
        if (castControls == null) {
            return;
        }
        for (final View control : castControls) {
            control.setVisibility(connected ? View.VISIBLE : View.GONE);
        }
        // Disconnecting only hides the controls and does not resume local playback.
        if (!connected) {
            return;
        }
        // Pausing on every connected update keeps the local player silent even if it was started
        // again.
        player.pause();
        castStatusView.setText(getString(R.string.detail_casting,
                DateUtils.formatElapsedTime(positionMs / 1000),
                DateUtils.formatElapsedTime(durationMs / 1000)));
        castPlayPauseButton.setText(playing ? R.string.detail_cast_pause : R.string.detail_cast_play);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Play services may be missing (CastContext can't be had): the screen then plays without
        // Cast.
        try {
            castController.castContext = CastContext.getSharedInstance(requireContext());
        } catch (final RuntimeException e) {
            Log.w(TAG, "Cast is not available", e);
            return;
        }
        final SessionManager sessionManager = castController.castContext.getSessionManager();
        sessionManager.addSessionManagerListener(castController.sessionListener, CastSession.class);
        // The flag records that the listener was added, so onPause removes it only in that case.
        castController.listening = true;
        final CastSession session = sessionManager.getCurrentCastSession();
        // A session that was already connected before this screen resumed is attached at once,
        // because the listener reports only later changes.
        if (session != null && session.isConnected()) {
            castController.attachRemoteClient(session.getRemoteMediaClient());
        }
    }

    @Override
    public void onPause() {
        // When onResume returned early, nothing was registered and listening stays false, so this
        // block is skipped.
        if (castController.listening) {
            castController.castContext.getSessionManager()
                    .removeSessionManagerListener(castController.sessionListener, CastSession.class);
            castController.listening = false;
            castController.detachRemoteClient();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (currentWorker != null) {
            // Disposing the load keeps handleResult and handleError from running on views that are
            // about to be released.
            currentWorker.dispose();
        }
        castControls = null;
        fallback.close();
        // The view is unbound before the player is released, so it never holds a released player.
        playerView.setPlayer(null);
        player.release();
        super.onDestroyView();
    }
}
