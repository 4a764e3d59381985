/*
 * Small static helpers for the http package: string emptiness and URL checks, URL encoding,
 * charset extraction from a Content-Type header, redirect detection and quiet closing.
 */
package com.dravavo.http;

import com.dravavo.core.UrlUtils;

import java.io.Closeable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HttpUtils {
    /**
     * Returns the text starting one character past "charset", assumed to be "=". For "text/html;
     * charset=UTF-8" the start is the index of charset plus 8, giving "UTF-8". Returns null when
     * the header is null or has no charset.
     */
    public static String extractCharset(String contentType) {
        if (contentType == null) {
            return null;
        }
        try {
            if (contentType.contains("charset")) {
                int startPos = contentType.indexOf("charset");
                int pos = startPos + "charset".length() + 1; // + 1 应该是指 "="
                String charset = contentType.substring(pos);
                return charset;
            }
        } catch (Exception e) {
            //ignore

        }
        return null;
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * True for any 3xx status, for example 302 / 100 = 3 and 304 / 100 = 3.
     */
    public static boolean isRedirect(int code) {
        return (code / 100) == 3;
    }

    public static boolean equalsSafe(final Object a, final Object b)
    {
        return (a == b) || (a != null && a.equals(b));
    }

    public static String toSafeUrl(String url) {
        if (!isHttpUrl(url)){
            return null;
        }
        return UrlUtils.toSafeUrl(url);
    }


    public static boolean isEmpty(String str) {
        if (str == null || str.trim().length() < 1) {
            return true;
        }
        return false;
    }

    /**
     * Case-insensitive prefix check, so both http and https URLs pass; blank input fails.
     */
    public static boolean isHttpUrl(String url) {
        if (isEmpty(url)) {
            return false;
        }
        String tmp = url.toLowerCase();
        if (tmp.startsWith("http")) {
            return true;
        }
        return false;
    }

    /**
     * Blank input yields an empty string rather than an encoded value.
     */
    public static String urlEncode(String value) {
        if (value == null || value.trim().length() < 1) {
            return "";
        }
        String v = "";
        try {
            v = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return v;
    }
}
