/*
 * Puts the same 5 dp offset on the left and right of every item, leaving 10 dp between neighbours.
 */
package com.quavolin.selfie.camera.beauty.module.edit.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Converted to pixels once, when the decoration is constructed.
     */
    private int spacing = SizeUtils.dp2px(5.0F);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = outRect.right = spacing;
    }
}
