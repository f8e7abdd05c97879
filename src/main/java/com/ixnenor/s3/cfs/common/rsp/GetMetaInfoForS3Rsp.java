/*
 * Metadata response adding a file's name, hash, creation time and size to CommonRsp. putTime is
 * kept as a String, so no date parsing or format check happens here. fsize is a long, so sizes
 * beyond the int range fit.
 */
package com.ixnenor.s3.cfs.common.rsp;

public class GetMetaInfoForS3Rsp extends CommonRsp {
    private String fname;                    //fname 文件名
    private String fhash;                    //fhash 文件hash
    private String putTime;                  //putTime 文件创建时间
    private long fsize;                      //fsize 文件大小

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getFhash() {
        return fhash;
    }

    public void setFhash(String fhash) {
        this.fhash = fhash;
    }

    public String getPutTime() {
        return putTime;
    }

    public void setPutTime(String putTime) {
        this.putTime = putTime;
    }

    public long getFsize() {
        return fsize;
    }

    public void setFsize(long fsize) {
        this.fsize = fsize;
    }
}
