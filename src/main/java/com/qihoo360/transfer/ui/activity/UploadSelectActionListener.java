/*
 * Navigation bar handler for NetDiskUploadSelectListActivity. The back callback toggles between
 * selecting every item and clearing all checks, driven by the right-hand title text, then updates
 * the upload button label with the selection count. The action callback navigates back through
 * goBack.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.R;
import android.widget.Toast;

import com.qihoo360.transfer.ui.view.NavBarActionListener;
import com.zalrelor.android.netdisk.model.FileItem;

final class UploadSelectActionListener implements NavBarActionListener {

    final NetDiskUploadSelectListActivity activity;

    UploadSelectActionListener(NetDiskUploadSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBackClick() {
        // Nothing happens when fileItems is null or empty.
        if (this.activity.fileItems != null && !this.activity.fileItems.isEmpty()) {
            // A selectLimit of 0 blocks selection and shows a toast instead.
            if (this.activity.selectLimit != 0) {
                // Both selection collections are cleared before either branch runs, so selectAll
                // starts from an empty selection and the clearing branch leaves nothing selected.
                // Only selectedNames is null-checked, so selectedItems must exist whenever
                // selectedNames does.
                if (this.activity.selectedNames != null) {
                    this.activity.selectedNames.clear();
                    this.activity.selectedItems.clear();
                }

                // The title tells whether the next click selects all items or clears the selection
                Object defaultTitle = this.activity.getResources().getString(R.string.net_disk_upload_select_list_activity_0b01b0);
                Object selectTitle = this.activity.getResources().getString(R.string.net_disk_upload_select_list_activity_0b01b2);
                CharSequence currentTitle = this.activity.titleBar.getRightText();
                // When the title shows the first string, everything is selected and the title
                // switches to the second string, so the next press clears. If the title matches
                // neither string, the selection is still cleared, but checkedStates and the title
                // stay as they were.
                if (defaultTitle.equals(currentTitle.toString())) {
                    this.activity.selectAll();
                    this.activity.titleBar.setRightTextResource(R.string.net_disk_upload_select_list_activity_0b01b2);
                }
                else if (selectTitle.equals(currentTitle.toString())) {
                    // Clearing unchecks only items of type 0, keyed by path, then redraws the
                    // list; items of other types keep their checkedStates entry.
                    int count = this.activity.fileItems.size();
                    int i = 0;
                    while (i < count) {
                        FileItem itemByPos = (FileItem) this.activity.fileItems.get(i);
                        if (itemByPos != null && itemByPos.getType() == 0) {
                            this.activity.checkedStates.put(itemByPos.getPath(), false);
                        }

                        i++;
                    }

                    this.activity.refreshList();
                    this.activity.titleBar.setRightTextResource(R.string.net_disk_upload_select_list_activity_0b01b0);
                }

                // With nothing selected, the label uses a string without a count; otherwise a
                // format string is filled with selectedNames.size(), e.g. 3 after three items are
                // selected.
                if (this.activity.selectedNames.size() == 0) {
                    this.activity.uploadButton.setText(this.activity.getResources().getString(
                            R.string.net_disk_upload_select_list_activity_0b01bd));
                }
                else {
                    this.activity.uploadButton.setText(this.activity.getResources().getString(
                            R.string.net_disk_upload_select_list_activity_0b01be, activity.selectedNames.size()));
                }
            }
            else {
                Toast.makeText(this.activity.getApplicationContext(),
                        R.string.net_disk_upload_select_list_activity_0b01c0,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onActionClick() {
        this.activity.goBack();
    }
}
