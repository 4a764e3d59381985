package app.videocache.cronet;

import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.util.List;

import org.chromium.net.CronetException;
import org.chromium.net.y;
import org.chromium.net.z;

/**
 * Stores the length in contentLengthHolder[0] and wakes the thread waiting on lock in
 * VideoSource.fetchRemoteContentLength. The downloader argument is not kept.
 */
public class ContentLengthCallback extends y.b {
    public final Long[] contentLengthHolder;
    public final Object lock;

    public ContentLengthCallback(CronetDownloader cronetDownloader, Long[] contentLengthHolder, Object lock) {
        super();
        this.contentLengthHolder = contentLengthHolder;
        this.lock = lock;
    }

    @Override
    public void d(y request, z info, String newLocationUrl) {
        // request.b() is called for every newLocationUrl without inspecting it.
        request.b();
    }

    @Override
    public void e(y request, z info) {
        List<String> contentLengthMeta = info.a().get("content-length");
        String contentLengthValue = contentLengthMeta.get(0);

        // An empty value stores -1L, so the waiter sees a known "unknown" rather than null.
        if (!TextUtils.isEmpty(contentLengthValue)) {
            contentLengthHolder[0] = Long.parseLong(contentLengthValue);
        } else {
            contentLengthHolder[0] = -1L;
        }

        // The holder is written before notify under the same lock, so the woken waiter reads the
        // value.
        synchronized (lock) {
            lock.notify();
        }
    }

    @Override
    public void f(y request, z info) {

    }

    @Override
    public void c(y request, z info, ByteBuffer byteBuffer) {

    }

    /**
     * This does nothing, so on this path the waiter returns only after its 5000 ms timeout.
     */
    @Override
    public void b(y request, z info, CronetException e) {

    }
}
