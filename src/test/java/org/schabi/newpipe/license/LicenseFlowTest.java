/*
 * Walks the licence flow against a local licence server that refuses every request. It covers the
 * splash screen's launch decision, the no-network dialog, the licence key form and device
 * activation. The server URL goes into a system property before each test builds an activity.
 * waitUntil alternates main looper idling with short sleeps, so replies arriving on background
 * threads reach the screens. Results are read from Robolectric shadows: the next started activity,
 * the latest dialog, and the session token stored through SessionManager.
 */
package org.schabi.newpipe.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.function.BooleanSupplier;

import licenseserver.LicenseServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.schabi.newpipe.R;

/** Launch and licence activation against the licence server's stand-in, which refuses. */
@RunWith(RobolectricTestRunner.class)
public class LicenseFlowTest {
    private LicenseServer server;
    /**
     * The Robolectric application: SessionManager is built on it, and the connectivity service is
     * taken from it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = new LicenseServer();
        System.setProperty("license.server.url", server.url());
    }

    @After
    public void stopServer() {
        server.close();
    }

    /**
     * Same loop as VideoDetailFragmentTest.idleUntil: at most 500 rounds of idling plus a 10 ms
     * sleep, then an assertion, so a timeout fails the test.
     */
    static void waitUntil(final BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Peeks without removing the intent, so repeated polling in waitUntil keeps seeing it; returns
     * null until the activity has started something.
     */
    private static String startedActivity(final Activity activity) {
        final Intent next = shadowOf(activity).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void launchEndsOnLicenseScreen() throws Exception {
        // No token: straight to the licence screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Taken off the started list, which is the application's, so the next launch's wait
        // sees only its own.
        assertEquals(LicenseActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // With no token the decision is made during setup, so the splash has already finished when
        // setup returns.
        assertTrue(splash.isFinishing());

        // A stored token is verified; the refusal clears it and opens the licence screen.
        final SessionManager sessions = new SessionManager(context);
        // With a token stored, the next splash checks it with the server instead of going straight
        // to the licence screen.
        sessions.saveSessionToken("token-1");
        final SplashActivity verifying = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The verification reply arrives off the main thread, hence polling rather than a single
        // idle.
        waitUntil(() -> startedActivity(verifying) != null);
        assertEquals(LicenseActivity.class.getName(), startedActivity(verifying));
        // The refusal removed the stored token.
        assertNull(sessions.getSessionToken());
    }

    @Test
    public void noNetworkOffersRetryAndExit() {
        final ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        // A null active network makes the splash treat the device as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // While the dialog shows, nothing has been started.
        assertNull(shadowOf(splash).peekNextStartedActivity());

        // Retry checks again and shows the dialog again while the network is still down.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Retry builds a new dialog rather than reshowing the old one, so the latest dialog must
        // be a different one that is showing.
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE)
                .performClick();
        // After the negative button, the splash finishes without starting any screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }

    @Test
    public void licenseScreenRefusesEmptyFieldsAndShowsTheServersRefusal() throws Exception {
        final LicenseActivity activity = Robolectric.buildActivity(LicenseActivity.class).setup().get();
        final TextView error = activity.findViewById(R.id.errorText);
        ((EditText) activity.findViewById(R.id.licenseKeyInput)).setText("KEY-1");
        activity.findViewById(R.id.submitButton).performClick();
        // With only the key filled, the form is refused on the device with the required-fields
        // message.
        assertEquals(activity.getString(R.string.license_fields_required), error.getText().toString());

        ((EditText) activity.findViewById(R.id.phoneNumberInput)).setText(" 0912345678 ");
        activity.findViewById(R.id.submitButton).performClick();
        // The button stays disabled while the request is in flight and is enabled again when the
        // reply arrives, which is what the wait below keys on.
        assertFalse(activity.findViewById(R.id.submitButton).isEnabled());
        waitUntil(() -> activity.findViewById(R.id.submitButton).isEnabled());
        // The server's refusal text is shown as sent, and no next screen is started.
        assertEquals(LicenseServer.REFUSAL, error.getText().toString());
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void deviceActivationShowsTheRefusalAndRetries() throws Exception {
        // Without the licence extras the screen reports it and closes.
        final DeviceNameActivity missing =
                Robolectric.buildActivity(DeviceNameActivity.class).setup().get();
        // Without the extras, setup already shows the error and finishes the screen.
        assertEquals(View.VISIBLE, missing.findViewById(R.id.errorText).getVisibility());
        assertTrue(missing.isFinishing());

        final Intent intent = new Intent(context, DeviceNameActivity.class)
                .putExtra("extra_license_key", "KEY-1")
                .putExtra("extra_phone_number", "0912345678");
        final DeviceNameActivity activity =
                Robolectric.buildActivity(DeviceNameActivity.class, intent).setup().get();
        final View submit = activity.findViewById(R.id.submitButton);
        // With both extras, activation starts when the screen opens, so the button stays disabled
        // until the first refusal arrives.
        waitUntil(submit::isEnabled);
        assertEquals(LicenseServer.REFUSAL,
                ((TextView) activity.findViewById(R.id.errorText)).getText().toString());

        // A manual retry goes through the same disable-and-enable cycle, and after both refusals
        // no token has been saved.
        submit.performClick();
        assertFalse(submit.isEnabled());
        waitUntil(submit::isEnabled);
        assertNull(new SessionManager(context).getSessionToken());
    }
}
