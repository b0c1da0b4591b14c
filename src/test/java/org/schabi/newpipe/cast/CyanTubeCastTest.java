/*
 * Drives casting end to end under Robolectric: a local HTTP site server answers video lookups, and
 * CastStandIn.install gives the application a cast device whose sessions the tests connect and
 * drop. Each test opens the video screen through VideoDetailFragmentTest.open and connects a
 * receiver. It then idles the main looper so that the session callbacks run before the receiver's
 * loaded media and command log are checked. The site URL property must be set before any screen
 * opens, and stop disconnects the device so that no session carries over into the next test.
 */
package org.schabi.newpipe.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.schabi.newpipe.R;
import org.schabi.newpipe.extractor.stream.StreamInfo;
import org.schabi.newpipe.fragments.detail.VideoDetailFragment;
import org.schabi.newpipe.fragments.detail.VideoDetailFragmentTest;

import castdevice.CastStandIn;
import castdevice.Receiver;
import site.SiteServer;

/** Casting from the video screen to the stand-in receiver, and the expanded controls. */
@RunWith(RobolectricTestRunner.class)
public class CyanTubeCastTest {
    private HttpServer site;
    private CastStandIn.Manager device;

    @Before
    public void start() throws IOException {
        // Port 0 lets the system pick a free port, which is read back for the URL property on the
        // next line.
        site = SiteServer.start(0);
        System.setProperty("cyantube.site.url", "http://127.0.0.1:" + site.getAddress().getPort());
        device = CastStandIn.install(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        // Disconnecting before the site stops ends any session a test left open.
        device.disconnect();
        site.stop(0);
    }

    /**
     * Runs only the tasks already queued on the main looper and does not wait for background work,
     * unlike VideoDetailFragmentTest.idleUntil.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sessionCastsTheChosenSource() throws Exception {
        // A video with a progressive MP4 stream, HLS and DASH.
        final VideoDetailFragment fragment = VideoDetailFragmentTest.open(
                VideoDetailFragmentTest.WATCH + "AuNf8Ve1u7s");
        // open returns once currentInfo is set or the fallback or error view shows, so for this
        // video it holds the extracted info that the cast payload is compared with.
        final StreamInfo info = fragment.currentInfo;
        final Receiver receiver = device.connect("Living Room TV");
        idle();
        // Starting a session while the video screen is shown makes the screen load the first
        // progressive stream on the receiver, with title and uploader as metadata.
        final JSONObject media = receiver.getMedia();
        assertEquals(info.getVideoStreams().get(0).getUrl(), media.getString("contentId"));
        assertEquals("video/mp4", media.getString("contentType"));
        assertEquals(info.getName(), media.getJSONObject("metadata").getString("title"));
        assertEquals(info.getUploaderName(), media.getJSONObject("metadata").getString("subtitle"));
        assertEquals(View.VISIBLE, fragment.castStatusView.getVisibility());
        // Once the session takes over, local playback is left paused.
        assertFalse(fragment.player.getPlayWhenReady());

        // Videos without progressive streams: HLS goes first, then DASH, else nothing is loaded.
        close(fragment);
        // Each castMedia call closes its screen after connecting, so only the newly opened screen
        // reacts to the next session.
        assertEquals("application/x-mpegURL", castMedia("HEDhsL0yj27").getString("contentType"));
        assertEquals("application/dash+xml", castMedia("faBF1Hf6SKE").getString("contentType"));
        assertNull(castMedia("CiXAb6cu-2q"));
    }

    /** Removes the video screen, so that it no longer casts when a session starts. */
    private static void close(final VideoDetailFragment fragment) {
        fragment.getParentFragmentManager().beginTransaction().remove(fragment).commitNow();
    }

    /**
     * Disconnecting first ends the previous session, so the connect below starts a fresh one that
     * the just-opened screen reacts to. The screen is closed before the media is read, so it
     * cannot react to a later call's session. Returns null when nothing was loaded.
     */
    private JSONObject castMedia(final String id) throws Exception {
        device.disconnect();
        final VideoDetailFragment fragment = VideoDetailFragmentTest.open(VideoDetailFragmentTest.WATCH + id);
        final Receiver receiver = device.connect("Living Room TV");
        idle();
        close(fragment);
        return receiver.getMedia();
    }

    @Test
    public void seekToggleAndEnd() throws Exception {
        final VideoDetailFragment fragment = VideoDetailFragmentTest.open(
                VideoDetailFragmentTest.WATCH + "gIQjFAZZNzO");
        final Receiver receiver = device.connect("Living Room TV");
        idle();
        final View view = fragment.requireView();
        // The receiver is playing after the load, so the first click pauses it and the button then
        // offers Play.
        fragment.castPlayPauseButton.performClick();
        idle();
        assertFalse(receiver.isPlaying());
        assertEquals("Play", fragment.castPlayPauseButton.getText().toString());

        // Paused, the receiver's position stands still, so each step is exact.
        fragment.castController.seekTo(30_000L);
        idle();
        view.findViewById(R.id.detailCastForward).performClick();
        idle();
        view.findViewById(R.id.detailCastRewind).performClick();
        idle();
        view.findViewById(R.id.detailCastRewind).performClick();
        idle();
        fragment.castController.seekTo(10_000_000L);
        idle();
        // The first logged command is skipped and the next six are checked. Trace: seekTo 30000
        // sends SEEK 30000, forward adds 10000 for 40000, and the two rewinds take 10000 each for
        // 30000 and then 20000. The seek to 10,000,000 ms goes out as SEEK 280000, so the target
        // is capped before it is sent.
        assertEquals(List.of("PAUSE", "SEEK 30000", "SEEK 40000", "SEEK 30000", "SEEK 20000",
                "SEEK 280000"), receiver.commands.subList(1, 7));
        assertEquals(280_000L, receiver.getPositionMs());

        fragment.castPlayPauseButton.performClick();
        idle();
        assertTrue(receiver.isPlaying());

        device.disconnect();
        idle();
        // Ending the session clears the controller's remote client and hides the cast status view.
        assertNull(fragment.castController.remoteClient);
        assertEquals(View.GONE, fragment.castStatusView.getVisibility());
    }

    @Test
    public void expandedControlsShowTheSessionAndReachTheReceiver() throws Exception {
        VideoDetailFragmentTest.open(VideoDetailFragmentTest.WATCH + "gIQjFAZZNzO");
        final Receiver receiver = device.connect("Living Room TV");
        idle();
        // The expanded controls read the running session, so the receiver must be connected before
        // the activity is built.
        final CyanTubeExpandedControlsActivity activity =
                Robolectric.buildActivity(CyanTubeExpandedControlsActivity.class).setup().get();
        idle();
        assertEquals("Casting to Living Room TV",
                ((TextView) activity.findViewById(R.id.status_text)).getText().toString());
        // The title shown is the name of the video loaded on the receiver.
        assertEquals("月光小巷 卡拉OK 伴唱版 KTV", activity.getSupportActionBar().getTitle().toString());
        activity.findViewById(R.id.button_play_pause_toggle).performClick();
        idle();
        // The last logged command is checked because earlier entries come from the load.
        assertEquals("PAUSE", receiver.commands.get(receiver.commands.size() - 1));

        device.disconnect();
        idle();
        // Without a session the activity finishes itself, both when the session ends while it is
        // open and when it is started with none.
        assertTrue(activity.isFinishing());
        assertTrue(Robolectric.buildActivity(CyanTubeExpandedControlsActivity.class).setup().get()
                .isFinishing());
    }
}
