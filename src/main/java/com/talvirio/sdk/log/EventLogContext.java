/*
 * Builds one bidding event record from a BiddingInfo, encrypts it, and sends it to the event-log
 * endpoint, reporting the send status to FirebaseLog before the request and again in the callback.
 * The record is serialised to JSON and encrypted with AES under a new random session id. The
 * session id itself is encrypted with an RSA public key, and both go out together in the wrap
 * entity, so the receiver needs the matching private key to read the record.
 */
package com.talvirio.sdk.log;

import android.content.Context;

import com.talvirio.sdk.ads.bidding.info.BiddingInfo;
import com.talvirio.sdk.common.callback.ResponseCallback;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.common.error.DataResultModel;
import com.talvirio.sdk.common.http.NetworkManager;
import com.talvirio.sdk.common.util.HashUtils;
import com.talvirio.sdk.entity.KSAppEntity;
import com.talvirio.sdk.entity.SDKAppEntity;
import com.talvirio.sdk.entity.SDKDeviceEntity;
import com.talvirio.sdk.entity.SDKEventLogRequestEntity;
import com.talvirio.sdk.entity.SDKEventLogRequestWrapEntity;
import com.talvirio.sdk.entity.SDKResponseEntity;
import com.talvirio.sdk.log.AdLogger;
import com.talvirio.sdk.other.FirebaseLog;
import com.talvirio.sdk.setting.server.api.AdUrls;
import com.talvirio.sdk.utils.AppInfoUtils;
import com.talvirio.sdk.utils.DeviceUtils;
import com.talvirio.sdk.utils.EntityUtil;
import com.talvirio.sdk.utils.crypto.cipher.AesUtils;
import com.talvirio.sdk.utils.crypto.cipher.RsaUtils;

import java.util.UUID;

public class EventLogContext extends BaseContext {
    private final static String TAG = "[EventLogContext] ";
    EventLogManager manager ;

    public EventLogContext(BaseContext context, Context mContext) {
        super(context, mContext);
        manager = new EventLogManager(this);
    }

    /**
     * A null biddingInfo builds an empty wrapper and then returns without sending or logging
     * anything.
     */
    public void reportEvent(final BiddingInfo biddingInfo) {
        SDKEventLogRequestWrapEntity eventLogRequestWrapEntity = new
                SDKEventLogRequestWrapEntity();

        if (biddingInfo!=null) {
            SDKEventLogRequestEntity eventLogRequestEntity = new
                    SDKEventLogRequestEntity();

            // App, device and app-version fields are filled only when their sources are non-null;
            // otherwise they stay unset in the record.
            KSAppEntity appInfo = getAppInfo();
            if (appInfo != null) {
                eventLogRequestEntity.setAppKey(appInfo.getAppkey());
                eventLogRequestEntity.setToken(appInfo.getToken());
            }

            SDKDeviceEntity sdkDeviceEntity = DeviceUtils.getDeviceEntity(context);
            if (sdkDeviceEntity != null) {
                eventLogRequestEntity.setMac(sdkDeviceEntity.getMac());
                eventLogRequestEntity.setGaid(sdkDeviceEntity.getIfa());
                eventLogRequestEntity.setAndroidId(sdkDeviceEntity.getDpid());
                eventLogRequestEntity.setOs(sdkDeviceEntity.getOs());
            }

            SDKAppEntity sdkAppEntity = AppInfoUtils.getAppInfo(context);
            if (sdkAppEntity != null) {
                eventLogRequestEntity.setAppVer(sdkAppEntity.getVer());
            }

            eventLogRequestEntity.setSdkVer("4.2.3.0_anr");
            // Record fields take their values from BiddingInfo getters with different names, e.g.
            // placementId from getName, packageName from getBidUrl and event from getType. Any
            // change on either side must keep this pairing.
            eventLogRequestEntity.setPlacementId(biddingInfo.getName());
            eventLogRequestEntity.setPackageName(biddingInfo.getBidUrl());
            eventLogRequestEntity.setEvent(biddingInfo.getType());

            eventLogRequestEntity.setRequestId( biddingInfo.getAdId());
            eventLogRequestEntity.setWinPlatform(biddingInfo.getAdUnitId());
            eventLogRequestEntity.setWinNetwork(biddingInfo.getPlacementId());
            eventLogRequestEntity.setDspSource(biddingInfo.getAdMarkup());
            eventLogRequestEntity.setDspPrice(biddingInfo.getBidWeight());
            eventLogRequestEntity.setWaterfallSource(biddingInfo.getSource());
            eventLogRequestEntity.setWaterfallPrice(biddingInfo.getTimeout());
            eventLogRequestEntity.setWaterfallAdUnit(biddingInfo.getToken());
            eventLogRequestEntity.setThirdSource(biddingInfo.getSecret());
            eventLogRequestEntity.setThirdPrice(biddingInfo.getExpireTime());
            eventLogRequestEntity.setThirdAdUnit(biddingInfo.getLoadUrl());

            String baseEntity = EntityUtil.toJson(eventLogRequestEntity);
            // The session id is the hash of a random UUID joined with the current time in
            // milliseconds, so every report gets a new AES key.
            String sid = HashUtils.hash(UUID.randomUUID() + String.valueOf(System.currentTimeMillis()));
            String retSid = null;
            try {
                // The plain sid is kept for the AES step below; only its RSA-encrypted form is
                // placed in the wrapper.
                retSid = RsaUtils.encrypt(sid, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDJtLpHfRrCD3GFKUpPLJZ68Zu7P0Nz1BRPTieyIXptaZy4SGfft2gu86tgNuD12boe1/Bt6Qw8x8lPAR8JItxrVke4qKLtJcXeoFtjFvuClFaIZX7WIN3Le//Vj22bd67Haa2TRgqSW4qUFkFXdNVHbv/GKTnj7T9DEmEZKJv5dQIDAQAB");
                eventLogRequestWrapEntity.setSid(retSid);
                eventLogRequestWrapEntity.setText(AesUtils.encrypt(baseEntity, sid));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (biddingInfo == null) {
            return;
        }
        // Copied into final locals so that the anonymous callback below can use them.
        final String name = biddingInfo.getName();
        final int type = biddingInfo.getType();
        final String adId = biddingInfo.getAdId();

        // Status -1 marks the attempt before the request. The callback later reports 1 on success,
        // or 0 with the error number and message joined, e.g. 500 and "timeout" give "500timeout".
        FirebaseLog.getInstance().trackReportStatus(name,type,-1, adId, "");

        AdLogger.log(TAG + "EventLog report start event:" + type);
        NetworkManager.getInstance().<SDKResponseEntity>request(AdUrls.eventLogUrl,
                eventLogRequestWrapEntity, SDKResponseEntity.class,
                new ResponseCallback<SDKResponseEntity>() {

                    @Override
                    public void onSuccess(DataResultModel<SDKResponseEntity> response) {
                        AdLogger.log(TAG + "EventLog report success event:" + type);
                        FirebaseLog.getInstance().trackReportStatus(name,type,1, adId, "");
                    }

                    @Override
                    public void onFailure(DataResultModel<SDKResponseEntity> response) {
                        AdLogger.log(TAG + "EventLog report failed code:" + response.getErrNum()
                                + ",message:" + response.getMessage() + ",event:" + type);
                        FirebaseLog.getInstance().trackReportStatus(name,type,0, adId, response.getErrNum()+response.getMessage());
                    }

                });
    }

}
