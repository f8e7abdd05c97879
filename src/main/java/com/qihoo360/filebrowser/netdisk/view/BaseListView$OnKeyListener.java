package com.qihoo360.filebrowser.netdisk.view;

import android.view.KeyEvent;
import android.view.View;

/**
 * Key callback taking the same arguments, in the same order, as View.OnKeyListener.
 */
public interface BaseListView$OnKeyListener {
    boolean onKey(View view, int i, KeyEvent keyEvent);
}
