/*
 * Checked exception that carries only a detail message, passed to Exception.
 */
package com.os360.dotstub.excetions;

public class DataInfoCacheDatasException extends Exception {

    public DataInfoCacheDatasException(String detailMessage) {
        super(detailMessage);
    }

}
