/*
 * Request body for ad requests: app key, placement or placements, token, platform, screen size, ad
 * count, per-placement native style and a cache flag. Three initRequestEntity overloads set
 * identity fields and fix the platform to "android" and the version string. They fill screen size,
 * device, user and app info from the Context only when not already set, so values set earlier are
 * kept. The single-placement overload sets placementId; the list overloads set placementIds.
 */
package com.talvirio.sdk.entity;

import android.content.Context;

import com.talvirio.sdk.common.util.DeviceUtils2;
import com.talvirio.sdk.utils.AppInfoUtils;
import com.talvirio.sdk.utils.DeviceUtils;
import com.talvirio.sdk.utils.UserFeatureHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SDKRequestEntity extends SDKBaseEntity {

    private String appKey;
    private String placementId;
    private List<String> placementIds;
    private String requestId;
    private String token;
    private String platform;
    private String geo;
    /**
     * A width or height of 0 tells initRequestEntity to take both from the screen size.
     */
    private Integer w = 0;
    private Integer h = 0;
    /**
     * Defaults to one ad per request.
     */
    private Integer adCount = 1;

    public Integer getAdCount() {
        return adCount;
    }

    public void setAdCount(Integer adCount) {
        this.adCount = adCount;
    }

    public Map<String, Integer> getNativeStyle() {
        return nativeStyle;
    }

    public void setNativeStyle(Map<String, Integer> nativeStyle) {
        this.nativeStyle = nativeStyle;
    }

    /**
     * Maps placement id to native style type; only the five-argument overload fills it, and
     * entries add up across calls.
     */
    private Map<String,Integer> nativeStyle = new HashMap<>();

    public void setCache(boolean cache) {
        // Kept as Integer 1 or 0 rather than a boolean; isCache treats only 1 as true.
        this.cache = cache?1:0;
    }

    public boolean isCache(){
        return this.cache==1;
    }

    private Integer cache = 0;




    public String getGeo() {
        return geo;
    }

    public void setGeo(String geo) {
        this.geo = geo;
    }

    public Integer getW() {
        return w;
    }

    public void setW(Integer w) {
        this.w = w;
    }

    public Integer getH() {
        return h;
    }

    public void setH(Integer h) {
        this.h = h;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public SDKRequestEntity() {
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }



    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public List<String> getPlacementIds() {
        return placementIds;
    }

    public void setPlacementIds(List<String> placementIds) {
        this.placementIds = placementIds;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void initRequestEntity(Context context, String appKey, List<String> placementIds, String token) {
        this.appKey = appKey;
        this.placementIds = placementIds;
        this.platform = "android";
        this.token = token;
        this.setVer("4.2.3.0_anr");
        // Example: w=320 and h=0 replaces both, putting element 0 of getScreenSize into w and
        // element 1 into h.
        if (w == 0 || h == 0) {
            this.w = DeviceUtils2.getScreenSize(context)[0];
            this.h = DeviceUtils2.getScreenSize(context)[1];
        }
        // These null checks keep device, user and app info already set by an earlier init or a
        // setter.
        if (this.getDevice() == null) {
            this.setDevice(DeviceUtils.getDeviceEntity(context));
        }
        if (this.getUserInfo() == null) {
            this.setUserInfo(UserFeatureHolder.getUserFeature(context));
        }
        if (this.getAppInfo() == null) {
            this.setAppInfo(AppInfoUtils.getAppInfo(context));
        }
    }

    public void initRequestEntity(Context context, String appKey, List<String> placementIds, String token, int nativeStyleType) {
        this.appKey = appKey;
        this.placementIds = placementIds;
        // A null placementIds throws here, before platform and token are assigned.
        for(String placementId:placementIds){
            this.nativeStyle.put(placementId,nativeStyleType);
        }
        this.platform = "android";
        this.token = token;
        this.setVer("4.2.3.0_anr");
        if (w == 0 || h == 0) {
            this.w = DeviceUtils2.getScreenSize(context)[0];
            this.h = DeviceUtils2.getScreenSize(context)[1];
        }
        if (this.getDevice() == null) {
            this.setDevice(DeviceUtils.getDeviceEntity(context));
        }
        if (this.getUserInfo() == null) {
            this.setUserInfo(UserFeatureHolder.getUserFeature(context));
        }
        if (this.getAppInfo() == null) {
            this.setAppInfo(AppInfoUtils.getAppInfo(context));
        }
    }

    /**
     * Sets only placementId and leaves placementIds and nativeStyle as they were.
     */
    public void initRequestEntity(Context context, String appKey, String placementId, String token) {
        this.appKey = appKey;
        this.placementId = placementId;
        this.platform = "android";
        this.token = token;
        this.setVer("4.2.3.0_anr");

        if (w == 0 || h == 0) {
            this.w = DeviceUtils2.getScreenSize(context)[0];
            this.h = DeviceUtils2.getScreenSize(context)[1];
        }
        if (this.getDevice() == null) {
            this.setDevice(DeviceUtils.getDeviceEntity(context));
        }
        if (this.getUserInfo() == null) {
            this.setUserInfo(UserFeatureHolder.getUserFeature(context));
        }
        if (this.getAppInfo() == null) {
            this.setAppInfo(AppInfoUtils.getAppInfo(context));
        }

    }

    private ArrayList<SDKCheckListEntity> appCheckList;

    public void setAppCheckList(ArrayList<SDKCheckListEntity> appCheckList) {
        this.appCheckList = appCheckList;
    }
}
