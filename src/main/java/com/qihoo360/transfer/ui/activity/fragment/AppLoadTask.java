/*
 * Loads the installed-app list off the UI thread and hands it to the host AppFragment while a
 * spinning loading view is shown. onPreExecute starts the spinner on the UI thread. doInBackground
 * waits, then polls AppFragment.loadApkList until it returns entries or the retries run out, and
 * signals the fragment's handler. onPostExecute stops the spinner and passes the list to setItems.
 */
package com.qihoo360.transfer.ui.activity.fragment;

import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.qihoo360.mobilesafe.businesscard.appinfo.AppInfo;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.DebugConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class AppLoadTask extends AsyncTask {
    /**
     * The host fragment, whose handler, loadingView and setItems this task uses.
     */
    final AppFragment fragment;

    AppLoadTask(AppFragment hostFragment) {
        super();
        fragment = hostFragment;
    }

    private List loadAppList() {
        try {
            // An 800 ms pause comes before the first load. With up to five 1000 ms retries below,
            // an app list that stays empty costs at most 800 + 5 × 1000 = 5800 ms of sleep before
            // an empty list is returned.
            Thread.sleep(800L);
        }
        catch(Exception e) { }
        List list = com.qihoo360.transfer.ui.activity.fragment.AppFragment.loadApkList();
        // Retry a few times while the app list is still empty
        for(int i = 0; list.size() == 0 && i < 5; i++)
        {
            try
            {
                Thread.sleep(1000L);
            }
            catch(Exception e) { }
            list = com.qihoo360.transfer.ui.activity.fragment.AppFragment.loadApkList();
        }

        ArrayList copy = new ArrayList();
        AppInfo appInfo;
        // The add sits in the loop's update clause, so it runs after the body assigns appInfo, and
        // every element is appended in order. The result is a new ArrayList holding the same
        // AppInfo references.
        for(Iterator iterator = list.iterator(); iterator.hasNext(); copy.add(appInfo))
            appInfo = (AppInfo)iterator.next();

        // Message 1004 is sent from the worker thread before the result is returned, so it is
        // queued before onPostExecute runs.
        fragment.handler.sendEmptyMessage(1004);
        return copy;
    }

    protected final Object doInBackground(Object params[]) {
        return loadAppList();
    }

    protected final void onPostExecute(Object result) {
        List list = (List)result;
        if(DebugConfig.enabled)
            Log.d("AppFragment", "\u6210\u529F\u52A0\u8F7DApp\u5217\u8868");
        if(fragment.loadingView != null)
        {
            // The rotation repeats forever, so it must be cleared explicitly before the view is
            // hidden.
            fragment.loadingView.clearAnimation();
            fragment.loadingView.setVisibility(View.GONE);
        }
        fragment.setItems(list);
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        if(fragment.loadingView != null)
        {
            // One full turn about the view's own centre (0.5 of its width and height), lasting
            // 1000 ms at a constant speed and restarting endlessly until onPostExecute clears it.
            RotateAnimation rotateAnimation = new RotateAnimation(0.0F, 360F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            rotateAnimation.setDuration(1000L);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            fragment.loadingView.startAnimation(rotateAnimation);
            fragment.loadingView.setVisibility(View.VISIBLE);
        }
    }
}
