/*
 * Filter-change toast. show sets the '#' tag pill, the filter name and an underline sized to the
 * name, moves the view to a top margin picked by capturePosFlag, then either slides the text in or
 * shows it still. A Handler chains the rest: after a slide, message 113 or 114 sweeps the
 * IndicateBgView underline, 116 fades the text and 115 hides the view; a still show is hidden by
 * 115 after two seconds. show and slideIn remove pending steps first, so a new filter restarts the
 * chain.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SizeUtils;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;

public class FilterAnimView extends FrameLayout {
    private TextView tagText;
    private TextView nameText;
    private TextView subtitleView;
    private LinearLayout animLayout;
    private IndicateBgView indicateBg;
    /**
     * Codes: 113 and 114 sweep the underline forward or backward, 116 starts the 300 ms fade, and
     * 115 hides. Each sweep schedules the fade 1000 ms later, matching IndicateBgView's 1000 ms
     * line animation.
     */
    private Handler animHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 115:
                    if (getVisibility() != GONE) {
                        setVisibility(GONE);
                    }
                    break;
                case 116:
                    fadeOut();
                    break;
                case 113:
                    if (indicateBg != null) {
                        indicateBg.animateLine(false);
                    }
                    animHandler.sendEmptyMessageDelayed(116, 1000);
                    break;
                case 114:
                    if (indicateBg != null) {
                        indicateBg.animateLine(true);
                    }
                    animHandler.sendEmptyMessageDelayed(116, 1000);
                    break;
            }
            return false;
        }
    });

    public FilterAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * All eight corner radii take the same value. A filled shape is a solid color with no stroke;
     * an unfilled one is transparent inside with a strokeWidth outline in color. Example: show
     * passes dp2px(4), tagColor, true, 0 for a solid rounded tag.
     */
    public static GradientDrawable roundedBackground(int radius, int color, boolean isFill, int strokeWidth) {
        float[] radiusCorners = new float[]{
                radius, radius,     // 左上角的x半径和y半径、
                radius, radius,     // 右上角的x半径和y半径、
                radius, radius,     // 右下角的x半径和y半径、
                radius, radius      // 左下角的x半径和y半径
        };
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadii(radiusCorners);
        gradientDrawable.setColor(isFill ? color : Color.TRANSPARENT);
        gradientDrawable.setStroke(isFill ? 0 : strokeWidth, color);
        return gradientDrawable;

    }


    /**
     * Fades over 300 ms and queues the hide at the same 300 ms, so the view goes GONE as the fade
     * ends.
     */
    private void fadeOut() {
        AnimationSet animation = new AnimationSet(getContext(), null);

        AlphaAnimation scaleHideAnimation = new AlphaAnimation(1f, 0f);
        scaleHideAnimation.setDuration(300);
        animation.addAnimation(scaleHideAnimation);

        animLayout.startAnimation(animation);

        animHandler.sendEmptyMessageDelayed(115, 300);
    }

    /**
     * isNext enters from the right by SizeUtils.dp2px(80), otherwise from the left. Pending steps are
     * cleared first so a fast filter swipe restarts the chain instead of hiding mid-slide.
     */
    private void slideIn(boolean isNext) {
        int dir = isNext ? SizeUtils.dp2px(80) : -SizeUtils.dp2px(80);
        animHandler.removeMessages(115);
        animHandler.removeMessages(113);
        animHandler.removeMessages(114);
        animHandler.removeMessages(116);
        animLayout.clearAnimation();

        AnimationSet animationSet = new AnimationSet(getContext(), null);
        TranslateAnimation translateAnimation = new TranslateAnimation(dir, 0, 0, 0);
        translateAnimation.setDuration(120);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(120);
        animationSet.setInterpolator(new AccelerateInterpolator());
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);

        animLayout.startAnimation(translateAnimation);
        indicateBg.reset();
        // Timeline from here: the sweep starts at 400 ms, the fade at 1400 ms and the hide at 1700
        // ms.
        animHandler.sendEmptyMessageDelayed(isNext ? 113 : 114, 400);
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }


    }

    /**
     * Only pending steps and the underline are cleared; visibility and any running animation on
     * the text are left as they are.
     */
    public void cancelAll() {
        if (indicateBg != null) {
            indicateBg.reset();
        }
        animHandler.removeMessages(113);
        animHandler.removeMessages(114);
        animHandler.removeMessages(115);
        animHandler.removeMessages(116);

        animHandler.removeCallbacksAndMessages(null);

    }

    @SuppressLint("SwitchIntDef")
    public void show(String tag, String name, int tagColor, int capturePosFlag, int marginTop, boolean isNext, boolean anim, Context context) {
        // A null or empty tag shows the str_background string after '#'.
        if (TextUtils.isEmpty(tag)) {

            tagText.setText("#" + context.getString(R.string.str_background));
        } else {

            tagText.setText("#" + tag);
        }
        tagText.setBackground(roundedBackground(SizeUtils.dp2px(4), tagColor, true, 0));
        nameText.setText(name);
        subtitleView.setVisibility(GONE);
        // Pixel width of the name as its paint draws it, so the underline spans exactly the text.
        int width = (int) nameText.getPaint().measureText(nameText.getText().toString());

        ViewGroup.LayoutParams layoutParams = indicateBg.getLayoutParams();
        layoutParams.width = width;
        indicateBg.setLayoutParams(layoutParams);
        if (!anim) {
            indicateBg.reset();

        }

        // While the view has no size, the whole call is reposted with the same arguments; once it
        // has one, the margin and animation part runs.
        if (getWidth() == 0 || getHeight() == 0) {
            post(() -> {
                show(tag, name, tagColor, capturePosFlag, marginTop, isNext, anim, context);
                LogUtils.logVerbose("FilterAnimView", "reset");
            });
        } else {
            int targetTopMargin;
            // The cast requires the parent's layout params to be MarginLayoutParams.
            ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) getLayoutParams();
            targetTopMargin = param.topMargin;

            // Flags 2, 1, 3 and 8 give 60, 110, 40 and 120 dp plus marginTop; any other flag keeps
            // the current margin. Example: flag 1 with marginTop 50 px at density 3 gives 330 + 50
            // = 380 px.
            switch (capturePosFlag) {
                case 2:
                    targetTopMargin = SizeUtils.dp2px(60) + marginTop;
                    break;
                case 1:
                    targetTopMargin = SizeUtils.dp2px(110) + marginTop;
                    break;
                case 3:
                    targetTopMargin = SizeUtils.dp2px(40) + marginTop;
                    break;
                case 8:
                    targetTopMargin = SizeUtils.dp2px(120) + marginTop;
                    break;
            }
            // setLayoutParams requests a new layout, so it is skipped when the margin is
            // unchanged.
            if (targetTopMargin != param.topMargin) {
                param.topMargin = targetTopMargin;
                LogUtils.logVerbose("FilterAnimView", "set margin top = " + targetTopMargin);
                setLayoutParams(param);

            }
            if (anim) {
                slideIn(isNext);
            } else {
                if (getVisibility() != VISIBLE) {
                    setVisibility(VISIBLE);
                }
                // Drops any slide chain still queued, so only the two-second hide below remains.
                animHandler.removeMessages(115);
                animHandler.removeMessages(113);
                animHandler.removeMessages(114);
                animHandler.removeMessages(116);

                animLayout.clearAnimation();
                animHandler.sendEmptyMessageDelayed(115, 2000);
            }


        }


    }

    /**
     * Hides at once, with no fade, after dropping every queued step.
     */
    public void hide() {
        animHandler.removeMessages(115);
        animHandler.removeMessages(113);
        animHandler.removeMessages(114);
        animHandler.removeMessages(116);
        animLayout.clearAnimation();
        setVisibility(GONE);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tagText = findViewById(R.id.tag);
        nameText = findViewById(R.id.name);
        animLayout = findViewById(R.id.toast_root);
        subtitleView = findViewById(R.id.sub_title);
        indicateBg = findViewById(R.id.indicateBg);
    }
}
