/*
 * Closes the model number screen from the navigation bar with a fade-in and slide-to-right
 * animation.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.business.recycle.view.NavigationCallback;

final class ModelNumberBackListener implements NavigationCallback {
    final ModelNumberActivity activity;

    ModelNumberBackListener(ModelNumberActivity modelNumberActivity) {
        activity = modelNumberActivity;
    }

    @Override
    public final void onNavigationAction() {
        activity.finish();
        // overridePendingTransition only takes effect when called right after finish, which is why
        // it follows that call.
        activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_slide_to_right);
    }
}
