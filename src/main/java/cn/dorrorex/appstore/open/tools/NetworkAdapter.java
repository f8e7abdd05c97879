/*
 * Abstract transport: subclasses supply get and post returning a Pair whose first element is the
 * response InputStream, and the helpers read that stream into a String and then parse it as a
 * JSONObject.
 */
package cn.dorrorex.appstore.open.tools;

import android.util.Pair;

import cn.dorrorex.appstore.open.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NetworkAdapter {
    public abstract Pair post(String url, Map headers, String contentType, byte[] data) throws IOException;
    public abstract Pair get(String url, Map headers) throws IOException;

    public String getString(String url) throws IOException {
        return getString(url, null);
    }

    public String getString(String url, Map headers) throws IOException {
        Pair p = get(url, headers);
        // Assumes first is an InputStream; the header half of the Pair is discarded.
        return StreamUtils.readToString((InputStream) p.first);
    }

    public JSONObject getJSONObject(String url) throws IOException, JSONException {
        String t = getString(url);
        return new JSONObject(t);
    }
}
