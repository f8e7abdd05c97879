package com.ixnenor.s3.cfs.exception;

/**
 * Thrown when a request is given up, e.g. cancelled by the user.
 */
public class CfsHttpException extends Exception {
    public CfsHttpException(String message) {
        super(message);
    }
}
