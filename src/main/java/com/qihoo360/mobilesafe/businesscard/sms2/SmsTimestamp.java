/*
 * Wraps a single timestamp as a MediaEntry and reports it through getSize. The path is null,
 * selection is always false and setSelected does nothing.
 */
package com.qihoo360.mobilesafe.businesscard.sms2;

import com.qihoo360.mobilesafe.businesscard.model2.MediaEntry;

/**
 * 时间戳对象
 * 
 */
public final class SmsTimestamp implements MediaEntry {
    private long timestamp;

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public final String getPath() {
        return null;
    }

    @Override
    public final long getSize() {
        return timestamp;
    }

    @Override
    public final boolean isSelected() {
        return false;
    }

    @Override
    public final void setSelected(boolean selected) {
    }

}
