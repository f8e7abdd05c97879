/*
 * Binds one grid cell: the app name, an icon loaded by Glide and cropped to rounded corners, and a
 * download progress button run by a ProgressButtonController. A single touch listener on the icon,
 * the button and its layout records touch-down and touch-up coordinates. The click handlers pass
 * those coordinates on, then reset them to the sentinel.
 */
package com.norrinix.activities.details.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.norrinix.activities.details.touch.TouchRegion;
import com.norrinix.activities.details.widget.progressButton.ProgressButton;
import com.norrinix.activities.details.widget.progressButton.ProgressButtonController;
import com.norrinix.aidl.AppDetails;
import com.norrinix.aidl.InterfaceContext;
import com.norrinix.common.keyguard.Logger;
import com.norrinix.loader.R;

/**
 * app列表中的每一个item
 *
 */
class AppGridViewHolder extends RecyclerView.ViewHolder {
    /**
     * Sentinel meaning no coordinate has been recorded since the last reset.
     */
    private static final int INVALID_POSITION = -999;
    ImageView iconView;
    final AppGridAdapter adapter;
    /**
     * View-local pixel coordinates truncated to int, shared by all three touchable views of this
     * holder.
     */
    int downX = INVALID_POSITION;
    int downY = INVALID_POSITION;
    int upX = INVALID_POSITION;
    int upY = INVALID_POSITION;

    AppGridViewHolder(AppGridAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }

    /**
     * Runs before the view's own click handling and returns false so clicks still fire. An up
     * position is stored only after a down was recorded.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = (int) event.getX();
                downY = (int) event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (downX != INVALID_POSITION && downY != INVALID_POSITION) {
                    upX = (int) event.getX();
                    upY = (int) event.getY();
                } else {
                    Logger.error(TAG, "touch position is invalid");
                }
            }
            return false;
        }
    };

    private static final String TAG = "AppGridAdapter";

    void bind(AppDetails appDetails) {
        // A null entry is only logged and leaves the cell's previous content in place.
        if (appDetails != null) {
            // Looked up on every bind, before bindIcon, which uses it.
            iconView = itemView.findViewById(R.id.grid_app_icon);
            bindName(appDetails.getAppName());
            bindIcon(appDetails);
            bindDownloadButton(appDetails);
        } else {
            Logger.error(TAG, "appDetails is null");
        }
    }

    private void bindName(String appName) {
        if (!TextUtils.isEmpty(appName)) {
            TextView nameView = itemView.findViewById(R.id.grid_app_name);
            nameView.setText(appName);
        }
    }

    private void bindIcon(final AppDetails appDetails) {
        /** 填充图片 */
        RequestOptions options = new RequestOptions();
        options.override(iconView.getWidth(), iconView.getHeight());
        // 圆角化处理
        MultiTransformation multi = new MultiTransformation(new CenterCrop(),
                new RoundedCorners(6));
        options.transform(multi);
        options.placeholder(ContextCompat.getDrawable(adapter.context, R.color.image_empty));
        Glide.with(adapter.context)
                .load(appDetails.getIconUrl())
                .apply(options)
                .into(iconView);
        // 记录坐标信息
        iconView.setOnTouchListener(touchListener);
        // Reports the click with the recorded coordinates, then resets them so a later click
        // cannot reuse stale values.
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportAdClick(appDetails);
                resetTouchPosition();
            }
        });
    }

    private void bindDownloadButton(final AppDetails appDetails) {
        ProgressButton progressButton = itemView.findViewById(R.id.grid_app_download_progress);
        final LinearLayout layout = itemView.findViewById(R.id.grid_layout_app_download_click);
        // A new controller is built on each bind for this item and refreshed right away so the
        // button shows its current state.
        final ProgressButtonController controller = new ProgressButtonController(
                adapter.context.getApplicationContext(), progressButton, appDetails, true);
        controller.refresh();
        // 记录坐标信息
        progressButton.setOnTouchListener(touchListener);
        progressButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // The button and its surrounding layout trigger the same action. TouchRegion always
                // names the layout, while the coordinates are relative to whichever view was
                // touched.
                controller.onClickProgressButton(adapter.context,
                        new TouchRegion(layout, downX, downY, upX, upY));
                // Resetting after the click hands off the coordinates keeps them from leaking into
                // the next click.
                resetTouchPosition();
            }
        });

        layout.setOnTouchListener(touchListener);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.onClickProgressButton(adapter.context,
                        new TouchRegion(layout, downX, downY, upX, upY));
                resetTouchPosition();
            }
        });
    }

    /**
     * Any coordinate not recorded is sent as the sentinel value.
     */
    final void reportAdClick(AppDetails appDetails) {
        InterfaceContext.getInstance(adapter.context)
                .onAdClicked(appDetails.getUuid(), null, downX, downY, upX, upY);
    }

    final void resetTouchPosition() {
        downX = INVALID_POSITION;
        downY = INVALID_POSITION;
        upX = INVALID_POSITION;
        upY = INVALID_POSITION;
    }
}
