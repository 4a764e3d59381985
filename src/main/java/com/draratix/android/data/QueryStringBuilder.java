/*
 * Turns a JSON string into a URL query string. buildQueryString parses the text as a JSON object.
 * flattenToQueryList then walks it recursively, putting nested object keys in brackets and marking
 * array elements with []. Each leaf is URL-encoded as key=value, and the pieces are joined with &.
 */
package com.draratix.android.data;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class QueryStringBuilder {

/**
 * Produces one encoded entry per scalar leaf. Empty objects and arrays add nothing, and a scalar
 * reached with a null prefix is dropped.
 */
public static final List<String> flattenToQueryList(String prefix, Object value) throws org.json.JSONException {
        Intrinsics.checkNotNullParameter(value, "value");
        ArrayList<String> queryParams = new ArrayList<>();
        if (value instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) value;
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object nestedObject = jsonObject.get(key);
                if (prefix != null) {
                    // Nested keys extend the path: prefix a with key b gives a[b], which becomes
                    // a%5Bb%5D once encoded.
                    String nestedKey = String.format("%s[%s]", Arrays.copyOf(new Object[]{prefix, key}, 2));
                    Intrinsics.checkNotNullExpressionValue(nestedKey, "java.lang.String.format(format, *args)");
                    key = nestedKey;
                }
                Intrinsics.checkNotNullExpressionValue(nestedObject, "nestedObject");
                queryParams.addAll(flattenToQueryList(key, nestedObject));
            }
        } else if (value instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) value;
            int length = jsonArray.length();
            if (length > 0) {
                int index = 0;
                do {
                    int nextIndex = index + 1;
                    // All elements share one key, so [2,3] under c yields c[]=2 and c[]=3 before
                    // encoding, and an array inside an array gives c[][].
                    String arrayKey = String.format("%s[]", Arrays.copyOf(new Object[]{prefix}, 1));
                    Intrinsics.checkNotNullExpressionValue(arrayKey, "java.lang.String.format(format, *args)");
                    Object element = jsonArray.get(index);
                    Intrinsics.checkNotNullExpressionValue(element, "value.get(i)");
                    queryParams.addAll(flattenToQueryList(arrayKey, element));
                    index = nextIndex;
                } while (index < length);
            }
        } else if (prefix != null) {
            String stringValue = value.toString();
            String encoded = null;
            Intrinsics.checkNotNullParameter(prefix, "field");
            try {
                // JSON null and the literal string null both produce the encoded key alone, with
                // no = sign.
                if (stringValue == null || Intrinsics.areEqual(stringValue, "null")) {
                    encoded = URLEncoder.encode(prefix, "UTF-8");
                } else {
                    // The key and the value are encoded separately with URLEncoder, so a space
                    // becomes + and the brackets in the key are escaped.
                    String pair = String.format("%s=%s", Arrays.copyOf(new Object[]{URLEncoder.encode(prefix, "UTF-8"), URLEncoder.encode(stringValue, "UTF-8")}, 2));
                    Intrinsics.checkNotNullExpressionValue(pair, "java.lang.String.format(format, *args)");
                    encoded = pair;
                }
            } catch (UnsupportedEncodingException unused) {
            }
            // If encoding threw, this leaf is left out of the result.
            if (encoded != null) {
                queryParams.add(encoded);
            }
        }
        return queryParams;
    }

    public static final String buildQueryString(String catalogFrameParams) {
        String queryString;
        Intrinsics.checkNotNullParameter(catalogFrameParams, "catalogFrameParams");
        try {
            // The top-level call passes a null prefix so root keys appear bare: {"a":1} gives a=1,
            // and {"a":1,"b":2} gives two pieces joined by &.
            queryString = TextUtils.join("&", flattenToQueryList(null, new JSONObject(catalogFrameParams)));
            Intrinsics.checkNotNullExpressionValue(queryString, "{\n    val queryParamsLis\u2026\"&\", queryParamsList)\n  }");
        } catch (JSONException unused) {
            // Malformed text, or text that is a JSON array rather than an object, yields an empty
            // string instead of an exception.
            queryString = "";
        }
        return queryString;
    }
}
