/*
 * Bid request outcome; a failure still passes the response entity alongside the error code and
 * message.
 */
package com.talvirio.sdk.ads.listener;

import com.talvirio.sdk.entity.SDKBidResponseEntity;

public interface OnBidResponseListener {
    void onSuccess(SDKBidResponseEntity response);
    void onFailed(SDKBidResponseEntity response, int errorCode, String errorMessage);
}
