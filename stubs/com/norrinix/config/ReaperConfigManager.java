// Stand-in for the Reaper ad SDK's config store (the ad platform's config server can't be had): no update succeeds; the positions are those the device kept from the platform's last answer (none on a fresh device).
package com.norrinix.config;

import android.content.Context;
import android.text.TextUtils;

import com.norrinix.wrapper.AdConfigResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReaperConfigManager {

    /** Where the platform's last answer is kept: a JSON array of positions, each with its "adv_sense" list. */
    static final String PREFS = "sp_reaper_config";
    static final String KEY_POSITIONS = "adv_pos_list";

    public static AdConfigResult updateConfig(Context context) {
        return new AdConfigResult(false, "config server unavailable");
    }

    public static ReaperAdvPos getReaperAdvPos(Context context, String posId) {
        JSONObject pos = findPosition(context, posId);
        if (pos == null) {
            return null;
        }
        ReaperAdvPos advPos = new ReaperAdvPos();
        advPos.adv_pos_id = posId;
        advPos.adv_type = pos.optString("adv_type", null);
        advPos.adv_cache_enable = pos.optString("adv_cache_enable", null);
        advPos.new_protect_day = pos.optString("new_protect_day", null);
        advPos.cmn = pos.optString("cmn", null);
        return advPos;
    }

    public static List<ReaperAdSense> getReaperAdSenses(Context context, String posId) {
        JSONObject pos = findPosition(context, posId);
        JSONArray senses = pos == null ? null : pos.optJSONArray("adv_sense");
        if (senses == null) {
            return Collections.emptyList();
        }
        List<ReaperAdSense> list = new ArrayList<ReaperAdSense>();
        for (int i = 0; i < senses.length(); i++) {
            JSONObject s = senses.optJSONObject(i);
            if (s == null) {
                continue;
            }
            ReaperAdSense sense = new ReaperAdSense();
            sense.ads_name = s.optString("ads_name", null);
            sense.ads_posid = s.optString("ads_posid", null);
            sense.adn = s.optString("adn", null);
            sense.ads_appid = s.optString("ads_appid", null);
            list.add(sense);
        }
        return list;
    }

    private static JSONObject findPosition(Context context, String posId) {
        if (context == null || TextUtils.isEmpty(posId)) {
            return null;
        }
        String kept = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_POSITIONS, null);
        if (TextUtils.isEmpty(kept)) {
            return null;
        }
        try {
            JSONArray positions = new JSONArray(kept);
            for (int i = 0; i < positions.length(); i++) {
                JSONObject pos = positions.optJSONObject(i);
                if (pos != null && posId.equals(pos.optString("adv_pos_id"))) {
                    return pos;
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
