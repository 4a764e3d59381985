/*
 * Moves media between content Uris and files. It copies a Uri's bytes into app-specific external
 * directories, writes a bitmap or a file into a Uri, reads a Uri fully into memory, and creates
 * MediaStore rows for new camera images and videos. The insert helpers come in two forms: one sets
 * a RELATIVE_PATH, the other sets a legacy absolute DATA path. insertCameraImage and
 * insertCameraVideo try the first form, log any exception through EventTracker, then fall back to
 * the second. The collection Uris are chosen by SDK level. Several helpers take their Context from
 * NoxApplication instead of the parameter.
 */
package com.quavolin.selfie.camera.beauty.module.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaFileUtils {

    // 将uri指向的图片copy到本地并返回
    public static File copyToImageFile(Context from, Uri targetUri) {
        File targetFile;
        InputStream inputStream;
        OutputStream outputStream;
        int byteRead;
        // getExternalFilesDir can return null when shared storage is unavailable, and that ends
        // the copy with null, the same result as a read or write failure.
        File dir = from.getExternalFilesDir("image");
        if (dir == null) {
            return null;
        }
        // mkdir creates only the last path element, so if it fails the method returns null.
        if (!dir.exists()) {
            if (!dir.mkdir()) {
                return null;
            }
        }
        try {
            // The name is a fixed prefix plus the current millis and ".jpg". For example, 12345
            // gives ".../image/bloom12345.jpg".
            targetFile = new File(dir.getAbsolutePath() + "/bloom" + System.currentTimeMillis() + ".jpg");
            inputStream = openInputStream(from, targetUri);
            // ContentResolver.openInputStream may return null, and that is treated as a failed
            // copy.
            if (inputStream == null) {
                return null;
            }
            outputStream = new FileOutputStream(targetFile);
            // Each pass writes only the byteRead bytes actually read into the 6144-byte buffer, so
            // the last partial chunk is not padded.
            byte[] buffer = new byte[3 * 2048];
            while (-1 != (byteRead = inputStream.read(buffer))) {
                outputStream.write(buffer, 0, byteRead);
            }
            inputStream.close();
            outputStream.flush();
            outputStream.close();
            return targetFile;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 将uri指向的视频copy到本地并返回
    public static File copyToVideoFile(Context from, Uri targetUri) {
        File targetFile;
        InputStream inputStream;
        OutputStream outputStream;
        int byteRead;
        File dir = from.getExternalFilesDir("video");
        if (dir == null) {
            return null;
        }
        if (!dir.exists()) {
            if (!dir.mkdir()) {
                return null;
            }
        }
        try {
            // Always uses the ".mp4" extension, whatever the source's format.
            targetFile = new File(dir.getAbsolutePath() + "/bloom" + System.currentTimeMillis() + ".mp4");
            inputStream = openInputStream(from, targetUri);
            if (inputStream == null) {
                return null;
            }
            outputStream = new FileOutputStream(targetFile);
            // The same 6144-byte chunked copy as the image variant, writing byteRead bytes per
            // pass.
            byte[] bs = new byte[3 * 2048];
            while (-1 != (byteRead = inputStream.read(bs))) {
                outputStream.write(bs, 0, byteRead);
            }
            inputStream.close();
            outputStream.flush();
            outputStream.close();
            return targetFile;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, Uri uri) {
        try {
            // Opens the Uri for writing through the application's resolver. A null descriptor
            // skips the write but still returns true; only an IOException gives false.
            ParcelFileDescriptor pfd = NoxApplication.getInstance().getContentResolver().openFileDescriptor(uri, "w");
            if (pfd != null) {
                FileOutputStream fos = new FileOutputStream(pfd.getFileDescriptor());
                // JPEG at quality 100 is written straight into the descriptor's stream.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                pfd.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The Audio and Video column constants resolve to the shared MediaStore.MediaColumns names, so
     * they apply to the images table too.
     */
    public static Uri insertDcimImage(Context context, String dirName, String fileName, String mimeType) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Video.Media.TITLE, fileName);
        values.put(MediaStore.Video.Media.MIME_TYPE, mimeType);
        // With dirName "Camera" this places the row under "DCIM/Camera" on the external volume.
        values.put(MediaStore.Audio.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + dirName);
        return context.getContentResolver().insert(getImageContentUri(), values);
    }

    public static Uri insertLegacyDcimImage(Context context, String dirName, String fileName, String mimeType) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Video.Media.TITLE, fileName);
        values.put(MediaStore.Video.Media.MIME_TYPE, mimeType);
        // Builds an absolute path under the external storage root. For example, "Camera" and
        // "bloom12345.jpg" give ".../DCIM/Camera/bloom12345.jpg", inserted through the
        // application's resolver.
        values.put(MediaStore.Audio.Media.DATA, Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + dirName + File.separator + fileName);
        return NoxApplication.getInstance().getContentResolver().insert(getImageContentUri(), values);
    }

    public static Uri insertMoviesVideo(Context context, String dirName, String fileName, String mimeType) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Video.Media.TITLE, fileName);
        values.put(MediaStore.Video.Media.MIME_TYPE, mimeType);
        // The video counterpart of insertDcimImage, placing the row under "Movies/<dirName>" in
        // the video collection.
        values.put(MediaStore.Audio.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + File.separator + dirName);
        return context.getContentResolver().insert(getVideoContentUri(), values);
    }

    public static Uri insertLegacyMoviesVideo(Context context, String dirName, String fileName, String mimeType) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Video.Media.TITLE, fileName);
        values.put(MediaStore.Video.Media.MIME_TYPE, mimeType);
        // The absolute legacy path under Movies, inserted into the video collection through the
        // application's resolver.
        values.put(MediaStore.Audio.Media.DATA, Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MOVIES + File.separator + dirName + File.separator + fileName);
        return NoxApplication.getInstance().getContentResolver().insert(getVideoContentUri(), values);
    }

    public static boolean deleteDocument(ContentResolver contentResolver, Uri uri) {
        try {
            // Any exception is printed and gives false; otherwise the method reports true.
            DocumentsContract.deleteDocument(contentResolver, uri);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static void deleteFromResolver(Context context, Uri fileUri) throws Exception {
        ContentResolver resolver = context.getContentResolver();
        // Exceptions propagate to the caller, and the count of deleted rows is not reported.
        resolver.delete(fileUri, null, null);
    }

    public static void deleteUri(Uri fileUri) throws Exception {
        Context context = NoxApplication.getInstance();
        deleteFromResolver(context, fileUri);
    }

    public static Uri getAudioContentUri() {
        // From Q onward the collection is fetched for VOLUME_EXTERNAL; earlier versions use the
        // EXTERNAL_CONTENT_URI constant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else {
            return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }
    }


    public static Uri getAudioUriById(long id) {
        // Appends the id as the last path segment, so id 42 yields the audio collection Uri
        // followed by "/42".
        return ContentUris.withAppendedId(getAudioContentUri(), id);
    }

    public static FileDescriptor openDescriptor(Context context, Uri uri) throws Exception {
        ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
        // Throws instead of returning null, so callers such as AudioPlayer.setSource fall into
        // their own catch.
        if (parcelFileDescriptor == null) {
            throw new NullPointerException("ParcelFileDescriptor pointing is null");
        }
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();

        return fileDescriptor;
    }

    public static FileDescriptor openDescriptorForUri(Uri uri) throws Exception {
        // Uses the application context, so the caller needs no Context.
        Context context = NoxApplication.getInstance();

        return openDescriptor(context, uri);
    }

    public static InputStream openInputStream(Context context, Uri uri) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        // May return null. Every copy helper here checks for that.
        return resolver.openInputStream(uri);
    }

    public static OutputStream openOutputStream(Context context, Uri uri) throws FileNotFoundException {
        ContentResolver resolver = context.getContentResolver();
        // The resolver's single-argument openOutputStream is used, which opens in its default
        // write mode.
        return resolver.openOutputStream(uri);
    }

    public static Uri getImageUriById(long id) {
        return ContentUris.withAppendedId(getImageContentUri(), id);
    }

    public static Uri getImageContentUri() {
        // Same SDK split as getAudioContentUri, for the images collection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else {
            return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
    }

    public static Uri insertCameraImage(Context context) {
        try {
            // If this insert throws, the message is logged under the first event name and
            // execution falls through to the legacy insert. A null returned without throwing is
            // passed back as is, with no fallback.
            return insertDcimImage(context, "Camera", "bloom" + System.currentTimeMillis() + ".jpg", "image/jpeg");
        } catch (Exception e) {
            Bundle bundle = new Bundle();
            bundle.putString("reason", e.getMessage());
            EventTracker.getInstance().logEventWithParams("exc_img_q_illegal1", bundle);
        }
        try {
            // A failure here is logged under the second event name, and the method then returns
            // null, so null means both attempts failed or the first returned null.
            return insertLegacyCameraImage(context);
        } catch (Exception e) {
            Bundle bundle = new Bundle();
            bundle.putString("reason", e.getMessage());
            EventTracker.getInstance().logEventWithParams("exc_img_q_illegal2", bundle);
        }
        return null;
    }

    public static Uri insertLegacyCameraImage(Context context) {
        // Each call takes a fresh millis value, so the legacy name can differ from the one tried
        // first.
        return insertLegacyDcimImage(context, "Camera", "bloom" + System.currentTimeMillis() + ".jpg", "image/jpeg");
    }

    public static Uri insertCameraVideo(Context context) {
        try {
            // The first attempt uses the application context; the fallback below uses the caller's
            // context.
            return insertMoviesVideo(NoxApplication.getInstance(), "Camera", "bloom" + System.currentTimeMillis() + ".mp4", "video/mp4");
        } catch (Exception e) {
            Bundle bundle = new Bundle();
            bundle.putString("reason", e.getMessage());
            EventTracker.getInstance().logEventWithParams("exception_q_illegal1", bundle);
        }
        try {
            return insertLegacyCameraVideo(context);
        } catch (Exception e) {
            Bundle bundle = new Bundle();
            bundle.putString("reason", e.getMessage());
            EventTracker.getInstance().logEventWithParams("exception_q_illegal2", bundle);
        }
        // Reached only after both inserts threw, each logged under its own event name.
        return null;
    }

    public static Uri insertLegacyCameraVideo(Context context) {
        return insertLegacyMoviesVideo(context, "Camera", "bloom" + System.currentTimeMillis() + ".mp4", "video/mp4");
    }

    public static Uri getVideoContentUri() {
        // Same SDK split for the video collection, which insertMoviesVideo and
        // insertLegacyMoviesVideo insert into.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else {
            return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
    }

    public static Uri getVideoUriById(long id) {
        return ContentUris.withAppendedId(getVideoContentUri(), id);
    }

    /**
     * 判断fileUri指向的位置是否有内容
     */
    public static boolean hasContent(Uri fileUri) {
        // A null Uri, a null descriptor and a FileNotFoundException all count as having no
        // content.
        if (fileUri == null) {
            return false;
        }
        long size = 0;
        try {
            AssetFileDescriptor afd = com.blankj.utilcode.util.Utils.getApp().getContentResolver().openAssetFileDescriptor(fileUri, "r");
            if (afd == null) {
                return false;
            }
            try {
                // getLength returns AssetFileDescriptor.UNKNOWN_LENGTH (-1) when the size is
                // unknown, so an unknown size also gives false. If close then fails, the length
                // already read is kept.
                size = afd.getLength();
                afd.close();
            } catch (IOException e) {
            }
            return size > 0;
        } catch (FileNotFoundException e) {
        }
        return false;
    }

    /**
     * 是否是分区存储模式
     */
    public static boolean isScopedStorage() {
        // True only on Q or later when the app is not running with legacy external storage access.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy();
    }

    public static byte[] readBytes(Context context, Uri uri) throws IOException {
        // Reads the whole stream into memory. An IOException while opening or reading propagates
        // to the caller.
        InputStream inputStream = openInputStream(context, uri);
        if (inputStream != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buff = new byte[3 * 2048];
            int rc;
            while (-1 != (rc = inputStream.read(buff))) {
                out.write(buff, 0, rc);
            }
            inputStream.close();
            // A null stream and a zero-byte source both end in an empty array, so a caller cannot
            // tell them apart.
            if (out.size() > 0)
                return out.toByteArray();
        }

        return new byte[0];
    }

    // 将uri指向的音频copy到本地并返回
    public static File copyToAudioFile(Context from, Uri targetUri, String extension) {
        File targetFile;
        InputStream inputStream;
        OutputStream outputStream;
        int byteRead;
        File dir = from.getExternalFilesDir("audio");
        if (dir == null) {
            return null;
        }

        // The match is exact and case-sensitive: ".mp3" passes but ".MP3" or "mp3" returns null. A
        // null extension throws NullPointerException here, outside the try.
        if (!extension.equals(".mp3") && !extension.equals(".aac") && !extension.equals(".flac")
                && !extension.equals(".ogg") && !extension.equals(".wav")) {
            return null;
        }

        // Directory creation happens only after the extension check, so a rejected extension
        // leaves the filesystem untouched.
        if (!dir.exists()) {
            if (!dir.mkdir()) {
                return null;
            }
        }
        try {
            // The caller's extension is appended as given. For example, ".wav" with millis 12345
            // yields ".../audio/bloom12345.wav".
            targetFile = new File(dir.getAbsolutePath() + "/bloom" + System.currentTimeMillis() + extension);
            inputStream = openInputStream(from, targetUri);
            if (inputStream == null) {
                return null;
            }
            outputStream = new FileOutputStream(targetFile);
            byte[] bs = new byte[3 * 2048];
            while (-1 != (byteRead = inputStream.read(bs))) {
                outputStream.write(bs, 0, byteRead);
            }
            inputStream.close();
            outputStream.flush();
            outputStream.close();
            return targetFile;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copy file at filePath to Uri
     */
    public static boolean copyFileToUri(Context context, String filePath, Uri targetUri) {
        // An empty or null path, a null Uri or a missing file return false before any stream is
        // opened.
        if (TextUtils.isEmpty(filePath) || targetUri == null) {
            return false;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        try {
            // The Uri is opened first, so a null stream returns false without reading the source
            // file.
            OutputStream os = openOutputStream(context, targetUri);
            if (os == null) {
                return false;
            }
            FileInputStream is = new FileInputStream(file);
            byte[] bs = new byte[3 * 2048];
            int byteRead;
            while (-1 != (byteRead = is.read(bs))) {
                os.write(bs, 0, byteRead);
            }
            is.close();
            os.flush();
            os.close();
            // True means every byte of the file was written and both streams closed without an
            // exception.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
