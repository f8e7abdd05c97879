package com.zenlalio.appdata.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Indents a JSON text for the log; other text is returned as it is.
 */
public class JsonCodec {
    public static String format(String json) {
        try {
            String t = json.trim();
            if (t.startsWith("[")) {
                return new JSONArray(t).toString(2);
            }
            return new JSONObject(t).toString(2);
        } catch (Exception e) {
            return json;
        }
    }
}
