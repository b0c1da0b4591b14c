/*
 * Builds the Cast framework configuration, which the framework reads through getCastOptions. It
 * sets the receiver application id, media notification controls with 10-second skip steps, the
 * expanded controller activity, an enabled media session, resumption of saved sessions and the
 * reconnection service. No session providers beyond the default are offered.
 */
package org.schabi.newpipe.cast;

import android.content.Context;

import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import java.util.ArrayList;
import java.util.List;

public final class CyanTubeCastOptionsProvider implements OptionsProvider {
    @Override
    public CastOptions getCastOptions(final Context context) {
        // Skip buttons in the notification move playback by 10000 ms.
        final NotificationOptions notificationOptions = new NotificationOptions.Builder()
                .setSkipStepMs(10000L)
                .build();
        final CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .setMediaIntentReceiverClassName(
                        "com.google.android.gms.cast.framework.media.MediaIntentReceiver")
                .setExpandedControllerActivityClassName(
                        CyanTubeExpandedControlsActivity.class.getName())
                .setNotificationOptions(notificationOptions)
                .setMediaSessionEnabled(true)
                .build();
        // No custom message namespaces or extra options are registered; both stay empty.
        final List<String> supportedNamespaces = new ArrayList<>();
        final LaunchOptions launchOptions = new LaunchOptions();
        return new CastOptions.Builder()
                .setReceiverApplicationId("CC1AD845")
                .setSupportedNamespaces(supportedNamespaces)
                .setLaunchOptions(launchOptions)
                .setResumeSavedSession(true)
                .setCastMediaOptions(mediaOptions)
                .setEnableReconnectionService(true)
                .setVolumeDeltaBeforeIceCreamSandwich(0.05f)
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(final Context context) {
        // Returning null adds no session providers to the default Cast one.
        return null;
    }
}
