/*
 * Connects the file browser's navigation bar to its file list fragment. The back button switches
 * between a deselect-all state and a refreshed list, updating the right-hand label to match. The
 * action button runs the activity's back handling and plays a slide animation chosen by layout
 * direction.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.ui.view.NavBarActionListener;

final class FileBrowserActionListener implements NavBarActionListener {
    final FileBrowserActivity activity;

    FileBrowserActionListener(FileBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBackClick() {
        // When every file is selected, this clears the selection and sets the label to the browse
        // text. Otherwise it only refreshes the adapter and sets the browse-file text.
        if (this.activity.fileListFragment.isAllSelected()) {
            this.activity.fileListFragment.deselectAll();
            this.activity.navigationBar.setRightText(this.activity.getResources().getString(R.string.file_transfer_browse));
            return;
        }
        this.activity.fileListFragment.refreshAdapter();
        this.activity.navigationBar.setRightText(this.activity.getResources().getString(R.string.file_transfer_browse_file));
    }

    @Override
    public final void onActionClick() {
        // Back handling runs first, so the transition applies to whatever it does, such as
        // finishing the activity.
        this.activity.handleBackAction();
        if (TransferApplication.rtlLayout) {
            this.activity.overridePendingTransition(R.anim.into_top, R.anim.out_bottom);
        } else {
            this.activity.overridePendingTransition(R.anim.into_bottom, R.anim.out_top);
        }
    }
}
