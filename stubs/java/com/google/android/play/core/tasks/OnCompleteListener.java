// Stand-in for Google Play core's completion listener (see Task).
package com.google.android.play.core.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
