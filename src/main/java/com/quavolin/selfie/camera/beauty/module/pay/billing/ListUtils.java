/*
 * Looks up an entry in a list of strings and returns an empty string when the list is null or the
 * index is past its end.
 */
package com.quavolin.selfie.camera.beauty.module.pay.billing;

import java.util.ArrayList;

public class ListUtils {

    public static String getOrEmpty(ArrayList<String> productIds, int index) {
        if (productIds == null) {
            return "";
        }
        return index < productIds.size() ? productIds.get(index) : "";
    }
}
