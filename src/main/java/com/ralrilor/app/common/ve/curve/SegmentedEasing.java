/*
 * Piecewise curve that hands each input to the easing of the segment whose closed range [start,
 * end] contains it, after rescaling the input to 0..1 within that segment.
 */
package com.ralrilor.app.common.ve.curve;

import androidx.annotation.NonNull;

import java.util.List;

@Deprecated
public class SegmentedEasing extends Easing {
    private List<Segment> segments;

    public SegmentedEasing(@NonNull List<Segment> list) {
        super(null);
        segments = list;
    }

    @Override
    public float getInterpolation(float input) {
        if( segments!= null && segments.size()>0 ){
            // Segments are checked in list order, so on a boundary shared by two segments the
            // earlier one wins; null entries are skipped.
            for(int i=0; i<segments.size(); ++i) {
                Segment s = segments.get(i);
                if (s != null && input>=s.start && input<=s.end ) {
                    return s.easing.getInterpolation(s.normalize(input));
                }
            }
        }
        // -1 means no segment covered the input.
        return -1.f;
    }

    public static class Segment{
        public float start;
        public float end;
        public Easing easing;

        public Segment(float start, float end, @NonNull Easing easing){
            this.start = start;
            this.end = end;
            this.easing = easing;
        }

        /**
         * A segment from 0.5 to 1.0 maps input 0.75 to 0.5.
         */
        public float normalize(float input){
            return (input-start)/(end - start);
        }
    }
}
