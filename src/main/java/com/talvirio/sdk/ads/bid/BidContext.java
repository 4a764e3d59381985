/*
 * Builds bid requests for a placement and passes the parsed bid responses to a listener. Each
 * request entity takes the caller's arguments, plus the parent context's app key, token and geo
 * data and the cache config's check list. It then goes to the bid endpoint, either through the
 * owned BidManager or straight through NetworkManager. Both paths map the result to one of four
 * listener outcomes: success with the caller's request id stamped on the response, failure code 2
 * when the parsed response reports no success, failure code 3 when no data came back, or the
 * transport's own code and message when the request fails.
 */
package com.talvirio.sdk.ads.bid;

import android.content.Context;

import com.talvirio.sdk.ads.listener.OnBidResponseListener;
import com.talvirio.sdk.common.callback.ResponseCallback;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.common.error.DataResultModel;
import com.talvirio.sdk.common.http.NetworkManager;
import com.talvirio.sdk.crazycache.config.CrazyCacheConfig;
import com.talvirio.sdk.entity.SDKBidResponseEntity;
import com.talvirio.sdk.entity.SDKRequestEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.setting.server.api.AdUrls;

public class BidContext extends BaseContext {

    /**
     * Created in the constructor with this context as its owner; getBidResponse sends its request
     * through it.
     */
    private BidManager bidManager;

    /**
     * Ad kind codes; the values 3, 4 and 5 are the same placement type values that
     * BiddingAdProvider switches on for interstitial, native and rewarded video.
     */
    public static final int BID_NONE = 0;
    public static final int BID_BANNER = 1;
    public static final int BID_VIDEO = 2;
    public static final int BID_INTERSTITIAL = 3;
    public static final int BID_NATIVE = 4;
    public static final int BID_REWARD_VIDEO = 5;


    public BidContext(
        BaseContext parentContext,
        Context context) {
        super(parentContext, context);

        bidManager = new BidManager(this);
    }

    /**
     * Shortest form: it asks for one ad and passes no request id, so a successful response is
     * stamped with null.
     */
    public void getBidResponse(boolean isVideo, String placementId, AdSize size, final OnBidResponseListener listener) {
        getBidResponse(isVideo, placementId, size, null, listener);
    }

    public void getBidResponse(boolean isVideo, String placementId, AdSize size, String requestId,
        final OnBidResponseListener listener) {
        getBidResponse(isVideo, placementId, size, 1, requestId, listener);
    }

    /**
     * Precondition: parentContext and its app info must be non-null, or building the entity throws
     * NullPointerException. A null size leaves width and height unset; an AdSize of 320x50, for
     * example, sets w=320 and h=50. isVideo becomes the entity's cache flag.
     */
    public void getBidResponse(boolean isVideo, String placementId, AdSize size, int adCount, final String requestId,
        final OnBidResponseListener listener) {
        SDKRequestEntity requestEntity = new SDKRequestEntity();
        if (size != null) {
            requestEntity.setW(size.getWidth());
            requestEntity.setH(size.getHeight());
        }
        requestEntity.initRequestEntity(context, this.parentContext.getAppInfo().getAppkey(),
            placementId, this.parentContext.getAppInfo().getToken());
        requestEntity.setGeo(this.parentContext.getGeo());
        requestEntity.setCache(isVideo);
        requestEntity.setAppCheckList(CrazyCacheConfig.getInstance()
            .getCheckList(this.context));
        requestEntity.setAdCount(adCount);
        requestEntity.setRequestId(requestId);
        // With a null listener every outcome is silently dropped, though a returned response is
        // still parsed.
        bidManager.requestBid(requestEntity, new ResponseCallback<SDKBidResponseEntity>() {
            @Override
            public void onSuccess(DataResultModel<SDKBidResponseEntity> dataResult) {

                SDKBidResponseEntity responseEntity = dataResult.getData();
                if (responseEntity != null) {
                    // Parsing runs before the success check and before the response reaches the
                    // listener.
                    responseEntity.parseBidData();
                    if (!responseEntity.isSuccess()) {
                        if (listener == null) {
                            return;
                        }
                        listener.onFailed(null, 2, "bid fail");
                        return;
                    }

                    // The request id is written only on the success path and after parsing, so
                    // whatever id parsing left on the response is replaced by the caller's.
                    responseEntity.setRequestId(requestId);
                    if (listener != null) {
                        listener.onSuccess(responseEntity);
                    }
                } else {
                    if (listener == null) {
                        return;
                    }

                    listener.onFailed(null, 3, "bid result null");
                }
            }

            @Override
            public void onFailure(DataResultModel<SDKBidResponseEntity> dataResult) {
                if (listener != null) {
                    listener.onFailed(null, dataResult.getErrNum(), dataResult.getMessage());
                }
            }
        });
    }

    /**
     * Offline shortcut that asks for one ad and passes no request id.
     */
    public void getOfflineResponse(String placementId, AdSize size, final OnBidResponseListener listener) {
        getOfflineResponse(placementId, size, 1, null, listener);
    }


    /**
     * Builds the same entity as getBidResponse, except that the cache flag is always true. The
     * request goes straight to NetworkManager at the same bid URL rather than through bidManager.
     * Result handling below matches getBidResponse case for case.
     */
    public void getOfflineResponse(String placementId, AdSize size, int adCount, final String requestId,
        final OnBidResponseListener listener) {
        SDKRequestEntity requestEntity = new SDKRequestEntity();
        if (size != null) {
            requestEntity.setW(size.getWidth());
            requestEntity.setH(size.getHeight());
        }
        requestEntity.initRequestEntity(context, this.parentContext.getAppInfo().getAppkey(),
            placementId, this.parentContext.getAppInfo().getToken());
        requestEntity.setGeo(this.parentContext.getGeo());
        requestEntity.setCache(true);

        requestEntity.setAppCheckList(CrazyCacheConfig.getInstance()
            .getCheckList(this.context));
        requestEntity.setAdCount(adCount);
        requestEntity.setRequestId(requestId);

        NetworkManager.getInstance()
            .request(AdUrls.BID_URL, requestEntity, SDKBidResponseEntity.class,
                new ResponseCallback<SDKBidResponseEntity>() {
                    @Override
                    public void onSuccess(DataResultModel<SDKBidResponseEntity> dataResult) {

                        SDKBidResponseEntity responseEntity = dataResult.getData();
                        if (responseEntity != null) {
                            responseEntity.parseBidData();
                            if (!responseEntity.isSuccess()) {
                                if (listener == null) {
                                    return;
                                }
                                listener.onFailed(null, 2, "bid fail");
                                return;
                            }

                            responseEntity.setRequestId(requestId);
                            if (listener != null) {
                                listener.onSuccess(responseEntity);
                            }
                        } else {
                            if (listener == null) {
                                return;
                            }

                            listener.onFailed(null, 3, "bid result null");
                        }
                    }

                    @Override
                    public void onFailure(DataResultModel<SDKBidResponseEntity> dataResult) {
                        if (listener != null) {
                            listener.onFailed(null, dataResult.getErrNum(), dataResult.getMessage());
                        }
                    }
                });
    }

}
