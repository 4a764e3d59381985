/*
 * Turns a content or file Uri into a filesystem path. Below Android Q, document Uris from the
 * external storage, downloads and media providers are decoded from their document id and looked up
 * in the _data column. Other content Uris are queried directly, and file Uris return their own
 * path. From Android Q on, content is copied into a mediaCache folder under the app cache
 * directory, and pathCache maps the Uri to that copy so later getPath calls return it.
 * clearMediaCache and removeCachedPath undo that mapping.
 */
package com.quavolin.selfie.camera.beauty.module.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.blankj.utilcode.util.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ConcurrentHashMap;

/**  Android 兼容性路径转换工具类
 */
public class UriPathUtils {
    /**
     * Keys are source Uris and values are absolute paths of cache copies; only copyContentToCache
     * adds entries.
     */
    private static volatile ConcurrentHashMap<Uri, String> pathCache = new ConcurrentHashMap<>();

    /**
     * Reads the _data column of the first matching row, returning null when the query gives no
     * cursor or no rows. The cursor is closed in finally, even when getColumnIndexOrThrow throws
     * because the column is missing.
     */
    private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = "_data";
        String[] projection = {column};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String resolvePath(Context context, Uri contentUri) {
        if (context == null || contentUri == null) {
            return null;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            //  DocumentProvider
            if (DocumentsContract.isDocumentUri(context, contentUri)) {
                // ExternalStorageProvider
                if (isExternalStorageDocument(contentUri)) {
                    final String docId = DocumentsContract.getDocumentId(contentUri);
                    // A document id such as "primary:DCIM/a.jpg" splits into type "primary" and a
                    // relative path, giving the external storage root plus "/DCIM/a.jpg". Other
                    // volume types fall through to the generic content handling below.
                    final String[] split = docId.split(":");
                    final String type = split[0];

                    if ("primary".equalsIgnoreCase(type)) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                }

                // DownloadsProvider
                else if (isDownloadsDocument(contentUri)) {
                    final String id = DocumentsContract.getDocumentId(contentUri);
                    // Ids prefixed with "raw:" carry the path itself after the four-character
                    // prefix. Other ids must be numeric and are appended to the public downloads
                    // Uri; a non-numeric id gives null.
                    if (id != null && id.startsWith("raw:")) {
                        return id.substring(4);
                    }
                    try {
                        final Uri docContentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));

                        return queryDataColumn(context, docContentUri, null, null);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                }

                // MediaProvider
                else if (isMediaDocument(contentUri)) {
                    final String docId = DocumentsContract.getDocumentId(contentUri);
                    final String[] split = docId.split(":");
                    final String type = split[0];

                    Uri docContentUri = null;
                    // The type before the colon picks the image, video or audio collection, and
                    // the part after it becomes the _id selection argument.
                    if ("image".equals(type)) {
                        docContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        docContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        docContentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }

                    final String selection = "_id=?";
                    final String[] selectionArgs = new String[]{split[1]};

                    return queryDataColumn(context, docContentUri, selection, selectionArgs);
                }
            }
        }

