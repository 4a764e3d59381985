// Stand-in for the ByteDance VE SDK (proprietary, not served): a track volume filter parameter.
package com.ss.android.vesdk.filterparam;

public class VEAudioVolumeFilterParam {
    public float volume = 1f;
}
