/*
 * Shows a date picker and then a time picker in one dialog, and passes the chosen values to a
 * DateTimeListener when the user confirms. The dialog starts at the current date and time and will
 * not accept a date after the moment it was built. Every change in either picker is copied into
 * the year, month, day, hour and minute fields. Unless confirmOnly is set, the date page shows
 * first, and a next button swaps to the time page and reveals confirm. Cancel dismisses without
 * calling the listener.
 */
package com.quavolin.selfie.camera.beauty.module.watermark.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.module.watermark.view.choicedate.DateTimeListener;
import com.quavolin.selfie.camera.beauty.module.watermark.view.choicedate.TimePickView;

import java.util.Calendar;
import java.util.Date;

public class DateTimePickDialog extends Dialog {
    private DateTimeListener listener;
    private DatePicker datePicker;
    private TimePickView timePicker;
    private TextView cancelButton;
    private TextView confirmButton;
    private TextView toggleButton;

    private int year;
    private int day;
    private int month;
    private int hour;
    private int minute;

    private boolean confirmOnly;

    public DateTimePickDialog(@NonNull Context context) {
        this(context, false);
    }

    public DateTimePickDialog(@NonNull Context context, boolean confirmOnly) {
        // Samsung devices on API 21 or 22 get the Holo light dialog theme; all other devices use
        // the app's own dialog style.
        super(context, isSamsungBrokenDevice() ? android.R.style.Theme_Holo_Light_Dialog : R.style.dialog_next_style);
        this.confirmOnly = confirmOnly;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_date_time_pick);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        cancelButton = findViewById(R.id.tv_cancel);
        confirmButton = findViewById(R.id.tv_confirm);
        toggleButton = findViewById(R.id.tv_next);
        datePicker = findViewById(R.id.dp_date);
        timePicker = findViewById(R.id.tp_time);
        // Confirm dismisses first and then reports the values stored by the picker callbacks. The
        // month is zero-based, as from Calendar and DatePicker, so 0 means January.
        confirmButton.setOnClickListener(v -> {
            if (isShowing()) {
                dismiss();
            }
            if (listener != null) {
                listener.onDateTimeChosen(year, month, day, hour, minute);
            }
        });
        // INVISIBLE keeps the date picker's space in the layout while the time picker shows, but
        // the next button is removed entirely.
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker.setVisibility(View.INVISIBLE);
                timePicker.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.VISIBLE);
                toggleButton.setVisibility(View.GONE);
            }
        });
        cancelButton.setOnClickListener(v -> {
            if (isShowing()) {
                dismiss();
            }
        });
        // The fields are seeded from the current time, so confirming without touching either
        // picker reports the current date and time.
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        // This callback only updates the date fields. Its year parameter hides the field of the
        // same name, which is why the field is written as this.year.
        datePicker.init(year, month, day, (view, year, monthOfYear, dayOfMonth) -> {
            this.year = year;
            this.month = monthOfYear;
            this.day = dayOfMonth;
        });
        // The latest selectable date is the moment this line runs, so no later day can be picked.
        datePicker.setMaxDate(new Date().getTime());
        timePicker.setTime(hour, minute);
        timePicker.setOnTimeChangeListener(new TimePickView.OnTimeChangeListener() {
            @Override
            public void onTimeChange(int hourOfDay, int minute) {
                hour = hourOfDay;
                DateTimePickDialog.this.minute = minute;
            }
        });

        // In confirm-only mode there is no next step, and confirm is offered at once.
        if (confirmOnly) {
            toggleButton.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            toggleButton.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.GONE);
        }
    }

    /**
     * Both bounds are inclusive and are compared against the API level of the running device.
     */
    private static boolean isSdkVersionInRange(int minInclusive, int maxInclusive) {
        int sdkVersion = Build.VERSION.SDK_INT;
        return sdkVersion >= minInclusive && sdkVersion <= maxInclusive;
    }

    private static boolean isSamsungBrokenDevice() {
        return Build.MANUFACTURER.equalsIgnoreCase("samsung") && isSdkVersionInRange(Build.VERSION_CODES.LOLLIPOP, Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    /**
     * A null listener means confirm only dismisses the dialog.
     */
    public void setOnConfirmListener(DateTimeListener listener) {
        this.listener = listener;
    }
}
