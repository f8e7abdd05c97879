/*
 * Callback for a row or grid cell being checked or unchecked, given its adapter position and its
 * new state.
 */
package com.zalrelor.android.netdisk.view;

public 
interface OnItemCheckedListener {
    void onItemChecked(final int position, final boolean isChecked);
}
