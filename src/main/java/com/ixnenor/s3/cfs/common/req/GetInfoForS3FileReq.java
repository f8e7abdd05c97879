package com.ixnenor.s3.cfs.common.req;

import org.json.JSONObject;

public class GetInfoForS3FileReq {
    private String fileName;
    private long expire;
    private String buss;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public void setBuss(String buss) {
        this.buss = buss;
    }

    @Override
    public String toString() {
        return "{" +
                "\"fileName\":" + JSONObject.quote(fileName) +
                ",\"expire\":" + expire +
                ",\"buss\":" + JSONObject.quote(buss) +
                '}';
    }
}
