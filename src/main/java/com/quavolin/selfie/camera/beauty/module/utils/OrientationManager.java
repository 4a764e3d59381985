/*
 * A process-wide OrientationEventListener is created on the first addListener and enabled whenever
 * a listener is added on a device that can sense orientation; removing the last listener disables
 * it and forgets the last orientation, so the next listener gets a fresh first callback. Each raw
 * angle is bucketed into one of four screen orientations, and listeners hear only about changes.
 */
package com.quavolin.selfie.camera.beauty.module.utils;

import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.blankj.utilcode.util.Utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the device's tilt for the preview screens: it runs while at least one listener is added
 * and tells the listeners the screen orientation the tilt stands for (an ActivityInfo
 * SCREEN_ORIENTATION_* value) with the raw angle, each time that orientation changes.
 */
public class OrientationManager {

    public interface OrientationListener {
        void onOrientationChanged(int screenOrientation, int angle);
    }

    private static OrientationManager instance;

    /**
     * Copy-on-write so dispatch can iterate without the lock while add and remove run.
     */
    private final List<OrientationListener> listeners = new CopyOnWriteArrayList<>();
    private OrientationEventListener eventListener;
    /**
     * Last orientation sent; it starts as ORIENTATION_UNKNOWN, which no bucket returns, so the
     * first real reading is always sent.
     */
    private int screenOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;

    public static synchronized OrientationManager getInstance() {
        if (instance == null) {
            instance = new OrientationManager();
        }
        return instance;
    }

    public synchronized void addListener(OrientationListener listener) {
        // Null and duplicates are ignored, so a listener is called once per change.
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (eventListener == null) {
            eventListener = new OrientationEventListener(Utils.getApp()) {
                @Override
                public void onOrientationChanged(int angle) {
                    dispatch(angle);
                }
            };
        }
        if (eventListener.canDetectOrientation()) {
            eventListener.enable();
        }
    }

    public synchronized void removeListener(OrientationListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && eventListener != null) {
            eventListener.disable();
            screenOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
        }
    }

    /** 0° (±45) is portrait, 90° reverse landscape, 180° reverse portrait, 270° landscape. */
    static int toScreenOrientation(int angle) {
        if (angle == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return OrientationEventListener.ORIENTATION_UNKNOWN;
        }
        // Folds any angle of 360 or more back into range; e.g. 100 falls in 45..134 and maps to
        // reverse landscape.
        angle = angle % 360;
        if (angle >= 315 || angle < 45) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (angle < 135) {
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (angle < 225) {
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        }
        return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    void dispatch(int angle) {
        int orientation = toScreenOrientation(angle);
        // Only changes pass: readings of 30 then 10 degrees give at most one callback, and an
        // unknown angle never resets the last orientation.
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN || orientation == screenOrientation) {
            return;
        }
        screenOrientation = orientation;
        for (OrientationListener listener : listeners) {
            listener.onOrientationChanged(orientation, angle);
        }
    }
}
