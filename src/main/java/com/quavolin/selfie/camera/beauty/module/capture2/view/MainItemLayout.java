/*
 * Builds a vertical icon-above-label item entirely in code. The constructor reads the icons, label
 * text, two label colors, padding, line limit and bold flag from XML attributes, then creates a
 * ProgressImageView and a TextView and adds them in that order. The state mode 1 or 2 then picks
 * between the inactive and active icon and label color. A new item starts in mode 1. Other mode
 * values are stored but change nothing on screen.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.blankj.utilcode.util.SizeUtils;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.module.capture2.view.category.ProgressImageView;

public class MainItemLayout extends LinearLayout {
    @DrawableRes
    private int activeIconRes;
    @DrawableRes
    private int inactiveIconRes;
    @StringRes
    private int textRes;
    @ColorRes
    private int activeTextColorRes;
    @ColorRes
    private int inactiveTextColorRes;
    private ProgressImageView imageView;
    private TextView textView;
    private boolean padded = false;
    /**
     * 1 selects the inactive icon and color and 2 the active ones; the initial value 1 is applied
     * at the end of init.
     */
    private int stateMode = 1;
    private boolean bold;
    /**
     * -1 means no line limit; any other value also switches the label to a fixed 30dp-tall,
     * horizontally centered box.
     */
    private int maxLines = -1;
    private Handler handler;

    public MainItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * With null attrs every resource id stays 0, so no label text is set and no label color is
     * ever applied.
     */
    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MainItemLayout);
            activeIconRes = typedArray.getResourceId(6, 0);
            inactiveIconRes = typedArray.getResourceId(0, 0);
            textRes = typedArray.getResourceId(3, 0);
            textRes = typedArray.getResourceId(3, 0);
            activeTextColorRes = typedArray.getResourceId(7, 0);
            inactiveTextColorRes = typedArray.getResourceId(1, 0);
            padded = typedArray.getBoolean(5, false);
            maxLines = typedArray.getInt(2, -1);
            bold = typedArray.getBoolean(4, false);
            typedArray.recycle();
        }
        setOrientation(VERTICAL);
        imageView = new ProgressImageView(getContext());
        textView = new TextView(getContext());
        imageView.setImageResource(activeIconRes);
        if (textRes != 0) {
            textView.setText(textRes);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        textView.setGravity(Gravity.CENTER);
        // The 5dp padding goes only on the outer edges (icon top, left and right, label bottom),
        // so the item gains an outer margin without a gap between icon and label.
        int padding = SizeUtils.dp2px(5.0F);
        if (padded) {
            imageView.setPadding(padding, padding, padding, 0);
            textView.setPadding(0, 0, 0, padding);
        }
        if (maxLines != -1) {
            textView.setMaxLines(maxLines);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
        if (bold) {
            textView.getPaint().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        LayoutParams imageLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageLayoutParams.gravity = Gravity.CENTER;
        LayoutParams textLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLayoutParams.gravity = Gravity.CENTER;
        // With a line limit the label gets a fixed 30dp height, horizontal-only gravity and zero
        // padding, which discards the bottom padding set above. For example, with maxLines 2 the
        // text sits at the top of a 30dp box and ends in an ellipsis when it overflows.
        if (maxLines != -1) {
            textLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            textLayoutParams.height = SizeUtils.dp2px(30.0F);
            textView.setPadding(0, 0, 0, 0);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        // addViewInLayout adds each child without its own layout request; the single requestLayout
        // below covers both.
        addViewInLayout(imageView, 0, imageLayoutParams);
        addViewInLayout(textView, 1, textLayoutParams);
        requestLayout();
        // Must run after both child views exist, since it writes to both. Because stateMode starts
        // at 1, it replaces the active icon set above with the inactive one.
        setStateMode(stateMode);
    }


    /**
     * Clears pending handler messages and any running animation on the icon and on this layout;
     * onDetachedFromWindow does the same clean-up.
     */
    public void release() {
        if (handler != null) {
            handler.removeMessages(111);
            handler.removeMessages(112);
            handler.removeCallbacksAndMessages(null);
        }
        if (imageView != null) imageView.clearAnimation();
        clearAnimation();
    }

    /**
     * A color resource id of 0 (none set in the layout) leaves the label color as it is.
     */
    public void setStateMode(int stateMode) {
        this.stateMode = stateMode;
        if (stateMode == 1) {
            imageView.setImageResource(inactiveIconRes);
            if (inactiveTextColorRes != 0) textView.setTextColor(getResources().getColor(inactiveTextColorRes));
        } else if (stateMode == 2) {
            imageView.setImageResource(activeIconRes);
            if (activeTextColorRes != 0) textView.setTextColor(getResources().getColor(activeTextColorRes));
        }
    }

    /**
     * Updates only the label color for the given mode and leaves the icon as it was, even though
     * the stored mode changes.
     */
    public void setStateTextColor(int stateMode) {
        this.stateMode = stateMode;
        if (stateMode == 1) {
            if (inactiveTextColorRes != 0) textView.setTextColor(getResources().getColor(inactiveTextColorRes));
        } else if (stateMode == 2) {
            if (activeTextColorRes != 0) textView.setTextColor(getResources().getColor(activeTextColorRes));
        }
    }


    public ProgressImageView getImageView() {
        return imageView;
    }

    public int getStateMode() {
        return stateMode;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (imageView != null) {
            imageView.clearAnimation();
        }
        if (handler != null) {
            handler.removeMessages(111);
            handler.removeMessages(112);
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Sets the icon directly; a later setStateMode call replaces it with the state icon.
     */
    public void setImageRes(@DrawableRes int imageRes) {
        if (imageView != null) {
            imageView.setImageResource(imageRes);
        }
    }

    /**
     * Null or empty text is ignored, so the previous label stays.
     */
    public void setText(String text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }
}
