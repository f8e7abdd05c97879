package com.qihoo.sdk.report.core;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 发送状态：某件事今天是否已做过，或距上次是否已过了给定间隔。
 */
public class SendStateStore {
    private static final String PREF = "QH_SDK_sendState";

    public enum SendStateKey {
        LastSendDate, StartDate, SurvivalSendDate, SurvivalSendTime
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public static boolean isMarkedToday(Context context, String key) {
        return today().equals(AgentConfig.getContext(context)
                .getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(key, ""));
    }

    public static void markToday(Context context, String key) {
        AgentConfig.getContext(context).getSharedPreferences(PREF, Context.MODE_PRIVATE).edit()
                .putString(key, today()).apply();
    }

    /** 距上次记录已过 interval 毫秒时返回 true，并记下当前时间。 */
    public static boolean isIntervalElapsed(Context context, String key, long interval) {
        android.content.SharedPreferences sp = AgentConfig.getContext(context)
                .getSharedPreferences(PREF, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        long last = sp.getLong(key, 0L);
        if (now - last >= interval) {
            sp.edit().putLong(key, now).apply();
            return true;
        }
        return false;
    }
}
