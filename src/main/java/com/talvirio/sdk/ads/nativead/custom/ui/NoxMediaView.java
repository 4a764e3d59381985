package com.talvirio.sdk.ads.nativead.custom.ui;

import android.content.Context;
import android.widget.FrameLayout;

/** The media part of a native ad view. */
public class NoxMediaView extends FrameLayout {
    public NoxMediaView(Context context) {
        super(context);
    }
}
