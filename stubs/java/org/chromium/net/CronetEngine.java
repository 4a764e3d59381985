// Stand-in for Cronet (org.chromium.net; the Chromium network stack and its native library are
// not served on Maven Central): an engine whose requests run over HttpURLConnection on the
// caller's executor. The library loader is kept but never needed.
package org.chromium.net;

import android.content.Context;

import java.util.concurrent.Executor;

public class CronetEngine {

    public UrlRequest.Builder newUrlRequestBuilder(String url, UrlRequest.Callback callback, Executor executor) {
        return new UrlRequest.Builder(url, callback, executor);
    }

    public static class Builder {
        public abstract static class LibraryLoader {
            public abstract void loadLibrary(String libName);
        }

        public Builder(Context context) {
        }

        public Builder setLibraryLoader(LibraryLoader loader) {
            return this;
        }

        /** HttpURLConnection keeps no cache of its own here, so every mode reads the network. */
        public Builder enableHttpCache(int cacheMode, long maxSize) {
            return this;
        }

        public CronetEngine build() {
            return new CronetEngine();
        }
    }
}
