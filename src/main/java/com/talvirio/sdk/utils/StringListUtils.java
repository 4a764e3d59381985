/*
 * Small helpers that turn string lists into delimited strings and split strings back into lists.
 */
package com.talvirio.sdk.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class StringListUtils {

    public static String join(ArrayList<String> stringArrayList, String separator) {
        if (stringArrayList == null || stringArrayList.size() <= 0) {
            return "";
        }
        Iterator<String> iterator = stringArrayList.iterator();
        String str = "";
        while (iterator.hasNext()) {
            str += iterator.next();
            str += separator;
        }
        // Example: ["a","b"] with "," builds "a,b," and returns "a,b".
        return str.substring(0, str.length() - 1);
    }

    public static String toCompactString(List<String> arr) {
        String result = null;
        if (arr != null && arr.size() > 0) {
            // For ["a", "b c"], toString gives "[a, b c]", and removing the brackets and every
            // space yields "a,bc", so spaces inside elements go too. A null or empty list gives
            // null, not "".
            result = arr.toString();
            result = result.substring(1, result.length() - 1).replace(" ", "");
        }
        return result;
    }

    /**
     * separator is a regular expression, and trailing empty pieces are dropped. Null input gives
     * null.
     */
    public static ArrayList<String> split(String str, String separator){
        if (str != null){
            String[] strArray = str.split(separator);
            List<String> list = Arrays.asList(strArray);
            return new ArrayList<String>(list);
        }
        return null;
    }
}
