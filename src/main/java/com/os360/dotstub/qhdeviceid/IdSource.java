/*
 * Base for one storage place of an identifier: read sets lastValue, which write consults to decide
 * whether to overwrite.
 */
package com.os360.dotstub.qhdeviceid;

import android.content.Context;

abstract class IdSource implements Comparable {
    public String storageType = null;
    boolean verifyWrites = false;
    String lastValue = null;
    int priority = 0;
    Context context = null;

    /**
     * Orders higher priority first; anything that is not an IdSource compares as equal.
     */
    public int compareTo(Object o) {
        return o instanceof IdSource ? ((IdSource) o).priority - this.priority : 0;
    }

    public abstract boolean write(String value);

    public abstract String read();
}
