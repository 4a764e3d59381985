/*
 * Read-only holder of one placement's settings: its id, ad type, the bid request and config
 * session ids, an fbLog value and two mediation configs. The class has no setters and no
 * constructor that assigns these fields.
 */
package com.talvirio.sdk.entity;

import com.talvirio.sdk.crazycache.entity.SSPTelnonoMediationAdConfigEntity;
import com.talvirio.sdk.crazycache.entity.SSPThirdMediationAdConfigEntity;

public class PlacementEntity extends KSBaseEntity {
    private String placementId;
    /**
     * A boxed Integer, so getAdType can return null, where the int field fbLog would give 0.
     */
    private Integer adType;
    private String bidRequestId;
    private String configSessionId;
    private int fbLog;
    private SSPTelnonoMediationAdConfigEntity telnonoMediationConfig;
    private SSPThirdMediationAdConfigEntity thirdMediationConfig;

    public String getPlacementId() {
        return placementId;
    }

    public Integer getAdType() {
        return adType;
    }

    public String getBidRequestId() {
        return bidRequestId;
    }

    public String getConfigSessionId() {
        return configSessionId;
    }

    public int getFbLog() {
        return fbLog;
    }

    public SSPTelnonoMediationAdConfigEntity getTelnonoMediationConfig() {
        return telnonoMediationConfig;
    }

    public SSPThirdMediationAdConfigEntity getThirdMediationConfig() {
        return thirdMediationConfig;
    }
}
