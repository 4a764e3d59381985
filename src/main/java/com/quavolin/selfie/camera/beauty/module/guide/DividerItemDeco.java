/*
 * Adds a 12 dp gap on the left and on the right of every RecyclerView item, so two neighbouring
 * items end up 24 dp apart; top and bottom offsets stay as the base class sets them.
 */
package com.quavolin.selfie.camera.beauty.module.guide;

import com.blankj.utilcode.util.SizeUtils;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;


public class DividerItemDeco extends RecyclerView.ItemDecoration {

    private int itemSpacing = SizeUtils.dp2px(12f);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.right = itemSpacing;
        outRect.left = itemSpacing;
    }
}
