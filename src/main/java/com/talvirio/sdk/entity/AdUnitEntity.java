/*
 * Settings of one ad unit: network app id and key, price, timeout, concurrency, source and unit
 * ids, unit type, loop counts, cache pool flag, sort position and two banner refresh flags. Fields
 * with only getters can be filled only reflectively. Setters exist only for sourceId, type,
 * totalLoopTime, cachePoolFlag, sortPosition and the two banner flags. clone gives a copy whose
 * fields can be set without touching the source.
 */
package com.talvirio.sdk.entity;

public class AdUnitEntity extends KSBaseEntity implements Cloneable {
    private String networkAppId;
    private String apiKey;
    private double cpm;
    private int timeout;
    private int concurrentNum;
    private String adSource;
    private String adUnitId;
    private String sourceId;
    private int adUnitType;
    private int type;
    private int loopTime;
    private int totalLoopTime;
    private int cachePoolFlag;
    private int sortPosition;
    private boolean bannerAutoRefreshSupport;
    private boolean thirdBannerAutoRefreshSupport;

    public String getAdSource() {
        return adSource;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public int getAdUnitType() {
        return adUnitType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLoopTime() {
        return loopTime;
    }

    public int getTotalLoopTime() {
        return totalLoopTime;
    }

    public void setTotalLoopTime(int totalLoopTime) {
        this.totalLoopTime = totalLoopTime;
    }

    public int getCachePoolFlag() {
        return cachePoolFlag;
    }

    public void setCachePoolFlag(int cachePoolFlag) {
        this.cachePoolFlag = cachePoolFlag;
    }

    public int getSortPosition() {
        return sortPosition;
    }

    public void setSortPosition(int sortPosition) {
        this.sortPosition = sortPosition;
    }

    public void setBannerAutoRefreshSupport(boolean bannerAutoRefreshSupport) {
        this.bannerAutoRefreshSupport = bannerAutoRefreshSupport;
    }

    public boolean isThirdBannerAutoRefreshSupport() {
        return thirdBannerAutoRefreshSupport;
    }

    public void setThirdBannerAutoRefreshSupport(boolean thirdBannerAutoRefreshSupport) {
        this.thirdBannerAutoRefreshSupport = thirdBannerAutoRefreshSupport;
    }

    /**
     * Shallow copy through Object.clone; every field is a primitive or an immutable String, so the
     * copy shares no mutable state, and the setters on it leave the original unchanged.
     */
    @Override
    public AdUnitEntity clone() {
        try {
            return (AdUnitEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because the class implements Cloneable; wrapping it in an error keeps
            // clone free of a checked exception.
            throw new AssertionError(e);
        }
    }

    public String getNetworkAppId() {
        return networkAppId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public double getCpm() {
        return cpm;
    }

    /** The unit's load timeout in seconds. */
    public int getTimeout() {
        return timeout;
    }

    public int getConcurrentNum() {
        return concurrentNum;
    }
}
