/*
 * Keeps a list row's views, found once when the row is inflated, so the received-video adapter can
 * reuse them.
 */
package com.qihoo360.feichuan.activity;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class RecvMusicHolder {
    public Button action;
    public TextView name;
    public TextView size;
    public ImageView icon;
    public ImageView checkbox;
    public TextView delText;
}
