package com.zalrelor.android.netdisk.view;

/**
 * Told when the check state of a grid cell is toggled by a tap on its state icon.
 */
interface GridItemCallback {
    void onChecked(boolean checked);
}
