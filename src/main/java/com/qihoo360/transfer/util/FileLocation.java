/*
 * Mutable holder pairing a file's full path with its bare name.
 */
package com.qihoo360.transfer.util;

public final class FileLocation {
    public String path = "";
    public String name = "";
}
