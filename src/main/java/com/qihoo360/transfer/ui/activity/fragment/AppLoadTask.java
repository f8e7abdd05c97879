package com.qihoo360.transfer.ui.activity.fragment;

import android.os.AsyncTask;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.qihoo360.mobilesafe.businesscard.appinfo.AppInfo;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.DebugConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Loads the installed-app list off the main thread and hands it to the fragment, spinning
 * loadingView while it runs.
 */
final class AppLoadTask extends AsyncTask {
    final AppFragment fragment;

    AppLoadTask(AppFragment appfragment) {
        super();
        fragment = appfragment;
    }

    private List loadAppList() {
        try {
            // This initial pause runs before the first query. An interrupt is swallowed and the
            // load continues.
            Thread.sleep(800L);
        }
        catch(Exception exception1) { }
        // At worst this makes six queries over 800 + 5 × 1000 = 5800 ms. A list that is still
        // empty after that is returned as is.
        List list = com.qihoo360.transfer.ui.activity.fragment.AppFragment.loadApkList();
        // Retry a few times while the app list is still empty
        for(int i = 0; list.size() == 0 && i < 5; i++)
        {
            try
            {
                Thread.sleep(1000L);
            }
            catch(Exception exception2) { }
            list = com.qihoo360.transfer.ui.activity.fragment.AppFragment.loadApkList();
        }

        // Shallow copy. Each element must be an AppInfo, or the cast throws.
        ArrayList arraylist = new ArrayList();
        AppInfo appinfo;
        for(Iterator iterator = list.iterator(); iterator.hasNext(); arraylist.add(appinfo))
            appinfo = (AppInfo)iterator.next();

        // Posted from the worker thread, so it is handled on the handler's own thread, not this
        // one.
        fragment.handler.sendEmptyMessage(1004);
        return arraylist;
    }

    protected final Object doInBackground(Object aobj[]) {
        return loadAppList();
    }

    protected final void onPostExecute(Object obj) {
        List list = (List)obj;
        if(DebugConfig.enabled)
            Log.d("AppFragment", "\u6210\u529F\u52A0\u8F7DApp\u5217\u8868");
        // The rotation repeats without end, so it is cleared before the view is set GONE (8).
        if(fragment.loadingView != null)
        {
            fragment.loadingView.clearAnimation();
            fragment.loadingView.setVisibility(8);
        }
        fragment.setItems(list);
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        if(fragment.loadingView != null)
        {
            // Pivot type 1 with 0.5 centres the spin on the view. Each turn takes 1000 ms and
            // restarts forever (-1).
            RotateAnimation rotateanimation = new RotateAnimation(0.0F, 360F, 1, 0.5F, 1, 0.5F);
            rotateanimation.setDuration(1000L);
            rotateanimation.setRepeatMode(1);
            rotateanimation.setRepeatCount(-1);
            rotateanimation.setInterpolator(new LinearInterpolator());
            fragment.loadingView.startAnimation(rotateanimation);
            fragment.loadingView.setVisibility(0);
        }
    }
}
