/*
 * Fetches the configuration for one placement from the server and stores it in a way that depends
 * on whether the placement has loaded before and on its cache policy. updateConfig builds a
 * request from the app key, token, device, user features, app info and placement key. It passes
 * the request to the handler created in the constructor and routes the callback to onSuccess or
 * onFailed. The listener may be null at every step.
 */
package com.talvirio.sdk.crazycache.config;

import android.content.Context;

import com.talvirio.sdk.ads.configration.AdConfigManager;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.log.AdLogger;
import com.talvirio.sdk.common.callback.ResponseCallback;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.common.error.DataResultModel;
import com.talvirio.sdk.common.util.JsonUtils;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.entity.SDKConfigRequestEntity;
import com.talvirio.sdk.rcconfig.RCConfigManager;
import com.talvirio.sdk.utils.AppInfoUtils;
import com.talvirio.sdk.utils.DeviceUtils;
import com.talvirio.sdk.utils.PrefsHelper;
import com.talvirio.sdk.utils.UserFeatureHolder;

/**
 * 更新config的配置
 */
public class ConfigRequestContext extends BaseContext {


    private static final String TAG = "[ConfigRequestContext]";

    /**
     * Created in the constructor with this context as its owner; updateConfig reports failure at
     * once while it is null.
     */
    private ConfigRequestHandler configRequestManager = null;

    public ConfigRequestContext(BaseContext parent, Context context) {
        super(parent, context);
        configRequestManager = new ConfigRequestHandler(this);
    }


    /**
     * Failure path for both error responses and transport failures; it only logs when no listener
     * is given.
     */
    private void onFailed(final ConfigUpdateListener listener) {
        AdLogger.log(TAG + "get ad config failed, callback");
        if (listener != null) {
            listener.onUpdateFailed();
        }
    }

    private void onSuccess(String placementKey, DataResultModel<PlacementEntity> rsps,
                           final ConfigUpdateListener listener) {
        // A response counts as success only when the error number is zero and the data is
        // non-null.
        if (rsps.getErrNum() == 0) {
            PlacementEntity placementRspBean = rsps.getData();
            if (placementRspBean != null) {
                String configJson = JsonUtils.toJson(placementRspBean);
                //非首次加载且为SP缓存策略时，只缓存配置
                if (!AdPlacementManager.getInstance().isPlacementFirstLoad(placementKey) && RCConfigManager.getInstance().isSPConfgiCachePolicy(placementKey)) {
                    PrefsHelper.putStringAsync(context, "rc_config_" + placementKey, configJson);
                } else {
                    CrazyCacheConfig.getInstance().putPlacement(placementKey, placementRspBean, true);
                    AdConfigManager.getInstance().savePlacement(placementKey, placementRspBean);
                    AdPlacementManager.getInstance().saveCappingData(getContext(), placementKey);
                    PrefsHelper.putStringAsync(context, "rc_config_" + placementKey, configJson);
                    AdPlacementManager.getInstance().setPlacementFirstLoad(placementKey, false);
                }
                AdLogger.log(TAG + "get ad config success");
                if (listener != null) {
                    listener.onUpdateSuccess();
                }
                // Returning here keeps a successful response from also reaching onFailed below.
                return;
            }
        }
        // Reached for a non-zero error number or missing data.
        onFailed(listener);
    }

    public void updateConfig(final String placementKey, final ConfigUpdateListener listener) {
        if (configRequestManager == null) {
            if (listener != null) {
                listener.onUpdateFailed();
            }
            return;
        }

        SDKConfigRequestEntity appRequestEntity = new SDKConfigRequestEntity();
        appRequestEntity.setAppKey(getAppInfo().getAppkey());
        appRequestEntity.setToken(getAppInfo().getToken());
        appRequestEntity.setVer("4.2.3.0_anr");

        appRequestEntity.setDevice(DeviceUtils.getDeviceEntity(getContext()));
        appRequestEntity.setUserInfo(UserFeatureHolder.getUserFeature(getContext()));
        appRequestEntity.setAppInfo(AppInfoUtils.getAppInfo(getContext()));
        appRequestEntity.setPlacementId(placementKey);
        appRequestEntity.setGeo("US");
        appRequestEntity.setM(111);

        configRequestManager.loadConfig(appRequestEntity, new ResponseCallback<PlacementEntity>() {
            @Override
            public void onSuccess(DataResultModel<PlacementEntity> entity) {
                // The outer class name is needed because the callback's own onSuccess would
                // otherwise shadow the three-argument method.
                ConfigRequestContext.this.onSuccess(placementKey, entity, listener);
            }

            @Override
            public void onFailure(DataResultModel<PlacementEntity> errorEntity) {
                onFailed(listener);
            }
        });
    }


}
