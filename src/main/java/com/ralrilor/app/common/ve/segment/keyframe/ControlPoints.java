/*
 * Holds up to five (x, y) float pairs as public mutable fields. The four-argument constructor sets
 * first through fourth and the three-argument one leaves fourth null. No constructor sets extra,
 * so callers assign it directly.
 */
package com.ralrilor.app.common.ve.segment.keyframe;

import android.util.Pair;

public class ControlPoints {
    public Pair<Float, Float> first;
    public Pair<Float, Float> second;
    public Pair<Float, Float> third;
    public Pair<Float, Float> fourth;
    public Pair<Float, Float> extra;

    public ControlPoints(Pair<Float, Float> first, Pair<Float, Float> second, Pair<Float, Float> third, Pair<Float, Float> fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }
    public ControlPoints(Pair<Float, Float> first, Pair<Float, Float> second, Pair<Float, Float> third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public ControlPoints() {

    }
}
