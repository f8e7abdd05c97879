/*
 * Declares no methods; the list's scrollHelper field has this type.
 */
package com.zalrelor.android.netdisk.view;

public interface ItemGestureListener {
}
