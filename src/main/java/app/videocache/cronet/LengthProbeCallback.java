package app.videocache.cronet;

import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.util.List;

import org.chromium.net.CronetException;
import org.chromium.net.y;
import org.chromium.net.z;

/**
 * Turns the reply into exactly one RetryCallback call: onLength with the parsed value, or
 * onFailed. With a null callback the reply is dropped silently.
 */
public class LengthProbeCallback extends y.b {
    public final CronetDownloader.RetryCallback callback;

    public LengthProbeCallback(CronetDownloader task, CronetDownloader.RetryCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void d(y request, z info, String newLocationUrl) {
        request.b();
    }

    @Override
    public void e(y request, z info) {
        List<String> contentLengthMeta = info.a().get("content-length");
        String contentLengthValue = contentLengthMeta.get(0);

        // An empty value counts as a failure, and in fetchLength that leads to another probe.
        if (!TextUtils.isEmpty(contentLengthValue)) {
            if (callback != null) {
                long contentLength = Long.parseLong(contentLengthValue);
                callback.onLength(contentLength);
            }
        } else {
            if (callback != null) {
                callback.onFailed();
            }
        }
    }

    @Override
    public void f(y request, z info) {

    }

    @Override
    public void c(y request, z info, ByteBuffer byteBuffer) {

    }

    /**
     * Errors also go through onFailed, so they use the same retry budget as empty lengths.
     */
    @Override
    public void b(y request, z info, CronetException error) {
        if (callback != null) {
            callback.onFailed();
        }
    }
}
