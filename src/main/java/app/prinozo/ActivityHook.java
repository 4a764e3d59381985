/*
 * Provides an Application.ActivityLifecycleCallbacks implementation whose callbacks are all empty,
 * so registering it changes no activity behaviour and records nothing.
 */
package app.prinozo;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The activity-state hook that HookUtils registers after installing the crash and QueuedWork hooks.
 */
public class ActivityHook {

    /**
     * Each override is required by the interface and does nothing. Work added here would run for
     * every activity of the process once the callbacks are registered.
     */
    public static class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
        }
    }
}
