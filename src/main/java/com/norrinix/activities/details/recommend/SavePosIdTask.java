/*
 * Writes the package name, app name and placement id of one RecommendPosIdCallback to private
 * SharedPreferences. commit() blocks until the write is done, so running it in doInBackground
 * keeps it off the calling thread, and each save overwrites the previous values.
 */
package com.norrinix.activities.details.recommend;

import android.content.Context;
import android.os.AsyncTask;

class SavePosIdTask extends AsyncTask {

    final RecommendPosIdCallback owner;
    final String posId;

    SavePosIdTask(RecommendPosIdCallback owner, String posId) {
        this.owner = owner;
        this.posId = posId;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        owner.context.getSharedPreferences("sp_reaper_config_recommend_app",
                Context.MODE_PRIVATE).edit()
                .putString("ad_app_pkg", owner.packageName)
                .putString("ad_app_name", owner.appName)
                .putString("recommend_app_pos_id", posId).commit();
        return null;
    }
}
