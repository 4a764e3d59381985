/*
 * Native load outcome: a list of loaded NativeAd controllers, or an error code and message.
 */
package com.talvirio.sdk.ads.mediation;

import com.talvirio.sdk.ads.entity.NativeAd;
import java.util.List;

public interface OnNativeLoadListener {
    void onNativeLoadFailed(int errorCode, String errorMsg);
    void onNativeLoadSuccess(List<NativeAd> controllers);
}
