package org.schabi.newpipe.cast;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference$1;

import coil3.ComponentRegistry$Builder;

import com.google.android.gms.cast.AdBreakClipInfo;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.R$styleable;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.ImageHints;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.internal.zzt;
import com.google.android.gms.cast.framework.media.uicontroller.UIMediaController;
import com.google.android.gms.cast.framework.media.uicontroller.zzb;
import com.google.android.gms.cast.framework.media.widget.CastSeekBar;
import com.google.android.gms.cast.framework.media.widget.zzg;
import com.google.android.gms.cast.framework.media.widget.zzj;
import com.google.android.gms.cast.framework.media.widget.zzm;
import com.google.android.gms.cast.framework.media.widget.zzo;
import com.google.android.gms.cast.framework.media.zzbe;
import com.google.android.gms.cast.framework.zzat;
import com.google.android.gms.cast.framework.zzav;
import com.google.android.gms.cast.framework.zzw;
import com.google.android.gms.cast.internal.Logger;
import com.google.android.gms.common.internal.zzae;
import com.google.android.gms.internal.cast.zzcu;
import com.google.android.gms.internal.cast.zzcv;
import com.google.android.gms.internal.cast.zzda;
import com.google.android.gms.internal.cast.zzdh;
import com.google.android.gms.internal.cast.zzdm;
import com.google.android.gms.internal.cast.zzdu;
import com.google.android.gms.internal.cast.zzdv;
import com.google.android.gms.internal.cast.zzdx;
import com.google.android.gms.internal.cast.zzpm;
import com.google.android.gms.internal.cast.zzr;
import com.xwray.groupie.Section$1;

import java.util.Timer;

import net.newpipe.app.AppKt;

import okhttp3.internal._UtilJvmKt$$ExternalSyntheticLambda1;

import org.schabi.newpipe.R;

/**
 * Full-screen cast controller. It binds the background art, seek bar, time labels, four
 * configurable buttons and a fixed play/pause toggle to the current cast session. It also shows an
 * ad-break overlay with a skip countdown.
 */
public final class CyanTubeExpandedControlsActivity extends AppCompatActivity {
    public SessionManager sessionManager;
    public final zzg sessionManagerListener = new zzg(this);
    public zzw castSessionListener;
    public TextView statusText;
    public CastSeekBar seekBar;
    public UIMediaController mediaController;
    public ComponentRegistry$Builder imageBuilder;
    public boolean mediaSessionMissing;

    public ImageView blurredBackgroundImageView;
    public ImageView backgroundImageView;

    public View adContainer;
    public ImageView adImageView;
    public View adBackgroundImageView;
    public TextView adLabel;
    public TextView adInProgressLabel;
    public TextView adSkipText;
    public TextView adSkipButton;

    public Timer adTimer;
    public boolean adTimerRunning;

    public String adUrl;

    public int rippleBackgroundResId;
    public int playIconResId;
    public int pauseIconResId;
    public int stopIconResId;
    public int skipPreviousIconResId;
    public int skipNextIconResId;
    public int rewindIconResId;
    public int forwardIconResId;
    public int muteIconResId;
    public int closedCaptionIconResId;

    public int[] buttonIds;
    public final ImageView[] controlButtons = new ImageView[4];

    public int progressTintColor;
    public int adInProgressTextAppearance;
    public int adInProgressTextResId;
    public int adInProgressTextColor;
    public int adLabelTextAppearance;
    public int adLabelTextColor;
    public int adLabelBackgroundColor;
    public int iconStyleResId;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CastContext castContext = CastContext.getSharedInstance(this);

        zzae.checkMainThread();
        sessionManager = castContext.zzg;
        // finish() only schedules the close, so the setup below still runs when there is no cast
        // session.
        if (sessionManager.getCurrentCastSession() == null) {
            finish();
        }
        mediaController = new UIMediaController(this);
        // The controller listener is attached before the layout is inflated and bound.
        zzae.checkMainThread(); mediaController.zzg = uiMediaControllerListener;
        setContentView(R.layout.cast_expanded_controller_activity);

