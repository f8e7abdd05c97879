/*
 * Wraps a single private SharedPreferences file, refs_files.xml. Each getter opens the file and
 * reads one key, returning a fixed default when the key is absent. Each setter writes one key with
 * apply(), which updates memory at once and writes to disk in the background. The file also holds
 * the recommended-app JSON that DotStubHelper saves through putData.
 */
package com.qihoo360.transfer;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

public class GlobalPreference {
    /**
     * getData and putData spell this same file name out as a literal, so renaming it here means
     * changing them too.
     */
    private static final String PREFS_FILE = "refs_files.xml";//SP文件名称
    private static final String PREFS_USER_AD = "user_ad";//广告
    private static final String PREFS_PROMPT = "prompt_new_ver";
    private static final String PREFS_USER_EXP = "user_experience";//用户体验计划
    private static final String NEW_SHOW = "new_show";
    private static final String OLD_SHOW = "old_show";
    private static final String PROCESS_ID = "process_id";
    private static final String AD_RECOMMENDED_SWITCH = "ad_recommended_switch";//广告推荐开关

    /**
     * Returns the JSON last given to putData, or an empty string when nothing has been saved.
     */
    public String getData(@NonNull Context context) {
        SharedPreferences sp = context.getSharedPreferences("refs_files.xml", Context.MODE_PRIVATE);
        return sp.getString( "ad_listStr", "");
    }

    public boolean getNewShow(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return sp.getBoolean(NEW_SHOW, false);
    }

    public boolean getOldShow(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return sp.getBoolean(OLD_SHOW, false);
    }

    /**
     * Returns 0 when no process id has been stored.
     */
    public int getProcessId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return sp.getInt(PROCESS_ID, 0);
    }

    /**
     * Returns 0 when unset.
     */
    public int getPromptStatus(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return sp.getInt(PREFS_PROMPT, 0);
    }

    /**
     * Returns 1 when unset, the same default as getUserExpStatus.
     */
    public int getUserAdStatus(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return sp.getInt(PREFS_USER_AD, 1);
    }

    public int getUserExpStatus(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return sp.getInt(PREFS_USER_EXP, 1);
    }

    /**
     * Returns true when unset, so recommendations count as on until the switch is written as
     * false.
     */
    public boolean isAdRecommendedSwitchOn(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return sp.getBoolean(AD_RECOMMENDED_SWITCH, true);
    }

    /**
     * apply() returns before the disk write, but getData in the same process sees the new string
     * immediately.
     */
    public void putData(@NonNull Context context, String data) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("refs_files.xml", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString( "ad_listStr", data);
        editor.apply();
    }

    public void setAdRecommendedSwitch(Context context, boolean on) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferences = sp.edit();
        sharedPreferences.putBoolean(AD_RECOMMENDED_SWITCH, on);
        sharedPreferences.apply();
    }

    public void setNewShow(Context context, boolean isShow) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferences = sp.edit();
        sharedPreferences.putBoolean(NEW_SHOW, isShow);
        sharedPreferences.apply();
    }

    public void setOldShow(Context context, boolean isShow) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferences = sp.edit();
        sharedPreferences.putBoolean(OLD_SHOW, isShow);
        sharedPreferences.apply();
    }

    public void setProcessId(Context context, int processId) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferences = sp.edit();
        sharedPreferences.putInt(PROCESS_ID, processId);
        sharedPreferences.apply();
    }

    /**
     * Stores the value under PREFS_PROMPT exactly as given.
     */
    public void setPromptStatus(Context context, int newVerByteFiles) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferences = sp.edit();
        sharedPreferences.putInt(PREFS_PROMPT, newVerByteFiles);
        sharedPreferences.apply();
    }

    public void setUserAdStatus(Context context, int isShow) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferences = sp.edit();
        sharedPreferences.putInt(PREFS_USER_AD, isShow);
        sharedPreferences.apply();
    }

    public void setUserExpStatus(Context context, int isChecked) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferences = sp.edit();
        sharedPreferences.putInt(PREFS_USER_EXP, isChecked);
        sharedPreferences.apply();
    }

    /**
     * Private, so get() is the only way to reach the instance.
     */
    private GlobalPreference() {
    }

    public static GlobalPreference get() {
        return SingletonHelper.sINSTANCE;
    }

    /**
     * The holder class is loaded on the first get(), and the JVM's class initialization makes
     * creating the instance thread-safe without locking.
     */
    private static class SingletonHelper {
        private static GlobalPreference sINSTANCE = new  GlobalPreference();
    }
}
