/*
 * Single callback that receives one TaggedValue message as its result.
 */
package com.qihoo360.transfer.h.callback;

import com.qihoo360.transfer.send.TaggedValue;

public interface ResultListener {

    void onResult(TaggedValue msg);

}
