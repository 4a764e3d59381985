/*
 * Spaces a horizontal template list whose items fall into tab groups. The first item gets the edge
 * space on its left and the last item on its right. An item whose tab differs from the one before
 * it gets the larger group space on its left. All three sizes arrive in dp and are turned into
 * pixels in the constructor. Offsets are set only when the adapter is a TemplateAdapter2.
 */
package com.quavolin.selfie.camera.beauty.module.edit.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.quavolin.selfie.camera.beauty.module.template.out.TemplateAdapter2;

public class TemplateDividerDecoration extends RecyclerView.ItemDecoration {
    private int groupSpace;
    private int innerSpace;
    private int edgeSpace;


    /**
     * The arguments come in the order edge, inner, group, which differs from the order the fields
     * are declared in. Each is converted from dp to pixels once.
     */
    public TemplateDividerDecoration(int edgeSpace, int innerSpace, int groupSpace,
                                     RecyclerView.Adapter adapter) {
        this.groupSpace = SizeUtils.dp2px(groupSpace);
        this.innerSpace = SizeUtils.dp2px(innerSpace);
        this.edgeSpace = SizeUtils.dp2px(edgeSpace);
        this.adapter = adapter;
    }
    private RecyclerView.Adapter adapter;



    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);


        // With any other adapter, the offsets stay at the zero that the superclass call sets.
        if (adapter instanceof TemplateAdapter2) {
            TemplateAdapter2 adapter = (TemplateAdapter2) this.adapter;
            int index = parent.getChildAdapterPosition(view);
            // Index 0 is tested before isLastPosition, so a single-item list gets the edge space
            // on the left and the inner space on the right.
            if (index == 0) {
                outRect.left = edgeSpace;
                outRect.right = innerSpace;
            } else if (adapter.isLastPosition(index)) {
                outRect.left = innerSpace;
                outRect.right = edgeSpace;
            } else {
                // Inside a group, neighbours are inner + inner apart, for example 4 + 4 = 8 dp.
                // Where a group starts the gap is inner + group, for example 4 + 12 = 16 dp.
                if (adapter.isSameTabAsPrevious(index)) {
                    outRect.right = outRect.left = innerSpace;
                } else {
                    outRect.left = groupSpace;
                    outRect.right = innerSpace;
                }
            }

        }
    }
}
