/*
 * Turns a bid response into a list of PromoAds. Each OfflineAd supplies its id and bundle at once,
 * and its ad data goes to AgreementManager, whose callback fills in the video source, trackers,
 * click link and title. Instance counters tally parse successes and failures. Once they reach the
 * ad count, the callback gets onParseFailed2 if every parse failed, otherwise onParseSuccess2 with
 * the full list. A response with no ads calls neither callback.
 */
package com.talvirio.sdk.ads.cache2;

import com.talvirio.sdk.ads.entity.PromoAd;
import com.talvirio.sdk.agreement.AgreementAdSize;
import com.talvirio.sdk.agreement.AgreementManager;
import com.talvirio.sdk.agreement.AgreementParseListener;
import com.talvirio.sdk.agreement.vast.VastEntity;
import com.talvirio.sdk.agreement.vast.VideoAdMediaFileEntity;
import com.talvirio.sdk.entity.OfflineAd;
import com.talvirio.sdk.entity.SDKBidResponseEntity;

import java.util.LinkedList;
import java.util.List;

public class PromoParser {

    /**
     * These tallies belong to the instance, so one parser handles one response; a second call
     * would start from the old totals.
     */
    int parsedCount = 0;
    int failedCount = 0;

    /**
     * Every OfflineAd gets an entry here before its parse finishes, including ads whose parse
     * fails, so onParseSuccess2 receives the whole list in response order.
     */
    LinkedList<PromoAd> parsedAds = new LinkedList<>();

    public PromoParser() {
    }

    public interface ParseCallback{
        void onParseSuccess2(LinkedList<PromoAd> lst);
        void onParseFailed2();
    }

    /**
     * Takes the first media file as the source URL and marks the ad as loaded.
     */
    private void fillFromVast(VastEntity vastEntity, PromoAd promoAd){

        promoAd.setAdSourceType("video");

        //AdSourceUrl
        promoAd.setAdSourceUrl(((VideoAdMediaFileEntity) vastEntity.getMediaFiles().get(0)).getMediaFile());

        //ImpressionTrackLink
        promoAd.setImpressionTrackLink(vastEntity.getImpression());

        //Impressions
        promoAd.setImpressionTracks(vastEntity.getImptrackers());

        //ClicktrackLink
        promoAd.setClickTrackLink(vastEntity.getClickThrough());

        //AdTitle
        promoAd.setAdName(vastEntity.getAdTitle());

        promoAd.setLoadSuccess(true);
    }

    private void fillFromOffline(OfflineAd offlineAd, PromoAd promoAd){

        promoAd.setAdId(offlineAd.getAdId());

        promoAd.setAdPackageName(offlineAd.getBundle());

    }

    /**
     * transform SDKBidResponseEntity into LinkedList<PromoAd>
     * @param sdkBidResponseEntity response from server
     * @param callback to tell the result
     */
    public void parseBidResponse(SDKBidResponseEntity sdkBidResponseEntity, ParseCallback callback){

        final List<OfflineAd> offlineAds = sdkBidResponseEntity.getAdDatas();
        if (offlineAds != null && offlineAds.size() > 0) {
            int count = offlineAds.size();
            for (int i = 0; i < count; i++) {

                final OfflineAd offlineAd = offlineAds.get(i);

                // transform into PromoAd
                final PromoAd promoAd = new PromoAd();
                fillFromOffline(offlineAd, promoAd);
                parsedAds.add(promoAd);

                // parse the info in addata
                AgreementAdSize adSize = new AgreementAdSize(300, 300);
                // Each listener captures its own promoAd, so results fill the right ad even when
                // parses finish out of order.
                AgreementManager.getInstance().parseAgreementData(adSize, offlineAd.getAdData(), new AgreementParseListener() {
                    @Override
                    public void onStartParse() {

                    }

                    @Override
                    public void onParseSuccess(VastEntity vastEntity) {

                        // Success is reported only on the last result. Example: with three ads
                        // where two parse and one fails, whichever result arrives third brings the
                        // sum to 3, and onParseSuccess2 fires.
                        parsedCount++;

                        fillFromVast(vastEntity, promoAd);

                        // tell the callback
                        if (parsedCount + failedCount >= count){
                            if (callback != null)callback.onParseSuccess2(parsedAds);
                        }

                    }

                    @Override
                    public void onParseFailed() {

                        failedCount++;

                        // tell the callback once every ad has finished; failure only when every ad failed
                        if (failedCount >= count){
                           // Example: with three ads, the third failure makes failedCount 3 and
                           // onParseFailed2 fires; with a mix, the last result goes to
                           // onParseSuccess2 instead.
                           if (callback != null)callback.onParseFailed2();
                        } else if (parsedCount + failedCount >= count){
                           if (callback != null)callback.onParseSuccess2(parsedAds);
                        }

                    }

                    // A cancelled parse counts toward neither total.
                    @Override
                    public void onParseCanceled() {

                    }
                });

            }
        }
    }
}
