package app.videocache;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.FileUtils;
import com.ralrilor.app.common.videocache.VideoCacheListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Cache for proxy source: save downloaded data to file.
 * Every file has name based on it's url.
 */
public class FileSource {

    public File file;
    public RandomAccessFile randomAccessFile;

    public String url;
    public volatile VideoCacheListener listener;

    public volatile long totalLength = 0;

    public final CacheCleaner cacheCleaner;

    public static File getCacheFile(String url) {
        String name = EncryptUtils.encryptMD5ToString(url);
        return new File(CacheFolder.videoCacheDir, name);
    }

    /**
     * Same name as getCacheFile plus ".download", in the same folder.
     */
    public static File getDownloadFile(String url) {
        String name = EncryptUtils.encryptMD5ToString(url) + ".download";
        return new File(CacheFolder.videoCacheDir, name);
    }

    /**
     * Derives the cache file name from the video url.
     * The temporary name is the name of the file suffix plus ".download"
     * @param url video url
     */
    public static String hashName(String url) {
        return EncryptUtils.encryptMD5ToString(url);
    }

    /**
     * Constructor of FileCache.
     *
     * @param file a file for cache.
     */
    public FileSource(File file, CacheCleaner cacheCleaner, String url, VideoCacheListener listener) {
        this.url = url;
        this.listener = listener;
        this.cacheCleaner = cacheCleaner;
        try {
            // If this throws, file may stay null and the error is only reported to the listener.
            FileUtils.createOrExistsDir(file.getParentFile());
            boolean completed = file.exists();
            //Not downloaded
            this.file = completed ? file : new File(file.getParentFile(), file.getName() + ".download");
            //Completed files are opened for reading right away
            if (completed) {
                this.randomAccessFile = new RandomAccessFile(this.file, "r");
            }
        } catch (Exception e) {
            reportError(7, "error using file as disc cache");
        }
    }

    /**
     * Returns the length of the cached file once it is complete, otherwise the bytes on disk so far.
     */
    public synchronized long length() {
        try {
            // An incomplete file is still growing, so the bytes written to disk so far are returned,
            // and the file is opened for reading once it holds any.
            if (randomAccessFile == null && file.length() > 0) {
                open(0, totalLength);
            }
            return isCompleted() && randomAccessFile != null ? randomAccessFile.length() : file.length();
        } catch (IOException e) {
            reportError(8, "error reading length of file ");
            return totalLength;
        }
    }

    public final void reportError(int code, String msg) {
        if (listener != null) {
            listener.onEvent(code, url, msg);
        }
    }

    /**
     * offset is not used; this records the expected length and opens the current file read-only if
     * no handle is open yet.
     */
    public void open(long offset, long contentLength) {
        try {
            totalLength = contentLength;
            if (randomAccessFile == null) {
                randomAccessFile = new RandomAccessFile(file, "r");
            }
        } catch (FileNotFoundException e) {
            reportError(21, "read downding file failed");
        }
    }

    public synchronized void close() {
        try {
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
            // The file is handed to the cleaner even when no handle was open.
            cacheCleaner.scheduleTrim(file);
        } catch (IOException e) {
            reportError(12, "error closing file");
        }
    }

    /**
     * Manually call this method to complete file caching of incoming bytes
     */
    public synchronized void finishDownload() {
        if(isCompleted()) return;  //Already completed

        close();

        // Strips the 9-character ".download" suffix, e.g. "abc.download" becomes "abc".
        String originalName = file.getName().substring(0, file.getName().length()-9);
        File target = new File(file.getParentFile(), originalName);

        if(!file.renameTo(target)) {
            reportError(13, "error renaming file for completion!");
        }

        // The target name is kept even if the rename failed, so later checks look for the final
        // file.
        file = target;
        try {
            randomAccessFile = new RandomAccessFile(file, "r");
            cacheCleaner.scheduleTrim(file);
        } catch (IOException e) {
            reportError(14, "error opening file as disc cache");
        }
    }

    /**
     * Also switches a missing final name back to its ".download" name, so a removed finished file
     * reads as incomplete.
     */
    public synchronized boolean isCompleted() {
        boolean downloaded = file.exists();

        //check on the original file
        if (!downloaded && !file.getName().endsWith(".download")) {
            file = new File(file.getParentFile(), file.getName() + ".download");
        }

        //If download  complete then return true, else false
        return downloaded && !file.getName().endsWith(".download");
    }
}
