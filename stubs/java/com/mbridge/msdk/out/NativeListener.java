// Stand-in for the Mintegral SDK (not served here): only the members the Mintegral adapter calls. It loads
// no ads: every load reports a failure (no fill) on the main thread.
package com.mbridge.msdk.out;

import java.util.List;

public class NativeListener {
    public interface NativeAdListener {
        void onAdLoaded(List<Campaign> campaigns, int template);

        void onAdLoadError(String message);

        void onAdFramesLoaded(List<Frame> frames);

        void onAdClick(Campaign campaign);

        void onLoggingImpression(int adSourceType);
    }

    public interface NativeTrackingListener {
        void onDownloadStart(Campaign campaign);

        void onDownloadFinish(Campaign campaign);

        void onDownloadProgress(int progress);

        void onShowLoading(Campaign campaign);

        void onDismissLoading(Campaign campaign);

        void onStartRedirection(Campaign campaign, String url);

        void onFinishRedirection(Campaign campaign, String url);

        void onRedirectionFailed(Campaign campaign, String url);

        boolean onInterceptDefaultLoadingDialog();
    }
}
