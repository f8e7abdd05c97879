/*
 * Receives a string result code and the list ResultHandler delivers.
 */
package com.qihoo360.transfer.download.net;

import java.util.List;

public interface ResultCallback {
    public void onResult(String code, List appinfos);
}
