package org.schabi.newpipe.cast;

import android.content.Context;

import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.google.android.gms.internal.cast.zzba;
import com.google.android.gms.internal.cast.zzhe;

import java.util.ArrayList;
import java.util.List;

import kotlin.random.RandomKt;

/**
 * Builds the Cast framework options: the receiver application id, the media notification, and the
 * activity used for expanded controls.
 */
public final class CyanTubeCastOptionsProvider {
    public CastOptions getCastOptions(final Context context) {
        // Every drawable, dimension and string resource id for the media notification is looked up
        // by its field name. Renaming one of these strings breaks that lookup.
        final NotificationOptions notificationOptions = new NotificationOptions(
                NotificationOptions.zza,
                NotificationOptions.zzb,
                10000L,
                null,
                RandomKt.zza("smallIconDrawableResId"),
                RandomKt.zza("stopLiveStreamDrawableResId"),
                RandomKt.zza("pauseDrawableResId"),
                RandomKt.zza("playDrawableResId"),
                RandomKt.zza("skipNextDrawableResId"),
                RandomKt.zza("skipPrevDrawableResId"),
                RandomKt.zza("forwardDrawableResId"),
                RandomKt.zza("forward10DrawableResId"),
                RandomKt.zza("forward30DrawableResId"),
                RandomKt.zza("rewindDrawableResId"),
                RandomKt.zza("rewind10DrawableResId"),
                RandomKt.zza("rewind30DrawableResId"),
                RandomKt.zza("disconnectDrawableResId"),
                RandomKt.zza("notificationImageSizeDimenResId"),
                RandomKt.zza("castingToDeviceStringResId"),
                RandomKt.zza("stopLiveStreamStringResId"),
                RandomKt.zza("pauseStringResId"),
                RandomKt.zza("playStringResId"),
                RandomKt.zza("skipNextStringResId"),
                RandomKt.zza("skipPrevStringResId"),
                RandomKt.zza("forwardStringResId"),
                RandomKt.zza("forward10StringResId"),
                RandomKt.zza("forward30StringResId"),
                RandomKt.zza("rewindStringResId"),
                RandomKt.zza("rewind10StringResId"),
                RandomKt.zza("rewind30StringResId"),
                RandomKt.zza("disconnectStringResId"),
                null,
                false,
                false
        );
        // Taps on the media notification go to the framework's MediaIntentReceiver. Expanded
        // controls open CyanTubeExpandedControlsActivity, named by class so the two stay in step
        // under renaming.
        final CastMediaOptions mediaOptions = new CastMediaOptions(
                "com.google.android.gms.cast.framework.media.MediaIntentReceiver",
                CyanTubeExpandedControlsActivity.class.getName(),
                null,
                notificationOptions,
                false,
                true
        );
        // No custom message namespaces or extra options are registered; these lists stay empty.
        final List<String> supportedNamespaces = new ArrayList<>();
        final LaunchOptions launchOptions = new LaunchOptions();
        final List<String> extraOptions = new ArrayList<>();
        final CastMediaOptions castMediaOptions =
                (CastMediaOptions) new zzhe(mediaOptions).zza(CastOptions.zzc);
        return new CastOptions(
                "CC1AD845",
                supportedNamespaces,
                false,
                launchOptions,
                true,
                castMediaOptions,
                true,
                0.05000000074505806,
                false,
                false,
                false,
                extraOptions,
                true,
                false,
                CastOptions.zza,
                CastOptions.zzb,
                false,
                false
        );
    }

    /**
     * No session providers are added beyond the framework's own Cast sessions.
     */
    public List<zzba> getAdditionalSessionProviders(final Context context) {
        return null;
    }
}
