package app.net;

import k.a0;

public interface ApiConstants {
    a0 JSON_MEDIA_TYPE = a0.g("application/json; charset=utf-8");

    /**
     * Exists only to run initMediaTypes once during interface initialization. The value is always
     * true.
     */
    boolean mediaTypesReady = initMediaTypes();

    // Parses the remaining media types while the interface is initialized.
    static boolean initMediaTypes(){
        a0.g("text/plain; charset=utf-8");
        a0.g("application/octet-stream");
        return true;
    }
}
