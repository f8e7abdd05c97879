/*
 * Holds one update answer and builds it from the server's JSON: errno -1 means no update, errno 0
 * reads the first data entry and marks an update when its version code exceeds the installed one.
 */
package com.qihoo360.transfer.update;

import android.content.Context;

import com.qihoo360.transfer.util.AndroidUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class UpdateInfo
{

    int versionCode;
    String versionName;
    String apkUrl;
    String message;
    boolean hasUpdate;


    private UpdateInfo()
    {

        hasUpdate = false;
    }

    UpdateInfo(byte marker)
    {
        this();
    }

    static UpdateInfo parse(String json, Context context)
    {
        UpdateInfo updateInfo = new UpdateInfo();
        try {
            JSONObject jsonObject = new JSONObject(json);
            int errno = jsonObject.getInt("errno");
            // Any other errno also returns an object with hasUpdate false.
            if(errno == -1) {
                updateInfo.hasUpdate = false;
            } else if(errno == 0) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // An empty array leaves the fields at their defaults; versionCode 0 then only
                // beats an installed code of -1.
                if(jsonArray.length() > 0) {

                    jsonObject = jsonArray.getJSONObject(0);
                    updateInfo.apkUrl = jsonObject.getString("url");
                    // versioncode arrives as a string; a non-numeric value throws
                    // NumberFormatException out of this method.
                    updateInfo.versionCode = Integer.parseInt(jsonObject.getString("versioncode"));
                    updateInfo.versionName = jsonObject.getString("versionname");
                    updateInfo.message = jsonObject.getString("message");

                }

                int ver_localApp = UpdateChecker.parseVersionCode(AndroidUtils.getVersionCode(context, context.getApplicationInfo().packageName));
                if(updateInfo.versionCode > ver_localApp)
                   updateInfo.hasUpdate = true;
            }
        } catch(JSONException jsonexception) {

                // Malformed JSON or a missing key yields null, which requestUpdateInfo treats as a
                // failed request.
                updateInfo = null;
        }
        return updateInfo;
    }
}
