/*
 * Holds a bid response whose seatbid JSON array parseBidData turns into OfflineAd entries and
 * targeting keywords. For each seat's bid array, it fills one OfflineAd per bid through
 * fillOfflineAd. It copies prebid targeting pairs into keywordsMap, then flattens them into the
 * keywords string. isSuccess reports whether any ad was collected. seatbid must be set before
 * parseBidData, and adDatas is never cleared, so a second call appends to the ads from the first.
 */
package com.talvirio.sdk.entity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SDKBidResponseEntity extends KSBaseEntity {

    private String id;
    private JsonArray seatbid;
    private String requestId;
    /**
     * Filled by parseBidData only from bids whose targeting has a key starting with "hb_cache_id".
     */
    private Map<String, String> keywordsMap;
    /**
     * Flattened form of keywordsMap: "key:value," per entry with a trailing comma, e.g.
     * {hb_pb=1.00} gives "hb_pb:1.00,".
     */
    private String keywords;

    public boolean isContainTopBid() {
        return containTopBid;
    }

    public void setContainTopBid(boolean containTopBid) {
        this.containTopBid = containTopBid;
    }

    /**
     * Set true only when a targeting key equals "hb_cache_id" exactly; parseBidData never sets it
     * back to false.
     */
    private boolean containTopBid = false;

    public List<OfflineAd> getAdDatas() {
        return adDatas;
    }

    public void setAdDatas(List<OfflineAd> adDatas) {
        this.adDatas = adDatas;
    }

    private List<OfflineAd> adDatas = new ArrayList<>();

    public boolean isCriteoBid() {
        return isCriteoBid;
    }

    public void setCriteoBid(boolean criteoBid) {
        isCriteoBid = criteoBid;
    }

    private boolean isCriteoBid = false;

    public String getCriteoAdUnitId() {
        return criteoAdUnitId;
    }

    public void setCriteoAdUnitId(String criteoAdUnitId) {
        this.criteoAdUnitId = criteoAdUnitId;
    }

    private String criteoAdUnitId;


    public Map<String, String> getKeywordsMap() {
        return keywordsMap;
    }

    public void setKeywordsMap(Map<String, String> keywordsMap) {
        this.keywordsMap = keywordsMap;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }



    /**
     * True when at least one OfflineAd was collected; a null or empty list gives false.
     */
    public boolean isSuccess() {
        if (adDatas != null && adDatas.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public JsonArray getSeatbid() {
        return seatbid;
    }

    public void setSeatbid(JsonArray seatbid) {
        this.seatbid = seatbid;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }


    public void parseBidData() {
        // Resets the map on each call so the keywords reflect only the current seatbid; adDatas
        // gets no such reset.
        if (keywordsMap == null) {
            keywordsMap = new HashMap<>();
        } else {
            keywordsMap.clear();
        }
        try {
            if (seatbid != null) {
                for (int i = 0; i < seatbid.size(); i++) {
                    JsonObject jsonObject = seatbid.get(i).getAsJsonObject();
                    JsonArray bid = jsonObject.getAsJsonArray("bid");
                    if (bid != null) {
                        for (int j = 0; j < bid.size(); j++) {

                            JsonObject bidItemJsonObject = bid.get(j).getAsJsonObject();
                            OfflineAd entity = new OfflineAd();
                            fillOfflineAd(entity, bidItemJsonObject);
                            // The ad is added before targeting is checked, so every bid object
                            // yields an ad even without targeting.
                            adDatas.add(entity);
                            JsonObject targeting = null;

                            try {
                                // If ext or prebid is missing, the chained call throws and
                                // targeting stays null; a missing targeting member also leaves it
                                // null.
                                targeting = bidItemJsonObject.getAsJsonObject("ext").getAsJsonObject("prebid").getAsJsonObject("targeting");
                            } catch (Exception e) {

                            }
                            if (targeting != null) {
                                Iterator<String> iterator = targeting.keySet().iterator();
                                boolean isCanPreLoad = false;
                                while (iterator.hasNext()) {

                                    String key = iterator.next();
                                    if (key.equals("hb_cache_id")) {
                                        containTopBid = true;
                                    }
                                    // The prefix match also accepts keys such as
                                    // "hb_cache_id_bidderA", which enable copying but leave
                                    // containTopBid unchanged.
                                    if (key.startsWith("hb_cache_id")) {
                                        isCanPreLoad = true;
                                    }

                                }
                                iterator = targeting.keySet().iterator();
                                // Copies every targeting key, not only the cache ids, and later
                                // bids overwrite equal keys. A value Gson cannot read as a string
                                // throws into the outer catch, which ends the whole parse before
                                // keywords is built.
                                if (isCanPreLoad) {

                                    while (iterator.hasNext()) {

                                        String key = iterator.next();
                                        keywordsMap.put(key, targeting.get(key).getAsString());
                                    }
                                }
                            }
                        }
                    }

                }
                // Runs only when seatbid is non-null; otherwise keywords keeps its earlier value.
                StringBuilder stringBuilder = new StringBuilder();
                for (String it : keywordsMap.keySet()) {
                    stringBuilder.append(it).append(":").append(keywordsMap.get(it)).append(",");
                }
                keywords = stringBuilder.toString();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads each field in its own try, so a missing or mistyped field leaves only that field
     * unset. One timestamp serves as both updateTime and the base of expireTime.
     */
    private void fillOfflineAd(OfflineAd offlineAd, JsonObject bidItemJsonObject) {
        long currentTime = System.currentTimeMillis();
        offlineAd.setUpdateTime(currentTime);
        try {
            String adm = bidItemJsonObject.get("adm").getAsString();
            offlineAd.setAdData(adm);
            // An adm shorter than five characters throws here, after adData is already set, so
            // dataType stays unset.
            String prefixFlag = adm.substring(0, 5);
            String admTrim = adm.trim();
            // The prefix comes from the untrimmed adm, matched in any case; the end checks are
            // trimmed, lower or upper case only. Example: "<VAST version=..." gives 2, while an
            // adm with leading spaces needs the closing tag to get 2.
            if (("<vast".equalsIgnoreCase(prefixFlag) || admTrim.endsWith("</vast>") || admTrim.endsWith("</VAST>"))) {
                offlineAd.setDataType(2);
            } else {
                offlineAd.setDataType(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            offlineAd.setAdId(bidItemJsonObject.get("adid").getAsString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            offlineAd.setBundle(bidItemJsonObject.get("bundle").getAsString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            offlineAd.setBidderName(bidItemJsonObject.get("bidderName").getAsString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            offlineAd.setPrice(bidItemJsonObject.get("price").getAsString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String clickTracks = bidItemJsonObject.getAsJsonObject("ext").getAsJsonArray("clktracks").toString();
            // Turns the JSON array text into a comma list, e.g. ["a","b"] becomes a,b after
            // dropping the brackets and quotes.
            offlineAd.setClickTrackLinks(clickTracks.substring(1, clickTracks.length() - 1).replace("\"", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            offlineAd.setDeeplink(bidItemJsonObject.getAsJsonObject("ext").get("deeplink").getAsString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String impTrackes = bidItemJsonObject.getAsJsonObject("ext").getAsJsonArray("imptracks").toString();
            offlineAd.setImpTrackLinks(impTrackes.substring(1, impTrackes.length() - 1).replace("\"", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // expire is in seconds and converted to milliseconds, e.g. 3600 gives currentTime +
            // 3,600,000.
            long expireTime = currentTime + bidItemJsonObject.getAsJsonObject("ext").get("expire").getAsLong() * 1000L;
            offlineAd.setExpireTime(expireTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String impNoticeLinks = bidItemJsonObject.getAsJsonObject("ext").get("imp").getAsString();
            offlineAd.setImpNoticeLink(impNoticeLinks);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
