/*
 * Lays out on-device directories for the effect resources and copies those resources from the
 * app's assets on first use. ensureDirs picks the base directories, fills the static resourceDir
 * and cacheResourceDir, and creates them. The path getters build on getResourceDir, which runs
 * ensureDirs lazily. initResources unpacks resource.zip and copies the two license bags, using
 * SPUtils flags plus file existence checks to skip work already done. The chosen licence version
 * is also kept in SPUtils.
 */
package com.ralrilor.app.common.av.effects;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceManager {
    /**
     * Subfolder name appended to the base directory. It must be set before the first ensureDirs
     * call, because the resulting paths are cached.
     */
    public static String appFolder = "";
    private static String resourceDir;
    private static String licenceVersion;

    private static String cacheResourceDir;



    /**
     * Copies assets <folder>/resource.zip to dir/<folder>/resource.zip, extracts it into
     * dir/<folder>, then deletes the zip. copyStream leaves an existing zip file in place rather
     * than overwriting it.
     */
    public static synchronized void copyResourceZip(AssetManager assetManager, String folder, String dir) throws Exception {
        String zipPath = folder + "/resource.zip";
        InputStream inputStream = assetManager.open(zipPath);
        File file = new File(dir, zipPath);
        copyStream(inputStream, file);

        ZipUtils.unzipFile(file, new File(dir +"/" +folder));
        FileUtils.delete(file);
    }

    public static synchronized void copyLicenseBag2021(AssetManager assetManager, String folder, String dir) throws Exception {
        String licbagPath = folder + "/licbag_v2_210427";
        InputStream inputStream = assetManager.open(licbagPath);
        // The target sits under dir/<folder>/LicenseBag.bundle, which matches getLicense2021Path
        // when dir is the app directory returned by ensureDirs.
        File file = new File(dir, folder + "/" + "LicenseBag.bundle/licbag_v2_210427");
        copyStream(inputStream, file);
    }

    public static synchronized void copyLicenseBag2022(AssetManager assetManager, String folder, String dir) throws Exception {
        String licbagPath = folder + "/licbag_v2_220901";
        InputStream inputStream = assetManager.open(licbagPath);
        File file = new File(dir, folder + "/" + "LicenseBag.bundle/licbag_v2_220901");
        copyStream(inputStream, file);
    }

    public static void copyStream(InputStream is, File file) throws IOException {
        // An existing target is kept as is, so a copy never overwrites a file.
        if (file.exists()) {
            return;
        }

        File parentFile = file.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }
        FileOutputStream os = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[4096];
            int n;
            // Loops until read returns -1; a zero-length read simply continues.
            while ((n = is.read(buffer)) >= 0) {
                os.write(buffer, 0, n);
            }
        }finally {
            is.close();
            os.flush();
            // fsync pushes the bytes to storage before close. A failure to sync is ignored, and
            // the file is still closed.
            try {
                os.getFD().sync();
            } catch (IOException e) {
                // ignored
            }
            os.close();
        }
    }
    /**
     * 保证文件夹存在。
     */
    private static String ensureDirs() {
        // Falls back to PathUtils.getExternalAppFilesPath() when internal data storage has under 100 MB free.
        String appDir = (hasEnoughStorage() ? PathUtils.getInternalAppFilesPath() : PathUtils.getExternalAppFilesPath())
                + File.separator + appFolder;
        FileUtils.createOrExistsDir(appDir);
        // For example, <internal files>/<appFolder>/resource_v7/. It ends in a separator so
        // getters can append bundle names directly.
        resourceDir = appDir + File.separator
                + getResourceFolderName() + File.separator;

        // The cache dir prefers PathUtils.getExternalAppFilesPath() and uses PathUtils.getInternalAppCachePath() when that is empty.
        String cacheAppDir = PathUtils.getExternalAppFilesPath();
        if (TextUtils.isEmpty(cacheAppDir)) {
            cacheAppDir = PathUtils.getInternalAppCachePath();
        }
        cacheAppDir = cacheAppDir + File.separator
                + appFolder;
        FileUtils.createOrExistsDir(cacheAppDir);
        cacheResourceDir = cacheAppDir + File.separator
                + getResourceFolderName() + File.separator;

        // This call must follow the cacheResourceDir assignment. If that field were still empty,
        // getCacheResourceDir would call ensureDirs again and recurse without end.
        FileUtils.createOrExistsDir(getCacheStickerPath());
        // The .nomedia marker keeps media scanners from indexing the cached resources.
        FileUtils.createOrExistsFile(cacheResourceDir + ".nomedia");

        // Returns the app directory without the resource folder; callers append
        // getResourceFolderName themselves.
        return appDir;
    }

    /**
     * Recomputes the base directory on each call and uses a plain "resource" folder instead of
     * getResourceFolderName, so it neither reads nor sets resourceDir.
     */
    public static String getExternalStickerPath() {
        String appDir = (hasEnoughStorage() ? PathUtils.getInternalAppFilesPath() : PathUtils.getExternalAppFilesPath())
                + File.separator + appFolder;
        String resDir = appDir + File.separator
                + "resource" + File.separator;
        return resDir + "StickerResource.bundle/" + "stickers/";
    }

    public static String getReshapePath() {
        return getResourceDir()+"ComposeMakeup.bundle/" + "ComposeMakeup/" + "reshape";
    }

    public static String getFilterPath() {
        return getResourceDir() + "FilterResource.bundle/" + "Filter/";
    }

    public static String getBeautyAndroidPath() {
        return getResourceDir() + "ComposeMakeup.bundle/"+ "ComposeMakeup/" + "beauty_Android";
    }

    public static String getComposeMakeupPath() {
        return getResourceDir() + "ComposeMakeup.bundle/" + "ComposeMakeup/";
    }

    public static String getBeauty4ItemsPath() {
        return getResourceDir()+"ComposeMakeup.bundle/" + "ComposeMakeup/" + "beauty_4Items";
    }

    public static String getLicensePath() {
        // Resolves the bag file named by getLicenceVersion, for example
        // <resourceDir>LicenseBag.bundle/licbag_v2_220901 by default.
        return getResourceDir() + "LicenseBag.bundle/" + getLicenceVersion();
    }

    /**
     * 打包并拷贝到assets目录下的资源包名
     */
    public static String getResourceFolderName() {
        return "resource_v7";
    }

    public static void setLicenceVersion(String version) {
        // Kept both in memory and in SPUtils "nox_av", so getLicenceVersion returns it after a
        // restart.
        licenceVersion = version;
        SPUtils.getInstance("nox_av").put("licence_version", licenceVersion);
    }

    public static String getLicenseBagDir() {
        return getResourceDir() +"LicenseBag.bundle//";
    }

    public static String getLicense2021Path() {
        return getResourceDir() +"LicenseBag.bundle/licbag_v2_210427";
    }

    public static String getLicense2022Path() {
        return getResourceDir() +"LicenseBag.bundle/licbag_v2_220901";
    }

    public static String getLicenceVersion() {
        // An empty or unset value is reloaded from SPUtils, defaulting to the 2022 bag name.
        if (TextUtils.isEmpty(licenceVersion)) {
            SPUtils sp = SPUtils.getInstance("nox_av");
            licenceVersion = sp.getString("licence_version", "licbag_v2_220901");
        }

        return licenceVersion;
    }

    public static String getResourceDir() {
        // Fills the cached directory lazily. Once it is set, later storage changes do not move it.
        if (TextUtils.isEmpty(resourceDir)) {
            ensureDirs();
        }

        return resourceDir;
    }

    public static String getCacheResourceDir() {
        if (TextUtils.isEmpty(cacheResourceDir)) {
            ensureDirs();
        }

        return cacheResourceDir;
    }

    public static String getCacheStickerPath() {
        return getCacheResourceDir() + "StickerResource.bundle/" + "stickers/";
    }

    public static String getStickerPath() {
        return getResourceDir() + "StickerResource.bundle/" + "stickers/";
    }

    public static String getModelDir() {
        return getResourceDir() + "ModelResource.bundle/";
    }

    public static String getModelFile(String modelName) {
        return getModelDir() + modelName;
    }

    public static boolean initResources(final Context context) {
        String resDir = ensureDirs();
        try {
            SPUtils sp = SPUtils.getInstance("nox_av");
            boolean isCompressModel = sp.getBoolean("resource_copied_v7");
            boolean isLicensed2022 = sp.getBoolean("license");
            boolean isLicensed2021 = sp.getBoolean("last_license");
            // Unpacks again when the flag was never set or the model bundle is gone, for example
            // after app data has been cleared.
            boolean compression = !isCompressModel || !FileUtils.isFileExists(getModelDir());
            if (compression) {
                copyResourceZip(context.getAssets(), getResourceFolderName(), resDir);
                // Each flag is written only after its copy succeeds, so a failed copy is retried
                // on the next call.
                sp.put("resource_copied_v7", true);
            }
            if (!isLicensed2022 || !FileUtils.isFileExists(ResourceManager.getLicense2022Path())) {
                copyLicenseBag2022(context.getAssets(), getResourceFolderName(), resDir);
                sp.put("license", true);
            }
            if (!isLicensed2021 || !FileUtils.isFileExists(ResourceManager.getLicense2021Path())) {
                copyLicenseBag2021(context.getAssets(), getResourceFolderName(), resDir);
                sp.put("last_license", true);
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static final int MIN_REQUIRED_APP_STORAGE = 100; // 100M
    private static boolean hasEnoughStorage() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // Megabytes are rounded down to an integer: 104,857,599 free bytes give 99 and count as
        // not enough.
        int sizeInMB = (int) (statFs.getAvailableBytes() / (1024 * 1024));
        return sizeInMB >= MIN_REQUIRED_APP_STORAGE;
    }

}
