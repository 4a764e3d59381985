/*
 * Passes lifecycle events from a LifecycleOwner to the wrapped OpenScreenLifecycleObserver,
 * invoking its onStart for ON_START and ignoring every other event.
 */
package com.quavolin.selfie.camera.beauty.common.ad;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class OpenScreenLifecycleObserver_LifecycleAdapter implements GeneratedAdapter {
    /**
     * The observer whose onStart receives the events; fixed at construction.
     */
    final OpenScreenLifecycleObserver mReceiver;

    OpenScreenLifecycleObserver_LifecycleAdapter(OpenScreenLifecycleObserver openScreenLifecycleObserver) {
        mReceiver = openScreenLifecycleObserver;
    }

    @Override
    public void callMethods(LifecycleOwner lifecycleOwner, Lifecycle.Event event, boolean onAny, MethodCallsLogger methodCallsLogger) {
        // A null logger means the call goes through without any approveCall check.
        boolean hasLogger = methodCallsLogger != null;
        // Calls only when onAny is false; a present logger lets onStart run once per event.
        if (!onAny) {
            if (event == Lifecycle.Event.ON_START && (!hasLogger || methodCallsLogger.approveCall("onStart", 1))) {
                mReceiver.onStart();
            }
        }
    }
}
