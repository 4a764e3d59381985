/*
 * Animates an image by swapping two region-specific drawables every 500 ms, driven by a Handler
 * that posts messages 111 and 112 to itself in turn. Attaching to a window starts the loop and
 * detaching removes pending messages; the loop also ends itself when animation is disabled in
 * AppConfig or the view is detached.
 */
package com.quavolin.selfie.camera.beauty.module.home.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.base.config.AppConfig;
import com.quavolin.selfie.camera.beauty.module.utils.DeviceRegionUtils;

public class LoopGifImageView extends CornerImageView {
    /**
     * Set on detach and cleared on attach; a message already delivered checks it and ends the loop
     * instead of rescheduling.
     */
    private boolean detached = false;
    public LoopGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    private void setupView() {

    }

    // Alternates between two frames every 500 ms while the view is attached.
    private Handler animationHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Returning without posting the next message ends the alternation until the next
            // attach.
            if(!AppConfig.animationEnabled || detached){
                return true;
            }
            switch (msg.what){
                case 111:

                    // US and KR use the same drawable in both states, so only the other regions
                    // visibly alternate.
                    if (DeviceRegionUtils.isUsRegion(getContext())) {
                        setImageResource(R.drawable.ic_home_gifmake1_us);
                    } else if (DeviceRegionUtils.isKrRegion(getContext())) {
                        setImageResource(R.drawable.ic_home_pose_kr);
                    } else if (DeviceRegionUtils.isMexRegion(getContext())) {
                        setImageResource(R.drawable.ic_home_gifmake1_mex);
                    } else {
                        setImageResource(R.drawable.ic_home_gifmake1);
                    }
                    // Schedules the second frame, whose branch schedules this one again.
                    animationHandler.sendEmptyMessageDelayed(112, 500);
                break;
                case 112:
                    if (DeviceRegionUtils.isUsRegion(getContext())) {
                        setImageResource(R.drawable.ic_home_gifmake1_us);
                    } else if (DeviceRegionUtils.isKrRegion(getContext())) {
                        setImageResource(R.drawable.ic_home_pose_kr);
                    } else if (DeviceRegionUtils.isMexRegion(getContext())) {
                        setImageResource(R.drawable.ic_home_gifmake2_mex);
                    } else {
                        setImageResource(R.drawable.ic_home_gifmake2);
                    }
                    animationHandler.sendEmptyMessageDelayed(111, 500);
                break;
            }
            return false;
        }
    });
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
        // The first swap comes after 500 ms, so whatever image was set before shows until then.
        animationHandler.sendEmptyMessageDelayed(111, 500);
    }



    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        // Both codes are removed so no swap fires after detach.
        if(animationHandler != null){
            animationHandler.removeMessages(111);
            animationHandler.removeMessages(112);
        }
    }


}
