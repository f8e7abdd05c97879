package com.norrinix.activities.details.model;

import android.view.View;

/**
 * Where a click on an ad's view went down and up, for the ad's click report.
 */
public class ClickInfo {
    private final View view;
    private final int downX;
    private final int downY;
    private final int upX;
    private final int upY;

    public ClickInfo(View view, int downX, int downY, int upX, int upY) {
        this.view = view;
        this.downX = downX;
        this.downY = downY;
        this.upX = upX;
        this.upY = upY;
    }

    public View getView() {
        return view;
    }

    public int getDownX() {
        return downX;
    }

    public int getDownY() {
        return downY;
    }

    public int getUpX() {
        return upX;
    }

    public int getUpY() {
        return upY;
    }
}
