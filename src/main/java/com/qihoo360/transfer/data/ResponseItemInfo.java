/*
 * JSON item that also renders itself as a response string.
 */
package com.qihoo360.transfer.data;

public abstract class ResponseItemInfo implements ItemInfo {

    abstract public String toResponseString();
    
}
