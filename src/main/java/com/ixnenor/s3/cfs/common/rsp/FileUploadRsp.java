package com.ixnenor.s3.cfs.common.rsp;

/**
 * Result of an upload: where the file landed, and who uploaded it for which business.
 */
public class FileUploadRsp extends CommonRsp {
    private String bucket;
    private String object;
    private String fhash;
    private long fsize;
    private String buss;
    private String userid;
    private String type;
    private long starttime;
    private long endtime;

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public String getFhash() {
        return fhash;
    }

    public void setFhash(String fhash) {
        this.fhash = fhash;
    }

    public long getFsize() {
        return fsize;
    }

    public void setFsize(long fsize) {
        this.fsize = fsize;
    }

    public String getBuss() {
        return buss;
    }

    public void setBuss(String buss) {
        this.buss = buss;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }
}
