/*
 * Records whether handling of one URL succeeded and why, with chainable setters. toJson emits
 * result, reason and url, writing an empty reason when none was set.
 */
package com.norrinix.cache;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

/**
 * 单个地址的处理结果
 */
public class AdResult {
    String url;
    boolean result;
    String reason;

    public AdResult(String url) {
        this.url = url;
    }

    public AdResult setResult(boolean result) {
        this.result = result;
        return this;
    }

    public AdResult setReason(String reason) {
        this.reason = reason;
        return this;
    }

    public JSONObject toJson() {
        JSONObject jo = new JSONObject();
        jo.put("result", result);
        jo.put("reason", TextUtils.isEmpty(reason) ? "" : reason);
        jo.put("url", this.url);
        return jo;
    }
}
