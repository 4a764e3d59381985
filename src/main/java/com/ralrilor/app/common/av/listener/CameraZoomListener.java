/*
 * Callbacks reporting zoom capabilities and zoom changes per camera, plus an enableSmooth query
 * answered by the listener.
 */
package com.ralrilor.app.common.av.listener;

import java.util.List;

public interface CameraZoomListener {

    void onZoomSupport(int maxZoomY, boolean isFrontCamera, boolean supportZoom, float maxRatio, List<Integer> zoomRatios);

    void onChange(int curZoom, float maxRatio, boolean isFrontCamera);

    boolean enableSmooth();
}
