package app.videocache;

import android.net.Uri;
import android.text.TextUtils;

import com.ralrilor.app.common.videocache.VideoCacheListener;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The local proxy a player streams through: http://127.0.0.1:port/<encoded source url>. Each
 * source has one ProxyConnection that serves it from the cache file while the download fills it.
 * A source whose cache file is complete is handed out as that file's path.
 */
public class VideoCacheProxy {
    private static final String PROXY_HOST = "127.0.0.1";

    private final Map<String, ProxyConnection> connections = new ConcurrentHashMap<>();
    private final CacheCleaner cacheCleaner = new CacheCleaner();
    private final ExecutorService socketProcessor = Executors.newFixedThreadPool(8);
    private ServerSocket serverSocket;
    private int port;
    private Thread waitConnectionThread;

    public VideoCacheProxy() {
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName(PROXY_HOST));
            port = serverSocket.getLocalPort();
            HostProxySelector.install(PROXY_HOST, port);
            waitConnectionThread = new Thread(this::waitForRequest, "VideoCacheProxy");
            waitConnectionThread.start();
        } catch (IOException e) {
            // without a server the source urls are played directly
            serverSocket = null;
        }
    }

    /**
     * isCacheFinish starts caching the whole source at once, so the listener hears of the progress
     * before the player asks for data.
     */
    public String getProxyUrl(String url, boolean isCacheFinish, VideoCacheListener listener) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        File cacheFile = FileSource.getCacheFile(url);
        if (cacheFile.exists()) {
            cacheCleaner.scheduleTrim(cacheFile);
            return cacheFile.getAbsolutePath();
        }
        if (serverSocket == null || serverSocket.isClosed()) {
            return url;
        }
        ProxyConnection connection = getConnection(url, listener);
        if (isCacheFinish) {
            synchronized (connection) {
                connection.ensureHandler();
                connection.proxyHandler.startDownload();
            }
        }
        return "http://" + PROXY_HOST + ":" + port + "/" + Uri.encode(url);
    }

    private synchronized ProxyConnection getConnection(String url, VideoCacheListener listener) {
        ProxyConnection connection = connections.get(url);
        if (connection == null) {
            connection = new ProxyConnection(url, cacheCleaner, listener);
            connections.put(url, connection);
        } else if (listener != null) {
            connection.listener = listener;
            SourceStreamer handler = connection.proxyHandler;
            if (handler != null) {
                handler.listener = listener;
                handler.proxySource.listener = listener;
            }
        }
        return connection;
    }

    private void waitForRequest() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                final Socket socket = serverSocket.accept();
                socketProcessor.submit(() -> processSocket(socket));
            }
        } catch (IOException e) {
            // the server socket failed
        }
    }

    private void processSocket(Socket socket) {
        try {
            HttpRequest request = HttpRequest.read(socket.getInputStream());
            getConnection(request.url, null).serve(request, socket);
        } catch (IOException e) {
            // a request that could not be read gets no answer
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Stops the streams being served and forgets their sources. The server keeps running: the
     * manager keeps this proxy for the process and hands out its urls again on the next visit.
     */
    public void shutdown() {
        for (ProxyConnection connection : connections.values()) {
            SourceStreamer handler = connection.proxyHandler;
            if (handler != null) {
                handler.shutdown();
            }
        }
        connections.clear();
    }
}
