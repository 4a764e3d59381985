package com.quavolin.selfie.camera.beauty.module.home;

import android.content.Context;
import android.widget.Scroller;

/**
 * A Scroller that ignores any duration its callers pass and uses its own duration field instead:
 * 1500 ms by default, and changeable through setDuration. Both startScroll overloads therefore run
 * for exactly that long.
 */
public class DurationScroller extends Scroller {
    private int duration = 1500;

    public DurationScroller(Context context) {
        super(context);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
