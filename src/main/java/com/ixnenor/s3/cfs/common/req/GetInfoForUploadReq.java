/*
 * Mutable request bean for a single upload, carrying a file name, a deadline, overwrite and rename
 * flags, buss and a user id; it is filled through setters and turned into JSON by toJsonString.
 */
package com.ixnenor.s3.cfs.common.req;

import org.json.JSONException;
import org.json.JSONObject;

public class GetInfoForUploadReq {
    /**
     * Starts as true, unlike the other flag, so toJsonString sends true unless
     * setRewritefilename(false) is called first.
     */
    private boolean rewritefilename = true;
    private String fileName;
    private long deadline;
    private boolean overwrite;
    private String buss;
    private String userid;

    public boolean isRewritefilename() {
        return rewritefilename;
    }

    public void setRewritefilename(boolean rewritefilename) {
        this.rewritefilename = rewritefilename;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public boolean isOverwrite() {
        return overwrite;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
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

    @Override
    public String toString() {
        // Leaves out rewritefilename, so this text and toJsonString differ; values are
        // concatenated as they are, and a null string comes out as the quoted text null.
        return "{" +
                "\"fileName\":\"" + fileName + '\"' +
                ",\"deadline\":" + deadline +
                ",\"overwrite\":" + overwrite +
                ",\"buss\":\"" + buss + '\"' +
                ",\"userid\":\"" + userid + "\"" +
                '}';
    }

    public String toJsonString() {
        // Returned empty when a put throws; a null fileName, buss or userid drops its key, because
        // org.json put removes a key given null, while deadline is written even when it is 0.
        String jsonStr = "";
        JSONObject object = new JSONObject();
        try {
            object.put("fileName", this.getFileName());
            object.put("deadline", this.getDeadline());
            object.put("overwrite", this.isOverwrite());
            object.put("buss", this.getBuss());
            object.put("userid", this.getUserid());
            object.put("rewritefilename", this.isRewritefilename());
            jsonStr = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonStr;
    }
}
