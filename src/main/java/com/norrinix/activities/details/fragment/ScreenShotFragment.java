package com.norrinix.activities.details.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * <code>截屏大图</code>: the app's screenshots one per page, opened at the one tapped.
 */
public class ScreenShotFragment extends Fragment {

    private RecyclerView pager;
    private String[] screenShots = new String[0];
    private int position;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter =
            new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    ImageView image = new ImageView(parent.getContext());
                    image.setLayoutParams(new RecyclerView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getActivity() != null) {
                                getActivity().onBackPressed();
                            }
                        }
                    });
                    return new RecyclerView.ViewHolder(image) {
                    };
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
                    Glide.with(holder.itemView).load(screenShots[pos]).into((ImageView) holder.itemView);
                }

                @Override
                public int getItemCount() {
                    return screenShots.length;
                }
            };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        pager = new RecyclerView(inflater.getContext());
        pager.setBackgroundColor(0xFF000000);
        pager.setLayoutManager(new LinearLayoutManager(inflater.getContext(), LinearLayoutManager.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(pager);
        pager.setAdapter(adapter);
        pager.scrollToPosition(position);
        return pager;
    }

    public void setScreenShots(String[] screenShots, int position) {
        this.screenShots = screenShots == null ? new String[0] : screenShots;
        this.position = Math.max(0, Math.min(position, this.screenShots.length - 1));
        adapter.notifyDataSetChanged();
        if (pager != null) {
            pager.scrollToPosition(this.position);
        }
    }
}
