/*
 * Saves a stream into the file cache once and returns 1 if the file already exists, 0 after a new
 * write, or -1 when there is no stream or the write fails.
 */
package com.talvirio.sdk.ads.cache;

import android.content.Context;

import java.io.File;
import java.io.InputStream;

public class CacheStore {

    public static CacheStore instance;

    /**
     * Creates the shared instance on its first call.
     */
    public static CacheStore getInstance() {
        if (instance == null) {
            instance = new CacheStore();
        }
        return instance;
    }

    /**
     * The existence check comes before the null check, so an existing file returns 1 even when ins
     * is null. synchronized keeps two saves on this instance from interleaving between the check
     * and the write.
     */
    public synchronized int saveToCache(Context context, InputStream ins, String subDirectory, String fileName) {
        boolean exists = FileCache.getInstance(context).existsIn(fileName, subDirectory);
        if (exists) {
            return 1;
        }

        if (ins == null) {
            return -1;
        }

        File destinationFile = FileCache.getInstance(context).writeStream(fileName, subDirectory, ins);
        if (destinationFile == null) {
            return -1;
        }

        return 0;
    }
}
