/*
 * Runs the full-screen Cast controller for the media now playing on a receiver. It shows the
 * artwork, seek bar, position and duration, title, subtitle, device name and a row of buttons, and
 * switches to an ad overlay during ad breaks. onCreate reads the look from the Cast framework's
 * CastExpandedController style and binds the views to a UIMediaController. onResume and onPause
 * register and remove a session listener and a Cast.Listener for device-name changes, and the
 * screen closes itself when no usable session exists. updateAdBreakState blurs the background once
 * per ad break and starts scheduleAdCountdown, which polls every 500 ms on a Timer until the skip
 * button can be shown.
 */
package org.schabi.newpipe.cast;

import static com.google.android.gms.cast.framework.R.styleable.*;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.gms.cast.AdBreakClipInfo;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.ImageHints;
import com.google.android.gms.cast.framework.media.ImagePicker;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.uicontroller.UIController;
import com.google.android.gms.cast.framework.media.uicontroller.UIMediaController;
import com.google.android.gms.cast.framework.media.widget.CastSeekBar;

import java.util.Timer;
import java.util.TimerTask;

import org.schabi.newpipe.R;
import org.schabi.newpipe.util.image.CoilHelper;

public final class CyanTubeExpandedControlsActivity extends AppCompatActivity {
    private static final String TAG = "CyanTubeExpandedCtrl";
    public SessionManager sessionManager;
    /**
     * Constructed with this activity. It is registered in onResume and removed again in onPause.
     */
    public final SessionManagerListener<CastSession> sessionManagerListener =
            new CyanTubeExpandedControlsSessionListener(this);
    /**
     * Set only in onResume when the session is kept. onPause detaches it from the session and
     * clears it, so every resume gets a fresh listener.
     */
    public Cast.Listener castSessionListener;
    public TextView statusText;
    public CastSeekBar seekBar;
    public UIMediaController mediaController;
    /**
     * Recomputed on each onResume. It is true when there is no connected client or the client has
     * no media session, and while it is true scheduleAdCountdown does nothing.
     */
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

    /**
     * adTimerRunning is true only while adTimer holds a timer that has not been cancelled. Every
     * cancel site clears the flag, which lets a later ad clip start a new Timer.
     */
    public Timer adTimer;
    public boolean adTimerRunning;

    /**
     * Default ad poster URL from the style. It stays null when the attribute is unset, and
     * updateAdBreakState then falls back to the text label.
     */
    public String adUrl;

    /**
     * Resource IDs read from the style in onCreate, where 0 means the attribute was not set.
     */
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

    /**
     * Button-type IDs for the four configurable slots, in layout order 0 to 3. The play/pause
     * toggle is not one of them.
     */
    public int[] buttonIds;
    /**
     * Holds the four slot views looked up in onCreate, in the same order as buttonIds.
     */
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

        sessionManager = castContext.getSessionManager();
        // finish() does not end this method, so the rest of setup still runs when no Cast session
        // exists.
        if (sessionManager.getCurrentCastSession() == null) {
            finish();
        }
        mediaController = new UIMediaController(this);
        // uiMediaControllerListener is a field initialiser, so it already exists here even though
        // its declaration appears further down.
        mediaController.setPostRemoteMediaClientListener(uiMediaControllerListener);
        setContentView(R.layout.cast_expanded_controller_activity);

        // Resolves the theme's borderless ripple, which becomes the background of every bound
        // button. It is 0 if the theme does not define it.
        TypedArray a = obtainStyledAttributes(new int[]{R.attr.selectableItemBackgroundBorderless});
        rippleBackgroundResId = a.getResourceId(0, 0);
        a.recycle();

