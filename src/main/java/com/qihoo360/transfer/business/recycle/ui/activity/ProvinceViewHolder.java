/*
 * Holds one ProvinceSelector row's title, its city FlowLayout and its container layout, so
 * recycled rows can be refilled without looking these views up again.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.transfer.business.recycle.view.FlowLayout;

/**
 * @ClassName: ProvinceViewHolder
 * @Description: 省ViewHolder
 */
final class ProvinceViewHolder {

    /** 城市省份 */
    FlowLayout flow;

    /** 省份标题 */
    TextView title;
    LinearLayout container;
    final ProvinceSelector selector;

    ProvinceViewHolder(ProvinceSelector selector) {
        this.selector = selector;
    }
}
