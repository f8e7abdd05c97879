package com.qihoo.sdk.report.core;

import android.content.Context;
import android.os.Build;

import com.qihoo.sdk.report.QHStatAgent.ExtraTagIndex;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 客户端信息（设备、系统、渠道、标签等），随会话数据一起上报。按 appKey（或设备标识）分组保存在内存中。
 */
public class ClientDataStore {
    private static final Map<String, JSONObject> data = new HashMap<String, JSONObject>();

    private static synchronized JSONObject of(String key) {
        String k = key == null ? "" : key;
        JSONObject o = data.get(k);
        if (o == null) {
            o = new JSONObject();
            data.put(k, o);
        }
        return o;
    }

    public static synchronized void put(String key, String name, Object value) {
        try {
            of(key).put(name, value == null ? JSONObject.NULL : String.valueOf(value));
        } catch (Throwable t) {
            ReportLog.error("ClientDataStore", "put", t);
        }
    }

    public static void put(Context context, String appKey, String name, Object value) {
        put(appKey, name, value);
    }

    public static void putExtraTag(Context context, String extraTag, ExtraTagIndex index, String appKey) {
        put(appKey == null ? ReportLog.getAppKey(context) : appKey, index.name(), extraTag);
    }

    public static synchronized JSONObject getClientData(Context context, String appKey, boolean copyOnly) {
        JSONObject result = new JSONObject();
        try {
            result.put("key", appKey);
            result.put("m2", ReportLog.getM2(context));
            result.put("os", "android");
            result.put("ov", Build.VERSION.RELEASE);
            result.put("model", Build.MODEL);
            result.put("brand", Build.BRAND);
            String vn = AgentConfig.getVersionName();
            if (vn == null) {
                vn = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            }
            result.put("vn", vn);
            JSONObject own = of(appKey);
            JSONObject dev = of(ReportLog.getDeviceId(context));
            for (JSONObject o : new JSONObject[]{dev, own}) {
                java.util.Iterator<String> it = o.keys();
                while (it.hasNext()) {
                    String k = it.next();
                    result.put(k, o.get(k));
                }
            }
        } catch (Throwable t) {
            ReportLog.error("ClientDataStore", "getClientData", t);
        }
        return result;
    }
}
