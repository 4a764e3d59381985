/*
 * One request pool: the ad units it loads and its pool settings. With getters only, both lists
 * stay null unless a reflective reader fills them, so callers must check for null.
 */
package com.talvirio.sdk.crazycache.entity;

import com.talvirio.sdk.entity.AdUnitEntity;
import java.util.ArrayList;
import java.util.List;

public class SSPMediationAdRequestPoolEntity {
    private ArrayList<AdUnitEntity> adRequestSettings;
    private List<SSPMediationAdRequestPoolSettingEntity> adRequestPoolSettings;

    public ArrayList<AdUnitEntity> getAdRequestSettings() {
        return adRequestSettings;
    }

    public List<SSPMediationAdRequestPoolSettingEntity> getAdRequestPoolSettings() {
        return adRequestPoolSettings;
    }
}
