/*
 * Single-method callback through which a Bitmap is handed to a listener.
 */
package app.player.listener;

import android.graphics.Bitmap;

public interface BitmapListener {
    void onBitmap(Bitmap bitmap);
}
