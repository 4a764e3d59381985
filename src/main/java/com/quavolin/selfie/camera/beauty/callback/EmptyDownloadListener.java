/*
 * Gives every okdownload DownloadListener callback an empty body, plus three no-op hooks outside
 * that interface. One subclass can then receive both engine events and app-level results. The
 * engine holds only the DownloadListener type, so it calls just the interface methods; the three
 * hooks run only when other code invokes them.
 */
package com.quavolin.selfie.camera.beauty.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;

import java.util.List;
import java.util.Map;

/**
 * A download listener that does nothing, so callers override only what they need. Besides the
 * engine's own callbacks it carries the app's result hooks: onPause (done), onError (failed) and
 * onRetry (progress or another attempt), which the downloaders call themselves.
 */
public class EmptyDownloadListener implements DownloadListener {

    /**
     * Not an override, so a subclass that misspells this or changes its parameters gets no compile
     * error and the hook silently stays empty.
     */
    public void onPause() {
    }

    /**
     * The meanings of errorCode and msg are set by whichever downloader calls this.
     */
    public void onError(int errorCode, String msg) {
    }

    public void onRetry(int progress) {
    }

    /**
     * Every interface callback below is empty, so a subclass overrides only the events it needs.
     */
    @Override
    public void taskStart(@NonNull DownloadTask task) {
    }

    @Override
    public void connectTrialStart(@NonNull DownloadTask task, @NonNull Map<String, List<String>> requestHeaderFields) {
    }

    @Override
    public void connectTrialEnd(@NonNull DownloadTask task, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
    }

    @Override
    public void downloadFromBeginning(@NonNull DownloadTask task, @NonNull BreakpointInfo info, @NonNull ResumeFailedCause cause) {
    }

    @Override
    public void downloadFromBreakpoint(@NonNull DownloadTask task, @NonNull BreakpointInfo info) {
    }

    @Override
    public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {
    }

    @Override
    public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
    }

    @Override
    public void fetchStart(@NonNull DownloadTask task, int blockIndex, long contentLength) {
    }

    @Override
    public void fetchProgress(@NonNull DownloadTask task, int blockIndex, long increaseBytes) {
    }

    @Override
    public void fetchEnd(@NonNull DownloadTask task, int blockIndex, long contentLength) {
    }

    /**
     * The last engine callback for a task. cause tells how the task ended, and realCause may be
     * null.
     */
    @Override
    public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {
    }
}