        TypedArray a = obtainStyledAttributes(new int[]{R.attr.selectableItemBackgroundBorderless});
        rippleBackgroundResId = a.getResourceId(0, 0);
        a.recycle();

        // Indices are positions within R$styleable.CastExpandedController. A result of 0 means the
        // attribute is not set.
        a = obtainStyledAttributes(null, R$styleable.CastExpandedController, R.attr.castExpandedControllerStyle, R.style.CastExpandedController);
        iconStyleResId = a.getResourceId(7, 0);
        playIconResId = a.getResourceId(16, 0);
        pauseIconResId = a.getResourceId(15, 0);
        stopIconResId = a.getResourceId(26, 0);
        skipPreviousIconResId = a.getResourceId(25, 0);
        skipNextIconResId = a.getResourceId(24, 0);
        rewindIconResId = a.getResourceId(17, 0);
        forwardIconResId = a.getResourceId(12, 0);
        muteIconResId = a.getResourceId(14, 0);
        closedCaptionIconResId = a.getResourceId(8, 0);

        int expandedControllerRecyclerView = a.getResourceId(9, 0);
        if (expandedControllerRecyclerView != 0) {
            TypedArray origKeys = getResources().obtainTypedArray(expandedControllerRecyclerView);
            // Exactly four button types are required, one per slot in controlButtons and
            // buttonIds. Any other count returns from onCreate before the views are set up.
            if (origKeys.length() != 4) {
                _UtilJvmKt$$ExternalSyntheticLambda1.m$3();
                return;
            }
            buttonIds = new int[origKeys.length()];
            for (int i = 0; i < origKeys.length(); i++) {
                int key = origKeys.getResourceId(i, 0);
                buttonIds[i] = key;
            }
            origKeys.recycle();
        } else {
            // Without a configured list, all four slots are empty and setupButton hides them.
            buttonIds = new int[]{R.id.cast_button_type_empty, R.id.cast_button_type_empty, R.id.cast_button_type_empty, R.id.cast_button_type_empty};
        }

        progressTintColor = a.getColor(11, 0);
        int origColorId = a.getResourceId(4, 0);
        adLabelBackgroundColor = getResources().getColor(origColorId);
        int adLabelColorId = a.getResourceId(3, 0);
        adInProgressTextColor = getResources().getColor(adLabelColorId);
        int adLabelTextColorId = a.getResourceId(6, 0);
        adLabelTextColor = getResources().getColor(adLabelTextColorId);
        adLabelTextAppearance = a.getResourceId(5, 0);
        adInProgressTextAppearance = a.getResourceId(1, 0);
        adInProgressTextResId = a.getResourceId(2, 0);
        int adUrlId = a.getResourceId(10, 0);
        if (adUrlId != 0) {
            // The ad image fallback URL is read only when the attribute is set, otherwise it stays
            // null. updateAdBreakState checks it with TextUtils.isEmpty.
            adUrl = getApplicationContext().getResources().getString(adUrlId);
        }
        a.recycle();

        View rootView = findViewById(R.id.expanded_controller_layout);
        UIMediaController mediaController = this.mediaController;

        // --- Find the ImageViews ---
        backgroundImageView = rootView.findViewById(R.id.background_image_view);
        blurredBackgroundImageView = rootView.findViewById(R.id.blurred_background_image_view);
        View backgroundPopulateImageView = rootView.findViewById(R.id.background_place_holder_image_view);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        ImageView imageView = backgroundImageView;
        // The background image is requested at the full screen size in pixels.
        ImageHints imageHints = new ImageHints(4, displayMetrics.widthPixels, displayMetrics.heightPixels);
        zzg uiImageCallbacks = new zzg(this);
        zzbe remoteMediaClient = mediaController.zza;
        zzae.checkMainThread(); mediaController.zzl(imageView, new zzda(imageView, mediaController.zzc, imageHints, backgroundPopulateImageView, uiImageCallbacks));
        statusText = rootView.findViewById(R.id.status_text);

