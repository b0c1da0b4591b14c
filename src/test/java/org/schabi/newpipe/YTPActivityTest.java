/*
 * Checks YTPActivity, which hosts a YTPlayerView web player. The test calls the page's JavaScript
 * bridge methods itself and reads what the shadow WebView recorded, such as the HTML it loaded and
 * the last script it evaluated. One test plays a single song to its end. The other keeps a reserve
 * queue, stored in preferences as JSON, across a stop and restart, and advances it when a video
 * ends.
 */
package org.schabi.newpipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;
import org.schabi.newpipe.biz.AppBiz;
import org.schabi.newpipe.pojo.VideoInfo;
import org.schabi.newpipe.ui.YTPlayerView;
import org.schabi.newpipe.utils.SharedPrefsHelper;

/** The embedded player screen, the page's bridge played by the test (Robolectric runs no page). */
@RunWith(RobolectricTestRunner.class)
public class YTPActivityTest {

    /**
     * Finds the object registered under the name YTBridge and invokes the named method
     * reflectively, with one String parameter per argument. setAccessible allows the call when the
     * bridge class isn't public. The looper is idled afterwards so any work the bridge posts to
     * the main thread has run before the caller asserts.
     */
    private static void bridge(YTPlayerView view, String method, String... args) throws Exception {
        Object bridge = shadowOf(view).getJavascriptInterface("YTBridge");
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method call = bridge.getClass().getMethod(method, types);
        call.setAccessible(true);
        call.invoke(bridge, (Object[]) args);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsTheSongInThePlayerPageAndFinishesAtItsEnd() throws Exception {
        AppBiz.getInstance().setType(0);
        Intent intent = new Intent(App.getContext(), YTPActivity.class)
                .putExtra("key", "5sTSLHjJOXr").putExtra("name", "阿里山的云");
        YTPActivity activity = Robolectric.buildActivity(YTPActivity.class, intent).setup().get();
        YTPlayerView player = activity.findViewById(R.id.youtubePlayerView);
        ShadowWebView web = shadowOf(player);
        // The player page is loaded as data with a base URL, and its HTML embeds the requested key
        // as videoId.
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("videoId: \"5sTSLHjJOXr\""));
        assertEquals("阿里山的云", ((TextView) activity.findViewById(R.id.typ_songName)).getText().toString());
        // Until the page reports onReady, the player stays in state NONE.
        assertEquals(YTPlayerView.STATE.NONE, player.getPlayerState());

        bridge(player, "onReady");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.typ_view).getVisibility());
        bridge(player, "onStateChange", "PLAYING");
        assertEquals(YTPlayerView.STATE.PLAYING, player.getPlayerState());
        // An Enter key-up while the video is playing makes the activity evaluate pauseVideo() in
        // the page.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("pauseVideo()", web.getLastEvaluatedJavascript());

        // With type 0, the end of the video finishes the activity with RESULT_OK.
        bridge(player, "onStateChange", "ENDED");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void leavingAndReturningKeepsTheReserveQueueAndItsPlace() throws Exception {
        AppBiz.getInstance().setType(2);
        List<VideoInfo> songs = new ArrayList<>();
        for (String key : new String[] {"5sTSLHjJOXr", "gIQjFAZZNzO"}) {
            VideoInfo song = new VideoInfo();
            song.setSongNumber(key);
            song.setSongName("song " + key);
            songs.add(song);
        }
        // Two entries are stored. The activity starts on the second key and shows 2 remaining.
        SharedPrefsHelper.writeStringToPrefs(AppBiz.RESERVE, JSON.toJSONString(songs));
        Intent intent = new Intent(App.getContext(), YTPActivity.class).putExtra("key", "gIQjFAZZNzO");
        ActivityController<YTPActivity> controller = Robolectric.buildActivity(YTPActivity.class, intent).setup();
        YTPActivity activity = controller.get();
        TextView remaining = activity.findViewById(R.id.typ_num);
        assertEquals("2", remaining.getText().toString());

        // The stop and restart must neither reload the queue nor move its place: the count stays 2
        // and the same videoId is loaded.
        controller.pause().stop().restart().resume();
        assertEquals("2", remaining.getText().toString());
        YTPlayerView player = activity.findViewById(R.id.youtubePlayerView);
        assertTrue(shadowOf(player).getLastLoadDataWithBaseURL().data.contains("videoId: \"gIQjFAZZNzO\""));
        bridge(player, "onStateChange", "ENDED");
        // Ending the video drops the count to 1 and moves to the other entry, the first one
        // stored.
        assertEquals("1", remaining.getText().toString());
        assertEquals("song 5sTSLHjJOXr", ((TextView) activity.findViewById(R.id.typ_songName)).getText().toString());
        // Resets the shared type so later tests start from type 0.
        AppBiz.getInstance().setType(0);
    }
}
