/*
 * Builds two equal-width NumberPicker wheels in code, one for the hour of day and one for the
 * minute. Whenever the user turns either wheel, it reports both current values together.
 */
package com.quavolin.selfie.camera.beauty.module.watermark.view.choicedate;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Locale;

/**
 * Two wheels side by side: hour of day (0-23) and minute (0-59).
 */
public class TimePickView extends LinearLayout {
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    private OnTimeChangeListener listener;

    /** Told each time a wheel settles on a new value. */
    public interface OnTimeChangeListener {
        void onTimeChange(int hourOfDay, int minute);
    }

    public TimePickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        hourPicker = wheel(context, 23);
        minutePicker = wheel(context, 59);
        // Width 0 with weight 1 splits the row evenly, and the minute wheel gets its own copy of
        // these params.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        addView(hourPicker, params);
        addView(minutePicker, new LayoutParams(params));
        NumberPicker.OnValueChangeListener changed = (picker, oldVal, newVal) -> {
            if (listener != null) {
                // Both wheels are read instead of newVal, so the listener always gets a full hour
                // and minute, whichever wheel moved.
                listener.onTimeChange(hourPicker.getValue(), minutePicker.getValue());
            }
        };
        hourPicker.setOnValueChangedListener(changed);
        minutePicker.setOnValueChangedListener(changed);
    }

    private static NumberPicker wheel(Context context, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        // Always two ASCII digits, e.g. 7 shows as "07".
        picker.setFormatter(value -> String.format(Locale.US, "%02d", value));
        // Stops the wheel's text field from taking focus, so values change by scrolling rather
        // than by typing.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    /**
     * NumberPicker.setValue does not fire the change listener, so a time set from code is not
     * echoed back.
     */
    public void setTime(int hourOfDay, int minute) {
        hourPicker.setValue(hourOfDay);
        minutePicker.setValue(minute);
    }

    public void setOnTimeChangeListener(OnTimeChangeListener listener) {
        this.listener = listener;
    }
}
