// Stand-in for Google Play services' Task (Google sign-in; Firebase Remote Config): a result that
// is either finished when made (a result or a failure) or completes later; completion listeners
// added after completion are called at once.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
    private T result;
    private Exception exception;
    private boolean complete;
    private boolean successful;
    private final List<OnCompleteListener<T>> listeners = new ArrayList<>();

    public Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
        this.complete = true;
        this.successful = exception == null;
    }

    public Task() {
    }

    public <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
        if (exception != null) {
            if (exceptionType.isInstance(exception)) throw exceptionType.cast(exception);
            throw new RuntimeException(exception);
        }
        return result;
    }

    public synchronized void complete(boolean successful) {
        this.complete = true;
        this.successful = successful;
        for (OnCompleteListener<T> listener : listeners) {
            listener.onComplete(this);
        }
        listeners.clear();
    }

    public boolean isSuccessful() {
        return successful;
    }

    public synchronized Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        if (complete) {
            listener.onComplete(this);
        } else {
            listeners.add(listener);
        }
        return this;
    }

    public synchronized Task<T> addOnFailureListener(OnFailureListener listener) {
        addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                listener.onFailure(exception != null ? exception : new Exception("task failed"));
            }
        });
        return this;
    }
}
