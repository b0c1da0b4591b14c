/*
 * Bridges the cast client's progress callbacks to the controller's playback listener, passing the
 * position and duration in milliseconds unchanged.
 */
package org.schabi.newpipe.cast;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/** Reports each progress update of the controller's client to its playback listener. */
public final class CyanTubeCastProgressListener implements RemoteMediaClient.ProgressListener {
    public final CyanTubeCastController controller;

    public CyanTubeCastProgressListener(final CyanTubeCastController controller) {
        this.controller = controller;
    }

    /**
     * The playing flag is read from the controller's client at each update. If that client has
     * since been detached, the flag is false, though connected is still reported as true.
     */
    @Override
    public void onProgressUpdated(final long progressMs, final long durationMs) {
        // playbackListener is called without a null check, so it has to be set on the controller
        // before this listener is added to a client.
        controller.playbackListener.onCastState(
                progressMs,
                durationMs,
                true,
                controller.remoteClient != null && controller.remoteClient.isPlaying());
    }
}
