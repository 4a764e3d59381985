/*
 * Callback that receives a drag's source and target adapter positions.
 */
package com.quavolin.selfie.camera.beauty.module.edit.grallyRecyclerView;

public interface ItemMoveListener {
    void onItemMove(int from, int to);
}
