/*
 * Keeps files under the app's cache directory, which is the external cache when storage allows and
 * the internal cache otherwise, and writes, reads, finds, counts and deletes them there. A cached
 * file is addressed by a name and a subdirectory: its path is cacheDir + subdir + separator +
 * name, or cacheDir + name when subdir is empty. Writers create the subdirectory with getDirectory
 * before createFile. Deletions rename a file to a timestamped name and then delete it. One shared
 * instance keeps the directory computed from the first Context it was given.
 */
package com.talvirio.sdk.ads.cache;

import android.content.Context;
import android.os.Environment;

import com.talvirio.sdk.common.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public class FileCache {

    /**
     * Built from whichever Context first reaches getInstance; contexts passed later are ignored.
     */
    public static FileCache instance;
    /**
     * Absolute cache path that ends with a separator, so names can be appended to it directly.
     */
    private String cacheDir;

    public static FileCache getInstance(Context context) {
        if (instance == null) {
            instance = new FileCache(context);
        }

        return instance;
    }

    public FileCache(Context context) {
        String path = getCachePath(context);

        cacheDir = path + File.separator;
    }

    /**
     * mkdirs also creates missing parents and does nothing when the directory exists; an empty
     * name yields the cache root itself.
     */
    public File getDirectory(String name) {
        File directory = new File(cacheDir + name);
        directory.mkdirs();
        return directory;
    }

    /**
     * directory must not be null. createNewFile leaves an existing file in place, so that file is
     * returned as is. It throws IOException when the parent directory is missing, which is why
     * writers call getDirectory first.
     */
    public File createFile(String name, String directory) throws IOException {
        String filePath;
        File file;

        if (directory.equals("")) {
            filePath = cacheDir + name;
        } else {
            filePath = cacheDir + directory + File.separator + name;
        }

        file = new File(filePath);
        file.createNewFile();

        return file;
    }

    /**
     * Copies in 4 KB chunks and does not close inputStream, so the caller owns it. On IOException
     * it deletes the partly written file and returns null.
     */
    public File writeStream(String filename, String subdir, InputStream inputStream) {
        File outputFile = null;

        FileOutputStream outputStream = null;

        try {
            // Makes sure subdir exists before createFile puts the file in it.
            getDirectory(subdir);

            outputFile = createFile(filename, subdir);
            outputStream = new FileOutputStream(outputFile);

            int read;
            byte[] bytes = new byte[4 * 1024];

            // read returns -1 only at end of stream; a 10 KB stream is copied in passes of 4096,
            // 4096 and 2048 bytes.
            while ((read = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, read);
            }

            outputStream.flush();

        } catch (IOException e) {
            e.printStackTrace();
            // A partly written file is not kept, so it is never taken for a cached one.
            if (outputFile != null) {
                outputFile.delete();
                outputFile = null;
            }
        } finally {
            // Closed in finally so that the file handle is released on success and on failure.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return outputFile;
    }


    /**
     * Any existing file is removed first, so the append-mode writer starts on an empty file that
     * ends up holding only text. On IOException the File returned may still point at a partly
     * written file.
     */
    public File appendText(String filename, String subdir, String text) {

        FileWriter fileWriter = null;
        File file = null;

        try {
            if (existsIn(filename, subdir)) {
                removeFileIn(filename, subdir);
            }

            getDirectory(subdir);
            file = createFile(filename, subdir);
            fileWriter = new FileWriter(file, true);
            fileWriter.write(text);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        return file;
    }


    public String getCacheDir() {
        return cacheDir;
    }

    /**
     * Renaming to path-<millis> frees the original name at once, so a new file can take that name
     * even if the delete then fails. Both results are only logged.
     */
    public void removeFile(File file) {
        // Rename first, then delete the renamed file
        String name = file.getAbsolutePath() + "-" + System.currentTimeMillis();
        File tempFile = new File(name);
        boolean rename = file.renameTo(tempFile);
        boolean delete = tempFile.delete();
        LogUtils.warn("FileUtils", "renameSuccess:" + rename + "---deleteSuccess:" + delete);
    }

    /**
     * The external cache is tried when storage is mounted or not removable. getExternalCacheDir
     * may still return null, and then the internal cache is used. The result is null only if both
     * are null.
     */
    public String getCachePath(Context context) {
        String path = null;
        File cacheFile = null;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cacheFile = context.getExternalCacheDir();
        }

        if (cacheFile == null) {
            cacheFile = context.getCacheDir();
        }

        if (cacheFile != null) {
            path = cacheFile.getAbsolutePath();
        }

        return path;
    }

    /**
     * Uses the same rename-then-delete as removeFile but returns the delete result. That result is
     * also false when the rename failed, because the temporary name then names no file.
     */
    public boolean deleteFileSafely(File file) {
        // Rename first, then delete the renamed file
        String name = file.getAbsolutePath() + "-" + System.currentTimeMillis();
        File tempFile = new File(name);
        boolean rename = file.renameTo(tempFile);
        boolean delete = tempFile.delete();
        LogUtils.warn("FileUtils", "renameSuccess:" + rename + "---deleteSuccess:" + delete);
        return delete;
    }

    /**
     * Takes an absolute path, unlike existsIn, which works from a name and a subdirectory under
     * cacheDir.
     */
    public boolean fileExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    public boolean existsIn(String fileName, String directory) {
        String filePath;
        File file;

        if (directory.equals("")) {
            filePath = cacheDir + fileName;
        } else {
            filePath = cacheDir + directory + File.separator + fileName;
        }

        file = new File(filePath);
        return file.exists();
    }

    /**
     * Reads every byte and decodes them with the platform default charset. A missing file or a
     * read error is caught, so the caller gets whatever was read so far, often an empty string.
     */
    public String readText(String cachePath) {

        File file = new File(cachePath);

        if (!file.exists() && file.isDirectory()) {
            return null;
        }

        FileInputStream inputStream = null;

        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

        try {
            inputStream = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buffer)) > 0) {
                byteStream.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return new String(byteStream.toByteArray());
    }

    /**
     * Builds the path the same way as existsIn and hands the file to removeFile's
     * rename-then-delete.
     */
    public void removeFileIn(String filename, String subDirectory) {
        String filePath;
        File file;

        if (subDirectory.equals("")) {
            filePath = cacheDir + filename;
        } else {
            filePath = cacheDir + subDirectory + File.separator + filename;
        }

        file = new File(filePath);
        removeFile(file);
    }

    /**
     * Returns the File only when it exists; otherwise returns null, so callers can test for null
     * instead of calling exists.
     */
    public File findFile(String fileName, String subdir) {
        String filePath;
        File file;

        if (subdir.equals("")) {
            filePath = cacheDir + fileName;
        } else {
            filePath = cacheDir + subdir + File.separator + fileName;
        }

        file = new File(filePath);
        boolean hasExM= file.exists();//判断文件是否存在
        if(hasExM) {
            return file;
        } else {
            return null;
        }
    }

    /**
     * filePath is absolute, not relative to cacheDir. Deletion runs depth first: files go through
     * deleteFileSafely, subdirectories through recursion, and the directory itself last, because a
     * non-empty directory cannot be deleted. The first failure ends the walk and returns false,
     * and the remaining entries stay in place.
     */
    public boolean deleteDirectory(String filePath) {
        boolean flag = false;
        // 如果filePath不以文件分隔符结尾，自动添加文件分隔符
        if (!filePath.endsWith(File.separator)) {
            filePath = filePath + File.separator;
        }
        File dirFile = new File(filePath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            System.out.println("删除目录失败：" + filePath + "不存在！");
            return false;
        }
        flag = true;
        // 删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            // 删除子文件
            if (files[i].isFile()) {
                flag = deleteFileSafely(new File(files[i].getAbsolutePath()));
                if (!flag) {
                    break;
                }
            } else if (files[i].isDirectory()) {
                // 删除子目录
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }
        if (!flag) {
            System.out.println("删除目录失败！");
            return false;
        }
        // 删除当前目录
        if (new File(filePath).delete()) {
            System.out.println("删除目录" + filePath + "成功！");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Counts the direct entries of a directory under cacheDir, files and subdirectories alike.
     * Returns -1 for a null or empty name, a missing path or a failed listing, and 0 for an empty
     * directory.
     */
    public int countFiles(String directory) {
        if (directory == null || directory.equals("")) {
            return -1;
        }

        String absDirectory = cacheDir + directory;

        if (!absDirectory.endsWith(File.separator)) {
            absDirectory = absDirectory + File.separator;
        }
        File dirFile = new File(absDirectory);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            System.out.println("获取失败：" + absDirectory + "不存在");
            return -1;
        }

        // listFiles returns null on an I/O error, which is checked next.
        File[] files = dirFile.listFiles();

        if (files == null) {
            return -1;
        }

        return files.length;
    }
}
