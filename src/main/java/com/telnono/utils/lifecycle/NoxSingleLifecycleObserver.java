/*
 * A lifecycle observer that keeps the same marker files as the multi-process one but calls an
 * AppStateListener in this process directly instead of broadcasting. onStart writes this process's
 * marker and reports foreground only when no other process has one; onStop deletes the marker and
 * reports background only when none remain. Unlike the multi-process observer, it never clears
 * markers left by other processes.
 */
package com.telnono.utils.lifecycle;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MultiUtils;
import androidx.lifecycle.OnLifecycleEvent;

public class NoxSingleLifecycleObserver implements LifecycleObserver {

    private Context context;
    private AppStateListener listener;

    public NoxSingleLifecycleObserver() {
    }

    public NoxSingleLifecycleObserver(Context context) {
        // Storing the application context means holding this observer does not keep an activity
        // alive.
        this.context = context.getApplicationContext();
    }

    /**
     * The listener may be null; the observer then only maintains its marker file.
     */
    public NoxSingleLifecycleObserver(Context context, AppStateListener listener) {
        this(context);
        this.listener = listener;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        ProcessMarkers.createProcessMarker(context);
        if (!ProcessMarkers.isOtherProcessRunning(context)) {
            MultiUtils.e("SingleLifecycleObserver", "on start home back,show ad");
            if (listener != null) {
                listener.onAppForeground();
            }
        } else {
            MultiUtils.e("SingleLifecycleObserver", "on start in app jump,do nothing");
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        ProcessMarkers.deleteProcessMarker(context);
        // For example, with markers {"a", "a:b"} in process "a", deleting "a" still leaves "a:b",
        // so no background callback is made.
        if (!ProcessMarkers.isOtherProcessRunning(context)) {
            if (listener != null) {
                listener.onAppBackground();
            }
        } else {
            MultiUtils.e("SingleLifecycleObserver", "on stop in app jump,do nothing");
        }
    }


}
