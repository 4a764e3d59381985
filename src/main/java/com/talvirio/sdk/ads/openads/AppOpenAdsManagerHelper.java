/*
 * Runs the app-open ad flow for one placement: an init method stores the settings, placement and
 * callback, hooks app-foreground events and activity callbacks, and starts a config fetch that
 * ends in CacheLoader loading the ad. On each foreground, isAppOpenAdsAvailableInner runs the gate
 * checks: remote enable, the show switches, the full-screen flag, the activity scope, frequency
 * and a loaded ad. If every gate passes, showAppOpenAds launches AppOpenAdsBridgeActivity.
 * showAppOpenAdsInner performs the actual show and sends each ad event to both the per-placement
 * callback and the global callback. The fields showTimes, startRecordChance and
 * lastShowIntervalTime are shared between the show path and the check path, and together they
 * drive frequency capping.
 */
package com.talvirio.sdk.ads.openads;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MultiProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.talvirio.sdk.AppOpenAds;
import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.bidding.BiddingManager;
import com.talvirio.sdk.ads.configration.AdConfigManager;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.offline.InterstitialListenerRegistry;
import com.talvirio.sdk.ads.offline.OfflineAdManager;
import com.talvirio.sdk.ads.openads.listener.OnAppOpenAdsShowListener;
import com.talvirio.sdk.log.SdkLog;
import com.talvirio.sdk.common.util.JsonUtils;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.crazycache.config.ConfigUpdateListener;
import com.talvirio.sdk.crazycache.config.CrazyCacheConfig;
import com.talvirio.sdk.crazycache.entity.ConfigRequestTempEntity;
import com.talvirio.sdk.crazycache.CacheLoader;
import com.talvirio.sdk.crazycache.LocalConfigLoader;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.listener.AppOpenAdCallback;
import com.talvirio.sdk.export.listener.AppOpenAdShowEnable;
import com.talvirio.sdk.other.FirebaseLog;
import com.talvirio.sdk.rcconfig.RCConfigManager;
import com.talvirio.sdk.utils.PrefsHelper;
import com.telnono.utils.process.ProcessUtils;
import com.telnono.utils.lifecycle.AppLifecycleManager;
import com.telnono.utils.lifecycle.AppStateListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is used to manage the sdk internal implementation of app open ads, manage advertising process, state, and utility methods
 */
public class AppOpenAdsManagerHelper {

    private static final String TAG = "AppOpenHelper";
    /**
     * Lazily created by getInstance, and public, so callers can also read it directly; it stays
     * null until the first getInstance call.
     */
    public static AppOpenAdsManagerHelper instance;

    /**
     * Set by the latest init call; the checks, the show and all event delivery read this field
     * rather than a per-call value.
     */
    private String placementId;

    private boolean isRequest = false;

    private AppOpenAdCallback appOpenAdCallback = null;

    /**
     * Both this flag and showEnableInterface must allow showing; see isShowEnable.
     */
    private boolean showEnable = true;

    private AppOpenAdShowEnable showEnableInterface;

    /**
     * Wall-clock millis of the last showAppOpenAdsInner call; it is the base for the interval rule
     * in shouldShow.
     */
    private long lastShowIntervalTime = 0;

    /**
     * Number of show chances recorded since the last show; showAppOpenAdsInner resets it to 0, and
     * recordShowChance increments it only after the first show.
     */
    private int showTimes = 0;

    /**
     * Stays false until the first showAppOpenAdsInner, so chances before any show are never
     * counted and shouldShow sees 0.
     */
    private boolean startRecordChance = false;

    private AppOpenAds.AppOpenAdsSettings settings;

    /**
     * Top activity name captured by isForbiddenShow, used only as extra detail in the "forbidden
     * show" analytics event.
     */
    private String currentActivityRecord = null;

    /**
     * Class name of the most recently started or resumed activity, written by the activity
     * callbacks.
     */
    private String currentActivityString;

