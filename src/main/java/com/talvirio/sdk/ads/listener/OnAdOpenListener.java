/*
 * Single callback receiving a TaskResult wrapping a KSAdEntity when an ad open finishes.
 */
package com.talvirio.sdk.ads.listener;

import com.talvirio.sdk.common.result.TaskResult;
import com.talvirio.sdk.entity.KSAdEntity;

public interface OnAdOpenListener {
    void finish(TaskResult<KSAdEntity> result);
}
