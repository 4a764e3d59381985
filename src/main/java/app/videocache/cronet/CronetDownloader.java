/*
 * Downloads one URL into a local file with Cronet. It uses either one open-ended range resumed
 * from the file's current length or, in synchronized-write mode, three or five parallel ranges.
 * start opens the file, fetchLength gets the total length from the "v_cache" MMKV store or a HEAD
 * probe, and downloadFrom picks the split and issues range requests whose callbacks write at
 * absolute file offsets. About once a second the write path pushes progress, length and
 * availability to the SourceStreamer behind the ProxyTask listener and wakes its waiters. Failures
 * retry from the last written byte under a shared budget, and exhausted retries or completion
 * evict the downloader from DownloaderCache.
 */
package app.videocache.cronet;

import com.blankj.utilcode.util.EncryptUtils;
import com.tencent.mmkv.MMKV;

import app.videocache.FileSource;
import app.videocache.ProxyTask;
import app.videocache.SourceStreamer;
import app.videocache.VideoSource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import org.chromium.net.CronetException;
import org.chromium.net.CronetEngine;
import org.chromium.net.UrlRequest;
import org.chromium.net.UrlResponseInfo;

public class CronetDownloader {

    /**
     * Six threads run the Cronet callbacks, so ranges and the length probe can run concurrently.
     */
    public ExecutorService executor;
    /**
     * When true, large files are split into parallel ranges and chunk writes are serialized on
     * writeLock.
     */
    public boolean synchronizedWrites = false;
    public RandomAccessFile randomAccessFile;
    public FileChannel fileChannel;
    public Object writeLock;  // 添加同步锁
    public CronetEngine engine;
    public File file;
    /**
     * Shared by the length probe and every range, so one budget of five retries covers probing and
     * all ranges together.
     */
    public int retryCount = 0;
    /**
     * Keyed by task id: 0 for a single range and 0 to n-1 for segments; a retry stores its new
     * request under the same id.
     */
    public Map<Integer, UrlRequest> activeRequests;
    /**
     * Set by the first reply of any range, so only that reply calls fetchMetadata.
     */
    public volatile boolean metadataFetched = false;

    public long totalLength;
    public ProgressListener progressListener = null;


    /**
     * Counts the bytes written so far, including any resumed prefix, and serves as the progress
     * position.
     */
    public final AtomicLong bytesWritten = new AtomicLong();
    public final AtomicLong bytesReported = new AtomicLong();

    /**
     * intervalBytes and lastSampleTime are shared by all ranges, so one sample window covers their
     * combined throughput.
     */
    public final AtomicLong intervalBytes = new AtomicLong();
    public final AtomicLong lastSampleTime = new AtomicLong(System.currentTimeMillis());

    public CronetDownloader(CronetEngine engine) {
        this.executor = Executors.newFixedThreadPool(6);
        this.writeLock = new Object();
        this.lastSampleTime.set(System.currentTimeMillis());

        this.engine = engine;
        this.activeRequests = new HashMap<>();
    }

    public interface RetryCallback {
        void onFailed();

        void onLength(long contentLength);
    }

    /**
     * Requests are cancelled and removed, the executor is stopped and the file closed. Any
     * exception silently skips the remaining steps, but the listener is still marked as not
     * downloading.
     */
    public void cancelAll() {
        try {
            Iterator<Map.Entry<Integer, UrlRequest>> iterator = activeRequests.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, UrlRequest> entry = iterator.next();
                UrlRequest request = entry.getValue();
                if (request != null) {
                    request.cancel();
                    iterator.remove();
                }
            }

            executor.shutdownNow();
            randomAccessFile.close();
        } catch (Exception e) {
        }

