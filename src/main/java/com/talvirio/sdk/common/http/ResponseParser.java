/*
 * Turns a RawResponse into a KSResponseEntity and is passed through requestWithParser.
 */
package com.talvirio.sdk.common.http;

import com.talvirio.sdk.common.task.model.RawResponse;
import com.talvirio.sdk.entity.KSResponseEntity;

public interface ResponseParser {
    KSResponseEntity parse(RawResponse raw);
}
