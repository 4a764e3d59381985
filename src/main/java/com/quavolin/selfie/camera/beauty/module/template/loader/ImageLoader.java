/*
 * Supplies the MediaStore query for external-storage images of three MIME types, newest first, and
 * turns each cursor row into a MediaItem for MediaLoader.load. Rows for files of size 0 or 1, with
 * no path, or with a path containing "Android/data" yield null and are dropped by the loader.
 */
package com.quavolin.selfie.camera.beauty.module.template.loader;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.quavolin.selfie.camera.beauty.module.template.model.MediaItem;

public class ImageLoader extends MediaLoader<MediaItem> {

    public ImageLoader(Context context) {
        super(context);
    }

    @Override
    protected String[] getProjection() {
        return new String[] {
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.BUCKET_ID,
                MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.DATE_TAKEN, MediaStore.MediaColumns.SIZE,
                MediaStore.Images.ImageColumns._ID };
    }

    @Override
    protected Uri getContentUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String getSelection() {
        // The three placeholders are filled in order from getSelectionArgs, so the two must keep
        // the same count.
        return MediaStore.MediaColumns.MIME_TYPE + "=? or "
                + MediaStore.MediaColumns.MIME_TYPE + "=? or "
                + MediaStore.MediaColumns.MIME_TYPE + "=?";
    }

    @Override
    protected String[] getSelectionArgs() {
        // A row matches if its MIME type equals any one of these values exactly.
        return new String[] { "image/jpg", "image/jpeg", "image/png" };
    }

    @Override
    protected MediaItem createItem(Cursor data) {
        if (data != null) {
            int fileSize = data.getInt(data.getColumnIndex(MediaStore.MediaColumns.SIZE));
            String imagePath = data.getString(data.getColumnIndex(MediaStore.MediaColumns.DATA));
            // Skip empty files and images in app-private storage
            if (fileSize > 1 && imagePath != null && !imagePath.contains("Android/data")) {
                Integer bucketId = data.getInt(data.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID));
                String bucketName = data.getString(data.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME));
                long dateTaken = data.getLong(data.getColumnIndex(MediaStore.MediaColumns.DATE_TAKEN));
                // The id column must be in getProjection; the id is appended to the images content
                // URI, so id 42 gives that URI with /42 added.
                long id = data.getLong(data.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);

                // imagePath is non-null here but may still be an empty string, which this check
                // rejects.
                if (!TextUtils.isEmpty(imagePath)) {
                    MediaItem item = new MediaItem();
                    item.setPath(imagePath);
                    item.setBucketId(bucketId);
                    item.setBucketName(bucketName);
                    item.setDateTaken(dateTaken);
                    item.setUri(uri);
                    return item;
                }
            }
        }
        // Returning null tells MediaLoader.load to skip this row.
        return null;
    }

    @Override
    protected String getSortOrder() {
        // Sorting by DATE_TAKEN descending makes the loaded list newest first.
        return MediaStore.MediaColumns.DATE_TAKEN + " desc";
    }
}
