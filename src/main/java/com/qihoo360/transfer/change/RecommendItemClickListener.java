/*
 * Grid click handler that toggles an item's selection, keeps activity.selectedCount in step,
 * switches the check icon and records the change in the controller's counters.
 */
package com.qihoo360.transfer.change;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

final class RecommendItemClickListener implements AdapterView.OnItemClickListener {
    final ChangeRecommendActivity activity;

    RecommendItemClickListener(ChangeRecommendActivity recActivity) {
        activity = recActivity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view,
            int position, long l) {
        ChangeItem item = (ChangeItem) activity.items.get(position);
        ImageView imageView = (ImageView) view
                .findViewById(R.id.choose_app_to_download_btn);
        // Deselecting calls cancelRecord and selecting calls deleteRecord, each with the app id.
        // The confirm button becomes clickable after any click, even when the count falls back to
        // 0.
        if (item.selected) {
            item.selected = false;
            activity.selectedCount--;
            imageView.setImageResource(R.drawable.check_off);
            activity.downloadManager.cancelRecord(item.appId);
        } else {
            item.selected = true;
            activity.selectedCount++;
            imageView.setImageResource(R.drawable.check_on);
            activity.downloadManager.deleteRecord(item.appId);
        }
        activity.confirmButton.setClickable(true);
    }
}
