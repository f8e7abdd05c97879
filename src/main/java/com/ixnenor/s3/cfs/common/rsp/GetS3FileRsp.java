package com.ixnenor.s3.cfs.common.rsp;

/**
 * Result of a download from S3; a download into memory also carries the file's bytes.
 */
public class GetS3FileRsp extends CommonRsp {
    private byte[] fileContents;

    public byte[] getFileContents() {
        return fileContents;
    }

    public void setFileContents(byte[] fileContents) {
        this.fileContents = fileContents;
    }
}
