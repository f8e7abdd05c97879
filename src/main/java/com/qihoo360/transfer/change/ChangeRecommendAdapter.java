package com.qihoo360.transfer.change;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Grid cells of the recommended apps: icon, name and the check mark of the selection.
 */
final class ChangeRecommendAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final ChangeRecommendActivity activity;

    ChangeRecommendAdapter(Context context, ChangeRecommendActivity recActivity) {
        inflater = LayoutInflater.from(context);
        activity = recActivity;
    }

    @Override
    public int getCount() {
        return activity.items == null ? 0 : activity.items.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return ((ChangeItem) activity.items.get(position)).appId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.change_recommend_grid_item, parent, false);
        }
        ChangeItem item = (ChangeItem) activity.items.get(position);
        ((TextView) view.findViewById(R.id.recommend_download_title)).setText(item.title);
        ImageView icon = (ImageView) view.findViewById(R.id.recommend_download_image);
        Drawable drawable = activity.downloadManager.loadImage(item, position);
        if (drawable != null) {
            icon.setImageDrawable(drawable);
        }
        ((ImageView) view.findViewById(R.id.choose_app_to_download_btn))
                .setImageResource(item.selected ? R.drawable.check_on : R.drawable.check_off);
        return view;
    }
}
