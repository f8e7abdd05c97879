package com.qihoo360.transfer.erase;

import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.TextView;

import com.qihoo360.feichuan.util.UtilUISizeHelper;
import com.qihoo360.transfer.util.Utils;

/**
 * Builds the floating bar's view and window parameters, then hands the chosen height to
 * refreshView.
 */
class FloatingService$1 implements Runnable {
    final FloatingService service;

    FloatingService$1(FloatingService service) {
        this.service = service;
    }

    public void run() {
        int mHeight;
        // Newer systems get a fixed 120; older ones get 55 dp converted to pixels, for example 110
        // at density 2.
        if (Utils.isAfterGingerbread()) {
            this.service.view = (TextView) LayoutInflater.from(this.service).inflate(2130968780, null);
            mHeight = 120;
        } else {
            this.service.view = (TextView) LayoutInflater.from(this.service).inflate(2130968779, null);
            mHeight = UtilUISizeHelper.dpTopx(this.service, 55.0f);
        }
        this.service.windowManager = (WindowManager) this.service.getSystemService("window");
        // Width -1 fills the screen and height -2 wraps the content.
        this.service.layoutParams = new WindowManager.LayoutParams(-1, -2, 2010, 8, -2);
        // 81 combines bottom (80) with horizontal center (1).
        this.service.layoutParams.gravity = 81;
        this.service.refreshView(mHeight);
    }
}
