/*
 * Represents one remote video fetched over HTTP for the proxy: it opens a connection from a byte
 * offset, reads through a buffered stream and reports failures to a listener as numbered events.
 * Length and MIME type come first from a cached record of the form url##length##mime; open
 * refreshes them and saveMetadata writes them back. getContentLength falls back to a length stored
 * by the Cronet downloader and then to a HEAD request sent through Cronet. open must run before
 * read, and close releases the connection.
 */
package app.videocache;

import android.text.TextUtils;

import app.videocache.cronet.ContentLengthCallback;
import app.videocache.cronet.CronetDownloader;
import app.videocache.cronet.DownloaderCache;
import app.videocache.utils.CacheUtils;

import com.blankj.utilcode.util.EncryptUtils;
import com.ralrilor.app.common.videocache.VideoCacheListener;
import com.tencent.mmkv.MMKV;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.chromium.net.UrlRequest;

public class VideoSource {
    public HttpURLConnection connection;
    public InputStream stream;

    public String url;
    /**
     * -1 means unknown; volatile because the downloader thread fills it in while readers check it.
     */
    public volatile long contentLength = -1;
    public String contentType = "video/mp4";

    public volatile VideoCacheListener listener;


    /**
     * Events are dropped when no listener is set.
     */
    public void notifyError(int what, String message) {
        if (listener != null) {
            listener.onEvent(what, url, message);
        }
    }


    /**
     * Copies only the metadata; the copy has no listener, connection or stream until open is
     * called.
     */
    public VideoSource(VideoSource other) {
        this.url = other.url;
        this.contentLength = other.contentLength;
        this.contentType = other.contentType;
    }

    public VideoSource(String url, VideoCacheListener listener) {
        this.listener = listener;
        String key = FileSource.hashName(url);
        String value = CacheUtils.getCachedInfo(key);
        this.url = url;
        if (TextUtils.isEmpty(value)) {
            this.contentLength = -1;
            this.contentType = CacheUtils.getMimeType(url);
        } else {
            // Index 0 holds the URL, index 1 the length and index 2 the MIME type.
            String[] split = value.split("##");
            this.contentLength = Long.parseLong(split[1]);
            this.contentType = split[2];
        }
    }

    public void open(long offset) {
        try {
            // A timeout of -1 leaves the connection's default timeouts in place.
            connection = openRangeConnection(offset, -1);
            contentType = connection.getContentType();
            stream = new BufferedInputStream(connection.getInputStream(), 8192);

            // get Content-Length
            String contentLengthValue = connection.getHeaderField("Content-Length");
            // A missing header counts as -1. A 206 reply gives only the remaining bytes, so the
            // offset is added back: offset 1000 with Content-Length 9000 yields 10000. Any code
            // other than 200 or 206 keeps the previous length.
            long contentLength = contentLengthValue == null ? -1 : Long.parseLong(contentLengthValue);
            int code = connection.getResponseCode();
            switch (code) {
                case HttpURLConnection.HTTP_OK:
                    break;
                case HttpURLConnection.HTTP_PARTIAL:
                    contentLength += offset;
                    break;
                default:
                    contentLength = this.contentLength;
            }

            this.contentLength = contentLength;
            // saveMetadata ignores lengths of 0 or less, so an unknown length never overwrites a
            // stored record.
            saveMetadata(url, this.contentLength, contentType);
        } catch (IOException e) {
            // Any IOException, including too many redirects, ends as event 15 without assigning
            // stream, so for a fresh source a later read reports event 16.
            notifyError(15, "error opening connection for " + url + " with offset " + offset);
        }
    }

    public final void saveMetadata(String url, long contentLength, String mimeType) {
        if (contentLength > 0) {
            String value = url + "##" + contentLength + "##" + mimeType;
            // Keyed by the MD5 of the URL, the same key the Cronet side uses, with "_tl" appended,
            // for its raw length.
            String mKey = EncryptUtils.encryptMD5ToString(url);
            MMKV.mmkvWithID("v_cache").encode(mKey, value);
        }
    }

    public synchronized long getContentLength() {
        // Resolution order is the in-memory value, then the length stored under the "_tl" key by
        // the Cronet downloader, then a HEAD probe. The method is synchronized, so concurrent
        // callers run at most one probe at a time.
        if (this.contentLength == -1) {
            String cacheKey = EncryptUtils.encryptMD5ToString(url);
            String mKey = cacheKey + "_tl";
            this.contentLength = (MMKV.mmkvWithID("v_cache").decodeLong(mKey, -1L));

            if (this.contentLength < 0) {
                this.contentLength = fetchRemoteContentLength();
            }
        }

        return contentLength;
    }

