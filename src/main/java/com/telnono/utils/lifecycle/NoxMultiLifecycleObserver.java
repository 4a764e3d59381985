/*
 * A lifecycle observer for a multi-process app that tracks visible processes through marker files
 * and tells every process, by broadcast, when the app as a whole enters or leaves the foreground.
 * On start it writes this process's marker and broadcasts the start status only if no other
 * process has a marker; on stop it deletes its marker and broadcasts the stop status only if no
 * other marker remains. The matching adapter class routes ON_START and ON_STOP to these two
 * methods.
 */
package com.telnono.utils.lifecycle;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MultiLifecycleObserver;
import androidx.lifecycle.MultiUtils;
import androidx.lifecycle.OnLifecycleEvent;

import com.telnono.utils.process.ProcessUtils;

/**
 * 多进程的应用前后台切换监听
 */
public class NoxMultiLifecycleObserver implements MultiLifecycleObserver {

    /**
     * AppLifecycleManager passes the Application here; it is used for the marker files and for
     * sending broadcasts.
     */
    private Context context;

    public NoxMultiLifecycleObserver(Context context) {
        this.context = context;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // The marker is written before the check so a process that stops afterwards can see that
        // this one is still up.
        ProcessMarkers.createProcessMarker(context);
        if (!ProcessMarkers.isOtherProcessRunning(context)) {
            MultiUtils.e("MultiLifecycleObserver", "on start home back,show ad : " + ProcessUtils.getCurrentProcessName(context));

            //通知各个进程"不退出应用"
            Intent intent = new Intent();
            intent.setAction(ProcessUtils.getAppPackageName(context) + LifecycleConstants.ACTION_SUFFIX);
            intent.putExtra(LifecycleConstants.STATUS_EXTRA_KEY, LifecycleConstants.LifecycleEventNames.ON_START_NAME);
            // The intent names only an action, so every process that registered a receiver for it,
            // including this one, receives it.
            context.sendBroadcast(intent);
        } else {
            MultiUtils.e("MultiLifecycleObserver", "on start in app jump,do nothing : " + ProcessUtils.getCurrentProcessName(context));
            // In the main process this deletes every marker except its own, so markers left behind
            // by other processes stop suppressing later broadcasts; in other processes it does
            // nothing.
            ProcessMarkers.removeOtherProcessMarkers(context);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        // Deleted before the check, so a stop only counts as leaving the app when no other marker
        // remains; for example, if another process has already written its marker, no broadcast is
        // sent.
        ProcessMarkers.deleteProcessMarker(context);
        if (!ProcessMarkers.isOtherProcessRunning(context)) {
            MultiUtils.e("MultiLifecycleObserver", "on stop back home : " + ProcessUtils.getCurrentProcessName(context));

            //通知各个进程"退出应用"
            Intent intent = new Intent();
            intent.setAction(ProcessUtils.getAppPackageName(context) + LifecycleConstants.ACTION_SUFFIX);
            intent.putExtra(LifecycleConstants.STATUS_EXTRA_KEY, LifecycleConstants.LifecycleEventNames.ON_STOP_NAME);
            context.sendBroadcast(intent);
        } else {
            MultiUtils.e("MultiLifecycleObserver", "on stop in app jump,do nothing : " + ProcessUtils.getCurrentProcessName(context));
        }
    }


}
