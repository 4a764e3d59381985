/*
 * Keeps an activity's Lifecycle in step with the activity by attaching a headless platform
 * Fragment to it and forwarding the fragment's own callbacks as Lifecycle events. injectIfNeededIn
 * builds a tag from the current process name and adds the fragment only if none with that tag
 * exists. On API 29 and higher it also registers ActivityLifecycleCallbacks on the activity, and
 * the fragment stops forwarding, so each event reaches the registry by one path only. An optional
 * listener hears create, start and resume just before the matching event is dispatched.
 */
package androidx.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.telnono.utils.process.ProcessUtils;

/**
 * A stub {@code Fragment} that dispatches {@code getLifecycle().handleLifecycleEvent}
 * to the lifecycle registry of its hosting activity.
 */
public class MultiReportFragment extends Fragment {

    /**
     * Base tag only; get and injectIfNeededIn append a suffix derived from the process name, so
     * each process looks up and adds its own fragment under a distinct tag.
     */
    private static final String REPORT_FRAGMENT_TAG = "androidx.lifecycle.LifecycleDispatcher"
            + ".report_fragment_tag";

    private static final String TAG = "[MultiReportFragment]";

    /**
     * May stay null. It is read when the fragment is created, started and resumed, and it is
     * cleared in onDestroy so the fragment stops holding it.
     */
    private ActivityInitializationListener mProcessListener;

    /**
     * A LifecycleRegistryOwner is handled first and returns. Otherwise a LifecycleOwner whose
     * Lifecycle is a LifecycleRegistry gets the event. Any other activity, or a null one, fails
     * both instanceof checks and is silently skipped.
     */
    static void dispatch(@NonNull Activity activity, @NonNull Lifecycle.Event event) {
        if (activity instanceof LifecycleRegistryOwner) {
            MultiUtils.e(TAG,"dispatch LifecycleRegistryOwner - activity:" +activity.getClass().getName());
            ((LifecycleRegistryOwner) activity).getLifecycle().handleLifecycleEvent(event);
            return;
        }

        if (activity instanceof LifecycleOwner) {
            MultiUtils.e(TAG,"dispatch LifecycleOwner - activity:" +activity.getClass().getName());
            Lifecycle lifecycle = ((LifecycleOwner) activity).getLifecycle();
            // Only a LifecycleRegistry can be driven from here; an owner exposing another
            // Lifecycle implementation receives nothing.
            if (lifecycle instanceof LifecycleRegistry) {
                MultiUtils.e(TAG,"dispatch LifecycleRegistry - activity:" +activity.getClass().getName());
                ((LifecycleRegistry) lifecycle).handleLifecycleEvent(event);
            }
        }
    }

    private void dispatchCreate(ActivityInitializationListener listener) {
        if (listener != null) {
            listener.onCreate();
        }
    }

    private void dispatchResume(ActivityInitializationListener listener) {
        if (listener != null) {
            listener.onResume();
        }
    }

    private void dispatchStart(ActivityInitializationListener listener) {
        if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * Returns null if injectIfNeededIn never added a fragment for this process to this activity.
     */
    static MultiReportFragment get(Activity activity) {
        String processName = ProcessUtils.getCurrentProcessName(activity);
        // When the process name is null the suffix stays empty, so the lookup uses the base tag
        // alone.
        String fragmentTag = "";
        if (processName != null) {
            // Colons become dots. For example, process "com.example.app:remote" gives
            // ".com.example.app.remote", and "com.example.app" gives ".com.example.app".
            if (processName.contains(":")) {
                fragmentTag = "." + processName.replace(":",".");
            }
            else {
                fragmentTag = "." +processName;
            }
        }
        MultiUtils.e(TAG,"get fragment tag :" +fragmentTag);
        return (MultiReportFragment) activity.getFragmentManager().findFragmentByTag(REPORT_FRAGMENT_TAG + fragmentTag);
    }

    /**
     * However often this is called for an activity, the fragment is added at most once per process
     * tag.
     */
    public static void injectIfNeededIn(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MultiUtils.e(TAG,"injectIfNeededIn >29 activity:" +activity.getClass().getName());
            // On API 29+, we can register for the correct Lifecycle callbacks directly
            LifecycleCallbacks.registerIn(activity);
        }
        android.app.FragmentManager manager = activity.getFragmentManager();
        //添加多进程支持
        String processName = ProcessUtils.getCurrentProcessName(activity);
        // This derivation must stay identical to the one in get, or get will not find the fragment
        // added here.
        String fragmentTag = "";
        if (processName != null) {
            if (processName.contains(":")) {
                fragmentTag = "." + processName.replace(":",".");
            }
            else {
                fragmentTag = "." +processName;
            }
        }
        MultiUtils.e(TAG,"inject if needed in fragment tag:" +fragmentTag + ",process:"+processName + ",activity:" +activity.getClass().getName());
        //用多进程的标签来区分
        if (manager.findFragmentByTag(REPORT_FRAGMENT_TAG + fragmentTag) == null) {
            MultiUtils.e(TAG,"inject if needed in,add");
            MultiReportFragment fragment = new MultiReportFragment();
            manager.beginTransaction().add(fragment, REPORT_FRAGMENT_TAG + fragmentTag).commit();
            // Runs the add immediately rather than later, so the fragment is attached and visible
            // to get as soon as this method returns.
            manager.executePendingTransactions();
        }
    }

