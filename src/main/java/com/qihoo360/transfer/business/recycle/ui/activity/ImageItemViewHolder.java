/*
 * Caches the icon and selection-mark image views of one ImageItemAdapter cell. It is stored as the
 * cell view's tag and reused when the cell is recycled.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.widget.ImageView;

/**
 * @ClassName: ImageItemViewHolder
 * @Description: 图片选择项视图持有者
 */
final class ImageItemViewHolder {

    /** 图片按钮 */
    public ImageView icon;

    /** 按钮标记 */
    public ImageView selectedMark;

    final ImageItemAdapter adapter;

    ImageItemViewHolder(ImageItemAdapter adapter) {
        this.adapter = adapter;
    }
}
