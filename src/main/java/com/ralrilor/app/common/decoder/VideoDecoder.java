package com.ralrilor.app.common.decoder;

import android.content.Context;

import com.ralrilor.app.common.decoder.device.DeviceFilter;

/**
 * Builds Decoders and says how many may run at once on this device.
 */
public class VideoDecoder {

    public static Decoder build(Context context, String path, boolean loop) {
        return new Decoder(context, path, loop, false);
    }

    /** Same decoder, asking for the software (app) codec path. */
    public static Decoder buildWithAppSwDec(Context context, String path, boolean loop) {
        return new Decoder(context, path, loop, true);
    }

    /**
     * Blocked devices decode one video at a time, restricted ones two, others four.
     */
    public static int getMaxDecoderCount() {
        if (DeviceFilter.isBlockedDevice()) return 1;
        if (DeviceFilter.isRestrictedDevice()) return 2;
        return 4;
    }
}
