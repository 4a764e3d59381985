/*
 * Builds file paths for captured media, temp files and watermark images, removes files or folder
 * trees, and extracts zip archives. Paths for the app's own folders are relative constants under
 * ROOT_DIR, resolved against ResourceManager.getResourceDir(). Camera output goes under
 * DCIM/Camera on external storage through createExternalDir. Each path getter creates its folder
 * if needed, returns null when that fails, and names files with the current millisecond time.
 * unzip checks every entry with isInsideDir before writing it, and uses createFileWithDirs to make
 * the parent folders of nested entries.
 */
package com.quavolin.selfie.camera.beauty.common.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.ralrilor.app.common.av.effects.ResourceManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils2 {
    /**
     * This is the tag passed to LogUtils.logInfo when a folder cannot be created.
     */
    private static final String TAG = "com.quavolin.selfie.camera.beauty.common.utils.y";

    /**
     * This path is relative; each getter supplies the base. Every other folder constant is built
     * from it, for example TEMP_DIR becomes bloom/temp where the separator is '/'.
     */
    private static String ROOT_DIR = "bloom" + File.separator;
    private static String RECORD_DIR = ROOT_DIR + "Record";
    private static String AUDIO_RECORD_DIR = ROOT_DIR + "AudioRecord";
    private static String LOG_DIR = ROOT_DIR + "Log";
    private static String TEMP_DIR = ROOT_DIR + "temp";
    private static String WATERMARK_DIR = ROOT_DIR + "watermark";
    private static String EDIT_DIR = ROOT_DIR + "edit";
    private static String CLIP_DIR = ROOT_DIR + "clip";
    private static String GIF_DIR = ROOT_DIR + "Gif";
    private static String ASSET_DIR = ROOT_DIR + "Asset";
    private static String FILTER_ASSET_DIR = ASSET_DIR + File.separator + "Filter";
    private static String THEME_ASSET_DIR = ASSET_DIR + File.separator + "Theme";
    private static String CAPTION_ASSET_DIR = ASSET_DIR + File.separator + "Caption";
    private static String ANIMATED_STICKER_ASSET_DIR = ASSET_DIR + File.separator + "AnimatedSticker";
    private static String TRANSITION_ASSET_DIR = ASSET_DIR + File.separator + "Transition";
    private static String FONT_ASSET_DIR = ASSET_DIR + File.separator + "Font";
    private static String CAPTURE_SCENE_ASSET_DIR = ASSET_DIR + File.separator + "CaptureScene";
    private static String PARTICLE_ASSET_DIR = ASSET_DIR + File.separator + "Particle";
    private static String FACE_STICKER_ASSET_DIR = ASSET_DIR + File.separator + "FaceSticker";
    private static String CUSTOM_ANIMATED_STICKER_ASSET_DIR = ASSET_DIR + File.separator + "CustomAnimatedSticker";
    private static String FACE1_STICKER_ASSET_DIR = ASSET_DIR + File.separator + "Face1Sticker";
    private static String MEICAM_ASSET_DIR = ASSET_DIR + File.separator + "Meicam";
    private static String AR_SCENE_ASSET_DIR = ASSET_DIR + File.separator + "ArScene";
    private static String GIF_CONVERT_ASSET_DIR = ASSET_DIR + File.separator + "GifConvert";
    private static String COMPOUND_CAPTION_ASSET_DIR = ASSET_DIR + File.separator + "CompoundCaption";
    private static String PHOTO_ALBUM_ASSET_DIR = ASSET_DIR + File.separator + "PhotoAlbum";

    /**
     * Walks directories depth-first but deletes only non-directory entries, so the folders
     * themselves, nested ones included, remain. A null from listFiles is skipped, and delete
     * results are ignored.
     */
    public static void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
        } else if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 删除路径下所有文件
     */
    public static void deletePath(String path) {
        // A null or empty path does nothing.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        // Clears the contents through deleteFile, then deletes the folder itself. A plain file is
        // deleted directly.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        } else if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 生成图片的路径
     */
    public static String getClipImagePath() {
        // 指定根路径
        File dir = new File(ResourceManager.getResourceDir(), CLIP_DIR);
        // To ensure that the file is available at any time, create the file last.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // Names look like bloom<millis>.jpg inside <resourceDir>/bloom/clip. Only the folder is
        // created here, not the file.
        File file = new File(dir, "bloom" + System.currentTimeMillis() + ".jpg");
        return file.getAbsolutePath();
    }

    public static String getDcimImagePath() {
        return getDcimMediaPath(true);
    }

    public static String getDcimMediaPath(boolean bPhoto) {
        // 指定根路径
        String dir = createExternalDir(Environment.DIRECTORY_DCIM + "/Camera");
        // createExternalDir returns null when DCIM/Camera cannot be made, and that null is passed
        // on to the caller.
        if (dir == null) {
            return null;
        }

        long time = System.currentTimeMillis();
        String path = dir;
        // bPhoto picks the extension. For example, false gives
        // <external>/DCIM/Camera/bloom<millis>.mp4.
        path += "/bloom" +
                String.valueOf(time) +
                (bPhoto ? ".jpg" : ".mp4");

        return path;
    }

    public static String getDcimVideoPath() {
        return getDcimMediaPath(false);
    }

    public static String getLibraryDir() {
        return ResourceManager.getFilterPath();
    }

    public static String createExternalDir(String dirName) {
        // dirName is resolved under Environment.getExternalStorageDirectory(). An existing folder
        // is returned as is, with no check that it can be written.
        File file = new File(Environment.getExternalStorageDirectory(), dirName);

        if (!file.exists() && !file.mkdirs()) {
            LogUtils.logInfo(TAG, "Failed to create file dir path--->" + dirName);
            return null;
        }
        return file.getAbsolutePath();
    }

    public static File createFileWithDirs(String rootPath, String fileName) {
        // Backslashes are normalised first. For example, root /r and a\b/c.png split into [a, b,
        // c.png], /r/a/b is created, and /r/a/b/c.png is returned.
        fileName = fileName.replace("\\", "/");
        String[] fileNames = fileName.split("/");
        File file = new File(rootPath);
        if (fileNames.length > 1) {
            for (int index = 0; index < fileNames.length - 1; index++) {
                String fileDirName = fileNames[index];
                file = new File(file, fileDirName);
            }

            // Only the parent folders are made; the returned File itself is not created.
            if (!file.exists()) {
                file.mkdirs();
            }

            String lastName = fileNames[fileNames.length - 1];
            file = new File(file, lastName);
        } else {
            // A name with no separator is placed directly inside rootPath.
            file = new File(file, fileName);
        }

        return file;
    }

    public static String getImagePath() {
        return getDcimImagePath();
    }

    public static String getVideoPath() {
        return getDcimVideoPath();
    }

    public static String getTempDir() {
        // Returns <resourceDir>/bloom/temp, or logs and returns null when it cannot be made.
        File dir = new File(ResourceManager.getResourceDir(), TEMP_DIR);
        // To ensure that the file is available at any time, create the file last.
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtils.logInfo(TAG, "Failed to create file dir path--->" + TEMP_DIR);
            return null;
        }
        return dir.getAbsolutePath();
    }

    public static String getTempVideoPath() {
        StringBuilder builder = new StringBuilder();
        // The result of getTempDir is appended as is, giving for example
        // <resourceDir>/bloom/temp/temp_video<millis>.mp4.
        builder.append(getTempDir());
        builder.append("/");
        builder.append("temp_video");
        builder.append(System.currentTimeMillis());
        builder.append(".mp4");
        return builder.toString();
    }

    public static String getWatermarkImagePath() {
        // 指定根路径
        File dir = new File(ResourceManager.getResourceDir(), WATERMARK_DIR);
        // To ensure that the file is available at any time, create the file last.
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtils.logInfo(TAG, "Failed to create file dir path--->" + WATERMARK_DIR);
            return null;
        }
        // Unlike the clip path, the file name here is just <millis>.jpg.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        return file.getAbsolutePath();
    }

    /**
     * 解压缩zip包到目标路径.
     */
    @SuppressWarnings({"rawtypes"})
    public static boolean unzip(String zipPath, String destPath) {
        // Returns false at the first failure: an unreadable archive, an entry resolving outside
        // destPath, or a write error. Entries extracted before that stay on disk. Returns true
        // only after every entry is written and the archive closes.
        ZipFile zipFile;
        try {
            zipFile = new ZipFile(zipPath);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        Enumeration entries = zipFile.entries();
        ZipEntry zipEntry = null;
        byte[] buffer = new byte[1024];
        while (entries.hasMoreElements()) {
            zipEntry = (ZipEntry) entries.nextElement();
            try {
                // The containment check runs before anything for that entry touches disk.
                if (!isInsideDir(destPath, zipEntry.getName())) {
                    return false;
                }
            } catch (IOException e) {
                return false;
            }
            if (zipEntry.isDirectory()) {
                // Directory
                String name = zipEntry.getName();
                // The folder path is built by string concatenation, so destPath is expected to end
                // with a separator. mkdir makes only the last level.
                String outPath = destPath + name;
                outPath.trim();
                File folder = new File(outPath);
                folder.mkdir();
            } else {
                // File
                File destFile = createFileWithDirs(destPath, zipEntry.getName());
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(destFile);
                } catch (FileNotFoundException e) {
                    return false;
                }
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                try {
                    InputStream is = new BufferedInputStream(zipFile.getInputStream(zipEntry));
                    int readLen = 0;
                    // The same 1 KB buffer is reused for every entry.
                    while ((readLen = is.read(buffer, 0, 1024)) != -1) {
                        bos.write(buffer, 0, readLen);
                    }
                    is.close();
                    bos.close();
                } catch (IOException e) {
                    return false;
                }
            }
        }
        try {
            zipFile.close();
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    private static boolean isInsideDir(String destPath, String entryName) throws IOException {
        // Both paths are made canonical, resolving '..' and symbolic links, before they are
        // compared.
        File base = new File(destPath).getCanonicalFile();
        File target = new File(base, entryName.replace("\\", "/")).getCanonicalFile();
        // For example, with destPath /d/out, entry ../x becomes /d/x and gives false, while
        // a/b.png becomes /d/out/a/b.png and gives true. Appending the separator keeps /d/outside
        // from matching /d/out.
        return target.equals(base) || target.getPath().startsWith(base.getPath() + File.separator);
    }
}