    /**
     * Keyed by placement id; a later init with the same id replaces the earlier callback.
     */
    private Map<String, AppOpenAdCallback> callbackMap = new HashMap<>();

    public static AppOpenAdsManagerHelper getInstance()
    {
        if(instance == null)
        {
            instance = new AppOpenAdsManagerHelper();
        }

        return instance;
    }

    /**
     * Each call registers a new callback, so repeated init calls stack them. Start and resume
     * repoint the SDK context at the foreground activity, so showAppOpenAds, which sets no
     * new-task flag, starts its activity from an activity context.
     */
    private void registerActivityObserver(final Application application)
    {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                currentActivityString = activity.getClass().getName();
                SdkLog.debug(TAG,"onActivityStarted :"+currentActivityString);

                setSDKContext(activity);
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

                currentActivityString = activity.getClass().getName();
                SdkLog.debug(TAG,"onActivityResumed :"+currentActivityString);

                setSDKContext(activity);
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }

    /**
     * Casts the default proxy context to MainContext; when none is set the update is silently
     * skipped.
     */
    private void setSDKContext(Context context)
    {
        MainContext mainContext = (MainContext) ContextProxy.getDefaultContext();

        if(mainContext != null)
        {
            mainContext.setContext(context);
        }
    }

    /**
     * Listens only for the current process's name, so foreground events from other processes are
     * ignored. On foreground it runs the recording availability check and shows when it passes.
     */
    private void registerAppLifecycleListener(Application context)
    {
        final String processName = ProcessUtils.getCurrentProcessName(context);

        // Lifecycle-manager debug logging follows the settings, and is off when settings are null.
        AppLifecycleManager.getInstance().setDebugEnabled(settings != null && settings.isLogDebug());
        AppLifecycleManager.getInstance().register(context, new String[]{processName}, new AppStateListener()
        {
            @Override
            public void onAppForeground() {
                SdkLog.debug(TAG,"app foreground -process:"+processName);
                boolean isAvailable = isAppOpenAdsAvailableInner();
                if(isAvailable)
                {
                    SdkLog.debug(TAG,"app open available");
                    showAppOpenAds();
                }
            }

            @Override
            public void onAppBackground() {
                SdkLog.debug(TAG,"app background -process:"+processName);
            }
        });
    }