    private long fetchRemoteContentLength() {
        long contentLength = -1;
        try {
            DownloaderCache cache = DownloaderCache.InstanceHolder.instance;
            CronetDownloader cronetDownloader = new CronetDownloader(cache.engine);

            final Object lock = new Object();
            // The callback fills this one-slot holder and notifies lock; a null slot after the
            // wait means no response arrived.
            final Long[] contentLengthHolder = new Long[]{null};
            UrlRequest.Builder builder = cronetDownloader.engine.newUrlRequestBuilder(url, new ContentLengthCallback(cronetDownloader, contentLengthHolder, lock), cronetDownloader.executor);
            builder.setHttpMethod("HEAD");
            builder.disableCache();
            UrlRequest request = builder.build();
            request.start();
            synchronized (lock) {
                // Waits at most 5 seconds. If the callback notifies before the wait starts, the
                // full timeout elapses, but the holder already carries the length and it is still
                // read.
                lock.wait(5000);

                if (contentLengthHolder[0] != null) {
                    contentLength = contentLengthHolder[0];
                }
            }
        } catch (InterruptedException e) {
        }
        // An interrupted wait or a missing reply returns -1; a reply without the header also
        // yields -1 through the callback.
        return contentLength;
    }

    public int read(byte[] buffer) {
        // Every failure returns -1, the same value as end of stream, after reporting event 16, 17
        // or 18.
        if (stream == null) {
            notifyError(16, "error reading data from " + url + ": connection is absent!");
            return -1;
        }
        try {
            return stream.read(buffer, 0, buffer.length);
        } catch (InterruptedIOException e) {
            notifyError(17, "reading source " + url + " is interrupted");
        } catch (IOException e) {
            notifyError(18, "error reading data from " + url);
        }
        return -1;
    }

    /**
     * Follows 301, 302 and 303 by hand, reissuing HEAD to each Location on a local copy of the
     * URL, so this.url is not changed.
     */
    public final HttpURLConnection openHeadConnection(int timeoutConnection) throws IOException {
        HttpURLConnection connection;
        boolean redirected;
        int redirectCount = 0;
        String url = this.url;
        do {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (timeoutConnection > 0) {
                connection.setConnectTimeout(timeoutConnection);
                connection.setReadTimeout(timeoutConnection);
            }
            connection.setRequestMethod("HEAD");
            int code = connection.getResponseCode();
            redirected = code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_MOVED_TEMP || code == HttpURLConnection.HTTP_SEE_OTHER;
            if (redirected) {
                url = connection.getHeaderField("Location");
                ++redirectCount;
                connection.disconnect();
            }
            // More than five hops are reported as event 23 and end the lookup with an IOException.
            if (redirectCount > 5) {
                notifyError(23, "too many redirects: " + redirectCount);
                throw new IOException("too many redirects: " + redirectCount);
            }
        } while (redirected);
        return connection;
    }

    /**
     * Unlike openHeadConnection, a redirect here overwrites the url field, so later opens go
     * straight to the last Location. The Range header is set again on every hop. Offset 0 sends no
     * Range header and expects a full 200 reply. More than five hops report event 19.
     */
    public final HttpURLConnection openRangeConnection(long offset, int timeoutConnect) throws IOException {
        HttpURLConnection connection;
        boolean redirected;
        int redirectCount = 0;
        do {
            connection = (HttpURLConnection) new URL(this.url).openConnection();
            if (offset > 0) {
                connection.setRequestProperty("Range", "bytes=" + offset + "-");
            }

            if (timeoutConnect > 0) {
                connection.setConnectTimeout(timeoutConnect);
                connection.setReadTimeout(timeoutConnect);
            }

            int code = connection.getResponseCode();
            redirected = code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_MOVED_TEMP || code == HttpURLConnection.HTTP_SEE_OTHER;
            if (redirected) {
                url = connection.getHeaderField("Location");
                ++redirectCount;
                connection.disconnect();
            }
            if (redirectCount > 5) {
                notifyError(19, "too many redirects: " + redirectCount);
                throw new IOException("too many redirects: " + redirectCount);
            }
        } while (redirected);
        return connection;
    }

    /**
     * Only the connection is disconnected; the listed runtime exceptions from disconnect are
     * swallowed.
     */
    public void close() {
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (NullPointerException | IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            }
        }
    }
}
