/*
 * Maps three RemoteMediaClient.Listener callbacks onto two refresh methods of the expanded
 * controls activity, with status and ad-break events sharing updateAdBreakState.
 */
package org.schabi.newpipe.cast;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/**
 * Runs after the UIMediaController's own updates: new metadata refreshes the action bar titles,
 * a status or ad-break change refreshes the ad overlay.
 */
public final class CyanTubeExpandedControlsMediaListener implements RemoteMediaClient.Listener {
    private final CyanTubeExpandedControlsActivity activity;

    public CyanTubeExpandedControlsMediaListener(final CyanTubeExpandedControlsActivity activity) {
        this.activity = activity;
    }

    /**
     * Every status update, not only an ad change, checks the ad overlay again.
     */
    @Override
    public void onStatusUpdated() {
        activity.updateAdBreakState();
    }

    @Override
    public void onMetadataUpdated() {
        activity.updateMetadata();
    }

    @Override
    public void onAdBreakStatusUpdated() {
        activity.updateAdBreakState();
    }

    /**
     * Queue, preload and request-sending events change nothing on this screen.
     */
    @Override
    public void onQueueStatusUpdated() {
    }

    @Override
    public void onPreloadStatusUpdated() {
    }

    @Override
    public void onSendingRemoteMediaRequest() {
    }
}
