/*
 * Passes title and name through to another RequiredInfo without adding anything, reading them from
 * it on every call.
 */
package com.draratix.android.ad.config;

public final class RequiredInfoWrapper implements RequiredInfo {

    public final RequiredInfo requiredInfo;

    public RequiredInfoWrapper(RequiredInfo requiredInfo) {
        super();
        this.requiredInfo = requiredInfo;
    }

    @Override
    public String getTitle() {
        return requiredInfo.getTitle();
    }

    @Override
    public String getName() {
        return requiredInfo.getName();
    }

}
