/*
 * A type with no methods, held by RippleView through setOnLongPressListener.
 */
package com.dalrira.common.widget;

public interface OnRippleLongClickListener {
}
