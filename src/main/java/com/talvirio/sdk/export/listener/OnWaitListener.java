/*
 * A single callback that passes back a placement id.
 */
package com.talvirio.sdk.export.listener;

public interface OnWaitListener {
    void waitBack(String placementId);
}
