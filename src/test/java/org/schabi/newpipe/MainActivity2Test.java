package org.schabi.newpipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.schabi.newpipe.biz.AppBiz;
import org.schabi.newpipe.ui.HomePageLayout;
import org.schabi.newpipe.utils.SharedPrefsHelper;

import firmwareserver.FirmwareServer;
import playableserver.PlayAbleServer;
import site.SiteServer;
import songserver.SongServer;
import timeserver.TimeServer;

/** The TV home (MainActivity2 with HomePageLayout) against the site and server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {
    /** An address where nothing listens. */
    private static final String DOWN = "http://127.0.0.1:1";
    private final List<HttpServer> servers = new ArrayList<>();
    private MainActivity2 activity;

    private String serve(HttpServer server) {
        servers.add(server);
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Before
    public void setUp() throws IOException {
        System.setProperty("cyantube.site.url", serve(SiteServer.start(0)));
        System.setProperty("cyantube.songs.url", serve(SongServer.start(0)) + "/demo.cgi");
        MainActivity2.updateChecked = false;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        AppBiz.getInstance().setType(0);
    }

    @After
    public void tearDown() throws ReflectiveOperationException {
        servers.forEach(server -> server.stop(0));
        // FileProvider keeps the roots it first resolved, this test's folders, for the whole
        // sandbox: forget them for the next test.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts the home and lets its first load (3 s after start) run. */
    private void startHome() {
        activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private RecyclerView pages() {
        return activity.findViewById(R.id.recyclerView);
    }

    private View tile(int page, int id) {
        View view = pages().getLayoutManager().findViewByPosition(page);
        return view == null ? null : view.findViewById(id);
    }

    private String tileName(int page, int id) {
        View view = tile(page, id);
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    /** Focuses the view and sends it a remote key through the window. */
    private void key(View view, int action, int keyCode) {
        assertTrue(view.requestFocus());
        activity.dispatchKeyEvent(new KeyEvent(action, keyCode));
    }

    /** Presses the remote's OK on the focused view. */
    private void ok() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the song dialog of a tile and presses one of its buttons. */
    private void dialogButton(int page, int tile, int button) {
        tile(page, tile).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    private void search(String keyword) {
        EditText edit = activity.findViewById(R.id.main_edit);
        edit.setText(keyword);
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private static String pref(String key) {
        return SharedPrefsHelper.readStringFromPrefs(key);
    }

    @Test
    public void homeListLoadsInPagesOfEightThenAKeywordSearchReplacesIt() {
        startHome();
        waitUntil(() -> text(R.id.page).equals("1/3"));
        assertEquals(3, pages().getAdapter().getItemCount());
        assertTrue(tileName(0, R.id.itemName1).startsWith("阿里山的云"));
        assertTrue(tileName(0, R.id.itemName6).startsWith("阿里山的云 情歌"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.next).getVisibility());
        assertTrue(activity.findViewById(R.id.main_edit).isEnabled());
        // DPAD_DOWN in the search box hands the focus to the first tile.
        key(activity.findViewById(R.id.main_edit), KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(tile(0, R.id.constraint1).isFocused());

        search("情歌");
        waitUntil(() -> tileName(0, R.id.itemName6).startsWith("台湾情歌"));
        assertEquals("1/3", text(R.id.page));
    }

    @Test
    public void aFailingVideoSearchFallsBackToTheSongServer() {
        System.setProperty("cyantube.site.url", DOWN);
        startHome();
        waitUntil(() -> text(R.id.page).equals("1/2"));
        assertEquals("月光小巷", tileName(0, R.id.itemName1));

        search("港口");
        waitUntil(() -> text(R.id.page).equals("1/1"));
        assertEquals("港口的灯", tileName(0, R.id.itemName1));
        assertEquals(View.INVISIBLE, tile(0, R.id.constraint2).getVisibility());
    }

    @Test
    public void aServerDownShowsTheNetworkViewAndRetryReloads() {
        String site = System.getProperty("cyantube.site.url");
        System.setProperty("cyantube.site.url", DOWN);
        System.setProperty("cyantube.songs.url", DOWN + "/demo.cgi");
        startHome();
        View networkView = activity.findViewById(R.id.wang_luo_view);
        waitUntil(() -> networkView.getVisibility() == View.VISIBLE);
        // The remote's OK reaches Retry; with no connection the network view stays for another try.
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ok();
        assertEquals(View.VISIBLE, networkView.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pro_line).getVisibility());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        System.setProperty("cyantube.site.url", site);
        ok();
        waitUntil(() -> text(R.id.page).equals("1/3"));
        assertEquals(View.INVISIBLE, networkView.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pro_line).getVisibility());
    }

    @Test
    public void arrowsAndEdgeKeysTurnPagesAndTheSecondToLastPageLoadsMore() {
        startHome();
        waitUntil(() -> text(R.id.page).equals("1/3"));
        assertEquals(20, ((List<?>) HomePageLayout.command.getList()).size());

        activity.findViewById(R.id.next).performClick();
        waitUntil(() -> text(R.id.page).equals("2/3"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.previous).getVisibility());
        // Page index 1 of 3 is the second to last: of the next search page (14 items) all but
        // the last 12 are added.
        waitUntil(() -> ((List<?>) HomePageLayout.command.getList()).size() == 22);

        key(tile(1, R.id.constraint4), KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        waitUntil(() -> text(R.id.page).equals("3/3"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.next).getVisibility());
        assertTrue(tile(2, R.id.constraint1).isFocused());

        key(tile(2, R.id.constraint5), KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
        waitUntil(() -> text(R.id.page).equals("2/3"));
        assertTrue(tile(1, R.id.constraint8).isFocused());
    }

    @Test
    public void favouritesToggleListAndRemoval() {
        startHome();
        waitUntil(() -> text(R.id.page).equals("1/3"));
        String name = tileName(0, R.id.itemName2);
        key(tile(0, R.id.constraint2), KeyEvent.ACTION_UP, KeyEvent.KEYCODE_P);
        assertEquals(View.VISIBLE, tile(0, R.id.love_img2).getVisibility());
        assertTrue(pref(AppBiz.FAVORITE).contains(name));

        activity.findViewById(R.id.main_love).performClick();
        waitUntil(() -> text(R.id.page).equals("1/1"));
        assertEquals("Favorite", text(R.id.main_title));
        assertEquals(name, tileName(0, R.id.itemName1));

        dialogButton(0, R.id.constraint1, R.id.dia_love);
        waitUntil(() -> text(R.id.page).equals("1/0"));
        assertEquals("[]", pref(AppBiz.FAVORITE));
    }

    @Test
    public void laterReservesSongsCountedAndListed() {
        startHome();
        waitUntil(() -> text(R.id.page).equals("1/3"));
        String name = tileName(0, R.id.itemName1);
        dialogButton(0, R.id.constraint1, R.id.dia_later);
        waitUntil(() -> text(R.id.main_num).equals("1"));
        assertEquals(name, text(R.id.songName));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.prompt).getVisibility());
        key(tile(0, R.id.constraint2), KeyEvent.ACTION_UP, KeyEvent.KEYCODE_INSERT);
        waitUntil(() -> text(R.id.main_num).equals("2"));

        activity.findViewById(R.id.main_later).performClick();
        waitUntil(() -> text(R.id.page).equals("1/1") && tileName(0, R.id.itemName1).equals(name));
        assertEquals(View.VISIBLE, tile(0, R.id.constraint2).getVisibility());
        assertEquals(View.INVISIBLE, tile(0, R.id.constraint3).getVisibility());

        // Later on a reserved song takes it out again, and the reserve view follows.
        dialogButton(0, R.id.constraint1, R.id.dia_later);
        waitUntil(() -> text(R.id.main_num).equals("1"));
        waitUntil(() -> tile(0, R.id.constraint2).getVisibility() == View.INVISIBLE);
        assertEquals(1, AppBiz.getInstance().getLaterVideoInfos().size());
    }

    @Test
    public void playOpensTestActivityWithTheSongsKeyAndName() {
        startHome();
        waitUntil(() -> text(R.id.page).equals("1/3"));
        dialogButton(0, R.id.constraint1, R.id.dia_play);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.schabi.newpipe.TestActivity", play.getComponent().getClassName());
        assertEquals("5sTSLHjJOXr", play.getStringExtra("key"));
        assertEquals(tileName(0, R.id.itemName1), play.getStringExtra("name"));

        key(tile(0, R.id.constraint3), KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER);
        play = shadowOf(activity).getNextStartedActivity();
        assertEquals(tileName(0, R.id.itemName3), play.getStringExtra("name"));
    }

    @Test
    public void backAsksToQuitAndConfirmFinishes() {
        startHome();
        activity.onBackPressed();
        Intent quit = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpdateDialogActivity2.class.getName(), quit.getComponent().getClassName());
        assertFalse(quit.getBooleanExtra(UpdateDialogActivity2.IS_MAC, true));
        assertFalse(activity.isFinishing());
        UpdateDialogActivity2 dialog = Robolectric.buildActivity(UpdateDialogActivity2.class, quit).setup().get();
        assertEquals(dialog.getString(R.string.quit), ((TextView) dialog.findViewById(R.id.head_title)).getText().toString());
        dialog.findViewById(R.id.ib_right_confirm).performClick();
        shadowOf(activity).receiveResult(quit, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        assertTrue(activity.isFinishing());
    }

    /** The box's Wi-Fi reports it is connected. */
    private void connect() {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        activity.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
    }

    private void serveChecks(boolean playAble) throws IOException {
        System.setProperty("cyantube.time.url",
                serve(TimeServer.start(0)) + "/wesing/youtube/get-system-time");
        System.setProperty("cyantube.playable.url",
                (playAble ? serve(PlayAbleServer.start(0)) : DOWN) + "/wesing/youtube/youtubePlayAble");
        System.setProperty("cyantube.firmware.url", serve(FirmwareServer.start(0, "false"))
                + "/app/SS700_youtube/youtube-android-update.json");
    }

    @Test
    public void connectingRunsTheAuthorizationCheckWhichRefusesWithTheMac() throws IOException {
        serveChecks(true);
        App.deltaTimeStamp = 0;
        startHome();
        connect();
        Intent refused = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpdateDialogActivity2.class.getName(), refused.getComponent().getClassName());
        assertTrue(refused.getBooleanExtra(UpdateDialogActivity2.IS_MAC, false));
        assertTrue(Math.abs(App.deltaTimeStamp - System.currentTimeMillis() / 1000) < 60);
        UpdateDialogActivity2 screen = Robolectric.buildActivity(UpdateDialogActivity2.class, refused).setup().get();
        assertEquals("MAC= " + App.mDeviceMac, ((TextView) screen.findViewById(R.id.mac_text)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.button_layout).getVisibility());
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        assertFalse(MainActivity2.updateChecked);
    }

    @Test
    public void withTheCheckServerDownTheUpdateIsOfferedDownloadedAndInstalled() throws IOException {
        serveChecks(false);
        startHome();
        connect();
        Intent offer = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpdateDialogActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals("新版本：1.0.9(1009)\nStand-in update",
                offer.getStringExtra(UpdateDialogActivity.EXTRA_STRING_MESSAGE));
        assertFalse(offer.getBooleanExtra(UpdateDialogActivity.UPDATE_FORCE, true));

        UpdateDialogActivity update = Robolectric.buildActivity(UpdateDialogActivity.class, offer).setup().get();
        assertEquals(offer.getStringExtra(UpdateDialogActivity.EXTRA_STRING_MESSAGE),
                ((TextView) update.findViewById(R.id.tv_update_message)).getText().toString());
        update.findViewById(R.id.ib_right_confirm).performClick();
        shadowOf(activity).receiveResult(offer, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent download = shadowOf(activity).getNextStartedActivity();
        DownloadDialogActivity dialog = Robolectric.buildActivity(DownloadDialogActivity.class, download).setup().get();
        waitUntil(() -> dialog.findViewById(R.id.ib_right_confirm).isEnabled());
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.pb_progress)).getProgress());
        assertEquals(FirmwareServer.APK_SIZE,
                new File(download.getStringExtra(DownloadDialogActivity.EXTRA_STRING_PATH)).length());

        dialog.findViewById(R.id.ib_right_confirm).performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("org.schabi.newpipe.file_provider", install.getData().getAuthority());
    }
}
