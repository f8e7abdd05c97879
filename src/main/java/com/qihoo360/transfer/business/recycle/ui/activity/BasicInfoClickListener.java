/*
 * Click handler that asks the basic info fragment to load its data again through loadData each
 * time the bound view is tapped.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.view.View;

final class BasicInfoClickListener implements android.view.View.OnClickListener {
    final BasicInfoFragment fragment;

    BasicInfoClickListener(BasicInfoFragment basicInfoFragment) {
        fragment = basicInfoFragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.loadData();
    }
}
