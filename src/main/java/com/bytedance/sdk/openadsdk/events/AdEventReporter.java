/*
 * Builds JSON payloads for ad lifecycle events such as display, play, click-related actions,
 * timings and cached-material age, and sends each one through an AdLogEvent.Builder. Most public
 * methods wrap caller data (maps, timings, JSON) into a new object, often turning inner parts into
 * strings, and pass it to sendEvent. sendEvent adds the material's log extra and extra tag, sets
 * tag, label, ad id and ad info, and sends with no listener. A few paths build the event
 * themselves and may also fire tracking URLs through SdkEnv's URL tracker when AppConfig returns a
 * non-empty value, and bump counters in MaterialStats, ShowRecorder or ShowCounter.
 * reportCachedDuration runs on a handler and reportAsync on a thread pool; the other methods run
 * on the caller's thread.
 */
package com.bytedance.sdk.openadsdk.events;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.bytedance.JProtect;
import com.bytedance.common.base.codec.extra.keys.ExtraKeys;
import com.bytedance.common.base.codec.text.TextKeys;
import com.bytedance.common.base.codec.text.TextTable;
import com.bytedance.common.base.data.fields.FieldKeys;
import com.bytedance.common.base.model.labels.TagKeys;
import com.bytedance.common.base.model.names.LabelKeys;
import com.bytedance.common.base.model.names.NameKeys;
import com.bytedance.common.base.model.names.ParamKeys;
import com.bytedance.common.base.model.names.ValueKeys;
import com.bytedance.common.base.thread.NamedRunnable;
import com.bytedance.common.base.thread.ThreadPools;
import com.bytedance.sdk.component.utils.Handlers;
import com.bytedance.sdk.component.utils.Logger;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.core.AppConfig;
import com.bytedance.sdk.openadsdk.core.MaterialParser;
import com.bytedance.sdk.openadsdk.core.MaterialStats;
import com.bytedance.sdk.openadsdk.core.SdkEnv;
import com.bytedance.sdk.openadsdk.core.ShowCounter;
import com.bytedance.sdk.openadsdk.core.duration.DurationReporter;
import com.bytedance.sdk.openadsdk.core.entity.AdFeed;
import com.bytedance.sdk.openadsdk.core.entity.MaterialMeta;
import com.bytedance.sdk.openadsdk.dislike.DislikeReporter;
import com.bytedance.sdk.openadsdk.events.listener.EventListener;
import com.bytedance.sdk.openadsdk.tracking.TrackingUrls;
import com.bytedance.sdk.openadsdk.utils.CachedMaterial;
import com.bytedance.sdk.openadsdk.utils.DeviceInfo;
import com.bytedance.sdk.openadsdk.utils.TimeUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告事件上报
 */
public class AdEventReporter {

    /**
     * Shortcut to reportDefault with a fixed decoded event label, so callers need only the context
     * and material.
     */
    public static void reportSimple(Context context, MaterialMeta materialMeta) {
        reportDefault(context, materialMeta, TextTable.decode(""));
    }

    /**
     * Builds a fixed nested item (a decoded string and the number 0) under one decoded key and
     * sends it through reportJsonDirect and then sendEvent. A JSON error is swallowed, so the
     * event still goes out with whatever was already put.
     */
    public static void reportDefault(Context context, MaterialMeta materialMeta, String adEvent) {
        JSONObject eventObj = new JSONObject();
        try {
            JSONObject eventItem = new JSONObject();
            eventItem.putOpt(TextTable.decode(""), TextTable.decode(""));
            eventItem.putOpt(TextTable.decode(""), 0);
            eventObj.putOpt(TextTable.decode(""), eventItem);
        } catch (Exception e) {
        }
        reportJsonDirect(context, materialMeta, adEvent, TextTable.decode(""), eventObj);
    }

