package app.net;

import okhttp3.MediaType;

public interface ApiConstants {
    MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");

    /**
     * Exists only to run initMediaTypes once during interface initialization. The value is always
     * true.
     */
    boolean mediaTypesReady = initMediaTypes();

    // Parses the remaining media types while the interface is initialized.
    static boolean initMediaTypes(){
        MediaType.get("text/plain; charset=utf-8");
        MediaType.get("application/octet-stream");
        return true;
    }
}
