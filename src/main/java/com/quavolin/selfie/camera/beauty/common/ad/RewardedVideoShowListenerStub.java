/*
 * No-op implementation of the SDK's rewarded-video show listener: every callback is empty, so it
 * can be passed where a listener is required, and a subclass can override only the events it
 * needs.
 */
package com.quavolin.selfie.camera.beauty.common.ad;

import com.talvirio.sdk.export.listener.OnRewardedVideoShowListener;

public class RewardedVideoShowListenerStub implements OnRewardedVideoShowListener {

    @Override
    public void onRewardedVideoFinish() {

    }

    @Override
    public void onRewardedVideoError(int errorCode, String errorMsg) {

    }

    @Override
    public void onRewardedVideoPlaying() {

    }

    @Override
    public void onRewardedVideoClick() {

    }

    @Override
    public void onRewardedVideoStart() {

    }

    @Override
    public void onRewardedVideoRewarded(String paramsInfo) {

    }

    @Override
    public void onRewardedVideoClose() {

    }
}
