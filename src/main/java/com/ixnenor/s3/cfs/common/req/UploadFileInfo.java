package com.ixnenor.s3.cfs.common.req;

/**
 * A file to upload: from a path or from bytes, with the name, owner and options the server asks for.
 */
public class UploadFileInfo {
    private String filepath;
    private String filename;
    private byte[] fileContentBytes;
    private String userid;
    private long deadline;
    private long filesize;
    private int parallel;
    private boolean overwrite;
    private boolean rewritefilename = true;

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public byte[] getFileContentBytes() {
        return fileContentBytes;
    }

    public void setFileContentBytes(byte[] fileContentBytes) {
        this.fileContentBytes = fileContentBytes;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public int getParallel() {
        return parallel;
    }

    public void setParallel(int parallel) {
        this.parallel = parallel;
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
