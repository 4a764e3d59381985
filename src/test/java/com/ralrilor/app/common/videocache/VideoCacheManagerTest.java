/*
 * Runs VideoCacheManager against a real HTTP origin on the loopback interface and reads videos
 * back through the proxy url it returns. The manager is a singleton shared across tests, while
 * serve() starts one server per test and tearDown stops it. The tests cover three cases: a full
 * read that ends with the cache file itself being handed out, a range read near the end of a video
 * over 2 GB, and a read of the part already on disk while the origin holds back the rest. setUp
 * registers free space on the data partition and initialises MMKV before the manager is first
 * used.
 */
package com.ralrilor.app.common.videocache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoCacheManagerTest {
    private HttpServer server;

    @Before
    public void setUp() {
        Utils.init((Application) RuntimeEnvironment.getApplication());
        // the cache trims itself while free space is short; give the data partition room
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 100_000, 100_000, 100_000);
        com.tencent.mmkv.MMKV.initialize(RuntimeEnvironment.getApplication().getFilesDir() + "/mmkv", null);
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        if (server != null) server.stop(0);
    }

    /**
     * Serves a video at path on this machine: HEAD answers its length, other requests go to get.
     * Returns the video's url.
     */
    private String serve(String path, long length, HttpHandler get) throws java.io.IOException {
        // Port 0 lets the system pick a free port, which getAddress() reads back for the url.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A cached thread pool handles each request on its own thread, so a handler blocked on a
        // latch does not stall a HEAD or another GET.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.createContext(path, exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "video/mp4");
            if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(length));
                // A length of -1 tells HttpServer no body follows, so the HEAD answer is the
                // headers alone.
                exchange.sendResponseHeaders(200, -1);
            } else {
                get.handle(exchange);
            }
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void previewVideoIsServedThroughTheProxyAndCachedToAFile() throws Exception {
        final byte[] video = new byte[300_000];
        // A fixed seed gives the same 300,000 bytes on every run.
        new Random(7).nextBytes(video);
        String source = serve("/v/preview.mp4", video.length, exchange -> {
            exchange.sendResponseHeaders(200, video.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(video);
            }
        });

        final boolean[] started = new boolean[1];
        VideoCacheManager cache = VideoCacheManager.getInstance();
        String proxyUrl = cache.getProxyUrl(source, true, new VideoCacheListener() {
            @Override public void onProgress(String url, long cacheLength, long totalLength, int progress) {  }
            @Override public void onCacheCompleted(String url, int retryCount) {  }
            @Override public void onCacheStart(String url) { started[0] = true; }
            @Override public void onEvent(int what, String url, String message) {  }
        });
        assertTrue(proxyUrl, proxyUrl.startsWith("http://127.0.0.1:"));

        // the player reads the whole video through the proxy
        HttpURLConnection conn = (HttpURLConnection) new URL(proxyUrl).openConnection();
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            in.transferTo(read);
        }
        // Every byte read through the proxy must equal the origin's.
        assertArrayEquals(video, read.toByteArray());
        assertTrue(started[0]);

        // once the download has finished, the cache file itself is handed out
        for (int i = 0; i < 100 && !cache.isCached(source); i++) Thread.sleep(50);
        // Polls up to 100 times at 50 ms, about five seconds, for the download to be marked
        // complete.
        assertTrue(cache.isCached(source));
        // Once the video is cached, the returned value is a file path that can be read directly
        // and holds the whole video.
        String local = cache.getProxyUrl(source, false, null);
        assertArrayEquals(video, Files.readAllBytes(new java.io.File(local).toPath()));
        // Once the video is cached, the boolean argument makes no difference: both calls return
        // the same path.
        assertEquals(local, cache.getProxyUrl(source, true, null));
    }

    @Test
    public void aVideoLongerThan2GbIsProxiedAgainOnALaterVisit() throws Exception {
        // Three billion bytes is above Integer.MAX_VALUE, 2,147,483,647, so offsets and lengths
        // past that must be held as long.
        final long length = 3_000_000_000L;
        String source = serve("/v/long.mp4", length, exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            // A range starting at byte 0, or no range at all, gets a 404, so the read below
            // succeeds only if the proxy asks the origin for the tail.
            if (range != null && !range.startsWith("bytes=0-")) {
                // the video's last part, from the offset asked for
                long from = Long.parseLong(range.substring(6, range.indexOf('-')));
                // "bytes=" is six characters, so the offset is the text between it and the dash; a
                // range from 2,999,000,000 yields Content-Range bytes
                // 2999000000-2999999999/3000000000.
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
                // A 206 answer carries the remaining length, 1,000,000 for that offset.
                exchange.sendResponseHeaders(206, length - from);
                try (OutputStream out = exchange.getResponseBody()) {
                    // The remainder is small enough for an int-sized array; the bytes are zeros,
                    // since only their count is checked.
                    out.write(new byte[(int) (length - from)]);
                }
            } else {
                // the whole body is never served here
                exchange.sendResponseHeaders(404, -1);
            }
        });
        VideoCacheManager cache = VideoCacheManager.getInstance();

        // the first visit: the player reads the video's last megabyte, which the proxy fetches
        String proxyUrl = cache.getProxyUrl(source, false, null);
        HttpURLConnection conn = (HttpURLConnection) new URL(proxyUrl).openConnection();
        // A ten-second read timeout turns a stalled proxy into a failure instead of a hang.
        conn.setReadTimeout(10_000);
        // Asks for the last million bytes, from offset 3,000,000,000 - 1,000,000 = 2,999,000,000.
        conn.setRequestProperty("Range", "bytes=" + (length - 1_000_000) + "-");
        assertEquals(206, conn.getResponseCode());
        try (InputStream in = conn.getInputStream()) {
            assertEquals(1_000_000, in.readAllBytes().length);
        }
        // Stops the manager between the first visit and the later one.
        cache.shutdown();

        // a later visit starts caching it again, with the length the first one kept
        assertEquals(proxyUrl, cache.getProxyUrl(source, true, null));
    }

    @Test
    public void playerReadsTheCachedPartWhileTheDownloadIsStillRunning() throws Exception {
        final byte[] video = new byte[300_000];
        new Random(11).nextBytes(video);
        // the server sends the first part at once and the rest only when the test lets it
        final java.util.concurrent.CountDownLatch rest = new java.util.concurrent.CountDownLatch(1);
        String source = serve("/v/slow.mp4", video.length, exchange -> {
            exchange.sendResponseHeaders(200, video.length);
            try (OutputStream out = exchange.getResponseBody()) {
                // The first 100,000 bytes go out and are flushed at once; the handler then waits
                // at most 30 seconds on the latch before sending the other 200,000.
                out.write(video, 0, 100_000);
                out.flush();
                rest.await(30, java.util.concurrent.TimeUnit.SECONDS);
                out.write(video, 100_000, video.length - 100_000);
            } catch (InterruptedException ignored) {
            }
        });
        try {
            String proxyUrl = VideoCacheManager.getInstance().getProxyUrl(source, true, null);
            // This is the file the download writes for this source, watched to see how much has
            // reached disk.
            java.io.File download = app.videocache.FileSource.getDownloadFile(source);
            // Waits up to about five seconds for the first part to land.
            for (int i = 0; i < 100 && download.length() < 100_000; i++) Thread.sleep(50);
            // Exactly 100,000 bytes, since the origin is holding back the rest.
            assertEquals(100_000, download.length());

            // the player gets the part on disk without waiting for the rest of the download
            HttpURLConnection conn = (HttpURLConnection) new URL(proxyUrl).openConnection();
            // A five-second read timeout makes a proxy that waits for the whole download fail
            // rather than hang.
            conn.setReadTimeout(5000);
            try (InputStream in = conn.getInputStream()) {
                byte[] first = in.readNBytes(50_000);
                assertArrayEquals(java.util.Arrays.copyOf(video, 50_000), first);
                // The latch is released only after 50,000 bytes have arrived, which shows they
                // came before the rest of the download existed.
                rest.countDown();
                // The remaining 250,000 bytes follow once the origin sends them.
                assertArrayEquals(java.util.Arrays.copyOfRange(video, 50_000, video.length), in.readAllBytes());
            }
        } finally {
            // Counted down again in finally, so a failed assertion never leaves the server thread
            // waiting out its 30 seconds; an extra countDown has no effect.
            rest.countDown();
        }
    }
}
