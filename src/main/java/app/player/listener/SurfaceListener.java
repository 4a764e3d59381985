/*
 * Single-method callback passing a Surface on; GLVideoView forwards it to the player.
 */
package app.player.listener;

import android.view.Surface;

public interface SurfaceListener {
    void onSurface(Surface surface);
}
