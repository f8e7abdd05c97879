/*
 * Implements NetworkAdapter with java.net connections, returning each response as a Pair of body
 * InputStream and header field map. get sends headers on a plain connection; post adds content
 * type, method and timeouts, and writes the body before reading.
 */
package cn.dorrorex.appstore.open.tools.impl;

import android.text.TextUtils;
import android.util.Pair;

import cn.dorrorex.appstore.open.tools.NetworkAdapter;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

public class URLConnectionAdapter extends NetworkAdapter {
    @Override
    public Pair get(String url, Map headers) throws IOException {
        URL link = new URL(url);
        URLConnection conn = link.openConnection();
        if (headers != null) {
            // Keys and values pass through String.valueOf, so a null value is sent as the text
            // null.
            for (Object key : headers.keySet()) {
                conn.setRequestProperty(String.valueOf(key), String.valueOf(headers.get(key)));
            }
        }
        // No timeouts are set here, unlike post, so the connection's defaults apply.
        return new Pair(conn.getInputStream(), conn.getHeaderFields());
    }

    @Override
    public Pair post(String url, Map headers, String contentType, byte[] data) throws IOException {
        URL link = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) link.openConnection();
        if (headers != null) {
            for (Object key : headers.keySet()) {
                conn.setRequestProperty(String.valueOf(key), String.valueOf(headers.get(key)));
            }
        }
        if(!TextUtils.isEmpty(contentType)) {
            conn.setRequestProperty("Content-Type", contentType);
        }
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setReadTimeout(30000);
        conn.setConnectTimeout(15000);
        // The body is written and closed before getInputStream starts reading the response; a
        // write failure disconnects and rethrows.
        try {
            OutputStream out = conn.getOutputStream();
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            conn.disconnect();
            throw e;
        }
        return new Pair(conn.getInputStream(), conn.getHeaderFields());
    }
}
