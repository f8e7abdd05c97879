package com.norrinix.rest;

import org.json.JSONObject;

/**
 * 异步请求的结果回调（主线程），响应不是 JSON 时为 null
 */
public interface ResponseCallback {
    void onResponse(JSONObject response);
}
