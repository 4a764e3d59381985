package app.prinozo;

import android.os.Handler;

import java.lang.reflect.Field;

/**
 * 工具类
 */
public class PrinoZoInstaller {

    /**
     * TaskQueue and PendingTaskFlusher read these fields. Neither field is assigned in this class.
     */
    public static Handler mainHandler;
    public static TaskQueue pendingTasks;


    /**
     * Sets a HookCallback as the mCallback of ActivityThread's mH handler, so every message to mH
     * reaches it first. Any reflection failure leaves mH unchanged.
     */
    public static void installCallback() {
        try {
            Class<?> activityThreadClass = Class .forName("android.app.ActivityThread");
            Field sCurrentActivityThreadField = activityThreadClass.getDeclaredField("sCurrentActivityThread");
            sCurrentActivityThreadField.setAccessible(true);
            Object currentActivityThreadObj = sCurrentActivityThreadField.get(null);

            Field mHField = activityThreadClass.getDeclaredField("mH");
            mHField.setAccessible(true);
            // 此处反射Handler类中mCallback变量
            Handler mHObj = (Handler) mHField.get(currentActivityThreadObj);
            Field mCallbackField = Handler.class.getDeclaredField("mCallback");
            mCallbackField.setAccessible(true);
            // 设置类型为Handler.Callback类型的mCallback变量
            mCallbackField.set(mHObj, new HookCallback(mHObj));
        } catch(Exception ignored) {
        }
    }
}
