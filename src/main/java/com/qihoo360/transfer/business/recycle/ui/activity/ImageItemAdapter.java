/*
 * Adapts a list of Category items into image cells, each showing the category's resource as its
 * background. A selection mark appears only on the cell whose position equals the owning
 * AssessmentOrderActivity's selectedIndex. Because the mark reads that shared field, code that
 * changes selectedIndex must call notifyDataSetChanged before the marks redraw. getLabel turns a
 * position into that category's name.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.business.recycle.model.Category;

import java.util.List;

/**
 * @ClassName: ImageItemAdapter
 * @Description: 图片选择项适配器
 */
final class ImageItemAdapter extends BaseAdapter {

    /**
     * 返回指定位置的分类名称
     * 
     * @param position
     * @return
     */
    public final String getLabel(int position) {
        // Negative positions give an empty label and never reach the list lookup.
        if (position < 0) {
            return "";
        }

        // Precondition: items is non-null, because getItem returns a String rather than a Category
        // when the list is null.
        Category cg = (Category) getItem(position);
        return cg.getName();
    }

    /**
     * 
     * @return
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public final int getCount() {
        // A null list counts as empty, so no cells are shown.
        return items == null ? 0 : items.size();
    }

    /**
     * 
     * @param position
     * @return
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public final Object getItem(int position) {
        return items == null ? "" : items.get(position);
    }

    /**
     * 
     * @param position
     * @return
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * 
     * @param position
     * @param convertView
     * @param parent
     * @return
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ImageItemViewHolder holder;
        if (convertView == null) {
            // The layout is inflated without a parent. The holder caches both image views so
            // recycled cells skip findViewById.
            convertView = LayoutInflater.from(context).inflate(R.layout.image_item_adapter_030000, null);
            holder = new ImageItemViewHolder(this);
            holder.icon = (ImageView) convertView.findViewById(R.id.type_image_item_icon);

            holder.selectedMark = (ImageView) convertView.findViewById(R.id.type_image_item_avatar);
            convertView.setTag(holder);
        } else {
            holder = (ImageItemViewHolder) convertView.getTag();
        }

        // getView only runs for positions below getCount, and getCount is zero for a null list, so
        // items is non-null here.
        Category cg = (Category) items.get(position);
        holder.icon.setBackgroundResource(cg.getResourceId());

        // Visibility is set in both branches because a recycled cell keeps the mark state of the
        // cell it last showed.
        if (activity.selectedIndex == position) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectedMark.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Raw list of Category objects, kept as given by the constructor.
     */
    private List items;
    private Context context;
    final AssessmentOrderActivity activity;

    public ImageItemAdapter(AssessmentOrderActivity target, Context context, List itemList) {
        super();
        this.activity = target;
        items = itemList;
        this.context = context;
    }
}
