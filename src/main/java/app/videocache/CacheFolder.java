package app.videocache;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

import java.io.File;

/**
 * Util for cache
 */
public class CacheFolder {

    public static final File videoCacheDir;

    static {
        //Fall back to the default app cache path when getCacheDir() returns null
        Context context = Utils.getApp();
        File cacheDir = context.getCacheDir();
        if(cacheDir == null) {
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
            cacheDir = new File(cacheDirPath);
        }
        // Resolved once, when the class is first used; all cache and download files live in this
        // folder.
        videoCacheDir = new File(cacheDir, "vcache");
    }
}
