/*
 * Lazily created singleton over the app's default SharedPreferences, with typed getters and
 * setters for a handful of keys. getInstance must be called before any other method, since it is
 * what sets the shared spInstance. Later calls ignore their Context and return the same object.
 * Each setter opens an editor and commits synchronously.
 */
package com.talrobex.recycle.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public class SharePref {

    private static SharedPreferences spInstance = null;

    static SharePref instance = null;

    private SharePref() {
    }

    /**
     * Takes the application context from c, so the cached preferences are tied to the application
     * rather than to the object passed in.
     */
    public static SharePref getInstance(Context c) {
        if (instance == null) {
            instance = new SharePref();
            spInstance = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());
        }
        return instance;
    }

    /**
     * Defaults to false when PRE_TESTED was never written.
     */
    public boolean hasTeted() {
        return spInstance.getBoolean("PRE_TESTED", false);
    }

    public void setTested(boolean tested) {
        Editor editor = spInstance.edit();
        editor.putBoolean("PRE_TESTED", tested);
        editor.commit();
    }

    /**
     * Scores are stored under the phone string itself as the key and read as 0 when none was
     * saved.
     */
    public float getScore(String phone) {
        return spInstance.getFloat(phone, 0);
    }

    public void putScore(String phone, float score) {
        Editor editor = spInstance.edit();
        editor.putFloat(phone, score);
        editor.commit();
    }
    
    public void putOrderCount(int count) {
    	Editor editor = spInstance.edit();
        editor.putInt("order_count", count);
        editor.commit();
    }

    public int getOrderCount(){
    	return spInstance.getInt("order_count", 0);
    }
    
    public void putResult(int result) {
        Editor editor = spInstance.edit();
        editor.putInt("PRE_SCORE", result);
        editor.commit();
    }

    public void putMobileValuePhone(String phone) {
        Editor editor = spInstance.edit();
        editor.putString("mobile_value_phone", phone);
        editor.commit();
    }

    public String getMobileValuePhone() {
        return spInstance.getString("mobile_value_phone", "");
    }

    public void putIsFirstComeInAssess(boolean first) {
        Editor editor = spInstance.edit();
        editor.putBoolean("first_comein_assess", first);
        editor.commit();
    }
    
    /**
     * Defaults to true, so a fresh install counts as a first visit until false is stored.
     */
    public boolean getIsFirstComeInAssess() {
       return spInstance.getBoolean("first_comein_assess", true);
    }
    
    public void putPrice(String price) {
        Editor editor = spInstance.edit();
        editor.putString("phone_price", price);
        editor.commit();
    }

    public String getPrice() {
        return spInstance.getString("phone_price", "");
    }

    /**
     * Writes the same key that getPrivacyNotify reads, so the two form a pair despite their
     * different names.
     */
    public void putSelfOrder(boolean self) {
        Editor editor = spInstance.edit();
        editor.putBoolean("privacy_notify", self);
        editor.commit();
    }
    
    public boolean getPrivacyNotify() {
       return spInstance.getBoolean("privacy_notify", false); 
    }
    
    public void putMarqueeString(String msg) {
        Editor editor = spInstance.edit();
        editor.putString("marquee_msg", msg);
        editor.commit();
    }
    
    /**
     * Returns the saved message, or a built-in default text when none has been stored.
     */
    public String getMarqueeString() {
        return spInstance.getString("marquee_msg", "\ufffd\u00fb\ufffd\ufffd\ufffd*\ufffd\ufffd\ufffd\ufffdHTC Desire S\ufffd\ufffd\ufffd\u027d\ufffd\ufffd\u06e3\ufffd150\u052a\ufffd\ufffd\ufffd\u00fb\ufffd\ufffd\ufffd**\ufffd\ufffd\ufffd\ufffdHTC Wildfire S A510e\ufffd\ufffd\ufffd\u027d\ufffd\ufffd\u06e3\ufffd50\u052a\ufffd\ufffd\ufffd\u00fb\ufffd\ufffd\ufffd*\ufffd\ufffd\ufffd\ufffdI9300\ufffd\ufffd\ufffd\u027d\ufffd\ufffd\u06e3\ufffd2000\u052a\ufffd\ufffd\ufffd\u00fb\ufffd\ufffd\ufffd**\ufffd\ufffd\ufffd\ufffdU8800+\ufffd\ufffd\ufffd\u027d\ufffd\ufffd\u06e3\ufffd60\u052a\ufffd\ufffd");
    }
}
