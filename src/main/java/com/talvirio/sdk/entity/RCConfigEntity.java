/*
 * Parses one placement's Remote Config strings once, in the constructor, into final fields, so an
 * instance never changes after it is built. Flags, counts and the two comma lists each get a fixed
 * fallback for empty or bad text. The getters for the lists read their parts by position through
 * part.
 */
package com.talvirio.sdk.entity;

import android.text.TextUtils;

/**
 * One placement's Remote Config values as RCConfigManager.saveConfig reads them (all strings).
 * The pre-bid values hold their parts separated by commas: criteoPreBid "params,appId,adUnitId",
 * noxPreBid "enable,moPubAppId,moPubSourceId".
 */
public class RCConfigEntity {
    private final String sourceId;
    private final String appId;
    private final String adSource;
    private final String mopubPreBid;
    private final String[] criteoPreBid;
    private final String[] noxPreBid;
    private final boolean offlineEnable;
    private final boolean appOpenEnable;
    private final int appOpenTimes;
    private final int appOpenInterval;

    public RCConfigEntity(String placementId, String adSource, String appId, String sourceId,
                          String mopubPreBid, String criteoPreBid, String noxPreBid,
                          String offlineEnable, String appOpenEnable, String appOpenTimes,
                          String appOpenInterval, String rtaEnable) {
        this.sourceId = sourceId;
        this.appId = appId;
        this.adSource = adSource;
        this.mopubPreBid = mopubPreBid;
        this.criteoPreBid = split(criteoPreBid);
        this.noxPreBid = split(noxPreBid);
        // Accepts "true" in any case or exactly "1". Example: "TRUE" gives true, while "yes", "2",
        // null or empty give false. Calling equalsIgnoreCase on the constant makes a null input
        // safe.
        this.offlineEnable = "true".equalsIgnoreCase(offlineEnable) || "1".equals(offlineEnable);
        this.appOpenEnable = "true".equalsIgnoreCase(appOpenEnable) || "1".equals(appOpenEnable);
        // Example: " 5 " gives 5 after trimming, while "abc", null or empty give 0, so a bad value
        // turns off a count instead of throwing.
        this.appOpenTimes = toInt(appOpenTimes);
        this.appOpenInterval = toInt(appOpenInterval);
    }

    /**
     * Null or empty yields a zero-length array, so part returns null at every index. String.split
     * drops trailing empty pieces: "a,b," gives two parts, not three.
     */
    private static String[] split(String value) {
        return TextUtils.isEmpty(value) ? new String[0] : value.split(",");
    }

    /**
     * Trims the chosen piece and returns null past the end. Example: " x , y" gives "x" at 0, "y"
     * at 1 and null at 2.
     */
    private static String part(String[] parts, int index) {
        return index < parts.length ? parts[index].trim() : null;
    }

    private static int toInt(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAdSource() {
        return adSource;
    }

    public String getMopubPreBid() {
        return mopubPreBid;
    }

    public String getCriteoPreBidParmas() {
        return part(criteoPreBid, 0);
    }

    public String getCriteoPreBidAppId() {
        return part(criteoPreBid, 1);
    }

    public String getCriteoPreBidAdUnitId() {
        return part(criteoPreBid, 2);
    }

    /**
     * Applies the same true-or-"1" rule as the constructor's flags to the first comma part; a
     * missing part is null and so gives false.
     */
    public boolean isNoxPreBidEnable() {
        String enable = part(noxPreBid, 0);
        return "true".equalsIgnoreCase(enable) || "1".equals(enable);
    }

    public String getNoxPreBidMoPubAppId() {
        return part(noxPreBid, 1);
    }

    public String getNoxPreBidMoPubSourceId() {
        return part(noxPreBid, 2);
    }

    public boolean isOfflineEnable() {
        return offlineEnable;
    }

    public boolean isAppOpenEnable() {
        return appOpenEnable;
    }

    public int getAppOpenTimes() {
        return appOpenTimes;
    }

    public int getAppOpenInterval() {
        return appOpenInterval;
    }
}
