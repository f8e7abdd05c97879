package com.ixnenor.s3.cfs.common.rsp;

/**
 * Errors the client itself reports, each with its code and message.
 */
public enum ErrorMessage {
    PARAM_IS_NULL(-1, "param is null"),
    FILE_SERVICE_FILE_NOT_EXISTS(-2, "file not exists"),
    FILE_SERVICE_FILE_NOT_READ(-3, "file can not be read"),
    STATUS_CODE_IS_NOT_OK(-4, "http status code is not ok"),
    GETURL_ERROR(-5, "get url error"),
    TOJSON_ERROR(-6, "to json error");

    private final int errorCode;
    private final String errorMessage;

    ErrorMessage(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
