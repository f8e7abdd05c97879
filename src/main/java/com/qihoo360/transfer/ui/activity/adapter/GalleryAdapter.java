/*
 * Feeds a list view that shows either media folders or the single images inside one, depending on
 * the fragment's mode. In gallery mode, rows bind MediaFolder entries with the folder's first
 * image as thumbnail, a "selected/total" count and a check box whose clicks go to
 * GalleryItemClickListener. In other modes each cell is one image sized from the grid column
 * width. Folder selection keeps each folder's index equal to its selected item count and sums
 * those into the shared selectedCount, which selectAll, deselectAll and the listener all update.
 */
package com.qihoo360.transfer.ui.activity.adapter;

import com.qihoo360.transfer.R;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.mobilesafe.businesscard.contact.model.ImageItem;
import com.qihoo360.mobilesafe.businesscard.contact.model.MediaFolder;
import com.qihoo360.mobilesafe.businesscard.model2.MediaEntry;
import com.qihoo360.transfer.ui.activity.fragment.GalleryFragment;
import com.qihoo360.transfer.ui.activity.fragment.MediaViewType;
import com.qihoo360.transfer.ui.image.GalleryRefresher;
import com.qihoo360.transfer.ui.view.AsynLoadImageView;
import com.qihoo360.transfer.util.FileCategory;

import java.util.ArrayList;
import java.util.List;

public final class GalleryAdapter extends BusinessCardBaseAdapter {
    /**
     * Its mode picks the row layout and the selection behaviour, and its activity is passed to the
     * image loader.
     */
    private final GalleryFragment fragment;
    /**
     * Folder thumbnail size in pixels, read once from dimension resources.
     */
    private int thumbWidth = 0;
    private int thumbHeight = 0;
    /**
     * Image cell width in pixels, supplied by onItemTouched; it stays 0 until that call, so image
     * cells sized before it get zero width and height.
     */
    private int columnWidth = 0;
    /**
     * Package-visible so GalleryItemClickListener can build the same count text after a click.
     */
    String allLabel = null;
    String partLabel = null;

    public GalleryAdapter(Context context, GalleryFragment fragment) {
        super(context);
        this.fragment = fragment;
        this.thumbWidth = (int) context.getResources().getDimension(
                R.dimen.gallery_adapter_0a0006);
        this.thumbHeight = (int) context.getResources().getDimension(
                R.dimen.gallery_adapter_0a0007);
        this.allLabel = context.getString(R.string.gallery_adapter_0b0186);
        this.partLabel = context.getString(R.string.gallery_adapter_0b01a9);
    }

