package com.qihoo360.feichuan.fab;

import android.view.View;

import com.qihoo360.feichuan.R;

/**
 * The click listener to listen the menu item's click event.
 *
 */
class MenuClickListener implements View.OnClickListener {

    final FloatMenu floatMenu;

    MenuClickListener(FloatMenu floatMenu) {
        this.floatMenu = floatMenu;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only a view carrying the root layout id hides without an item action.
        if (viewId == R.id.task_menu_root_layout) { // The root layout.
            floatMenu.hideFloatMenu();
        } else {
            // The adapter may return null, in which case the menu just hides. If an animation is
            // running, the whole click is dropped.
            View.OnClickListener listener = floatMenu.mBaseAdapter.onMenuItemClick(viewId);
            floatMenu.hideFloatMenu(listener, v);
        }
    }
}
