/*
 * Static helpers that animate camera-screen views and drive a first-run tip sequence. Most methods
 * start a one-off view Animation or Animator on the passed view. The record-button pair keeps its
 * AnimatorSets in BeautyManager under the keys startRecordAnim and resetRecordAnim, so each run
 * can cancel a set that a previous call left running. The tip logic keeps its progress in the
 * cameraTip preference: advanceCameraTip marks a tip as seen, and showCameraTip picks the next
 * unseen tip, positions the tip text against the capture menu and returns the endless bounce
 * animator, which the caller must cancel.
 */
package com.quavolin.selfie.camera.beauty.common.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.module.capture2.BeautyConfig;
import com.quavolin.selfie.camera.beauty.module.capture2.view.category.CaptureCategoryView;
import com.quavolin.selfie.camera.beauty.module.capture2.view.category.OnLoadCallback;
import com.quavolin.selfie.camera.beauty.module.utils.BeautyManager;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;

public class AnimUtils {

    public static void zoomInAndHide(final ImageView animIv, final ImageView background) {
        animIv.clearAnimation();
        background.clearAnimation();
        // Scales from 2.22x down to normal size around the view's centre, taken from its measured
        // size; before a measure pass both sizes are 0 and the pivot falls on the top-left corner.
        ScaleAnimation scaleAnimation = new ScaleAnimation(2.22f, 1.0f, 2.22f, 1.0f, animIv.getMeasuredWidth() / 2.0f, animIv.getMeasuredHeight() / 2.0f);
        scaleAnimation.setDuration(300);
        animIv.setVisibility(View.VISIBLE);
        // The background is hidden at once, not at the end of the 300 ms animation.
        background.setVisibility(View.INVISIBLE);
        animIv.startAnimation(scaleAnimation);
    }

    public static void cancelAnimation(View lightBurstAnimView) {
        lightBurstAnimView.clearAnimation();
    }

