/*
 * Plays the current stream on a Cast receiver and reports the receiver's state back to the app.
 * castCurrentStream asks the supplier for the StreamInfo at call time, picks one source, attaches
 * the session's RemoteMediaClient and sends a load request. Attaching registers a status callback
 * and a progress listener, and both lead to publishRemoteState, which passes position, duration
 * and playing state to the PlaybackListener. Only one client is held at a time: attaching a
 * different one detaches the previous one first. Seeking and source choice are delegated to native
 * functions from a library loaded during class initialisation.
 */
package org.schabi.newpipe.cast;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.schabi.newpipe.R;
import org.schabi.newpipe.extractor.Image;
import org.schabi.newpipe.extractor.MediaFormat;
import org.schabi.newpipe.extractor.stream.DeliveryMethod;
import org.schabi.newpipe.extractor.stream.Stream;
import org.schabi.newpipe.extractor.stream.StreamInfo;
import org.schabi.newpipe.extractor.stream.VideoStream;
import org.schabi.newpipe.util.ListHelper;

public final class CyanTubeCastController {
    public final Context context;

    public final Supplier<StreamInfo> infoSupplier;

    public final PlaybackListener playbackListener;

    public final SessionManagerListener<CastSession> sessionListener = new CyanTubeCastSessionListener(this);

    public final RemoteMediaClient.Callback mediaCallback = new RemoteMediaClient.Callback() {
        @Override
        public void onStatusUpdated() {
            publishRemoteState();
        }
    };

    public final RemoteMediaClient.ProgressListener progressListener = new CyanTubeCastProgressListener(this);

    public CastContext castContext;

    public RemoteMediaClient remoteClient;

    public boolean listening;

    static {
        // The two native methods at the end are bound from this library; loading it in a static
        // initializer runs it once, before any method of the class can be called, and a missing
        // library makes class initialisation fail.
        System.loadLibrary("cyantube_android_bridge");
    }

    /** Told the receiver's position, duration, connection and playing state. */
    public interface PlaybackListener {
        void onCastState(long positionMs, long durationMs, boolean connected, boolean playing);
    }

    public CyanTubeCastController(final Context context, final Supplier<StreamInfo> infoSupplier, final PlaybackListener playbackListener) {
        // The application context is kept instead of the caller's, so the controller does not hold
        // on to an Activity; toasts are shown with it.
        this.context = context.getApplicationContext();
        this.infoSupplier = infoSupplier;
        this.playbackListener = playbackListener;
    }

