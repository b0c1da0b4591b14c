/*
 * Tests FileDownloader's queue against an in-process HTTP server that serves a 10,000-byte body at
 * /file and a cut-off body at /broken. The listener records every progress value, counts
 * completions and collects each status flag. runUntilStatus idles the main looper until the
 * expected number of statuses has arrived, which the tests take as the sign that the queue has
 * ended. Files are enqueued first, and startDownload then runs them in order with the given tag.
 */
package org.schabi.newpipe.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private String base;
    /**
     * startServer fills it with the low byte of each index, so a missing or shifted byte shows in
     * the array comparisons.
     */
    private final byte[] body = new byte[10_000];
    /**
     * Counts requests on both paths, so a test can show that a file already present was never
     * fetched.
     */
    private int requests;

    private final List<Integer> progress = new ArrayList<>();
    private int completions;
    /**
     * One entry per updateDownloadStatus call, in call order.
     */
    private final List<Boolean> statuses = new ArrayList<>();

    private final FileDownloader.DownloaderListener listener = new FileDownloader.DownloaderListener() {
        @Override
        public void downloadProgress(String fileUrl, String filePath, int value) {
            progress.add(value);
        }

        @Override
        public void downloadComplete(Object tag) {
            completions++;
        }

        @Override
        public void updateDownloadStatus(Object tag, boolean status) {
            statuses.add(status);
        }
    };

    @Before
    public void startServer() throws Exception {
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
        // Port 0 lets the system choose a free port, which is read back into base below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file", exchange -> {
            requests++;
            // The declared length equals the body size, so the client knows the full size while
            // reading.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // Announces the whole file, sends a part, then drops the connection.
        server.createContext("/broken", exchange -> {
            requests++;
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body, 0, 1000);
            out.flush();
            // The connection is closed after 1000 of the 10,000 announced bytes, so the client
            // reads a short body and that download fails.
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Polls for up to ten seconds, then idles once more so callbacks posted with the last status
     * are delivered. Unlike waitUntil it asserts nothing and leaves the checks to the test.
     */
    private void runUntilStatus(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (statuses.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadsQueuedFilesWithProgressAndSkipsOnePresent() throws Exception {
        File first = new File(folder.getRoot(), "a.apk");
        File second = new File(folder.getRoot(), "c.apk");
        File present = folder.newFile("b.apk");
        FileDownloader downloader = new FileDownloader(listener);
        downloader.enqueueDownload(base + "/file", first.getPath());
        downloader.enqueueDownload(base + "/file", second.getPath());
        // b.apk already exists and is empty, so it must be skipped without a request and left at
        // length 0.
        downloader.enqueueDownload(base + "/file", present.getPath());
        downloader.startDownload("tag");
        runUntilStatus(2);

        assertArrayEquals(body, Files.readAllBytes(first.toPath()));
        assertArrayEquals(body, Files.readAllBytes(second.toPath()));
        assertEquals(0, present.length());
        // Two requests for three queued entries show that the present file was skipped.
        assertEquals(2, requests);
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        // Completion is reported once for the whole queue, not once per file.
        assertEquals(1, completions);
        // The file present is skipped, and the finished queue's last status is true.
        assertEquals(List.of(false, true), statuses);
    }

    @Test
    public void failureDeletesThePartialFileAndTheQueueGoesOn() throws Exception {
        File broken = new File(folder.getRoot(), "broken.apk");
        File next = new File(folder.getRoot(), "next.apk");
        File last = new File(folder.getRoot(), "last.apk");
        FileDownloader downloader = new FileDownloader(listener);
        downloader.enqueueDownload(base + "/broken", broken.getPath());
        downloader.enqueueDownload(base + "/file", next.getPath());
        downloader.enqueueDownload(base + "/file", last.getPath());
        // A null tag is passed here, and the queue still runs to the end.
        downloader.startDownload(null);
        runUntilStatus(1);

        // The partial 1000-byte file is removed, and the next two entries still download in full.
        assertFalse(broken.exists());
        assertArrayEquals(body, Files.readAllBytes(next.toPath()));
        assertArrayEquals(body, Files.readAllBytes(last.toPath()));
        // One failure is reported once: the queue runs in order and ends once.
        assertEquals(1, completions);
        // In the first test the skipped file added a false status, but here the failed download
        // adds no status of its own.
        assertEquals(List.of(true), statuses);
    }
}
