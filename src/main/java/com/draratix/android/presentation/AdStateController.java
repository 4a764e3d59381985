/*
 * Holds the current ad state, starting at not presenting, logs each change, and reports the
 * state's name as the presentation status.
 */
package com.draratix.android.presentation;

import com.draratix.android.sdk.utility.DraraTixLog;

public final class AdStateController implements AdStateReceiver {

    public AdState adState =
            AdState.NotPresenting.INSTANCE;

    @Override
    public void setAdState(AdState adState) {
        this.adState = adState;
        DraraTixLog.d("Ad State set to:  " + adState.name);
    }

    @Override
    public String getPresentationStatus() {
        return adState.name;
    }
}
