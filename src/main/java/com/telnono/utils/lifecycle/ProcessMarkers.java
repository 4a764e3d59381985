/*
 * Tracks which of the app's processes currently have started UI, using empty files named after
 * each process in a "process" folder under the cache directory. createProcessMarker and
 * deleteProcessMarker add or remove the current process's file, isOtherProcessRunning reports
 * whether any file with a different name exists, and removeOtherProcessMarkers lets the main
 * process delete every file except its own. Because the files live on disk under the app's cache,
 * all of the app's processes see the same set. Failures in the public methods are caught and
 * printed.
 */
package com.telnono.utils.lifecycle;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import androidx.lifecycle.MultiUtils;

import com.telnono.utils.process.ProcessUtils;

import java.io.File;

public class ProcessMarkers {


    /**
     * The main process's marker is the file named after the package, since isMainProcess compares
     * the process name with the package name; for example, files {"a", "a:b"} in process "a" leave
     * only "a".
     */
    public static void removeOtherProcessMarkers(Context context) {
        try {
            if (!ProcessUtils.isMainProcess(context)) {
                //非主进程不管，主进程需要清空其他进程
                return;
            }

            String packageName = ProcessUtils.getAppPackageName(context);
            String path = getProcessDirPath(context);

            if (!TextUtils.isEmpty(path)) {
                File cacheDir = new File(path);
                final File[] allFiles = cacheDir.listFiles();
                if (allFiles != null && allFiles.length > 0) {
                    for (File file : allFiles) {
                        //非本进程，排除其他进程
                        if (!file.getName().equals(packageName)) {
                            try {
                                file.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * External cache is tried when media is mounted or storage is not removable; if it is still
     * null, internal cache is used, and null is returned only if both are unavailable.
     */
    private static String getCacheDirPath(Context context) {
        File cacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            cacheDir = context.getExternalCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return cacheDir != null ? cacheDir.getAbsolutePath() : null;
    }

    /**
     * Every call rebuilds the path and creates the folder when absent, so callers never create it
     * themselves; a failed mkdirs later shows up as listFiles returning null.
     */
    private static String getProcessDirPath(Context context) {
        String cachePath = getCacheDirPath(context);
        String processPath = cachePath + File.separator + "process";
        MultiUtils.e("telnono", "process dir:" + processPath);
        File processDir = new File(processPath);
        if (!processDir.exists()) {
            if (processDir.mkdirs()) {
            }
        }
        return processPath;
    }

    /**
     * Has the side effect of creating the marker folder if it does not exist yet.
     */
    public static boolean isOtherProcessRunning(Context context) {
        String path = getProcessDirPath(context);
        return hasOtherProcessFiles(context, path);
    }

    /**
     * Any file whose name differs from the current process name counts; for example, files {"a",
     * "a:b"} seen from "a" give a count of 1 and a result of true, while an empty folder or a null
     * listing gives false.
     */
    private static boolean hasOtherProcessFiles(Context context, String path) {
        try {
            boolean hasOther = false;
            int processCount = 0;
            String currentProcess = ProcessUtils.getCurrentProcessName(context);
            if (!TextUtils.isEmpty(path)) {
                File cacheDir = new File(path);
                final File[] allFiles = cacheDir.listFiles();
                if (allFiles != null && allFiles.length > 0) {
                    for (File file : allFiles) {
                        // 统计其他进程的标记文件
                        if (!file.getName().equals(currentProcess)) {
                            processCount++;
                        }
                    }
                }
            }
            if (processCount <= 0) {
                hasOther = false;
            } else {
                hasOther = true;
            }
            return hasOther;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, which is reported as another process running and so
        // suppresses foreground and background reports.
        return true;
    }

    public static void createProcessMarker(Context context) {
        try {
            String processName = ProcessUtils.getCurrentProcessName(context);
            // The file path ends in the current process name, for example ".../process/a:b".
            String path = getProcessDirPath(context) + File.separator + processName;
            File processFile = new File(path);
            // Creating only when absent makes repeated starts in one process leave a single
            // marker.
            if (!processFile.exists()) {
                processFile.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteProcessMarker(Context context) {
        try {
            String processName = ProcessUtils.getCurrentProcessName(context);
            String path = getProcessDirPath(context) + File.separator + processName;
            File processFile = new File(path);
            // Deleting an absent marker does nothing, so a stop without an earlier start is
            // harmless.
            if (processFile.exists()) {
                processFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
