package com.quavolin.selfie.camera.beauty.module.utils;

/**
 * Under scoped storage the files an older version kept in shared storage cannot be read, so
 * there is nothing to carry over.
 */
public class StorageUtils {

    public static boolean skipLegacyMigration() {
        return MediaFileUtils.isScopedStorage();
    }
}
