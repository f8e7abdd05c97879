/*
 * Saves the tapped city into the session and closes the city screen.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.content.Intent;

import com.qihoo360.transfer.business.recycle.model.RecycleSession;
import com.qihoo360.transfer.business.recycle.view.OnItemClickListener;

final class CityItemClickListener implements OnItemClickListener {
    final CityActivity activity;

    CityItemClickListener(CityActivity cityActivity) {
        activity = cityActivity;
    }

    @Override
    public final void onClick(int position) {
        final Intent intent1 = activity.getIntent();
        // The province comes from the "province" extra that ProvinceSelector.showCities sets. It
        // is stored as the model name, and the city at the tapped position as the model alias.
        final String Privince = intent1.getStringExtra("province");
        RecycleSession.getInstance().setModelName(Privince);
        RecycleSession.getInstance().setModelAlias(activity.cities[position]);
        activity.finish();
    }
}
