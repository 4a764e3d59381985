/*
 * Shows a scene's sample image as a popup that fades in once its image has loaded and hides itself
 * three seconds later. show positions the view relative to a given top coordinate, hides it and
 * starts a Glide load. When the load succeeds, the listener makes the view visible, records the
 * uuid in the prompt history and arms the hide timer. The timer runs on a Handler with two
 * messages: 111 starts a 500 ms fade-out and schedules 112, which sets the view GONE. clear and
 * detaching from the window cancel the image request and the pending messages.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SizeUtils;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.bean.ScenePromptHistory;
import com.quavolin.selfie.camera.beauty.core.db.ScenePromptHistoryManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class SceneSampleView extends LinearLayout {

    private TextView titleView;
    private ImageView imageView;

    /**
     * This is read when a load succeeds, not when it starts, so the uuid from the most recent show
     * call is the one saved.
     */
    private String uuid;

    private Handler hideHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            int what = msg.what;
            // An AlphaAnimation only changes drawing alpha, so the view stays VISIBLE until
            // message 112 arrives 500 ms later, when the fade has finished.
            if (what == 111) {
                AlphaAnimation animation = new AlphaAnimation(1f,0f);
                animation.setDuration(500);
                SceneSampleView.this.startAnimation(animation);

                if (hideHandler != null) {
                    hideHandler.sendEmptyMessageDelayed(112,500);
                }
            } else if (what == 112){
                if (SceneSampleView.this.getVisibility() != View.GONE) {
                    SceneSampleView.this.setVisibility(View.GONE);
                }
            }

            return false;
        }
    });

    /**
     * Returning false from both callbacks lets Glide go on to put the result into the target. On
     * failure nothing here runs, so the view stays GONE, as show left it.
     */
    RequestListener<Drawable> loadListener = new RequestListener<Drawable>() {
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            AlphaAnimation animation = new AlphaAnimation(0f,1f);
            animation.setDuration(500);
            SceneSampleView.this.startAnimation(animation);

            if (SceneSampleView.this.getVisibility() != View.VISIBLE) {
                SceneSampleView.this.setVisibility(View.VISIBLE);
            }

            // Only a non-empty uuid is recorded in the history.
            if (!TextUtils.isEmpty(uuid)) {
                ScenePromptHistory history = new ScenePromptHistory();
                history.uuid = uuid;
                ScenePromptHistoryManager.getInstance().savePromptHistory(history);
            }
            // Removing both messages restarts the three-second countdown, and a fade already in
            // progress no longer ends in GONE.
            hideHandler.removeMessages(111);
            hideHandler.removeMessages(112);
            hideHandler.sendEmptyMessageDelayed(111, 3 * 1000);

            return false;
        }
    };

    public SceneSampleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void clear(){
        // Clearing is skipped once the Activity is finishing or destroyed, because Glide.with
        // rejects a destroyed Activity.
        if (imageView != null && getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                Glide.with(getContext()).clear(imageView);
            }
        }

        // A visible view is hidden at once through message 112, with no fade; any scheduled
        // fade-out is removed first so it cannot run afterwards.
        if (getVisibility() == View.VISIBLE) {
            hideHandler.removeMessages(111);
            hideHandler.removeMessages(112);
            hideHandler.sendEmptyMessage(112);
        }
    }

    /**
     * An empty imgUrl returns before anything changes, including the stored uuid. When leftTop
     * minus SizeUtils.dp2px(150) is not positive, the view is centered vertically instead of given a top
     * margin.
     */
    public void show(int leftTop, String imgUrl, String uuid){
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        // Example: with dp2px(150) equal to 450 px, a leftTop of 600 gives a top margin of 150.
        int marginTop = leftTop - SizeUtils.dp2px(150);

        this.uuid = uuid;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        // The layout params are rewritten only when the margin changes, so repeated calls at the
        // same position do not request a new layout.
        if (layoutParams.topMargin != marginTop) {
            if (marginTop > 0) {
                layoutParams.topMargin = marginTop;
                layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                layoutParams.topMargin = 0;
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            }
            setLayoutParams(layoutParams);
        }

        // The view is hidden before loading so the fade-in in the load listener starts from an
        // invisible view.
        if (getVisibility() != View.GONE) {
            setVisibility(View.GONE);
        }

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(getResources().getColor(2131099767));
        gradientDrawable.setCornerRadius(25f);
        gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);

        Glide.with(getContext())
                .load(imgUrl)
                .listener(loadListener)
                .placeholder(gradientDrawable)
                .into(imageView);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (imageView != null && getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                Glide.with(getContext()).clear(imageView);
            }
        }
        // removeCallbacksAndMessages(null) drops every pending message, so no scheduled hide runs
        // after the view is detached.
        if (hideHandler != null) {
            hideHandler.removeMessages(111);
            hideHandler.removeMessages(112);
            hideHandler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // imageView stays null until inflation finishes, which is why clear and
        // onDetachedFromWindow check it first.
        titleView = (TextView) findViewById(R.id.scene_title_view);
        imageView = (ImageView) findViewById(R.id.scene_view);
    }
}