        ProgressBar progressBar = rootView.findViewById(R.id.loading_indicator);
        Drawable indeterminateDrawable = progressBar.getIndeterminateDrawable();
        int color = this.progressTintColor;
        // A tint of 0 means no colour was configured, so the spinner keeps its default look.
        if (color != 0) {
            indeterminateDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        zzae.checkMainThread(); mediaController.zzl(progressBar, new zzdm(progressBar));
        TextView startText = rootView.findViewById(R.id.start_text);
        TextView endText = rootView.findViewById(R.id.end_text);
        SeekBar seekBar = rootView.findViewById(R.id.seek_bar);
        SeekBar cyanSeekbar = rootView.findViewById(R.id.cast_seek_bar);
        this.seekBar = (CastSeekBar) cyanSeekbar;
        zzae.checkMainThread(); zzr.zzb(zzpm.SEEK_CONTROLLER);
        this.seekBar.zzd = new Section$1(mediaController);
        mediaController.zzl(this.seekBar, new zzcv(this.seekBar, remoteMediaClient));
        zzdu startTextController = new zzdu(startText, remoteMediaClient, 1);
        zzae.checkMainThread();
        mediaController.zzl(startText, startTextController);
        zzdu endTextController = new zzdu(endText, remoteMediaClient, 0);
        zzae.checkMainThread();
        mediaController.zzl(endText, endTextController);
        View liveIndicatorsView = rootView.findViewById(R.id.live_indicators);
        zzdv liveIndicatorsController = new zzdv(liveIndicatorsView, remoteMediaClient);
        zzae.checkMainThread();
        mediaController.zzl(liveIndicatorsView, liveIndicatorsController);
        RelativeLayout relativeLayout = rootView.findViewById(R.id.tooltip_container);
        zzdx tooltipController = new zzdx(relativeLayout, this.seekBar, remoteMediaClient);
        zzae.checkMainThread();
        mediaController.zzl(relativeLayout, tooltipController);
        mediaController.zzf.add(tooltipController);
        controlButtons[0] = rootView.findViewById(R.id.button_0);
        controlButtons[1] = rootView.findViewById(R.id.button_1);
        controlButtons[2] = rootView.findViewById(R.id.button_2);
        controlButtons[3] = rootView.findViewById(R.id.button_3);

        // The play/pause toggle always takes the middle slot, between slots 1 and 2, and never
        // comes from buttonIds.
        setupButton(rootView, R.id.button_0, buttonIds[0], mediaController);
        setupButton(rootView, R.id.button_1, buttonIds[1], mediaController);
        setupButton(rootView, R.id.button_play_pause_toggle, R.id.cast_button_type_play_pause_toggle, mediaController);
        setupButton(rootView, R.id.button_2, buttonIds[2], mediaController);
        setupButton(rootView, R.id.button_3, buttonIds[3], mediaController);

        adContainer = findViewById(R.id.ad_container);
        adImageView = adContainer.findViewById(R.id.ad_image_view);
        adBackgroundImageView = adContainer.findViewById(R.id.ad_background_image_view);
        adLabel = adContainer.findViewById(R.id.ad_label);
        adLabel.setTextColor(adLabelTextColor);
        adLabel.setBackgroundColor(adLabelBackgroundColor);
        adInProgressLabel = adContainer.findViewById(R.id.ad_in_progress_label);
        adSkipText = findViewById(R.id.ad_skip_text);
        Toolbar toolbar = findViewById(R.id.toolbar);
        adSkipButton = findViewById(R.id.ad_skip_button);
        adSkipButton.setOnClickListener(new Preference$1(this, 9));
        setSupportActionBar(toolbar);
        AppKt actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator();
        }

