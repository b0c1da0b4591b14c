/*
 * Robolectric tests that drive MainActivity2 through remote key events, clicks and broadcasts,
 * against local HTTP servers started for each test. setUp points the app at those servers through
 * system properties. Tests that want a source to fail overwrite a property with an address where
 * nothing listens, and do so before the home starts. Background work is awaited with waitUntil,
 * which advances the paused main looper and polls until a condition holds. tearDown stops every
 * server registered through serve and clears FileProvider's path cache.
 */
package org.schabi.newpipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
    /**
     * Every server opened through serve, so that tearDown can stop all of them.
     */
    private final List<HttpServer> servers = new ArrayList<>();
    private ActivityController<MainActivity2> home;
    private MainActivity2 activity;

    private String serve(HttpServer server) {
        servers.add(server);
        // The URL uses the port the server reports it is bound to, so the tests need no fixed
        // ports.
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Before
    public void setUp() throws IOException {
        System.setProperty("cyantube.site.url", serve(SiteServer.start(0)));
        System.setProperty("cyantube.songs.url", serve(SongServer.start(0)) + "/demo.cgi");
        // Static state lives on across tests in the sandbox, so the update flag is reset for each
        // test.
        MainActivity2.updateChecked = false;
        // Granted so that the home can query connectivity, which the retry test relies on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        AppBiz.getInstance().setType(0);
    }

    @After
    public void tearDown() throws ReflectiveOperationException {
        servers.forEach(server -> server.stop(0));
        // FileProvider keeps the roots it first resolved, this test's folders, for the whole
        // sandbox: forget them for the next test.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, hence setAccessible and get(null).
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each round runs 50 ms of main-looper time, so posted and delayed tasks fire. It then
            // sleeps 10 ms of real time so that background threads and the servers can progress,
            // giving up after 10 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more after the loop, so a timeout fails the test instead
        // of returning quietly.
        assertTrue(condition.getAsBoolean());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts the home and lets its first load (3 s after start) run. */
    private void startHome() {
        // setup creates, starts and resumes the activity and makes it visible.
        home = Robolectric.buildActivity(MainActivity2.class).setup();
        activity = home.get();
        // Only the looper clock moves here; the network replies of that load still need waitUntil.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private RecyclerView pages() {
        return activity.findViewById(R.id.recyclerView);
    }

    private View tile(int page, int id) {
        // findViewByPosition gives null for a page that is not laid out. tileName turns that null
        // into an empty string, so polling conditions stay false instead of throwing.
        View view = pages().getLayoutManager().findViewByPosition(page);
        return view == null ? null : view.findViewById(id);
    }

    private String tileName(int page, int id) {
        View view = tile(page, id);
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    /** Focuses the view and sends it a remote key through the window. */
    private void key(View view, int action, int keyCode) {
        // requestFocus returns false for a view that cannot take focus, which stops the test
        // early.
        assertTrue(view.requestFocus());
        // Dispatching through the activity routes the key along the normal path to the focused
        // view, as a remote would.
        activity.dispatchKeyEvent(new KeyEvent(action, keyCode));
    }

    /** Presses the remote's OK on the focused view. */
    private void ok() {
        // Down and then up, since a view completes its center-key click on the release.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        // Runs the tasks the press posted before the caller checks the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the song dialog of a tile and presses one of its buttons. */
    private void dialogButton(int page, int tile, int button) {
        // The tile's click opens the dialog, and getLatestDialog finds the one shown last.
        tile(page, tile).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    private void search(String keyword) {
        EditText edit = activity.findViewById(R.id.main_edit);
        edit.setText(keyword);
        // onEditorAction fires the same listener the keyboard's Done key would.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private static String pref(String key) {
        return SharedPrefsHelper.readStringFromPrefs(key);
    }

    @Test
    public void homeListLoadsInPagesOfEightThenAKeywordSearchReplacesIt() {
        startHome();
        // The page label reads current over total, so 1/3 is the first of three pages.
        waitUntil(() -> text(R.id.page).equals("1/3"));
        assertEquals(3, pages().getAdapter().getItemCount());
        assertTrue(tileName(0, R.id.itemName1).startsWith("阿里山的云"));
        assertTrue(tileName(0, R.id.itemName6).startsWith("阿里山的云 情歌"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.next).getVisibility());
        assertTrue(activity.findViewById(R.id.main_edit).isEnabled());
        // DPAD_DOWN in the search box hands the focus to the first tile.
        key(activity.findViewById(R.id.main_edit), KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(tile(0, R.id.constraint1).isFocused());

        // The search replaces the list, so the same tile now shows a result for the new keyword,
        // still spread over three pages.
        search("情歌");
        waitUntil(() -> tileName(0, R.id.itemName6).startsWith("台湾情歌"));
        assertEquals("1/3", text(R.id.page));
    }

    @Test
    public void aFailingVideoSearchFallsBackToTheSongServer() {
        // With the site unreachable, the home list comes from the song server and fills two pages.
        System.setProperty("cyantube.site.url", DOWN);
        startHome();
        waitUntil(() -> text(R.id.page).equals("1/2"));
        assertEquals("月光小巷", tileName(0, R.id.itemName1));

        search("港口");
        waitUntil(() -> text(R.id.page).equals("1/1"));
        assertEquals("港口的灯", tileName(0, R.id.itemName1));
        // A single result leaves the rest of the page's tiles hidden.
        assertEquals(View.INVISIBLE, tile(0, R.id.constraint2).getVisibility());
        // One page: nothing lies after it.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.next).getVisibility());
    }

    @Test
    public void aServerDownShowsTheNetworkViewAndRetryReloads() {
        // Kept so the site can be brought back for the second retry.
        String site = System.getProperty("cyantube.site.url");
        System.setProperty("cyantube.site.url", DOWN);
        System.setProperty("cyantube.songs.url", DOWN + "/demo.cgi");
        startHome();
        View networkView = activity.findViewById(R.id.wang_luo_view);
        // With both sources failing, the network view appears.
        waitUntil(() -> networkView.getVisibility() == View.VISIBLE);
        // The remote's OK reaches Retry; with no connection the network view stays for another try.
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ok();
        assertEquals(View.VISIBLE, networkView.getVisibility());
        // A refused retry leaves no progress line showing.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pro_line).getVisibility());
        // The saved network info is restored so that the next retry passes the connectivity check.
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // Only the site comes back while the songs URL stays unreachable, so three pages show the
        // site alone is enough.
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
        // The first load holds 20 items, eight per page, so the third page is only partly filled.
        assertEquals(20, ((List<?>) HomePageLayout.command.getList()).size());

        activity.findViewById(R.id.next).performClick();
        waitUntil(() -> text(R.id.page).equals("2/3"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.previous).getVisibility());
        // Page index 1 of 3 is the second to last: of the next search page (14 items) all but
        // the last 12 are added.
        waitUntil(() -> ((List<?>) HomePageLayout.command.getList()).size() == 22);

        // Right on constraint4 leaves the page, and the home answers by turning forward, with
        // focus on the first tile of the new page.
        key(tile(1, R.id.constraint4), KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        waitUntil(() -> text(R.id.page).equals("3/3"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.next).getVisibility());
        assertTrue(tile(2, R.id.constraint1).isFocused());

        // The mirror case: left on constraint5 goes back a page, with focus on its constraint8.
        key(tile(2, R.id.constraint5), KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
        waitUntil(() -> text(R.id.page).equals("2/3"));
        assertTrue(tile(1, R.id.constraint8).isFocused());
    }

    @Test
    public void favouritesToggleListAndRemoval() {
        startHome();
        waitUntil(() -> text(R.id.page).equals("1/3"));
        String name = tileName(0, R.id.itemName2);
        // The P key toggles the focused tile into favourites, showing its heart and storing its
        // name in the FAVORITE preference.
        key(tile(0, R.id.constraint2), KeyEvent.ACTION_UP, KeyEvent.KEYCODE_P);
        assertEquals(View.VISIBLE, tile(0, R.id.love_img2).getVisibility());
        assertTrue(pref(AppBiz.FAVORITE).contains(name));

        // main_love switches the home to the favourites, one page holding the saved song.
        activity.findViewById(R.id.main_love).performClick();
        waitUntil(() -> text(R.id.page).equals("1/1"));
        assertEquals("Favorite", text(R.id.main_title));
        assertEquals(name, tileName(0, R.id.itemName1));

        // The love button on a favourite removes it: the label becomes 1/0 for an empty list, and
        // the preference is stored as [].
        dialogButton(0, R.id.constraint1, R.id.dia_love);
        waitUntil(() -> text(R.id.page).equals("1/0"));
        assertEquals("[]", pref(AppBiz.FAVORITE));
    }

    @Test
    public void laterReservesSongsCountedAndListed() {
        startHome();
        waitUntil(() -> text(R.id.page).equals("1/3"));
        String name = tileName(0, R.id.itemName1);
        // The dialog's Later button and the INSERT key on a tile both reserve a song, each raising
        // main_num by one.
        dialogButton(0, R.id.constraint1, R.id.dia_later);
        waitUntil(() -> text(R.id.main_num).equals("1"));
        assertEquals(name, text(R.id.songName));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.prompt).getVisibility());
        key(tile(0, R.id.constraint2), KeyEvent.ACTION_UP, KeyEvent.KEYCODE_INSERT);
        waitUntil(() -> text(R.id.main_num).equals("2"));

        // main_later lists the reservations: the two songs fill the first two tiles and the third
        // tile is hidden.
        activity.findViewById(R.id.main_later).performClick();
        waitUntil(() -> text(R.id.page).equals("1/1") && tileName(0, R.id.itemName1).equals(name));
        assertEquals(View.VISIBLE, tile(0, R.id.constraint2).getVisibility());
        assertEquals(View.INVISIBLE, tile(0, R.id.constraint3).getVisibility());

        // Later on a reserved song takes it out again, and the reserve view follows.
        dialogButton(0, R.id.constraint1, R.id.dia_later);
        waitUntil(() -> text(R.id.main_num).equals("1"));
        waitUntil(() -> tile(0, R.id.constraint2).getVisibility() == View.INVISIBLE);
        // The reserved list in AppBiz shrinks with it, to the one song left.
        assertEquals(1, AppBiz.getInstance().getLaterVideoInfos().size());
    }

    @Test
    public void playOpensTestActivityWithTheSongsKeyAndName() {
        startHome();
        waitUntil(() -> text(R.id.page).equals("1/3"));
        dialogButton(0, R.id.constraint1, R.id.dia_play);
        // getNextStartedActivity also removes the intent it returns, so the next call sees only
        // the launch made by the ENTER key.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.schabi.newpipe.TestActivity", play.getComponent().getClassName());
        assertEquals("5sTSLHjJOXr", play.getStringExtra("key"));
        assertEquals(tileName(0, R.id.itemName1), play.getStringExtra("name"));

        // ENTER on a tile starts the same activity for that tile's song.
        key(tile(0, R.id.constraint3), KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER);
        play = shadowOf(activity).getNextStartedActivity();
        assertEquals(tileName(0, R.id.itemName3), play.getStringExtra("name"));
    }

    @Test
    public void backAsksToQuitAndConfirmFinishes() {
        startHome();
        // Back does not finish the home; it opens UpdateDialogActivity2 with IS_MAC false, the
        // quit form of that screen.
        activity.onBackPressed();
        Intent quit = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpdateDialogActivity2.class.getName(), quit.getComponent().getClassName());
        assertFalse(quit.getBooleanExtra(UpdateDialogActivity2.IS_MAC, true));
        assertFalse(activity.isFinishing());
        UpdateDialogActivity2 dialog = Robolectric.buildActivity(UpdateDialogActivity2.class, quit).setup().get();
        assertEquals(dialog.getString(R.string.quit), ((TextView) dialog.findViewById(R.id.head_title)).getText().toString());
        dialog.findViewById(R.id.ib_right_confirm).performClick();
        // The dialog's result is handed back by hand, since Robolectric does not pass results
        // between activities built separately.
        shadowOf(activity).receiveResult(quit, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        assertTrue(activity.isFinishing());
        // The closed home takes no more events and ends its worker thread.
        HomePageLayout layout = activity.findViewById(R.id.home_page);
        home.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(layout));
    }

    /** The box's Wi-Fi reports it is connected. */
    private void sendConnected() {
        // Built through the shadow, since NetworkInfo has no public constructor.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Sent as the Wi-Fi state broadcast, which in these tests starts the home's online checks.
        activity.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
    }

    private void connect() {
        sendConnected();
        // Returns once the checks have started a screen, leaving its intent for the caller to
        // take.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
    }

    /** A server on 127.0.0.1 whose one path answers through the handler. */
    private String serve(String path, HttpHandler handler) throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, handler);
        server.start();
        return serve(server) + path;
    }

    /**
     * Points the time, playable and firmware URLs at fresh servers. With playAble false, the
     * playable check goes to the dead address.
     */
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
        // Reset so the assertion below shows that the time server's reply set it.
        App.deltaTimeStamp = 0;
        startHome();
        connect();
        Intent refused = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpdateDialogActivity2.class.getName(), refused.getComponent().getClassName());
        assertTrue(refused.getBooleanExtra(UpdateDialogActivity2.IS_MAC, false));
        // The value is in seconds and lies within a minute of the local clock.
        assertTrue(Math.abs(App.deltaTimeStamp - System.currentTimeMillis() / 1000) < 60);
        UpdateDialogActivity2 screen = Robolectric.buildActivity(UpdateDialogActivity2.class, refused).setup().get();
        assertEquals("MAC= " + App.mDeviceMac, ((TextView) screen.findViewById(R.id.mac_text)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.button_layout).getVisibility());
        // The refusal screen ignores back, and the check is not marked as done.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        assertFalse(MainActivity2.updateChecked);
    }

    @Test
    public void withTheCheckServerDownTheUpdateIsOfferedDownloadedAndInstalled() throws IOException {
        // With the playable server down, the firmware server's offer of version 1.0.9 is shown
        // instead.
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
        // The download screen is started after the result is handled, so its intent is awaited.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent download = shadowOf(activity).getNextStartedActivity();
        DownloadDialogActivity dialog = Robolectric.buildActivity(DownloadDialogActivity.class, download).setup().get();
        // The confirm button is enabled only once the download has finished.
        waitUntil(() -> dialog.findViewById(R.id.ib_right_confirm).isEnabled());
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.pb_progress)).getProgress());
        assertEquals(FirmwareServer.APK_SIZE,
                new File(download.getStringExtra(DownloadDialogActivity.EXTRA_STRING_PATH)).length());

        // Confirming the finished download starts the package installer on a content URI from the
        // app's FileProvider.
        dialog.findViewById(R.id.ib_right_confirm).performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("org.schabi.newpipe.file_provider", install.getData().getAuthority());
    }

    @Test
    public void anUpdateWithAnUnreadableVersionCodeIsNotOfferedAndTheCheckEndsQuietly() throws IOException {
        serveChecks(false);
        AtomicInteger requests = new AtomicInteger();
        // vercode holds a dotted version instead of a whole number, so no version code can be read
        // from it.
        byte[] update = ("{\"msg_type\":\"update\",\"vercode\":\"1.0.9\",\"version\":\"1.0.9\","
                + "\"description\":\"d\",\"force_upgrade\":\"false\",\"file_size\":\"1\","
                + "\"file_path\":\"https://firmware.example/a.apk\"}").getBytes(StandardCharsets.UTF_8);
        // The firmware URL goes to a handler that counts requests, so the test can tell the check
        // ran exactly once.
        System.setProperty("cyantube.firmware.url", serve("/update.json", exchange -> {
            exchange.sendResponseHeaders(200, update.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(update);
            }
            requests.incrementAndGet();
        }));
        List<Throwable> uncaught = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Threads that throw report here instead of ending unseen, so the test can require that
        // none did.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> uncaught.add(error));
        try {
            startHome();
            sendConnected();
            waitUntil(() -> requests.get() == 1);
            // Both looper time and real time pass after the reply, so a crash or a late screen
            // would show up before the assertions.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        } finally {
            // Restored in finally, so later tests keep the default handler.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals(List.of(), uncaught);
        assertEquals(1, requests.get());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void closingTheDownloadDialogStopsItsDownloadAndDropsThePart() throws IOException {
        CountDownLatch closed = new CountDownLatch(1);
        // The server sends half of an 8192-byte body and then holds the connection until the
        // dialog is closed, so the download is caught midway.
        String url = serve("/a.apk", exchange -> {
            exchange.sendResponseHeaders(200, 2 * 4096);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[4096]);
                out.flush();
                closed.await(10, TimeUnit.SECONDS);
                out.write(new byte[4096]);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        });
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.apk");
        Intent download = new Intent(RuntimeEnvironment.getApplication(), DownloadDialogActivity.class)
                .putExtra(DownloadDialogActivity.EXTRA_STRING_URL, url)
                .putExtra(DownloadDialogActivity.EXTRA_STRING_PATH, apk.getPath());
        ActivityController<DownloadDialogActivity> dialog =
                Robolectric.buildActivity(DownloadDialogActivity.class, download).setup();
        // The file appears once the first bytes arrive, so the download is running when the dialog
        // is destroyed.
        waitUntil(apk::exists);
        dialog.pause().stop().destroy();
        // Releasing the server lets a download that kept going finish; the wait ends with the file
        // either gone or complete, and only gone passes.
        closed.countDown();
        waitUntil(() -> !apk.exists() || apk.length() == 2 * 4096);
        assertFalse(apk.exists());
    }
}
