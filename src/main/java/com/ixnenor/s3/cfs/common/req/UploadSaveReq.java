package com.ixnenor.s3.cfs.common.req;

import org.json.JSONObject;

/**
 * Record of one upload, sent to the server after it ends (succeeded or not).
 */
public class UploadSaveReq {
    private boolean succ;
    private int errcode;
    private String errmsg = "";
    private String type = "";
    private String buss = "";
    private String userid = "";
    private String bucket = "";
    private String object = "";
    private String fhash = "";
    private long fsize;
    private long starttime;
    private long endtime;

    public void setSucc(boolean succ) {
        this.succ = succ;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setBuss(String buss) {
        this.buss = buss;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public void setFhash(String fhash) {
        this.fhash = fhash;
    }

    public void setFsize(long fsize) {
        this.fsize = fsize;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    @Override
    public String toString() {
        return "{" +
                "\"succ\":" + succ +
                ",\"type\":" + JSONObject.quote(type) +
                ",\"buss\":" + JSONObject.quote(buss) +
                ",\"userid\":" + JSONObject.quote(userid) +
                ",\"bucket\":" + JSONObject.quote(bucket) +
                ",\"object\":" + JSONObject.quote(object) +
                ",\"fhash\":" + JSONObject.quote(fhash) +
                ",\"fsize\":" + fsize +
                ",\"errcode\":" + errcode +
                ",\"errmsg\":" + JSONObject.quote(errmsg) +
                ",\"starttime\":" + starttime +
                ",\"endtime\":" + endtime +
                '}';
    }
}
