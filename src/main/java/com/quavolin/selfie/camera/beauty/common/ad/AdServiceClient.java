/*
 * Wraps the IMainProcess binder that reaches the main process and turns each remote call into a
 * plain value. Every query calls one method on the service when one is set; otherwise, or when the
 * call throws RemoteException, it returns a fixed default. The default is assigned before the
 * call, so a catch block that doesn't reassign it returns that default. setService stores the
 * binder, sets mainProcess to true and notifies a registered listener, and every other method
 * reads the stored binder.
 */
package com.quavolin.selfie.camera.beauty.common.ad;

import android.os.RemoteException;

import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;

public class AdServiceClient {

    private static class InstanceHolder {
        private static final AdServiceClient INSTANCE = new AdServiceClient();
    }

    public static AdServiceClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private AdServiceClient() {

    }

    /**
     * Null until setService; every remote call below checks it first, so calls made before binding
     * do nothing or return their defaults.
     */
    private IMainProcess service = null;
    /**
     * Package-private, and set to true by every setService call, including one that passes null.
     */
    boolean mainProcess = false;
    private ConnectListener connectListener;

    public String getActivityCode() {
        String activityCode = "";
        try {
            if (service != null) {
                activityCode = service.getCode();
            }
        } catch (RemoteException e) {
        }
        return activityCode;
    }

    public String getActivityDetailUrl() {
        String detailUrl = "";
        try {
            if (service != null) {
                detailUrl = service.getName();
            }
        } catch (RemoteException e) {
        }
        return detailUrl;
    }

    public String getActivityTitle() {
        String activityTitle = "";
        try {
            if (service != null) {
                activityTitle = service.getTarget();
            }
        } catch (RemoteException e) {
        }
        return activityTitle;
    }


    /**
     * Falls back to "en" when unbound or on a failed call; otherwise returns whatever getToken()
     * yields.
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

    public int getNavBarHeight() {
        int navBarHeight = 0;
        try {
            if (service != null) {
                navBarHeight = service.getState();
            }
        } catch (RemoteException e) {
        }
        return navBarHeight;
    }

    /**
     * Falls back to "us" when unbound or on a failed call; otherwise returns whatever getUrl()
     * yields.
     */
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

    public boolean isGalleryBanner() {
        boolean galleryBanner = false;
        try {
            if (service != null) {
                galleryBanner = service.isConnected();
            }
        } catch (RemoteException e) {
        }
        return galleryBanner;
    }

    public boolean isBannerUserList() {
        boolean bannerUserList = false;
        try {
            if (service != null) {
                bannerUserList = service.isSupported();
            }
        } catch (RemoteException e) {
        }
        return bannerUserList;
    }

    public boolean shouldShowInterstitial() {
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

    public boolean isNativeUgc() {
        boolean nativeUgc = false;
        try {
            if (service != null) {
                nativeUgc = service.isDisplayed();
            }
        } catch (RemoteException e) {
        }
        return nativeUgc;
    }

    /**
     * Like shouldShowInterstitial and isBannerAllowed, this turns a failed call into false while
     * returning true when no service is set.
     */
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
     * isResultBanner, isRewardAllowed and isAdsEnabled keep their true default even when the
     * remote call throws.
     */
    public boolean isResultBanner() {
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

    /**
     * Errors are swallowed, and nothing happens when no service is set.
     */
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

    /**
     * The uuid goes through setPath(); a failed call is printed rather than rethrown.
     */
    public void requestDownloadRefresh(String uuid) {
        try {
            if (service != null) {
                service.setPath(uuid);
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
     * The listener fires only if it was registered before this call and service is non-null; a
     * listener set later gets no onConnected from here.
     */
    public void setService(IMainProcess service) {
        this.service = service;
        LogUtils.logDebug("setMainProcess mainProcess = " + service + "connectListener = " + connectListener);
        setMainProcess(true);
        if (service != null && connectListener != null) {
            connectListener.onConnected();
        }
    }

    /**
     * Forwards both arguments unchanged through setOption(); a failed call is printed rather than
     * rethrown.
     */
    public void sendPhotoResult(int type, boolean fromCapture) {
        try {
            if (service != null) {
                service.setOption(type, fromCapture);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
