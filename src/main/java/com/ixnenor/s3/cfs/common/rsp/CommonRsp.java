package com.ixnenor.s3.cfs.common.rsp;

/**
 * What every reply carries: whether it succeeded, and the server's error code and message.
 */
public class CommonRsp {
    private boolean succ;
    private int errorCode;
    private String errorMessage;

    public boolean isSucc() {
        return succ;
    }

    public void setSucc(boolean succ) {
        this.succ = succ;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
