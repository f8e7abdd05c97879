package com.ixnenor.s3.cfs.common.rsp;

/**
 * The JSON S3 answers a form upload with.
 */
public class FileUploadSuc {
    private String bucket;
    private String object;
    private String fhash;
    private long fsize;
    private String errmsg;
    private int errcode;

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

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }
}
