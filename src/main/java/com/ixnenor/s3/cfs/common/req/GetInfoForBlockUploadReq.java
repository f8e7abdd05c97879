/*
 * Mutable request bean for a block upload, holding a file name and size, a parallel count, an
 * overwrite flag, buss and a user id. It is filled through setters and read back by two
 * serializers. toString and toJsonString build separate text from the same fields, so both must
 * change when a field is added.
 */
package com.ixnenor.s3.cfs.common.req;

import org.json.JSONException;
import org.json.JSONObject;

public class GetInfoForBlockUploadReq {
    private String fileName;
    private long filesize;
    private int parallel;
    private boolean overwrite;
    private String buss;
    private String userid;

    public String getBuss() {
        return buss;
    }

    public void setBuss(String buss) {
        this.buss = buss;
    }


    public boolean isOverwrite() {
        return overwrite;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    public int getParallel() {
        return parallel;
    }

    public void setParallel(int parallel) {
        this.parallel = parallel;
    }

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String uid) {
        this.userid = uid;
    }

    @Override
    public String toString() {
        // Values are concatenated as they are, so a null fileName comes out as the quoted text
        // null rather than a JSON null, and a quote inside a value is copied unchanged.
        return "{" +
                "\"fileName\":\"" + fileName + '\"' +
                ",\"filesize\":" + filesize +
                ",\"parallel\":" + parallel +
                ",\"overwrite\":" + overwrite +
                ",\"buss\":\"" + buss + '\"' +
                ", \"userid\":\"" + userid + "\"" +
                '}';
    }

    public String toJsonString() {
        // Stays empty if any put throws, so callers get an empty string instead of an exception;
        // org.json removes a key whose value is null, so a null fileName, buss or userid is left
        // out of the output.
        String jsonStr = "";
        JSONObject object = new JSONObject();
        try {
            object.put("fileName", this.getFileName());
            object.put("filesize", this.getFilesize());
            object.put("parallel", this.getParallel());
            object.put("overwrite", this.isOverwrite());
            object.put("buss", this.getBuss());
            object.put("userid", this.getUserid());
            jsonStr = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonStr;
    }
}
