/*
 * Holds cached promo ads per placement in insertion order, with one read index per placement.
 * nextAd hands the ads out round-robin and wraps at the end, while peekAd shows the next ad
 * without moving the index. addAd only appends, so the index stays inside the list.
 */
package com.talvirio.sdk.ads.cache2;

import com.talvirio.sdk.ads.entity.PromoAd;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class PromoAdCache {

    private static PromoAdCache instance;

    /**
     * Holds the index of the next ad to return; a missing entry means start at 0.
     */
    private Map<String, Integer> readIndexes = new HashMap<>();

    private Map<String, LinkedList<PromoAd>> adLists = new HashMap<>();

    public static PromoAdCache getInstance() {
        if (instance == null){
            instance = new PromoAdCache();
        }
        return instance;
    }

    /**
     * Returns null when the placement has no ads. Example: with three ads and index 2 it returns
     * the third ad, then 3 equals the size, so the index wraps to 0.
     */
    public PromoAd nextAd(String placementId){
        PromoAd ad = null;

        if (adLists.containsKey(placementId)){
            LinkedList<PromoAd> lst = adLists.get(placementId);

            if (lst != null && lst.size() > 0){

                int index = 0;
                if (readIndexes.containsKey(placementId)){
                    Integer i = readIndexes.get(placementId);
                    if (i != null) index = i;
                }
                ad = lst.get(index);

                index += 1;
                if (lst.size() == index) index = 0;
                readIndexes.put(placementId, index);
            }
        }

        return ad;

    }

    public void addAd(String placementId, PromoAd ad) {
        LinkedList<PromoAd> lst = null;
        if (adLists.containsKey(placementId)) lst = adLists.get(placementId);
        if (lst == null) lst = new LinkedList<>();
        lst.add(ad);
        adLists.put(placementId, lst);
    }

    /**
     * get a cached ad
     * @param placementId the placementId
     * @return the cached ad
     */
    public PromoAd peekAd(String placementId) {
        // Does not advance the index, so hasCachedAd can ask without consuming the rotation.
        PromoAd ad = null;

        if (adLists.containsKey(placementId)){
            LinkedList<PromoAd> lst = adLists.get(placementId);

            if (lst != null && lst.size() > 0){

                int index = 0;
                if (readIndexes.containsKey(placementId)){
                    Integer i = readIndexes.get(placementId);
                    if (i != null) index = i;
                }

                if (lst.size() > index){
                    ad = lst.get(index);
                }

            }
        }

        return ad;

    }

}
