/*
 * Click handler for one province name in ProvinceAdapter. It passes its Brand to
 * ProvinceSelector.showCities, which opens that province's city list and closes the picker.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.view.View;

import com.qihoo360.transfer.business.recycle.model.Brand;

final class ProvinceClickListener implements android.view.View.OnClickListener {
    final ProvinceAdapter adapter;
    private final Brand province;

    ProvinceClickListener(ProvinceAdapter proadapter, Brand brand) {
        adapter = proadapter;
        province = brand;
    }

    @Override
    public final void onClick(View view) {
        ProvinceSelector.showCities(adapter.selector, province);
    }
}
