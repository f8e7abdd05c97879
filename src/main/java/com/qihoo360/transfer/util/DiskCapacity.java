package com.qihoo360.transfer.util;

/**
 * data structure used to represent disk capacity.
 */
public final class DiskCapacity {
    public long used = 0;
    public long total = 0;

    /**
     * Both values are in bytes; free space is total minus used.
     */
    public DiskCapacity(long used, long total) {
    	this.used = used;
    	this.total = total;
    }
}
