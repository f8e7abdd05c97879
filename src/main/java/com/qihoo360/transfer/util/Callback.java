/*
 * A single no-argument, no-result action that callers pass around and run later through execute.
 */
package com.qihoo360.transfer.util;

public interface Callback {
    void execute();
}
