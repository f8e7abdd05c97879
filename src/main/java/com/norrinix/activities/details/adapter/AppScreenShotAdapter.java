/*
 * Lays out screenshots between a header at position 0 and a footer at the last position, so
 * screenshot i sits at adapter position i + 1. Header and footer default to empty Views and can be
 * replaced through the setters. They get plain holders and are never bound.
 */
package com.norrinix.activities.details.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrinix.loader.R;

import java.util.Arrays;

/**
 * <code>截屏RecyclerView Adapter</code>
 *
 */
public class AppScreenShotAdapter extends RecyclerView.Adapter {

    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_FOOTER = 2;

    Context context;

    private String[] screenShots;

    private View headerView;
    private View footerView;

    public AppScreenShotAdapter(Context context, String[] screenShots) {
        this.context = context;
        if (screenShots != null) {
            // A copy is kept, so later changes to the caller's array have no effect. A null array
            // leaves the field null, which gives a count of 2.
            this.screenShots = Arrays.copyOf(screenShots, screenShots.length);
        }
        headerView = new View(context);
        footerView = new View(context);
    }

    /**
     * Takes effect only for holders created after the call, because the view is wrapped in
     * onCreateViewHolder.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        }
        if (position == getItemCount() - 1) {
            return VIEW_TYPE_FOOTER;
        }
        return VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == VIEW_TYPE_HEADER) {
            viewHolder = new RecyclerView.ViewHolder(headerView) {
            };
        } else if (viewType == VIEW_TYPE_FOOTER) {
            viewHolder = new RecyclerView.ViewHolder(footerView) {
            };
        } else {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.recycler_item_app_screen_shot, viewGroup, false);

            viewHolder = new ScreenShotViewHolder(this, itemView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Header and footer positions are skipped; position - 1 maps an item position to its index
        // in the array.
        if (position > 0 && position < getItemCount() - 1) {
            ScreenShotViewHolder holder = (ScreenShotViewHolder) viewHolder;
            holder.bindImage(screenShots[position - 1]);
        }
    }

    @Override
    public int getItemCount() {
        // 没有截屏时只有头部和尾部
        return screenShots == null ? 2 : screenShots.length + 2;
    }
}
