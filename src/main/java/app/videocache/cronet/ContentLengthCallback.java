/*
 * Cronet callback for a HEAD probe whose result goes to a thread blocked on a shared lock. On the
 * first response it stores the Content-Length, or -1 when the header is absent, in a one-slot
 * holder, wakes the waiter and cancels the request. Failure and success callbacks do nothing, so
 * after a failure the waiter sees only its own timeout and a null holder.
 */
package app.videocache.cronet;

import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.util.List;

import org.chromium.net.CronetException;
import org.chromium.net.UrlRequest;
import org.chromium.net.UrlResponseInfo;

public class ContentLengthCallback extends UrlRequest.Callback {
    public final Long[] contentLengthHolder;
    public final Object lock;

    public ContentLengthCallback(CronetDownloader cronetDownloader, Long[] contentLengthHolder, Object lock) {
        super();
        this.contentLengthHolder = contentLengthHolder;
        this.lock = lock;
    }

    @Override
    public void onRedirectReceived(UrlRequest request, UrlResponseInfo info, String newLocationUrl) {
        // followRedirect() is called for every newLocationUrl without inspecting it.
        request.followRedirect();
    }

    @Override
    public void onResponseStarted(UrlRequest request, UrlResponseInfo info) {
        // Only the first value of the header is used.
        List<String> contentLengthMeta = info.getAllHeaders().get("content-length");
        String contentLengthValue =
                contentLengthMeta == null || contentLengthMeta.isEmpty() ? null : contentLengthMeta.get(0);

        if (!TextUtils.isEmpty(contentLengthValue)) {
            contentLengthHolder[0] = Long.parseLong(contentLengthValue);
        } else {
            contentLengthHolder[0] = -1L;
        }

        // The holder is written before notify, so the woken thread reads the value after it
        // reacquires the lock.
        synchronized (lock) {
            lock.notify();
        }
        // Cancelling once the headers arrive means no body is read.
        request.cancel();
    }

    @Override
    public void onSucceeded(UrlRequest request, UrlResponseInfo info) {

    }

    @Override
    public void onReadCompleted(UrlRequest request, UrlResponseInfo info, ByteBuffer byteBuffer) {

    }

    @Override
    public void onFailed(UrlRequest request, UrlResponseInfo info, CronetException e) {

    }
}
