/*
 * Unchecked exception that carries a message and the underlying cause.
 */
package com.ixnenor.s3.cfs.common.rsp;

public class FileOpClientException extends RuntimeException{
    public FileOpClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
