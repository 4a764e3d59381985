package com.talvirio.sdk.ads.nativead.custom.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/** The rating part of a native ad view: the ad's store rating in stars. */
public class NoxAdRatingView extends RatingBar {
    public NoxAdRatingView(Context context) {
        super(context);
    }

    public NoxAdRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
