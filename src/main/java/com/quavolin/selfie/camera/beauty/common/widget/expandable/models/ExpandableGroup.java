/*
 * Holds a title and the list of child items that ExpandableRecyclerViewAdapter counts and shows
 * under it.
 */
package com.quavolin.selfie.camera.beauty.common.widget.expandable.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of child items for ExpandableRecyclerViewAdapter.
 */
public class ExpandableGroup<T> {
    private final String title;
    private final List<T> items;

    public ExpandableGroup(String title, List<T> items) {
        this.title = title;
        // A null list becomes an empty one. Any other list is kept as passed, so addItems also
        // changes the caller's list.
        this.items = items == null ? new ArrayList<>() : items;
    }

    public String getTitle() {
        return title;
    }

    public List<T> getItems() {
        return items;
    }

    public int getItemCount() {
        return items.size();
    }

    public void addItems(List<T> more) {
        if (more != null) {
            items.addAll(more);
        }
    }
}
