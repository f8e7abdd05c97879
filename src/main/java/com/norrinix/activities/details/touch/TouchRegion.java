/*
 * Mutable holder pairing a View with two integer coordinate pairs, labelled down and up, with
 * plain getters and setters and no validation.
 */
package com.norrinix.activities.details.touch;

import android.view.View;

public class TouchRegion {
    /**
     * May be null, since neither the constructor nor setView checks it.
     */
    private View view;
    private int downX;
    private int downY;
    private int upX;
    private int upY;

    /**
     * Values are stored as given, with no range check and no required order between the down and
     * up coordinates.
     */
    public TouchRegion(View view, int downX, int downY, int upX, int upY) {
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

    public void setView(View view) {
        this.view = view;
    }

    public void setDownX(int downX) {
        this.downX = downX;
    }

    public void setDownY(int downY) {
        this.downY = downY;
    }

    public void setUpX(int upX) {
        this.upX = upX;
    }

    public void setUpY(int upY) {
        this.upY = upY;
    }
}
