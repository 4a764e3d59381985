// Stand-in for the PubMatic OpenWrap SDK (not served here): only the members the MAX adapter calls.
package com.pubmatic.sdk.common.models;

import java.net.URL;

public class POBApplicationInfo {
    private URL storeURL;

    public void setStoreURL(URL storeURL) {
        this.storeURL = storeURL;
    }
}
