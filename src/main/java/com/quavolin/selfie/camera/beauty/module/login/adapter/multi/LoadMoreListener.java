/*
 * Called by the paging adapter when it wants the next page loaded.
 */
package com.quavolin.selfie.camera.beauty.module.login.adapter.multi;

public interface LoadMoreListener {
    void onLoadMore();
}
