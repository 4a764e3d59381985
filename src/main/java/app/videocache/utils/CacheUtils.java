package app.videocache.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.tencent.mmkv.MMKV;

/**
 * Reads what the cache stored about a source, and guesses a mime type from a url.
 */
public class CacheUtils {

    /**
     * The "url##length##mime" entry VideoSource.saveMetadata wrote under key, or null.
     */
    public static String getCachedInfo(String key) {
        return MMKV.mmkvWithID("v_cache").decodeString(key);
    }

    public static String getMimeType(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String mime = TextUtils.isEmpty(extension) ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return mime != null ? mime : "video/mp4";
    }
}
