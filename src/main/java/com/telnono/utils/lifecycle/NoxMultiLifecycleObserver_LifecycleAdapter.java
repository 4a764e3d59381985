/*
 * Routes lifecycle events to NoxMultiLifecycleObserver's onStart and onStop as an androidx
 * GeneratedAdapter. A call with onAny set returns at once, since the observer has no any-event
 * method. ON_START and ON_STOP each call the matching method, and when a MethodCallsLogger is
 * given, only if it approves that method name, so one dispatch cannot run a method twice. Other
 * events are ignored.
 */
package com.telnono.utils.lifecycle;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * This class contains all {@link androidx.lifecycle.OnLifecycleEvent} annotated methods of its target class.
 */
public class NoxMultiLifecycleObserver_LifecycleAdapter implements GeneratedAdapter {

    /**
     * The single observer that all routed events go to.
     */
    final NoxMultiLifecycleObserver observer;

    NoxMultiLifecycleObserver_LifecycleAdapter(NoxMultiLifecycleObserver observer) {
        this.observer = observer;
    }



    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                observer.onStart();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onStop", 1)) {
                observer.onStop();
            }
            return;
        }
    }
}
