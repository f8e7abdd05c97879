/*
 * Caches a letter-index row's header and brand FlowLayout so that LetterIndexAdapter can refill a
 * recycled row without looking either view up again.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.widget.LinearLayout;

import com.qihoo360.transfer.business.recycle.view.FlowLayout;

/**
 * @ClassName: LetterIndexViewHolder
 * @Description: 字母索引列表视图持有者
 */
final class LetterIndexViewHolder {

    /** 分组标题 */
    LinearLayout header;

    /** 分组流布局 */
    FlowLayout flow;

    LetterIndexViewHolder(AssessmentSearchActivity a) {
        activity = a;
    }

    final AssessmentSearchActivity activity;
}
