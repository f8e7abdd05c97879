/*
 * Wraps a 64-bit mask in which each constant below names a bit position; hasFlag checks one
 * position of _number through BitMaskUtil.isBitSet.
 */
package com.os360.dotstub.statagent.config;

import com.os360.dotstub.statagent.util.BitMaskUtil;

public class ControlFlag {
    final static public int MODEL = 0;
    final static public int OPERATOR = 1;
    final static public int COUNTRY = 2;
    final static public int BOARD = 3;
    final static public int BRAND = 4;
    final static public int MANUFACTURER = 5;
    final static public int UID = 6;
    final static public int MAC = 7;
    final static public int TAG = 8;
    final static public int IMEI = 9;
    final static public int LANGUAGE = 10;

    final static public int ACTIVITY = 11;
    final static public int TERMINATE = 12;
    final static public int CPU = 13;
    final static public int LONGITUDE = 14;
    final static public int LATITUDE = 15;
    final static public int EVENT = 16;
    final static public int SOCIAL = 17;
    final static public int BSSID = 18;
    final static public int NOBURIED = 19;
    final static public int WHOLEUP = 20;

    final static public int ADVERT_ACTIVE = 21;

    public long _number;
    // true when every flag bit is set
    Boolean allSet = false;

    public ControlFlag() {
        // All 64 bits are set (-1 as a long), so the mask starts with every position set.
        _number = 0xffffffffffffffffL;
        allSet = true;
    }

    public final boolean hasFlag(int index) {
        return BitMaskUtil.isBitSet(_number, index);
    }

    public String toString() {
        // Leading zeros are dropped, e.g. a mask of 5 prints as "101".
        return Long.toBinaryString(_number);
    }

    public ControlFlag(long number) {
        _number = number;
        // allSet is true only when all 64 bits are set; any cleared bit, even above index 21,
        // makes it false.
        allSet = _number == 0xffffffffffffffffL;
    }


}
