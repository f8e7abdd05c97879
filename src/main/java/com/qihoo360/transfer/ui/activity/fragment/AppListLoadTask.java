/*
 * Loads the app list off the UI thread while a spinning icon shows progress. onPreExecute starts
 * the spin on the fragment's icon view, and doInBackground fetches the list through
 * AppFragment.getAppList with retries and may request root. onPostExecute then stops the spin,
 * hides the icon and hands the list to the fragment through setItems.
 */
package com.qihoo360.transfer.ui.activity.fragment;

import android.os.AsyncTask;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.qihoo360.mobilesafe.businesscard.appinfo.AppCardItem;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.backup.RootAuther;
import com.qihoo360.transfer.config.AppConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class AppListLoadTask extends AsyncTask {

    final AppFragment fragment;

    AppListLoadTask(AppFragment fragment) {
        super();
        this.fragment = fragment;
    }

    private List loadApps() {
        try {
            // Short pause before the first fetch; an interrupted sleep is ignored.
            Thread.sleep(200L);
        } catch (Exception e) {
        }

        List apps = AppFragment.getAppList();
        // 列表为空时最多重试5次
        for (int retry = 0; apps.size() == 0 && retry < 5; apps = AppFragment.getAppList(), retry++) {
            try {
                Thread.sleep(1000L);
            } catch (Exception e) {
            }
        }

        // Each element is cast to AppCardItem while being copied, so a different element type
        // throws ClassCastException.
        ArrayList result = new ArrayList();
        Iterator iterator = apps.iterator();

        while (iterator.hasNext()) {
            AppCardItem item = (AppCardItem) iterator.next();
            result.add(item);
        }

        // Root is requested only if RootAuther reports no earlier run; the list is returned either
        // way.
        if (!RootAuther.hasRootAuthRun()) {
            RootAuther.requestRootAuth(true);
        }

        return result;
    }

    protected final Object doInBackground(Object... params) {
        return this.loadApps();
    }

    @Override
    protected final void onPostExecute(Object result) {
        List apps = (List) result;
        if (AppConfig.enabled) {
            Log.d("AppFragment", "成功加载App列表");
        }

        // The null check lets the task run when the fragment has no icon view.
        if (this.fragment.iconView != null) {
            this.fragment.iconView.clearAnimation();
            this.fragment.iconView.setVisibility(8);
        }

        this.fragment.setItems(apps);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        if (this.fragment.iconView != null) {
            // Pivot type 1 with 0.5 spins the icon around its own centre; repeat count -1 with
            // mode 1 loops it forever, one turn per second.
            RotateAnimation animation = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1, 0.5F);
            animation.setDuration(1000L);
            animation.setRepeatMode(1);
            animation.setRepeatCount(-1);
            animation.setInterpolator(new LinearInterpolator());
            this.fragment.iconView.startAnimation(animation);
            this.fragment.iconView.setVisibility(0);
        }

    }
}
