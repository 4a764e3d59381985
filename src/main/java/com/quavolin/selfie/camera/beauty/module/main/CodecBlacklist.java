package com.quavolin.selfie.camera.beauty.module.main;

import android.content.Context;
import android.os.Build;

import com.ralrilor.app.common.encoder.CodecQuirks;

import java.util.Locale;

/**
 * Whether this device is on the encoder block list (manufacturer and model, lower-cased and joined
 * with no separator, as CodecQuirks keys them).
 */
class CodecBlacklist {

    private final Context context;

    CodecBlacklist(Context context) {
        this.context = context;
    }

    boolean check() {
        String key = (Build.MANUFACTURER + Build.MODEL).toLowerCase(Locale.ROOT);
        return CodecQuirks.blockedDeviceModels.contains(key);
    }
}
