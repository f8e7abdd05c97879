/*
 * Empty marker interface; it declares no methods or constants.
 */
package com.zalrelor.android.log;

public interface LogMarker {
}
