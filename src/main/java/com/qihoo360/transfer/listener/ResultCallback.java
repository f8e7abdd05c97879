/*
 * Single-method callback handing one TaggedValue result to the implementer.
 */
package com.qihoo360.transfer.listener;

import com.qihoo360.transfer.send.TaggedValue;

public interface ResultCallback {
    void onResult(TaggedValue result);
}
