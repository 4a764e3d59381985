/*
 * Bounds the live downloaders to three and makes removal from the cache the way downloads are
 * stopped: whether an entry falls out by size or through evict, the removal listener calls
 * cancelAll. The engine is built once, with Cronet's HTTP cache disabled, and is shared by the
 * downloaders and length probes.
 */
package app.videocache.cronet;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.EncryptUtils;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalNotification;

import org.chromium.net.CronetEngine;

/**
 * A process-wide instance with one shared engine. Downloaders are keyed by EncryptUtils.encryptMD5ToString(url).
 */
public class DownloaderCache {
    public final com.google.common.cache.Cache<String, CronetDownloader> cache;
    public CronetEngine engine;

    public DownloaderCache() {
        CronetEngine.Builder builder = new CronetEngine.Builder(Utils.getApp());
        builder.setLibraryLoader(new CronetEngine.Builder.LibraryLoader() {
            @Override
            public void loadLibrary(String libName) {
                // Loads the native library under a fixed name through ReLinker, whatever name
                // Cronet passes in.
                com.getkeepsafe.relinker.ReLinker.loadLibrary(Utils.getApp(), "noxnet");
            }
        });

        // Mode 0 is HTTP_CACHE_DISABLED, so Cronet stores no responses.
        builder.enableHttpCache(0, 0L);
        engine = builder.build();

        com.google.common.cache.CacheBuilder<Object, Object> cc = com.google.common.cache.CacheBuilder.newBuilder();
        // A fourth entry evicts one of the others, which cancels its download through the removal
        // listener.
        cc.maximumSize(3L);
        com.google.common.cache.CacheBuilder<String, CronetDownloader> cb = cc.removalListener(new RemovalListener<String, CronetDownloader>() {
            @Override
            public void onRemoval(RemovalNotification<String, CronetDownloader> notification) {
                CronetDownloader downloader = notification.getValue();
                downloader.cancelAll();
            }
        });
        cache = cb.build();
    }


    public void evict(String url) {
        try {
            // Same key scheme as the MMKV entries: the MD5 of the URL.
            String key = EncryptUtils.encryptMD5ToString(url);
            CronetDownloader downloader = cache.getIfPresent(key);
            if (downloader != null) {
                // cancelAll runs here and again from the removal listener when invalidate removes
                // the entry.
                downloader.cancelAll();
            }
            cache.invalidate(key);
        } catch (Exception ignored) {
        }
    }


    /**
     * Holder idiom: the instance, and with it the engine, is created when instance is first read.
     */
    public static class InstanceHolder {
        public static final DownloaderCache instance = new DownloaderCache();
    }
}
