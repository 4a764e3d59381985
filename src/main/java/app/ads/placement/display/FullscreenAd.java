package app.ads.placement.display;

import android.app.Activity;

/**
 * AdPlacementManager2 calls show from a task posted through MainThreadPoster.
 */
public interface FullscreenAd {
    void show(final Activity activity);
}
