/*
 * Gives empty bodies to taskStart and to the per-connection and per-block callbacks of
 * okdownload's speed-measuring listener. A concrete subclass then supplies only the callbacks the
 * parent still leaves abstract.
 */
package com.quavolin.selfie.camera.beauty.callback;

import androidx.annotation.NonNull;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;

import java.util.List;
import java.util.Map;

/**
 * A speed-measuring download listener whose per-connection and per-block callbacks do nothing, so
 * callers implement only infoReady, progress and taskEnd.
 */
public abstract class BlockDownloadListener extends DownloadListener4WithSpeed {

    /**
     * taskStart is emptied too; a subclass that must act when a task begins overrides it.
     */
    @Override
    public void taskStart(@NonNull DownloadTask task) {
    }

    @Override
    public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {
    }

    @Override
    public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
    }

    /**
     * Per-block progress is dropped here; whole-task progress stays with the subclass.
     */
    @Override
    public void progressBlock(@NonNull DownloadTask task, int blockIndex, long currentBlockOffset, @NonNull SpeedCalculator blockSpeed) {
    }

    @Override
    public void blockEnd(@NonNull DownloadTask task, int blockIndex, BlockInfo info, @NonNull SpeedCalculator blockSpeed) {
    }
}
