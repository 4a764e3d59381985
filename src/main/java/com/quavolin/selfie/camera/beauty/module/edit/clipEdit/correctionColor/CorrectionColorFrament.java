/*
 * Runs the photo adjustment panel: a horizontal list of seven correction types, a seek bar and a
 * hold-to-compare button, all driving a BeautyEngine. onCreateView binds the views, wires the
 * listeners, then builds the items and adapter. Picking a type converts the engine's current value
 * to a 0–100 seek position. Dragging converts the position back to that type's range, applies it,
 * asks the video fragment to re-render, and records whether the type now differs from neutral. The
 * title bar's hide and next actions reset the engine, the list and the recorded set.
 */
package com.quavolin.selfie.camera.beauty.module.edit.clipEdit.correctionColor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.PointSeekBar2;
import com.quavolin.selfie.camera.beauty.module.edit.BaseEditFragment;
import com.quavolin.selfie.camera.beauty.module.edit.adapter.CorrectionColorItemDecoration;
import com.quavolin.selfie.camera.beauty.module.edit.h.PlaybackControls;
import com.quavolin.selfie.camera.beauty.render.effect.adjust.BeautyEngine;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CorrectionColorFrament extends BaseEditFragment implements PlaybackControls {

    private ColorTypeAdapter adapter;
    private PointSeekBar2 seekBar;
    private LinearLayout container;

    private ImageView compareButton;
    private RecyclerView colorList;

    /**
     * Type key of the item last picked with the seek bar shown. applyProgress uses it to choose
     * the conversion.
     */
    private String currentColorType;
    private BeautyEngine beautyEngine;

    private List<ColorItem> colorItems = new ArrayList<>();
    /**
     * Set together with currentColorType in the item click handler. applyProgress returns early
     * while it is null.
     */
    private ColorItem selectedItem;

    /**
     * Type keys whose engine value differs from neutral. saveState writes one flag per entry, and
     * the title bar actions clear the set.
     */
    private Set<String> adjustedKeys = new HashSet<>();


    // Progress 0..50 maps to hue 342..360, progress 50..100 maps to hue 0..18.
    private static float geCurHueValue(int curProgress) {
        float originalValue;

        LogUtils.logDebug("geCurHueValue progress = " + curProgress);

        if (curProgress == 50) {
            return 0;
        }
        // Two linear halves meet at hue 0. For example, progress 25 gives 25 × 0.36 + 342 = 351,
        // and progress 75 gives 25 × 0.36 = 9.
        if (curProgress < 50) {
            originalValue = curProgress * 0.36f + 342.0f;
        } else {
            originalValue = (curProgress - 50) * 0.36f;
        }

        return originalValue;
    }

    /**
     * Reads the engine's current value for a type and converts it with the inverse of the mapping
     * in getFloatValueByType, so reopening a type puts the thumb where it was left. Returns 0 when
     * there is no engine or the type is unknown.
     */
    private int getProgressByType(String type) {
        if (beautyEngine == null) {
            return 0;
        }

        int curProgress = 0;
        switch (type) {
            case "Brightness":
                curProgress = valueToProgress(-0.5f, 0.5f, beautyEngine.getBrightness());
                break;
            case "Contrast":
                curProgress = centeredValueToProgress(beautyEngine.getContrast(), 0.8f, 2.0f, 1.0f);
                break;
            case "Saturation":
                curProgress =  valueToProgress(0.5f, 1.5f, beautyEngine.getSaturation());
                break;
            case "Degree":
                // Reversed range: a value of 1.0 is progress 0 and 0.0 is progress 100, which
                // matches the Degree item's default position of 0.
                curProgress = valueToProgress(1.0f, 0.0f, beautyEngine.getDegree());
                break;
            case "Amount":
                curProgress = valueToProgress(-4.0f, 4.0f, beautyEngine.getAmount());
                break;
            case "Temprature":
                curProgress = centeredValueToProgress(beautyEngine.getTemperature(), 4620.0f, 8000.0f, 5000.0f);
                break;
            case "Hue":
                curProgress = hueToProgress(beautyEngine.getHue());
                LogUtils.logDebug("getCurHueProgress curProgress = " + curProgress);
                break;
            default:
        }
        return curProgress;
    }

    /**
     * Linear interpolation across the whole 0–100 range. For example, Brightness at 75 gives -0.5
     * + 1.0 × 0.75 = 0.25, and Degree at 30 gives 1.0 - 0.3 = 0.7.
     */
    private static float getCurValue(float startValue, float endValue, int curProgress) {
        float outValue =  startValue + (endValue - startValue) * (curProgress / 100.0f);

        LogUtils.logDebug("getCurValue value = " + outValue);

        return outValue;
    }

    /**
     * Maps a 0–100 seek position to the engine value for a type; an unrecognized type leaves the
     * result NaN. The type must be non-null, because switching on a String dereferences it.
     */
    public static float getFloatValueByType(int curProgress, String curColorType) {
        float originValue = Float.NaN;
        LogUtils.logDebug("getFloatColorValByType curColorType = " + curColorType);
        switch (curColorType) {
            case "Brightness":
                originValue = getCurValue(-0.5f, 0.5f, curProgress);
                break;
            // Centered mapping, so 50 lands exactly on the neutral 1.0 even though the ranges
            // below and above it differ in width.
            case "Contrast":
                originValue = progressToCenteredValue(curProgress, 0.8f, 2.0f, 1.0f);
                break;
            case "Saturation":
                originValue = getCurValue(0.5f, 1.5f, curProgress);
                break;
            case "Amount":
                originValue = getCurValue(-4.0f, 4.0f, curProgress);
                break;
            case "Degree":
                originValue = getCurValue(1.0f, 0.0f, curProgress);
                break;
            case "Temprature":
                originValue = progressToCenteredValue(curProgress, 4620.0f, 8000.0f, 5000.0f);
                break;
            case "Hue":
                originValue = geCurHueValue(curProgress);
                break;
            default:
        }

        LogUtils.logDebug(" color type = " + curColorType + "  floatProgress " + originValue + "   progress = " + curProgress);

        return originValue;
    }


    /**
     * Builds the seven items, each with the progress that marks its neutral point. It then hides
     * the seek bar and compare button until a type is picked, and wires the adapter and its click
     * handler. Degree's neutral is progress 0, because its mapping runs from 1.0 down to 0.0.
     */
    private void initColorItems() {
        ColorItem bright = new ColorItem();
        bright.setType("Brightness");
        bright.setLabel(getResources().getString(R.string.edit_adjust_brightness));
        bright.iconRes = R.drawable.edit_adjust_brightness;
        bright.setProgress(50);
        colorItems.add(bright);


        ColorItem expose = new ColorItem();
        expose.setType("Contrast");
        expose.setLabel(getResources().getString(R.string.edit_adjust_exposure));
        expose.iconRes = R.drawable.edit_adjust_exposure;
        expose.setProgress(50);
        colorItems.add(expose);


        ColorItem saturation = new ColorItem();
        saturation.setType("Saturation");
        saturation.setLabel(getResources().getString(R.string.edit_adjust_saturation));
        saturation.iconRes = R.drawable.edit_adjust_saturation;
        saturation.setProgress(50);
        colorItems.add(saturation);

        ColorItem degree = new ColorItem();
        degree.setType("Degree");
        degree.iconRes = R.drawable.edit_adjust_degree;
        degree.setLabel(getResources().getString(R.string.edit_adjust_degree));
        degree.setProgress(0);
        colorItems.add(degree);

        ColorItem amount = new ColorItem();
        amount.setType("Amount");
        amount.setLabel(getResources().getString(R.string.edit_adjust_amount));
        amount.iconRes = R.drawable.edit_adjust_amount;
        amount.setProgress(50);
        colorItems.add(amount);


        ColorItem temperature = new ColorItem();
        temperature.setType("Temprature");
        temperature.setLabel(getResources().getString(R.string.edit_adjust_temperature));
        temperature.iconRes = R.drawable.edit_adjust_temperature;
        temperature.setProgress(50);
        colorItems.add(temperature);


        ColorItem hue = new ColorItem();
        hue.setType("Hue");
        hue.setLabel(getResources().getString(R.string.edit_adjust_hue));
        hue.iconRes = R.drawable.edit_adjust_hue;
        hue.setProgress(50);
        colorItems.add(hue);


        seekBar.setVisibility(View.INVISIBLE);
        compareButton.setVisibility(View.INVISIBLE);;


        adapter = new ColorTypeAdapter(activity, colorItems);
        LinearLayoutManager lm = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        colorList.setLayoutManager(lm);
        colorList.setAdapter(adapter);
        CorrectionColorItemDecoration itemDecoration = new CorrectionColorItemDecoration(SizeUtils.dp2px(60.0f),  ScreenUtils.getScreenWidth(), 5);
        colorList.addItemDecoration(itemDecoration);


        adapter.setOnItemClickListener(new ColorTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, ColorItem item) {
                if (item == null || item.getType() == null) {
                    return;
                }
                selectedItem = item;
                // An "adjust" item hands control to the listener with index 3 and keeps the seek
                // bar hidden instead of opening a slider.
                if (item.getType().equals("adjust")) {
                    if(listener != null) listener.onIndexSelected(3);
                    seekBar.setVisibility(View.INVISIBLE);
                    compareButton.setVisibility(View.INVISIBLE);
                } else {
                    seekBar.setVisibility(View.VISIBLE);
                    compareButton.setVisibility(View.VISIBLE);
                    currentColorType = item.getType();

                    // The fixed marker shows the item's neutral position, 0.5 for most types and
                    // 0.0 for Degree, while the thumb is set from the engine's live value.
                    float specialPoint = item.getProgress() / 100.0f;
                    seekBar.setFixProgress(specialPoint);
                    int curProgress = getProgressByType(currentColorType);
                    seekBar.setCurrentProgress(curProgress);
                    ThemeUtils.updateColorSelection(adapter, curProgress);
                    seekBar.showBubble(curProgress);
                    EventTracker.getInstance().logPhotoCorrection(item.getType());
                }
            }
        });
    }

    /**
     * The value is converted using currentColorType, but the branch is chosen by selectedItem's
     * type; the click handler sets both together. Each branch pushes the value to the engine, then
     * adds or removes the key from adjustedKeys by comparing it with that type's neutral value.
     * For example, Contrast at progress 50 returns exactly 1.0, so its key is removed. A re-render
     * is requested whether or not an engine is set.
     */
    private void applyProgress(int progress) {
        float value = getFloatValueByType(progress, currentColorType);

        if (beautyEngine != null) {
            if (selectedItem == null) {
                return;
            }

            switch (selectedItem.getType()) {
                case "Brightness":
                    beautyEngine.setBrightness(value);
                    if (value == 0) {
                        adjustedKeys.remove("Brightness");
                    } else {
                        adjustedKeys.add("Brightness");
                    }
                    break;
                case "Contrast":
                    beautyEngine.setContrast(value);
                    if (value == 1.0f) {
                        adjustedKeys.remove("Contrast");
                    } else {
                        adjustedKeys.add("Contrast");
                    }
                    break;
                case "Saturation":
                    beautyEngine.setSaturation(value);
                    if (value == 1.0f) {
                        adjustedKeys.remove("Saturation");
                    } else {
                        adjustedKeys.add("Saturation");
                    }
                    break;
                case "Amount":
                    beautyEngine.setAmount(value);
                    if (value == 0) {
                        adjustedKeys.remove("Amount");
                    } else {
                        adjustedKeys.add("Amount");
                    }
                    break;
                case "Degree":
                    beautyEngine.setDegree(value);
                    // Degree's neutral value is 1.0, reached at progress 0 rather than 50.
                    if (value == 1) {
                        adjustedKeys.remove("Degree");
                    } else {
                        adjustedKeys.add("Degree");
                    }
                    break;
                case "Temprature":
                    beautyEngine.setTemperature(value);
                    // Temperature is neutral at 5000, which progressToCenteredValue returns
                    // exactly at progress 50.
                    if (value == 5000) {
                        adjustedKeys.remove("Temprature");
                    } else {
                        adjustedKeys.add("Temprature");
                    }
                    break;
                case "Hue":
                    beautyEngine.setHue(value);
                    if (value == 0) {
                        adjustedKeys.remove("Hue");
                    } else {
                        adjustedKeys.add("Hue");
                    }
                    break;
            }
        }

        if (videoFragment != null) {
            videoFragment.requestRenderNow();
        }
    }

    /**
     * Switches the engine to its unadjusted output and re-renders. The stored adjustment values
     * are untouched, so showAdjusted brings them back.
     */
    public void showOriginal() {
        if (beautyEngine != null) {
            beautyEngine.enableOriginal();
        }
        if (videoFragment != null) {
            videoFragment.requestRenderNow();
        }
    }

    public void showAdjusted() {
        if (beautyEngine != null) {
            beautyEngine.enableAdjusted();
        }
        if (videoFragment != null) {
            videoFragment.requestRenderNow();
        }
    }

    /**
     * Hiding the fragment shows the original output without resetting the engine's values.
     */
    @Override
    public void onHide() {
        restoreOriginal();
    }

    protected void initViews() {
    }


    protected void initListeners() {
        seekBar.setObserver(new PointSeekBar2.ProgressObserver() {

            @Override
            public String  formatProgress(int progress) {

                if (selectedItem == null) {
                    return  super.formatProgress(progress);
                }
                switch (selectedItem.getType()) {

                    case "Brightness":
                    case "Contrast":
                    case "Saturation":
                    case "Amount":
                    case "Temprature":
                    case "Hue":
                        return String.valueOf(progress - 50);
                }

                return super.formatProgress(progress);
            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {

                // Only user-driven changes are applied, so progress set from code does not write
                // back to the engine.
                if (fromUser) {
                    if (selectedItem == null) {
                        return;
                    }

                    applyProgress(progress);
                    seekBar.setCurrentProgress(progress);
                    ThemeUtils.updateColorSelection(adapter, progress);
                }
            }

        });

        // Holding the button shows the original; releasing or cancelling restores the adjusted
        // output. Returning true consumes ACTION_DOWN, so the later UP or CANCEL events still
        // arrive here.
        compareButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        compareButton.setBackgroundResource(R.drawable.edit_compare_pressed);
                        EventTracker.getInstance().logEvent("ed_ph_adjust_compare");
                        showOriginal();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        showAdjusted();
                        compareButton.setBackground(null);
                        break;
                }
                return true;
            }
        });

        // Both actions perform the same reset and do nothing without a listener. They hide the
        // controls, scroll to the first item, reset and disable adjustments, and clear the
        // selection and adjustedKeys. onNext also calls videoFragment.snapshotCachePath before
        // notifying, and passes true instead of false as the second argument to onPanelChanged.
        titleBar.setOnTitleBarClickListener(new PlaybackControls() {
            @Override
            public void onHide() {
                if (listener != null) {
                    seekBar.setVisibility(View.GONE);
                    compareButton.setVisibility(View.GONE);
                    colorList.smoothScrollToPosition(0);
                    beautyEngine.resetAdjustments();
                    beautyEngine.enableOriginal();
                    adapter.clearSelection();
                    listener.onPanelChanged(false, false);
                    adjustedKeys.clear();
                }
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onNext() {
                if (listener != null) {
                    seekBar.setVisibility(View.GONE);
                    compareButton.setVisibility(View.GONE);
                    colorList.smoothScrollToPosition(0);
                    beautyEngine.resetAdjustments();
                    beautyEngine.enableOriginal();
                    adapter.clearSelection();
                    videoFragment.snapshotCachePath();
                    listener.onPanelChanged(false, true);
                    adjustedKeys.clear();
                }
            }
        });
    }


    protected int getLayoutId() {
        return R.layout.edit_fragment_adjust;
    }

    /**
     * Must run before initListeners and initColorItems, which dereference the views found here.
     * The seek bar range is fixed at 0–100 to match every conversion in this class.
     */
    protected void bindViews(View rootView) {
        titleBar = rootView.findViewById(R.id.title_bar);
        seekBar = rootView.findViewById(R.id.edit_adjust_seekbar);

        container = rootView.findViewById(R.id.edit_adjust_container);
        compareButton = rootView.findViewById(R.id.edit_adjust_compare);
        colorList = rootView.findViewById(R.id.edit_adjust_list);


        seekBar.setMax(100);
        seekBar.setTextColorType(8);
        container.setBackgroundResource(android.R.color.transparent);
        compareButton.setImageResource(R.drawable.edit_compare);
        seekBar.resetLightProgress();
        titleBar.setTextCenter(R.string.edit_adjust);
    }

    protected void restoreOriginal() {
        showOriginal();
    }

    /**
     * Must be set for changes to take effect. Without it, picking a type shows progress 0 and
     * dragging only triggers a re-render.
     */
    public void setBeautyEngine( BeautyEngine engine) {
        beautyEngine = engine;
    }

    /**
     * The order matters: views first, then listeners, then items and adapter. The listeners touch
     * the adapter only inside callbacks, and by then initColorItems has created it.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        bindViews(rootView);
        initViews();
        initListeners();
        initColorItems();
        return rootView;
    }

    /**
     * Writes one true flag per adjusted type key, for example "Hue" and "Contrast". Neutral types
     * are left out rather than stored as false.
     */
    public void saveState(Bundle bundle) {
        if(adjustedKeys != null) {
            for (String key : adjustedKeys) {
                bundle.putBoolean(key, true);
            }
        }
    }

    /**
     * Inverse of geCurHueValue: hues in [342, 360) fill the lower half and hues in (0, 18] the
     * upper half. For example, 351 gives about 25 and 9 gives about 75. Zero, 360 and anything
     * outside both bands map to the neutral 50. The cast truncates toward zero.
     */
    private int hueToProgress(float value) {
        if (value == 0 || value == 360) {
            return 50;
        }

        if (value >= 342) {
            return (int)((value-342)/0.36f);
        } else if (value <= 18 && value > 0) {
            return (int)(value / 0.36f) + 50;
        } else {
            return 50;
        }
    }



    /**
     * Inverse of getCurValue, truncated to an int. When min is greater than max, as for Degree,
     * the division flips sign, so the larger value yields the lower progress.
     */
    private int valueToProgress(float min, float max, float value) {
        return (int)((value - min) / (max - min) * 100f);
    }

    /**
     * Scales each side of the center separately so the center lands on 50. For example, Contrast
     * 1.5 gives (0.5 / 1.0) × 50 + 50 = 75, and 0.9 gives about (0.1 / 0.2) × 50 = 25.
     */
    private int centeredValueToProgress(float value, float min, float max, float center) {
        if (value == center) {
            return 50;
        }

        if (value < center) {
            return (int)((value - min) / (center - min) * 50f);
        } else {
            return (int)((value - center) / (max - center) * 50f) + 50;
        }
    }

    /**
     * Inverse of centeredValueToProgress. For example, Temperature at 25 gives 4620 + 0.5 × 380 =
     * 4810, and at 75 gives 5000 + 0.5 × 3000 = 6500.
     */
    private static float progressToCenteredValue(int curProgress, float min, float max, float center) {
        if (curProgress == 50) {
            return center;
        }

        if (curProgress < 50) {
            return min + (curProgress / 50.0f) * (center - min);
        } else {
            return center + (curProgress / 50.0f - 1.0f) * (max - center);
        }
    }

    /**
     * The fragment's own dismiss and next callbacks do nothing; the title bar's actions are
     * handled by the listener set in initListeners.
     */
    @Override
    public void onDismiss() {
    }

    @Override
    public void onNext() {
    }
}
