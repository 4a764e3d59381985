package app.ads.placement;

import android.app.Activity;
import android.content.Context;

import app.ads.placement.display.FullscreenAd;
import app.ads.placement.request.AdRequestCallback;
import app.ads.placement.request.AdRequestLoader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps ads keyed by placement id. The loader is not set in this class, so a subclass must assign
 * it before loadAd runs.
 */
public abstract class AdPlacementManager2 implements AdLoadHost {

    protected Map<String, FullscreenAd> adsByPlacement = new ConcurrentHashMap<>();
    protected FullscreenAd currentAd;
    protected AdRequestLoader loader;
    protected AdErrorHandler errorHandler;

    public AdPlacementManager2(AdErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public void loadAd(final Context context, final String[] result, final String[] source, final AdRequestCallback callback) {
        loader.load(context, result, source, callback);
    }

    /**
     * @param activity the activity the ad is shown in
     *
     */
    @Override
    public void showAd(final Activity activity, String source, String placementId) {
        // An unknown placement id is reported through errorHandler, and nothing is shown.
        FullscreenAd ad = adsByPlacement.get(placementId);
        if (ad == null) {
            errorHandler.handleError(AdError2.notFoundError(placementId, source, "Could not find ad for placement '"+placementId+"'."));
            return;
        }
        // The posted task reads currentAd only when it runs. If showAd is called again before
        // that, the later ad is the one shown.
        currentAd = ad;
        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                currentAd.show(activity);
            }
        });
    }

}
