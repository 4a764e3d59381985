/*
 * Fetches the SDK placement configuration from the config URL through NetworkManager, using a
 * custom parser that accepts two response shapes. When the sss flag equals the constant checked
 * below, the body is parsed directly. Otherwise the sid field is RSA-decrypted into a key, that
 * key AES-decrypts the payload, and the result is rewrapped as a KSResponseEntity. That entity is
 * written back into the raw body and parsed by the same TypeToken call as the direct case, so the
 * callback gets one shape either way.
 */
package com.talvirio.sdk.crazycache.config;

import com.talvirio.sdk.common.base.BaseTask;
import com.talvirio.sdk.common.callback.ResponseCallback;
import com.talvirio.sdk.common.http.NetworkManager;
import com.talvirio.sdk.common.http.ResponseParser;
import com.talvirio.sdk.common.task.model.RawResponse;
import com.talvirio.sdk.common.util.JsonUtils;
import com.talvirio.sdk.entity.KSResponseEntity;
import com.talvirio.sdk.entity.KSSecurityResponseEntity;
import com.talvirio.sdk.entity.KSSecurityTempResponseEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.entity.SDKConfigRequestEntity;
import com.talvirio.sdk.log.AdLogger;
import com.talvirio.sdk.setting.server.api.AdUrls;
import com.talvirio.sdk.utils.crypto.cipher.AesUtils;
import com.talvirio.sdk.utils.crypto.cipher.RsaUtils;
import com.google.gson.reflect.TypeToken;

/**
 * Passes the ConfigRequestContext to BaseTask; loadConfig does not read it.
 */
public class ConfigRequestHandler extends BaseTask<ConfigRequestContext> {
    public ConfigRequestHandler(ConfigRequestContext context) {
        super(context);
    }

    /**
     * Sends the request entity to AdUrls.configUrl and hands the parser's result to the callback,
     * with PlacementEntity.class given as the payload type.
     */
    public void loadConfig(SDKConfigRequestEntity sdkConfigRequestEntity, ResponseCallback<PlacementEntity> responseCallback) {
        ResponseParser responseParser = new ResponseParser() {
            @Override
            public KSResponseEntity parse(RawResponse rawResponse) {
                try {
                    String result = rawResponse.getBody();
                    AdLogger.log(String.format("ConfigResult: %s", result));
                    // Reads the body only as the light envelope to get the sss flag; the body is
                    // read again below as the full security envelope.
                    KSSecurityTempResponseEntity ksSecurityTempResponseEntity = JsonUtils.fromJson(result, KSSecurityTempResponseEntity.class);
                    //sss为2021111时直接解析，否则先解密响应体
                    if (ksSecurityTempResponseEntity.getSss() == 2021111) {
                        return rawResponse.parseBody(new TypeToken<KSResponseEntity<PlacementEntity>>() {
                        });
                    }
                    KSSecurityResponseEntity ksSecurityResponseEntity = JsonUtils.fromJson(result, KSSecurityResponseEntity.class);
                    //解析session
                    String session = ksSecurityResponseEntity.getSid();
                    //通过RSA解密session
                    String key = RsaUtils.decrypt(session, "YOUR_RSA_PRIVATE_KEY");
                    //解密响应体
                    PlacementEntity analyticsEntity = JsonUtils.fromJson(AesUtils.decrypt(ksSecurityResponseEntity.getResponseData(), key), PlacementEntity.class);
                    // Copies the error number and message from the encrypted envelope so both
                    // branches return the same outer fields.
                    KSResponseEntity<PlacementEntity> ksResponseEntity = new KSResponseEntity<>();
                    ksResponseEntity.setErrNum(ksSecurityResponseEntity.getErrNum());
                    ksResponseEntity.setMessage(ksSecurityResponseEntity.getMessage());
                    ksResponseEntity.setResponseData(analyticsEntity);
                    String changeResult = JsonUtils.toJson(ksResponseEntity);
                    // Overwrites the body with the decrypted JSON so the parseBody call below
                    // reads plaintext rather than the encrypted envelope.
                    rawResponse.setBody(changeResult);
                    AdLogger.log(String.format("Config parsed Result: %s", changeResult));
                    return rawResponse.parseBody(new TypeToken<KSResponseEntity<PlacementEntity>>() {
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while decoding, decrypting or parsing is printed, and the
                    // parser returns null instead of throwing.
                    return null;
                }
            }
        };
        NetworkManager.getInstance().requestWithParser(AdUrls.configUrl, sdkConfigRequestEntity, PlacementEntity.class, responseParser, responseCallback);
    }
}
