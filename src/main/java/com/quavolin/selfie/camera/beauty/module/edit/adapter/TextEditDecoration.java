/*
 * Offsets for a ColorAdapter list. Items of view type 1 sit flush, the last item gets the end
 * space on its right, and every other item gets the inner space on both sides. Sizes are given in
 * dp and converted to pixels once.
 */
package com.quavolin.selfie.camera.beauty.module.edit.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.quavolin.selfie.camera.beauty.module.edit.text.adapter.ColorAdapter;

public class TextEditDecoration extends RecyclerView.ItemDecoration {
    private int endSpace;
    private int innerSpace;
    private RecyclerView.Adapter adapter;
    public TextEditDecoration(int endSpace,int innerSpace,RecyclerView.Adapter adapter){
        this.endSpace = SizeUtils.dp2px(endSpace);
        this.innerSpace = SizeUtils.dp2px(innerSpace);
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // With any other adapter, the offsets stay at the zero that the superclass call sets.
        if(adapter instanceof ColorAdapter) {
            ColorAdapter adapter = (ColorAdapter) this.adapter;
            int index = parent.getChildAdapterPosition(view);
            // Checked before isLastPosition, so a type-1 item that is also last still gets zero
            // offsets.
            if (adapter.getItemViewType(index) == 1) {
                outRect.left = 0;
                outRect.right = 0;
                return;
            }
            if(adapter.isLastPosition(index)){
                outRect.left = innerSpace;
                outRect.right = endSpace;
            }else {
                outRect.left = outRect.right = innerSpace;
            }
        }
    }
}
