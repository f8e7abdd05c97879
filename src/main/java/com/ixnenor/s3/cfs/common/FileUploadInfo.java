package com.ixnenor.s3.cfs.common;

/**
 * What S3FileNameUtils needs to name an uploaded file.
 */
public class FileUploadInfo {
    private String fileName;
    private String userid;
    private String buss;
    private boolean overwrite;
    private boolean rewritefilename;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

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

    public boolean isRewritefilename() {
        return rewritefilename;
    }

    public void setRewritefilename(boolean rewritefilename) {
        this.rewritefilename = rewritefilename;
    }
}
