/*
 * Receives a VAST ad's show events: impression, click with URL, close, error, media end, end card.
 */
package com.talvirio.sdk.agreement;

public interface AgreementShowListener {
    void onImpression();
    void onClick(String url);
    void onClose();
    void onShowError(int code, String message);
    void onMediaFinish();
    void onEndCardShow();
}
