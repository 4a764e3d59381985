/*
 * Cronet callback for the HEAD probe in CronetDownloader.fetchLength. It turns the first response
 * into one call on the RetryCallback: onLength with the parsed Content-Length, or onFailed when
 * the header is missing or the request fails. It also cancels the request so that no body is read.
 * Redirects are followed without inspection.
 */
package app.videocache.cronet;

import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.util.List;

import org.chromium.net.CronetException;
import org.chromium.net.UrlRequest;
import org.chromium.net.UrlResponseInfo;

public class LengthProbeCallback extends UrlRequest.Callback {
    public final CronetDownloader.RetryCallback callback;

    public LengthProbeCallback(CronetDownloader task, CronetDownloader.RetryCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onRedirectReceived(UrlRequest request, UrlResponseInfo info, String newLocationUrl) {
        request.followRedirect();
    }

    @Override
    public void onResponseStarted(UrlRequest request, UrlResponseInfo info) {
        // After cancel, Cronet ends the request through onCanceled rather than onFailed, so this
        // response does not also count as a failure; the headers in info stay readable.
        request.cancel();
        List<String> contentLengthMeta = info.getAllHeaders().get("content-length");
        String contentLengthValue =
                contentLengthMeta == null || contentLengthMeta.isEmpty() ? null : contentLengthMeta.get(0);

        if (!TextUtils.isEmpty(contentLengthValue)) {
            if (callback != null) {
                long contentLength = Long.parseLong(contentLengthValue);
                // onLength stores the length and starts the download on this callback thread.
                callback.onLength(contentLength);
            }
        } else {
            if (callback != null) {
                // An empty or missing header counts as a failure, which retries the probe while
                // the shared budget lasts.
                callback.onFailed();
            }
        }
    }

    @Override
    public void onSucceeded(UrlRequest request, UrlResponseInfo info) {

    }

    @Override
    public void onReadCompleted(UrlRequest request, UrlResponseInfo info, ByteBuffer byteBuffer) {

    }

    @Override
    public void onFailed(UrlRequest request, UrlResponseInfo info, CronetException error) {
        if (callback != null) {
            callback.onFailed();
        }
    }
}
