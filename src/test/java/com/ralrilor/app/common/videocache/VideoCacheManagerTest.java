package com.ralrilor.app.common.videocache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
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

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    @Test
    public void previewVideoIsServedThroughTheProxyAndCachedToAFile() throws Exception {
        Utils.init((Application) RuntimeEnvironment.getApplication());
        // the cache trims itself while free space is short; give the data partition room
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 100_000, 100_000, 100_000);
        com.tencent.mmkv.MMKV.initialize(RuntimeEnvironment.getApplication().getFilesDir() + "/mmkv", null);
        final byte[] video = new byte[300_000];
        new Random(7).nextBytes(video);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v/preview.mp4", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "video/mp4");
            if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(video.length));
                exchange.sendResponseHeaders(200, -1);
            } else {
                exchange.sendResponseHeaders(200, video.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(video);
                }
            }
            exchange.close();
        });
        server.start();
        String source = "http://127.0.0.1:" + server.getAddress().getPort() + "/v/preview.mp4";

        final boolean[] completed = new boolean[1];
        VideoCacheManager cache = VideoCacheManager.getInstance();
        String proxyUrl = cache.getProxyUrl(source, true, new VideoCacheListener() {
            @Override public void onProgress(String url, long cacheLength, long totalLength, int progress) {  }
            @Override public void onError(String url, int error) {  }
            @Override public void onComplete(String url) { completed[0] = true; }
            @Override public void onEvent(int what, String url, String message) {  }
        });
        assertTrue(proxyUrl, proxyUrl.startsWith("http://127.0.0.1:"));

        // the player reads the whole video through the proxy
        HttpURLConnection conn = (HttpURLConnection) new URL(proxyUrl).openConnection();
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            in.transferTo(read);
        }
        assertArrayEquals(video, read.toByteArray());
        assertTrue(completed[0]);

        // once the download has finished, the cache file itself is handed out
        for (int i = 0; i < 100 && !cache.isCached(source); i++) Thread.sleep(50);
        assertTrue(cache.isCached(source));
        String local = cache.getProxyUrl(source, false, null);
        assertArrayEquals(video, Files.readAllBytes(new java.io.File(local).toPath()));
        assertEquals(local, cache.getProxyUrl(source, true, null));
    }
}
