package com.quavolin.selfie.camera.beauty.module.template.image.crop.util;

public final class EasingFunctions {
    /*
     * For all easing functions: t = elapsed time d = total duration b = start
     * value c = change in value
     */

    /**
     * t current time <br>
     * b beginning value <br>
     * c change in value <br>
     * d duration <br>
     */
    public static float easeOutCubic(float t, float b, float c, float d) {
        // Shifted so t=0 gives b and t=d gives b+c.
        t = t / d - 1;
        return c * (t * t * t + 1) + b;
    }

    /**
     * t current time <br>
     * b beginning value <br>
     * c change in value <br>
     * d duration <br>
     */
    public static float easeInOutCubic(float t, float b, float c, float d) {
        // Accelerates in the first half and decelerates in the second. At t=d/2 it gives b+c/2.
        t = t / (d / 2);
        if (t < 1) {
            return c / 2 * t * t * t + b;
        }
        t = t - 2;
        return c / 2 * (t * t * t + 2) + b;
    }
}
