/*
 * Callback interface with one method that takes a boolean isStart flag.
 */
package com.ralrilor.app.common.video.segment;

public interface StateListener {
    public void onStateChanged(boolean isStart);
}
