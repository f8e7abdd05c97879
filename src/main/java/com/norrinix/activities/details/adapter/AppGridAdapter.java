/*
 * Feeds a RecyclerView grid with AppDetails entries, each bound by an AppGridViewHolder. Every
 * time an item's view is attached to the window it reports an ad impression for that item's uuid
 * through InterfaceContext.
 */
package com.norrinix.activities.details.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrinix.aidl.AppDetails;
import com.norrinix.aidl.InterfaceContext;
import com.norrinix.common.keyguard.Logger;
import com.norrinix.loader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>app详情页中的应用列表</code>
 *
 */
public class AppGridAdapter extends RecyclerView.Adapter {
    private static final String TAG = "AppGridAdapter";

    /**
     * Owned by the adapter: setAppDetails replaces the contents, and a null list leaves it empty.
     * No notify call is made here.
     */
    private final List<AppDetails> appDetailsList = new ArrayList<>();
    Context context;

    public AppGridAdapter(Context context) {
        this.context = context;
    }

    public void setAppDetails(List<AppDetails> list) {
        appDetailsList.clear();
        if (list != null) {
            appDetailsList.addAll(list);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every item shares one constant view type, so holders are interchangeable.
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.recycler_item_app_grid, viewGroup, false);

        return new AppGridViewHolder(this, itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AppGridViewHolder holder = (AppGridViewHolder) viewHolder;
        holder.bind(appDetailsList.get(position));
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Runs on every attach, so an item scrolled off and back on screen reports another
        // impression.
        AppDetails appDetails = appDetailsList.get(holder.getAdapterPosition());
        if (appDetails != null) {
            InterfaceContext.getInstance(context)
                    .onAdShow(appDetails.getUuid(), null);
        } else {
            Logger.error(TAG, "onViewAttachedToWindow appDetails is null");
        }
    }

    @Override
    public int getItemCount() {
        return appDetailsList.size();
    }
}
