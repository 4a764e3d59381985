/*
 * Streams one url's video to a player socket. respond() writes HTTP headers, then copies bytes
 * from the growing cache file through FileSource's RandomAccessFile, or from a fresh remote
 * connection when a seek lands far beyond the cached data. Reading from the cache starts a
 * CronetDownloader that writes the .download file FileSource reads, then polls until enough bytes
 * lie past the read position. Request threads, the download and shutdown() share fileCache,
 * waitLock and the volatile fields.
 */
package app.videocache;

import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.ralrilor.app.common.videocache.VideoCacheListener;

import app.videocache.cronet.CronetDownloader;
import app.videocache.cronet.DownloaderCache;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves a video request from the local cache file while it is being downloaded,
 * or straight from the remote source.
 */
public class SourceStreamer {

    /**
     * readOffset, bufferSize and waiting are set by the reading thread so that hasPendingData()
     * can measure how far the file has grown past the current read.
     */
    public volatile long readOffset;
    public volatile int downloadPercent;
    /**
     * Set by shutdown(). Once it is true, reads go straight to the file instead of waiting, and
     * startDownload() returns early.
     */
    public volatile boolean completed;
    public final VideoSource proxySource;
    public FileSource fileCache;
    public final Object waitLock = new Object();
    public final Object stopLock = new Object();
    public volatile int bufferSize;
    public volatile boolean waiting = false;
    public final AtomicInteger errorCount = new AtomicInteger();
    public volatile VideoCacheListener listener;
    public volatile boolean downloading = false;
    public boolean notified = false; 

    public SourceStreamer(String url, CacheCleaner cacheCleaner, VideoCacheListener listener) {
        this.listener = listener;
        this.proxySource = new VideoSource(url, listener);
        this.fileCache = new FileSource(FileSource.getCacheFile(url), cacheCleaner, url, listener);
    }

    public void reportError(int code, String msg) {
        if (listener != null) {
            listener.onEvent(code, proxySource.url, msg);
        }
    }

    /**
     * Handle HTTP GET request for video, write video to HTTP response
     *
     * @throws IOException throws when writing the response fails
     */
    public void respond(HttpRequest request, Socket socket) throws IOException {
        OutputStream out = new BufferedOutputStream(socket.getOutputStream());
        // This must run before the length is read, because on the first request it fills in
        // proxySource's content length.
        String mime = fetchMetadata();
        boolean hasMime = !TextUtils.isEmpty(mime);
        // A finished cache file gives the exact length. Otherwise the remote length is used, which
        // is -1 when the server sent no Content-Length.
        long length = fileCache.isCompleted() ? fileCache.length() : proxySource.getContentLength();
        boolean hasLength = length >= 0;
        boolean partial = request.partial;
        // Example: length 1000 and offset 200 give Content-Length 800 and Content-Range bytes
        // 200-999/1000. With length -1, neither header is written.
        long contentLength = partial ? length - request.offset : length;
        boolean hasRange = hasLength && partial;
        String headers = (partial ? "HTTP/1.1 206 PARTIAL CONTENT\n" : "HTTP/1.1 200 OK\n")
                + "Accept-Ranges: bytes\n"
                + (hasLength ? StringUtils.format("Content-Length: %d\n", contentLength) : "")
                + (hasRange ? StringUtils.format("Content-Range: bytes %d-%d/%d\n", request.offset, length - 1, length) : "")
                + (hasMime ? StringUtils.format("Content-Type: %s\n", mime) : "")
                + "\n";
        out.write(headers.getBytes("UTF-8"));
        long offset = request.offset;
        if (isUseCache(request)) {
            responseFromCache(out, offset);
        } else {
            responseFromProxy(out, offset);
        }
    }

