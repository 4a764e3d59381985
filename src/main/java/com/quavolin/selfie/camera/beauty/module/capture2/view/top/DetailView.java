/*
 * Provides a capture settings panel with flash, ratio, grid, more, touch-capture, auto-save and
 * watermark items, plus an arrow marker. The view is its own click handler. Flash, grid and more
 * clicks are passed to a DetailClickListener. Ratio clicks cycle a local mode and report it. Touch
 * capture, auto-save and watermark are toggled here, directly in the global settings. showAt must
 * be called before each display so that the flash, grid and ratio items and the arrow match the
 * camera's current state. A tap on the panel's background reports cancel.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.top;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.common.widget.NormalSwitch;
import com.quavolin.selfie.camera.beauty.module.capture2.BeautyConfig;
import com.quavolin.selfie.camera.beauty.module.capture2.view.MainItemLayout;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.ArrowBgView;
import com.quavolin.selfie.camera.beauty.module.utils.FeatureSwitches;

public class DetailView extends FrameLayout implements View.OnClickListener {

    private MainItemLayout flashItem;
    private MainItemLayout ratioItem;
    private MainItemLayout gridItem;
    private MainItemLayout otherItem;
    private DetailClickListener listener;
    /**
     * Set by showAt and advanced by ratio clicks. Only the values 1, 2 and 3 move through the
     * 1→2→3→1 cycle.
     */
    private int ratioMode;
    private ArrowBgView arrowView;
    private MainItemLayout touchCaptureItem;
    private NormalSwitch autoSaveSwitch;
    private NormalSwitch watermarkSwitch;

    public DetailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called from onFinishInflate, once the children exist. The two switches take their starting
     * state from BeautyConfig here, and later toggles through this view keep them in step.
     */
    private void initViews() {
        touchCaptureItem = findViewById(R.id.mil_new_capture);
        flashItem = findViewById(R.id.mil_item_flash);
        ratioItem = findViewById(R.id.mil_item_ratio);
        gridItem = findViewById(R.id.mil_item_grid);
        otherItem = findViewById(R.id.mil_item_more);
        arrowView = findViewById(R.id.adv_view);

        findViewById(R.id.mil_new_save).setOnClickListener(this);
        findViewById(R.id.mil_item_water).setOnClickListener(this);

        autoSaveSwitch = findViewById(R.id.s_auto_save);
        autoSaveSwitch.setChecked(BeautyConfig.autoSave);

        watermarkSwitch = findViewById(R.id.sv_watermark);
        watermarkSwitch.setChecked(BeautyConfig.watermark);

        touchCaptureItem.setOnClickListener(this);
        flashItem.setOnClickListener(this);
        ratioItem.setOnClickListener(this);
        gridItem.setOnClickListener(this);
        otherItem.setOnClickListener(this);
        // The "more" item is fixed in state mode 2 and is never changed afterwards.
        otherItem.setStateMode(2);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.cancel();
                }
            }
        });
        // This runs after touchCaptureItem has been found, since setTouchCaptureChecked uses it
        // without a null check.
        setTouchCaptureChecked(FeatureSwitches.getInstance().isTouchCapture());
    }

    /**
     * Example: showAt(2, 3, true, 540, 140) shows the flash-on icon, a checked grid, the 16:9
     * ratio icon and an arrow 140 px from the top and 540 px from the start. The flash item,
     * unlike the grid and ratio items, is used without a null check.
     */
    public void showAt(int flash, int ratio, boolean grid, int x, int y) {
        ratioMode = ratio;
        updateFlashItem(flash);
        if (gridItem != null) {
            gridItem.setStateMode(grid ? 2 : 1);
        }
        if (ratioItem != null) {
            updateRatioItem(ratioMode);
        }
        if (arrowView != null) {
            LayoutParams layoutParams = (LayoutParams) arrowView.getLayoutParams();
            layoutParams.topMargin = y;
            arrowView.setLayoutParams(layoutParams);
            arrowView.setMarginStart(x);
        }
    }

    /**
     * The current flash and grid modes are set again on their items, and the arrow switches to
     * mode 2 in a dark theme and mode 1 otherwise.
     */
    public void updateMode(int modeDark) {
        flashItem.setStateMode(flashItem.getStateMode());
        gridItem.setStateMode(gridItem.getStateMode());
        if (ThemeUtils.isDarkTheme(modeDark)) {
            flashItem.setStateMode(flashItem.getStateMode());
            arrowView.setMode(2);
        } else {
            arrowView.setMode(1);
        }
    }

    /**
     * Full screen (1) uses text color 1, while 1:1 (2) and 16:9 (3) use color 2. Any other value
     * leaves the item unchanged.
     */
    public void updateRatioItem(int newMode) {
        switch (newMode) {
            case 1:
                ratioItem.setImageRes(R.drawable.ratio_full_screen);
                ratioItem.setStateTextColor(1);
                break;
            case 2:
                ratioItem.setImageRes(R.drawable.ratio_1v1);
                ratioItem.setStateTextColor(2);
                break;
            case 3:
                ratioItem.setImageRes(R.drawable.ratio_16v9);
                ratioItem.setStateTextColor(2);
                break;
        }
    }

    /**
     * 1 shows flash off and 2 shows flash on. Other values change nothing.
     */
    public void updateFlashItem(int flash) {
        switch (flash) {
            case 1:
                flashItem.setImageRes(R.drawable.flash_off_light);
                flashItem.setStateTextColor(1);
                break;
            case 2:
                flashItem.setImageRes(R.drawable.flash_on_light);
                flashItem.setStateTextColor(2);
                break;
        }
    }

    public void setGridChecked(boolean checked) {
        if (gridItem != null) {
            gridItem.setStateMode(checked ? 2 : 1);
        }
    }

    public void setTouchCaptureChecked(boolean checked) {
        if ( checked ) {
            touchCaptureItem.setStateMode(2);
        } else {
            touchCaptureItem.setStateMode(1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mil_item_flash:
                if (listener != null) {
                    listener.onSecondItemClick();
                }
                break;
            case R.id.mil_item_ratio:
                // Example: a mode of 3 becomes 1. A mode outside 1 to 3 is left as it is, but it
                // is still passed to updateRatioItem and the listener.
                switch (ratioMode) {
                    case 1:
                        ratioMode = 2;
                        break;
                    case 2:
                        ratioMode = 3;
                        break;
                    case 3:
                        ratioMode = 1;
                        break;
                }
                updateRatioItem(ratioMode);
                if (listener != null) {
                    listener.onRatioChanged(ratioMode);
                }
                break;
            case R.id.mil_item_grid:
                if (listener != null) {
                    listener.onFirstItemClick();
                }
                break;
            case R.id.mil_item_more:
                if (listener != null) {
                    listener.onThirdItemClick();
                }
                break;
            case R.id.mil_new_save:
                // The toggle runs only inside the callback passed to
                // ThemeUtils.runWithPermissionDialog. The context must be an Activity, or the cast
                // throws.
                ThemeUtils.runWithPermissionDialog((Activity) this.getContext(), new Runnable() {
                    @Override
                    public void run() {
                        // The new value is stored in BeautyConfig first, then mirrored on the
                        // switch, then logged with that same value.
                        boolean saved = !BeautyConfig.autoSave;
                        BeautyConfig.setAutoSave(saved);
                        autoSaveSwitch.setChecked(saved);
                        Bundle params = new Bundle();
                        params.putBoolean("autoSave", saved);
                        EventTracker.getInstance().logEventWithParams("settings_switch_autosave", params);
                    }
                }, "setting");
                break;
            case R.id.mil_item_water:
                // The compound XOR flips the static flag in place before setWatermark is called
                // with the flipped value, so the switch and the log read the already-updated
                // field.
                boolean waterOn = (BeautyConfig.watermark ^= true);
                BeautyConfig.setWatermark(waterOn);
                watermarkSwitch.setChecked(BeautyConfig.watermark);
                Bundle params = new Bundle();
                params.putBoolean("watermark", BeautyConfig.watermark);
                EventTracker.getInstance().logEventWithParams("settings_switch_watermark", params);
                break;
            case R.id.mil_new_capture:
                // The new state is taken from FeatureSwitches rather than from the item, so the
                // item follows the stored setting.
                boolean isToucherOn = !FeatureSwitches.getInstance().isTouchCapture();
                FeatureSwitches.getInstance().setTouchCapture(isToucherOn);
                setTouchCaptureChecked(isToucherOn);
                EventTracker.getInstance().logEvent("touch_screen_capture");
                break;

        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void setOnDetailClickListener(DetailClickListener listener) {
        this.listener = listener;
    }

    /**
     * In CaptureTopView the first item is the grid toggle, the second is the flash toggle and the
     * third is the "more" entry. onRatioChanged carries the mode after the local cycle.
     */
    public interface DetailClickListener {
        void onFirstItemClick();

        void onSecondItemClick();

        void onThirdItemClick();

        void onRatioChanged(int newMode);

        void cancel();
    }
}