        if (progressListener != null) {
            ((ProxyTask) progressListener).handler.setDownloading(false);
        }
    }

    /**
     * Evicting triggers cancelAll through DownloaderCache when this downloader is cached; the
     * listener then sees error event 1 with the retry count appended.
     */
    public final void onError(String url, Exception ex) {
        DownloaderCache.InstanceHolder.instance.evict(url);

        if (progressListener != null) {
            String message = ex.getMessage();
            int retryCount = this.retryCount;
            ProxyTask proxyTask = (ProxyTask) progressListener;
            proxyTask.handler.errorCount.incrementAndGet();
            proxyTask.handler.reportError(1, message + ", retryCount=" + retryCount);
            proxyTask.handler.setDownloading(false);
        }
    }

    /**
     * The file is opened "rw", which creates it if absent, and stays open until cancelAll. Its
     * current length is where a single-range download resumes.
     */
    public void start(String url, String localDir, String fileName, ProgressListener listener, boolean syncWriteMode) {
        try {
            // Reset for each start, so each download begins with a fresh retry budget.
            retryCount = 0;
            this.progressListener = listener;
            this.synchronizedWrites = syncWriteMode;

            file = new File(localDir, fileName);

            this.randomAccessFile = new RandomAccessFile(file, "rw");
            this.fileChannel = this.randomAccessFile.getChannel();

            fetchLength(url, listener);
        } catch (Exception e) {
            onError(url, e);
        }
    }

    public final void fetchLength(final String url, final ProgressListener listener) {
        try {
            String cacheKey = EncryptUtils.encryptMD5ToString(url);
            final String lengthKey = cacheKey + "_tl";
            // Reads the length stored by an earlier probe under MD5(url) + "_tl"; -1 when absent
            // triggers the HEAD probe.
            totalLength = MMKV.mmkvWithID("v_cache").decodeLong(lengthKey, -1L);

            if (totalLength < 0) {
                RetryCallback retryCallback = new RetryCallback() {
                    @Override
                    public void onFailed() {
                        // The probe is retried while the shared count is below five, six attempts
                        // at most, before failing with "get length failed".
                        if (retryCount < 5) {
                            retryCount = retryCount + 1;
                            fetchLength(url, listener);
                        } else {
                            onError(url, new Exception("get length failed"));
                        }
                    }

                    @Override
                    public void onLength(long contentLength) {
                        totalLength = contentLength;
                        // Stored before downloading, so the next start and
                        // VideoSource.getContentLength skip the probe.
                        MMKV.mmkvWithID("v_cache").encode(lengthKey, contentLength);
                        downloadFrom(url, listener);
                    }
                };

                try {
                    UrlRequest.Callback callback = new LengthProbeCallback(this, retryCallback);
                    UrlRequest.Builder builder = engine.newUrlRequestBuilder(url, callback, executor);
                    builder.setHttpMethod("HEAD");
                    builder.disableCache();
                    UrlRequest request = builder.build();
                    request.start();
                } catch (Exception e) {
                    // A failure to build or start the request counts as a failed probe.
                    retryCallback.onFailed();
                }
            } else {
                downloadFrom(url, listener);
            }
        } catch (Exception e) {
            onError(url, e);
        }
    }

    public final void downloadFrom(final String url, final ProgressListener listener) {
        try {
            if (!synchronizedWrites) {
                // Resumes from whatever is already on disk: a 3,000,000-byte partial file requests
                // bytes=3000000- and progress starts at that count.
                long range_start = randomAccessFile.length();
                bytesWritten.set(range_start);

                downloadRange(url, listener, range_start, -1, 0);
            } else {
                // Below 2 MiB one open-ended range is used, above 10 MiB five segments, and from 2
                // MiB to 10 MiB inclusive three. Example: exactly 2097152 bytes gives three
                // segments.
                if (totalLength < (2 * 1024 * 1024)) {
                    long range_start = randomAccessFile.length();
                    bytesWritten.set(range_start);

                    downloadRange(url, listener, range_start, -1, 0);
                } else if (totalLength > (10 * 1024 * 1024)) {
                    downloadSegmented(url, listener, 5);
                } else {
                    downloadSegmented(url, listener, 3);
                }
            }
        } catch (Exception e) {
            onError(url, e);
        }
    }

    public final void downloadSegmented(final String url, final ProgressListener listener, int chunkCount) {
        try {
            // Example: 9000000 bytes in three chunks gives chunkSize 3000000 and the ranges
            // 0-3000000, 3000001-6000000 and 6000001-9000000. The last range always ends at
            // totalLength, so any remainder from the division goes to it. The first segment starts
            // at 0 whatever is already on disk.
            long chunkSize = totalLength / chunkCount;

            for (int i = 0; i < chunkCount; i++) {
                long start = (i == 0) ? 0 : i * chunkSize + 1;
                long end = (i == chunkCount - 1) ? totalLength : (i + 1) * chunkSize;
                downloadRange(url, listener, start, end, i);
            }
        } catch (Exception e) {
            onError(url, e);
        }
    }

    public final void downloadRange(final String url, final ProgressListener listener, final long start, final long end, final int taskId) {
        try {
            UrlRequest.Callback callback = new UrlRequest.Callback() {
                // Counts bytes written by this request only, so the file position is start +
                // written and a retry resumes at start + written.
                private long written = 0;

                @Override
                public void onRedirectReceived(UrlRequest request, UrlResponseInfo info, String newLocationUrl) {
                    request.followRedirect();
                }

                @Override
                public void onResponseStarted(UrlRequest request, UrlResponseInfo info) {
                    int status = info.getHttpStatusCode();
                    // 206 is accepted for any range; 200 only when the range begins at 0, where a
                    // full body still lands at the right offset.
                    if (status != 206 && !(status == 200 && start == 0)) {
                        request.cancel();
                        onError(url, new Exception("unexpected status " + status));
                        return;
                    }
                    // The flag is shared by all ranges, so only the first response to arrive asks
                    // the streamer to fetch metadata.
                    if (!metadataFetched) {
                        if (listener != null) {
                            ProxyTask proxyTask = (ProxyTask) listener;
                            SourceStreamer streamer = proxyTask.handler;
                            if (!streamer.completed) {
                                streamer.fetchMetadata();
                            }
                        }

                        CronetDownloader.this.metadataFetched = true;
                    }
                    // Each request gets its own 512 KiB direct buffer, reused for every read after
                    // clear.
                    ByteBuffer buffer = ByteBuffer.allocateDirect(524288);
                    request.read(buffer);
                }

                @Override
                public void onReadCompleted(UrlRequest request, UrlResponseInfo info, ByteBuffer buffer) {
                    ((Buffer)buffer).flip();

                    if (synchronizedWrites) {
                        synchronized (writeLock) {
                            writeChunk(buffer, listener);
                        }
                    } else {
                        writeChunk(buffer, listener);
                    }
                    ((Buffer)buffer).clear();
                    request.read(buffer);
                }

                private void writeChunk(ByteBuffer buffer, ProgressListener listener) {
                    // Counters are advanced before the file write and rolled back if it fails.
                    long totalWritten = bytesWritten.addAndGet(buffer.limit());
                    long intervalWritten = intervalBytes.addAndGet(buffer.limit());

                    long now = System.currentTimeMillis();
                    long deltaTime = now - lastSampleTime.get();

                    // Listener work runs at most about once a second across all ranges; other
                    // chunks are only written.
                    if (deltaTime >= 1000) {
                        lastSampleTime.set(now);
                        long speedKBps = intervalWritten * 1000 / deltaTime;

                        long progressPercentInt = 0;

                        if (totalLength > 0) {
                            progressPercentInt = (totalWritten * 100) / totalLength;
                        }

                        if (listener != null) {
                            long writtenSoFar = bytesWritten.longValue();
                            long totalBytes = totalLength;
                            ProxyTask proxyTask = (ProxyTask) listener;

                            // Once the streamer has completed, the downloader is evicted, which
                            // cancels its remaining requests.
                            if (proxyTask.handler.completed) {
                                DownloaderCache.InstanceHolder.instance.evict(proxyTask.handler.proxySource.url);
                            } else {
                                VideoSource videoSource = proxyTask.handler.proxySource;
                                // Fills in the source's length only while it is still unknown, and
                                // persists it through saveMetadata.
                                if (totalBytes > 0 && videoSource != null && videoSource.contentLength == -1) {
                                    synchronized (videoSource) {
                                        if (totalBytes > 0) {
                                            videoSource.contentLength = totalBytes;
                                            videoSource.saveMetadata(videoSource.url, videoSource.contentLength, videoSource.contentType);
                                        }
                                    }
                                }

                                if (totalBytes > 0 && writtenSoFar > 0) {
                                    FileSource fileCache = proxyTask.handler.fileCache;
                                    if (fileCache != null) {
                                        // writtenSoFar is the sum over all ranges, so in segmented
                                        // mode it is not a contiguous prefix of the file.
                                        fileCache.open(totalBytes, writtenSoFar);
                                    }
                                }

                                SourceStreamer streamer = proxyTask.handler;
                                int percent = 0;
                                if (totalBytes != 0) {
                                    // Example: 3000000 of 12000000 bytes gives 25.
                                    percent = (int) ((writtenSoFar / (float) totalBytes) * 100);
                                }

                                boolean report = totalBytes >= 0;
                                if (report && streamer.listener != null) {
                                    streamer.listener.onProgress(streamer.proxySource.url, totalBytes, writtenSoFar, percent);
                                }
                                streamer.downloadPercent = percent;
                                synchronized (streamer.waitLock) {
                                    // Waiters are woken on every sample; waiting is cleared only
                                    // when the streamer reports pending data.
                                    if (streamer.hasPendingData() && streamer.waiting) {
                                        streamer.waiting = false;
                                    }

                                    streamer.waitLock.notifyAll();
                                }
                            }
                        }
                        intervalBytes.set(0);
                    }

                    try {
                        // Positioning and writing are two separate steps on a shared channel, so
                        // parallel ranges rely on writeLock in synchronized mode to keep each pair
                        // together.
                        fileChannel.position(start + written);
                        fileChannel.write(buffer);
                    } catch (IOException e) {
                        bytesWritten.addAndGet(-buffer.limit());
                        throw new RuntimeException(e);
                    }

                    // Advanced only after a successful write, so a retry resumes right after the
                    // last stored chunk.
                    written += buffer.limit();
                }

                @Override
                public void onSucceeded(UrlRequest request, UrlResponseInfo info) {
                    // Each range runs this on success, so in segmented mode the completion steps
                    // repeat once per segment; finishDownload is guarded by the completed flag and
                    // a length check.
                    if (listener != null) {
                        long contentLength = totalLength;
                        int retryCount = CronetDownloader.this.retryCount;
                        ProxyTask proxyTask = (ProxyTask) listener;

                        if (contentLength > 0) {
                            FileSource fileCache = proxyTask.handler.fileCache;
                            if (fileCache != null) {
                                fileCache.open(contentLength, contentLength);
                            }
                        }

                        SourceStreamer streamer = proxyTask.handler;
                        synchronized (streamer.stopLock) {
                            // Finishes only when the cached file length equals the source length;
                            // getContentLength may itself probe the network if that length is
                            // still unknown.
                            if (!streamer.completed && streamer.fileCache.length() == streamer.proxySource.getContentLength()) {
                                streamer.fileCache.finishDownload();
                            }
                        }

                        if (proxyTask.handler.listener != null) {
                            proxyTask.handler.listener.onCacheCompleted(proxyTask.handler.proxySource.url, retryCount);
                        }
                        proxyTask.handler.setDownloading(false);
                    }

                    // Evicting ends this downloader's session and closes its file through
                    // cancelAll when it is held in DownloaderCache.
                    DownloaderCache.InstanceHolder.instance.evict(url);
                }

                @Override
                public void onFailed(UrlRequest request, UrlResponseInfo info, CronetException e) {
                    if (retryCount < 5) {
                        // The replacement request starts at the first byte not yet written and
                        // reuses the same task id; the counter rises only after it is issued.
                        downloadRange(url, listener, start + written, end, taskId);
                        retryCount = retryCount + 1;
                    } else {
                        onError(url, e);
                    }
                }
            };

            UrlRequest.Builder builder = engine.newUrlRequestBuilder(url, callback, executor);
            // An end of -1 sends an open-ended range such as bytes=1000-; a positive end is
            // inclusive in HTTP, as in bytes=0-3000000.
            builder.addHeader("Range", "bytes=" + start + "-" + (end > 0 ? end : ""));
            UrlRequest request = builder.build();
            activeRequests.put(taskId, request);
            request.start();
        } catch (Exception e) {
            onError(url, e);
        }
    }
}
