package com.talvirio.sdk.setting.server.api;

/**
 * The ad server's addresses ("POST:" / "GET:" + URL, as NetworkManager expects). The base comes
 * from the system property "selfie.server" (the stub server sets it); useTestServer may replace
 * two of them. The DSP probes (BiddingManager, DspHtmlWebView, OfflineShowActivity,
 * OfflineWebViewClient) use DSP_TEST_URL.
 */
public class AdUrls {
    private static final String BASE = System.getProperty("selfie.server", "http://127.0.0.1:8080");

    public static String configUrl = "POST:" + BASE + "/ssp/ws/sdk/ad/config";
    public static String configInfoUrl = "POST:" + BASE + "/ssp/ws/sdk/ad/config/info";
    public static String SDK_CONFIG = "POST:" + BASE + "/ssp/ws/sdk/config";
    public static String BID_URL = "POST:" + BASE + "/ssp/ws/sdk/bidding";
    public static String actionLogUrl = "POST:" + BASE + "/ssp/ws/sdk/mediation/action/log/v1_3";
    public static String eventLogUrl = "POST:" + BASE + "/ssp/ws/sdk/event/log";
    /** The DSP connectivity probe (answers 200 when the DSP is reachable). */
    public static String DSP_TEST_URL = BASE + "/dsp/ws/test";
}
