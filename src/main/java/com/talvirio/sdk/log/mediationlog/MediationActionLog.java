/*
 * Lazily created singleton that builds an action log request for one mediation ad unit. It passes
 * the request to the context registered under "aiad_action_log_context" and skips the log when
 * that context is absent. The platform is always "android"; the ad-unit details travel packed
 * inside impid.
 */
package com.talvirio.sdk.log.mediationlog;

import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.entity.SDKActionLogRequestEntity;
import com.talvirio.sdk.log.ActionLogContext;

/** Action logs of the mediation waterfall (3000 request, 3001 result) for one ad unit. */
public class MediationActionLog {
    private static volatile MediationActionLog instance;

    public static MediationActionLog getInstance() {
        if (instance == null) {
            synchronized (MediationActionLog.class) {
                if (instance == null) {
                    instance = new MediationActionLog();
                }
            }
        }
        return instance;
    }

    public void mediationActionLog(int event, int sourceFlag, String placementId, String adUnitId, String networkAppId,
                                   String bidRequestId, String configSessionId) {
        ActionLogContext context = (ActionLogContext) ContextProxy.getNoxContext("aiad_action_log_context");
        if (context == null) {
            return;
        }
        SDKActionLogRequestEntity entity = new SDKActionLogRequestEntity();
        entity.setPlatform("android");
        entity.setPlacementId(placementId);
        entity.setBidRequestId(bidRequestId);
        // Joins four values with colons. Example: sourceFlag 2, unit "u1", app "a9" and session
        // "s" give "2:u1:a9:s". A null piece appears as the text "null".
        entity.setImpid(sourceFlag + ":" + adUnitId + ":" + networkAppId + ":" + configSessionId);
        context.actionLog(event, entity);
    }
}
