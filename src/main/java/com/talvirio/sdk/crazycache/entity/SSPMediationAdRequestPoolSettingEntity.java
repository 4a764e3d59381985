/*
 * Counts for one request pool: the minimum and maximum request count, the cache size and the
 * concurrency. No setters exist, so each reads 0 unless filled reflectively.
 */
package com.talvirio.sdk.crazycache.entity;

public class SSPMediationAdRequestPoolSettingEntity {
    private int requestCountMin;
    private int requestCountMax;
    private int cacheSize;
    private int concurrentNum;

    public int getRequestCountMin() {
        return requestCountMin;
    }

    public int getRequestCountMax() {
        return requestCountMax;
    }

    public int getCacheSize() {
        return cacheSize;
    }

    public int getConcurrentNum() {
        return concurrentNum;
    }
}
