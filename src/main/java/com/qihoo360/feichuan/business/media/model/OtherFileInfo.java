/*
 * File entry with an integer otherType and a resID that starts at -1.
 */
package com.qihoo360.feichuan.business.media.model;

public class OtherFileInfo extends FileBaseInfo {

    public int  otherType;
    public int  resID       = -1;
    
    public OtherFileInfo() {
        super();
    }
    
}
