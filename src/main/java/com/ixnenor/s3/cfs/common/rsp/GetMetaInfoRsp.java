package com.ixnenor.s3.cfs.common.rsp;

/**
 * URL and token for asking S3 for a file's meta info.
 */
public class GetMetaInfoRsp extends CommonRsp {
    private String reqMetaInfoUrl;
    private String token;

    public String getReqMetaInfoUrl() {
        return reqMetaInfoUrl;
    }

    public void setReqMetaInfoUrl(String reqMetaInfoUrl) {
        this.reqMetaInfoUrl = reqMetaInfoUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
