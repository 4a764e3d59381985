package com.quavolin.selfie.camera.beauty.module.edit.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.common.bean.FilterSceneItem;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.StyleChecker;

import java.util.ArrayList;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private StyleChecker styleChecker;
    private int startSpace;
    private int endSpace;
    private ArrayList<FilterSceneItem> items;
    private boolean highlightEnabled;

    public SpaceItemDecoration(StyleChecker styleChecker, int startSpace, int endSpacee, ArrayList<FilterSceneItem> list) {
        this.styleChecker = styleChecker;
        this.startSpace = startSpace;
        this.endSpace = endSpacee;
        this.items = list;
    }

    public void setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The super call zeroes outRect, so any side not set below stays 0.
        super.getItemOffsets(outRect, view, parent, state);
        // NO_POSITION means the view currently has no adapter position.
        int position = parent.getChildAdapterPosition(view);
        // In highlight mode only checked items get spacing. The rest sit flush.
        if(highlightEnabled){
            if(this.items == null || position == RecyclerView.NO_POSITION || styleChecker == null || !styleChecker.isUsed(this.items.get(position).getUuid())){
                // An unchecked first item still keeps a lead of 7 × startSpace, one step less than
                // a checked one.
                if(position == 0){
                    outRect.left = startSpace * 7;
                }
                return;
            }
            // With startSpace 10, the first item gets 80 on the left and the others get 10.
            if(position == 0){
                outRect.left = startSpace * 8;
            }else {
                outRect.left = startSpace;
            }
            outRect.right = endSpace;

        }else {
            if(position == RecyclerView.NO_POSITION)
                return;
            if(position == 0){
                outRect.left = startSpace * 8;
            }else {
                outRect.left = startSpace;
            }
            boolean isSeparate = false;
            // The size check leaves positions past the list with the plain end gap.
            if(this.items != null && this.items.size() > position && this.items.get(position).isSeparate){
                isSeparate = true;
            }
            // Separated items get four times the end gap, for example 40 instead of 10.
            outRect.right = isSeparate ? endSpace*4 : endSpace;
        }
    }
}
