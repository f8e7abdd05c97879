package com.qihoo.sdk.report.core;

import android.content.Context;

import com.qihoo.sdk.report.AbTestTag;
import com.qihoo.sdk.report.social.PlatformData;

import org.json.JSONObject;

import java.util.Map;

/**
 * 把事件、页面、错误、社交账户信息组装成上报用的 JSON。
 */
public class EventJsonBuilder {

    public static JSONObject buildEvent(Context context, String eventId, String label, Map<String, ?> map,
                                        int orderId, String jsonNestString, AbTestTag abTestTag, long time) throws Exception {
        JSONObject json = new JSONObject();
        json.put("id", eventId);
        if (label != null) {
            json.put("label", label);
        }
        if (map != null) {
            JSONObject kv = new JSONObject();
            for (Map.Entry<String, ?> e : map.entrySet()) {
                kv.put(e.getKey(), String.valueOf(e.getValue()));
            }
            json.put("kv", kv);
        }
        json.put("cnt", orderId);
        if (jsonNestString != null) {
            json.put("nest", jsonNestString);
        }
        if (abTestTag != null) {
            json.put("ab", abTestTag.name());
        }
        json.put("ts", time);
        return json;
    }

    public static JSONObject buildPage(String pageName, long startTime, long endTime, long duration,
                                       String callBack, String refer, long orderId, String jsUrl,
                                       AbTestTag abTestTag) throws Exception {
        JSONObject json = new JSONObject();
        json.put("page", pageName);
        json.put("st", startTime);
        json.put("et", endTime);
        json.put("du", duration);
        if (callBack != null) {
            json.put("cb", callBack);
        }
        if (refer != null) {
            json.put("refer", refer);
        }
        json.put("oid", orderId);
        if (jsUrl != null) {
            json.put("url", jsUrl);
        }
        if (abTestTag != null) {
            json.put("ab", abTestTag.name());
        }
        return json;
    }

    public static JSONObject buildError(String error, Context context, String tag) {
        JSONObject json = new JSONObject();
        try {
            json.put("error", error);
            json.put("tag", tag);
            json.put("ts", System.currentTimeMillis());
        } catch (Throwable t) {
            ReportLog.error("EventJsonBuilder", "buildError", t);
        }
        return json;
    }

    public static JSONObject buildSocial(PlatformData data) throws Exception {
        JSONObject json = new JSONObject();
        json.put("uid", data.getUserId());
        json.put("wid", data.getWeiboId());
        json.put("name", data.getName());
        json.put("gender", data.getGender() == null ? null : data.getGender().name());
        json.put("pf", data.getPlatform() == null ? null : data.getPlatform().name());
        json.put("ts", data.getTime());
        return json;
    }
}