    /**
     * Loads the best available source of the current stream on the receiver of the given session
     * and reports the outcome with a toast.
     */
    public static void castCurrentStream(final CyanTubeCastController controller,
            final CastSession session) {
        final Context context = controller.context;
        final StreamInfo currentInfo = controller.infoSupplier.get();
        // Holds the chosen source as (url, mime type)
        CastSource source = null;
        if (currentInfo != null) {
            // A candidate must have a direct URL, carry audio as well as video, use progressive
            // HTTP delivery and be MP4.
            final List<VideoStream> candidates = new ArrayList<>();
            for (final VideoStream stream : currentInfo.getVideoStreams()) {
                if (stream.isUrl() && !stream.isVideoOnly
                        && stream.getDeliveryMethod() == DeliveryMethod.PROGRESSIVE_HTTP
                        && stream.getFormat() == MediaFormat.MPEG_4) {
                    candidates.add(stream);
                }
            }
            final String dashMpdUrl = currentInfo.getDashMpdUrl();
            final String hlsUrl = currentInfo.getHlsUrl();
            // One value per candidate is passed, in list order, so a non-negative result indexes
            // candidates directly; with two candidates, a result of 1 selects the second.
            final int[] candidateValues = candidates.stream()
                    .mapToInt(ListHelper::resolutionValue).toArray();
            // -2 selects HLS, -3 selects DASH, anything else indexes the progressive candidates
            final int sourceIndex = selectCastSource(!dashMpdUrl.isBlank(), !hlsUrl.isBlank(),
                    candidateValues);
            if (sourceIndex == -2) {
                source = new CastSource(hlsUrl, "application/x-mpegURL");
            } else if (sourceIndex == -3) {
                source = new CastSource(dashMpdUrl, "application/dash+xml");
            } else if (sourceIndex >= 0 && sourceIndex < candidates.size()) {
                final Stream stream = candidates.get(sourceIndex);
                final String mimeType = stream.getFormat() == null
                        ? "video/mp4" : stream.getFormat().mimeType;
                source = new CastSource(stream.getUrl(), mimeType);
            }
        }
        final RemoteMediaClient sessionClient = session.getRemoteMediaClient();
        // If the info, the source or the session's client is missing, no client is attached and
        // only the unavailable toast is shown.
        if (currentInfo != null && source != null && sessionClient != null) {
            // Attaching before the load registers the callbacks in time to report the newly loaded
            // media.
            controller.attachRemoteClient(sessionClient);
            final MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
            metadata.putString(MediaMetadata.KEY_TITLE, currentInfo.getName());
            metadata.putString(MediaMetadata.KEY_SUBTITLE,
                    currentInfo.getUploaderName());
            if (!currentInfo.getThumbnails().isEmpty()) {
                // The last thumbnail in the list is used; the 0, 0 arguments leave its size
                // unspecified.
                final Image thumbnail = currentInfo.getThumbnails()
                        .get(currentInfo.getThumbnails().size() - 1);
                metadata.addImage(new WebImage(Uri.parse(thumbnail.getUrl()), 0, 0));
            }
            // StreamInfo duration is in seconds and negative values clamp to zero: 245 gives
            // 245000 ms, -1 gives 0.
            final long durationMs = Math.max(0L, currentInfo.getDuration()) * 1000L;
            final MediaInfo mediaInfo = new MediaInfo.Builder(source.url)
                    .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                    .setContentType(source.mimeType)
                    .setMetadata(metadata)
                    .setStreamDuration(durationMs)
                    .build();
            final MediaLoadRequestData loadRequest = new MediaLoadRequestData.Builder()
                    .setMediaInfo(mediaInfo)
                    .setAutoplay(Boolean.TRUE)
                    .setPlaybackRate(1.0)
                    .build();
            // The toast below is shown whether or not the client is connected. It reports that a
            // request was attempted, not that the receiver is playing.
            sessionClient.load(loadRequest);
            Toast.makeText(context, R.string.stream_to_tv_started, Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(context, R.string.stream_to_tv_unavailable, Toast.LENGTH_SHORT).show();
    }

    /**
     * Passing the client that is already held, including null when none is held, only republishes
     * state and never registers the callbacks twice. Any other value releases the previous client
     * first, so passing null acts as a detach.
     */
    public void attachRemoteClient(RemoteMediaClient remoteClient) {
        if (remoteClient == this.remoteClient) {
            publishRemoteState();
            return;
        }

        detachRemoteClient();
        this.remoteClient = remoteClient;
        if (remoteClient != null) {
            remoteClient.registerCallback(mediaCallback);
            // The progress listener is asked for updates every 1000 ms.
            remoteClient.addProgressListener(progressListener, 1000L);
            publishRemoteState();
        }
    }

    /**
     * The field is cleared before unregistering, so publishRemoteState finds no client from then
     * on. The zeroed, disconnected state is reported even when nothing was attached.
     */
    public void detachRemoteClient() {
        final RemoteMediaClient previousClient = remoteClient;
        remoteClient = null;
        if (previousClient != null) {
            previousClient.unregisterCallback(mediaCallback);
            previousClient.removeProgressListener(progressListener);
        }
        playbackListener.onCastState(0L, 0L, false, false);
    }

    public void publishRemoteState() {
        // The field is read into a local once, so all reported values come from the same client
        // even if another is attached meanwhile.
        final RemoteMediaClient currentClient = remoteClient;
        if (currentClient != null) {
            playbackListener.onCastState(
                    currentClient.getApproximateStreamPosition(),
                    currentClient.getStreamDuration(),
                    true,
                    currentClient.isPlaying());
        }
    }

    public void seekBy(final long deltaMs) {
        final RemoteMediaClient currentClient = remoteClient;
        if (currentClient == null) {
            return;
        }
        // The target comes from the native function, given the approximate current position, the
        // delta and the stream duration.
        final long position = calculateCastSeekTarget(
                currentClient.getApproximateStreamPosition(),
                deltaMs,
                currentClient.getStreamDuration());
        currentClient.seek(position);
    }

    public void seekTo(final long positionMs) {
        final RemoteMediaClient currentClient = remoteClient;
        if (currentClient == null) {
            return;
        }
        // Passing 0 as the current position makes the requested position act as the delta, reusing
        // the same native calculation.
        currentClient.seek(calculateCastSeekTarget(0L, positionMs, currentClient.getStreamDuration()));
    }

    public void togglePlayback() {
        final RemoteMediaClient currentClient = remoteClient;
        if (currentClient == null) {
            return;
        }
        // The choice depends on the client's playing state at the moment of the call.
        if (currentClient.isPlaying()) {
            currentClient.pause();
        } else {
            currentClient.play();
        }
    }

    private static native long calculateCastSeekTarget(long currentMs, long deltaMs, long streamDurationMs);

    private static native int selectCastSource(boolean dashAvailable, boolean hlsAvailable, int[] sourceOrder);
}
