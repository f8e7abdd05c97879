/*
 * Callbacks given a package name before and after its data restore.
 */
package com.qihoo360.transfer.util;

public interface RestoreListener {
    
    public void onRestoring(String path);
    public void onRestored(String path);
    
}