        updateDeviceName();
        updateMetadata();
        // The in-progress label text is applied only when a text resource is configured.
        if (adInProgressLabel != null) {
            int adInProgressTextResId = this.adInProgressTextResId;
            if (adInProgressTextResId != 0) {
                adInProgressLabel.setTextAppearance(adInProgressTextAppearance);
                adInProgressLabel.setTextColor(adInProgressTextColor);
                adInProgressLabel.setText(adInProgressTextResId);
            }
        }
        imageBuilder = new ComponentRegistry$Builder(getApplicationContext(),
                new ImageHints(-1, adImageView.getWidth(), adImageView.getHeight()));
        imageBuilder.lazyDecoderFactories = new zzg(this);

        zzr.zzb(zzpm.CAF_EXPANDED_CONTROLLER);
    }

    @Override
    public final void onDestroy() {
        // Detaches the image callback set in onCreate before the activity goes away.
        ComponentRegistry$Builder eventListener = this.imageBuilder;
        eventListener.zze();
        eventListener.lazyDecoderFactories = null;
        UIMediaController mediaController = this.mediaController;
        if (mediaController != null) {
            zzae.checkMainThread();
            mediaController.zzg = null;
            UIMediaController controller = this.mediaController;
            zzae.checkMainThread();
            controller.zzk();
            controller.zze.clear();
            // The controller's session listener is removed only if it holds a session manager.
            if (controller.zzd != null) {
                controller.zzd.removeSessionManagerListener(controller);
            }
            controller.zzg = null;
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Every item is reported handled, so no other handler sees it.
        return true;
    }

    @Override
    public final void onPause() {
        SessionManager sessionManager = this.sessionManager;
        if (sessionManager != null) {
            CastSession castSession = sessionManager.getCurrentCastSession();
            // Removes the session listener added in onResume. The field is cleared so a later
            // pause does not remove it twice.
            if (!(this.castSessionListener == null || castSession == null)) {
                zzae.checkMainThread();
                castSession.zzd.remove(this.castSessionListener);
                this.castSessionListener = null;
            }
            sessionManager.removeSessionManagerListener(this.sessionManagerListener);
            super.onPause();
        }
    }

    @Override
    public final void onResume() {
        SessionManager sessionManager = this.sessionManager;
        if (sessionManager != null) {
            sessionManager.addSessionManagerListener(this.sessionManagerListener);
            CastSession castSession = sessionManager.getCurrentCastSession();
            if (castSession != null) {
                boolean keepSession = true;
                // A session that is not connected is kept only if the session binder reports it is
                // still connecting.
                if (!castSession.isConnected()) {
                    zzae.checkMainThread();
                    zzav sessionProxy = castSession.zzb;
                    int isConnecting = 0;
                    if (sessionProxy != null) {
                        try {
                            // Asks the session binder whether it is still connecting
                            zzat sessionBinder = (zzat) sessionProxy;
                            Parcel request = sessionBinder.zza();
                            // Transaction 6 on the session binder. A non-zero int in the reply
                            // means connecting.
                            Parcel obtainAndWriteInterfaceToken = sessionBinder.zzb(request, 6);
                            isConnecting = obtainAndWriteInterfaceToken.readInt() != 0 ? 1 : 0;
                            obtainAndWriteInterfaceToken.recycle();
                        } catch (RemoteException e) {
                            // If the call fails, isConnecting stays 0, so the activity finishes as
                            // if not connecting.
                            Session.zza.d(e, "Unable to call %s on %s.", new Object[]{"isConnecting", "zzav"});
                        }
                    }
                    if (isConnecting == 0) {
                        finish();
                        keepSession = false;
                    }
                }
                // The session listener is registered only while the session is usable. onPause
                // removes it again and clears the field.
                if (keepSession) {
                    zzw listener = new zzw(this, 1);
                    this.castSessionListener = listener;
                    zzae.checkMainThread();
                    castSession.zzd.add(listener);
                }
            } else {
                finish();
            }
            RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
            // This must be set before updateAdBreakState, whose countdown reads it.
            this.mediaSessionMissing = remoteMediaClient == null || !remoteMediaClient.hasMediaSession();
            updateDeviceName();
            updateAdBreakState();
            super.onResume();
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
        // The system UI flags are reapplied each time the window gains focus.
        if (z) {
            int decorView = getWindow().getDecorView().getSystemUiVisibility();
            getWindow().getDecorView().setSystemUiVisibility(decorView ^ 0x1006);
            setImmersive(true);
        }
    }

    public final zzm uiMediaControllerListener = new zzm(this);

    /**
     * Styles one control slot for the given button type and binds its click action and state
     * controller to the media controller. Unknown types leave the view untouched.
     */
    public final void setupButton(View rootView, int buttonId, int buttonType, UIMediaController uiMediaController) {
        ImageView imageView = rootView.findViewById(buttonId);
        // INVISIBLE rather than GONE keeps the empty slot's space, so the other buttons hold their
        // positions.
        if (buttonType == R.id.cast_button_type_empty) {
            imageView.setVisibility(View.INVISIBLE);
        } else if (buttonType == R.id.cast_button_type_play_pause_toggle) {
            imageView.setBackgroundResource(rippleBackgroundResId);
            Drawable drawable = zzo.zzc(this, iconStyleResId, pauseIconResId);
            Drawable drawable2 = zzo.zzc(this, iconStyleResId, playIconResId);
            Drawable drawable3 = zzo.zzc(this, iconStyleResId, stopIconResId);
            // The play icon is shown first. The controller then switches among the play, pause and
            // stop drawables.
            imageView.setImageDrawable(drawable2);
            zzae.checkMainThread();
            zzr.zzb(zzpm.PAUSE_CONTROLLER);
            imageView.setOnClickListener(new zzb(uiMediaController, 1));
            zzdh playPauseController = new zzdh(imageView, uiMediaController.zzc, drawable2, drawable, drawable3);
            uiMediaController.zzl(imageView, playPauseController);
        } else if (buttonType == R.id.cast_button_type_skip_previous) {
            imageView.setBackgroundResource(rippleBackgroundResId);
            imageView.setImageDrawable(zzo.zzc(this, iconStyleResId, skipPreviousIconResId));
            imageView.setContentDescription(getResources().getString(R.string.cast_skip_prev));
            zzae.checkMainThread();
            imageView.setOnClickListener(new zzb(uiMediaController, 3));
            zzdm skipPreviousController = new zzdm(imageView, 1);
            uiMediaController.zzl(imageView, skipPreviousController);
        } else if (buttonType == R.id.cast_button_type_skip_next) {
            imageView.setBackgroundResource(rippleBackgroundResId);
            imageView.setImageDrawable(zzo.zzc(this, iconStyleResId, skipNextIconResId));
            imageView.setContentDescription(getResources().getString(R.string.cast_skip_next));
            zzae.checkMainThread();
            zzb skipNextClickListener = new zzb(uiMediaController, 2);
            imageView.setOnClickListener(skipNextClickListener);
            zzdm skipNextController = new zzdm(imageView, 0);
            uiMediaController.zzl(imageView, skipNextController);
        } else if (buttonType == R.id.cast_button_type_rewind_30_seconds) {
            imageView.setBackgroundResource(rippleBackgroundResId);
            imageView.setImageDrawable(zzo.zzc(this, iconStyleResId, rewindIconResId));
            imageView.setContentDescription(getResources().getString(R.string.cast_rewind_30));
            zzae.checkMainThread();
            zzb rewindClickListener = new zzb(uiMediaController, 5);
            imageView.setOnClickListener(rewindClickListener);
            zzcv rewindController = new zzcv(imageView, uiMediaController.zza, 1);
            uiMediaController.zzl(imageView, rewindController);
        } else if (buttonType == R.id.cast_button_type_forward_30_seconds) {
            imageView.setBackgroundResource(rippleBackgroundResId);
            imageView.setImageDrawable(zzo.zzc(this, iconStyleResId, forwardIconResId));
            imageView.setContentDescription(getResources().getString(R.string.cast_forward_30));
            zzae.checkMainThread();
            zzb forwardClickListener = new zzb(uiMediaController, 4);
            imageView.setOnClickListener(forwardClickListener);
            zzcv forwardController = new zzcv(imageView, uiMediaController.zza, 0);
            uiMediaController.zzl(imageView, forwardController);
        } else if (buttonType == R.id.cast_button_type_mute_toggle) {
            imageView.setBackgroundResource(rippleBackgroundResId);
            imageView.setImageDrawable(zzo.zzc(this, iconStyleResId, muteIconResId));
            zzae.checkMainThread();
            zzb muteClickListener = new zzb(uiMediaController, 0);
            imageView.setOnClickListener(muteClickListener);
            zzda muteController = new zzda(imageView, uiMediaController.zzc);
            uiMediaController.zzl(imageView, muteController);
        } else if (buttonType == R.id.cast_button_type_closed_caption) {
            imageView.setBackgroundResource(rippleBackgroundResId);
            imageView.setImageDrawable(zzo.zzc(this, iconStyleResId, closedCaptionIconResId));
            zzae.checkMainThread();
            zzb closedCaptionClickListener = new zzb(uiMediaController, 6);
            imageView.setOnClickListener(closedCaptionClickListener);
            zzcu closedCaptionController = new zzcu(imageView, uiMediaController.zzc);
            uiMediaController.zzl(imageView, closedCaptionController);
        }
    }

    public final RemoteMediaClient getRemoteMediaClient() {
        CastSession currentCastSession = sessionManager.getCurrentCastSession();
        // Returns null unless a session exists and is connected, and every caller checks for that.
        if (currentCastSession == null || !currentCastSession.isConnected()) {
            return null;
        }
        zzae.checkMainThread();
        return currentCastSession.zzj;
    }

    /**
     * Sets the action bar title and subtitle from the current media's metadata. It does nothing
     * without a connected client, a media session, media info or metadata.
     */
    public final void updateMetadata() {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient != null && remoteMediaClient.hasMediaSession()) {
            MediaInfo mediaInfo = remoteMediaClient.getMediaInfo();
            if (mediaInfo != null) {
                MediaMetadata mediaMetadata = mediaInfo.zzf;
                if (mediaMetadata != null) {
                    BaseBundle bundle = mediaMetadata.zza_2;
                    AppKt actionBar = getSupportActionBar();
                    if (actionBar != null) {
                        // Checks the key against type 1 before it is read as a string.
                        MediaMetadata.throwIfWrongType(1, "com.google.android.gms.cast.metadata.TITLE");
                        actionBar.setTitle(bundle.getString("com.google.android.gms.cast.metadata.TITLE"));
                        Logger logger = zzt.zza;
                        String str = "com.google.android.gms.cast.metadata.SUBTITLE";
                        // With no SUBTITLE key, the subtitle key is picked by metadata type: 1
                        // uses STUDIO, 2 SERIES_TITLE, 3 the first present of ARTIST, ALBUM_ARTIST
                        // or COMPOSER, and 4 ARTIST. Other types keep SUBTITLE.
                        if (!bundle.containsKey(str)) {
                            int i = mediaMetadata.zze;
                            if (i != 1) {
                                if (i != 2) {
                                    if (i != 3) {
                                        if (i == 4) {
                                            str = "com.google.android.gms.cast.metadata.ARTIST";
                                        }
                                    } else if (bundle.containsKey("com.google.android.gms.cast.metadata.ARTIST")) {
                                        str = "com.google.android.gms.cast.metadata.ARTIST";
                                    } else if (bundle.containsKey("com.google.android.gms.cast.metadata.ALBUM_ARTIST")) {
                                        str = "com.google.android.gms.cast.metadata.ALBUM_ARTIST";
                                    } else if (bundle.containsKey("com.google.android.gms.cast.metadata.COMPOSER")) {
                                        str = "com.google.android.gms.cast.metadata.COMPOSER";
                                    }
                                } else {
                                    str = "com.google.android.gms.cast.metadata.SERIES_TITLE";
                                }
                            } else {
                                str = "com.google.android.gms.cast.metadata.STUDIO";
                            }
                        }
                        MediaMetadata.throwIfWrongType(1, str);
                        String string = bundle.getString(str);
                        // A missing value leaves the action bar subtitle unchanged rather than
                        // clearing it.
                        if (!(string == null || actionBar == null)) {
                            actionBar.setSubtitle(string);
                        }
                    }
                }
            }
        }
    }

    public final void updateDeviceName() {
        String str;
        CastSession currentCastSession = sessionManager.getCurrentCastSession();
        if (currentCastSession != null) {
            zzae.checkMainThread();
            CastDevice castDevice = currentCastSession.zzk;
            // The status line names the device only when its name is non-empty. Otherwise it is
            // cleared below.
            if (castDevice != null && !TextUtils.isEmpty(castDevice.zzf)) {
                str = getResources().getString(R.string.cast_casting_to_device, castDevice.zzf);
                statusText.setText(str);
                return;
            }
        }
        str = "";
        statusText.setText(str);
    }

    /**
     * Shows or hides the ad overlay from the media status. It does nothing when there is no
     * connected client or no status.
     */
    public final void updateAdBreakState() {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient != null) {
            MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();
            if (mediaStatus != null) {
                if (mediaStatus.zzr) {
                    // The blur runs only while the blurred view is GONE. Leaving the ad break
                    // hides it again below, so the next ad break blurs afresh.
                    if (blurredBackgroundImageView.getVisibility() == View.GONE) { // Only blur once
                        Drawable drawable = backgroundImageView.getDrawable();
                        if (drawable != null && (drawable instanceof BitmapDrawable)) {
                            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                            if (bitmap != null) {
                                Logger blurLogger = zzo.zza;
                                blurLogger.d("Begin blurring bitmap %s, original width = %d, original height = %d.", bitmap,
                                        Integer.valueOf(bitmap.getWidth()), Integer.valueOf(bitmap.getHeight()));
                                // Downscale to a quarter before blurring
                                int scaledWidth = Math.round(bitmap.getWidth() * 0.25f);
                                int scaledHeight = Math.round(bitmap.getHeight() * 0.25f);
                                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
                                Bitmap blurredBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, scaledBitmap.getConfig());
                                RenderScript renderScript = RenderScript.create(this);
                                Allocation input = Allocation.createFromBitmap(renderScript, scaledBitmap);
                                Allocation output = Allocation.createTyped(renderScript, input.getType());
                                ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript, input.getElement());
                                blur.setInput(input);
                                blur.setRadius(7.5f);
                                blur.forEach(output);
                                output.copyTo(blurredBitmap);
                                // Each blur creates its own RenderScript context, which is
                                // destroyed once the result is copied out.
                                renderScript.destroy();
                                blurLogger.d("End blurring bitmap %s, original width = %d, original height = %d.", scaledBitmap,
                                        Integer.valueOf(scaledWidth), Integer.valueOf(scaledHeight));
                                if (blurredBitmap != null) {
                                    blurredBackgroundImageView.setImageBitmap(blurredBitmap);
                                    blurredBackgroundImageView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                    AdBreakClipInfo currentAdBreakClip = mediaStatus.getCurrentAdBreakClip();
                    String str;
                    String imageUrl = null;
                    if (currentAdBreakClip != null) {
                        str = currentAdBreakClip.zzb;
                        imageUrl = currentAdBreakClip.zzi;
                    } else {
                        str = null;
                    }
                    // The ad image comes from the clip's image URL, else from the configured
                    // adUrl. With neither, the placeholder background and in-progress label show
                    // and the ad image view is hidden.
                    if (!TextUtils.isEmpty(imageUrl)) {
                        imageBuilder.zzb(Uri.parse(imageUrl));
                        adBackgroundImageView.setVisibility(View.GONE);
                    } else if (!TextUtils.isEmpty(this.adUrl)) {
                        imageBuilder.zzb(Uri.parse(this.adUrl));
                        adBackgroundImageView.setVisibility(View.GONE);
                    } else {
                        adInProgressLabel.setVisibility(View.VISIBLE);
                        adBackgroundImageView.setVisibility(View.VISIBLE);
                        adImageView.setVisibility(View.GONE);
                    }
                    // An empty or missing clip title falls back to the generic ad label string.
                    adLabel.setText(TextUtils.isEmpty(str) ? getResources().getString(R.string.cast_ad_label) : str);
                    adLabel.setTextAppearance(adLabelTextAppearance);
                    adContainer.setVisibility(View.VISIBLE);
                    scheduleAdCountdown(remoteMediaClient);
                    return;
                }
                // Outside an ad break, all ad views are hidden and the blurred bitmap is released.
                adSkipText.setVisibility(View.GONE);
                adSkipButton.setVisibility(View.GONE);
                adContainer.setVisibility(View.GONE);
                blurredBackgroundImageView.setVisibility(View.GONE); // Hide blurred view
                blurredBackgroundImageView.setImageBitmap(null); // Clear memory
            }
        }
    }

    /**
     * Drives the skip-ad countdown for the current ad break clip. It does nothing while buffering
     * or when there is no media status.
     */
    public final void scheduleAdCountdown(RemoteMediaClient remoteMediaClient) {
        // Without a media session, no countdown is shown. The flag is computed in onResume before
        // updateAdBreakState runs.
        if (!mediaSessionMissing) {
            MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();
            if (mediaStatus != null && !remoteMediaClient.isBuffering()) {
                // Both skip views are hidden first, so each call ends with at most one of them
                // visible.
                adSkipButton.setVisibility(View.GONE);
                adSkipText.setVisibility(View.GONE);
                AdBreakClipInfo currentAdBreakClip = mediaStatus.getCurrentAdBreakClip();
                if (currentAdBreakClip != null) {
                    long j = currentAdBreakClip.zzj;
                    // A skip offset of -1 leaves both skip views hidden and starts no countdown.
                    if (j != -1) {
                        // The flag keeps one countdown timer at a time. It is rescheduled every
                        // 500 ms, starting at once, until the skip point is reached.
                        if (!adTimerRunning) {
                            zzj countdownTask = new zzj(this, remoteMediaClient);
                            adTimer = new Timer();
                            adTimer.scheduleAtFixedRate(countdownTask, 0, 500);
                            adTimerRunning = true;
                        }
                        // Remaining time before the ad can be skipped, in ms: the clip's skip
                        // offset minus the current clip position. For example, an offset of 5000
                        // at position 3200 leaves 1800 ms, shown below as ceil(1.8) = 2 seconds.
                        float approximateAdBreakClipPositionMs = ((float) j) - remoteMediaClient.getApproximateAdBreakClipPositionMs();
                        // Once the skip offset is reached, the countdown timer is stopped and only
                        // the skip button is shown and made clickable.
                        if (approximateAdBreakClipPositionMs <= 0.0f) {
                            if (adTimerRunning) {
                                adTimer.cancel();
                                adTimerRunning = false;
                            }
                            adSkipButton.setVisibility(View.VISIBLE);
                            adSkipButton.setClickable(true);
                            return;
                        }
                        adSkipText.setVisibility(View.VISIBLE);
                        adSkipText.setText(getResources().getString(R.string.cast_expanded_controller_skip_ad_text, (int) Math.ceil((double) (approximateAdBreakClipPositionMs / 1000.0f))));
                        adSkipButton.setClickable(false);
                    }
                }
            }
        }
    }
}