        // Indices are the framework's R.styleable.CastExpandedController_* positions. A result of 0
        // means the attribute is not set.
        a = obtainStyledAttributes(null, CastExpandedController, R.attr.castExpandedControllerStyle, R.style.CastExpandedController);
        iconStyleResId = a.getResourceId(CastExpandedController_castButtonColor, 0);
        playIconResId = a.getResourceId(CastExpandedController_castPlayButtonDrawable, 0);
        pauseIconResId = a.getResourceId(CastExpandedController_castPauseButtonDrawable, 0);
        stopIconResId = a.getResourceId(CastExpandedController_castStopButtonDrawable, 0);
        skipPreviousIconResId = a.getResourceId(CastExpandedController_castSkipPreviousButtonDrawable, 0);
        skipNextIconResId = a.getResourceId(CastExpandedController_castSkipNextButtonDrawable, 0);
        rewindIconResId = a.getResourceId(CastExpandedController_castRewind30ButtonDrawable, 0);
        forwardIconResId = a.getResourceId(CastExpandedController_castForward30ButtonDrawable, 0);
        muteIconResId = a.getResourceId(CastExpandedController_castMuteToggleButtonDrawable, 0);
        closedCaptionIconResId = a.getResourceId(CastExpandedController_castClosedCaptionsButtonDrawable, 0);

        int controlButtonsResId = a.getResourceId(CastExpandedController_castControlButtons, 0);
        if (controlButtonsResId != 0) {
            TypedArray buttonTypes = getResources().obtainTypedArray(controlButtonsResId);
            // Anything other than exactly four entries returns from onCreate at once, skipping all
            // the view binding below.
            if (buttonTypes.length() != 4) {
                Log.w(TAG, "Expected 4 control buttons, got " + buttonTypes.length());
                return;
            }
            buttonIds = new int[buttonTypes.length()];
            for (int i = 0; i < buttonTypes.length(); i++) {
                buttonIds[i] = buttonTypes.getResourceId(i, 0);
            }
            buttonTypes.recycle();
        } else {
            // With no button list in the style, all four slots are empty and setupButton hides
            // them. Only the centre play/pause toggle remains.
            buttonIds = new int[]{R.id.cast_button_type_empty, R.id.cast_button_type_empty, R.id.cast_button_type_empty, R.id.cast_button_type_empty};
        }

        progressTintColor = a.getColor(CastExpandedController_castExpandedControllerLoadingIndicatorColor, 0);
        int adLabelColorId = a.getResourceId(CastExpandedController_castAdLabelColor, 0);
        // The three ad colours are read as resource IDs first and then resolved through the app
        // resources.
        adLabelBackgroundColor = getResources().getColor(adLabelColorId);
        int adInProgressTextColorId = a.getResourceId(CastExpandedController_castAdInProgressTextColor, 0);
        adInProgressTextColor = getResources().getColor(adInProgressTextColorId);
        int adLabelTextColorId = a.getResourceId(CastExpandedController_castAdLabelTextColor, 0);
        adLabelTextColor = getResources().getColor(adLabelTextColorId);
        adLabelTextAppearance = a.getResourceId(CastExpandedController_castAdLabelTextAppearance, 0);
        adInProgressTextAppearance = a.getResourceId(CastExpandedController_castAdInProgressLabelTextAppearance, 0);
        adInProgressTextResId = a.getResourceId(CastExpandedController_castAdInProgressText, 0);
        int adUrlId = a.getResourceId(CastExpandedController_castDefaultAdPosterUrl, 0);
        // The poster URL string is loaded only when the style names one. Otherwise adUrl keeps its
        // null default.
        if (adUrlId != 0) {
            adUrl = getApplicationContext().getResources().getString(adUrlId);
        }
        a.recycle();

        View rootView = findViewById(R.id.expanded_controller_layout);

