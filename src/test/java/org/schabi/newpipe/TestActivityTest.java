/*
 * Drives TestActivity through a queue of videos against a local site server, checking that each
 * key reaches the video screen and that playback end or the next button moves to the following
 * entry. Every test starts a fresh server and points the app at it through a system property.
 * Afterwards it resets the shared AppBiz singleton, whose type and lists outlive a single test.
 * The queue comes from AppBiz's later list, HomePageLayout's command list or the favourites in
 * preferences, as each test sets it up.
 */
package org.schabi.newpipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.google.android.exoplayer2.Player;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.schabi.newpipe.biz.AppBiz;
import org.schabi.newpipe.fragments.detail.VideoDetailFragment;
import org.schabi.newpipe.fragments.detail.VideoDetailFragmentTest;
import org.schabi.newpipe.pojo.VideoInfo;
import org.schabi.newpipe.ui.HomePageLayout;
import org.schabi.newpipe.utils.SharedPrefsHelper;

import site.SiteServer;

/** The TV queue (T6): TestActivity plays its videos on the video screen and moves on. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    /**
     * Video keys, used both as queue entries and as the suffix of the expected watch URL.
     */
    private static final String A = "gIQjFAZZNzO";
    private static final String B = "xjR8_L-bVeD";
    private static final String C = "3lUMWcxKqmo";
    private HttpServer site;

    @Before
    public void startSite() throws IOException {
        // This screen runs without the TV home here; a home of an earlier test stays in AppBiz.
        AppBiz.getInstance().setUpdateUi(null);
        // Port 0 lets the OS choose a free port; the chosen port is read back to build the URL.
        site = SiteServer.start(0);
        System.setProperty("cyantube.site.url", "http://127.0.0.1:" + site.getAddress().getPort());
    }

    @After
    public void stopSite() {
        // Resets the type to 0 so the next test does not start in this test's queue mode; the
        // server is stopped with no grace delay.
        AppBiz.getInstance().setType(0);
        site.stop(0);
    }

    /**
     * Builds a minimal queue entry: the key as song number and a name that matches the one start()
     * passes as an extra.
     */
    private static VideoInfo song(final String key) {
        final VideoInfo info = new VideoInfo();
        info.setSongNumber(key);
        info.setSongName("song " + key);
        return info;
    }

    /**
     * setup() runs create, start and resume, so the video lookup for key has begun when this
     * returns.
     */
    private static ActivityController<TestActivity> start(final String key) {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestActivity.class)
                .putExtra("key", key).putExtra("name", "song " + key);
        return Robolectric.buildActivity(TestActivity.class, intent).setup();
    }

    /** The video screen shown for key once its lookup has ended; fails when it doesn't come. */
    private static VideoDetailFragment shown(final TestActivity activity, final String key)
            throws Exception {
        // A one-element array lets the lambda store the fragment it found, since a captured local
        // can't be reassigned. The condition also waits for currentInfo, so a fragment whose
        // lookup is still running doesn't count.
        final VideoDetailFragment[] fragment = new VideoDetailFragment[1];
        VideoDetailFragmentTest.idleUntil(() -> {
            fragment[0] = (VideoDetailFragment) activity.getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_player_holder);
            return fragment[0] != null && fragment[0].currentInfo != null
                    && fragment[0].url.equals(VideoDetailFragmentTest.WATCH + key);
        });
        return fragment[0];
    }

    @Test
    public void reserveListPlaysInOrderThenReturns() throws Exception {
        AppBiz.getInstance().setType(2);
        // The later list is emptied first, then A and B are added. The test starts on B; after B
        // ends A is shown, and after A ends the activity finishes with RESULT_OK.
        AppBiz.getInstance().setLaterVideoInfoNull();
        AppBiz.getInstance().setLaterVideoInfo(song(A));
        AppBiz.getInstance().setLaterVideoInfo(song(B));
        final ActivityController<TestActivity> controller = start(B);
        final TestActivity activity = controller.get();

        VideoDetailFragment fragment = shown(activity, B);
        assertEquals(fragment.currentInfo.getName(), fragment.titleView.getText().toString());
        assertEquals(fragment.currentInfo.getVideoStreams().get(0).getUrl(),
                fragment.player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertEquals(fragment.currentInfo.getUploaderName(), fragment.uploaderView.getText().toString());
        assertTrue(fragment.player.getPlayWhenReady());
        // Home and back keeps the queue and the video that plays.
        controller.pause().stop().restart().resume();
        // assertSame proves that the stop and restart kept the same fragment, and with it the same
        // player, instead of rebuilding them.
        assertSame(fragment, shown(activity, B));

        // Calling the player listener directly signals the end of playback, since Robolectric
        // plays no media.
        fragment.onPlaybackStateChanged(Player.STATE_ENDED);
        fragment = shown(activity, A);
        fragment.onPlaybackStateChanged(Player.STATE_ENDED);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void nextMovesThroughTheListOrTheFavourites() throws Exception {
        // The immutable List.of is copied into an ArrayList before it is handed over. Starting at
        // B in A, B, C, the next button leads to C.
        HomePageLayout.command.setList(new ArrayList<>(List.of(song(A), song(B), song(C))));
        TestActivity activity = start(B).get();
        shown(activity, B).requireView().findViewById(R.id.detailNext).performClick();
        shown(activity, C);

        AppBiz.getInstance().setType(1);
        // With type 1 the order comes from the favourites JSON in preferences, C then A, so next
        // from C leads to A.
        SharedPrefsHelper.writeStringToPrefs(AppBiz.FAVORITE, JSON.toJSONString(List.of(song(C), song(A))));
        activity = start(C).get();
        shown(activity, C).requireView().findViewById(R.id.detailNext).performClick();
        shown(activity, A);
    }
}
