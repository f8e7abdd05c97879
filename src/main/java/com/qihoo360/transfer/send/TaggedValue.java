/*
 * A serializable pair of an integer code and an arbitrary data object, both public and mutable.
 */
package com.qihoo360.transfer.send;

import java.io.Serializable;

/**
 * 由一个code和一个data组成
 */
public final class TaggedValue implements Serializable {

    public int code;

    public Object data;

    public TaggedValue(int code, Object data) {
        this.code = code;
        this.data = data;
    }
}
