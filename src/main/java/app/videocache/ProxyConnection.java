/*
 * Gives every request for one url a single shared SourceStreamer, created lazily and counted with
 * refCount. serve() counts the request and creates the handler, then streams outside the lock so
 * several requests can stream at once. release() runs in finally, so each increment gets one
 * decrement. When the count reaches zero the handler is shut down and dropped, and the next
 * request builds a fresh one.
 */
package app.videocache;

import com.ralrilor.app.common.videocache.VideoCacheListener;

import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Processor for HTTP request to supply data from cache or remote server to player
 */
public final class ProxyConnection {

    public final String url;
    public volatile SourceStreamer proxyHandler;
    public volatile VideoCacheListener listener;
    public CacheCleaner cacheCleaner;
    public boolean released;
    public final AtomicInteger refCount= new AtomicInteger(0);

    public ProxyConnection(String url, CacheCleaner cacheCleaner, VideoCacheListener listener) {
        this.listener = listener;
        this.url = url;
        this.cacheCleaner = cacheCleaner;
    }

    public final void ensureHandler() {
        if (proxyHandler == null) {
            proxyHandler = new SourceStreamer(url, cacheCleaner, listener);
        }
    }

    public void serve(HttpRequest request, Socket socket) {
        try {
            // Counting and creating under the same monitor as release() keeps the handler from
            // being shut down and nulled between these two steps.
            synchronized (this) {
                refCount.incrementAndGet();
                ensureHandler();
            }
            proxyHandler.respond(request, socket);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            release();
        }
    }

    /**
     * Shuts the handler down once the last request using it has finished.
     */
    public final synchronized void release() {
        try {
            if (refCount.decrementAndGet() > 0) return;

            if (proxyHandler != null) {
                proxyHandler.shutdown();
                proxyHandler = null;
            }
        } catch (Exception ignored) {
        }
    }
}
