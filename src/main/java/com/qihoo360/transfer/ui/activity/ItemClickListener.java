/*
 * Turns a tap on a recommended app into a download. It copies the ChangeItem at the tapped
 * position into a new SoftItem and hands it, together with the URL, to startDownload.
 */
package com.qihoo360.transfer.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.qihoo360.transfer.change.ChangeItem;
import com.qihoo360.transfer.ui.view.SoftItem;

// 点击项事件
final class ItemClickListener implements AdapterView.OnItemClickListener {

    final ReceiveSoftActivity activity;

    ItemClickListener(ReceiveSoftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position is used as the index into recommendList without any header adjustment.
        ChangeItem changeItem = activity.recommendList.get(position);
        SoftItem item = new SoftItem();
        String urlDownload = changeItem.downUrl;
        if (!TextUtils.isEmpty(changeItem.downUrl)) {
            // An empty URL leaves downloadUrl unset on the item, yet the raw value is still passed
            // to startDownload.
            item.downloadUrl = urlDownload;
        }
        item.packageName = changeItem.packageName;
        item.name = changeItem.title;
        // String concatenation turns the numeric versionCode into text, for example 205 becomes
        // "205".
        item.versionCode = changeItem.versionCode + "";
        item.imageUrl = changeItem.iconUrl;
        activity.startDownload(item, urlDownload);
    }
}
