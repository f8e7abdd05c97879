package com.ixnenor.s3.cfs.hostutils;

/**
 * One stored host entry: the upload hosts of an api/business pair, which one worked last, when it
 * was last checked, and the connection-reset count of each host.
 */
public class HostNameBean {
    private String[] uphost;
    private int[] uphosterr;
    private int upidx;
    private long checktime;
    private String checkuri;
    private String apn;

    public HostNameBean(String[] uphost, int[] uphosterr, int upidx, long checktime, String checkuri, String apn) {
        this.uphost = uphost;
        this.uphosterr = uphosterr;
        this.upidx = upidx;
        this.checktime = checktime;
        this.checkuri = checkuri;
        this.apn = apn;
    }

    public String[] getUphost() {
        return uphost;
    }

    int[] getUphosterr() {
        return uphosterr;
    }

    public void incUphosterr(int idx) {
        uphosterr[idx]++;
    }

    public int getUpidx() {
        return upidx;
    }

    public void setUpidx(int upidx) {
        this.upidx = upidx;
    }

    public long getChecktime() {
        return checktime;
    }

    public void setChecktime(long checktime) {
        this.checktime = checktime;
    }

    public String getCheckuri() {
        return checkuri;
    }

    String getApn() {
        return apn;
    }

    public void setApn(String apn) {
        this.apn = apn;
    }
}
