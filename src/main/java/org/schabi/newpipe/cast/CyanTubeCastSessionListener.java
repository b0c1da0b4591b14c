/*
 * Ties the cast session lifecycle to the controller. A fresh start and a resume both call the same
 * static castCurrentStream with the new session, so a reconnect sends the current stream again.
 * Ending detaches the client whatever the error code. The other callbacks do nothing, so a
 * suspension keeps the client attached.
 */
package org.schabi.newpipe.cast;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;

/**
 * Casts the controller's current stream when a session starts or resumes, and detaches the
 * controller's client when the session ends.
 */
public final class CyanTubeCastSessionListener implements SessionManagerListener<CastSession> {
    /**
     * One listener per controller, fixed at construction.
     */
    private final CyanTubeCastController controller;

    public CyanTubeCastSessionListener(final CyanTubeCastController controller) {
        this.controller = controller;
    }

    @Override
    public void onSessionStarted(final CastSession session, final String sessionId) {
        CyanTubeCastController.castCurrentStream(controller, session);
    }

    @Override
    public void onSessionResumed(final CastSession session, final boolean wasSuspended) {
        CyanTubeCastController.castCurrentStream(controller, session);
    }

    @Override
    public void onSessionEnded(final CastSession session, final int error) {
        controller.detachRemoteClient();
    }

    /**
     * The starting, failed, ending, resuming and suspended callbacks below exist only because
     * SessionManagerListener declares them.
     */
    @Override
    public void onSessionStarting(final CastSession session) {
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
    public void onSessionResumeFailed(final CastSession session, final int error) {
    }

    @Override
    public void onSessionSuspended(final CastSession session, final int reason) {
    }
}
