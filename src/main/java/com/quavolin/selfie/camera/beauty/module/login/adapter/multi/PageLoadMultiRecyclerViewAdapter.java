/*
 * Extends the paging adapter to several row layouts: subclasses map each view type to a layout,
 * and each item's getItemType picks which layout its row inflates.
 */
package com.quavolin.selfie.camera.beauty.module.login.adapter.multi;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import java.util.List;

public abstract class PageLoadMultiRecyclerViewAdapter<T extends MultiItemType, V extends BaseViewHolder> extends PageLoadRecyclerVewAdapter<T> {
    private SparseIntArray viewTypeLayouts;

    /**
     * Every type that items return must be registered here; registering a type again keeps the
     * later layout, and types must differ from the footer type 0x111.
     */
    protected void registerItemLayout(int itemViewType, int layoutId) {
        if (this.viewTypeLayouts == null) {
            this.viewTypeLayouts = new SparseIntArray();
        }
        this.viewTypeLayouts.append(itemViewType, layoutId);
    }

    public PageLoadMultiRecyclerViewAdapter(List<T> data) {
        super(data);
    }

    @Override
    protected abstract void bindItem(BaseViewHolder holder, T item);

    @Override
    protected int getDefaultLayoutId() {
        return 0;
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return this.viewTypeLayouts != null ? BaseViewHolder.create(parent.getContext(), parent, this.viewTypeLayouts.get(viewType)) : null;
    }

    @Override
    protected int resolveItemType(int position) {
        MultiItemType item = data.get(position);
        return item.getItemType();
    }
}
