/*
 * Base FrameLayout for bottom panels that slides them in and out, keeps a top container's bottom
 * margin clear of the bottom container, and shows a one-shot Lottie animation above that bottom
 * area. Subclasses supply the two containers through getBottomContainer and getTopContainer; while
 * either returns null the margin update does nothing. setParentHeight should be called before
 * slideIn or hide, since both read parentHeight as the slide distance when they build their
 * animations. updateBottomMargin stores the margin that setAnimVisible later uses as a floor for
 * the animation view's bottom margin.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.SizeUtils;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;

/**
 * 底部UI的基类，主要做入场、退场动画
 */
public abstract class BaseBottomView extends FrameLayout {
    //当前在底部模式下的margin bottom
    private int bottomMargin = -1;

    /**
     * Empty hook; subclasses override it to react to being shown or hidden.
     */
    public void setShow(boolean isShow) {
    }

    public BaseBottomView(@NonNull Context context) {
        super(context);
    }

    /**
     * Theme hook the panels override (super-called first); the base panel keeps no theme of its own.
     */
    public void applyTheme(int themeMode, int statusBarColor) {
    }

    /**
     * 更新顶部容器的bottom margin，仅在其布局参数是LinearLayout.LayoutParams时生效
     * @param bot 目标位置
     */
    private void applyBottomMargin(int bot) {
        ViewGroup topView = getTopContainer();
        ViewGroup bottomView = getBottomContainer();
        if(topView != null && bottomView != null) {

            // Measured height is 0 before the first measure pass; updateBottomMargin defers this
            // call in that case.
            int height = bottomView.getMeasuredHeight();
            ViewGroup.LayoutParams lp = topView.getLayoutParams();
            if(lp instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) lp;
                // The top container must end above the bottom one, so its margin is the target
                // minus the bottom container's height, clamped at zero: bot 300 and height 180
                // give 120, while bot 100 and height 180 give 0.
                int result = bot - height;
                if(result < 0) {
                    result = 0;
                }
                //相同就不设置了，避免viewtree layout不必要的消耗
                if(linearLayoutParams.bottomMargin == result) {
                    return;
                }
                linearLayoutParams.bottomMargin = result;
                topView.setLayoutParams(linearLayoutParams);
            }
        }
    }

    /**
     * 底部容器，由子类提供
     */
    protected ViewGroup getBottomContainer() {
        return null;
    }

    /**
     * 顶部容器，由子类提供，其bottom margin会根据底部容器高度调整
     */
    protected ViewGroup getTopContainer() {
        return null;
    }

    public BaseBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    private LottieAnimationView getAnimView() {
        // Returns the first LottieAnimationView among the direct children, or null; setAnimVisible
        // only adds one when this finds none, and removes it when playback ends.
        for(int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if(child instanceof LottieAnimationView) {
                return (LottieAnimationView) child;
            }
        }
        return null;
    }
    /**
     * Time of the last hide call, whether or not it started; it starts at 0, so the first hide
     * always runs.
     */
    private long lastAnimTime;

    /** 退场动画，距上次调用不足400ms时不启动 */
    public void hide(final Animation.AnimationListener listener) {
        AnimationSet set = new AnimationSet(getContext(), null);
        // Slides down by parentHeight, set by setParentHeight. It is 0 until that is called,
        // which leaves only the fade.
        TranslateAnimation move = new TranslateAnimation(Animation.ABSOLUTE, 0.0F,  Animation.ABSOLUTE, 0.0F,  Animation.ABSOLUTE, 0.0F,  Animation.ABSOLUTE, parentHeight);
		// The listener is on the translation, not the set, so it gets that animation's callbacks;
		// when the start is skipped below it gets none.
		move.setAnimationListener(listener);
        move.setDuration(400);
        move.setFillAfter(false);
        set.addAnimation(move);

        AlphaAnimation alpha = new AlphaAnimation(1F, 0F);
        alpha.setDuration(400);
        alpha.setFillAfter(false);
        set.addAnimation(alpha);
		set.setInterpolator(new DecelerateInterpolator(1.f));

		// A call within 400 ms of the previous call builds the set but does not start it.
		if(System.currentTimeMillis() - lastAnimTime > 400) {
			this.startAnimation(set);
		}

		// Updated even when the start was skipped, so calls each under 400 ms apart keep
		// suppressing until a gap longer than 400 ms.
		lastAnimTime = System.currentTimeMillis();

	}

    /**
     * 控制动画View是否可见 true的话，如果发现lottieview不存在则创建
     */
    protected void setAnimVisible(boolean visible) {
        LottieAnimationView animationView = getAnimView();
        //需要开始播放的时候才创建
        if(animationView == null) {
            if(!visible){
                return;
            }
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            // Inflated without attaching, so the 80 dp size and margin set below replace the
            // layout's own params.
            animationView = (LottieAnimationView) layoutInflater.inflate(R.layout.layout_anim_view, this, false);
            int size = SizeUtils.dp2px(80f);
            LayoutParams layoutParams = new LayoutParams(size, size);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            int bottomHeight = -1;
            ViewGroup bottomView = getBottomContainer();
            if(bottomView != null) {
                bottomHeight = bottomView.getMeasuredHeight();
            }
            // Bottom margin is the larger of the bottom container's measured height and the stored
            // bottomMargin: height 200 and stored 150 give 200; with no container and no
            // updateBottomMargin call both are -1.
            layoutParams.bottomMargin = bottomHeight > bottomMargin ? bottomHeight : bottomMargin;

            this.addView(animationView, layoutParams);
        }
        // Old listeners are cleared so only one end callback exists; it removes the view when
        // playback ends, so the next visible call inflates a fresh one.
        animationView.removeAllAnimatorListeners();
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                LottieAnimationView animView = getAnimView();
                if(animView != null) {
                    BaseBottomView.this.removeView(animView);
                }
            }
        });
        if(visible) {
            animationView.playAnimation();
        } else {
            // Hiding removes the view at once instead of letting playback finish.
            this.removeView(animationView);
        }
    }


    /**
     * Slide distance in pixels for hide and slideIn, set by setParentHeight.
     */
    private int parentHeight;

    /** 入场动画 */
    public void slideIn() {
        AnimationSet set = new AnimationSet(getContext(), null);
        // Starts parentHeight below its place and slides up while fading from 0.6 to full opacity.
        // Unlike hide(), it has no 400 ms check.
        TranslateAnimation move = new TranslateAnimation(Animation.ABSOLUTE, 0.0F,  Animation.ABSOLUTE, 0.0F,  Animation.ABSOLUTE, parentHeight,  Animation.ABSOLUTE, 0.0F);
        move.setDuration(400);
		move.setFillAfter(false);
        set.addAnimation(move);

        AlphaAnimation alpha = new AlphaAnimation(0.6F, 1F);
        alpha.setDuration(400);
		alpha.setFillAfter(false);
		set.addAnimation(alpha);
		set.setInterpolator(new DecelerateInterpolator(1.f));
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //重置点击状态
                DebounceClickListener.resetClickTime();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(set);
    }

    public void updateBottomMargin(int bot, final int bottomMargin) {
        // Stored before the container check, so setAnimVisible uses it even when no bottom
        // container is supplied.
        this.bottomMargin = bottomMargin;
        if(getBottomContainer() == null) {
            return;
        }
        // A height of 0 means not yet measured; posting defers applyBottomMargin to a later turn
        // of the UI thread's queue, by which time layout has usually measured the container.
        if(getBottomContainer().getMeasuredHeight() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    applyBottomMargin(bot);
                }
            });
        } else {
            applyBottomMargin(bot);
        }
    }

    public void setParentHeight(int height) {
        parentHeight = height;
    }
}
