/*
 * Mutable report of one operation's outcome: success flag, error code and message, operation type,
 * buss, object name, user id, and start and end times. String fields start as empty strings,
 * numbers at 0 and isucc at false, so an unfilled report still gives toString non-null text; only
 * the setters can bring nulls in.
 */
package com.ixnenor.s3.cfs.common.req;

public class OperReportReq {
    private boolean isucc;  //结果是否成功
    private int errcode = 0; //错误码
    private String errmsg = ""; //错误信息
    private String operType = ""; //操作类型
    private String buss = ""; //业务名称
    private String object = ""; //文件名
    private String userid = "";
    /**
     * Both times start at 0 and are stored exactly as given.
     */
    private long starttime = 0;
    private long endtime = 0;

    public boolean isIsucc() {
        return isucc;
    }

    public void setIsucc(boolean isucc) {
        this.isucc = isucc;
    }

    public int getErrcode(int errcode) {
        return this.errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg(String errmsg) {
        return this.errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getOperType() {
        return operType;
    }

    public void setOperType(String operType) {
        this.operType = operType;
    }

    public String getBuss() {
        return buss;
    }

    public void setBuss(String buss) {
        this.buss = buss;
    }

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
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

    /**
     * starttime and endtime are not part of this text. Quotes and backslashes in string values
     * are escaped.
     */
    @Override
    public String toString() {
        return "{" +
                "\"isucc\":" + isucc +
                ",\"operType\":\"" + esc(operType) + '\"' +
                ",\"object\":\"" + esc(object) + '\"' +
                ",\"errcode\":" + errcode +
                ",\"errmsg\":\"" + esc(errmsg) + '\"' +
                ",\"buss\":\"" + esc(buss) + '\"' +
                ",\"userid\":\"" + esc(userid) + "\"" +
                '}';
    }

    /**
     * Escapes backslashes before quotes, since escaping quotes first would double the backslash
     * that step adds; for example a"b\ becomes a\"b\\. Null stays null, which toString then prints
     * as the quoted text null. Other characters pass through unchanged.
     */
    private static String esc(String s) {
        return s == null ? null : s.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
