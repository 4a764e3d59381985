/*
 * Static entry point for app-open ads; every call is forwarded to the AppOpenAdsManager singleton.
 * The setup overloads all go through initAppOpenAds, passing null for whichever of settings and
 * callback they do not take. setupSingleProcess goes to the manager's separate initSingleProcess
 * instead. Display and scope options travel as an AppOpenAdsSettings built with its nested
 * Builder.
 */
package com.talvirio.sdk;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import com.talvirio.sdk.ads.openads.AppOpenAdsManager;
import com.talvirio.sdk.export.listener.AppOpenAdCallback;
import com.talvirio.sdk.export.listener.AppOpenAdShowEnable;

public class AppOpenAds {


    /**
     * The parameters arrive as placementId, appKey, appId but are passed to init as appId,
     * placementId, appKey; keep this order in step with the manager's signature.
     */
    private static void initAppOpenAds(Application application, String placementId, String appKey, String appId, AppOpenAdsSettings settings, AppOpenAdCallback callback) {
        AppOpenAdsManager.getInstance().init(application, appId, placementId, appKey, settings, callback);
    }

    public static void closeAppOpenAds(String placementId) {
        AppOpenAdsManager.getInstance().closeAppOpenAds(placementId);
    }

    public static boolean hasAvailableAds() {
        return AppOpenAdsManager.getInstance().isAppOpenAdsAvailable();
    }

    public static void setAppOpenAdsEnable(AppOpenAdShowEnable adsShowEnable) {
        AppOpenAdsManager.getInstance().setAppOpenAdsEnable(adsShowEnable);
    }

    public static void setAppOpenAdsEnable(boolean enable) {
        AppOpenAdsManager.getInstance().setAppOpenAdsEnable(enable);
    }

    public static void setup(Application application, String placementId, String appKey, String appId) {
        // Omitted settings and callback are passed as null, so the manager receives null rather
        // than a default settings object.
        initAppOpenAds(application, placementId, appKey, appId, null, null);
    }

    public static void setup(Application application, String placementId, String appKey, String appId, AppOpenAdsSettings settings) {
        initAppOpenAds(application, placementId, appKey, appId, settings, null);
    }


    public static void setup(Application application, String placementId, String appKey, String appId, AppOpenAdsSettings settings, AppOpenAdCallback callback) {

        initAppOpenAds(application, placementId, appKey, appId, settings, callback);
    }

    public static void setup(Application application, String placementId, String appKey, String appId, AppOpenAdCallback callback) {

        initAppOpenAds(application, placementId, appKey, appId, null, callback);
    }

    /**
     *
     * 开屏广告单进程模式.
     * **/
    public static void setupSingleProcess( Application application, String placementId, String appKey, String appId, AppOpenAdsSettings settings, AppOpenAdCallback callback){

        // Same argument reordering as initAppOpenAds, but it targets initSingleProcess, and both
        // settings and callback are passed exactly as given.
        AppOpenAdsManager.getInstance().initSingleProcess( application, appId, placementId, appKey, settings, callback);

    }

    public static void showAppOpenAds() {
        // A null callback is passed through, so the manager must handle showing an ad with no
        // callback.
        AppOpenAdsManager.getInstance().showAppOpenAds(null);
    }

    public static void showAppOpenAds(AppOpenAdCallback callback) {
        AppOpenAdsManager.getInstance().showAppOpenAds(callback);
    }

    /**
     * Immutable after construction except through its arrays, which are shared with the Builder
     * that made it.
     */
    public static class AppOpenAdsSettings {
        /**
         * Unset options keep these defaults: 0 for colour, drawable and auto-close time, false for
         * every flag, and null for the scopes.
         */
        private int color = 0;
        private int drawableId = 0;

        private Class[] activityAllowScope;
        private Class[] activityForbiddenScope;
        private String activityPackageNameScope;

        private long autoCloseTime = 0;
        private boolean isLifeCycleOff = false;
        private boolean multiProcessSupport = false;
        private boolean lifecycleMultiProcessSupport = false;
        private boolean isLogDebug = false;

        private String[] extraActivityAllowScope;
        private String[] extraActivityForbiddenScope;

        /**
         * Each setter stores one value and returns this for chaining. build() can be called
         * repeatedly, and each call snapshots the current values into a new settings object.
         */
        public static class Builder {
            private int color = 0;
            private int drawableId = 0;
            private Class[] activityAllowScopes;
            private Class[] activityForbiddenScopes;
            private String activityPackageNameScopes;
            private long adAutoCloseTime = 0;
            private boolean isAdLifeCycleOff = false;
            private boolean isMultiProcessSupport = false;
            private boolean isLifecycleMultiProcessSupport = false;
            private boolean isLogDebug = false;
            private String[] extraActivityAllowScopes;
            private String[] extraActivityForbiddenScopes;


