/*
 * Handles taps on a folder's check box in GalleryAdapter's gallery mode: it flips the folder's
 * selection, keeps the adapter's selectedCount in step, and redraws the icon and count text in
 * place. At the end it calls the adapter's notifyCountChanged.
 */
package com.qihoo360.transfer.ui.activity.adapter;

import com.qihoo360.transfer.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.mobilesafe.businesscard.contact.model.MediaFolder;

final class GalleryItemClickListener implements View.OnClickListener {
    final GalleryAdapter adapter;

    GalleryItemClickListener(GalleryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        // Taps on views without a folder tag are ignored.
        if ((tag == null) || (!(tag instanceof MediaFolder)))
            return;
        MediaFolder folder = (MediaFolder) tag;
        folder.setSelected(!folder.isSelected());
        if (folder.isSelected()) {
        	folder.index = folder.getItems().size();
        	adapter.selectedCount+= folder.index;
        } else {
        	adapter.selectedCount-= folder.index;
        	folder.index = 0;
        }
        ((ImageView) view.findViewById(R.id.category_img_select))
                .setImageResource(folder.isSelected() ? R.drawable.explorer_blue_selected
                        : R.drawable.explorer_white_unselected);
        // The count label is a sibling of the tapped view, so it is looked up through the parent.
        TextView label = (TextView) ((View) view.getParent())
                .findViewById(R.id.pic_count);
        if (folder.getPosition() == 1) {
            label.setText(new StringBuilder(String.valueOf(folder.index))
                    .append("/").append(folder.count).append(" ")
                    .append(adapter.allLabel).toString());
        } else if (folder.getPosition() == 2) {
            label.setText(new StringBuilder(String.valueOf(folder.index))
                    .append("/").append(folder.count).append(" ")
                    .append(adapter.partLabel).toString());
        } else {
            label.setText(new StringBuilder(String.valueOf(folder.index))
                    .append("/").append(folder.count).toString());
        }
        adapter.notifyCountChanged();
    }
}
