/*
 * Upload response with a token and an upload POST URL on top of the CommonRsp fields; both are
 * stored as given.
 */
package com.ixnenor.s3.cfs.common.rsp;

public class GetInfoForUploadRsp extends CommonRsp{
    private String token;
    private String uploadPostUrl;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUploadPostUrl() {
        return uploadPostUrl;
    }

    public void setUploadPostUrl(String uploadPostUrl) {
        this.uploadPostUrl = uploadPostUrl;
    }
}