            public Builder backgroundColor(@ColorInt int color) {
                this.color = color;
                return this;
            }

            public Builder backgroundDrawable(@DrawableRes int drawableId) {
                this.drawableId = drawableId;
                return this;
            }

            /**
             * The varargs array is stored by reference and not copied, and build() passes that
             * same reference on. A call with no arguments stores an empty array rather than null.
             */
            public Builder activityAllowScope(Class<? extends Activity>... scope) {
                this.activityAllowScopes = scope;
                return this;
            }

            public Builder activityForbiddenScope(Class<? extends Activity>... scope) {
                this.activityForbiddenScopes = scope;
                return this;
            }

            public Builder activityPackageNameScope(String packageName) {
                this.activityPackageNameScopes = packageName;
                return this;
            }

            public Builder autoCloseTime(long autoCloseTime) {
                this.adAutoCloseTime = autoCloseTime;
                return this;
            }

            /**
             * Stored inverted relative to the getter: turnOffAutoShow(true) sets isAdLifeCycleOff
             * true, so isLifeCycleOn() later returns false.
             */
            public Builder turnOffAutoShow(boolean isOff) {
                this.isAdLifeCycleOff = isOff;
                return this;
            }

            public Builder setMultiProcessSupport(boolean isMultiProcess) {
                this.isMultiProcessSupport = isMultiProcess;
                return this;
            }

            public Builder setLifecycleMultiProcessSupport(boolean isMultiProcess) {
                this.isLifecycleMultiProcessSupport = isMultiProcess;
                return this;
            }
            /**
             * for logdebug
             * **/
            public Builder setLogDebug(boolean enable){
                this.isLogDebug = enable;
                return this;
            }

            public Builder extraActivityAllowScope(String... extraActivities) {
                this.extraActivityAllowScopes = extraActivities;
                return this;
            }

            public Builder extraActivityForbiddenScope(String... extraActivities) {
                this.extraActivityForbiddenScopes = extraActivities;
                return this;
            }

            /**
             * Scalar options are copied at this point; later builder calls do not change settings
             * already built.
             */
            public AppOpenAdsSettings build() {
                return new AppOpenAdsSettings(this);
            }
        }

        private AppOpenAdsSettings(Builder builder) {
            this.color = builder.color;
            this.drawableId = builder.drawableId;
            this.activityAllowScope = builder.activityAllowScopes;
            this.activityForbiddenScope = builder.activityForbiddenScopes;
            this.activityPackageNameScope = builder.activityPackageNameScopes;
            this.autoCloseTime = builder.adAutoCloseTime;
            this.isLifeCycleOff = builder.isAdLifeCycleOff;
            this.multiProcessSupport = builder.isMultiProcessSupport;
            this.lifecycleMultiProcessSupport = builder.isLifecycleMultiProcessSupport;
            this.extraActivityAllowScope = builder.extraActivityAllowScopes;
            this.extraActivityForbiddenScope = builder.extraActivityForbiddenScopes;
            this.isLogDebug = builder.isLogDebug;
        }

        public int getBackgroundColor() {
            return color;
        }

        public int getBackgroundDrawable() {
            return drawableId;
        }

        public Class[] getActivityAllowScope() {
            return activityAllowScope;
        }

        public Class[] getActivityForbiddenScope() {
            return activityForbiddenScope;
        }

        public String getActivityPackageNameScope() {
            return activityPackageNameScope;
        }

        public long getAutoCloseTime() {
            return autoCloseTime;
        }

        /**
         * Returns true unless turnOffAutoShow(true) was called, because the default isLifeCycleOff
         * is false.
         */
        public boolean isLifeCycleOn() {
            return !isLifeCycleOff;
        }

        public boolean isSupportMultiProcess() {
            return multiProcessSupport;
        }
        public boolean isSupportLifecycleMultiProcess(){
            return lifecycleMultiProcessSupport;
        }


        public String[] getExtraActivityAllowScope() {
            return extraActivityAllowScope;
        }

        public String[] getExtraActivityForbiddenScope() {
            return extraActivityForbiddenScope;
        }

        public boolean isLogDebug() {
            return isLogDebug;
        }
    }

}
