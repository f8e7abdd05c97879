package com.ixnenor.s3.cfs.common.req;

import org.json.JSONObject;

public class GetMetaInfoReq {
    private String fileName;
    private String buss;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setBuss(String buss) {
        this.buss = buss;
    }

    @Override
    public String toString() {
        return "{" +
                "\"fileName\":" + JSONObject.quote(fileName) +
                ",\"buss\":" + JSONObject.quote(buss) +
                '}';
    }
}
