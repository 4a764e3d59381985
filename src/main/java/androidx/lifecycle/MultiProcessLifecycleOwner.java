/*
 * Gives the process one lifecycle, driven by counting its activities' start/stop and resume/pause
 * callbacks rather than by following any single activity. get() lazily makes the one instance,
 * whose constructor moves the registry to CREATED and registers the callbacks on the Application.
 * From then on the started and resumed counters decide when ON_START, ON_RESUME, ON_PAUSE and
 * ON_STOP reach observers.
 */
package androidx.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The lifecycle of the calling process as a whole (each process of a multi-process app has its
 * own): ON_CREATE once, ON_START/ON_RESUME when its first activity starts/resumes, ON_PAUSE/ON_STOP
 * when its last one pauses/stops.
 */
public class MultiProcessLifecycleOwner implements LifecycleOwner {
    private static volatile MultiProcessLifecycleOwner instance;
    private final LifecycleRegistry registry = new LifecycleRegistry(this);
    /**
     * Counts activities started (resumed) and not yet stopped (paused) since the callbacks were
     * registered; only the activity callbacks below change them.
     */
    private int started;
    private int resumed;

    private MultiProcessLifecycleOwner(Application application) {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                MultiUtils.e("[MultiProcessLifecycleOwner]", "created " + activity.getClass().getName());
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                // Only the 0 to 1 step fires ON_START. With A started (1), B started (2) and A
                // stopped (1), no event is sent, so moving between activities keeps the process
                // started.
                if (++started == 1) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
                }
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                if (++resumed == 1) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                // The resumed > 0 test keeps the count from going below zero for an activity that
                // resumed before get() registered these callbacks; its pause is ignored and sends
                // no ON_PAUSE.
                if (resumed > 0 && --resumed == 0) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                // Same guard as for pause: a stop of an activity started before registration
                // leaves the count at zero and sends no ON_STOP.
                if (started > 0 && --started == 0) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
    }

    public static MultiProcessLifecycleOwner get(Context context) {
        if (instance == null) {
            synchronized (MultiProcessLifecycleOwner.class) {
                if (instance == null) {
                    // The context of the first call decides the Application, and
                    // getApplicationContext must return an Application or the cast throws.
                    instance = new MultiProcessLifecycleOwner((Application) context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }
}
