/*
 * Requests a banner ad for one placement and stores the result in the loaded, loading, uiData and
 * requestBean state inherited from AdLoader. loadAd picks the banner type and sends a new request
 * through a fresh BannerRequester. Its callback either keeps the returned data and request or
 * clears them all, and then tells the listener.
 */
package com.dravavo.core;

import android.content.Context;

import com.dravavo.api.AlxBannerView;
import com.dravavo.api.AlxBannerViewAdListener;
import com.dravavo.entity.AlxBannerUIData;
import com.dravavo.net.lib.AlxRequestBean;
import com.dravavo.net.lib.RequestCallback;

public class BannerAdLoader extends AdLoader<AlxBannerUIData, Context> {

    private Context context;
    private String placementId;
    private AlxBannerView.DravaVoParam adParam;
    private AlxBannerViewAdListener adListener;
    /**
     * Changed only through setRequesting, since loadAd and its callbacks leave it untouched;
     * volatile lets a read on another thread see the latest write.
     */
    private volatile boolean requesting = false;

    public BannerAdLoader(Context context, String placementId, AlxBannerView.DravaVoParam adParam,
                          AlxBannerViewAdListener adListener) {
        this.context = context;
        this.placementId = placementId;
        this.adParam = adParam;
        this.adListener = adListener;
    }

    public void setRequesting(boolean requesting) {
        this.requesting = requesting;
    }

    public void reset() {
        this.loaded = false;
        this.uiData = null;
        this.requestBean = null;
    }

    public AlxRequestBean getRequestBean() {
        return requestBean;
    }

    public AlxBannerUIData getBannerData() {
        return uiData;
    }

    public boolean isRequesting() {
        return requesting;
    }

    public void loadAd() {
        // Type 1 is the default banner. Only a format equal to MREC, in any letter case, switches
        // it to 2, and a null adParam keeps 1.
        int bannerType = 1;
        if(adParam!=null){
            String format = adParam.getFormat();
            if("MREC".equalsIgnoreCase(format)){
                bannerType=2;
            }
        }
        AlxRequestBean requestBean = new AlxRequestBean(placementId, bannerType);
        BannerRequester bannerRequester = new BannerRequester();
        bannerRequester.requestAd(context, requestBean, new RequestCallback<AlxBannerUIData>() {
            @Override
            public void onError(AlxRequestBean requestBean, int code, String msg) {
                loaded = false;
                loading = false;
                uiData=null;
                // Qualified with the outer instance because the local and the parameter named
                // requestBean hide the field. The error path drops any earlier request, so
                // getRequestBean then returns null.
                BannerAdLoader.this.requestBean=null;
                if (adListener != null) {
                    adListener.onAdError(code, msg);
                }
            }

            @Override
            public void onSuccess(AlxRequestBean requestBean, AlxBannerUIData data) {
                loaded = true;
                loading = false;
                uiData=data;
                BannerAdLoader.this.requestBean=requestBean;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }
}
