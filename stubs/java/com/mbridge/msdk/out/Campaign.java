// Stand-in for the Mintegral SDK (not served here): only the members the Mintegral adapter calls. It loads
// no ads: every load reports a failure (no fill) on the main thread.
package com.mbridge.msdk.out;

/** A loaded native ad's content (the stand-in loads none). */
public class Campaign {
    private String appName;
    private String appDesc;
    private String iconUrl;
    private String imageUrl;
    private String adCall;
    private double rating;

    public String getAppName() {
        return appName;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAdCall() {
        return adCall;
    }

    public double getRating() {
        return rating;
    }
}
