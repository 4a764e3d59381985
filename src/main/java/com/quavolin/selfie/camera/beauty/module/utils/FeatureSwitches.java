/*
 * Holds the app's feature and ad switches as one shared object: each flag is read from AppPrefs
 * once, when the instance is first built, and kept in a field. Each setter updates the field and
 * writes the same key back, so the value holds for the rest of the run and after a restart. The
 * two interstitial getters also check PurchaseManager and return false for VIP users.
 * shouldShowFrequencyAd keeps its own call counter and last-show time in MultiProcessPrefs, so
 * every process reads the same counter.
 */
package com.quavolin.selfie.camera.beauty.module.utils;

import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.common.utils.MultiProcessPrefs;
import com.quavolin.selfie.camera.beauty.module.pay.billing.PurchaseManager;

/**
 * 功能开关
 */

public class FeatureSwitches {
    /**
     * Created lazily by getInstance; all the field initializers below run at that moment, so prefs
     * written by other code afterwards are not seen until a setter runs.
     */
    private static FeatureSwitches instance;
    //是否开启触屏拍照
    public boolean touchCapture = AppPrefs.getDefault().getBoolean("key_touch_capture", false);
    //保存完照片后的插屏广告
    private boolean photoSaveInterstitial = AppPrefs.getDefault().getBoolean("adPhotoSaveInterstitial", false);
    private boolean resultHomeInterstitial = AppPrefs.getDefault().getBoolean("adResultHomeInterstitial", false);
    //是否开启贴纸banner
    private boolean stickerBanner = AppPrefs.getDefault().getBoolean("adStickerBanner", true);
    //是否开启native ugc
    private boolean nativeUgc = AppPrefs.getDefault().getBoolean("adNativeUgc", false);
    //userList列表中是否添加banner
    private boolean bannerUserList = AppPrefs.getDefault().getBoolean("adBannerUserList", false);
    private boolean resultBanner = AppPrefs.getDefault().getBoolean("adResultBanner", true);
    /**
     * Divisor for the frequency ad; 0 turns it off in both isFrequencyEnabled and
     * shouldShowFrequencyAd.
     */
    private long frequencyIndex = AppPrefs.getDefault().getLong("adFrequencyIndex", 0);
    private boolean openScreenAds = AppPrefs.getDefault().getBoolean("open_screen_ads", false);
    private boolean rewardAds = AppPrefs.getDefault().getBoolean("open_reward_ads", true);
    private boolean galleryBanner;
    private FeatureSwitches() {
        AppPrefs.getDefault().getBoolean("foryouTabFront", false);
        galleryBanner = AppPrefs.getDefault().getBoolean("isGalleryBanner", true);
    }

    /**
     * Double-checked locking: the unsynchronized null test skips the lock once the instance
     * exists, and the second test stops two threads that both saw null from building two
     * instances.
     */
    public static FeatureSwitches getInstance() {
        if (instance == null) {
            synchronized (FeatureSwitches.class) {
                if (instance == null) {
                    instance = new FeatureSwitches();
                }
            }
        }
        return instance;
    }

    public boolean isFrequencyEnabled() {
        return frequencyIndex != 0;
    }

    /**
     * Only the photo-save part goes through the VIP check; the result-home flag and the frequency
     * index are read raw, so a VIP user still gets true when either one is set.
     */
    public boolean shouldShowInterstitial() {
        return isPhotoSaveInterstitial() || resultHomeInterstitial || isFrequencyEnabled();
    }

    public boolean isOpenScreenAds() {
        return openScreenAds;
    }

    public boolean isResultBanner() {
        return resultBanner;
    }

    public boolean isStickerBanner() {
        return stickerBanner;
    }

    public boolean isGalleryBanner() {
        return galleryBanner;
    }

    public boolean isNativeUgc() {
        return nativeUgc;
    }

    public boolean isRewardAds() {
        return rewardAds;
    }

    /**
     * The stored flag counts only for non-VIP users; for a VIP user this returns false whatever
     * the stored value is.
     */
    public boolean isPhotoSaveInterstitial() {
        return !PurchaseManager.getInstance(NoxApplication.getInstance()).isVip() && photoSaveInterstitial;
    }

    public boolean isResultHomeInterstitial() {
        return !PurchaseManager.getInstance(NoxApplication.getInstance()).isVip() && resultHomeInterstitial;
    }

    public boolean isTouchCapture() {
        return touchCapture;
    }

    public boolean isBannerUserList() {
        return bannerUserList;
    }

