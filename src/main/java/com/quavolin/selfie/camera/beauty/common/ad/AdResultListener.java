/*
 * Callback that receives an ad operation's result code and message.
 */
package com.quavolin.selfie.camera.beauty.common.ad;

public interface AdResultListener {

    public void onAdResult(int retCode , String retMsg);
}
