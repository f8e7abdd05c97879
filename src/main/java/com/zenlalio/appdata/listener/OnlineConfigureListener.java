package com.zenlalio.appdata.listener;

import org.json.JSONObject;

/**
 * Told when the app's online parameters have changed.
 */
public interface OnlineConfigureListener {
    void onCfgChanged(JSONObject config);
}
