/*
 * Holds one video row's thumbnail, name, size and selection-mark views so getView can skip
 * repeated lookups.
 */
package com.qihoo360.transfer.ui.fragement;

import android.widget.ImageView;
import android.widget.TextView;

public class VideoHolder {
    /**缩略图*/
    public ImageView icon;
    /**视频名称*/
    public TextView name;
    /**视频大小*/
    public TextView size;
    /**是否选中*/
    public ImageView selectIcon;
}
