/*
 * Holds the views of one album row so a recycled row skips repeated lookups.
 */
package com.qihoo360.transfer.ui.fragement;

import android.widget.ImageView;
import android.widget.TextView;

public class AlbumHolder {
    public TextView count;
    public TextView name;
    public ImageView selectIcon;
    public ImageView icon;
}
