/*
 * Process-wide click gate that allows a click only if more than intervalMillis have passed since
 * the last allowed click.
 */
package com.quavolin.selfie.camera.beauty.module.utils;

public class ClickThrottle {

    private static ClickThrottle instance;
    /**
     * Static, so every caller shares one timestamp, even across instances.
     */
    private static long lastTimeMillis;
    private int intervalMillis = 300;

    public static ClickThrottle getInstance() {
        if (instance == null) {
            synchronized (ClickThrottle.class) {
                if (instance == null) {
                    instance = new ClickThrottle();
                }
            }
        }
        return instance;
    }

    public boolean isAllowed() {
        long curTimeMillis = System.currentTimeMillis();
        // The test is strictly greater, so a click exactly 300 ms later is refused, and a refused
        // click does not move the timestamp.
        if (curTimeMillis - lastTimeMillis > intervalMillis) {
            lastTimeMillis = curTimeMillis;
            return true;
        }
        return false;
    }

}