        // --- Find the ImageViews ---
        backgroundImageView = rootView.findViewById(R.id.background_image_view);
        blurredBackgroundImageView = rootView.findViewById(R.id.blurred_background_image_view);
        View backgroundPlaceholderView = rootView.findViewById(R.id.background_place_holder_image_view);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Passes the screen size in pixels so the image picker can choose artwork sized for a
        // full-screen background.
        ImageHints imageHints = new ImageHints(ImagePicker.IMAGE_TYPE_EXPANDED_CONTROLLER_BACKGROUND, displayMetrics.widthPixels, displayMetrics.heightPixels);
        // The placeholder view is handed to the controller alongside the image view for the
        // current item's background.
        mediaController.bindImageViewToImageOfCurrentItem(backgroundImageView, imageHints, backgroundPlaceholderView);
        statusText = rootView.findViewById(R.id.status_text);

        ProgressBar progressBar = rootView.findViewById(R.id.loading_indicator);
        Drawable indeterminateDrawable = progressBar.getIndeterminateDrawable();
        // A colour of 0 means the attribute is unset, and the spinner keeps its own colour.
        if (progressTintColor != 0) {
            indeterminateDrawable.setColorFilter(progressTintColor, PorterDuff.Mode.SRC_IN);
        }
        mediaController.bindViewToLoadingIndicator(progressBar);
        TextView startText = rootView.findViewById(R.id.start_text);
        TextView endText = rootView.findViewById(R.id.end_text);
        this.seekBar = rootView.findViewById(R.id.cast_seek_bar);
        mediaController.bindSeekBar(this.seekBar);
        mediaController.bindTextViewToStreamPosition(startText, true);
        mediaController.bindTextViewToStreamDuration(endText);
        View liveIndicatorsView = rootView.findViewById(R.id.live_indicators);
        // The live indicators show only while the current item is a live stream.
        mediaController.bindViewToUIController(liveIndicatorsView, new UIController() {
            @Override
            public void onMediaStatusUpdated() {
                RemoteMediaClient client = getRemoteMediaClient();
                liveIndicatorsView.setVisibility(client != null && client.isLiveStream() ? View.VISIBLE : View.GONE);
            }
        });
        // The slot views are looked up by the same four IDs that setupButton binds below.
        controlButtons[0] = rootView.findViewById(R.id.button_0);
        controlButtons[1] = rootView.findViewById(R.id.button_1);
        controlButtons[2] = rootView.findViewById(R.id.button_2);
        controlButtons[3] = rootView.findViewById(R.id.button_3);

        // Binding order follows the layout: slots 0 and 1, then the fixed play/pause toggle in the
        // centre, then slots 2 and 3.
        setupButton(rootView, R.id.button_0, buttonIds[0], mediaController);
        setupButton(rootView, R.id.button_1, buttonIds[1], mediaController);
        setupButton(rootView, R.id.button_play_pause_toggle, R.id.cast_button_type_play_pause_toggle, mediaController);
        setupButton(rootView, R.id.button_2, buttonIds[2], mediaController);
        setupButton(rootView, R.id.button_3, buttonIds[3], mediaController);

