/*
 * Handler for the recommend grid screen: what=10 loads the app list into the grid or shows the
 * loading layout on failure, and what=1 sets an icon or counts a failed load. Every message first
 * dismisses the activity's dialog. Unlike in the prerequisites handler, the icon key in arg2 is a
 * list position, not an app id.
 */
package com.qihoo360.transfer.change;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

final class RecommendHandler extends Handler {

    final ChangeRecommendActivity activity;

    RecommendHandler(ChangeRecommendActivity recActivity) {
        activity = recActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        activity.dialog.dismiss();
        int what = msg.what;
        int type = msg.arg1;
        switch (what) {
        default:
            break;

        case 10:
            if (type == 1) {
                Log.d("ChangeRecommendActivity", "receive DOWNLOADAPPLIST_SUCCESS");
                activity.items = activity.downloadManager.queryApps("ChangeRecommendActivity");
                activity.initGridView();
            } else if (type == 0) {
                Log.d("ChangeRecommendActivity", "receive DOWNLOADAPPLIST_FALSE");
                activity.loadingLayout.setVisibility(View.VISIBLE);
            }
            break;

        case 1:
            switch (type) {
            default:
                break;

            case 1:
                Log.d("ChangeRecommendActivity", "receive DOWNLOADIMAGE_SUCCESS");
                // Only visible positions are scanned. A position past the end of the list or a
                // null drawable returns early, skipping super.handleMessage. Grid children are
                // indexed from the first visible position, so first 4 and arg2 6 give child 2.
                // retryCount is raised on success too.
                int first = activity.gridView.getFirstVisiblePosition();
                int last = activity.gridView.getLastVisiblePosition();
                for (int i = first; i <= last; i++) {
                    if (i >= activity.items.size()) {
                        return;
                    }
                    ChangeItem item = (ChangeItem) activity.items.get(i);
                    int arg =  msg.arg2;
                    if (i == arg) {
                        Drawable drawable = activity.downloadManager.loadImage(item, i);
                        if (drawable == null) {
                            return;
                        }
                        View child = activity.gridView.getChildAt(i - first);
                        ImageView image = (ImageView) child.findViewById(R.id.recommend_download_image);
                        image.setImageDrawable(drawable);
                        item.retryCount += 1;
                    }
                }
                break;

            case 0:
                Log.d("ChangeRecommendActivity", "receive DOWNLOADIMAGE_FALSE");
                // arg2 is used directly as a list index here.
                ChangeItem item = (ChangeItem) activity.items.get(msg.arg2);
                item.retryCount += 1;
                break;

            }
            break;

        }
        super.handleMessage(msg);
    }
}
