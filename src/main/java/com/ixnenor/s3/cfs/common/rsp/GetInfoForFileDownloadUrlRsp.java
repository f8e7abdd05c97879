/*
 * Download URL response with an access token and a request URL on top of the CommonRsp fields;
 * setters store the values as given.
 */
package com.ixnenor.s3.cfs.common.rsp;

public class GetInfoForFileDownloadUrlRsp extends CommonRsp {
    private String accessToken;
    private String requsetUrl;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRequsetUrl() {
        return requsetUrl;
    }

    public void setRequsetUrl(String requsetUrl) {
        this.requsetUrl = requsetUrl;
    }
}
