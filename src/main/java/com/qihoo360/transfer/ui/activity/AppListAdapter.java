/*
 * Supplies rows for a list view from the activity's recommendList, each showing one ChangeItem's
 * name and the image at its imagUrl. getCount and getItem read the activity's list on every call
 * and keep no copy, so rows follow whatever that list holds when the view asks. A row is inflated
 * once and recycled after that, with its child views cached in a ViewHolder stored as the view's
 * tag.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.c.a.b.d_2;
import com.c.a.b.e_2;
import com.c.a.b.f_2;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.change.ChangeItem;

public final class AppListAdapter extends BaseAdapter {
    /**
     * Owner of recommendList. Changing that list without notifying the adapter leaves the shown
     * rows out of step.
     */
    final ReceiveSoftActivity activity;

    private Context context;

    private LayoutInflater inflater;

    public AppListAdapter(ReceiveSoftActivity activity, Context context) {
        super();
        this.activity = activity;
        this.context = context;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        return this.activity.recommendList.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.activity.recommendList.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so an id names a slot rather than a particular item once
        // the list is reordered.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a freshly inflated row gets a new holder. A recycled convertView already carries
        // one in its tag, which saves the findViewById lookups.
        if (convertView == null) {
            convertView = this.inflater.inflate(2130903143, null);
            holder = new ViewHolder(this);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.recommend_app_icon);
            holder.textView = (TextView) convertView
                    .findViewById(R.id.recommend_app_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The cast holds only while recommendList contains ChangeItem objects; anything else
        // throws ClassCastException here.
        ChangeItem item = (ChangeItem) getItem(position);
        holder.textView.setText(item.name);
        // A new options object is built for each row through e_2's call chain with a drawable
        // resource. It is then handed with the URL and the icon view to f_2.a().a.
        d_2 options = new e_2().c().d()
                .a(2130837608).f();
        f_2.a().a(item.imagUrl, holder.imageView,
                options);
        return convertView;
    }
}