    /**
     * Fetches content length and type from the remote source once and returns the mime type.
     */
    public String fetchMetadata() {
        // Locking proxySource lets only one request send the HEAD request; the others wait and
        // then reuse the stored type. A failed request leaves the type empty, so the next call
        // tries again.
        synchronized (proxySource) {
            if (TextUtils.isEmpty(proxySource.contentType)) {
                HttpURLConnection connection = null;
                InputStream inputStream = null;
                try {
                    connection = proxySource.openHeadConnection(3000);
                    String contentLength = connection.getHeaderField("Content-Length");
                    proxySource.contentLength = contentLength == null ? -1L : Long.parseLong(contentLength);
                    proxySource.contentType = connection.getContentType();
                    inputStream = connection.getInputStream();
                    proxySource.saveMetadata(proxySource.url, proxySource.contentLength, proxySource.contentType);
                } catch (IOException e) {
                    proxySource.notifyError(20, e.getMessage() + " while fetching info from " + proxySource.url);
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
            return proxySource.contentType;
        }
    }

    /**
     * Serve from the cache file unless a ranged request seeks far beyond the cached data.
     */
    private boolean isUseCache(HttpRequest request) {
        long sourceLength = proxySource.getContentLength();
        long cachedLength = fileCache.length();
        // Only ranged requests with a known remote length can skip the cache. Example: a
        // 100,000,000-byte source with 10,000,000 bytes cached gives a limit of 30,000,000. Offset
        // 40,000,000 is then fetched remotely, while offset 25,000,000 waits on the cache.
        return !(sourceLength > 0 && request.partial && request.offset > cachedLength + sourceLength * 0.2f);
    }

    private void responseFromCache(OutputStream out, long offset) throws IOException {
        byte[] buffer = new byte[1024 * 8];
        while (true) {
            int readBytes = readSourceAvailableBytes(buffer, offset);
            // -1 stands for end of file, a file not yet opened, a read error or a source error,
            // and each of these ends the response.
            if (readBytes == -1) {
                break;
            } else {
                out.write(buffer, 0, readBytes);
                offset += readBytes;
            }
        }
        out.flush();
    }


    private void responseFromProxy(OutputStream out, long offset) throws IOException {
        // Each proxied response opens its own VideoSource at the requested offset, and finally
        // closes it even when writing to the socket fails.
        VideoSource source = new VideoSource(proxySource);
        try {
            source.open(offset);
            byte[] buffer = new byte[1024 * 8];
            int readBytes;
            while ((readBytes = source.read(buffer)) != -1) {
                out.write(buffer, 0, readBytes);
            }
            out.flush();
        } finally {
            source.close();
        }
    }

    private int readSourceAvailableBytes(byte[] buffer, long offset) {
        int readBytes = -1;
        touchDownloader();
        // Setting the position before the loop makes hasPendingData() compare the file length with
        // this read, not an earlier one.
        readOffset = offset;
        bufferSize = buffer.length;
        while (true) {
            // Reading is allowed when the file is complete, when it already reaches past this
            // buffer, or after shutdown. The lock on fileCache is the monitor of FileSource's
            // synchronized methods, so a read cannot interleave with close() or finishDownload()
            // swapping the file.
            if (fileCache.isCompleted() || hasPendingData() || completed) {  //Obtain data from local video cache files
                synchronized (fileCache) {
                    RandomAccessFile raf = fileCache.randomAccessFile;
                    // The file is opened by FileSource.length() only once it holds bytes. Until
                    // then readBytes stays -1.
                    if (raf != null) {
                        try {
                            raf.seek(offset);
                            readBytes = raf.read(buffer, 0, buffer.length);
                        } catch (IOException e) {
                            fileCache.reportError(9, String.format("Error reading %d bytes with offset %d from file[%d bytes] to buffer[%d bytes]",
                                    buffer.length, offset, fileCache.length(), buffer.length));
                        }
                    }
                }
                break;
            } else {  //Start the download and wait for more data
                // startDownload() returns early while a download is running, so each pass of the
                // loop can call it.
                startDownload();
                synchronized (waitLock) {
                    if (!hasPendingData() && !waiting) {
                        // The first wait raises the threshold in hasPendingData() by 1 MiB, so
                        // reading resumes only once a larger chunk is on disk. This class does not
                        // clear the flag again.
                        waiting = true;
                    }

                    touchDownloader();
                    try {
                        // The timed wait wakes after at most one second, so the file length is
                        // checked again even if nothing notifies waitLock.
                        waitLock.wait(1000);
                    } catch (InterruptedException ignored) {
                        reportError(2, "waiting source data is interrupted!");
                    }
                }
                try {
                    // A source error recorded in errorCount ends the wait: the count is reset and
                    // -1 is returned, which ends the cache response. The exception only leads to
                    // the break.
                    int errCount = errorCount.get();
                    if (errCount >= 1) {
                        errorCount.set(0);
                        throw new Exception("Error reading source " + errCount + " times");
                    }
                } catch (Exception ignored) {
                    break;
                }
            }
        }

        return readBytes;
    }

    /**
     * Looks up the downloader registered for this url in the shared downloader cache.
     */
    private void touchDownloader() {
        DownloaderCache cache = DownloaderCache.InstanceHolder.instance;
        String url = proxySource.url;
        try {
            cache.cache.getIfPresent(FileSource.hashName(url));
        } catch (Exception ignored) {
        }
    }

    public synchronized void startDownload() {
        // Being synchronized and checking downloading keeps concurrent readers from starting two
        // downloaders for one url.
        if (completed || fileCache.isCompleted() || downloading) return;

        DownloaderCache cache = DownloaderCache.InstanceHolder.instance;
        String url = proxySource.url;
        String dir = CacheFolder.videoCacheDir.getAbsolutePath();
        // This is the name FileSource gives an unfinished file, so the downloader writes into the
        // very file the cache reads from.
        String fileName = FileSource.hashName(proxySource.url) + ".download";
        ProxyTask task = new ProxyTask(this);
        try {
            String key = FileSource.hashName(url);
            //Replace a downloader already registered for this url
            if (cache.cache.getIfPresent(key) != null) {
                cache.evict(url);
            }
            CronetDownloader downloader = new CronetDownloader(cache.engine);
            downloader.start(url, dir, fileName, task, false);
            cache.cache.put(key, downloader);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // notified makes onCacheStart fire at most once per streamer, even when the download is
        // started again.
        if (listener != null && !notified) {  //Request for cache for the first time
            listener.onCacheStart(proxySource.url);
            notified = true;
        }

        // The flag is set even when starting threw, so later calls return early until
        // setDownloading(false) clears it.
        downloading = true;
    }

    /**
     * Stops serving, drops the listeners and closes the cache file.
     */
    public void shutdown() {
        synchronized (stopLock) {
            try {
                // Setting completed lets a waiting reader read the file on its next pass. stopLock
                // keeps two shutdowns from running at the same time.
                completed = true;
                proxySource.listener = null;
                fileCache.listener = null;
                listener = null;
                downloading = false;
                // close() also passes the file to CacheCleaner.scheduleTrim.
                fileCache.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Only returns the given flag.
     */
    public static boolean echoFlag(SourceStreamer streamer, boolean flag) {
        return flag;
    }

    public boolean setDownloading(boolean downloading) {
        this.downloading = downloading;
        return downloading;
    }

    public final boolean hasPendingData() {
        long cachedLength = fileCache.length();
        // Example: at readOffset 0 with an 8192-byte buffer, more than 8192 bytes must be on disk.
        // Once waiting is set, it must be more than 1,056,768 bytes.
        return cachedLength > (readOffset + bufferSize + (waiting ? (1 << 20) : 0));
    }
}
