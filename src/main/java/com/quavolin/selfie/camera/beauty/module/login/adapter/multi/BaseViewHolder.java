/*
 * Wraps an inflated row view and caches its child views by id, so repeated binds of a recycled row
 * call findViewById once per id; setViewHidden returns the holder so calls can be chained.
 */
package com.quavolin.selfie.camera.beauty.module.login.adapter.multi;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Maps ids to child views; a lookup that found nothing stores null, and SparseArray.get gives
     * null again, so that id is searched anew on the next call.
     */
    private final SparseArray<View> views;
    private final View rootView;

    public BaseViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        this.views = new SparseArray();
    }


    public static BaseViewHolder create(Context ctx, ViewGroup parent, int layoutId) {
        View view = LayoutInflater.from(ctx).inflate(layoutId, parent, false);
        return new BaseViewHolder(view);
    }


    public BaseViewHolder setViewHidden(int viewId, boolean isHidden) {
        View view = getView(viewId);
        view.setVisibility(isHidden ? View.GONE : View.VISIBLE);
        return this;
    }


    public <T extends View> T getView(int viewId) {
        View view = this.views.get(viewId);
        if (view == null) {
            view = this.rootView.findViewById(viewId);
            this.views.put(viewId, view);
        }
        return (T) view;
    }

}
