/*
 * Builds the player options for template playback as a new list on each call, so a caller can
 * change it without affecting other callers.
 */
package com.quavolin.selfie.camera.beauty.module.template.video;

import app.player.config.IjkOption;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayerOptions {

    public static List<IjkOption> getDefaultOptions() {
        List<IjkOption> options = new ArrayList<>();

        // max analyze duration
        options.add(new IjkOption(1, "analyzemaxduration", 100));

        // buffer of packets
        options.add(new IjkOption(4, "packet-buffering", 1));

        // used in bytes
        options.add(new IjkOption(4, "max-buffer-size", 1048576));

        // allow frame dropping
        options.add(new IjkOption(4, "framedrop", 1));

        // skip_loop_filter
        options.add(new IjkOption(2, "skip_loop_filter", 36));

        return options;
    }
}
