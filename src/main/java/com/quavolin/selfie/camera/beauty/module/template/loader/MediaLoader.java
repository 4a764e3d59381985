/*
 * Runs one ContentResolver query built from the subclass's URI, projection, selection, arguments
 * and sort order, and collects the non-null items createItem makes from each row, in cursor order.
 */
package com.quavolin.selfie.camera.beauty.module.template.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

public abstract class MediaLoader<T> {
    private Context context;

    public MediaLoader(Context context) {
        this.context = context;
    }

    protected abstract Uri getContentUri();

    protected abstract String[] getProjection();

    protected abstract String getSelection();

    protected abstract String[] getSelectionArgs();

    protected abstract String getSortOrder();

    protected abstract T createItem(Cursor data);

    /**
     * Returns an empty list when the query gives a null cursor; the cursor is closed once every
     * row has been read.
     */
    public ArrayList<T> load() {
        ArrayList<T> items = new ArrayList<>();

        Cursor data = context.getContentResolver().query(getContentUri(), getProjection(),
                getSelection(), getSelectionArgs(), getSortOrder());

        if (data != null) {
            while (data.moveToNext()) {
                T item = createItem(data);
                if (item != null)
                    items.add(item);
            }
            data.close();
        }

        return items;
    }
}
