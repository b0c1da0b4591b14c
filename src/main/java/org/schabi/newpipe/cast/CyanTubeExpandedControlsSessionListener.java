/*
 * Watches the cast session for the expanded controls activity and finishes it once the session has
 * ended. The start, resume, suspend and failure callbacks are empty, so the screen stays open
 * through a suspension or a failed resume.
 */
package org.schabi.newpipe.cast;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;

/** Closes the expanded controls when the cast session ends. */
public final class CyanTubeExpandedControlsSessionListener implements SessionManagerListener<CastSession> {
    /**
     * The activity to finish, held for as long as the listener exists.
     */
    private final CyanTubeExpandedControlsActivity activity;

    public CyanTubeExpandedControlsSessionListener(final CyanTubeExpandedControlsActivity activity) {
        this.activity = activity;
    }

    /**
     * finish runs whatever the error code is, so an abnormal end closes the controls the same way
     * as a normal one.
     */
    @Override
    public void onSessionEnded(final CastSession session, final int error) {
        activity.finish();
    }

    /**
     * The empty callbacks below exist only because SessionManagerListener declares them.
     */
    @Override
    public void onSessionStarting(final CastSession session) {
    }

    @Override
    public void onSessionStarted(final CastSession session, final String sessionId) {
    }

    @Override
    public void onSessionStartFailed(final CastSession session, final int error) {
    }

    @Override
    public void onSessionEnding(final CastSession session) {
    }

    @Override
    public void onSessionResuming(final CastSession session, final String sessionId) {
    }

    @Override
    public void onSessionResumed(final CastSession session, final boolean wasSuspended) {
    }

    @Override
    public void onSessionResumeFailed(final CastSession session, final int error) {
    }

    @Override
    public void onSessionSuspended(final CastSession session, final int reason) {
    }
}
