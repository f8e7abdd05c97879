/*
 * Base for one stored copy of the device id. read refreshes lastValue, and compareTo puts higher
 * priority first, like DeviceIdProvider.sortSources.
 */
package com.qihoo.sdk.qhdeviceid;

import android.content.Context;

abstract class IdSource implements Comparable {
    Context context;
    boolean overwrite;
    int priority = 0;
    public String sourceName = null;
    String lastValue = null;
    public abstract boolean write(String value);

    public abstract String read();

    public int compareTo(Object another) {
        return another instanceof IdSource?((IdSource)another).priority - this.priority:0;
    }
}
