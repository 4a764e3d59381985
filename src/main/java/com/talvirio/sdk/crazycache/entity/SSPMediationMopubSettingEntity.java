/*
 * Carries a single string setting, which stays null unless filled reflectively.
 */
package com.talvirio.sdk.crazycache.entity;

public class SSPMediationMopubSettingEntity {
    private String mopub;

    public String getMopub() {
        return mopub;
    }
}
