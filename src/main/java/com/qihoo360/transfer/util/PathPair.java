/*
 * Mutable pair of a file's source path and its computed target path.
 */
package com.qihoo360.transfer.util;

public final class PathPair {
    public String targetPath;
    public String sourcePath;
}
