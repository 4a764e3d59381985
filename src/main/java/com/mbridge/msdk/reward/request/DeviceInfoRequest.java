/*
 * Fills request parameters that describe the device and the host app. addParams lets the base
 * builder add its own parameters first, then appends platform, OS, app package and version,
 * orientation, model, brand, network, locale, timezone, user agent, SDK and screen fields. Scene
 * then adds its context and common parameters last. Each value is read fresh from Build or
 * DeviceInfoUtil on every call.
 */
package com.mbridge.msdk.reward.request;

import android.content.Context;
import android.os.Build;

import com.mbridge.msdk.foundation.same.net.params.BaseRequestParamsBuilder;
import com.mbridge.msdk.foundation.same.net.params.CommonRequestParams;
import com.mbridge.msdk.foundation.same.net.params.Scene;
import com.mbridge.msdk.foundation.tools.DeviceInfoUtil;

public final class DeviceInfoRequest extends BaseRequestParamsBuilder {
    public DeviceInfoRequest(Context context) {
        super(context);
    }

    @Override
    public final void addParams(String deviceInfoUrl, CommonRequestParams commonRequestParamsOb) {
        // Base parameters are added before the device fields below.
        super.addParams(deviceInfoUrl, commonRequestParamsOb);
        commonRequestParamsOb.add("platform", "1");
        commonRequestParamsOb.add("os_version", Build.VERSION.RELEASE);
        commonRequestParamsOb.add("package_name", DeviceInfoUtil.getPackageName(this.context));
        commonRequestParamsOb.add("app_version_name", DeviceInfoUtil.getAppVersionName(this.context));
        // Numeric values are turned into strings by concatenating them with "", because add takes
        // string values.
        commonRequestParamsOb.add("app_version_code", "" + DeviceInfoUtil.getAppVersionCode(this.context));
        commonRequestParamsOb.add("orientation", "" + DeviceInfoUtil.getOrientation(this.context));
        commonRequestParamsOb.add("model", DeviceInfoUtil.getModel());
        commonRequestParamsOb.add("brand", DeviceInfoUtil.getBrand());
        commonRequestParamsOb.add("gaid", "");
        commonRequestParamsOb.add("gaid2", DeviceInfoUtil.getGaid());
        // The network type is read once and reused, so network_str always describes the same type
        // code as network_type.
        int networkType = DeviceInfoUtil.getNetworkType(this.context);
        commonRequestParamsOb.add("network_type", "" + networkType);
        commonRequestParamsOb.add("network_str", "" + DeviceInfoUtil.getNetworkTypeName(this.context, networkType));
        commonRequestParamsOb.add("language", DeviceInfoUtil.getLanguage(this.context));
        commonRequestParamsOb.add("timezone", DeviceInfoUtil.getTimeZone());
        commonRequestParamsOb.add("useragent", DeviceInfoUtil.getUserAgent());
        commonRequestParamsOb.add("sdk_version", "MAL_16.2.11");
        // Sent as width, "x", height, for example "1080x2400".
        commonRequestParamsOb.add("screen_size", DeviceInfoUtil.getScreenWidth(this.context) + "x" + DeviceInfoUtil.getScreenHeight(this.context));
        commonRequestParamsOb.add("version_flag", "1");
        // Scene parameters are added after the device fields.
        Scene.addContextParams(commonRequestParamsOb, this.context);
        Scene.addCommonParams(commonRequestParamsOb);
    }
}