    /**
     * Has two paths. On the placement's first load, or when the cache policy is not the
     * shared-prefs one, it requests remote config and loads the ad only after success. Otherwise
     * it builds the placement from cached prefs config or bundled local config, loads the ad at
     * once, and refreshes remote config in the background. Exceptions are caught and printed.
     */
    private void startAppOpenAdsFetch(final String placementId)
    {
        try {

            SdkLog.log("call method startAppOpenAdsFetch");

            // Prevents overlapping fetches. The flag is cleared only when config fails, so a
            // failed config request lets a later call fetch again.
            if(isRequest)
            {
                return;
            }

            isRequest = true;

            RCConfigManager.getInstance().isABTestThirdMediationBranch(placementId);

            // Returning here leaves isRequest set, so later calls also return at the guard above.
            boolean appOpenAdsEnable = RCConfigManager.getInstance().isAppOpenAdsEnable(placementId);
            if(!appOpenAdsEnable)
            {
                return;
            }

            ConfigRequestTempEntity configRequestTempEntity = new ConfigRequestTempEntity();
            configRequestTempEntity.setPlacementId(placementId);
            configRequestTempEntity.setAdSize(null);
            configRequestTempEntity.setAdType(7);
            configRequestTempEntity.setStartListener(null);

            // Registers the request template for this placement before any config request, so the
            // cache layer can look it up when config arrives.
            CrazyCacheConfig.getInstance().setConfigRequestTemp(placementId,configRequestTempEntity);

            // Bid-won and offline ads too, as for an interstitial: an app-open ad shows full screen
            // like one.
            BiddingManager.getInstance().requestPrebidAsync(placementId, null);
            OfflineAdManager.getInstance().prepare(InterstitialListenerRegistry.AdFormat.INTERSTITIAL, null, placementId);
            InterstitialListenerRegistry.getInstance().register(InterstitialListenerRegistry.AdFormat.INTERSTITIAL, null, placementId);

            // First load or a non-prefs policy means no usable local config is assumed, so the
            // remote config must arrive before loading.
            if(AdPlacementManager.getInstance().isPlacementFirstLoad(placementId) || !RCConfigManager.getInstance().isSPConfgiCachePolicy(placementId))
            {
               CrazyCacheConfig.getInstance().requestConfig(placementId, new ConfigUpdateListener() {


                   @Override
                   public void onUpdateFailed() {

                       isRequest = false;

                   }

                   @Override
                   public void onUpdateSuccess() {

                       // Loading waits for fresh config; on failure no load happens and only the
                       // guard flag is cleared.
                       CacheLoader.getInstance().loadAppOpenAds(null, placementId,null);
                   }
               });
               return;
            }
            else
            {
                // If no context holder or context is available, this returns with isRequest still
                // set.
                MainContext context = (MainContext) ContextProxy.getNoxContext("aiad_main_context");
                Context appContext = null;
                if(context != null)
                {
                    appContext = context.getContext();
                }

                if(appContext ==null)
                {
                    return;
                }

                PlacementEntity resultEntity = null;

                try
                {
                    // The literal string "null" is the default marking a missing prefs entry, so
                    // it is compared as text rather than against a null reference.
                    String configStr = com.talvirio.sdk.utils.PrefsHelper.getString(appContext,"rc_config_" + placementId,"null");
                    if(!configStr.equals("null"))
                    {
                        resultEntity = JsonUtils.fromJson(configStr,PlacementEntity.class);
                    }

                    // Falls back to bundled config when prefs had no entry or parsing yielded
                    // null; an exception in either step leaves resultEntity as it was and
                    // continues.
                    if(resultEntity == null)
                    {
                        LocalConfigLoader loader = new LocalConfigLoader();
                        resultEntity = loader.load(appContext,placementId);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // With neither cached nor local config there is nothing to load, and no refresh is
                // started; the flag is cleared so a later call can fetch again.
                if(resultEntity == null)
                {
                    isRequest = false;
                    return;
                }

                // Registers, persists and caps the placement before loading, so the load below
                // runs against this config.
                CrazyCacheConfig.getInstance().putPlacement(placementId, resultEntity, true);
                AdConfigManager.getInstance().savePlacement(placementId, resultEntity);
                AdPlacementManager.getInstance().saveCappingData(appContext,placementId);
                CacheLoader.getInstance().loadAppOpenAds(null, placementId,null);

                // Background refresh only: success does nothing here, so the freshly fetched
                // config takes effect on a later load.
                CrazyCacheConfig.getInstance().requestConfig(placementId, new ConfigUpdateListener() {


                    @Override
                    public void onUpdateFailed() {

                        isRequest = false;

                    }

                    @Override
                    public void onUpdateSuccess() {

                    }
                });
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The per-placement callback fires first and then the global one. A missing map entry or a
     * null callback is skipped, and the other delivery methods follow the same order.
     */
    private void deliveryWillShow(String placementId)
    {
        if(callbackMap.containsKey(placementId))
        {
            AppOpenAdCallback callback = callbackMap.get(placementId);
            if(callback != null)
            {
                callback.onAdWillShow();
            }

        }
        if(appOpenAdCallback != null)
        {
            appOpenAdCallback.onAdWillShow();
        }
    }

    /**
     * Logs the show to analytics before notifying either callback.
     */
    private void deliveryImpression(String placementId)
    {
        FirebaseLog.getInstance().trackAppOpenAdsShow(placementId);
        if(callbackMap.containsKey(placementId))
        {
            AppOpenAdCallback callback = callbackMap.get(placementId);
            if(callback != null)
            {
                callback.onAdImpression();
            }
        }
        if(appOpenAdCallback != null)
        {
            appOpenAdCallback.onAdImpression();
        }
    }

    private void deliveryError(String placementId,int code,String msg)
    {
        if(callbackMap.containsKey(placementId))
        {
            AppOpenAdCallback callback = callbackMap.get(placementId);
            if(callback != null)
            {
                callback.onAdShowError(code,msg);
            }

        }
        if(appOpenAdCallback != null)
        {
            appOpenAdCallback.onAdShowError(code,msg);
        }
    }

    private void deliveryClick(String placementId)
    {
        if(callbackMap.containsKey(placementId))
        {
            AppOpenAdCallback callback = callbackMap.get(placementId);
            if(callback != null)
            {
                callback.onAdClick();
            }

        }
        if(appOpenAdCallback != null)
        {
            appOpenAdCallback.onAdClick();
        }
    }

    private void deliveryClose(String placementId)
    {
        if(callbackMap.containsKey(placementId))
        {
            AppOpenAdCallback callback = callbackMap.get(placementId);
            if(callback != null)
            {
                callback.onAdClosed();
            }

        }
        if(appOpenAdCallback != null)
        {
            appOpenAdCallback.onAdClosed();
        }
    }

    private void resetShowTime()
    {
        showTimes = 0;
    }

    /**
     * Gets its result from one of three rules, in a fixed order. Rule one: showTimes 0 (no show
     * yet, or no chance recorded since the last one) always allows. Rule two: a nonzero remote
     * interval in seconds decides alone. Rule three: the times rule, where 0 allows and otherwise
     * showTimes-1 must reach times.
     */
    public boolean shouldShow(String placementId)
    {
        if(showTimes == 0)
        {
            SdkLog.debug(TAG,"shouldShow show time is 0");
            return true;
        }

        int interval = RCConfigManager.getInstance().getAppOpenAdsInterval(placementId);
        if(interval != 0)
        {
            // Example: interval 30 and a last show at 1,000,000 ms give 1,030,000, so showing is
            // allowed only once the clock passes that value.
            long needShowTime = lastShowIntervalTime + interval * 1000;

            SdkLog.debug(TAG,"shouldShow interval time:"+needShowTime+",current time:"+System.currentTimeMillis());

            if(System.currentTimeMillis() > needShowTime)
            {
                return true;
            }
            else
            {
                return false;
            }
        }

        int times = RCConfigManager.getInstance().getAppOpenAdsTimes(placementId);
        if(times == 0)
        {
            SdkLog.debug(TAG,"shouldShow rc show time is 0");
            return true;
        }
        else if((showTimes-1)>=times)
        {
            SdkLog.debug(TAG,"shouldShow show time is over,show");
            return true;
        }


        return false;
    }

    /**
     * Only isAppOpenAdsAvailableInner calls this, and it does so after the base checks pass; the
     * public isAppOpenAdsAvailable never advances the count.
     */
    public void recordShowChance()
    {
        if(startRecordChance)
        {
            showTimes += 1;
        }
    }

    /**
     * A null interface counts as allowing, so only the boolean switch applies until an interface
     * is set.
     */
    public boolean isShowEnable()
    {
        if(showEnable && (showEnableInterface == null || showEnableInterface.canShow()))
        {
            return true;
        }
        return false;
    }

    /**
     * Returns true when showing must be blocked; null settings never block. Matching is a
     * substring test on the top activity class name. Outside the package scope, only an allow-list
     * match permits showing. Inside the scope, or when the scope or name is unknown, a non-empty
     * allow list is used and the forbidden list is ignored; with no allow list, a forbidden-list
     * match blocks.
     */
    private boolean isForbiddenShow()
    {
        if(settings == null)
        {
            return false;
        }

        String activityName = getTopActivity();
        currentActivityRecord = activityName;

        boolean result = false;
        String activityPackagePath = settings.getActivityPackageNameScope();
        String[] extraAllowStrings = settings.getExtraActivityAllowScope();
        String[] extraForbiddenStrings = settings.getExtraActivityForbiddenScope();

        Class[] allowClass = settings.getActivityAllowScope();
        Class[] forbiddenClass = settings.getActivityForbiddenScope();

        List<String> allowActivities = combineArray(extraAllowStrings,allowClass);

        List<String> forbiddenActivities = combineArray(extraForbiddenStrings,forbiddenClass);

        // outside the package scope only the allow list can permit showing
        if(activityPackagePath != null && activityName != null && !activityName.contains(activityPackagePath))
        {
            if(allowActivities != null && allowActivities.size() > 0)
            {
                for (String str: allowActivities)
                {
                    if(activityName.contains(str))
                    {
                        result = true;
                        break;
                    }
                }

                return !result;
            }

            return true;
        }

        if(allowActivities != null && allowActivities.size() > 0)
        {
            for (String str: allowActivities)
            {
                if(activityName != null && activityName.contains(str))
                {
                    result = true;
                    break;
                }
            }

            return !result;
        }
        else if(forbiddenActivities != null && forbiddenActivities.size() > 0)
        {
            for (String str : forbiddenActivities)
            {
                if(activityName != null && activityName.contains(str))
                {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Merges the string entries with the class names. It returns null when both inputs are null or
     * empty, which is why callers test for null; the string-only branch returns a fixed-size list,
     * which callers only iterate.
     */
    private List<String> combineArray(String[] arr,Class[] classes)
    {
        List<String> list = new ArrayList<>();
        if(arr!= null && arr.length != 0)
        {
            if(classes == null || classes.length == 0)
            {
                return Arrays.asList(arr);
            }

            list.addAll(Arrays.asList(arr));
            list.addAll(classToString(classes));

            return list;
        }

        return classToString(classes);
    }

    /**
     * Null entries in the array are skipped, so the list can be shorter than the array.
     */
    private List<String> classToString(Class[] classes)
    {
        if(classes == null || classes.length == 0)
        {
            return null;
        }

        List<String> list = new ArrayList<>();

        for (Class c:classes)
        {
            if(c != null)
            {
                list.add(c.getName());
            }
        }

        return list;
    }

    /**
     * Reads the top activity of the first running task. Since Android 5.0, getRunningTasks returns
     * only the caller's own tasks. Any Exception or Error, such as an empty task list, a missing
     * context or a failed cast, is printed and yields null.
     */
    public String getTopActivity()
    {
        String topActivity = null;
        try {
            ActivityManager activityManager = (ActivityManager)((MainContext)ContextProxy.getDefaultContext()).getContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo>runningTasks =  activityManager.getRunningTasks(1);
            ActivityManager.RunningTaskInfo topTask = runningTasks.get(0);
            topActivity = topTask.topActivity.getClassName();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        catch (Error error)
        {
            error.printStackTrace();
        }

        return topActivity;
    }

    /**
     * Fires will-show before launching the bridge activity. The default context must be a non-null
     * MainContext, because a null one throws here uncaught.
     */
    public void showAppOpenAds()
    {
        deliveryWillShow(placementId);
        MainContext mainContext = (MainContext) ContextProxy.getDefaultContext();
        Intent intent = new Intent(mainContext.getContext(), AppOpenAdsBridgeActivity.class);
        mainContext.getContext().startActivity(intent);
    }

    /**
     * Stamps the show time, turns on chance counting and zeroes the count before the show, so the
     * next frequency checks measure from this show.
     */
    public void showAppOpenAdsInner()
    {
        lastShowIntervalTime = System.currentTimeMillis();
        startRecordChance = true;
        resetShowTime();

        // The listener reads the placementId field each time an event fires, so events follow
        // whatever placement the latest init set.
        CacheLoader.getInstance().showAppOpenAds(placementId, new OnAppOpenAdsShowListener() {
            @Override
            public void onAppOpenAdsClose() {
                deliveryClose(placementId);
            }

            @Override
            public void onAppOpenAdsImpression() {
                deliveryImpression(placementId);
            }

            @Override
            public void onAppOpenAdsClick() {
                deliveryClick(placementId);
            }

            @Override
            public void onAppOpenAdsError(int errorCode, String msg) {
                deliveryError(placementId,errorCode,msg);
            }
        });
    }

    /**
     * Runs the same checks as isAppOpenAdsAvailableInner, but records no chance, so calling it
     * leaves the frequency count unchanged.
     */
    public boolean isAppOpenAdsAvailable() {

        if(!baseCheck())
        {
            return false;
        }

        return availableCheck();

    }

    /**
     * Runs the checks in order: remote enable, the show switches, the full-screen flag and the
     * activity scope. The analytics event for a possible chance is logged only once remote enable
     * passes.
     */
    private boolean baseCheck()
    {
        boolean enable = RCConfigManager.getInstance().isAppOpenAdsEnable(placementId);
        if(!enable)
        {
            SdkLog.debug(TAG,"shouldShow enable:false");
            return false;
        }

        FirebaseLog.getInstance().trackAppOpenAdsChanceMaybe(placementId);

        boolean showEnable = isShowEnable();
        if(!showEnable)
        {
            SdkLog.debug(TAG,"showEnable enable:false");
            FirebaseLog.getInstance().trackAppOpenAdsChanceProblem(placementId,"can not show,maybe vip");
            return false;
        }

        if(AppOpenAdsManager.getInstance().isFullScreenAdShowing())
        {
            SdkLog.debug(TAG,"isAppOpenAdsAvailable isFullScreenAdShowing:true");

            String activityName = getTopActivity();

            String activityPackagePath = null;
            if(settings != null)
            {
                activityPackagePath = settings.getActivityPackageNameScope();
            }

            // While the flag says a full-screen ad is showing, a top activity inside the app's
            // package scope means the flag is stale, so it is cleared and the checks continue. Any
            // other top activity blocks.
            if(activityPackagePath != null && activityName != null && activityName.contains(activityPackagePath))
            {
                AppOpenAdsManager.getInstance().setFullScreenAdShowing(false);
            }
            else
            {
                FirebaseLog.getInstance().trackAppOpenAdsChanceProblem(placementId,"fullscreen showing");
                return false;
            }
        }

        // Cleared first, so the analytics detail reflects only this check; it stays null when
        // settings are null.
        currentActivityRecord = null;
        if(isForbiddenShow())
        {
            SdkLog.debug(TAG,"isAppOpenAdsAvailable isForbiddenShow:true");
            FirebaseLog.getInstance().trackAppOpenAdsChanceProblem(placementId,"forbidden show",currentActivityRecord);
            return false;
        }

        return true;
    }

    /**
     * Frequency is checked before the cached ad, and the chance event is logged with the cache
     * result only when frequency passes.
     */
    private boolean availableCheck()
    {
        boolean show = shouldShow(placementId);

        if(!show)
        {
            SdkLog.debug(TAG,"isAppOpenAdsAvailable shouldShow:false");
            FirebaseLog.getInstance().trackAppOpenAdsChanceProblem(placementId,"can not show");
            return false;
        }

        boolean result = CacheLoader.getInstance().isAppOpenAdsAvailable(placementId);
        FirebaseLog.getInstance().trackAppOpenAdsChance(placementId,result);

        return result;
    }

    public boolean isAppOpenAdsAvailableInner()
    {
        if(!baseCheck())
        {
            return false;
        }

        // Records the chance only after the base checks pass, so blocked foregrounds don't advance
        // the frequency count, and before shouldShow, so the current chance counts.
        recordShowChance();

        return availableCheck();
    }

    public void setAppOpenAdsEnable(boolean enable)
    {
        showEnable = enable;
    }

    /**
     * Sets a dynamic check that isShowEnable consults together with the boolean overload's flag.
     */
    public void setAppOpenAdsEnable(AppOpenAdShowEnable enable)
    {
        showEnableInterface = enable;
    }

    public void setAppOpenAdCallback(AppOpenAdCallback callback)
    {
        appOpenAdCallback = callback;
    }

    public void removeAppOpenAdCallback()
    {
        appOpenAdCallback = null;
    }

    public AppOpenAds.AppOpenAdsSettings getAppOpenAdsSettings()
    {
        return settings;
    }

    /**
     * With null settings, lifecycle hooking defaults to on, using the single-process observer. The
     * ad fetch runs in the main process, and in other processes only when multi-process support is
     * set. Settings are stored before the observers are added, because the observers read them.
     */
    public void initAppOpenAds(Application application, String placementId, AppOpenAds.AppOpenAdsSettings appOpenAdsSettings,
                               AppOpenAdCallback callback)
    {
        if(!FirebaseLog.getInstance().isFirebaseEnable())
        {
            FirebaseLog.getInstance().init(application.getApplicationContext());
        }

        settings = appOpenAdsSettings;

        if(appOpenAdsSettings == null || appOpenAdsSettings.isLifeCycleOn()) {

            if(appOpenAdsSettings != null && appOpenAdsSettings.isSupportLifecycleMultiProcess())
            {
                SdkLog.debug(TAG,"initAppOpenAds , multi lifecycle");

                Lifecycle appLifecycle = MultiProcessLifecycleOwner.get(application).getLifecycle();
                TelnoNoMultiLifeCycleObserver observer = new TelnoNoMultiLifeCycleObserver(this,application);
                appLifecycle.addObserver(observer);
            }
            else
            {
                SdkLog.debug(TAG,"initAppOpenAds , single lifecycle");
                Lifecycle appLifecycle = ProcessLifecycleOwner.get().getLifecycle();
                TelnoNoLifeCycleObserver observer = new TelnoNoLifeCycleObserver(this);
                appLifecycle.addObserver(observer);
            }
        }

        registerActivityObserver(application);

        this.placementId = placementId;

        callbackMap.put(placementId,callback);

        if(ProcessUtils.isMainProcess(application))
        {
            SdkLog.debug(TAG,"initAppOpenAds , start fetch");
            startAppOpenAdsFetch(placementId);
        }
        else
        {
            if(appOpenAdsSettings != null && appOpenAdsSettings.isSupportMultiProcess())
            {
                SdkLog.debug(TAG,"initAppOpenAds ,multi process start fetch");

                startAppOpenAdsFetch(placementId);
            }
        }
    }

    /**
     * Uses the AppLifecycleManager listener instead of a Jetpack lifecycle observer, and always
     * starts the fetch, whichever process calls it.
     */
    public void initAppOpenAdsSingleProcess(Application application, String placementId, AppOpenAds.AppOpenAdsSettings appOpenAdsSettings,
                               AppOpenAdCallback callback)
    {
        if(!FirebaseLog.getInstance().isFirebaseEnable())
        {
            FirebaseLog.getInstance().init(application.getApplicationContext());
        }

        settings = appOpenAdsSettings;
        if(appOpenAdsSettings == null || appOpenAdsSettings.isLifeCycleOn())
        {
            registerAppLifecycleListener(application);
        }

        registerActivityObserver(application);

        this.placementId = placementId;

        callbackMap.put(placementId,callback);

        SdkLog.debug(TAG,"initAppOpenAds , start fetch");
        startAppOpenAdsFetch(placementId);
    }
}