    /**
     * Unlike sendEvent, this path has no null check. A null material throws from the first putOpt,
     * and that exception is not caught because only JSONException is. The log extra and extra tag
     * go straight into a fresh extra object instead of a caller-supplied one.
     */
    @JProtect
    @Keep
    private static void reportBasicExtras(Context context, MaterialMeta materialMeta, String eventTag, String label) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt(NameKeys.decode(""), materialMeta.getLogExtra());
            jsonObject.putOpt(NameKeys.decode(""), materialMeta.getExtraTag());

        } catch (JSONException e) {
        }

        // The value field carries the ad id. The null argument means no listener is told the
        // outcome.
        new AdLogEvent.Builder()
                .setTag(eventTag)
                .setLabel(label)
                .setValue(materialMeta.getAdId())
                .setAdInfo(materialMeta.getAdInfo())
                .setExtra(jsonObject)
                .send(null);

        // The log string is built only in debug builds, so release builds skip the concatenation.
        if (Logger.isDebug()) {
            Logger.debug(NameKeys.decode(""), NameKeys.decode("") + eventTag + NameKeys.decode("") + label + NameKeys.decode("") + materialMeta.getAdId());
        }

    }


    /**
     * 根据广告位上报缓存素材的时长，带 bidAdm 的广告位不上报
     *
     * @param adSlot 广告位
     */
    public static void reportSlotRequest(AdSlot adSlot) {
        // A null slot still triggers a cached-duration report, using an empty code id.
        if (adSlot == null) {
            reportCachedDuration("");
            return;
        }
        // TextUtils.isEmpty treats null and "" alike, so slots with either kind of bid adm report,
        // and any non-empty value suppresses the report.
        if (TextUtils.isEmpty(adSlot.getBidAdm())) {
            reportCachedDuration(adSlot.getCodeId());
        }
    }


    /**
     * 空实现
     *
     * @param materialMeta 素材
     */
    public static void onAdReceived(MaterialMeta materialMeta) {

    }


    /**
     * @param cost 耗时
     * @param show 为 true 时上报 1，否则上报 2
     */
    public static void reportToggle(Context context, MaterialMeta materialMeta, String eventTag, long cost, boolean show) {

        // The show flag goes into an inner object that is turned into a string, then stored in
        // extra next to the raw cost. A Throwable is only logged, so a partly filled extra is
        // still sent.
        JSONObject eventObj = new JSONObject();
        JSONObject extraObj = new JSONObject();
        try {
            eventObj.put(FieldKeys.decode(""), show ? 1 : 2);
            extraObj.put(NameKeys.decode(""), eventObj.toString());
            extraObj.put(NameKeys.decode(""), cost);
        } catch (Throwable throwable) {
            Logger.error(throwable.toString());
        }
        sendEvent(context, materialMeta, eventTag, NameKeys.decode(""), extraObj);
    }

    public static void reportLabel(Context context, MaterialMeta materialMeta, String eventTag, String label) {
        reportBasicExtras(context, materialMeta, eventTag, label);
    }

    public static void reportWithCallback(Context context,
                                          MaterialMeta materialMeta,
                                          String eventTag,
                                          String label,
                                          long playAt,
                                          int duration,
                                          Map<String, Object> mute,
                                          EventCallback callback) {
        JSONObject eventObject = new JSONObject();
        JSONObject map = new JSONObject();
        try {
            // playAt and duration are stored as raw numbers, unlike the map, which is stored as a
            // string.
            eventObject.put(TextKeys.decode(""), playAt);
            eventObject.put(TextKeys.decode(""), duration);
            if (mute != null) {
                for (Map.Entry<String, Object> entry : mute.entrySet()) {
                    map.put(entry.getKey(), entry.getValue());
                }
            }
            if (TextKeys.decode("").equals(label) || TextKeys.decode("").equals(label)) {
                if (callback != null) {
                    callback.fillExtra(map);
                }
            }
            eventObject.put(TextKeys.decode(""), map.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent(context, materialMeta, eventTag, label, eventObject);
    }

    /**
     * Returns silently when the context, material or extra is null. The extra is kept as a string
     * next to the timestamp.
     */
    public static void reportTimedJson(Context context,
                                       MaterialMeta materialMeta,
                                       String eventTag,
                                       String label,
                                       long timestamp,
                                       JSONObject extra) {
        if (context == null || materialMeta == null || extra == null) {
            return;
        }
        JSONObject eventObject = new JSONObject();
        try {
            eventObject.put(ParamKeys.decode(""), timestamp);
            eventObject.put(ParamKeys.decode(""), extra.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendEvent(context, materialMeta, eventTag, label, eventObject);
    }

    /**
     * Unlike reportTimedJson, the extra here stays a nested JSONObject, and a null extra is just
     * left out instead of ending the call.
     */
    public static void reportWithTimestamp(Context context,
                                           MaterialMeta materialMeta,
                                           String eventTag,
                                           String label,
                                           long timestamp,
                                           JSONObject extra) {
        JSONObject eventObject = new JSONObject();
        try {
            eventObject.put(EventKeys.decode(""), timestamp);
            if (extra != null) {
                eventObject.putOpt(FieldKeys.decode(""), extra);
            }
        } catch (Exception e) {
        }
        // This debug log has no isDebug guard, so eventObject.toString() runs on every call.
        Logger.debug(EventKeys.decode(""), EventKeys.decode("") + eventObject.toString());
        sendEvent(context, materialMeta, eventTag, label, eventObject);
    }

    /**
     * Pure delegation; no JSON is built here.
     */
    public static void reportContextDuration(Context context, String codeId, long duration) {
        DurationReporter.report(context, codeId, duration);
    }

    /**
     * eventInfo becomes the event tag and adEvent the label. The copied map is stored as a string
     * under one decoded key, and a null map gives "{}".
     */
    public static void reportMap(Context context, MaterialMeta materialMeta, String eventInfo, String adEvent, Map<String, Object> value) {
        JSONObject eventObject = new JSONObject();
        JSONObject eventObjectNew = new JSONObject();
        try {
            if (value != null) {
                for (Map.Entry<String, Object> entry : value.entrySet()) {
                    eventObject.put(entry.getKey(), entry.getValue());
                }
            }
            eventObjectNew.put(FieldKeys.decode(""), eventObject.toString());
        } catch (Throwable e) {
            Logger.error(e.toString());
        }
        sendEvent(context, materialMeta, eventInfo, adEvent, eventObjectNew);
    }


    /**
     * Uses the SdkEnv context and a fixed decoded label, so callers pass only the material, the
     * tag and one number.
     */
    public static void reportLongValue(
            MaterialMeta materialMeta, String adEvent, long value) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(LabelKeys.decode(""), value);
        } catch (Exception e) {

        }
        sendEvent(SdkEnv.getContext(), materialMeta, adEvent, LabelKeys.decode(""), jsonObject);
    }

    /**
     * The material is required because the debug log reads its ad id; the filter words themselves
     * go straight to the DislikeReporter singleton.
     */
    public static void reportFilterWords(@NonNull MaterialMeta materialMeta, List<FilterWord> jsonObject) {
        DislikeReporter.getInstance().report(materialMeta, jsonObject);
        if (Logger.isDebug()) {
            Logger.debug(FieldKeys.decode(""), FieldKeys.decode("") + materialMeta.getAdId());
        }
    }


    /**
     * 上报缓存素材距今的时长
     *
     * @param codeId
     */
    public static void reportCachedDuration(final String codeId) {
        // Posting to the handler moves the cache read, parse and report off the caller's call
        // stack onto the handler's thread.
        Handlers.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject value = new JSONObject();
                    JSONObject detail = new JSONObject();
                    detail.put(ExtraKeys.decode(""), codeId);
                    value.put(ExtraKeys.decode(""), detail.toString());
                    // Age in milliseconds of the cached material. For example, material cached 3
                    // minutes ago gives 180000, which is reported. At 11 minutes the age is
                    // 660000, over the 600000 limit, so the cache is cleared. A clock set
                    // backwards gives a negative age, which also clears it.
                    long cachedDuration = System.currentTimeMillis() - CachedMaterial.getTime();
                    //超过10分钟或为负时清除缓存，不上报
                    if (cachedDuration > 10 * 60 * 1000 || cachedDuration < 0) {
                        CachedMaterial.clear();
                        return;
                    }
                    value.put(ExtraKeys.decode(""), cachedDuration);
                    // Any failure here, including bad cached JSON, is swallowed by the Throwable
                    // catch, so nothing is reported and the cache is left in place.
                    MaterialMeta materialMeta = MaterialParser.parse(new JSONObject(CachedMaterial.getJson()));
                    // The event tag comes from the cache and not from the code id; the code id
                    // travels only inside the stringified detail.
                    reportWithListener(materialMeta, CachedMaterial.getTag(), ExtraKeys.decode(""), value, null, null);
                } catch (Throwable throwable) {
                }
            }
        });
    }

    /**
     * Drops the event when the material is null. The log extra goes through setLogExtra on the
     * builder instead of into the extra JSON, and no extra tag is added. actionListener is the
     * only path in this class that passes a listener to send.
     */
    public static void reportWithListener(MaterialMeta materialMeta,
                                          String eventTag,
                                          String label,
                                          JSONObject jsonObject,
                                          EventCallback callback,
                                          EventListener actionListener) {
        if (materialMeta == null) {
            return;
        }
        new AdLogEvent.Builder()
                .setValue(materialMeta.getAdId())
                .setLogExtra(materialMeta.getLogExtra())
                .setAdInfo(materialMeta.getAdInfo())
                .setTag(eventTag)
                .setLabel(label)
                .setExtra(jsonObject)
                .send(actionListener);
    }

    /**
     * Parameters map onto the builder in a shifted way: eventTag becomes the category, cost the
     * tag, adEvent the label, currentDurtion the value and totalDurtion the ext value. The
     * caller's jsonObject is changed in place and then sent as the extra.
     */
    @JProtect
    @Keep
    public static void reportPlayEvent(MaterialMeta materialMeta, String eventTag, String cost, String adEvent, long currentDurtion, long totalDurtion, JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                JSONObject finalEventObject = new JSONObject();
                // If a nested string is present it is parsed as the starting object. A non-JSON
                // string throws JSONException, which skips the rest of this block but still sends
                // the event.
                String playData = jsonObject.optString(NameKeys.decode(""), null);
                if (playData != null) {
                    finalEventObject = new JSONObject(playData);
                }
                // Device info is added for every label except one decoded label, which instead
                // gets the click-time handling below.
                if (!(NameKeys.decode("").equals(adEvent))) {
                    finalEventObject.put(LabelKeys.decode(""), DeviceInfo.collect(SdkEnv.getContext()).toString());
                }
                jsonObject.put(NameKeys.decode(""), finalEventObject.toString());
                jsonObject.put(NameKeys.decode(""), cost);
                if (NameKeys.decode("").equals(adEvent)) {
                    MaterialStats.recordAction(materialMeta);
                    String clickData = jsonObject.optString(NameKeys.decode(""));
                    // Seconds since a time parsed from the payload. Integer division drops the
                    // milliseconds: with now at 5000123 ms and a parsed time of 4940, diff is 5000
                    // - 4940 = 60. A negative gap is stored as 0.
                    float diff = Double.valueOf(System.currentTimeMillis() / 1000 - TimeUtils.parseTime(clickData)).floatValue();
                    jsonObject.putOpt(LabelKeys.decode(""), diff > 0 ? diff : 0);
                    // Click URLs are tracked only when AppConfig returns a non-empty value and the
                    // material exists.
                    if (!TextUtils.isEmpty(AppConfig.get(SdkEnv.getContext()))) {
                        if (materialMeta != null) {
                            List<String> clickVideoUrls = materialMeta.getClickUrls();
                            SdkEnv.getUrlTracker().track(TrackingUrls.build(clickVideoUrls, true));
                        }
                    }
                }
            } catch (JSONException e) {
            }
        }
        // materialMeta is dereferenced here with no guard, so a null material throws at this
        // point; callers must pass one.
        new AdLogEvent.Builder()
                .setCategory(eventTag)
                .setTag(cost)
                .setLabel(adEvent)
                .setValue(String.valueOf(currentDurtion))
                .setExtValue(String.valueOf(totalDurtion))
                .setAdInfo(materialMeta.getAdInfo())
                .setExtra(jsonObject)
                .send(null);

        if (Logger.isDebug()) {
            Logger.debug(NameKeys.decode(""), NameKeys.decode(""));
        }
    }

    /**
     * Returns early on a null context, material or jsonObject. The JSON is stored as a string
     * together with the duration.
     */
    public static void reportJsonWithDuration(Context context, MaterialMeta materialMeta, String eventTag, String adEvent, JSONObject jsonObject, long duration) {
        if (context == null || materialMeta == null || jsonObject == null) {
            return;
        }
        JSONObject eventObject = new JSONObject();
        try {
            eventObject.put(ParamKeys.decode(""), jsonObject.toString());
            eventObject.put(ParamKeys.decode(""), duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendEvent(context, materialMeta, eventTag, adEvent, eventObject);

    }

    /**
     * 广告展示事件上报
     *
     * @param context      上下文
     * @param materialMeta 素材
     * @param eventTag     eventTag
     * @param customMap    自定义的额外参数
     * @param price        价格，放大 100000 倍后取整上报
     */
    @JProtect
    @Keep
    public static void reportAdDisplay(Context context,
                                       MaterialMeta materialMeta,
                                       String eventTag,
                                       Map<String, Object> customMap,
                                       Double price) {
        JSONObject extra = null;
        try {
            // The show is recorded first, so it is counted even if building the payload fails
            // later.
            MaterialStats.recordShow(materialMeta);
            extra = new JSONObject();
            JSONObject v3Extra = new JSONObject();
            if (customMap != null) {
                for (Map.Entry<String, Object> entry : customMap.entrySet()) {
                    v3Extra.put(entry.getKey(), entry.getValue());
                }
            }
            // Id and category are written after the custom entries, so they overwrite any custom
            // key with the same name.
            v3Extra.put(FieldKeys.decode(""), materialMeta.getId());
            v3Extra.put(FieldKeys.decode(""), materialMeta.getCategory());
            extra.put(FieldKeys.decode(""), v3Extra.toString());
            extra.putOpt(FieldKeys.decode(""), materialMeta.getLogExtra());
            // Material age in whole seconds, clamped at 0 the same way as in reportPlayEvent.
            float diff = Double.valueOf(System.currentTimeMillis() / 1000 - TimeUtils.getMaterialTime(materialMeta)).floatValue();
            extra.putOpt(FieldKeys.decode(""), diff > 0 ? diff : 0);
            extra.putOpt(FieldKeys.decode(""), materialMeta.getExtraTag());
            String ecpm = materialMeta.getPrice();
            if (!TextUtils.isEmpty(ecpm) && !TextUtils.isEmpty(ecpm)) {
                try {
                    // The price string is scaled by 100000 and rounded: "1.5" gives 150000. A
                    // value that does not parse writes 0 instead.
                    int ecpmInt = Math.round(Float.parseFloat(ecpm) * 100000);
                    extra.put(EventKeys.decode(""), ecpmInt);
                } catch (Throwable e) {
                    extra.put(EventKeys.decode(""), 0);
                    e.printStackTrace();
                }
            }
            if (materialMeta.getExtraMap() != null) {
                try {
                    // When the extra-map value parses to 2, a scaled price is written. The
                    // caller's price is used if given (0.02 gives 2000); otherwise a second
                    // extra-map value is parsed as a double. Any parse failure is swallowed, so
                    // the display event still goes out.
                    Object bidObject = materialMeta.getExtraMap().get(EventKeys.decode(""));
                    if (bidObject != null) {
                        if (Integer.parseInt(bidObject.toString()) == 2) {
                            if (price != null) {
                                extra.put(EventKeys.decode(""), Math.round(price * 100000));
                            } else {
                                bidObject = materialMeta.getExtraMap().get(EventKeys.decode(""));
                                if (bidObject != null) {
                                    extra.put(EventKeys.decode(""), Math.round(Double.parseDouble(bidObject.toString()) * 100000));
                                }
                            }
                        }
                    }
                } catch (Throwable e) {

                }
            }

            // The show is recorded per tag here, and only if the payload was built without a
            // JSONException.
            ShowRecorder.record(materialMeta, eventTag);
        } catch (JSONException e) {
        }
        new AdLogEvent.Builder()
                .setTag(eventTag)
                .setLabel(FieldKeys.decode(""))
                .setValue(materialMeta.getAdId())
                .setAdInfo(materialMeta.getAdInfo())
                .setExtra(extra)
                .send(null);

        // Show URLs, not click URLs, are fired, and only when AppConfig returns a non-empty value.
        if (!TextUtils.isEmpty(AppConfig.get(SdkEnv.getContext()))) {
            List<String> clickVideoUrls = materialMeta.getShowUrls();
            SdkEnv.getUrlTracker().track(TrackingUrls.build(clickVideoUrls, true));
        }


        if (Logger.isDebug()) {
            Logger.debug(FieldKeys.decode(""), FieldKeys.decode("") + materialMeta.getAdId());
        }
        // Incremented as the last step, after the event and the tracking calls.
        ShowCounter.increment();
    }

    /**
     * -1 is the sentinel that reportWithExtras reads as "leave the duration out".
     */
    public static void reportMapNoDuration(MaterialMeta materialMeta, String eventTag, Map<String, Object> jsonObject) {
        reportWithExtras(materialMeta, eventTag, -1, jsonObject);
    }

    /**
     * The map is stored as a string under an ExtraKeys key. JSON errors are printed and the event
     * is still sent.
     */
    public static void reportMapWithLabel(Context context, MaterialMeta materialMeta, String eventTag, String label, Map<String, Object> jsonObject) {
        JSONObject eventObject = new JSONObject();
        JSONObject map = new JSONObject();
        try {
            if (jsonObject != null) {
                for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
                    map.put(entry.getKey(), entry.getValue());
                }
            }
            eventObject.put(ExtraKeys.decode(""), map.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent(context, materialMeta, eventTag, label, eventObject);

    }

    /**
     * Same as reportMapWithLabel but under a ParamKeys key, and any Exception is swallowed without
     * logging.
     */
    public static void reportMapAlt(Context context, MaterialMeta materialMeta, String eventTag, String label, Map<String, Object> jsonObject) {
        JSONObject eventObject = new JSONObject();
        JSONObject map = new JSONObject();
        try {
            if (jsonObject != null) {
                for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
                    map.put(entry.getKey(), entry.getValue());
                }
            }
            eventObject.put(ParamKeys.decode(""), map.toString());
        } catch (Exception e) {

        }
        sendEvent(context, materialMeta, eventTag, label, eventObject);

    }

    /**
     * Sends nothing when the context is null or timing is disabled in the SDK settings. eventTag
     * must be non-null because equals is called on it. The value is the number of milliseconds
     * elapsed since timestamp.
     */
    @JProtect
    @Keep
    public static void reportTimed(Context context, MaterialMeta materialMeta, String eventTag, long timestamp) {
        if (context == null) {
            return;
        }
        if (!SdkEnv.getSettings().isTimingEnabled()) {
            return;
        }
        JSONObject eventObj = new JSONObject();
        try {
            eventObj.put(LabelKeys.decode(""), (System.currentTimeMillis() - timestamp));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // 按 eventTag 选取对应的 adEvent，未匹配时为空串
        String adEvent = "";
        // Branches are tried in order and the first match wins; a tag that matches none is sent
        // with the empty label.
        if (eventTag.equals(TextTable.decode(""))) {
            adEvent = TextTable.decode("");
        } else if (eventTag.equals(TextTable.decode(""))) {
            adEvent = TextTable.decode("");
        } else if (eventTag.equals(TextTable.decode(""))) {
            adEvent = TextTable.decode("");
        } else if (eventTag.equals(TextTable.decode(""))) {
            adEvent = TextTable.decode("");
        } else if (eventTag.equals(TextTable.decode(""))) {
            adEvent = TextTable.decode("");
        } else if (eventTag.equals(TextTable.decode(""))) {
            adEvent = TextTable.decode("");
        }
        sendEvent(context, materialMeta, eventTag, adEvent, eventObj);
    }

    public static void reportEvent(Context context, MaterialMeta materialMeta, String eventTag, String label) {
        reportBasicExtras(context, materialMeta, eventTag, label);
    }

    /**
     * The adEvent string is nested as an object, not as a string, under a fixed decoded key and
     * label.
     */
    public static void reportStringValue(MaterialMeta materialMeta,
                                         String eventTag,
                                         String adEvent) {
        JSONObject eventObj = new JSONObject();
        JSONObject eventItem = new JSONObject();
        try {
            eventItem.putOpt(LabelKeys.decode(""), adEvent);
            eventObj.putOpt(LabelKeys.decode(""), eventItem);
        } catch (JSONException e) {

        }
        sendEvent(SdkEnv.getContext(), materialMeta, eventTag, LabelKeys.decode(""), eventObj);
    }

    /**
     * Removes one decoded key from the caller's map, so the map is changed. That removed value is
     * sent only if it is a Long; an Integer 5, for example, gives 0. A null or empty map falls
     * back to reportBasicExtras. An Exception, for example from an unmodifiable map, is swallowed
     * and the partly filled object is still sent.
     */
    @JProtect
    @Keep
    public static void reportAdMap(MaterialMeta materialMeta, String eventTag, Map<String, Object> message) {
        Context context = SdkEnv.getContext();
        JSONObject eventObjectNew = new JSONObject();
        if (message != null && message.size() > 0) {
            try {
                JSONObject eventObject = new JSONObject();
                // Device info is put first, so a message entry with the same key replaces it.
                eventObject.put(ValueKeys.decode(""), DeviceInfo.collect(context).toString());
                Object obj = message.remove(ValueKeys.decode(""));
                for (Map.Entry<String, Object> entry : message.entrySet()) {
                    eventObject.put(entry.getKey(), entry.getValue());
                }
                if (obj instanceof Long) {
                    eventObjectNew.put(ValueKeys.decode(""), obj);
                } else {
                    eventObjectNew.put(ValueKeys.decode(""), 0);
                }
                eventObjectNew.put(ValueKeys.decode(""), eventObject.toString());
            } catch (Exception e) {
            }
            sendEvent(context, materialMeta, eventTag, ValueKeys.decode(""), eventObjectNew);
        } else {
            reportBasicExtras(context, materialMeta, eventTag, ValueKeys.decode(""));
        }
    }

    /**
     * Same shape as reportMapWithLabel but under a FieldKeys key, with adEvent as the label.
     */
    public static void reportMapDefault(Context context, MaterialMeta materialMeta, String eventTag, String adEvent, Map<String, Object> message) {
        JSONObject eventObj = new JSONObject();
        try {
            JSONObject map = new JSONObject();
            if (message != null) {
                for (Map.Entry<String, Object> entry : message.entrySet()) {
                    map.put(entry.getKey(), entry.getValue());
                }
            }
            eventObj.put(FieldKeys.decode(""), map.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent(context, materialMeta, eventTag, adEvent, eventObj);
    }

    /**
     * The fixed decoded value is the tag and eventTag becomes the label. Passing -1 leaves the
     * duration out; every other value, including 0 and negatives, is stored.
     */
    public static void reportWithExtras(MaterialMeta materialMeta,
                                        String eventTag,
                                        long duration,
                                        Map<String, Object> message) {
        JSONObject eventObj = new JSONObject();
        try {
            if (duration != -1) {
                eventObj.put(ExtraKeys.decode(""), duration);
            }
            JSONObject messageObj = new JSONObject();
            if (message != null) {
                for (Map.Entry<String, Object> entry : message.entrySet()) {
                    messageObj.put(entry.getKey(), entry.getValue());
                }
            }
            eventObj.put(ExtraKeys.decode(""), messageObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        reportWithListener(materialMeta, ExtraKeys.decode(""), eventTag, eventObj, null, null);
    }

    /**
     * Common sink for most methods here. A null material drops the event. A null jsonObject is
     * only logged and the event is sent with a null extra. The log extra and extra tag are added
     * last, so they overwrite caller keys with the same names.
     */
    @JProtect
    @Keep
    private static void sendEvent(Context context, MaterialMeta materialMeta, String eventTag, String adEvent, JSONObject jsonObject) {
        if (materialMeta == null) {
            return;
        }
        try {
            if (jsonObject != null) {
                jsonObject.putOpt(ParamKeys.decode(""), materialMeta.getLogExtra());
                jsonObject.putOpt(ParamKeys.decode(""), materialMeta.getExtraTag());
            } else {
                Logger.debug(ParamKeys.decode(""), ParamKeys.decode(""));
            }
        } catch (JSONException e) {
        }
        new AdLogEvent.Builder()
                .setTag(eventTag)
                .setLabel(adEvent)
                .setValue(materialMeta.getAdId())
                .setAdInfo(materialMeta.getAdInfo())
                .setExtra(jsonObject)
                .send(null);
        if (Logger.isDebug()) {
            Logger.debug(ParamKeys.decode(""), ParamKeys.decode("") + eventTag + ParamKeys.decode("") + adEvent + ParamKeys.decode("") + materialMeta.getAdId());
        }

    }


    /**
     * The message parameter is used as the label; the map goes in as a string under an ExtraKeys
     * key.
     */
    public static void reportMapPlain(Context context, MaterialMeta materialMeta, String eventTag, String message, Map<String, Object> jsonObject) {
        JSONObject eventObject = new JSONObject();
        JSONObject map = new JSONObject();
        try {
            if (jsonObject != null) {
                for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
                    map.put(entry.getKey(), entry.getValue());
                }
            }
            eventObject.put(ExtraKeys.decode(""), map.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent(context, materialMeta, eventTag, message, eventObject);
    }

    /**
     * A null jsonObject still sends an event, carrying only the fields that sendEvent adds.
     */
    public static void reportJsonSimple(Context context, MaterialMeta materialMeta, String eventTag, String adEvent, JSONObject jsonObject) {
        JSONObject eventObj = new JSONObject();
        try {

            if (jsonObject != null) {
                eventObj.put(ParamKeys.decode(""), jsonObject.toString());
            }
        } catch (Exception e) {

        }
        sendEvent(context, materialMeta, eventTag, adEvent, eventObj);
    }

    /**
     * A null jsonObject falls back to reportBasicExtras. The action is recorded for one decoded
     * label on either branch, after sending.
     */
    public static void reportJson(Context context, MaterialMeta materialMeta, String eventTag, String adEvent, JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONObject eventObject = new JSONObject();
            try {
                eventObject.put(FieldKeys.decode(""), jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendEvent(context, materialMeta, eventTag, adEvent, eventObject);
        } else {
            reportBasicExtras(context, materialMeta, eventTag, adEvent);
        }
        if (FieldKeys.decode("").equals(adEvent)) {
            MaterialStats.recordAction(materialMeta);
        }

    }

    public static void reportDuration(Context context, MaterialMeta materialMeta, String eventTag, long duration) {
        JSONObject eventObj = new JSONObject();
        JSONObject eventItem = new JSONObject();
        try {
            eventItem.putOpt(TextTable.decode(""), TextTable.decode(""));
            eventItem.putOpt(TextTable.decode(""), 0);
            eventItem.putOpt(TextTable.decode(""), materialMeta.getId());
            eventObj.putOpt(TextTable.decode(""), eventItem);
            // The duration is capped at 10 minutes: 900000 becomes 600000. Negative values pass
            // through unchanged.
            eventObj.put(TextTable.decode(""), Math.min(duration, 10 * 60 * 1000));
        } catch (Exception e) {

        }
        reportJsonDirect(context, materialMeta, eventTag, TextTable.decode(""), eventObj);
    }

    /**
     * Swaps a null payload for an empty object, so sendEvent always gets something it can add log
     * fields to.
     */
    @JProtect
    @Keep
    public static void reportJsonDirect(Context context, MaterialMeta materialMeta, String eventTag, String adEvent, JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        sendEvent(context, materialMeta, eventTag, adEvent, jsonObject);

    }

    /**
     * Here adEvent becomes the event tag and eventTag the label, the reverse of sendEvent's order.
     * A null context falls back to the SDK context, although it is not used afterwards.
     */
    @JProtect
    @Keep
    public static void reportExtended(Context context, String eventTag, MaterialMeta materialMeta, AdFeed adFeed, String adEvent, boolean isBackUrl, Map<String, Object> message, int value) {
        if (context == null) {
            context = SdkEnv.getContext();
        }
        JSONObject eventObj = new JSONObject();
        try {
            // Without an ad feed only the log extra, the material age and the extra tag are sent.
            // With one, its JSON gets the back-url flag, the value only if it is 1 or 2, then the
            // message entries (which can overwrite earlier keys), and finally the material id.
            if (adFeed != null) {
                JSONObject materialObj = adFeed.toJson();
                materialObj.put(TagKeys.decode(""), isBackUrl);
                if (value >= 1 && value <= 2) {
                    materialObj.put(TagKeys.decode(""), value);
                }
                if (message != null) {
                    for (Map.Entry<String, Object> entry : message.entrySet()) {
                        materialObj.put(entry.getKey(), entry.getValue());
                    }
                }
                materialObj.put(TagKeys.decode(""), materialMeta.getId());
                eventObj.put(TagKeys.decode(""), materialObj.toString());
            }

            eventObj.putOpt(NameKeys.decode(""), materialMeta.getLogExtra());
            float diff = Double.valueOf(System.currentTimeMillis() / 1000 - TimeUtils.getMaterialTime(materialMeta)).floatValue();
            eventObj.putOpt(TagKeys.decode(""), diff > 0 ? diff : 0);
            eventObj.putOpt(TagKeys.decode(""), materialMeta.getExtraTag());
        } catch (JSONException e) {
        }
        new AdLogEvent.Builder()
                .setTag(adEvent)
                .setLabel(eventTag)
                .setValue(materialMeta.getAdId())
                .setAdInfo(materialMeta.getAdInfo())
                .setExtra(eventObj)
                .send(null);
        // For one decoded label only, click URLs are tracked (if AppConfig returns a non-empty
        // value) and, after logging, the action is recorded.
        if (!TextUtils.isEmpty(AppConfig.get(SdkEnv.getContext())) && TagKeys.decode("").equals(eventTag)) {
            List<String> clickVideoUrls = materialMeta.getClickUrls();
            SdkEnv.getUrlTracker().track(TrackingUrls.build(clickVideoUrls, true));
        }
        if (Logger.isDebug()) {
            Logger.debug(TagKeys.decode(""), eventTag + TagKeys.decode("") + materialMeta.getAdId());
        }
        if (TagKeys.decode("").equals(eventTag)) {
            MaterialStats.recordAction(materialMeta);
        }

    }


    /**
     * A material without an ad slot throws at getAdSlot. The Throwable catch only logs it, so the
     * event is still sent with an empty payload.
     */
    public static void reportNativeType(Context context, MaterialMeta materialMeta, String eventTag) {
        JSONObject eventObj = new JSONObject();
        JSONObject eventItem = new JSONObject();
        try {
            eventItem.put(NameKeys.decode(""), materialMeta.getAdSlot().getNativeAdType());
            eventItem.put(NameKeys.decode(""), materialMeta.getId());
            eventObj.put(NameKeys.decode(""), eventItem.toString());
        } catch (Throwable e) {
            Logger.error(e.toString());
        }
        sendEvent(context, materialMeta, eventTag, NameKeys.decode(""), eventObj);
    }

    /**
     * 回调启用时在线程池中异步上报
     */
    @JProtect
    @Keep
    public static void reportAsync(final String userCount,
                                   final MaterialMeta materialMeta,
                                   final String eventTag,
                                   final EventCallback callback) {
        // Nothing is sent unless a callback exists and reports itself enabled. The check runs on
        // the caller's thread, but getExtra is read later on the pool thread, so it reflects the
        // callback's state when the task runs.
        if (materialMeta == null || callback == null || !callback.isEnabled()) {
            return;
        }
        ThreadPools.getExecutor().execute(new NamedRunnable(FieldKeys.decode("")) {
            @Override
            public void run() {
                JSONObject eventValue = new JSONObject();
                try {
                    eventValue.put(ParamKeys.decode(""), userCount);
                    if (callback != null && callback.getExtra() != null) {
                        eventValue.put(ParamKeys.decode(""), callback.getExtra().toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Uses the SDK context because this method takes none.
                sendEvent(SdkEnv.getContext(), materialMeta, eventTag, ParamKeys.decode(""), eventValue);
            }
        });

    }

    /**
     * Sends the current wall-clock time in milliseconds, wrapped as a string under a fixed decoded
     * label.
     */
    public static void reportTimestamp(MaterialMeta materialMeta,
                                       String eventTag) {

        JSONObject eventObject = new JSONObject();
        JSONObject jsonItem = new JSONObject();
        try {
            jsonItem.put(LabelKeys.decode(""), System.currentTimeMillis());
            eventObject.put(LabelKeys.decode(""), jsonItem.toString());
        } catch (Exception e) {
        }
        sendEvent(SdkEnv.getContext(), materialMeta, eventTag, LabelKeys.decode(""), eventObject);
    }

}
