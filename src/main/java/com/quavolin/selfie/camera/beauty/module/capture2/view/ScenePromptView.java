/*
 * A frame showing a scene prompt that, when its handler receives message 111, fades out over one
 * second and then sets itself GONE.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavolin.selfie.camera.beauty.R;

public class ScenePromptView extends FrameLayout {
    private TextView promptText;

    public ScenePromptView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Bound to the looper of the thread that constructs the view. Message 111 starts the 1000 ms
     * fade and queues 112 for when it ends; 112 hides the view unless it is already GONE.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 111:
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                    alphaAnimation.setDuration(1000);
                    startAnimation(alphaAnimation);
                    handler.sendEmptyMessageDelayed(112, 1000);
                    break;
                case 112:
                    if (getVisibility() != GONE) {
                        setVisibility(GONE);
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up after inflation, so the inflated children must include this id.
        promptText = findViewById(R.id.id_scene_prompt_text);
    }

    public void setPromptTextType(int type) {

    }
}
