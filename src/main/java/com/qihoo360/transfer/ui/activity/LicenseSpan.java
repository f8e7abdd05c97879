/*
 * Clickable text span that, when tapped, asks UserLicenseAndPolicy to show a license or policy,
 * using the owning item view's activity and the type code given at construction.
 */
package com.qihoo360.transfer.ui.activity;

import android.text.style.ClickableSpan;
import android.view.View;

import com.qihoo360.feichuan.activity.UserLicenseAndPolicy;

class LicenseSpan extends ClickableSpan {
    int mType = 0;
    final SettingActivity.ItemContentView owner;
    LicenseSpan(SettingActivity.ItemContentView itemContentView, int type) {
        owner = itemContentView;
        mType = type;
    }

    @Override
    public void onClick(View widget) {
        // The activity is read from the owner on each click, not stored by the span.
        UserLicenseAndPolicy.viewLicenseOrPolicy(owner.activity,
                mType);
    }

}
