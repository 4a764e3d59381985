/*
 * Singleton facade over a TelnonoSdk agent kept in a static field. init creates the agent, and
 * every other method that calls the agent first checks it. If there is no agent, they return
 * quietly with a default: nothing, false, an empty string or 0. Some calls also catch exceptions
 * from the agent, printing the stack trace or ignoring the failure. Options are stored on the
 * instance separately and do not depend on the agent.
 */
package com.talvirio.sdk;

import android.content.Context;

import com.talvirio.sdk.ads.configration.TelnonoOptions;
import com.talvirio.sdk.ads.entity.NoxAd;
import com.talvirio.sdk.ads.listener.OnAdClickOpenListener;
import com.talvirio.sdk.ads.listener.OnAudioShowListener;
import com.talvirio.sdk.export.listener.OnAdRevenueListener;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.export.listener.OnRewardedVideoShowListener;
import com.talvirio.sdk.export.listener.OnWaitListener;

public class Telnono {
    /**
     * Static rather than per instance, so all callers share the agent set by the most recent init.
     */
    private static volatile Telnono instance;
    private static volatile TelnonoSdk agent;


    private TelnonoOptions options;

    /**
     * Double-checked locking; the volatile field ensures a thread that sees a non-null instance
     * also sees it fully constructed.
     */
    public static Telnono getInstance() {

        if (null == instance) {

            synchronized (Telnono.class) {

                if (null == instance) {

                    instance = new Telnono();

                }
            }

        }
        return instance;
    }


    @Deprecated
    public void setTestHost(boolean on) {
        try {
            if (null == agent) {
                return;
            }
            agent.useTestServer(on);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * agent is assigned before stop and init run, so if either throws, the field stays set and
     * later calls are still forwarded to this agent.
     */
    public void init(Context context, String userId, String appId) {

        agent = TelnonoSdkImpl.getInstance(context);
        agent.stop();
        agent.init(userId, appId);
    }

    /**
     * 展示激励广告
     *
     * @param placementId
     */
    public void showRewardedVideoAd(String placementId, OnRewardedVideoShowListener listener) {

        // Before init, this and the other forwarding methods return without doing anything, so
        // early calls are dropped rather than queued.
        if (null == agent) {
            return;
        }
        agent.showRewardedVideo(placementId, listener);
    }

    /**
     * Returns "" both when there is no agent and when the agent throws; the exception is swallowed
     * without being printed.
     */
    public String getSDKVersionName(){
        String ret = "";
        try {
            if (null == agent) {
                return ret;
            }
            ret = agent.getVersion();
        }catch (Exception e){}
        return ret;
    }

    /**
     * Returns 0 both when there is no agent and when the agent throws, so 0 cannot be told apart
     * from a failure.
     */
    public int getSDKVersionCode(){
        int ret = 0;
        try {
            if (null == agent) {
                return ret;
            }
            ret = agent.getVersionCode();
        }catch (Exception e){}
        return ret;
    }

    public void destory(String placementId) {
        if (null == agent) {
            return;
        }
        agent.checkPlacement(placementId);
    }

    /**
     * 插页广告
     *
     * @param placementId
     */
    public void showInterstitialAd(String placementId, OnInterstitialShowListener listener) {
        if (null == agent) {
            return;
        }
        agent.showInterstitial(placementId, listener);
    }

    /**
     * 等待广告缓存
     *
     * @param placementId
     */
    public void waitAdCacheForSuccess(final String placementId, final OnWaitListener listener) {

        if (null == agent) {
            return;
        }

        agent.waitForAd(placementId,listener);

    }


    public void removeWaitAdCacheListener(String placementId) {
        try {
            if (null == agent) {
                return;
            }
            agent.cancelWait(placementId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void adImpression(NoxAd ad) {
        if (null == agent) {
            return;
        }
        agent.reportAdShow(ad);
    }


    public void registerAdRevenueListener(OnAdRevenueListener listener) {
        try {
            if (null == agent) {
                return;
            }
            agent.setAdRevenueListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void registerBannerShowListener(String placementId, OnBannerShowListener listener) {

        try {
            if (null == agent) {
                return;
            }

            agent.setBannerShowListener(placementId, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void removeBannerShowListener( String placementId ){
        try {
            if (null == agent) {
                return ;
            }
            agent.removeBannerListener(placementId);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }



    public void registerTemplateNativeStateListener(String placementId, OnNativeShowListener listener) {

        try {
            if (null == agent) {
                return;
            }

            agent.setNativeListener(placementId, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void removeTemplateNativeListener(String placementId){
        try {
            if (null == agent) {
                return ;
            }
            agent.removeNativeListener(placementId);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    public void setServerCallbackEnable(boolean on, String mLimitedUserId) {
        if (null == agent) {
            return;
        }

        agent.setRewardCallback(on,mLimitedUserId);
    }


    public boolean hasAvailableAdSource(String placementId) {
        if (null == agent) {
            return false;
        }
        return agent.isAdReady(placementId);
    }

    public boolean isSDKAvailable() {

        if (null == agent) {
            return false;
        }
        return agent.isInitialized();
    }


    public void checkAndUpdateAd() {
        try {
            if (null == agent) {
                return ;
            }
            agent.release();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void setTelnonoOptions(TelnonoOptions options) {
        this.options = options;
    }

    /**
     * When no options are set, a fresh default object is built on each call and not stored, so
     * changes to it are lost.
     */
    public TelnonoOptions getTelnonoOptions() {
        if (options == null) {
            return new TelnonoOptions.Builder().build();
        }
        return options;
    }

    public void showAudioAd(String placementId, OnAudioShowListener listener) {
        if (null == agent) {
            return;
        }
        agent.playAudio(placementId,listener);
    }

    public void pauseAudioAd(String placementId) {
        if (null == agent) {
            return;
        }
        agent.removeCache(placementId);
    }

    /**
     *
     * 暂停后恢复广告播放。
     *
     * **/
    public void resumeAudioAd(String placementId) {
        if (null == agent) {
            return;
        }
        agent.clearCache(placementId);
    }

    /**
     * 用于Feed流。
     *
     * **/
    public void clearFixedDataForFeed(String cacheKey) {
        if (null == agent) {
            return;
        }
        agent.clearPlacement(cacheKey);

    }


    public void adClick(NoxAd audioAd) {
        if (null == agent) {
            return;
        }
        agent.reportAdClick(audioAd);
    }

    public void adClick(NoxAd audioAd, OnAdClickOpenListener listener) {
        if (null == agent) {
            return;
        }
        agent.reportAdClick(audioAd,listener);
    }

    /**
     * get the agent
     */
    @Deprecated
    public TelnonoSdk getTalvirioAgent() {
        // Returns null until init has run.
        return agent;
    }
}
