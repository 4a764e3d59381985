/*
 * Shows a network error and, once its XML children are inflated, wires the retry view to an
 * optional OnRetryListener through a debounced click listener.
 */
package com.quavolin.selfie.camera.beauty.module.template.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvirio.sdk.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;

public class NetWorkErrorView extends RelativeLayout {
    private TextView retryButton;
    private TextView errorMessage;
    private OnRetryListener retryListener;

    public NetWorkErrorView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The retry view must exist under this id in the inflated layout; otherwise
        // setOnClickListener below throws.
        retryButton= findViewById(R.id.network_btn_retry);
        errorMessage= findViewById(R.id.network_tv_error);

        retryButton.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The listener is read at click time, so it may be set or replaced after
                // inflation.
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
    }

    public void setOnNetWorkErrorCallBack(OnRetryListener listener) {
        this.retryListener = listener;
    }

    public interface OnRetryListener {
        void onRetry();
    }
}
