package com.norrinix.wrapper;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrackResultBuilder {

    Map<String, Object> params = new HashMap<>();

    List<TrackResult> children = new ArrayList<>();

    public TrackResultBuilder() {
        super();
    }

    /**
     * Takes the host from the tracking URL. A URL without a host leaves it unset, because put
     * drops null values.
     */
    public TrackResultBuilder(String trackUrl) {
        this();
        setHost(Uri.parse(trackUrl).getHost());
    }

    public TrackResultBuilder setSuccess(boolean success) {
        put("connect", success);
        return this;
    }

    public TrackResultBuilder setHost(String host) {
        put("host", host);
        return this;
    }

    public TrackResultBuilder setCode(String code) {
        put("code", code);
        return this;
    }

    public TrackResultBuilder setMsg(String msg) {
        put("msg", msg);
        return this;
    }

    public TrackResultBuilder setBody(String body) {
        put("body", body);
        return this;
    }

    public TrackResultBuilder setHostFromUrl(String urlStr) {
        Uri uri = Uri.parse(urlStr);
        setHost(uri.getHost());
        return this;
    }

    public TrackResultBuilder addChild(TrackResult result) {
        if (result != null) {
            children.add(result);
        }
        return this;
    }

    public TrackResult build() {
        return new TrackResult(this);
    }

    /**
     * Empty keys and null values are ignored. Setting a null host, code or message keeps any
     * earlier value for that key.
     */
    public void put(String key, Object value) {
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }

        params.put(key, value);
    }
}
