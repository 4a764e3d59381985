/*
 * Holds one named group of media items plus the path and URI of its cover item.
 */
package com.quavolin.selfie.camera.beauty.module.template.model;

import android.net.Uri;

import java.util.ArrayList;

public class Album {

    private String coverPath;
    private Uri coverUri;
    private String name;
    private ArrayList<MediaItem> items;

    /**
     * A null cover leaves both cover fields null. The list is kept by reference, not copied, so
     * items added through getItems change this album.
     */
    public Album(int bucketId, String name, MediaItem cover, ArrayList<MediaItem> items) {
        this.name = name;
        this.items = items;
        if (cover != null) {
            this.coverPath = cover.getPath();
            this.coverUri = cover.getUri();
        }
    }

    public String getCoverPath() {
        return coverPath;
    }

    public Uri getCoverUri() {
        return coverUri;
    }

    public String getName() {
        return name;
    }

    public ArrayList<MediaItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<MediaItem> items) {
        this.items = items;
    }
}
