/*
 * Reports whether an open from a click succeeded, or its failure code and message.
 */
package com.talvirio.sdk.agreement.vast;

public interface OnClickOpenListener {
    void onOpenSuccess();
    void onOpenFailed(int code, String message);
}
