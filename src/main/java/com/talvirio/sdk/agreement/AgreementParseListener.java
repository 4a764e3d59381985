/*
 * Follows a VAST parse: its start, a cancellation, the parsed VastEntity on success, or a failure.
 */
package com.talvirio.sdk.agreement;

import com.talvirio.sdk.agreement.vast.VastEntity;

public interface AgreementParseListener {
    void onStartParse();
    void onParseCanceled();
    void onParseSuccess(VastEntity vastEntity);
    void onParseFailed();
}
