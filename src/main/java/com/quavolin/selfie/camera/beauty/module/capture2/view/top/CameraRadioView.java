/*
 * Provides a pop-up panel with four image buttons and an arrow marker that is positioned to point
 * at the button that opened it. Each button click first notifies the PreviewClickListener and then
 * calls setState, so the clicked button gets its "select" icon and the other three get their
 * "normal" icons. The panel and its children must be inflated before any other method is used,
 * because onFinishInflate looks up every child view. A click on the panel background, outside the
 * buttons, reports cancel instead of a choice.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.top;

import android.content.Context;
import com.quavolin.selfie.camera.beauty.module.utils.BeautyManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.ArrowBgView;

public class CameraRadioView extends FrameLayout {

    private int state;
    private ArrowBgView arrowView;
    private ImageView autoButton;
    private ImageView timerButton;
    private ImageView ratioButton;
    private ImageView gridButton;
    private PreviewClickListener listener;

    public CameraRadioView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Has no effect if the arrow view was not found. Otherwise the arrow's layout params must be
     * FrameLayout.LayoutParams, because the cast fails for any other type. The left offset goes
     * through the arrow's own setMarginStart, while the top offset is written into the layout
     * params and then set back so that a relayout is requested.
     */
    public void setArrowPosition(int leftMargin, int topMargin) {
        if (arrowView != null) {
            arrowView.setMarginStart(leftMargin);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) arrowView.getLayoutParams();
            layoutParams.topMargin = topMargin;
            arrowView.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These lookups must happen here and not in the constructor, because the child views only
        // exist once inflation has finished.
        autoButton = findViewById(R.id.iv_auto_click);
        timerButton = findViewById(R.id.iv_timer_click);
        ratioButton = findViewById(R.id.iv_ratio_click);
        gridButton = findViewById(R.id.iv_grid_click);
        arrowView = findViewById(R.id.ab_text_view);

        // Read once at inflate time; the line visibility below keeps this value until the view is
        // inflated again.
        boolean isDarkMode = ThemeUtils.isDarkTheme(BeautyManager.getDefaultInstance().getScreenRatioType());
        findViewById(R.id.v_first_line).setVisibility(isDarkMode ? GONE : VISIBLE);

        // The listener method does not follow the field name: this button reports onGridClick and
        // selects state 1, and the gridButton below reports onAutoClick and selects state 8.
        autoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is copied to a local first so that the null check and the call use the
                // same reference. The listener is called before setState, so a listener that
                // dismisses the enclosing dialog still sees the icons change afterwards.
                PreviewClickListener clickListener = listener;
                if (clickListener != null) {
                    clickListener.onGridClick();
                }
                setState(1);
            }
        });

        timerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                PreviewClickListener clickListener = listener;
                if (clickListener != null) {
                    clickListener.onTimerClick();
                }
                setState(2);
            }
        });

        ratioButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                PreviewClickListener clickListener = listener;
                if (clickListener != null) {
                    clickListener.onRatioClick();
                }
                setState(3);
            }
        });

        gridButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                PreviewClickListener clickListener = listener;
                if (clickListener != null) {
                    clickListener.onAutoClick();
                }
                setState(8);
            }
        });

        // Clicks on the four buttons are consumed by their own listeners and never reach this one,
        // so it fires only for touches on the panel's own area.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                PreviewClickListener clickListener = listener;
                if (clickListener != null) {
                    clickListener.cancel();
                }
            }
        });

    }

    public void setOnPreviewClickListener(PreviewClickListener clickListener) {
        this.listener = clickListener;
    }

    // 在外面设置状态，改变内部的样式
    public void setState(int state) {
        this.state = state;
        switch (state) {
            case 1:
                autoButton.setImageResource(R.drawable.ic_flash_auto_select_new);
                timerButton.setImageResource(R.drawable.ic_timer_normal_new);
                ratioButton.setImageResource(R.drawable.ic_ratio_normal_new);
                gridButton.setImageResource(R.drawable.ic_grid_normal_new);
                break;
            case 2:
                autoButton.setImageResource(R.drawable.ic_flash_auto_new);
                timerButton.setImageResource(R.drawable.ic_timer_select_new);
                ratioButton.setImageResource(R.drawable.ic_ratio_normal_new);
                gridButton.setImageResource(R.drawable.ic_grid_normal_new);
                break;
            case 3:
                autoButton.setImageResource(R.drawable.ic_flash_auto_new);
                timerButton.setImageResource(R.drawable.ic_timer_normal_new);
                ratioButton.setImageResource(R.drawable.ic_ratio_select_new);
                gridButton.setImageResource(R.drawable.ic_grid_normal_new);
                break;
            case 8:
                autoButton.setImageResource(R.drawable.ic_flash_auto_new);
                timerButton.setImageResource(R.drawable.ic_timer_normal_new);
                ratioButton.setImageResource(R.drawable.ic_ratio_normal_new);
                gridButton.setImageResource(R.drawable.ic_grid_select_new);
                break;
        }
    }

    public interface PreviewClickListener {
        void onAutoClick();
        void cancel();
        void onGridClick();
        void onTimerClick();
        void onRatioClick();
    }

}
