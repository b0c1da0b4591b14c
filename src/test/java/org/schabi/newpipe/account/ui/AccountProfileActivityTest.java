/*
 * Robolectric tests for the profile screen's update flow and sign-out. startServer runs a local
 * HTTP server that serves an update manifest with a given version code and the archive bytes,
 * points the update URL system property at it and clicks the update button. finishDownload then
 * acts for the download manager: it reports progress, writes the file, sets the installed and
 * archive signatures and marks the download done. The activity then checks the bytes and the
 * signer and either offers the install or reports failure. The last test checks that signing out
 * on the profile clears the cookie and the main screen's account state.
 */
package org.schabi.newpipe.account.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.schabi.newpipe.MainActivity;
import org.schabi.newpipe.R;

import updates.UpdateServer;

/** The profile screen's update check, download, verification and install, and sign-out. */
@RunWith(RobolectricTestRunner.class)
public class AccountProfileActivityTest {
    /**
     * Bytes the server serves as the archive; only a download with exactly these bytes passes the
     * checksum.
     */
    private final byte[] apk = "an update archive".getBytes(StandardCharsets.UTF_8);
    private HttpServer server;
    private AccountProfileActivity activity;

    /**
     * Runs after each test; server is null when a test never started one, and stop(0) closes it
     * without waiting.
     */
    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void startServer(final int versionCode) throws Exception {
        // Port 0 lets the system pick a free port, which is then read back to build the URL.
        server = UpdateServer.start(0, versionCode, "1.1", apk);
        // Set before the activity is built and the button clicked, so the check started by the
        // click can find the server.
        System.setProperty("cyantube.update.url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/latest.json");
        activity = Robolectric.buildActivity(AccountProfileActivity.class).setup().get();
        activity.findViewById(R.id.profileUpdates).performClick();
    }

    /**
     * Polls for up to ten seconds, advancing the main looper 750 ms each round so delayed posts
     * run, and sleeping briefly so background threads can progress; the final assert fails the
     * test on timeout.
     */
    private static void waitFor(final BooleanSupplier condition) throws InterruptedException {
        final long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private String status() {
        return ((TextView) activity.findViewById(R.id.profileUpdateStatus)).getText().toString();
    }

    /** Plays the download manager's part: the file is in place and the download done. */
    private File finishDownload(final byte[] content, final String signature) throws Exception {
        final DownloadManager manager = activity.getSystemService(DownloadManager.class);
        // downloadId stays below zero until the request is enqueued, so this waits for it before
        // looking the request up.
        waitFor(() -> activity.updateManager.downloadId >= 0);
        final DownloadManager.Request request = shadowOf(manager).getRequest(activity.updateManager.downloadId);
        assertEquals("cyantube-1.1.apk", shadowOf(request).getDescription().toString());

        // 10 of 20 bytes gives a progress of 50, while the status text shows 0 / 0 KB because both
        // sizes are under one kilobyte.
        shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
        shadowOf(request).setBytesSoFar(10);
        shadowOf(request).setTotalSize(20);
        waitFor(() -> status().startsWith("0 / 0 KB"));
        assertEquals(50, ((android.widget.ProgressBar) activity.findViewById(R.id.profileUpdateProgress)).getProgress());

        final File downloaded = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                "cyantube-1.1.apk");
        // The file is written where the activity's request asked the download manager to put it.
        Files.write(downloaded.toPath(), content);
        // The installed app gets one signature and the archive the given one. The archive info is
        // registered for the .part copy under files/updates, the path the verifier inspects, so
        // passing the installed value makes the signer check pass and any other value makes it
        // fail.
        final var packageManager = shadowOf(activity.getPackageManager());
        packageManager.getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[] {new Signature("0a0b")};
        final PackageInfo archive = new PackageInfo();
        archive.packageName = activity.getPackageName();
        archive.signatures = new Signature[] {new Signature(signature)};
        packageManager.setPackageArchiveInfo(
                new File(activity.getFilesDir(), "updates/cyantube-1.1.apk.part").getAbsolutePath(), archive);
        // Marked done only after the file and package info are ready, so the activity finds
        // everything in place when it notices success.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        return downloaded;
    }