    public static void hideSystemUi(final View view) {
        // These immersive flags need API 19; on older devices the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Sticky immersive full screen
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    public static void setupDialog(final AlertDialog dialog, final View view, @StyleRes int animRes) {
        // While the window cannot take focus, showing it does not pull the system bars back; the
        // immersive flags are then set on its decor view before focus is allowed again. When
        // BeautyConfig.loaded is false, the dialog is shown normally.
        if (BeautyConfig.loaded) {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }


        dialog.show();

        if (BeautyConfig.loaded) {
            hideSystemUi(dialog.getWindow().getDecorView());
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        final WindowManager.LayoutParams winParams = dialog.getWindow().getAttributes();
        winParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        winParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Plain assignment replaces every other window flag with FLAG_DIM_BEHIND, and the
        // dimAmount of 0 below makes that dim invisible.
        winParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        dialog.getWindow().setGravity(Gravity.TOP);
        winParams.dimAmount = 0f;
        dialog.getWindow().setAttributes(winParams);

        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(view.getContext(), R.color.transparent));
        dialog.getWindow().setWindowAnimations(animRes);
        // The listener returns whatever MiscUtils.adjustVolume returns for the key code, and that
        // result decides whether the dialog consumes the key.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> MiscUtils.adjustVolume(view.getContext(), keyCode));
    }

    public static ValueAnimator showCameraTip(View tip, TextView tipText,
                                              CaptureCategoryView menuView,
                                              OnLoadCallback callback) {
        // Trace: a stored 0 shows the style tip and stores 1; the next call shows the filter tip
        // and stores 3; the next shows the beauty tip and stores -1, after which the tip view is
        // hidden and null is returned.
        int cameraTip = AppPrefs.getDefault().getInt("cameraTip", 0);
        ValueAnimator valueAnimator = null;
        // Even values lack bit 1, so the style tip in the last branch is shown first.
        if (!(cameraTip == 0 || cameraTip == 2 || cameraTip == 4 || cameraTip == 6)) {
            // Values 1 and 5 have bit 1 but not bit 2, so the filter tip is due; adding 2 gives 3,
            // or gives 7, which is stored as -1.
            if (cameraTip == 1 || cameraTip == 5) {
                if (cameraTip == 1) {
                    AppPrefs.getDefault().putInt("cameraTip", 3);
                } else {
                    AppPrefs.getDefault().putInt("cameraTip", -1);
                }
                tip.setVisibility(View.VISIBLE);
                // Each branch that shows a tip reports onSuccess to a non-null callback before
                // positioning the tip and starting the bounce.
                if (callback != null) {
                    callback.onSuccess();
                }
                // The filter and beauty tips hang from the parent's end edge, with their end
                // margin taken from the matching menu item's end offset; translationX is reset
                // because the style branch positions the tip by x.
                RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams) tipText.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                params.setMarginEnd(menuView.getFilterEnd());
                tipText.setLayoutParams(params);
                tipText.setTranslationX(0);
                tipText.setY(menuView.getCaptureCategoryViewY());
                tipText.setBackgroundResource(R.drawable.tips_view_right_bg);
                tipText.setText(R.string.bloom_camera_beauty_filter_tip);
                valueAnimator = bounceView(tipText);
            } else if (cameraTip == 3) {
                AppPrefs.getDefault().putInt("cameraTip", -1);
                tip.setVisibility(View.VISIBLE);
                if (callback != null) {
                    callback.onSuccess();
                }
                RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams) tipText.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                params.setMarginEnd(menuView.getBeautyEnd());
                tipText.setLayoutParams(params);
                tipText.setTranslationX(0);
                tipText.setY(menuView.getCaptureCategoryViewY());
                tipText.setBackgroundResource(R.drawable.tips_view_right_bg);
                tipText.setText(R.string.bloom_camera_beauty_beauty_tip);
                valueAnimator = bounceView(tipText);
            } else {
                // Covers -1 and any other stored value: nothing is shown and the method returns
                // null.
                tip.setVisibility(View.GONE);
            }
        } else {
            // Adds 1 for the style tip: 0 becomes 1, 2 becomes 3, 4 becomes 5, and 6 would make 7,
            // so -1 is stored instead.
            if (cameraTip == 0) {
                AppPrefs.getDefault().putInt("cameraTip", 1);
            } else if (cameraTip == 2) {
                AppPrefs.getDefault().putInt("cameraTip", 3);
            } else if (cameraTip == 4) {
                AppPrefs.getDefault().putInt("cameraTip", 5);
            } else {
                AppPrefs.getDefault().putInt("cameraTip", -1);
            }
            tip.setVisibility(View.VISIBLE);
            if (callback != null) {
                callback.onSuccess();
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tipText.getLayoutParams();
            // The end rule and margin that a right-aligned tip may have set are removed, so setX
            // alone controls the position.
            params.removeRule(RelativeLayout.ALIGN_PARENT_END);
            params.setMarginEnd(0);
            tipText.setLayoutParams(params);
            tipText.setX(menuView.getStyleX());
            tipText.setY(menuView.getCaptureCategoryViewY());
            tipText.setBackgroundResource(R.drawable.tips_view_left_bg);
            tipText.setText(R.string.bloom_camera_beauty_style_tip);
            valueAnimator = bounceView(tipText);
        }
        return valueAnimator;
    }

