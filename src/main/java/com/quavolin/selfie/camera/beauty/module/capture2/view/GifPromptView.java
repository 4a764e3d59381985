/*
 * Prompt view that setMarginAndShow places and shows, then fades out on its own. Message 111 fires
 * after 3 s and starts an 800 ms fade of the whole view, and 112 hides it 800 ms later. hide and
 * detaching drop both pending messages.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SizeUtils;

public class GifPromptView extends FrameLayout {

    private Handler hideHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 111:
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
                    alphaAnimation.setDuration(800);
                    // Without fillAfter the view returns to full opacity when the fade ends, so
                    // 112 hides it exactly at the 800 ms mark.
                    startAnimation(alphaAnimation);
                    hideHandler.sendEmptyMessageDelayed(112, 800);
                    break;
                case 112:
                    if (getVisibility() != GONE) {
                        setVisibility(GONE);
                    }
                    break;
            }
            return false;
        }
    });

    public GifPromptView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public void hide() {
        if (hideHandler != null) {
            hideHandler.removeMessages(111);
            hideHandler.removeMessages(112);
        }
        if (getVisibility() != GONE) {
            setVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (hideHandler != null) {
            hideHandler.removeMessages(111);
            hideHandler.removeMessages(112);
            // Also drops any remaining messages and callbacks, so no step runs after detach.
            hideHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();


    }

    public void setMarginAndShow(int timeTopMargin) {
        // Placed SizeUtils.dp2px(30) above the given timeTopMargin.
        int fwTopMargin = timeTopMargin - SizeUtils.dp2px(30);
        ViewGroup.MarginLayoutParams param = (MarginLayoutParams) getLayoutParams();
        // Layout params are reset only when the margin changes, since setLayoutParams triggers a
        // new layout.
        if (param.topMargin != fwTopMargin) {
            param.topMargin = fwTopMargin;
            setLayoutParams(param);
        }
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        hideHandler.sendEmptyMessageDelayed(111, 3000);
    }
}
