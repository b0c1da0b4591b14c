/*
 * main brings up local HTTP servers on ports the system picks and writes their URLs into system
 * properties. It then runs start() through JUnitCore, so RobolectricTestRunner builds the sandbox
 * only after every one of those properties is set. start() adds the site server and the Cast
 * session manager, resolves the activity to open, and launches it through launch(). It follows up
 * to three activities that it hands over to, then prints and draws the last window. The process
 * exit code tells whether the test passed.
 */
package org.schabi.newpipe.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: launches one activity of the app under Robolectric through the
 * app's own classes, with the stand-in servers running, prints its view tree and saves a
 * screenshot.
 * -Dactivity=<class name> picks the activity (default: the manifest's launcher);
 * -Dscreenshot=<file> the PNG (default: target/screenshot.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp")
public class StartApp {

    public static void main(String[] args) throws Exception {
        // The stand-in servers the app reaches, on this machine (the site's in start()).
        System.setProperty("license.server.url", new licenseserver.LicenseServer().url());
        System.setProperty("cyantube.update.url", "http://127.0.0.1:" + updates.UpdateServer
                .start(0, 56, "1.1", "update".getBytes()).getAddress().getPort() + "/latest.json");
        System.setProperty("cyantube.songs.url", "http://127.0.0.1:"
                + songserver.SongServer.start(0).getAddress().getPort() + "/demo.cgi");
        System.setProperty("cyantube.time.url", "http://127.0.0.1:"
                + timeserver.TimeServer.start(0).getAddress().getPort() + "/wesing/youtube/get-system-time");
        System.setProperty("cyantube.playable.url", "http://127.0.0.1:"
                + playableserver.PlayAbleServer.start(0).getAddress().getPort() + "/wesing/youtube/youtubePlayAble");
        System.setProperty("cyantube.firmware.url", "http://127.0.0.1:"
                + firmwareserver.FirmwareServer.start(0, "false").getAddress().getPort()
                + "/app/SS700_youtube/youtube-android-update.json");
        // runClasses honours @RunWith, so start() runs inside Robolectric's Android sandbox rather
        // than on the plain JVM that main runs on.
        Result result = JUnitCore.runClasses(StartApp.class);
        // Stack traces go to stderr, and the exit status is 1 on any failure, so a calling script
        // can tell a failed launch from a good one.
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Started in the sandbox, so its TLS image listener uses the sandbox's SSL context.
        System.setProperty("cyantube.site.url",
                "http://127.0.0.1:" + site.SiteServer.start(0).getAddress().getPort());
        // The Cast manager is installed before any activity is built, so a CastContext lookup made
        // while the activity is being created already finds it.
        Context context = RuntimeEnvironment.getApplication();
        // Play services' Cast side: the try connects a receiver with CastStandIn.manager().connect(name).
        castdevice.CastStandIn.install(context);
        // An empty property uses the launcher intent. A name that starts with a dot gets the
        // package name in front, so with package a.b, ".Main" becomes a.b.Main. Any other name is
        // taken as a full class name.
        String name = System.getProperty("activity", "");
        Intent intent = name.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, name.startsWith(".") ? context.getPackageName() + name : name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = launch(type, intent);
        // An activity that hands over to another and finishes (the splash screen) is followed.
        for (int hops = 0; hops < 3 && activity.isFinishing(); hops++) {
            // This returns the intent that the finishing activity started, which lets the loop
            // launch the activity it handed over to as a fresh activity.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // An implicit intent has no component, so it cannot be mapped to an activity class,
            // and the loop stops at the current activity.
            if (next == null || next.getComponent() == null) {
                break;
            }
            System.out.println("Activity: " + activity.getClass().getName() + " started "
                    + next.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> nextType =
                    (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            activity = launch(nextType, next);
        }
        System.out.println("Activity: " + activity.getClass().getName());
        // The decor view is the root of the whole window, so the tree dump and the screenshot
        // include the title area and any other window decoration.
        View root = activity.getWindow().getDecorView();
        print(root, "");
        // Bitmap.createBitmap throws for a width or height of 0. A window that was never laid out
        // therefore gives a 1×1 image instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path is resolved against the working directory. If the folder does not exist,
        // FileOutputStream throws and the test fails.
        File file = new File(System.getProperty("screenshot", "target/screenshot.png"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible. Each round
     * then advances the main looper's clock by 100 ms and also sleeps 60 ms of real time. That
     * gives work on other threads, such as requests to the local servers, about 3 s in all to post
     * results back before the window is read.
     */
    private static Activity launch(Class<? extends Activity> type, Intent intent) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        for (int i = 0; i < 50; i++) {
            // 5 s of the app's time, so delayed work such as the TV home's first load runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(60);
        }
        return activity;
    }

    /**
     * Prints one line per view, in depth-first order, indented two spaces per level. A line reads
     * like: TextView #title "Hello".
     */
    private static void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // A view id that is not a resource, such as one from View.generateViewId, makes
                // the lookup throw Resources.NotFoundException. In that case the numeric id is
                // printed instead.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                line.append(" #").append(view.getId());
            }
        }
        if (view.getVisibility() != View.VISIBLE) {
            // Visibility has only three values, so a view that is neither VISIBLE nor GONE is
            // INVISIBLE.
            line.append(view.getVisibility() == View.GONE ? " [gone]" : " [invisible]");
        }
        // Buttons and edit fields are TextViews too, so their labels and contents are printed.
        // Views with empty text get no quotes.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