    /**
     * 恢复录像按钮
     */
    public static void resetRecordButton(boolean animation, CaptureCategoryView menuView) {
        // Returns the capture button to full size and zero offset, and to full opacity if it was
        // faded. Without animation, only values that differ are written.
        ViewGroup recordBtnView = menuView.getCaptureButtonView();
        // Stops a shrink still in progress so it cannot overwrite the values restored below.
        BeautyManager.getDefaultInstance().cancelAnimatorSet("startRecordAnim");
        if (recordBtnView.getVisibility() != View.VISIBLE) {
            recordBtnView.setVisibility(View.VISIBLE);
        }
        if (!animation) {
            if (recordBtnView.getScaleX() != 1.0f) {
                recordBtnView.setScaleX(1.0f);
            }
            if (recordBtnView.getScaleY() != 1.0f) {
                recordBtnView.setScaleY(1.0f);
            }
            if (recordBtnView.getTranslationY() != 0f) {
                recordBtnView.setTranslationY(0f);
            }
            if (recordBtnView.getAlpha() < 1.0f) {
                recordBtnView.setAlpha(1.0f);
            }
            return;
        }
        // Returns without starting a set when scale and offset are already at rest.
        if (recordBtnView.getScaleX() == 1.0f && recordBtnView.getScaleY() == 1.0f
                && recordBtnView.getTranslationY() == 0f) {
            return;
        }
        // A previous reset that is still running is cancelled before the new set is stored under
        // the same key.
        BeautyManager.getDefaultInstance().cancelAnimatorSet("resetRecordAnim");
        ObjectAnimator translateAnim =
                ObjectAnimator.ofFloat(recordBtnView, "translationY", recordBtnView.getTranslationY(), 0f);
        ObjectAnimator scaleXAnim =
                ObjectAnimator.ofFloat(recordBtnView, "scaleX", recordBtnView.getScaleX(), 1.0f);
        ObjectAnimator scaleYAnim =
                ObjectAnimator.ofFloat(recordBtnView, "scaleY", recordBtnView.getScaleY(), 1.0f);
        AnimatorSet set = new AnimatorSet();
        AnimatorSet.Builder builder = set.play(translateAnim).with(scaleYAnim).with(scaleXAnim);
        // A faded button is faded back in, as left by startRecordAnim with a
        // sticker applied.
        if (recordBtnView.getAlpha() < 1.0f) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(recordBtnView, "alpha", recordBtnView.getAlpha(), 1);
            builder = builder.with(anim);
        }
        // All parts run together over 300 ms, each starting from the button's current value, so a
        // reset that begins mid-shrink continues from where the shrink stopped.
        set.setDuration(300);
        BeautyManager.getDefaultInstance().putAnimatorSet("resetRecordAnim", set);
        set.start();
    }


    public static void fadeIn(View v) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(300);
        // With fillAfter false, the view returns to its own alpha when the animation ends; its
        // visibility is untouched.
        anim.setFillAfter(false);
        v.startAnimation(anim);
    }

    public static ValueAnimator bounceView(View tipView) {
        final int offset = -25;
        // The ints 0, -25, 0 move the view up 25 px and back on each 2-second cycle, offset from
        // the translationY it had when the method was called.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, offset, 0);
        final float initialVal = tipView.getTranslationY();
        valueAnimator.addUpdateListener(animation -> {
            int val = (Integer) animation.getAnimatedValue();
            if (tipView != null) {
                tipView.setTranslationY(initialVal + val);
                tipView.requestLayout();
            }

        });
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        // Repeats forever; the caller must cancel the returned animator to stop it.
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(2000);
        valueAnimator.start();
        return valueAnimator;
    }

    public static void startRecordAnim(RelativeLayout preview,
                                       CaptureCategoryView menuView,
                                       boolean hasStickerApplied) {
        // Cancels an earlier shrink before a new one is stored under the same key.
        BeautyManager.getDefaultInstance().cancelAnimatorSet("startRecordAnim");
        Context context = menuView.getContext();
        final int[] RECORD_BTN_LOCATION = menuView.getCaptureButtonLocation();
        ViewGroup mRecordBtnView = menuView.getCaptureButtonView();
        //往下移动(要除以2，因为默认是从中心点移动的）

        int moveTranY = (int) (preview.getHeight() - RECORD_BTN_LOCATION[1] - mRecordBtnView.getHeight() / 2
                - (mRecordBtnView.getHeight() * 0.65f) / 2
                - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f,
                context.getResources().getDisplayMetrics()));
        // moveTranY example: preview height 2000 px, RECORD_BTN_LOCATION[1] 1700, button height
        // 200, density 3 gives 2000 - 1700 - 100 - 65 - 24 = 111 px down. The 65 is half the
        // button's height after shrinking to 0.65, and 8 dp (24 px here) is the gap left below it;
        // the int cast truncates toward zero.
        ObjectAnimator translateAnim =
                ObjectAnimator.ofFloat(mRecordBtnView, "translationY", 0f, moveTranY);

        ObjectAnimator scaleXAnim =
                ObjectAnimator.ofFloat(mRecordBtnView, "scaleX", 1.0f, 0.65f);
        ObjectAnimator scaleYAnim =
                ObjectAnimator.ofFloat(mRecordBtnView, "scaleY", 1.0f, 0.65f);
        AnimatorSet set = new AnimatorSet();
        AnimatorSet.Builder builder = set.play(translateAnim).with(scaleYAnim).with(scaleXAnim);
        // Fades to alpha 0 alongside the shrink, over the same 400 ms.
        if (hasStickerApplied) {
            ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(mRecordBtnView, "alpha", 1, 0);
            builder = builder.with(fadeAnim);
        }
        set.setDuration(400);
        BeautyManager.getDefaultInstance().putAnimatorSet("startRecordAnim", set);
        set.start();
    }


    public static void startSpin(View icon) {
        final RotateAnimation rotate =
                new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // One turn per second around the view's centre; the accelerate-decelerate interpolator
        // slows the spin at the start and end of each turn.
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setRepeatMode(Animation.RESTART);
        rotate.setInterpolator(new AccelerateDecelerateInterpolator());
        icon.startAnimation(rotate);
    }

    public static void startSpinWithDuration(View icon, long duration) {
        final RotateAnimation rotate =
                new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(duration);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setRepeatMode(Animation.RESTART);
        // Linear interpolation keeps the speed constant across repeats, with duration as the time
        // for one turn.
        rotate.setInterpolator(new LinearInterpolator());
        icon.startAnimation(rotate);
    }


    public static void pulse(View icon) {
        // Grows once from 82.5% to full size around the view's centre over 200 ms.
        final ScaleAnimation scale =
                new ScaleAnimation(0.825f, 1f, 0.825f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(200);
        scale.setRepeatCount(0);
        scale.setRepeatMode(Animation.REVERSE);

        scale.setInterpolator(new LinearInterpolator());
        icon.startAnimation(scale);
    }

    public static void fadeOut(View v) {
        // As with fadeIn, the view is fully visible again when this ends unless the caller hides
        // it.
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(300);
        anim.setFillAfter(false);
        v.startAnimation(anim);
    }

    // cameraTip sums the tips already shown (1, 2, 4); -1 once all of them are done.
    public static void advanceCameraTip(int seedCameraTip) {
        // -1 is final: once every tip is done, nothing is added back.
        int cameraTip = AppPrefs.getDefault().getInt("cameraTip", 0);
        if (cameraTip == -1) {
            return;
        }

        if (seedCameraTip == 1) {
            if (cameraTip == 1
                    || cameraTip == 3
                    || cameraTip == 5) {
                return;
            }
            // Adds the seed's bit only when it is not already set: a stored 2 with seed 1 gives 3,
            // and a stored 3 with seed 4 gives 7, which is saved as -1. Seeds other than 1, 2 or 4
            // change nothing.
            saveCameraTip(cameraTip + seedCameraTip);
        } else if (seedCameraTip == 2) {
            if (cameraTip == 2
                    || cameraTip == 3
                    || cameraTip == 6) {
                return;
            }
            saveCameraTip(cameraTip + seedCameraTip);
        } else if (seedCameraTip == 4) {
            if (cameraTip == 4
                    || cameraTip == 5
                    || cameraTip == 6) {
                return;
            }
            saveCameraTip(cameraTip + seedCameraTip);
        }
    }

    private static void saveCameraTip(int cameraTip) {
        // 7 means all three bits are set, so it collapses to the final value -1.
        if (cameraTip >= 7) {
            cameraTip = -1;
        }
        AppPrefs.getDefault().putInt("cameraTip", cameraTip);
    }
}
