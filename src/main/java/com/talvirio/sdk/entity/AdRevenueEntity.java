/*
 * One revenue event: the placement and source it belongs to, its currency, format, network,
 * network id, precision type and amount. placementId and sourceId have setters but no getters, so
 * no Java code here reads them back; they leave the object only through serialization or
 * reflection.
 */
package com.talvirio.sdk.entity;

public class AdRevenueEntity extends KSBaseEntity {
    private String placementId;
    private String sourceId;
    private String currency;
    private String format;
    private String network;
    private String networkId;
    private String precisionType;
    /**
     * A plain double that reads 0.0 when never set; the amount is stored as given, and nothing
     * here rounds it or converts its currency.
     */
    private double revenue;

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getNetworkId() {
        return networkId;
    }

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }

    public String getPrecisionType() {
        return precisionType;
    }

    public void setPrecisionType(String precisionType) {
        this.precisionType = precisionType;
    }

    public double getRevenue() {
        return revenue;
    }

    public void setRevenue(double revenue) {
        this.revenue = revenue;
    }
}
