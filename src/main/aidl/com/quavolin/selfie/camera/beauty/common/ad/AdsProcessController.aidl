// The :ads process's side of the ad IPC: the main process drives ads through it (the methods
// AdServiceConnector calls).
package com.quavolin.selfie.camera.beauty.common.ad;

import com.quavolin.selfie.camera.beauty.common.ad.IMainProcess;

interface AdsProcessController {
    void registerCallback(IMainProcess callback);
    void resume();
    void pause();
    void refresh();
    void release();
    void stop();
    void reportEvent(int type, int normalTp, String extra);
    void loadAd(String placement, int count, int adType);
    void hideAd(String placement, int count, int adType);
    void showAd(String placement, int count, int adType);
    void showOpenScreenAd();
}
