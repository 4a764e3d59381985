/*
 * Titled group of makeup items for an expandable list, adding a name, type, path and intensity key
 * to the group.
 */
package com.quavolin.selfie.camera.beauty.common.bean;

import com.quavolin.selfie.camera.beauty.common.widget.expandable.models.ExpandableGroup;

import java.util.List;

public class MakeUpTitleItem extends ExpandableGroup<MakeUpDataItem> {
    public String name;
    public String type;
    public String path;
    public String intensityKey;

    /**
     * title and items go to ExpandableGroup; the four extra fields start null until a caller sets
     * them.
     */
    public MakeUpTitleItem(String title, List<MakeUpDataItem> items) {
        super(title, items);
    }

}
