/*
 * Tracks each device's ad clicks for the day against a configured limit, and spaces out high and
 * low ad requests for each placement id. Click counts and last-check times live in static maps.
 * They are copied asynchronously to shared preferences, so reads check memory first and fall back
 * to the stored value. setContext must be called before anything is saved or read back.
 * scheduleRequests registers at most one pending task per id and tier in pendingTasks, then either
 * loads at once or posts the task on a main-looper Handler. loadHighAd and loadLowAd clear that
 * entry, and cancelWaitingRequest removes both the posted callback and the entry.
 */
package com.talvirio.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talvirio.sdk.common.util.TimeUtils;
import com.talvirio.sdk.crazycache.Scene;
import com.talvirio.sdk.crazycache.config.CrazyCacheConfig;
import com.talvirio.sdk.crazycache.entity.AdRequestTempEntity;
import com.talvirio.sdk.log.AdLogger;
import com.talvirio.sdk.setting.SdkSettings;
import com.talvirio.sdk.utils.DeviceUtils;
import com.talvirio.sdk.utils.PrefsHelper;
import com.talvirio.sdk.utils.UserFeatureHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LimitManager {
    /**
     * Created on the first getInstance call. The click and request-time maps it uses are static,
     * so they are shared by every instance.
     */
    public static LimitManager instance;

    private static Context appContext;
    private static String deviceId;

    /**
     * In-memory click count per device, keyed by the id from getDeviceId. The stored copy lives
     * under "click_limit_times" plus that id.
     */
    private static Map<String, Integer> clickCounts = new HashMap<String, Integer>();

    /**
     * In-memory last-check time per key. getLastLimitTime falls back to the "last_limit_time"
     * preference when no positive value is here.
     */
    public static Map<String, Long> lastLimitTimes = new HashMap<String, Long>();

    private Map<String, Integer> clickLimitTimes = new HashMap<String, Integer>();

    private Map<String, Long> limitTimeCache = new HashMap<String, Long>();

    public static Map<String, Boolean> limitFlags = new HashMap<String, Boolean>();

    private Map<String, Boolean> enabledFlags = new HashMap<String, Boolean>();

    private Map<String, Boolean> disabledFlags = new HashMap<String, Boolean>();



    /**
     * Backed by the main looper, so delayed HighRequestTask and LowRequestTask instances run on
     * the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());


    private static int pendingCount = -1;


    private static final Object clickLock = new Object();
    /**
     * Pending request tasks keyed by placement id plus "high" or "low". An entry means a request
     * for that tier is posted or about to load, and it stops scheduleRequests from registering a
     * second one.
     */
    private static Map<String, Runnable> pendingTasks = new HashMap<String, Runnable>();
    private static final Object highLock = new Object();

    private static final Object lowLock = new Object();
    /**
     * Time of the last high or low request per placement id, kept only in memory; scheduleRequests
     * measures elapsed time against these.
     */
    private static Map<String, Long> highRequestTimes = new HashMap<String, Long>();
    private static Map<String, Long> lowRequestTimes = new HashMap<String, Long>();


    public static LimitManager getInstance() {
        if (instance == null) {
            instance = new LimitManager();
        }
        return instance;
    }

    public long getLastLimitTime(String pid) {
        if (TextUtils.isEmpty(pid))
            return 0;
        // Result is the in-memory time when it is positive, otherwise the stored preference, and 0
        // for an empty pid or when no context is set.
        long time = 0;
        if (lastLimitTimes.containsKey(pid)) {
            try {
                Object value = lastLimitTimes.get(pid);
                if (value != null) {
                    // Any exception is swallowed and leaves time at 0, so the preference fallback
                    // is used instead.
                    time = (long) value;
                }
            } catch (Exception localExceptio) {

            }
        }
        if (time > 0) {
            return time;
        }
        if (appContext != null) {
            return  PrefsHelper.getLong(appContext,"last_limit_time" + pid,0l);
        }
        return time;
    }

    public void setContext(Context context) {
        appContext = context;
    }


    /**
     * The write is asynchronous and is silently skipped before setContext; getClickLimitTimes
     * reads the same key.
     */
    public void saveClickLimitTimes(String pid, int value) {
        if (appContext != null) {
            PrefsHelper.putIntAsync(appContext, "click_limit_times" + pid, value);
        }
    }

    /**
     * Memory is updated even without a context, in which case the value lasts only for this
     * process.
     */
    public void saveLastLimitTime(String pid, long value) {
        lastLimitTimes.put(pid, value);
        if (appContext != null) {
            PrefsHelper.putLongAsync(appContext,"last_limit_time" + pid, value);
        }
    }

    /**
     * A click limit of 0 turns the check off, and only sources in the configured list are checked;
     * a null list returns false. Every check stamps the current time, so the day-based reset
     * happens only on the first check of a new day. Example: limit 3, two clicks stamped
     * yesterday, first check today: the count is reset to 0, and 3 <= 0 is false.
     */
    public boolean isLimitReached(String pid, String sourceName) {
        int clickLimit = CrazyCacheConfig.getInstance().getClickLimit();
        if (clickLimit == 0) {
            return false;
        }
        String deviceId = getDeviceId();
        List<String> list = CrazyCacheConfig.getInstance().getAdSources();
        if (list != null && list.contains(sourceName)) {
            // The time is keyed by device id, not pid, so the reset covers all placements
            // together.
            if (TimeUtils.isBeforeToday(Long.valueOf(getLastLimitTime(deviceId)))) {
                saveClickLimitTimes(deviceId, 0);
                clickCounts.put(deviceId, 0);
            }
            saveLastLimitTime(deviceId, System.currentTimeMillis());
            // The limit counts as reached once the count equals it: with limit 3 and 3 recorded
            // clicks this returns true.
            if (clickLimit <= getClickCount()) {
                return true;
            }
        }
        return false;
    }

    public int getClickLimitTimes(String pid) {
        if (appContext != null) {
            return PrefsHelper.getInt(appContext, "click_limit_times" + pid,0);
        }
        return 0;
    }


    /**
     * Once set, the static id is reused for the rest of the process. Otherwise it is loaded from
     * preferences, or generated and saved asynchronously. Without a context, a fresh id is
     * generated and cached but neither saved nor passed to UserFeatureHolder.
     */
    public String getDeviceId() {
        if (!TextUtils.isEmpty(deviceId))
            return deviceId;
        else {
            if (appContext != null) {
                deviceId =  PrefsHelper.getString(appContext,SdkSettings.DEVICE_ID_KEY,"");
                if (TextUtils.isEmpty(deviceId)){
                    deviceId = DeviceUtils.generateUniqueId();
                    PrefsHelper.putStringAsync(appContext,SdkSettings.DEVICE_ID_KEY,deviceId);
                }
                UserFeatureHolder.setUserId(deviceId);
            } else {
                deviceId = DeviceUtils.generateUniqueId();
            }
        }
        return deviceId;
    }

    /**
     * Empty pid or source is ignored, and so is a source outside the configured list; a null list
     * lets every source count.
     */
    public void recordClick(String pid, String sourceName) {
        if (TextUtils.isEmpty(pid))
            return;
        if (TextUtils.isEmpty(sourceName))
            return;
        List<String> list = CrazyCacheConfig.getInstance().getAdSources();
        if (list != null && !list.contains(sourceName))
            return;

            // The lock keeps the read, increment and write atomic between concurrent recordClick
            // calls. Only the in-memory count is read here; a count held only in preferences is
            // used only if getClickCount loaded it first.
            synchronized (clickLock) {
                int clickTimes = 0;
                String deviceId = getDeviceId();
                try {
                    if (clickCounts.containsKey(deviceId)) {
                        Object object = clickCounts.get(deviceId);
                        if (object != null) {
                            clickTimes =  (int) object;
                        }
                    }
                } catch (Exception ignored) {

                }
                clickTimes += 1;

                clickCounts.put(deviceId, clickTimes);
                saveClickLimitTimes(deviceId, clickTimes);
            }


    }

    /**
     * Memory is checked first. On a miss the stored count is loaded and cached only if positive,
     * so a stored 0 is read from preferences again on every call.
     */
    public int getClickCount() {
        try {
            String deviceId = getDeviceId();
            if (clickCounts.containsKey(deviceId)) {
                Object object = clickCounts.get(deviceId);
                if (object != null) {
                    return (int) object;
                }
            } else {
                int clickCount = getClickLimitTimes(deviceId);
                if (clickCount > 0) {
                    clickCounts.put(deviceId, clickCount);
                    return clickCount;
                }
            }
        } catch (Exception localException) {

        }
        return 0;
    }


    public int getRequestDelay(String pid) {
        int delay = CrazyCacheConfig.getInstance().getRequestInterval(pid);
        return delay;
    }

    /**
     * Requests with the template saved for the slot, passing 1 as the second argument where
     * loadLowAd passes 0. Nothing is requested when no template is saved, but the pending entry is
     * cleared either way so scheduleRequests can register again.
     */
    public void loadHighAd(String slotId) {
        AdLogger.log("[SDKLimitManager]start ad high request");
        AdRequestTempEntity adRequestTemp = Scene.getInstance().getRequestTemp(slotId);
        if (adRequestTemp != null) {
            Scene.getInstance().requestAd(0, 1, adRequestTemp.getAdSize(), slotId, adRequestTemp.getNativeType());
        }
        pendingTasks.remove(slotId+"high");
    }

    public void loadLowAd(String slotId) {
        AdLogger.log("[SDKLimitManager]start ad low request");
        AdRequestTempEntity adRequestTemp = Scene.getInstance().getRequestTemp(slotId);
        if (adRequestTemp != null) {
            Scene.getInstance().requestAd(0, 0, adRequestTemp.getAdSize(), slotId, adRequestTemp.getNativeType());
        }
        pendingTasks.remove(slotId+"low");
    }
    /**
     * Saves the time of the latest high request for the given pid.
     */
    public void saveHighRequestTime(String pid) {
        highRequestTimes.put(pid, System.currentTimeMillis());
    }

    public void saveLowRequestTime(String pid) {
        lowRequestTimes.put(pid, System.currentTimeMillis());
    }

    public long getHighRequestTime(String pid) {
        long high = 0;
        if (highRequestTimes.containsKey(pid)) {
            try {
                Object object = highRequestTimes.get(pid);
                if (object != null) {
                    high = (long) object;
                }
            } catch (Exception e) {
            }
        }
        return high;
    }

    public long getLowRequestTime(String pid) {
        long low = 0;
        if (lowRequestTimes.containsKey(pid)) {
            try {
                Object object = lowRequestTimes.get(pid);
                if (object != null) {
                    low = (long) object;
                }
            } catch (Exception e) {
            }
        }
        return low;
    }


    /**
     * True only for a positive configured interval; zero or negative means no spacing.
     */
    public boolean hasRequestDelay(String pid) {
        int delay = getRequestDelay(pid);
        if (delay > 0) {
            return true;
        }
        return false;
    }

    /**
     * Both tiers follow the same steps: skip if a task is already pending; otherwise register it,
     * then post it for the rest of the interval or load now. Example: interval 30 s, last high
     * request 10 s ago: elapsed 10000 < 30000, so the task is posted after 20000 ms. With no
     * recorded request the time is 0, elapsed is the whole epoch value, and it loads at once.
     */
    public void scheduleRequests(final String pid) {
        if(handler == null){
            handler = new Handler(Looper.getMainLooper());
        }
        long high = getHighRequestTime(pid);
        long low = getLowRequestTime(pid);
        long _high = System.currentTimeMillis() - high;
        long _low = System.currentTimeMillis() - low;
        int delay = getRequestDelay(pid);

        AdLogger.log("[SDKLimitManager]highLastRequestTime:"+high+",lowLastRequestTime:"+low+",requestDelayTime:"+delay);

        boolean highWaiting = false;
       HighRequestTask highRequestTask = new HighRequestTask(pid);
       // Check and insert happen under one lock, so two callers cannot both register a high task
       // for the same id.
       synchronized (highLock){
           if (pendingTasks.containsKey(pid+"high")){
               AdLogger.log("[SDKLimitManager]postToWaitingRequest is waiting");
               highWaiting = true;
           }else {
               pendingTasks.put(pid+"high", highRequestTask);
           }
       }
       // The entry was put before loading or posting, so the remove at the end of loadHighAd
       // clears it.
       if (!highWaiting){
            if (_high < delay * 1000){
                long _delay = delay * 1000 - _high;
                AdLogger.log("[SDKLimitManager]high ready to post : "+_delay);
                handler.postDelayed(highRequestTask,_delay);
            }else{
                AdLogger.log("[SDKLimitManager]high ready to load");
                loadHighAd(pid);
            }
       }




       boolean lowWaiting = false;
       LowRequestTask lowRequestTask = new LowRequestTask(pid);
       synchronized (lowLock){
           if (pendingTasks.containsKey(pid+"low")){
               AdLogger.log("[SDKLimitManager]postToWaitingRequest is waiting");
               lowWaiting = true;
           }else{
               pendingTasks.put(pid+"low",lowRequestTask);
           }
       }
       if (!lowWaiting){
            if (_low < delay * 1000){
                long _delay = delay * 1000 - _low;
                AdLogger.log("[SDKLimitManager]low ready to post : "+_delay);
                handler.postDelayed(lowRequestTask,_delay);
            }else{
                AdLogger.log("[SDKLimitManager]low ready to load");
                loadLowAd(pid);
            }
       }
    }

    /**
     * Inner class, so run calls the enclosing instance's loadHighAd for the captured id.
     */
    public class HighRequestTask implements Runnable{
        private String pid;
        public HighRequestTask(String pid) {
            this.pid = pid;
        }

        @Override
        public void run() {
            loadHighAd(pid);
        }
    }

    public class LowRequestTask implements Runnable{
        private String pid;
        public LowRequestTask(String pid) {
            this.pid = pid;
        }

        @Override
        public void run() {
            loadLowAd(pid);
        }
    }

    /**
     * Removes a posted task that has not yet run, for each tier, and clears its entry so a new
     * schedule can register. The casts hold because scheduleRequests stores only the matching task
     * type under each suffix.
     */
    public void cancelWaitingRequest(String pid){
        AdLogger.log("[SDKLimitManager]cancelWaitingRequest ----pid:"+pid);
        if(pendingTasks.containsKey(pid+"high")){
            HighRequestTask highRequestTask = (HighRequestTask) pendingTasks.get(pid+"high");
            if (highRequestTask != null){
                handler.removeCallbacks(highRequestTask);
            }
            AdLogger.log("[SDKLimitManager]cancelWaitingRequest high cancel----pid:"+pid);
            pendingTasks.remove(pid+"high");
        }
        if (pendingTasks.containsKey(pid+"low")){
            LowRequestTask lowRequestTask = (LowRequestTask) pendingTasks.get(pid+"low");
            if (lowRequestTask!= null){
                handler.removeCallbacks(lowRequestTask);
            }
            AdLogger.log("[SDKLimitManager]cancelWaitingRequest low cancel----pid:"+pid);
            pendingTasks.remove(pid+"low");
        }
    }

}
