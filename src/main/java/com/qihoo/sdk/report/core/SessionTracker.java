package com.qihoo.sdk.report.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 会话：暂停超过 30 秒后再回到前台算新会话，会话号随之更新。
 */
public class SessionTracker {
    private static final String PREF = "QH_SDK_sessionID";
    private static final long SESSION_TIMEOUT = 30 * 1000L;

    private static SharedPreferences prefs(Context context) {
        return AgentConfig.getContext(context).getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    public static synchronized String getSessionId(Context context) {
        String id = prefs(context).getString("session_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs(context).edit().putString("session_id", id).putBoolean("session_new", true).commit();
        }
        return id;
    }

    /** 上次暂停后过了会话超时就换一个新会话号；“新会话”留给 isNewSession（postResume）去取。 */
    public static synchronized void checkSession(Context context, long sessionStartTime) {
        if (isNewSession(context, sessionStartTime)) prefs(context).edit().putBoolean("session_new", true).commit();
    }

    public static synchronized Boolean isNewSession(Context context, long sessionStartTime) {
        SharedPreferences sp = prefs(context);
        long pause = sp.getLong("session_pause_time", 0L);
        String id = sp.getString("session_id", null);
        if (id == null || (pause > 0 && sessionStartTime - pause > SESSION_TIMEOUT)) {
            sp.edit().putString("session_id", UUID.randomUUID().toString())
                    .putLong("session_pause_time", 0L).commit();
            return true;
        }
        boolean pending = sp.getBoolean("session_new", false);
        if (pending) sp.edit().putBoolean("session_new", false).commit();
        return pending;
    }

    public static void setPauseTime(Context context, long time) {
        prefs(context).edit().putLong("session_pause_time", time).commit();
    }

    public static void recordActivity(Context context, String name, long duration, long endTime) {
        SharedPreferences sp = prefs(context);
        sp.edit().putString("session_last_activity", name)
                .putLong("session_duration", sp.getLong("session_duration", 0L) + duration)
                .putLong("session_last_end", endTime).apply();
    }
}
