/*
 * Keeps one process-wide PlayerOptions, built with defaults the first time it is asked for, and a
 * singleton list of video views. The views are held through weak references, so a view that is
 * dropped elsewhere can still be garbage-collected. Views join with add and leave with
 * removeVideoView, and pauseOther pauses every listed view that does not allow parallel play.
 */
package com.ralrilor.common.videoplayer.player;

import app.player.config.PlayerOptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the global player options and the video views that play, so that starting one pauses the
 * others (views with parallel play enabled keep playing).
 */
public class VideoViewManager {
    private static PlayerOptions config;
    private static final VideoViewManager INSTANCE = new VideoViewManager();
    private final List<WeakReference<AbstractVideoView<?>>> videoViews = new ArrayList<>();

    public static synchronized PlayerOptions getConfig() {
        if (config == null) {
            config = PlayerOptions.newBuilder().build();
        }
        return config;
    }

    public static VideoViewManager instance() {
        return INSTANCE;
    }

    /**
     * Removes any earlier entry for the same view first, so a view is listed at most once.
     */
    public synchronized void add(AbstractVideoView<?> videoView) {
        removeVideoView(videoView);
        videoViews.add(new WeakReference<>(videoView));
    }

    public synchronized void removeVideoView(AbstractVideoView<?> videoView) {
        Iterator<WeakReference<AbstractVideoView<?>>> it = videoViews.iterator();
        while (it.hasNext()) {
            AbstractVideoView<?> view = it.next().get();
            // Also drops entries whose view was already collected.
            if (view == null || view == videoView) {
                it.remove();
            }
        }
    }

    public synchronized void pauseOther() {
        // Loops over a copy, so a pause() that changes the list does not break the iteration.
        for (WeakReference<AbstractVideoView<?>> ref : new ArrayList<>(videoViews)) {
            AbstractVideoView<?> view = ref.get();
            if (view != null && !view.mEnableParallelPlay) {
                view.pause();
            }
        }
    }
}
