/*
 * Holds the Brand for one label in the letter index. On click it passes that brand to the search
 * activity's onBrandSelected, reaching the activity through the adapter's reference and ignoring
 * the clicked view.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.view.View;

import com.qihoo360.transfer.business.recycle.model.Brand;

/**
 * @ClassName: LetterIndexClickListener
 * @Description: 回收字母索引项目点击监听器
 */
final class LetterIndexClickListener implements View.OnClickListener {

    /**
     * 
     * @param v
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        adapter.activity.onBrandSelected(item);
    }

    final LetterIndexAdapter adapter;
    private final Brand item;

    LetterIndexClickListener(LetterIndexAdapter target, Brand br) {
        super();
        adapter = target;
        item = br;
    }
}
