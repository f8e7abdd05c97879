package com.qihoo360.transfer.data;

/**
 * JSON item that also renders itself as vCard text.
 */
public abstract class VcardEntity implements ItemInfo {

    abstract public String toVCardString();
    
}
