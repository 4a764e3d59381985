// Stand-in for the Amazon APS SDK (not served here): only the members the MAX adapter calls. A bid
// request gets no bid: its callback reports a failure on the main thread.
package com.amazon.device.ads;

public class DTBAdNetworkInfo {
    private final DTBAdNetwork network;

    public DTBAdNetworkInfo(DTBAdNetwork network) {
        this.network = network;
    }
}