        adContainer = findViewById(R.id.ad_container);
        adImageView = adContainer.findViewById(R.id.ad_image_view);
        adBackgroundImageView = adContainer.findViewById(R.id.ad_background_image_view);
        adLabel = adContainer.findViewById(R.id.ad_label);
        // The ad label colours are set once here. Later, updateAdBreakState only changes the
        // label's text and text appearance.
        adLabel.setTextColor(adLabelTextColor);
        adLabel.setBackgroundColor(adLabelBackgroundColor);
        adInProgressLabel = adContainer.findViewById(R.id.ad_in_progress_label);
        adSkipText = findViewById(R.id.ad_skip_text);
        Toolbar toolbar = findViewById(R.id.toolbar);
        adSkipButton = findViewById(R.id.ad_skip_button);
        // The click goes through skipAd, which does nothing when no connected client exists.
        adSkipButton.setOnClickListener(v -> skipAd());
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.quantum_ic_keyboard_arrow_down_white_36);
        }

        // Fills the status text and the action-bar titles once at start. Later changes arrive
        // through the listeners.
        updateDeviceName();
        updateMetadata();
        if (adInProgressLabel != null) {
            // The in-progress label's style, colour and text are applied only when the style
            // supplies a text resource.
            if (adInProgressTextResId != 0) {
                adInProgressLabel.setTextAppearance(adInProgressTextAppearance);
                adInProgressLabel.setTextColor(adInProgressTextColor);
                adInProgressLabel.setText(adInProgressTextResId);
            }
        }
    }

    /** Skips the running ad on the receiver. */
    public final void skipAd() {
        // The client is null when the session is missing or not connected, so a tap then has no
        // effect.
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient != null) {
            remoteMediaClient.skipAd();
        }
    }

    /** Loads the ad image into its view and shows it in place of the in-progress label. */
    public final void loadAdImage(String url) {
        // Loads the URL through the app's image helper, with the video thumbnail placeholder.
        CoilHelper.loadImageDefault(adImageView, url, R.drawable.placeholder_thumbnail_video, false);
        adImageView.setVisibility(View.VISIBLE);
        // The text label and the image share the ad area, so showing one hides the other.
        adInProgressLabel.setVisibility(View.GONE);
    }

    @Override
    public final void onDestroy() {
        if (mediaController != null) {
            // The listener is cleared before the controller is disposed.
            mediaController.setPostRemoteMediaClientListener(null);
            mediaController.dispose();
        }
        // A countdown still running ends with the screen.
        if (adTimerRunning) {
            adTimer.cancel();
            adTimerRunning = false;
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only the home arrow closes the screen, but every item returns true and so counts as
        // handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public final void onPause() {
        if (sessionManager != null) {
            CastSession castSession = sessionManager.getCurrentCastSession();
            // The Cast listener is removed only when both it and a session exist. Nulling it means
            // onResume always starts with a new one.
            if (!(this.castSessionListener == null || castSession == null)) {
                castSession.removeCastListener(this.castSessionListener);
                this.castSessionListener = null;
            }
            // Matches the registration in onResume, so the session listener is attached only while
            // the screen is in the foreground.
            sessionManager.removeSessionManagerListener(this.sessionManagerListener, CastSession.class);
            super.onPause();
        }
    }

    @Override
    public final void onResume() {
        if (sessionManager != null) {
            // Registered before the session is inspected.
            sessionManager.addSessionManagerListener(this.sessionManagerListener, CastSession.class);
            CastSession castSession = sessionManager.getCurrentCastSession();
            if (castSession != null) {
                boolean keepSession = true;
                // A session that is not connected is kept only if it is still connecting.
                if (!castSession.isConnected() && !castSession.isConnecting()) {
                    finish();
                    keepSession = false;
                }
                if (keepSession) {
                    // Refreshes the status text when the receiver's name changes while this screen
                    // is visible.
                    Cast.Listener listener = new Cast.Listener() {
                        @Override
                        public void onDeviceNameChanged() {
                            updateDeviceName();
                        }
                    };
                    this.castSessionListener = listener;
                    castSession.addCastListener(listener);
                }
            } else {
                // With no session at all there is nothing to control, so the screen closes.
                finish();
            }
            RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
            // Computed before updateAdBreakState, because scheduleAdCountdown reads this flag
            // during that call.
            this.mediaSessionMissing = remoteMediaClient == null || !remoteMediaClient.hasMediaSession();
            updateDeviceName();
            // Brings the ad overlay in line with the receiver's current status after a pause.
            updateAdBreakState();
            super.onResume();
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs each time the window regains focus. OR-ing the flags keeps the ones already set and
        // adds hidden navigation, fullscreen and sticky immersive mode.
        if (hasFocus) {
            int systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            setImmersive(true);
        }
    }

    /**
     * A media listener constructed with this activity. onCreate installs it on the
     * UIMediaController, and onDestroy removes it.
     */
    public final RemoteMediaClient.Listener uiMediaControllerListener = new CyanTubeExpandedControlsMediaListener(this);

    /**
     * Configures one button view from its type ID. An ID that matches none of the branches leaves
     * the view as the layout defines it.
     */
    public final void setupButton(View rootView, int buttonId, int buttonType, UIMediaController uiMediaController) {
        ImageView imageView = rootView.findViewById(buttonId);
        if (buttonType == R.id.cast_button_type_empty) {
            // INVISIBLE rather than GONE keeps the slot's space, so the other buttons stay in
            // place.
            imageView.setVisibility(View.INVISIBLE);
        } else if (buttonType == R.id.cast_button_type_play_pause_toggle) {
            imageView.setBackgroundResource(rippleBackgroundResId);
            Drawable pauseDrawable = tintedDrawable(iconStyleResId, pauseIconResId);
            Drawable playDrawable = tintedDrawable(iconStyleResId, playIconResId);
            Drawable stopDrawable = tintedDrawable(iconStyleResId, stopIconResId);
            // Shows the play icon at first. The controller then swaps between the play, pause and
            // stop drawables as the playback state changes.
            imageView.setImageDrawable(playDrawable);
            uiMediaController.bindImageViewToPlayPauseToggle(imageView, playDrawable, pauseDrawable, stopDrawable, null, false);
        } else if (buttonType == R.id.cast_button_type_skip_previous) {
            imageView.setBackgroundResource(rippleBackgroundResId);
            imageView.setImageDrawable(tintedDrawable(iconStyleResId, skipPreviousIconResId));
            imageView.setContentDescription(getResources().getString(R.string.cast_skip_prev));
            // The visibility argument is INVISIBLE, so the button's space is kept when there is no
            // previous item.
            uiMediaController.bindViewToSkipPrev(imageView, View.INVISIBLE);
        } else if (buttonType == R.id.cast_button_type_skip_next) {
            imageView.setBackgroundResource(rippleBackgroundResId);
            imageView.setImageDrawable(tintedDrawable(iconStyleResId, skipNextIconResId));
            imageView.setContentDescription(getResources().getString(R.string.cast_skip_next));
            uiMediaController.bindViewToSkipNext(imageView, View.INVISIBLE);
        } else if (buttonType == R.id.cast_button_type_rewind_30_seconds) {
            imageView.setBackgroundResource(rippleBackgroundResId);
            imageView.setImageDrawable(tintedDrawable(iconStyleResId, rewindIconResId));
            imageView.setContentDescription(getResources().getString(R.string.cast_rewind_30));
            // 30000 ms matches the 30-second rewind icon and its description. The forward button
            // below uses the same step.
            uiMediaController.bindViewToRewind(imageView, 30000L);
        } else if (buttonType == R.id.cast_button_type_forward_30_seconds) {
            imageView.setBackgroundResource(rippleBackgroundResId);
            imageView.setImageDrawable(tintedDrawable(iconStyleResId, forwardIconResId));
            imageView.setContentDescription(getResources().getString(R.string.cast_forward_30));
            uiMediaController.bindViewToForward(imageView, 30000L);
        } else if (buttonType == R.id.cast_button_type_mute_toggle) {
            imageView.setBackgroundResource(rippleBackgroundResId);
            imageView.setImageDrawable(tintedDrawable(iconStyleResId, muteIconResId));
            // The mute and closed-caption buttons get the tint and ripple but no content
            // description here.
            uiMediaController.bindImageViewToMuteToggle(imageView);
        } else if (buttonType == R.id.cast_button_type_closed_caption) {
            imageView.setBackgroundResource(rippleBackgroundResId);
            imageView.setImageDrawable(tintedDrawable(iconStyleResId, closedCaptionIconResId));
            uiMediaController.bindViewToClosedCaption(imageView);
        }
    }

    /** The drawable tinted with the configured button colour; colorResId 0 leaves it as it is. */
    public final Drawable tintedDrawable(int colorResId, int drawableResId) {
        // mutate() gives this drawable its own state, so the tint does not carry over to other
        // users of the same drawable resource. wrap() makes it accept DrawableCompat tinting.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(this, drawableResId).mutate());
        if (colorResId != 0) {
            // colorResId is resolved as a colour state list, so the tint can differ per view
            // state.
            DrawableCompat.setTintList(drawable, ContextCompat.getColorStateList(this, colorResId));
        }
        return drawable;
    }

    public final RemoteMediaClient getRemoteMediaClient() {
        CastSession currentCastSession = sessionManager.getCurrentCastSession();
        // A session that is still connecting also yields null. Every caller therefore treats null
        // as "no control possible".
        if (currentCastSession == null || !currentCastSession.isConnected()) {
            return null;
        }
        return currentCastSession.getRemoteMediaClient();
    }

    public final void updateMetadata() {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        // Runs only with a live media session. Without one, the action-bar title and subtitle keep
        // whatever they showed before.
        if (remoteMediaClient != null && remoteMediaClient.hasMediaSession()) {
            MediaInfo mediaInfo = remoteMediaClient.getMediaInfo();
            if (mediaInfo != null) {
                MediaMetadata mediaMetadata = mediaInfo.getMetadata();
                if (mediaMetadata != null) {
                    ActionBar actionBar = getSupportActionBar();
                    if (actionBar != null) {
                        // getString checks that the key is a string key before it is read.
                        actionBar.setTitle(mediaMetadata.getString(MediaMetadata.KEY_TITLE));
                        // KEY_SUBTITLE is used when present. Otherwise a key is chosen by media
                        // type: movie gives studio, TV show gives series title, photo gives
                        // artist, and music track gives artist, then album artist, then composer,
                        // whichever exists first. For example, a music track with only an album
                        // artist shows the album artist.
                        String subtitleKey = MediaMetadata.KEY_SUBTITLE;
                        if (!mediaMetadata.containsKey(subtitleKey)) {
                            int mediaType = mediaMetadata.getMediaType();
                            if (mediaType != MediaMetadata.MEDIA_TYPE_MOVIE) {
                                if (mediaType != MediaMetadata.MEDIA_TYPE_TV_SHOW) {
                                    if (mediaType != MediaMetadata.MEDIA_TYPE_MUSIC_TRACK) {
                                        if (mediaType == MediaMetadata.MEDIA_TYPE_PHOTO) {
                                            subtitleKey = MediaMetadata.KEY_ARTIST;
                                        }
                                    } else if (mediaMetadata.containsKey(MediaMetadata.KEY_ARTIST)) {
                                        subtitleKey = MediaMetadata.KEY_ARTIST;
                                    } else if (mediaMetadata.containsKey(MediaMetadata.KEY_ALBUM_ARTIST)) {
                                        subtitleKey = MediaMetadata.KEY_ALBUM_ARTIST;
                                    } else if (mediaMetadata.containsKey(MediaMetadata.KEY_COMPOSER)) {
                                        subtitleKey = MediaMetadata.KEY_COMPOSER;
                                    }
                                } else {
                                    subtitleKey = MediaMetadata.KEY_SERIES_TITLE;
                                }
                            } else {
                                subtitleKey = MediaMetadata.KEY_STUDIO;
                            }
                        }
                        // When the chosen key is absent, the result is null and the subtitle is
                        // left unchanged.
                        String subtitle = mediaMetadata.getString(subtitleKey);
                        if (!(subtitle == null || actionBar == null)) {
                            actionBar.setSubtitle(subtitle);
                        }
                    }
                }
            }
        }
    }

    public final void updateDeviceName() {
        // Needs statusText, so it must run after the view lookups in onCreate. It is called from
        // onCreate, onResume and the device-name listener.
        CastSession currentCastSession = sessionManager.getCurrentCastSession();
        if (currentCastSession != null) {
            CastDevice castDevice = currentCastSession.getCastDevice();
            // Shows "casting to" plus the friendly name only when the name is non-empty. Otherwise
            // the status text is cleared.
            if (castDevice != null && !TextUtils.isEmpty(castDevice.getFriendlyName())) {
                statusText.setText(getResources().getString(R.string.cast_casting_to_device, castDevice.getFriendlyName()));
                return;
            }
        }
        statusText.setText("");
    }

    public final void updateAdBreakState() {
        // Without a connected client or a media status, nothing changes, and the ad overlay stays
        // as it was.
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient != null) {
            MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();
            if (mediaStatus != null) {
                if (mediaStatus.isPlayingAd()) {
                    // The exit branch below hides the blurred view, so only the first status
                    // update of each ad break does the blur.
                    if (blurredBackgroundImageView.getVisibility() == View.GONE) { // Only blur once
                        Drawable drawable = backgroundImageView.getDrawable();
                        // Only bitmap-backed artwork can be blurred. Other drawables leave the
                        // blurred view hidden.
                        if (drawable != null && (drawable instanceof BitmapDrawable)) {
                            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                            if (bitmap != null) {
                                Log.d(TAG, String.format("Begin blurring bitmap %s, original width = %d, original height = %d.", bitmap,
                                        bitmap.getWidth(), bitmap.getHeight()));
                                // Downscale to a quarter before blurring
                                int scaledWidth = Math.round(bitmap.getWidth() * 0.25f);
                                // For example, a 1920×1080 image is blurred at 480×270. Math.round
                                // keeps odd sizes to the nearest pixel.
                                int scaledHeight = Math.round(bitmap.getHeight() * 0.25f);
                                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
                                // The output bitmap matches the scaled bitmap's size and config,
                                // so the output allocation can be copied straight into it.
                                Bitmap blurredBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, scaledBitmap.getConfig());
                                RenderScript renderScript = RenderScript.create(this);
                                Allocation input = Allocation.createFromBitmap(renderScript, scaledBitmap);
                                Allocation output = Allocation.createTyped(renderScript, input.getType());
                                ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript, input.getElement());
                                blur.setInput(input);
                                // A radius of 7.5 pixels on the quarter-size image gives a wider
                                // blur once the view stretches it back up.
                                blur.setRadius(7.5f);
                                blur.forEach(output);
                                output.copyTo(blurredBitmap);
                                // A new RenderScript context is created and destroyed on every
                                // blur.
                                renderScript.destroy();
                                Log.d(TAG, String.format("End blurring bitmap %s, original width = %d, original height = %d.", scaledBitmap,
                                        scaledWidth, scaledHeight));
                                if (blurredBitmap != null) {
                                    blurredBackgroundImageView.setImageBitmap(blurredBitmap);
                                    blurredBackgroundImageView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                    // Title and image come from the current ad clip. With no clip, both are null
                    // and the defaults below apply.
                    AdBreakClipInfo currentAdBreakClip = mediaStatus.getCurrentAdBreakClip();
                    String adTitle;
                    String imageUrl = null;
                    if (currentAdBreakClip != null) {
                        adTitle = currentAdBreakClip.getTitle();
                        imageUrl = currentAdBreakClip.getImageUrl();
                    } else {
                        adTitle = null;
                    }
                    // Image priority is the clip's own image, then the default poster URL from the
                    // style, then the text label over the plain ad background.
                    if (!TextUtils.isEmpty(imageUrl)) {
                        loadAdImage(imageUrl);
                        adBackgroundImageView.setVisibility(View.GONE);
                    } else if (!TextUtils.isEmpty(this.adUrl)) {
                        loadAdImage(this.adUrl);
                        adBackgroundImageView.setVisibility(View.GONE);
                    } else {
                        adInProgressLabel.setVisibility(View.VISIBLE);
                        adBackgroundImageView.setVisibility(View.VISIBLE);
                        adImageView.setVisibility(View.GONE);
                    }
                    // An empty or missing clip title falls back to the generic ad label string.
                    adLabel.setText(TextUtils.isEmpty(adTitle) ? getResources().getString(R.string.cast_ad_label) : adTitle);
                    adLabel.setTextAppearance(adLabelTextAppearance);
                    adContainer.setVisibility(View.VISIBLE);
                    // Called on every status update during an ad. The adTimerRunning flag inside
                    // keeps this from stacking timers.
                    scheduleAdCountdown(remoteMediaClient);
                    return;
                }
                // Outside an ad break, all ad views are hidden, the skip countdown stops and the
                // blurred bitmap is released.
                if (adTimerRunning) {
                    adTimer.cancel();
                    adTimerRunning = false;
                }
                adSkipText.setVisibility(View.GONE);
                adSkipButton.setVisibility(View.GONE);
                adContainer.setVisibility(View.GONE);
                blurredBackgroundImageView.setVisibility(View.GONE); // Hide blurred view
                blurredBackgroundImageView.setImageBitmap(null); // Clear memory
            }
        }
    }

    public final void scheduleAdCountdown(RemoteMediaClient remoteMediaClient) {
        // Relies on the flag set in onResume. Without a media session, no skip text, button or
        // timer is touched.
        if (!mediaSessionMissing) {
            MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();
            // While the receiver is buffering, the call returns without changing the views or the
            // timer, and the next tick tries again.
            if (mediaStatus != null && !remoteMediaClient.isBuffering()) {
                // Both skip views are hidden on each pass, and then at most one of them is shown
                // again.
                adSkipButton.setVisibility(View.GONE);
                adSkipText.setVisibility(View.GONE);
                AdBreakClipInfo currentAdBreakClip = mediaStatus.getCurrentAdBreakClip();
                if (currentAdBreakClip != null) {
                    long whenSkippableMs = currentAdBreakClip.getWhenSkippableInMs();
                    // A value of -1 leaves both skip views hidden and starts no countdown.
                    if (whenSkippableMs != -1) {
                        // The flag keeps one countdown timer at a time. It is rescheduled every
                        // 500 ms, starting at once, until the skip point is reached, the ad break
                        // ends or the screen is destroyed.
                        if (!adTimerRunning) {
                            TimerTask countdownTask = new TimerTask() {
                                @Override
                                public void run() {
                                    // Timer runs its tasks on a background thread, so each tick is
                                    // posted to the UI thread before any view is touched. The
                                    // captured client is the one from the call that started the
                                    // timer.
                                    runOnUiThread(() -> scheduleAdCountdown(remoteMediaClient));
                                }
                            };
                            adTimer = new Timer();
                            // The first tick is due at once, but it is posted to the UI thread and
                            // runs after this call returns. By then adTimerRunning is already
                            // true, so a second timer is not created.
                            adTimer.scheduleAtFixedRate(countdownTask, 0, 500);
                            adTimerRunning = true;
                        }
                        // Milliseconds left until the skip point. For example, a skip point at
                        // 5000 ms with the clip at 1200 ms leaves 3800 ms, which displays as
                        // ceil(3.8) = 4 seconds.
                        float msUntilSkippable = ((float) whenSkippableMs) - remoteMediaClient.getApproximateAdBreakClipPositionMs();
                        // Once the clip reaches the skip point, polling stops and the skip button
                        // becomes visible and clickable.
                        if (msUntilSkippable <= 0.0f) {
                            if (adTimerRunning) {
                                adTimer.cancel();
                                adTimerRunning = false;
                            }
                            adSkipButton.setVisibility(View.VISIBLE);
                            adSkipButton.setClickable(true);
                            return;
                        }
                        adSkipText.setVisibility(View.VISIBLE);
                        adSkipText.setText(getResources().getString(R.string.cast_expanded_controller_skip_ad_text, (int) Math.ceil(msUntilSkippable / 1000.0f)));
                        // The skip button is set non-clickable while counting down, so a tap
                        // cannot skip early.
                        adSkipButton.setClickable(false);
                    }
                }
            }
        }
    }
}
