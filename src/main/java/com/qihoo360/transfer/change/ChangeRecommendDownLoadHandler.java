package com.qihoo360.transfer.change;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

/**
 * Controller messages for the download list: 1 icon loaded, 20 progress, 21 error, 23 cancelled.
 */
final class ChangeRecommendDownLoadHandler extends Handler {
    final ChangeRecommendDownLoadActivity activity;

    ChangeRecommendDownLoadHandler(ChangeRecommendDownLoadActivity downActivity) {
        activity = downActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (activity.viewMap == null) {
            return;
        }
        int id = msg.arg1;
        switch (msg.what) {
            case 1:
                if (msg.arg1 == 1) {
                    int size = activity.viewMap.size();
                    for (int i = 0; i < size; i++) {
                        ChangeDownLoadView1 view = (ChangeDownLoadView1) activity.viewMap.valueAt(i);
                        Drawable drawable = activity.controller.loadImage(view.getItem(), 0);
                        if (drawable != null) {
                            ((ImageView) view.findViewById(R.id.icon)).setImageDrawable(drawable);
                        }
                    }
                }
                break;
            case 20: {
                ChangeDownLoadView1 view = (ChangeDownLoadView1) activity.viewMap.get(id);
                if (view != null) {
                    ChangeItem item = view.getItem();
                    item.currentSize = (Long) msg.obj;
                    if (item.currentSize == item.totalSize) {
                        view.updateState(2, 100);
                        activity.controller.markDone(id);
                        activity.controller.sendDownloadComplete(id);
                    } else if (item.totalSize > 0) {
                        view.updateState(1, (int) ((100L * item.currentSize) / item.totalSize));
                    }
                }
                break;
            }
            case 21: {
                ChangeDownLoadView1 view = (ChangeDownLoadView1) activity.viewMap.get(id);
                if (view != null) {
                    view.updateState(4, msg.arg2);
                }
                break;
            }
            case 23: {
                ChangeDownLoadView1 view = (ChangeDownLoadView1) activity.viewMap.get(id);
                if (view != null) {
                    view.updateState(5, 0);
                }
                break;
            }
            default:
                break;
        }
    }
}
