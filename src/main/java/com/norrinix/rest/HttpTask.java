package com.norrinix.rest;

import java.net.HttpURLConnection;

/**
 * 一个异步请求：回调、连接和请求体（完成后换成响应文本）
 */
class HttpTask {

    final ResponseCallback callback;
    final HttpURLConnection connection;
    String data;

    HttpTask(ResponseCallback callback, HttpURLConnection connection, String data) {
        this.callback = callback;
        this.connection = connection;
        this.data = data;
    }
}
