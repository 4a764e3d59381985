/*
 * Builds the album list for a media picker. The loaded items and any extra items are merged into a
 * copy, sorted newest first, and form one "recent" album. Only the loaded items are then grouped
 * into one album per bucket id. All albums are returned ordered by item count, largest first; the
 * recent album holds every item, so no bucket album outranks it.
 */
package com.quavolin.selfie.camera.beauty.module.template.loader;

import android.content.Context;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.module.template.model.Album;
import com.quavolin.selfie.camera.beauty.module.template.model.MediaItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumGrouper {

    /**
     * Same as groupAlbumsWithExtra with no extra items, so the recent album holds just
     * allMediaItems.
     */
    public static List<Album> groupAlbums(Context context, ArrayList<MediaItem> allMediaItems) {
        return groupAlbumsWithExtra(context, allMediaItems, null);
    }

    public static List<Album> groupAlbumsWithExtra(Context context,
                                                   ArrayList<MediaItem> allMediaItems, ArrayList<MediaItem> extraItems) {

        Map<Integer, Album> albumMap = new HashMap<>();

        // Sorting a copy leaves the caller's lists in their order; either list may be null and is
        // then skipped.
        ArrayList<MediaItem> concat = new ArrayList<>();
        if (allMediaItems != null)
            concat.addAll(allMediaItems);
        if (extraItems != null)
            concat.addAll(extraItems);


        Collections.sort(concat, new Comparator<MediaItem>() {
            public int compare(MediaItem mediaItem1, MediaItem mediaItem2) {
                // Compares with explicit greater and less tests rather than subtracting, so large
                // long timestamps cannot overflow; dates 100, 300, 200 come out as 300, 200, 100.
                return mediaItem1.getDateTaken() > mediaItem2.getDateTaken() ? -1 :
                        (mediaItem1.getDateTaken() < mediaItem2.getDateTaken() ? 1 : 0);
            }
        });
        // Key -1 holds the "recent" album containing every item, newest first
        if (!concat.isEmpty()) {
            // After the sort, the newest item becomes the cover.
            Album recent = new Album(-1, context.getString(R.string.txt_img_recents),
                    concat.get(0), concat);
            albumMap.put(-1, recent);
        }

        // Extra items go only into the recent album, never into bucket albums.
        if (allMediaItems != null && !allMediaItems.isEmpty()) {
            for (MediaItem item : allMediaItems) {
                int bucketId = item.getBucketId();
                Album album = albumMap.get(bucketId);
                if (album == null) {
                    // The first item met for a bucket becomes its cover, so covers follow the
                    // input order of allMediaItems, not the date sort applied to the copy.
                    album = new Album(bucketId, item.getBucketName(), item, new ArrayList<MediaItem>());
                }
                ArrayList<MediaItem> albumItems = album.getItems();
                albumItems.add(item);
                album.setItems(albumItems);

                albumMap.put(bucketId, album);
            }
        }

        List<Album> sorted = new ArrayList<>();
        for (Integer bucketId : albumMap.keySet()) {
            sorted.add(albumMap.get(bucketId));
        }
        // Item counts 5, 12 and 3 sort as 12, 5, 3; equal counts keep the order the map's key set
        // gave them.
        Collections.sort(sorted, new Comparator<Album>() {
            public int compare(Album album1, Album album2) {
                return album1.getItems().size() > album2.getItems().size() ? -1 :
                        (album1.getItems().size() < album2.getItems().size() ? 1 : 0);
            }
        });
        return sorted;
    }

}
