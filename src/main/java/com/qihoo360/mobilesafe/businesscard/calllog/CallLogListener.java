package com.qihoo360.mobilesafe.businesscard.calllog;

import com.qihoo360.mobilesafe.businesscard.calllog.entry.CallLogEntry;

/**
 * Receives each parsed call-log record; only readVCard calls onFinished.
 */
public interface CallLogListener {
    void onCallLog(CallLogEntry callogentry);

    void onFinished();
}