    private View bindGalleryItem(int position, View convertView) {
        // A fresh holder is built on every call but is replaced by the tagged one when a view is
        // recycled.
        CardViewHolder holder = new CardViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.business_card_base_adapter_030043, null);
            holder.thumbnail = (AsynLoadImageView) convertView
                    .findViewById(R.id.gallery_img);
            holder.nameText = (TextView) convertView.findViewById(R.id.gallery_title);
            holder.sizeText = (TextView) convertView.findViewById(R.id.pic_count);
            holder.checkImage = (ImageView) convertView
                    .findViewById(R.id.category_img_select);
            holder.checkContainer = (FrameLayout) convertView
                    .findViewById(R.id.fl_category_img_select);
            convertView.setTag(holder);
        } else {
            holder = (CardViewHolder) convertView.getTag();
        }
        MediaEntry card = getCard(position);
        if (card instanceof MediaFolder) {
            MediaFolder folder = (MediaFolder) card;
            holder.nameText.setText(folder.path);
            // "selected/total", followed by a label for position types 1 and 2
            if (folder.getPosition() == 1) {
                holder.sizeText.setText(new StringBuilder(
                        String.valueOf(folder.index)).append("/")
                        .append(folder.count).append(" ").append(allLabel)
                        .toString());
            } else if (folder.getPosition() == 2) {
                holder.sizeText.setText(new StringBuilder(
                        String.valueOf(folder.index)).append("/")
                        .append(folder.count).append(" ").append(partLabel)
                        .toString());
            } else {
                holder.sizeText.setText(new StringBuilder(
                        String.valueOf(folder.index)).append("/")
                        .append(folder.count).toString());
            }
            // The first child is used as thumbnail only if it is an ImageItem; an empty folder or
            // a non-image child leaves the path empty.
            String strFirst = "";
            List<MediaEntry> subCards = folder.getItems();
            if (subCards != null && subCards.size() > 0) {
                try {
                    ImageItem img = (ImageItem) subCards.get(0);
                    strFirst = img.path;
                } catch (ClassCastException e) {
                }
            }
            holder.thumbnail.loadImage(strFirst, this.fragment.getActivity(),
                    FileCategory.IMAGE, this.thumbWidth, this.thumbHeight);
            holder.checkImage
                    .setImageResource(card.isSelected() ? R.drawable.explorer_blue_selected
                            : R.drawable.explorer_blue_unselected);
            // Both views carry the folder so the click listener can read it back from whichever
            // view was tapped.
            holder.checkImage.setTag(card);
            holder.checkContainer.setTag(card);
            holder.checkContainer
                    .setOnClickListener(new GalleryItemClickListener(this));
        }
        return convertView;
    }

    public static void refreshGalleryCache() {
        GalleryRefresher.refresh();
    }

    @Override
	public void bindView(int position, final CardViewHolder holder) {

    }
    
    /**
     * Replaces the backing list, then applies the mode: All and None go through setAllSelected,
     * while Part only redraws so each entry keeps its own selected flag.
     */
    public void updateData(List<MediaEntry> items, SelectionMode selectionMode) {
        this.items = items;
        switch (selectionMode) {
            case All:
                setAllSelected(true);
                break;
            case Part:
                notifyDataSetChanged();
                break;
            case None:
                setAllSelected(false);
                break;
        }
    }

    @Override
    public void onItemTouched(final int columnWidth) {
        this.columnWidth = columnWidth;
    }

    @Override
    public void selectAll() {
        if (this.fragment.mode == MediaViewType.Gallery_Type) {
            allSelected = true;
            selectedCount = 0;
            for(MediaEntry e : (List<MediaEntry>) items){
                MediaFolder folder = (MediaFolder) e;
                folder.setSelected(true);
                folder.index = folder.getItems().size();
                selectedCount += folder.index;
            }
            notifyDataSetChanged();
        } else {
            super.selectAll();
        }
    }

    @Override
    public void deselectAll() {
        if (this.fragment.mode == MediaViewType.Gallery_Type) {
            allSelected = false;
            for(MediaEntry e : (List<MediaEntry>) items) {
                MediaFolder folder = (MediaFolder) e;
                folder.setSelected(false);
                folder.index = 0;
                selectedCount = 0;
            }
            notifyDataSetChanged();
        } else {
            super.deselectAll();
        }
    }

    @Override
    public ArrayList<MediaEntry> getSelectedCards() {
        if (this.fragment.mode == MediaViewType.Gallery_Type) {
            return super.getSelectedCards();
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (this.fragment.mode == MediaViewType.Gallery_Type) {
            return bindGalleryItem(position, convertView);
        }

        // Image-mode cells use their own layout, which has only a thumbnail and a check icon.
        CardViewHolder holder = new CardViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gallery_adapter_030042, null);

            holder.thumbnail = (AsynLoadImageView) convertView
                    .findViewById(R.id.gallery_img);
            holder.checkImage = (ImageView) convertView
                    .findViewById(R.id.category_img_select);
            convertView.setTag(holder);
        } else {
            holder = (CardViewHolder) convertView.getTag();
        }

        // Size the thumbnail to the grid column width
        final ImageView img = holder.thumbnail;
        // The cell is made as wide as the column and 80% as tall, so a column of 200 px gives a
        // 200 x 160 image.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img.getLayoutParams();
        if (params.height != this.columnWidth) {
            params.width = this.columnWidth;
            params.height = (int) (this.columnWidth * 0.8);
            img.setLayoutParams(params);
        }

        final ImageView view = holder.thumbnail;

        view.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // This resets visibility on recycled cells.
        holder.checkImage.setVisibility(View.VISIBLE);

        // Selection is drawn as a blue or white icon, and the cell has no click handler of its own
        // here.
        MediaEntry card = getCard(position);
        holder.checkImage .setImageResource(card.isSelected() ? R.drawable.explorer_blue_selected
                        : R.drawable.explorer_white_unselected);

        String strFirst = "";
        if (card instanceof ImageItem) {
            ImageItem imageItem = (ImageItem) card;
            strFirst = imageItem.path;
        }
        // The image is requested at column width in both dimensions, while the view itself is
        // sized to 80% height and center-cropped.
        holder.thumbnail.loadImage(strFirst, this.fragment.getActivity(),
                FileCategory.IMAGE, this.columnWidth, this.columnWidth);
        return convertView;
    }
}
