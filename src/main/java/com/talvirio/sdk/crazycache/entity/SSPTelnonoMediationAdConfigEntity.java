/*
 * Mediation config with a policy code, a high and a low request pool, click limits, and
 * concurrency, interval and retry numbers. Only getters exist, so a missing object or list reads
 * null and a missing number reads 0, and callers must handle both.
 */
package com.talvirio.sdk.crazycache.entity;

import java.util.List;

public class SSPTelnonoMediationAdConfigEntity {
    private String policyCode;
    private SSPMediationAdRequestPoolEntity highRequestPool;
    private SSPMediationAdRequestPoolEntity lowRequestPool;
    /**
     * A list, so several limits may be present; choosing among them is left to callers.
     */
    private List<ClickLimitEntity> clickLimit;
    private int maxConcurrent;
    private int requestInterval;
    private int retryInterval;
    private int retryTime;

    public String getPolicyCode() {
        return policyCode;
    }

    public SSPMediationAdRequestPoolEntity getHighRequestPool() {
        return highRequestPool;
    }

    public SSPMediationAdRequestPoolEntity getLowRequestPool() {
        return lowRequestPool;
    }

    public List<ClickLimitEntity> getClickLimit() {
        return clickLimit;
    }

    public int getMaxConcurrent() {
        return maxConcurrent;
    }

    public int getRequestInterval() {
        return requestInterval;
    }

    public int getRetryInterval() {
        return retryInterval;
    }

    public int getRetryTime() {
        return retryTime;
    }
}