    @Test
    public void installedVersionMeansNoUpdate() throws Exception {
        // A served version code of 55 is treated as not newer than the installed app, so no
        // download starts and the progress bar stays hidden.
        startServer(55);
        waitFor(() -> status().equals(activity.getString(R.string.app_update_unavailable_toast)));
        assertEquals(View.GONE, activity.findViewById(R.id.profileUpdateProgress).getVisibility());
    }

    @Test
    public void newerVersionIsDownloadedVerifiedAndOffered() throws Exception {
        startServer(56);
        // The archive is fetched from the server itself, so the written file matches what the
        // manifest describes.
        final byte[] served;
        try (InputStream in = new URL("http://127.0.0.1:" + server.getAddress().getPort()
                + "/cyantube-1.1.apk").openStream()) {
            served = in.readAllBytes();
        }
        final File downloaded = finishDownload(served, "0a0b");
        waitFor(() -> status().equals(activity.getString(R.string.update_ready, "1.1")));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.profileUpdateActions).getVisibility());
        // On success the downloaded file is gone from the downloads folder, and the verified copy
        // holds exactly the served bytes.
        assertFalse(downloaded.exists());
        final File verified = new File(activity.getFilesDir(), "updates/cyantube-1.1.apk");
        assertArrayEquals(apk, Files.readAllBytes(verified.toPath()));

        // Install permission is granted first; the install intent then carries the archive MIME
        // type and a content URI.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        activity.findViewById(R.id.profileUpdateInstall).performClick();
        final Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
    }

    @Test
    public void wrongChecksumOrSignerIsRejected() throws Exception {
        startServer(56);
        // Wrong bytes with the right signer: verification fails, the file is deleted and no
        // install is offered.
        final File tampered = finishDownload("something else".getBytes(StandardCharsets.UTF_8), "0a0b");
        waitFor(() -> status().equals(activity.getString(R.string.update_failed)));
        assertFalse(tampered.exists());
        assertEquals(View.GONE, activity.findViewById(R.id.profileUpdateActions).getVisibility());
        // Stopped here so startServer can replace it with a fresh server and activity for the
        // second case.
        server.stop(0);

        startServer(56);
        // Right bytes but a signer different from the installed one: still rejected, and no
        // verified copy is left.
        finishDownload(apk, "0c0d");
        waitFor(() -> status().equals(activity.getString(R.string.update_failed)));
        assertFalse(new File(activity.getFilesDir(), "updates/cyantube-1.1.apk").exists());
    }

    @Test
    public void signOutFromTheProfileSignsTheMainScreenOut() {
        // Cookie and stored account are written before the main screen is built, so it starts
        // signed in.
        CookieManager.getInstance().setCookie("https://www.youtube.com", "SID=abc");
        final Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("cyantube_google_account", Context.MODE_PRIVATE).edit()
                .putString("display_name", "Ann Lee").putString("email", "ann@example.com").apply();
        final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // A plain click on the account entry opens the profile; that intent is reused to build the
        // profile screen.
        main.get().findViewById(R.id.mainAccountEntry).performClick();
        final Intent open = shadowOf(main.get()).getNextStartedActivity();

        activity = Robolectric.buildActivity(AccountProfileActivity.class, open).setup().get();
        assertEquals("Ann Lee", ((TextView) activity.findViewById(R.id.profileName)).getText().toString());
        assertEquals("ann@example.com", ((TextView) activity.findViewById(R.id.profileEmail)).getText().toString());
        activity.findViewById(R.id.profileSignOut).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Signing out finishes the profile and removes the site's cookies.
        assertNull(CookieManager.getInstance().getCookie("https://www.youtube.com"));

        // The main screen is paused and resumed; after that its account state must show it signed
        // out.
        main.pause().resume();
        assertFalse(main.get().accountState.signedIn);
    }
}
