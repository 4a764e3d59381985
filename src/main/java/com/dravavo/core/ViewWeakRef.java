package com.dravavo.core;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Holds a view without keeping it alive; get() returns null once the view is collected.
 */
public class ViewWeakRef extends WeakReference<View> {
    /**
     * Creates a new weak reference that refers to the given object.  The new
     * reference is not registered with any queue.
     *
     * @param referent object the new weak reference will refer to
     */
    public ViewWeakRef(View referent) {
        super(referent);
    }

}
