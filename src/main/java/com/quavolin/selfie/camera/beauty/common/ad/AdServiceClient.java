package com.quavolin.selfie.camera.beauty.common.ad;

import android.os.RemoteException;

import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;

/**
 * Wraps the main-process service; every getter falls back to a default when no service is bound,
 * and RemoteException is swallowed.
 */
public class AdServiceClient {

    /**
     * Holder idiom: the instance is built on the first getInstance call, made thread-safe by class
     * initialisation.
     */
    private static class InstanceHolder {
        private static final AdServiceClient INSTANCE = new AdServiceClient();
    }

    public static AdServiceClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private AdServiceClient() {

    }

    private IMainProcess service = null;
    boolean mainProcess = false;
    private ConnectListener connectListener;

    /**
     * Returns an empty string when unbound or when the call fails.
     */
    public String getSessionId() {
        String sessionId = "";
        try {
            if (service != null) {
                sessionId = service.getCode();
            }
        } catch (RemoteException e) {
        }
        return sessionId;
    }

    public String getUserId() {
        String userId = "";
        try {
            if (service != null) {
                userId = service.getName();
            }
        } catch (RemoteException e) {
        }
        return userId;
    }

    public String getVersionName() {
        String versionName = "";
        try {
            if (service != null) {
                versionName = service.getTarget();
            }
        } catch (RemoteException e) {
        }
        return versionName;
    }


    /**
     * Falls back to "en"; getCountry falls back to "us" the same way.
     */
    public String getLanguage() {
        String language = "en";
        try {
            if (service != null) {
                language = service.getToken();
            }
        } catch (RemoteException e) {
        }
        return language;
    }

    public IMainProcess getService() {
        return service;
    }

    /**
     * Returns 0 when unbound or when the call fails.
     */
    public int getPlatformCode() {
        int platformCode = 0;
        try {
            if (service != null) {
                platformCode = service.getState();
            }
        } catch (RemoteException e) {
        }
        return platformCode;
    }

    public String getCountry() {
        String country = "us";
        try {
            if (service != null) {
                country = service.getUrl();
            }
        } catch (RemoteException e) {
        }
        return country;
    }

    public boolean isMainProcess() {
        return mainProcess;
    }

    public boolean isRewardReady() {
        boolean rewardReady = false;
        try {
            if (service != null) {
                rewardReady = service.isConnected();
            }
        } catch (RemoteException e) {
        }
        return rewardReady;
    }

    public boolean isInterstitialReady() {
        boolean interstitialReady = false;
        try {
            if (service != null) {
                interstitialReady = service.isSupported();
            }
        } catch (RemoteException e) {
        }
        return interstitialReady;
    }

    /**
     * true when unbound but false on RemoteException; isAppOpenAdAllowed and isBannerAllowed
     * behave the same.
     */
    public boolean isFullScreenAllowed() {
        boolean result = true;
        try {
            if (service != null) {
                result = service.isLoaded();
            }
        } catch (RemoteException e) {
            result = false;
        }
        return result;
    }

    public boolean isShortBannerReady() {
        boolean shortBannerReady = false;
        try {
            if (service != null) {
                shortBannerReady = service.isDisplayed();
            }
        } catch (RemoteException e) {
        }
        return shortBannerReady;
    }

    public boolean isAppOpenAdAllowed() {
        boolean result = true;
        try {
            if (service != null) {
                result = service.isRunning();
            }
        } catch (RemoteException e) {
            result = false;
        }
        return result;
    }

    /**
     * true both when unbound and on RemoteException, like isRewardAllowed and isAdsEnabled.
     */
    public boolean isInterstitialAllowed() {
        boolean result = true;
        try {
            if (service != null) {
                result = service.isActive();
            }
        } catch (RemoteException e) {
        }
        return result;
    }

    public boolean isRewardAllowed() {
        boolean result = true;
        try {
            if (service != null) {
                result = service.isPaused();
            }
        } catch (RemoteException e) {
        }
        return result;
    }

    public boolean isBannerAllowed() {
        boolean result = true;
        try {
            if (service != null) {
                result = service.isBannerEnabled();
            }
        } catch (RemoteException e) {
            result = false;
        }
        return result;
    }

    public boolean isAdsEnabled() {
        boolean enable = true;
        try {
            if (service != null) {
                enable = service.isReady();
            }
        } catch (RemoteException e) {
        }
        return enable;
    }

    public void onAdClosed() {
        try {
            if (service != null) {
                service.stop();
            }
        } catch (RemoteException e) {
        }
    }

    public void onAdWillShow() {
        try {
            if (service != null) {
                service.start();
            }
        } catch (RemoteException e) {
        }
    }

    public void removeForbiddenActivity(String activity) {
        try {
            if (service != null) {
                service.setPath(activity);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setConnectListener(ConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    public void setMainProcess(boolean mainProcess) {
        this.mainProcess = mainProcess;
    }

    /**
     * Marks this process as main even for a null service; the listener fires only when both are
     * set, so a listener set afterwards is never called.
     */
    public void setService(IMainProcess service) {
        this.service = service;
        LogUtils.logDebug("setMainProcess mainProcess = " + service + "connectListener = " + connectListener);
        setMainProcess(true);
        if (service != null && connectListener != null) {
            connectListener.onConnected();
        }
    }

    public void notifyProcessState(int key, boolean state) {
        try {
            if (service != null) {
                service.setOption(key, state);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
