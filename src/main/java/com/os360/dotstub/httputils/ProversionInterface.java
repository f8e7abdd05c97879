/*
 * Declares a single shared string constant, PROVERSION_CODE, readable by implementers or by direct
 * reference.
 */
package com.os360.dotstub.httputils;

public interface ProversionInterface {
    public static final String PROVERSION_CODE = "5.0";
}
