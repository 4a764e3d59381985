/*
 * Unpacks a zip bundled in the app assets into a "local_template" folder under the app's internal
 * files directory, and records which template ids live there. The asset name, the expected zip
 * checksum and the id-to-subfolder map are static fields, shared through one lazily created
 * instance. setLocalTemplatePath and setLocalTemplateResMD5 have to be called before
 * unZipLocalTemplateRes, because it reads both. The checksum of the last unpacked zip is kept in
 * MMKV, so unpacking runs again only when that value differs from the expected one or the folder
 * is missing or empty. getTemplateConfigPath then builds the path to config.json inside a
 * registered template's subfolder.
 */
package com.ralrilor.app.common.template.utils;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ZipUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.ralrilor.app.common.ve.gl.ErrorReporter;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class LocalTemplateManager {

    /**
     * The map is static, so every call through getInstance reads and writes the same entries. Keys
     * are template ids, and values are subfolder names relative to getLocalTemplateFolder.
     */
    private static HashMap<Long, String> localTemplateMap = new HashMap<>();
    /**
     * This value is used twice: as the asset name to open and as the zip's file name inside the
     * template folder.
     */
    private static String localTemplateAssetPath = "";
    /**
     * This is the expected zip checksum. needUnZip compares it with the stored one while ignoring
     * case.
     */
    private static String localTemplateResMD5 = "";

    /**
     * Streams the input into destFile in 4 KB chunks, creating parent folders first. An existing
     * destFile is left untouched and nothing is read.
     */
    public static void copyToFileOrThrow(InputStream inputStream, File destFile)
            throws IOException {
        if (destFile.exists()) {
            return;
        }
        File parentFile = destFile.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(destFile);
        try {
            byte[] buffer = new byte[4096];
            int bytesRead;
            // read returns -1 only at end of stream, so the loop stops there. A read of 0 bytes
            // writes nothing and the loop continues.
            while ((bytesRead = inputStream.read(buffer)) >= 0) {
                out.write(buffer, 0, bytesRead);
            }
        } finally {
            out.flush();
            try {
                // sync pushes the written bytes to the device before close. A failure here is
                // swallowed so that close still runs.
                out.getFD().sync();
            } catch (IOException e) {
            }
            out.close();
        }
    }

    public static String getLocalTemplateFolder() {
        return Utils.getApp().getFilesDir().getAbsolutePath() + File.separator + "local_template";
    }

    /**
     * Holder-class idiom: INSTANCE is built when getInstance first touches this class, and JVM
     * class initialisation makes that creation happen once.
     */
    private static class SingleHolder {
        private static final LocalTemplateManager INSTANCE = new LocalTemplateManager();
    }

    /**
     * A null or empty folder name is ignored. A repeated key replaces the earlier folder name.
     */
    public LocalTemplateManager addLocalTemplate(long key, String localTemplateFolder) {
        if (!TextUtils.isEmpty(localTemplateFolder)) {
            localTemplateMap.put(key, localTemplateFolder);
        }
        return this;
    }

    public boolean isLocalTemplate(long key) {
        return localTemplateMap.containsKey(key);
    }

    /**
     * For example, key 7 registered with "abc" gives <filesDir>/local_template/abc/config.json. An
     * unregistered key gives an empty string.
     */
    public String getTemplateConfigPath(long key) {
        if (localTemplateMap.containsKey(key)) {
            return getLocalTemplateFolder()
                    + File.separator + localTemplateMap.get(key) + File.separator + "config.json";
        }
        return "";
    }

    public static LocalTemplateManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    public LocalTemplateManager setLocalTemplatePath(String localTemplatePath) {
        localTemplateAssetPath = localTemplatePath;
        return this;
    }

    public LocalTemplateManager setLocalTemplateResMD5(String resMD5) {
        localTemplateResMD5 = resMD5;
        return this;
    }

    private LocalTemplateManager() {

    }

    /**
     * 解压缩本地模板资源
     */
    public boolean unZipLocalTemplateRes() {
        try {
            String folder = getLocalTemplateFolder();
            boolean result = false;
            // This holds the checksum of the last zip that was fully unpacked, and defaults to
            // empty before the first run.
            String zipResMD5 = MMKV.defaultMMKV().getString("local_template_md5", "");
            // 不管本地文件存不存在，都判断一下
            if (needUnZip(folder, zipResMD5)) {
                // The folder is cleared first, so the old templates go and copyToFileOrThrow
                // cannot skip the copy because a leftover zip already exists.
                FileUtils.deleteAllInDir(folder);
                // 从 assets 拷贝 zip 包
                final AssetManager am = Utils.getApp().getResources().getAssets();
                InputStream inputStream = am.open(localTemplateAssetPath);
                File destFile = new File(folder, localTemplateAssetPath);
                copyToFileOrThrow(inputStream, destFile);
                // The checksum stored later is computed from the copied file, not taken from
                // localTemplateResMD5.
                zipResMD5 = FileUtils.getFileMD5ToString(destFile);
                String finalZipResMD5 = zipResMD5;
                ZipUtils.unzipFile(destFile, new File(folder));
                // Stored only once unpacked, so a failed unzip is tried again on the next start.
                MMKV.defaultMMKV().putString("local_template_md5", finalZipResMD5);
                // 解压完毕以后，把 zip 删除
                FileUtils.delete(destFile);
                result = true;
            }
            return result;
        } catch (Exception e) {
            // Any failure in opening, copying or unzipping is reported and the method returns
            // false. The stored checksum is unchanged, so the next call tries again.
            ErrorReporter.getInstance().recordError(e);
        }
        return false;
    }

    private boolean needUnZip(String folder, String zipResMD5) {
        // Unpacking is needed if any one of three things holds: the stored checksum differs from
        // the expected one, the folder does not exist, or the folder has no files.
        boolean result = !zipResMD5.equalsIgnoreCase(localTemplateResMD5)
                || !FileUtils.isFileExists(folder) || CollectionUtils.isEmpty(FileUtils.listFilesInDir(folder));
        return result;
    }
}
