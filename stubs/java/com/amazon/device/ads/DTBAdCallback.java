// Stand-in for the Amazon APS SDK (not served here): the callback the adapter implements.
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onFailure(AdError adError);
    void onSuccess(DTBAdResponse dtbAdResponse);
}
