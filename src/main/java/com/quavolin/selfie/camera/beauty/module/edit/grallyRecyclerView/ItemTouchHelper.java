/*
 * Drag-to-reorder callback for the androidx ItemTouchHelper: a long press starts a drag, swiping
 * is turned off, and each step of a drag is passed to an ItemMoveListener as a pair of adapter
 * positions. When a drag ends, every item is rebound with a payload before the default cleanup
 * runs.
 */
package com.quavolin.selfie.camera.beauty.module.edit.grallyRecyclerView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ItemTouchHelper extends androidx.recyclerview.widget.ItemTouchHelper.Callback {
    private ItemMoveListener itemMoveListener;

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }


    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }



    /**
     * 上下左右是否允许滑动
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Dragging is allowed left and right only, so reordering is horizontal; the swipe flags
        // have no effect because isItemViewSwipeEnabled returns false.
        return makeMovementFlags(androidx.recyclerview.widget.ItemTouchHelper.LEFT | androidx.recyclerview.widget.ItemTouchHelper.RIGHT,
                androidx.recyclerview.widget.ItemTouchHelper.START | androidx.recyclerview.widget.ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        // With no listener the move is refused by returning false, so ItemTouchHelper does not
        // treat it as done; otherwise the positions are forwarded and true confirms the move.
        if (itemMoveListener == null) {
            return false;
        }
        itemMoveListener.onItemMove(from.getAdapterPosition(), to.getAdapterPosition());
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Rebinds all items with the "ItemTouchHelper" payload, so an adapter that handles
        // payloads can refresh each row in place after the order changed.
        recyclerView.getAdapter().notifyItemRangeChanged(0, recyclerView.getAdapter().getItemCount(), "ItemTouchHelper");
        recyclerView.smoothScrollBy(1, 0);
        super.clearView(recyclerView, viewHolder);
    }
}
