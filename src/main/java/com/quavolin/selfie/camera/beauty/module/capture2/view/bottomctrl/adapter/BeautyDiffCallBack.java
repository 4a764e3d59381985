/*
 * Tells DiffUtil how to compare two lists of beauty items. Any two entries of the same class count
 * as the same item, and their contents match when beautyShapeId is equal.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.quavolin.selfie.camera.beauty.common.bean.BeautyShapeDataItem;

import java.util.List;

public class BeautyDiffCallBack extends DiffUtil.Callback {
    private List<BeautyShapeDataItem> oldList;
    private List<BeautyShapeDataItem> newList;

    public BeautyDiffCallBack(List<BeautyShapeDataItem> oldList, List<BeautyShapeDataItem> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        BeautyShapeDataItem old = oldList.get(oldItemPosition);
        BeautyShapeDataItem newItem = newList.get(newItemPosition);
        // DiffUtil asks this only for pairs that areItemsTheSame accepted. The old item's
        // beautyShapeId must not be null.
        return old.beautyShapeId.equals(newItem.beautyShapeId);
    }
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).getClass().equals(newList.get(newItemPosition).getClass());
    }
    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }
}
