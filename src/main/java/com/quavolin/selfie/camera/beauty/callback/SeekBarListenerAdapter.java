/*
 * Empty bodies for all three seek bar callbacks. The class is abstract without abstract methods,
 * so users subclass it and override only the callbacks they need.
 */
package com.quavolin.selfie.camera.beauty.callback;

import android.widget.SeekBar;

/**
 * SeekBar listener whose callbacks do nothing until overridden.
 */
public abstract class SeekBarListenerAdapter implements SeekBar.OnSeekBarChangeListener {
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
