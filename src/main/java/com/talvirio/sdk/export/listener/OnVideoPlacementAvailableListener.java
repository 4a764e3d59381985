/*
 * Reports, for each placement id, whether a video placement is available.
 */
package com.talvirio.sdk.export.listener;

public interface OnVideoPlacementAvailableListener {
    void onVideoPlacementAvailableListener(String placementId, boolean available);
}
