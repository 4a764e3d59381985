/*
 * Immutable pair of an ad size and a native type, both fixed once in the constructor; neither
 * argument is checked, so adSize may be null.
 */
package com.talvirio.sdk.crazycache.entity;

import com.talvirio.sdk.export.entity.AdSize;

/** A remembered ad request: its size and native type. */
public class AdRequestTempEntity {
    private final AdSize adSize;
    private final int nativeType;

    public AdRequestTempEntity(AdSize adSize, int nativeType) {
        this.adSize = adSize;
        this.nativeType = nativeType;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public int getNativeType() {
        return nativeType;
    }
}
