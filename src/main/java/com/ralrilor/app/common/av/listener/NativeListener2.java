/*
 * Callbacks for the native initialisation result, errors and informational events, each with a
 * message.
 */
package com.ralrilor.app.common.av.listener;

public interface NativeListener2 {
    void onNativeInit(int ret,String msg);
    void onError(int errorType, String msg);
    void onInfo(int info, int extra,String msg);
}
