/*
 * Keeps a cache directory within bounds on a single background thread. scheduleTrim queues a
 * TrimTask, which first refreshes the modification time of the file just used. It then deletes the
 * oldest files in that file's directory until the file count, total size and free internal space
 * are all within limits. Files are ordered by LastModifiedComparator, so touching a file moves it
 * to the end of the deletion order. For each deleted file the matching entry in the "v_cache" MMKV
 * store is removed; when that entry names a URL, the URL's downloader is evicted and its download
 * and cache files are deleted too.
 */
package app.videocache;

import android.text.TextUtils;

import app.videocache.cronet.DownloaderCache;

import com.blankj.utilcode.util.SDCardUtils;
import com.blankj.utilcode.util.FileUtils;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CacheCleaner {

    /**
     * One thread, so trims run one at a time in submission order and never scan the directory
     * concurrently.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();


    /**
     * Returns at once and the trim runs later on the executor; an IOException it throws stays
     * inside the returned Future, which is not kept.
     */
    public void scheduleTrim(File absoluteFile) {
        executor.submit(new TrimTask(absoluteFile));
    }


    // Callable in java is alternative to Runnable interface which returns result and can throw exception.
    public class TrimTask implements Callable<Void> {

        public final File file;

        public TrimTask(File absoluteFile) {
            this.file = absoluteFile;
        }

        @Override
        public Void call() throws IOException {
            trim();
            return null;
        }


        /**
         * Touching the file first makes it the newest, so the sort below puts it last and it is
         * removed only after every older file.
         */
        private void trim() throws IOException {
            if (file.exists()) {
                // When setting the time fails, the file is touched another way: an empty file is
                // deleted and recreated, and a non-empty one has its last byte read and written
                // back in place, which updates the modification time without changing the content.
                if (!file.setLastModified(System.currentTimeMillis())) {
                    long fileSize = file.length();
                    if (fileSize == 0) {
                        if (!file.delete() || !file.createNewFile()) {
                            throw new IOException("Error recreate zero-size file " + file);
                        }
                    } else {
                        // "rwd" writes content updates synchronously to the device, so the change
                        // is flushed before the directory is scanned.
                        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rwd");
                        randomAccessFile.seek(fileSize - 1);
                        byte readByte = randomAccessFile.readByte();
                        randomAccessFile.seek(fileSize - 1);
                        randomAccessFile.write(readByte);
                        randomAccessFile.close();
                    }

                    file.lastModified();
                }
            }

            File directory = file.getParentFile();
            long totalSize = 0;
            List<File> files = new LinkedList<>();
            final File[] list = directory.listFiles();
            if (list != null) {
                // The list is backed by the array, so sorting reorders it in place, ascending by
                // modification time with the oldest first.
                files = Arrays.asList(list);
                Collections.sort(files, new LastModifiedComparator());
            }
            for (File candidate : files) {
                totalSize += candidate.length();
            }
            int totalCount = files.size();

            // The limits are 50 files, 536870912 bytes (512 MiB) in total, and free internal space
            // above 20971520 (20 MiB).
            int limitCount = 50;
            long limitSpace = 20971520L;

            // oldest files first, deleted while count, total size or free space are out of limits
            for (File candidate : files) {
                // Checked afresh for each file because the counters drop after each deletion.
                // Example: 55 files totalling 400 MiB with ample free space lose their five
                // oldest; after the fifth, the count is 50 and the remaining files are kept while
                // the loop runs on.
                boolean withinLimits = totalCount <= limitCount && totalSize <= 536870912L && SDCardUtils.getInternalAvailableSize() > limitSpace;
                if (!withinLimits) {
                    long fileSize = candidate.length();
                    boolean deleted = candidate.delete();
                    String candidate_name = candidate.getName();
                    // A stored value is looked up by file name, and the part before the first "##"
                    // is the URL. That URL's downloader is evicted and its download and cache
                    // files are deleted.
                    String cached_url_with_params = MMKV.mmkvWithID("v_cache").decodeString(candidate_name);

                    if (!TextUtils.isEmpty(cached_url_with_params)) {
                        cached_url_with_params = cached_url_with_params.split("##")[0];
                        DownloaderCache.InstanceHolder.instance.evict(cached_url_with_params);
                        FileUtils.delete(FileSource.getDownloadFile(cached_url_with_params));
                        FileUtils.delete(FileSource.getCacheFile(cached_url_with_params));
                    }

                    // The lookup above uses the full name, while this removal uses the name with a
                    // ".download" suffix stripped, so a partial file clears the entry of its
                    // finished name.
                    if (candidate_name.endsWith(".download")) {
                        candidate_name = candidate_name.replace(".download", "").trim();
                    }
                    MMKV.mmkvWithID("v_cache").remove(candidate_name);

                    // Totals drop only for files actually removed, so after a failed delete the
                    // limits stay unmet and the next file in order is tried.
                    if (deleted) {
                        totalCount--;
                        totalSize -= fileSize;
                    }
                }
            }

        }
    }


    /**
     * Orders files by ascending modification time. Equal times compare as equal, and because
     * Collections.sort is stable such files keep their listing order.
     */
    public final class LastModifiedComparator implements Comparator<File> {

        @Override
        public int compare(File f1, File f2) {
            long f1d = f1.lastModified();
            long f2d = f2.lastModified();
            if (f1d < f2d) {
                return -1;
            } else if (f1d == f2d) {
                return 0;
            } else {
                return 1;
            }
        }
    }
}
