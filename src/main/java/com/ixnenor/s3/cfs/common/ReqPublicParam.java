/*
 * Holds devid, devmodel, nettype and clientype, the public values that Signature.getReqParam turns
 * into request parameters.
 */
package com.ixnenor.s3.cfs.common;

/**
 * 请求的公共参数
 *
 */
public class ReqPublicParam {
    private String devid;
    private String devmodel;
    private String nettype;
    private String clientype;

    /**
     * Arguments come in the order devmodel, nettype, clientype, devid, not the field order; since
     * all are strings, swapping them compiles and silently mixes values.
     */
    public ReqPublicParam(String devmodel,String nettype,String clientype,String devid){
        this.devid = devid;
        this.devmodel = devmodel;
        this.nettype = nettype;
        this.clientype = clientype;
    }

    public String getDevid() {
        return devid;
    }

    public void setDevid(String devid) {
        this.devid = devid;
    }

    public String getClientype() {
        return clientype;
    }

    public void setClientype(String clientype) {
        this.clientype = clientype;
    }

    public String getNettype() {
        return nettype;
    }

    public void setNettype(String nettype) {
        this.nettype = nettype;
    }

    public String getDevmodel() {
        return devmodel;
    }

    public void setDevmodel(String devmodel) {
        this.devmodel = devmodel;
    }
}