    /**
     * The listener is told before ON_CREATE is dispatched, and the same order holds for start and
     * resume. Pause, stop and destroy have no listener call.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MultiUtils.e(TAG,"onActivityCreated");
        dispatchCreate(mProcessListener);
        dispatch(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MultiUtils.e(TAG,"onDestroy");
        dispatch(Lifecycle.Event.ON_DESTROY);
        // Cleared after the destroy event is dispatched; a later setProcessListener call is needed
        // for the listener to be used again.
        mProcessListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        MultiUtils.e(TAG,"onPause");
        dispatch(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    public void onResume() {
        super.onResume();
        MultiUtils.e(TAG,"onResume");
        dispatchResume(mProcessListener);
        dispatch(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onStart() {
        super.onStart();
        MultiUtils.e(TAG,"onStart");
        dispatchStart(mProcessListener);
        dispatch(Lifecycle.Event.ON_START);
    }

    @Override
    public void onStop() {
        super.onStop();
        MultiUtils.e(TAG,"onStop");
        dispatch(Lifecycle.Event.ON_STOP);
    }

    void setProcessListener(ActivityInitializationListener processListener) {
        mProcessListener = processListener;
    }

    /**
     * getActivity() is the host activity. If it were null, both instanceof checks in the static
     * dispatch would fail and no event would be sent.
     */
    private void dispatch(@NonNull Lifecycle.Event event) {
        if (Build.VERSION.SDK_INT < 29) {
            MultiUtils.e(TAG,"dispatch < 29");
            // Only dispatch events from MultiReportFragment on API levels prior
            // to API 29. On API 29+, this is handled by the ActivityLifecycleCallbacks
            // added in MultiReportFragment.injectIfNeededIn
            dispatch(getActivity(), event);
        }
    }

    /**
     * Covers only the start-up half of the lifecycle: create, start and resume.
     */
    interface ActivityInitializationListener {
        void onCreate();

        void onStart();

        void onResume();
    }

    /**
     * registerIn registers the callbacks on one activity, so they receive only that activity's
     * transitions.
     */
    @RequiresApi(29)
    static class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        static void registerIn(Activity activity) {
            activity.registerActivityLifecycleCallbacks(new LifecycleCallbacks());
        }

        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
            MultiUtils.e(TAG,"onActivityCreated - activity:" + activity.getClass().getName());
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            MultiUtils.e(TAG,"onActivityDestroyed - activity:" + activity.getClass().getName());
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            MultiUtils.e(TAG,"onActivityPaused - activity:" + activity.getClass().getName());
        }

        /**
         * ON_CREATE, ON_START and ON_RESUME are sent from the post callbacks, after the activity's
         * own onCreate, onStart or onResume has finished.
         */
        @Override
        public void onActivityPostCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            MultiUtils.e(TAG,"onActivityPostCreated - activity:" + activity.getClass().getName());
            dispatch(activity, Lifecycle.Event.ON_CREATE);
        }

        @Override
        public void onActivityPostResumed(@NonNull Activity activity) {
            MultiUtils.e(TAG,"onActivityPostResumed - activity:" + activity.getClass().getName());
            dispatch(activity, Lifecycle.Event.ON_RESUME);
        }

        @Override
        public void onActivityPostStarted(@NonNull Activity activity) {
            MultiUtils.e(TAG,"onActivityPostStarted - activity:" + activity.getClass().getName());
            dispatch(activity, Lifecycle.Event.ON_START);
        }

        /**
         * ON_DESTROY, ON_PAUSE and ON_STOP are sent from the pre callbacks, before the activity's
         * own method runs.
         */
        @Override
        public void onActivityPreDestroyed(@NonNull Activity activity) {
            MultiUtils.e(TAG,"onActivityPreDestroyed - activity:" + activity.getClass().getName());
            dispatch(activity, Lifecycle.Event.ON_DESTROY);
        }

        @Override
        public void onActivityPrePaused(@NonNull Activity activity) {
            MultiUtils.e(TAG,"onActivityPrePaused - activity:" + activity.getClass().getName());
            dispatch(activity, Lifecycle.Event.ON_PAUSE);
        }

        @Override
        public void onActivityPreStopped(@NonNull Activity activity) {
            MultiUtils.e(TAG,"onActivityPreStopped - activity:" + activity.getClass().getName());
            dispatch(activity, Lifecycle.Event.ON_STOP);
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            MultiUtils.e(TAG,"onActivityResumed - activity:" + activity.getClass().getName());
            // stub. actual call happens in onActivityPostResumed
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity,
                @NonNull Bundle outState) {
            MultiUtils.e(TAG,"onActivitySaveInstanceState - activity:" + activity.getClass().getName());
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            MultiUtils.e(TAG,"onActivityStarted - activity:" + activity.getClass().getName());
            // stub. actual call happens in onActivityPostStarted
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            MultiUtils.e(TAG, "onActivityStopped - activity:" + activity.getClass().getName());
            // stub. actual call happens in onActivityPreStopped
        }
    }
}
