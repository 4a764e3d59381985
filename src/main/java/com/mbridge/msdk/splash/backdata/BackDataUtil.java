/*
 * Merges a "back data" JSON string into a CampaignEx and builds that string from a click.
 * buildBackDataJson stores the click position in dp, plus click type, orientation and density,
 * under CLICK_DATA. mergeBackData reads such a string, converts the coordinates back to px and
 * adds them to the campaign's click URL and notice URL. A string that contains "notice" is handled
 * differently: each of its keys is copied over the campaign's JSON form, and the result is parsed
 * again. When parsing fails, the input campaign is returned unchanged.
 */
package com.mbridge.msdk.splash.backdata;

import android.text.TextUtils;

import com.mbridge.msdk.click.ClickUrlUtil;
import com.mbridge.msdk.foundation.controller.SdkController;
import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.same.CommonConstants;
import com.mbridge.msdk.foundation.tools.ScreenUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class BackDataUtil {
    private static final String TAG = "b";

    /**
     * Returns the input campaign as-is when backData is empty; otherwise returns the result of one
     * of the two branches below.
     */
    public static CampaignEx mergeBackData(String backData, CampaignEx campaignEx) {
        CampaignEx newEx = null;
        if (TextUtils.isEmpty(backData)) {
            return campaignEx;
        }
        if ((!TextUtils.isEmpty(backData) || campaignEx != null)) {
            // This is a plain substring test, so "notice" anywhere in the text, in a key or a
            // value, selects the override branch.
            if (backData.contains("notice")) {
                try {
                    JSONObject campaignEXObj = CampaignEx.campaignToJsonObject(campaignEx);
                    JSONObject backDataObj = new JSONObject(backData);
                    // 回传数据缺少 deep_link 字段时补空值
                    try {
                        // When back data carries no deep_link, it is blanked so the campaign's old
                        // deep link does not survive the reparse.
                        if (!backDataObj.has("deep_link")) {
                            campaignEXObj.put("deep_link", "");
                        }
                    } catch (Exception e) {
                    }
                    Iterator<String> backDataIterator = backDataObj.keys();
                    while (backDataIterator.hasNext()) {
                        String key = backDataIterator.next();
                        // getString turns every value into a string, and each value replaces any
                        // campaign field with the same key.
                        String value = backDataObj.getString(key);
                        campaignEXObj.put(key, value);
                    }
                    // If reparsing yields null, the original campaign is kept, but the unitId
                    // below is still applied to it.
                    CampaignEx fcampaignEx = CampaignEx.parseCampaignWithBackData(campaignEXObj);
                    if (fcampaignEx == null) {
                        fcampaignEx = campaignEx;
                    }
                    // unitId is read from the merged JSON, so back data can override the
                    // campaign's unit.
                    String unitId = campaignEXObj.optString("unitId");
                    if (!TextUtils.isEmpty(unitId)) {
                        fcampaignEx.setCampaignUnitId(unitId);
                    }
                    newEx = fcampaignEx;
                } catch (JSONException e) {
                    e.printStackTrace();
                    newEx = campaignEx;
                }
            } else {
                try {
                    // The campaign is round-tripped through JSON and parsed again before the click
                    // data is applied.
                    JSONObject campaignEXObj = CampaignEx.campaignToJsonObject(campaignEx);
                    CampaignEx fcampaignEx = CampaignEx.parseCampaignWithBackData(campaignEXObj);
                    if (fcampaignEx != null) {
                        newEx = fcampaignEx;
                    } else {
                        newEx = campaignEx;
                    }
                    if (!TextUtils.isEmpty(backData)) {
                        String unitId = campaignEXObj.optString("unitId");
                        if (!TextUtils.isEmpty(unitId)) {
                            newEx.setCampaignUnitId(unitId);
                        }
                        // -999 marks "no coordinate" and stays in place when CLICK_DATA is absent.
                        String newClickX = "-999";
                        String newClickY = "-999";
                        JSONObject jSONObject = new JSONObject(backData);
                        JSONObject backData2 = jSONObject.optJSONObject(CommonConstants.CLICK_DATA);
                        if (backData2 != null) {
                            String x = backData2.getString(CommonConstants.CLICK_X);
                            String y = backData2.getString(CommonConstants.CLICK_Y);
                            // An empty coordinate becomes -999. A non-numeric one throws
                            // NumberFormatException, which the Throwable catch turns into
                            // returning the original campaign.
                            int cX = Integer.parseInt(TextUtils.isEmpty(x) ? "-999" : x);
                            int cY = Integer.parseInt(TextUtils.isEmpty(y) ? "-999" : y);
                            if (cX != -999) {
                                // Converts dp back to px, which reverses buildBackDataJson; for
                                // example, 100 dp at density 3 gives 300 px.
                                cX = ScreenUtil.dpToPx(SdkController.getInstance().getContext(), cX);
                                newClickX = String.valueOf(cX);
                            } else {
                                newClickX = String.valueOf(-999);
                            }
                            if (cY != -999) {
                                cY = ScreenUtil.dpToPx(SdkController.getInstance().getContext(), cY);
                                newClickY = String.valueOf(cY);
                            } else {
                                newClickY = String.valueOf(-999);
                            }
                        }
                        // The click URL is rebuilt even when CLICK_DATA is missing, in which case
                        // both coordinates are -999.
                        newEx.setClickURL(ClickUrlUtil.buildClickUrl(newEx.getClickURL(), newClickX, newClickY));

                        String noticeUrl = newEx.getNoticeUrl();
                        if (backData2 != null) {

                            // Each CLICK_DATA key is appended as "&key=value". Only the x and y
                            // entries are converted to px; type, orientation and density are
                            // copied as they are.
                            Iterator<String> backDataIterator = backData2.keys();
                            StringBuilder sb = new StringBuilder();
                            while (backDataIterator.hasNext()) {
                                sb.append("&");
                                String key = backDataIterator.next();
                                String value = backData2.optString(key);
                                if (CommonConstants.CLICK_X.equals(key) || CommonConstants.CLICK_Y.equals(key)) {
                                    int zoomA = Integer.parseInt(TextUtils.isEmpty(value) ? "-999" : value);
                                    if (zoomA != -999) {
                                        zoomA = ScreenUtil.dpToPx(SdkController.getInstance().getContext(), zoomA);
                                        value = String.valueOf(zoomA);
                                    } else {
                                        value = String.valueOf(-999);
                                    }
                                }
                                sb.append(key);
                                sb.append("=");
                                sb.append(value);
                            }

                            newEx.setNoticeUrl(noticeUrl + sb);
                        }
                    }
                } catch (Throwable e) {
                    // Any failure, including malformed JSON, discards the partial work and returns
                    // the input campaign.
                    newEx = campaignEx;
                }
            }
        }
        return newEx;
    }

    /**
     * Click type 4 records -999 for both coordinates instead of a position. Other types store px
     * converted to dp, so the reader can scale them back with its own density. If an exception
     * occurs, CLICK_DATA is never attached and "{}" is returned.
     */
    public static String buildBackDataJson(int clickType, float clickX, float clickY) {
        JSONObject backInfosObj = new JSONObject();
        try {
            JSONObject clickDatadObj = new JSONObject();
            if (clickType == 4) {
                clickDatadObj.put(CommonConstants.CLICK_X, -999);
                clickDatadObj.put(CommonConstants.CLICK_Y, -999);
            } else {
                clickDatadObj.put(
                        CommonConstants.CLICK_X,
                        ScreenUtil.pxToDp(SdkController.getInstance().getContext(), clickX));
                clickDatadObj.put(CommonConstants.CLICK_Y, ScreenUtil.pxToDp(SdkController.getInstance().getContext(), clickY));
            }
            clickDatadObj.put(CommonConstants.CLICK_TYPE, clickType);
            // Orientation is taken from the app context's current configuration at the time of the
            // click.
            int orientation = SdkController.getInstance().getContext().getResources().getConfiguration().orientation;
            clickDatadObj.put(CommonConstants.ORIENTATION, orientation);
            // Density is stored next to the dp coordinates to record the scale they were converted
            // with.
            clickDatadObj.put(CommonConstants.DENSITY, ScreenUtil.getDensity(SdkController.getInstance().getContext()));
            backInfosObj.put(CommonConstants.CLICK_DATA, clickDatadObj);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return backInfosObj.toString();
    }
}
