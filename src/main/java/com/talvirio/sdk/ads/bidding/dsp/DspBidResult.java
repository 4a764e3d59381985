/*
 * Mutable record of one DSP bid for a placement. It holds a source name, request id, placement id,
 * ad id, a price and a payload of caller-chosen type T.
 */
package com.talvirio.sdk.ads.bidding.dsp;

public class DspBidResult<T> {

    private String sourceName;
    private String requestId;
    private String placementId;
    /**
     * Starts at -1.0 until setPrice is called, while every object field starts as null.
     */
    private float price = -1.0F;

    public String getPlacementId() {
        return placementId;
    }

    private T data;

    public void setPrice(float price) {
        this.price = price;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public T getData() {
        return data;
    }

    public float getPrice() {
        return price;
    }


    private String adId;

    public void setAdId(String adId) {
        this.adId = adId;
    }
}
