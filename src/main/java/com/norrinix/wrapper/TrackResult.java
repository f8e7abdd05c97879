/*
 * Holds the outcome of one or more tracking calls as a tree. TrackResultBuilder collects
 * string-keyed fields for connect, host, code, msg and body, plus child results, and build passes
 * its map and list to a new TrackResult. isSuccess is true when this node or any descendant
 * connected, and toJson renders the tree with only the fields that are set.
 */
package com.norrinix.wrapper;

import android.net.Uri;
import android.text.TextUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 为了返回包含children的复杂类型结果的类
 */

public class TrackResult {

    private static final String CONNECT_KEY = "connect";
    private static final String HOST_KEY = "host";
    private static final String CODE_KEY = "code";
    private static final String MSG_KEY = "msg";
    private static final String BODY_KEY = "body";

    private static final String CHILDREN_KEY = "children";

    private Map<String, Object> params;
    private List<TrackResult> children;

    TrackResult(TrackResultBuilder builder) {
        // The builder's map and list are stored by reference, so calls on the builder after build
        // still change this result.
        this.params = builder.params;
        this.children = builder.children;
    }

    private boolean hasConnect() {
        return params.get(CONNECT_KEY) != null;
    }

    private boolean isConnected() {
        Object obj = params.get(CONNECT_KEY);
        return obj != null && (boolean) obj;
    }

    public boolean isSuccess() {
        boolean success = isConnected();

        // Children are checked recursively with a non-short-circuit OR; for example, a parent with
        // no connect field and children [false, true] counts as a success.
        for (TrackResult result : children) {
            success |= result.isSuccess();
        }

        return success;
    }

    public String toJsonString() {
        return toJson(this);
    }

    public String getHost() {
        return (String) params.get(HOST_KEY);
    }

    public String getCode() {
        return (String) params.get(CODE_KEY);
    }

    public String getMsg() {
        return (String) params.get(MSG_KEY);
    }

    public String getBody() {
        return (String) params.get(BODY_KEY);
    }

    public static String toJson(TrackResult result) {
        try {
            JSONObject json = new JSONObject();
            if (result.hasConnect()) {
                json.put(CONNECT_KEY, result.isConnected());
            }
            if (result.getHost() != null) {
                json.put(HOST_KEY, result.getHost());
            }
            if (result.getCode() != null) {
                json.put(CODE_KEY, result.getCode());
            }
            if (result.getMsg() != null) {
                json.put(MSG_KEY, result.getMsg());
            }
            if (result.getBody() != null) {
                json.put(BODY_KEY, result.getBody());
            }
            // Each child is added as its own JSON string, so the children array holds strings, not
            // nested objects; one connected child gives "children":["{\"connect\":true}"].
            if (!result.children.isEmpty()) {
                JSONArray childJson = new JSONArray();
                for (TrackResult childResult : result.children) {
                    childJson.add(toJson(childResult));
                }
                json.put(CHILDREN_KEY, childJson);
            }
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public String toString() {
        return toJson(this);
    }

    public static class TrackResultBuilder {

        Map<String, Object> params = new HashMap<>();

        List<TrackResult> children = new ArrayList<>();

        public TrackResultBuilder() {
            super();
        }

        public TrackResultBuilder(String trackUrl) {
            this();
            // The host is parsed from the url; a url without a host gives null, which put drops,
            // so getHost stays null.
            setHost(Uri.parse(trackUrl).getHost());
        }

        public TrackResultBuilder setSuccess(boolean success) {
            // Stored as a Boolean, which isConnected casts back; the literal keys used by these
            // setters must match the constants in TrackResult.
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

        public void put(String key, Object value) {
            // Null values and empty keys are dropped, so a setter never clears an earlier value;
            // for example, setMsg(null) after setMsg("x") keeps "x".
            if (TextUtils.isEmpty(key) || value == null) {
                return;
            }

            params.put(key, value);
        }
    }
}
