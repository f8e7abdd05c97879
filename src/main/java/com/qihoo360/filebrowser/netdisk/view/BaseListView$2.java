package com.qihoo360.filebrowser.netdisk.view;

import android.view.KeyEvent;
import android.view.View;

class BaseListView$2 implements View.OnKeyListener {
    final BaseListView listView;

    BaseListView$2(BaseListView listView) {
        this.listView = listView;
    }

    /**
     * Every key goes to onKeyListener and its result is ignored. Returning false always lets
     * normal key handling continue.
     */
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (this.listView.onKeyListener != null) {
            this.listView.onKeyListener.onKey(v, keyCode, event);
        }
        return false;
    }
}
