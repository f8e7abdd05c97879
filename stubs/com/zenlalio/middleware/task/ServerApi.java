// Stand-in for the push server's message and feedback API (an outside server that can't be had): no reply comes, so a request fails.
package com.zenlalio.middleware.task;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class ServerApi {

    private ServerApi() {
    }

    /** The server's reply to a message, "" when none comes. */
    static String fetchData(Activity activity, MessageInfo info) {
        return "";
    }

    /** The reply's fields as text, null when the reply is no JSON object. */
    static Map<String, String> parseResponse(String reply) {
        try {
            JSONObject json = new JSONObject(reply);
            Map<String, String> map = new HashMap<String, String>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    static void sendRequest(Activity activity, StatusListener listener) {
        listener.onFailure();
    }

    /** Feedback replies newer than the timestamp, "" when none comes. */
    static String fetchFeedback(Activity activity, String timestamp) {
        return "";
    }

    static Map<String, String> parseFeedback(String reply) {
        return parseResponse(reply);
    }

    /** Keeps the reply's timestamp, so the next fetch asks only for newer feedback. */
    static void handleFeedback(Activity activity, String reply) {
        Map<String, String> feedback = parseFeedback(reply);
        if (feedback != null && feedback.get("timestamp") != null) {
            activity.getSharedPreferences("mffeedbacks", Context.MODE_PRIVATE).edit()
                    .putString("timestamp", feedback.get("timestamp")).apply();
        }
    }
}
