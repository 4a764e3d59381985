/*
 * Drives the watermark dialogs on a Robolectric activity. DateTimePickDialog shows a date page
 * first, and tv_next switches to the time page and its confirm button. Confirm passes year, month,
 * day, hour and minute to the listener and closes the dialog. InputTextDialog starts with the
 * given text and returns the typed text cut to its limit on confirm. One test moves the JVM's
 * default time zone so that the local hour is 17, and it restores the zone in finally.
 */
package com.quavolin.selfie.camera.beauty.module.watermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.module.watermark.dialog.DateTimePickDialog;
import com.quavolin.selfie.camera.beauty.module.watermark.dialog.InputTextDialog;
import com.quavolin.selfie.camera.beauty.module.watermark.view.choicedate.TimePickView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WatermarkDialogsTest {

    /** The watermark's date line: pick a date, go on to the time page, pick a time, confirm. */
    @Test
    public void dateTimeDialogReportsThePickedDateAndTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DateTimePickDialog dialog = new DateTimePickDialog(activity);
        int[] got = new int[5];
        dialog.setOnConfirmListener((year, month, day, hour, minute) -> {
            got[0] = year;
            got[1] = month;
            got[2] = day;
            got[3] = hour;
            got[4] = minute;
        });
        dialog.show();
        DatePicker date = dialog.findViewById(R.id.dp_date);
        // updateDate takes a 0-based month, so 2 is March, and the listener receives the same 2.
        date.updateDate(2021, 2, 14);
        dialog.findViewById(R.id.tv_next).performClick();
        TimePickView time = dialog.findViewById(R.id.tp_time);
        assertEquals(View.VISIBLE, time.getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_confirm).getVisibility());
        // The time view's first two children are the hour and minute wheels.
        NumberPicker hours = (NumberPicker) time.getChildAt(0);
        NumberPicker minutes = (NumberPicker) time.getChildAt(1);
        // a wheel turn, the way the user's swipe ends
        hours.setValue(17);
        // NumberPicker.setValue does not fire the change listener, so the test calls the listener
        // itself, the way a finished swipe would.
        shadowOf(hours).getOnValueChangeListener().onValueChange(hours, 0, 17);
        minutes.setValue(5);
        shadowOf(minutes).getOnValueChangeListener().onValueChange(minutes, 0, 5);
        dialog.findViewById(R.id.tv_confirm).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(2021, got[0]);
        assertEquals(2, got[1]);
        assertEquals(14, got[2]);
        assertEquals(17, got[3]);
        assertEquals(5, got[4]);
    }

    /** Opened in the afternoon and confirmed as it stands: the time page and the result give the hour of the day. */
    @Test
    public void dateTimeDialogStartsAtTheHourOfTheDay() {
        TimeZone zone = TimeZone.getDefault();
        // Offset example: with utcHour 9, (17 - 9 + 36) % 24 - 12 = 44 % 24 - 12 = 8 hours, and 9
        // + 8 = 17. Adding 36 keeps the value positive before %, and the result stays within
        // -12..+11 hours.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // a zone where it is now 17 o'clock
        TimeZone.setDefault(new SimpleTimeZone(((17 - utcHour + 36) % 24 - 12) * 3600000, "afternoon"));
        try {
            // The hour is read again in the new zone. It is 17 unless the clock crossed an hour
            // since utcHour was read, which is why this value, not a fixed 17, is compared.
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            DateTimePickDialog dialog = new DateTimePickDialog(activity);
            int[] got = {-1};
            dialog.setOnConfirmListener((year, month, day, h, minute) -> got[0] = h);
            dialog.show();
            // Neither page is touched: the time page must open at the current hour, and confirm
            // must return it.
            dialog.findViewById(R.id.tv_next).performClick();
            TimePickView time = dialog.findViewById(R.id.tp_time);
            assertEquals(hour, ((NumberPicker) time.getChildAt(0)).getValue());
            dialog.findViewById(R.id.tv_confirm).performClick();
            assertEquals(hour, got[0]);
        } finally {
            // The default zone is JVM-wide, so it is put back even when an assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    /** The watermark's text line: type, confirm, and the text comes back; max length holds. */
    @Test
    public void textDialogReturnsTheTypedTextCutToItsLimit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The dialog starts with the text old and a limit of 5 characters.
        InputTextDialog dialog = new InputTextDialog(activity, "old", 5);
        String[] got = new String[1];
        dialog.setConfirmListener(text -> got[0] = text);
        dialog.show();
        EditText input = dialog.findViewById(R.id.input_text_and_time);
        assertEquals("old", input.getText().toString());
        input.setText("Sunday at the lake");
        // Idling the main looper runs anything queued by the text change before confirm is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.txt_confirm).performClick();
        assertFalse(dialog.isShowing());
        // Sunday at the lake has 18 characters; only the length is checked, and it must be cut to
        // 5.
        assertEquals(5, got[0].length());
    }
}
