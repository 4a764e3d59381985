package com.talvirio.sdk.ads.cache;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.talvirio.sdk.ads.configration.AdConfigManager;
import com.talvirio.sdk.common.util.HashUtils;
import com.talvirio.sdk.common.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloadManager {

    public static FileDownloadManager instance;

    public static FileDownloadManager getInstance() {
        if (instance == null) {
            instance = new FileDownloadManager();
        }

        return instance;
    }

    /**
     * For /a/Telnono/x/f.mp4 and f.mp4 this gives Telnono/x, without the trailing slash. Two or
     * fewer segments give "". A longer path must contain Telnono/ or substring throws.
     */
    private String getRelativePath(String urlPath, String fileName) {
        String relativePath = "";
        int length = urlPath.split("/").length;
        if (length > 2) {
            String directoryPath = urlPath.replace(fileName, "");
            relativePath = directoryPath.substring(directoryPath.indexOf("Telnono/"), directoryPath.length() - 1);
        }
        return relativePath;
    }

    public int downloadFromSource(Context context, String url) {
        return -1;
    }

    public int downloadFromBase(Context context, String url) {
        return -1;
    }

    /**
     * Saves to Telnono/cache/video/<videoId>/<hash(url)>.mp4 and returns saveToCache's 0, 1 or -1.
     */
    public int downloadVideo(Context context, String videoId, String url) {
        InputStream ins = openSourceStream(context, videoId, url, "Telnono/cache/video/");
        return CacheStore.getInstance().saveToCache(context, ins, "Telnono/cache/video/" + videoId, HashUtils.hash(url) + ".mp4");
    }

    /**
     * Connects first so the server length is known, then removes a cached copy whose size differs.
     * Returns null if the connection fails, and the cached copy is then kept.
     */
    public InputStream openSourceStream(Context context, String videoId, String url, String dir) {
        LogUtils.warn("FileDownloadManager", "checkSourceCache---->url:" + url);
        InputStream inputStream = null;
        long contentLength = 0;
        try {
            URL sourceUrl = new URL(url);
            URLConnection connection = sourceUrl.openConnection();
            inputStream = connection.getInputStream();
            // getContentLengthLong exists only from API 24. The int form reports -1 for lengths it
            // can't represent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentLength = connection.getContentLengthLong();
            } else {
                contentLength = connection.getContentLength();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String cachePath = buildCachePath(context, videoId, url, dir);

        if (!TextUtils.isEmpty(cachePath) && cachePath.contains("file://")) {
            cachePath = cachePath.replace("file://", "");
        }

        boolean isSourceExist = FileCache.getInstance(context).fileExists(cachePath);
        LogUtils.warn("FileDownloadManager", "checkSourceCache isSourceExist:" + isSourceExist + "---path:" + cachePath);

        if (isSourceExist && inputStream != null) {
            File file = new File(cachePath);
            LogUtils.warn("FileDownloadManager", "checkSourceCache http length:" + contentLength + "---local length:" + file.length());
            if (file.length() != contentLength) {
                FileCache.getInstance(context).removeFile(file);
            }
        }

        return inputStream;
    }

    public String getCachedUrl(Context context) {
        String orginUrl = AdConfigManager.getInstance().getAdUrl();
        // Drops the query string. The ad url must contain '?' or substring throws.
        orginUrl = orginUrl.substring(0, orginUrl.indexOf("?"));
        return resolveCachedUrl(context, orginUrl);
    }

    public String resolveCachedUrl(Context context, String orginUrl) {
        Uri uri = Uri.parse(orginUrl);
        // Maps the url path from Telnono/ onward under the cache dir, e.g. /x/Telnono/a.js becomes
        // <cacheDir>Telnono/a.js. Falls back to the remote url when no such file exists.
        String cachePath = FileCache.getInstance(context).getCacheDir() + uri.getPath().toString().substring(uri.getPath().toString().indexOf("Telnono/"), uri.getPath().toString().length());
        if (FileCache.getInstance(context).fileExists(cachePath)) {
            return "file://" + cachePath;
        } else {
            return orginUrl;
        }
    }

    public String getCacheUrl(Context context, String config) {
        return null;
    }

    public String buildCachePath(
            Context context,
            String videoId,
            String url,
            String directory
    ) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // The name is the url hash with the .mp4 extension, under directory + videoId.
        String cachePath = FileCache.getInstance(context).getCacheDir() + directory + videoId + "/" + HashUtils.hash(url) + ".mp4";

        if (FileCache.getInstance(context).fileExists(cachePath)) {
            return "file://" + cachePath;
        }

        return cachePath;
    }

    public boolean isCached(Context context, String url) {
        String path = Uri.parse(url).getPath();
        if (!TextUtils.isEmpty(path)) {
            String[] pathSegments = path.split("/");
            // The last segment is the file name, and the part from Telnono/ is its subdirectory.
            String fileName = pathSegments[pathSegments.length - 1];
            String relativePath = getRelativePath(path, fileName);
            return FileCache.getInstance(context).existsIn(fileName, relativePath);
        }

        return false;
    }
}