    public void setOpenScreenAds(boolean openScreenAds) {
        this.openScreenAds = openScreenAds;
        AppPrefs.getDefault().putBoolean("open_screen_ads", openScreenAds);
    }

    public void setResultBanner(boolean resultBanner) {
        this.resultBanner = resultBanner;
        AppPrefs.getDefault().putBoolean("adResultBanner", resultBanner);
    }

    public void setStickerBanner(boolean stickerBanner) {
        this.stickerBanner = stickerBanner;
        AppPrefs.getDefault().putBoolean("adStickerBanner", stickerBanner);
    }

    /**
     * Setting 0 turns the frequency ad off; the call counter kept in MultiProcessPrefs is not
     * reset here.
     */
    public void setFrequencyIndex(long frequencyIndex) {
        this.frequencyIndex = frequencyIndex;
        AppPrefs.getDefault().putLong("adFrequencyIndex", frequencyIndex);
    }

    public void setGalleryBanner(boolean galleryBanner) {
        this.galleryBanner = galleryBanner;
        AppPrefs.getDefault().putBoolean("isGalleryBanner", galleryBanner);
    }

    /**
     * Writes only the pref; no field caches this value, so no getter in this class reflects it.
     */
    public void setForyouTabFront(boolean foryouTabFront) {
        AppPrefs.getDefault().putBoolean("foryouTabFront", foryouTabFront);
    }

    public void setNativeUgc(boolean nativeUgc) {
        this.nativeUgc = nativeUgc;
        AppPrefs.getDefault().putBoolean("adNativeUgc", nativeUgc);
    }

    public void setRewardAds(boolean rewardAds) {
        this.rewardAds = rewardAds;
        AppPrefs.getDefault().putBoolean("open_reward_ads", rewardAds);
    }

    public void setPhotoSaveInterstitial(boolean photoSaveInterstitial) {
        this.photoSaveInterstitial = photoSaveInterstitial;
        AppPrefs.getDefault().putBoolean("adPhotoSaveInterstitial", photoSaveInterstitial);
    }

    public void setResultHomeInterstitial(boolean resultHomeInterstitial) {
        this.resultHomeInterstitial = resultHomeInterstitial;
        AppPrefs.getDefault().putBoolean("adResultHomeInterstitial", resultHomeInterstitial);
    }

    public void setTouchCapture(boolean touchCapture) {
        this.touchCapture = touchCapture;
        AppPrefs.getDefault().putBoolean("key_touch_capture", touchCapture);
    }

    public void setBannerUserList(boolean bannerUserList) {
        this.bannerUserList = bannerUserList;
        AppPrefs.getDefault().putBoolean("adBannerUserList", bannerUserList);
    }

    /**
     * Trace with frequencyIndex 3: stored counter 0 stores 1 and returns false; counter 1 gives
     * real index 2, 2 % 3 != 0, so it stores 2 and returns false; counter 2 gives real index 3, 3
     * % 3 == 0, so it returns true if more than a minute has passed. When it returns true, it does
     * not advance the counter and does not write adFrequencyShowTime, so calls keep returning true
     * until that stored state changes.
     */
    public boolean shouldShowFrequencyAd() {
        if (!PurchaseManager.getInstance(NoxApplication.getInstance()).isVip()) {
            if (frequencyIndex == 0) {
                return false;
            }
            long curTime = System.currentTimeMillis();
            long lastShowTime = MultiProcessPrefs.getInstance().getLong("adFrequencyShowTime", 0);
            int currentIndex = MultiProcessPrefs.getInstance().getInt("currentFrequencyIndex", 0);
            int realCurrentIndex = currentIndex + 1;
            // The first counted call only moves the counter off 0 and never shows an ad.
            if (currentIndex == 0) {
                MultiProcessPrefs.getInstance().putInt("currentFrequencyIndex", realCurrentIndex);
                return false;
            }
            // 60_000 ms is one minute since the stored show time; with no stored time the default
            // 0 lets any current time pass. Inside that minute, calls still advance the counter.
            if (curTime - lastShowTime > 60_000) {
                if (realCurrentIndex % frequencyIndex == 0) {
                    return true;
                } else {
                    MultiProcessPrefs.getInstance().putInt("currentFrequencyIndex", realCurrentIndex);
                }
            } else {
                MultiProcessPrefs.getInstance().putInt("currentFrequencyIndex", realCurrentIndex);
            }
        }
        return false;
    }
}
