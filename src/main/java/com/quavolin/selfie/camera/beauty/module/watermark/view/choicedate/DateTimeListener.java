package com.quavolin.selfie.camera.beauty.module.watermark.view.choicedate;

/**
 * Told the date and time chosen in DateTimePickDialog; month is 0-based.
 */
public interface DateTimeListener {
    void onDateTimeChosen(int year, int month, int day, int hour, int minute);
}
