/*
 * Config with a list of ad units to request and one nested setting holder; both stay null unless
 * filled reflectively.
 */
package com.talvirio.sdk.crazycache.entity;

import com.talvirio.sdk.entity.AdUnitEntity;
import java.util.List;

public class SSPThirdMediationAdConfigEntity {
    private List<AdUnitEntity> adRequestSettings;
    private SSPMediationMopubSettingEntity mopubSetting;

    public List<AdUnitEntity> getAdRequestSettings() {
        return adRequestSettings;
    }

    public SSPMediationMopubSettingEntity getMopubSetting() {
        return mopubSetting;
    }
}
