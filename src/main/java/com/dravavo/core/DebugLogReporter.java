/*
 * Posts a debug report about one ad request and its response to a fixed report endpoint, but only
 * while a flag file exists in the app storage directory. reportLog checks its inputs, asks
 * isReportable and fetches the address from getReportUrl. It then builds a form-style body whose
 * values pass through encodeParam and hands a POST to the shared HttpManager. Every failure is
 * logged and swallowed, so callers never see an exception.
 */
package com.dravavo.core;

import android.content.Context;
import android.text.TextUtils;

import com.dravavo.base.LogCategory;
import com.dravavo.http.HttpManager;
import com.dravavo.http.HttpMethod;
import com.dravavo.http.HttpRequest2;
import com.dravavo.net.lib.AlxRequestBean;

import java.io.File;
import java.net.URLEncoder;

public class DebugLogReporter {

    /**
     * The address is assembled from constant parts, so it returns the same value on every call
     * unless the catch is reached.
     */
    public static String getReportUrl() {
        try {
            String testUrl = "http://203.0.113.10:8080/alx/sdktest.php";
            if (TextUtils.isEmpty(testUrl)) {
                return null;
            }
            return "http://203.0.113.10:8080/alx" + "/sqlDataLog.php";
        } catch (Exception e) {
            AlxLogger.error(LogCategory.DATA,"AlxLogDebugReport",e.getMessage());
        }
        return null;
    }

    private static String encodeParam(String param) {
        // Null or empty input comes back unchanged, so the caller's concatenation appends the text
        // null or nothing for that field.
        if (TextUtils.isEmpty(param)){
            return param;
        }
        try {
            param = URLEncoder.encode(param, "UTF-8");
        }catch (Exception e){
            AlxLogger.error(LogCategory.DATA,"AlxLogDebugReport",e.getMessage());
            // If encoding fails, the value is replaced by an error text rather than dropped, so
            // the report is still sent with the failure reason in that field.
            param = "url encode error:"+e.getMessage();
        }
        return param;
    }

    public static void reportLog(Context context, AlxRequestBean b, String response) {
        try {
            if (TextUtils.isEmpty(response)
                    || b == null || context == null) {
                AlxLogger.info(LogCategory.DATA,"AlxLogDebugReport","params is empty");
                return;
            }
            boolean isReport = isReportable(context);
            if (!isReport) {
                AlxLogger.error(LogCategory.DATA,"AlxLogDebugReport","Not reportable");
                return;
            }
            String url = getReportUrl();
            if (TextUtils.isEmpty(url)) {
                AlxLogger.info(LogCategory.DATA,"AlxLogDebugReport","url is empty");
                return;
            }
            StringBuilder sb = new StringBuilder();
            // Body example for ad type 1: requestType=2&type=1&url=…&param=…&response=…, where
            // only the url, param and response values are encoded and the separators stay literal.
            sb.append("requestType=2");
            sb.append("&type=" + b.getAdType());
            // Reports the ad request URL without the sid and token values.
            String reqUrl = UrlConfig.requestUrl;
            String enc_url = encodeParam(reqUrl);
            sb.append("&url="+enc_url);
            String enc_param = encodeParam(b.getRequestParams());
            sb.append("&param=" + enc_param);
            String enc_response = encodeParam(response);
            sb.append("&response=" + enc_response);
            HttpRequest2.Builder builder = new HttpRequest2.Builder(url);
            builder.setContentType(false);
            builder.setMethod(HttpMethod.POST);
            builder.setBody(sb.toString());
            builder.setLogEnabled(false);
            HttpRequest2 req = builder.build();
            HttpManager.getInstance().execute(req);
        } catch (Exception e) {
            AlxLogger.error(LogCategory.DATA,"AlxLogDebugReport",e.getMessage());
        }
    }

    private static boolean isReportable(Context context) {
        if (context == null) {
            return false;
        }
        boolean isDebug = false;
        try {
            String dir = StorageUtils.getStorageDir(context);
            if (dir != null) {
                // Reporting is on only while a file with this fixed name sits directly under the
                // storage directory; a null directory or any exception leaves the result false.
                String flagPath = dir + "/Algorix" + "0000";
                File flagFile = new File(flagPath);
                if (flagFile.exists()) {
                    isDebug = true;
                }
            }
        } catch (Exception e) {
            AlxLogger.error(LogCategory.DATA,"AlxLogDebugReport",e.getMessage());
        }
        return isDebug;
    }
}
