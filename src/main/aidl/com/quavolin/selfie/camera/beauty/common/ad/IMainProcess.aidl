// The main process's side of the ad IPC: the :ads process reads switches and settings through it
// and reports back (the methods its callers use).
package com.quavolin.selfie.camera.beauty.common.ad;

interface IMainProcess {
    String getCode();
    String getName();
    String getTarget();
    String getToken();
    String getUrl();
    int getState();
    boolean isConnected();
    boolean isSupported();
    boolean isLoaded();
    boolean isDisplayed();
    boolean isRunning();
    boolean isActive();
    boolean isPaused();
    boolean isBannerEnabled();
    boolean isReady();
    void start();
    void stop();
    void release();
    void setPath(String path);
    void setOption(int quality, boolean success);
    void setEnabled(boolean hasAd);
    void setBounds(int finished, int total);
    void configure(boolean hasAd, int isCheckFile, int showOpen);
}
