package app.videocache.cronet;

import com.blankj.utilcode.util.i0;
import com.blankj.utilcode.util.k_2;
import com.google.common.cache.i_2;
import com.google.common.cache.j_2;

import org.chromium.net.f_2;

/**
 * A process-wide instance with one shared engine. Downloaders are keyed by k_2.d(url).
 */
public class DownloaderCache {
    public final com.google.common.cache.b<String, CronetDownloader> cache;
    public f_2 engine;

    public DownloaderCache() {
        f_2.a builder = new f_2.a(i0.a());
        builder.f(new f_2.a.b() {
            @Override
            public void a(String libName) {
                com.getkeepsafe.relinker.b.a(i0.a(), "noxnet");
            }
        });

        builder.d(0, 0L);
        engine = builder.a();

        com.google.common.cache.c<Object, Object> cc = com.google.common.cache.c.x();
        cc.v(3L);
        cc.y(new i_2<String, CronetDownloader>() {
            @Override
            public void a(j_2<String, CronetDownloader> notification) {
                CronetDownloader downloader = notification.getValue();
                downloader.cancelAll();
            }
        });
        cache = cc.a();
    }


    /**
     * Cancels the cached downloader before removing its key. Exceptions are ignored so evict never
     * throws.
     */
    public void evict(String url) {
        try {
            String key = k_2.d(url);
            CronetDownloader downloader = cache.l(key);
            if (downloader != null) {
                downloader.cancelAll();
            }
            cache.k(key);
        } catch (Exception ignored) {
        }
    }


    /**
     * Holder idiom: the instance is created on first access, and class initialization makes that
     * thread-safe.
     */
    public static class InstanceHolder {
        public static final DownloaderCache instance = new DownloaderCache();
    }
}
