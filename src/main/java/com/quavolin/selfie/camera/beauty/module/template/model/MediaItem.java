/*
 * Plain holder for one image's path, content URI, date taken and bucket id and name, filled in by
 * ImageLoader's setters and read by AlbumGrouper and Album.
 */
package com.quavolin.selfie.camera.beauty.module.template.model;

import android.net.Uri;

public class MediaItem {
    private long dateTaken;
    /**
     * Boxed, so it may be null; AlbumGrouper uses it as the map key for the bucket's album.
     */
    private Integer bucketId;
    private String bucketName;
    private Uri uri;
    private String path;

    public long getDateTaken() {
        return dateTaken;
    }

    public Integer getBucketId() {
        return bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public Uri getUri() {
        return uri;
    }

    public String getPath() {
        return path;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public void setBucketId(Integer bucketId) {
        this.bucketId = bucketId;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
