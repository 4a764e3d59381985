/*
 * Shows a network-error message whose title also acts as the retry button. onFinishInflate binds
 * the title and message children of the inflated layout and routes debounced title clicks to the
 * registered callback. applyTheme switches the text colors and the title background between a dark
 * and a light look. Both children are looked up only in onFinishInflate, so applyTheme works only
 * after inflation has finished.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;

public class NetWorkErrorView extends RelativeLayout {


    private TextView titleView;
    private TextView messageView;
    private NetWorkErrorCallBack callback;

    public NetWorkErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A dark theme gives both texts white; any other theme gives both #333333. Each branch also
     * sets its own title background.
     */
    public void applyTheme(int theme) {
        if(ThemeUtils.isDarkTheme(theme)) {
            titleView.setTextColor(getResources().getColor(R.color.white));
            messageView.setTextColor(getResources().getColor(R.color.white));
            titleView.setBackgroundResource(2131231800);
        }else{
            int color = Color.parseColor("#333333");
            titleView.setTextColor(color);
            messageView.setTextColor(color);
            titleView.setBackgroundResource(2131231796);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_message);
        // The callback field is read on every click, so a tap before setOnNetWorkErrorCallBack is
        // called does nothing.
        titleView.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (callback != null) {
                    callback.onRetry();
                }
            }
        });
    }


    public void setOnNetWorkErrorCallBack(NetWorkErrorCallBack callback) {
        this.callback = callback;
    }
    public interface NetWorkErrorCallBack {
        void onRetry();
    }
}
