/*
 * Retries a failed first page load: it swaps the retry view for the loading view and reruns
 * loadPosts with the user id and reset flag that the failed callback carried.
 */
package com.quavolin.selfie.camera.beauty.module.login;

import android.view.View;

import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;

class RetryClickListener extends DebounceClickListener {
    final UserDataCallback callback;

    RetryClickListener(UserDataCallback userDataCallback, int intervalMs) {
        super(intervalMs);
        callback = userDataCallback;
    }

    @Override
    public void onDebouncedClick(View view) {
        callback.activity.loadingView.setVisibility(View.VISIBLE);
        callback.activity.retryView.setVisibility(View.GONE);
        callback.activity.loadPosts(callback.queryUid, callback.reset);
    }
}
