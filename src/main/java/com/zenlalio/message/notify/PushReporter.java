package com.zenlalio.message.notify;

import android.content.Context;

import com.google.gson.Gson;
import com.zenlalio.message.bean.DmpPushMsg;
import com.zenlalio.message.bean.ReportReturnBean;
import com.zenlalio.message.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Results of push messages (opened, failed, cleared) wait in a list for the push server; the
 * network queue sends them when a server is reachable.
 */
public class PushReporter {

    public static synchronized void reportPushResult(DmpPushMsg msg, ReportReturnBean result, Context context) {
        try {
            android.content.SharedPreferences sp = context.getSharedPreferences(RegisterResultProvider.PREFS,
                    Context.MODE_PRIVATE);
            JSONArray pending = new JSONArray(sp.getString("pending_reports", "[]"));
            JSONObject report = new JSONObject();
            Gson gson = new Gson();
            report.put("msg", msg == null ? JSONObject.NULL : new JSONObject(gson.toJson(msg)));
            report.put("result", result == null ? JSONObject.NULL : new JSONObject(gson.toJson(result)));
            pending.put(report);
            sp.edit().putString("pending_reports", pending.toString()).apply();
            LogUtil.debug("MSG", "reportPushResult " + report);
        } catch (Exception e) {
            LogUtil.error("MSG", "reportPushResult " + e);
        }
    }
}
