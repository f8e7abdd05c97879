/*
 * Closes the province picker from the navigation bar, choosing its exit animation by layout
 * direction.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.business.recycle.view.NavigationCallback;

final class ProvinceBackListener implements NavigationCallback {
    final ProvinceSelector selector;

    ProvinceBackListener(ProvinceSelector proselector) {
        selector = proselector;
    }

    @Override
    public final void onNavigationAction() {
        selector.finish();
        // With a right-to-left layout the slides are mirrored. Otherwise the screen fades in and
        // slides out to the right. Either way the call comes right after finish, as
        // overridePendingTransition requires.
        if (TransferApplication.rtlLayout) {
            selector.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_from_right);
        } else {
            selector.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_slide_to_right);
        }
    }
}