        // From Q on, every Uri goes through the cache copy, including the kinds handled above on
        // older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android Q 及以上：把内容拷贝到应用缓存目录，返回拷贝后的路径
            return copyContentToCache(context, contentUri);
        } else if ("content".equalsIgnoreCase(contentUri.getScheme())) {
            // For this provider, the last path segment is returned as the path.
            if (isGooglePhotosUri(contentUri)) {
                return contentUri.getLastPathSegment();
            } else {
                return queryDataColumn(context, contentUri, null, null);
            }
        } else if ("file".equalsIgnoreCase(contentUri.getScheme())) {
            return contentUri.getPath();
        }
        return null;
    }

    /**
     *  Uri转路径-兼容高版本
     * @param context 调用上下文
     * @param inUri   content://的Uri类型
     * @return String 路径
     */
    public static String getPath(Context context, Uri inUri) {
        // A cached Uri returns its earlier copy without copying again. Otherwise the Uri is
        // resolved, which on Q and later makes and caches a new copy.
        if (hasCachedPath(inUri)) {
            return pathCache.get(inUri);
        }
        return resolvePath(context, inUri);
    }

    /**
     *  判断uri有没有被解析成路径缓存起来
     */
    public static boolean hasCachedPath(Uri uri) {
        // A null Uri or an empty cache gives false.
        return uri != null
                && pathCache != null && !pathCache.isEmpty()
                && pathCache.containsKey(uri);
    }

    /**
     *  判断路径有没有被缓存过
     */
    public static boolean isCachedPath(String path){
        // Searches the cache values, so the cost grows with the number of cached Uris.
        return !TextUtils.isEmpty(path)
                && pathCache != null && !pathCache.isEmpty()
                && pathCache.containsValue(path);
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private static String copyContentToCache(Context context, Uri uri) {
        File file = null;
        // A file Uri returns its own path and is not cached; schemes other than file and content
        // give null.
        if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            file = new File(uri.getPath());
        } else if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            InputStream is = null;
            OutputStream os = null;
            Cursor cursor = null;
            try {
                ContentResolver contentResolver = context.getContentResolver();
                cursor = contentResolver.query(uri, null, null, null,
                        null);
                if (!cursor.moveToFirst()) {
                    return null;
                }
                // The display name comes from the first row. Passing it through File.getName drops
                // any directory part, so the copy stays inside mediaCache.
                String fileName = cursor.getString(cursor
                        .getColumnIndex(OpenableColumns.DISPLAY_NAME));
                if (fileName != null) {
                    fileName = new File(fileName).getName();
                }
                is = contentResolver.openInputStream(uri);
                File cache = new File(context.getCacheDir().getAbsolutePath(), File.separator + "mediaCache");
                //noinspection ResultOfMethodCallIgnored
                if(!cache.exists()) {
                    cache.mkdirs();
                }
                // 为了避免文件记盖
                long time = System.currentTimeMillis();
                // The name prefix is the current time plus a random number from 1000000 to
                // 2000000, for example "123_1534210photo.jpg", so copies of files with the same
                // display name do not overwrite each other.
                long random = Math.round((1 + Math.random()) * 1000000);
                file = new File(cache.getAbsolutePath(), time + "_" + random + fileName);
                os = new FileOutputStream(file);
                // This FileUtils.copy is android.os.FileUtils, available from Q, matching the
                // RequiresApi annotation.
                FileUtils.copy(is, os);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while querying or copying returns null.
                return null;
            }
            try {
                if(!TextUtils.isEmpty(file.getAbsolutePath())) {
                    // The mapping is stored before the streams are closed, so a failure while
                    // closing still leaves the copy cached.
                    pathCache.put(uri, file.getAbsolutePath());
                }
                os.close();
                is.close();
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String path = null;
        if (file != null) {
            path = file.getAbsolutePath();
        }
        return path;
    }

    /**
     * 清除缓存路径-只能清除拷贝缓存到新路径的
     */
    public static void clearMediaCache(final Context context){
        if(context == null){
            return;
        }
        // The map is cleared at once, but the files are deleted later on an IO thread, so they may
        // still exist briefly after this returns. A null context leaves both untouched.
        pathCache.clear();
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                com.blankj.utilcode.util.FileUtils.deleteAllInDir(context.getCacheDir().getAbsolutePath() + File.separator + "mediaCache");
                return null;
            }

            @Override
            public void onSuccess(Object o) {

            }
        });
    }

    /**
     *  remove one absolute path which copy from original uri
     */
    public static void removeCachedPath(String absolutePath){
        // Only the cache entry is removed; the copied file stays on disk until clearMediaCache
        // runs. values().remove drops one entry whose value equals the path.
        if(isCachedPath(absolutePath)){
            pathCache.values().remove(absolutePath);
        }
    }
}
