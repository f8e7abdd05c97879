// Stand-in for the Reaper ad SDK's config request (the ad platform's config server can't be had): no answer comes.
package com.norrinix.network.rest;

import org.json.JSONObject;

import java.util.Map;

public class HttpRequest {

    private final String serverConf;
    private int mode;
    private Map<String, String> header;

    public HttpRequest(String serverConf) {
        this.serverConf = serverConf;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    /** The server's answer, or null when none comes. */
    public JSONObject request(String app, String version, String api, String syncTime, Map params) {
        return null;
    }
}
