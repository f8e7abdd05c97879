/*
 * Screen that lists the items queued through ChangeController.setWillDownloadList, one inflated
 * row per item, and drives their downloads. Each onResume registers the activity's handler with
 * the controller and updates rows of installed packages. It then either starts pending downloads
 * or, without a network, shows a dialog whose buttons and cancel action go to helper listeners.
 * onPause and onDestroy detach the handler so controller callbacks stop reaching this screen, and
 * onDestroy also uploads the collected statistics.
 */
package com.qihoo360.transfer.change;

import com.norrinix.util.NetworkUtils;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.util.Utils;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.android.view.basic.dialog.AlertDialog;
import com.zenlalio.appdata.AppDataAgent;

import java.util.ArrayList;

public class ChangeRecommendDownLoadActivity extends Activity {
    private FrameLayout frameLayout;
    private LinearLayout container;
    private ScrollView scrollView;
    private Button actionButton;
    /**
     * Created in the constructor rather than onCreate, so it exists before any lifecycle method
     * hands it to the controller or scheduleNetworkCheck posts to it.
     */
    Handler handler;
    ChangeController controller;

    /**
     * Row views keyed by appId, so a row can be found from an app id, as onResume does.
     */
    SparseArray viewMap;
    ArrayList appList;

    AlertDialog dialog;

    public ChangeRecommendDownLoadActivity() {
        handler = new ChangeRecommendDownLoadHandler(this);
    }

    // Re-checks the network two seconds later.
    static void scheduleNetworkCheck(ChangeRecommendDownLoadActivity activity) {
        activity.handler.postDelayed(new ChangeRecommendRetryTask(activity), 2000L);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.change_recommend_download_activity);
        // 修改状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                    null);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        container = (LinearLayout) findViewById(R.id.download_container);
        frameLayout = (FrameLayout) findViewById(R.id.download_actionLayout);
        actionButton = (Button) findViewById(R.id.download_actionButton);
        scrollView = (ScrollView) findViewById(R.id.download_scrollView);
        controller = ChangeController.getInstance(getApplicationContext());
        viewMap = new SparseArray();
        // setWillDownloadList must have been called first, since a null list fails at size().
        appList = controller.getWillDownloadList();
        int size = appList.size();
        container.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getSystemService("layout_inflater");
        for (int i = 0; i < size; i++) {
            ChangeItem item = (ChangeItem) appList.get(i);
            ChangeDownLoadView1 view = (ChangeDownLoadView1) inflater
                    .inflate(R.layout.change_recommend_download_activity_item,
                            null);
            view.bind(controller, item);
            // The tag holds the position in appList, while viewMap is keyed by appId.
            view.setTag(Integer.valueOf(i));
            container.addView(view);
            viewMap.put(item.appId, view);
        }

        scrollView.setOnTouchListener(new ChangeRecommendTouchListener(this));

    }

    @Override
    protected void onDestroy() {
        Log.d("ChangeRecommendDownLoadActivity", "onDestroy");
        container.removeAllViews();
        viewMap.clear();
        viewMap = null;
        // The handler is detached before the stats upload, so no callback reaches rows that were
        // just removed.
        controller.setHandler(null);
        appList = null;
        controller.reportPageInfo();
        controller = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // While paused, the controller drops callbacks instead of posting them; onResume attaches
        // the handler again.
        controller.setHandler(null);
        controller.saveRecord("ChangeRecommendDownLoadActivity");
        AppDataAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        controller.setHandler(handler);
        controller.recordDownload("ChangeRecommendDownLoadActivity");
        AppDataAgent.onResume(this);
        // First pass: rows of installed packages get updateState(6, 100). Every item has a row
        // because onCreate built viewMap from this same list.
        int list_size = appList.size();
        for (int i = 0; i < list_size; i++) {
            ChangeItem change_item = (ChangeItem) appList.get(i);
            if (Utils.isInstalled(getApplicationContext(),
                    change_item.packageName)) {
                ChangeDownLoadView1 change_view = (ChangeDownLoadView1) viewMap
                        .get(change_item.appId);
                change_view.updateState(6, 100);
            }
        }
        // Second pass, only with a network: each item with downState 0 or 1 whose file is
        // incomplete starts downloading. needsDownload runs first, so currentSize is refreshed for
        // every item.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext()))
            for (int i = 0; i < list_size; i++) {
                ChangeItem change_item = (ChangeItem) appList.get(i);
                boolean needs_download = change_item.needsDownload();
                if ((change_item.downState == 0 || change_item.downState == 1)
                        && needs_download)
                    controller.startDownload(change_item);
            }

        else {
            AlertDialog.Builder bulider = new AlertDialog.Builder(
                    this, 5);
            bulider.setTitle(getString(R.string.network_toast_title));
            bulider.setMessage(getString(R.string.network_toast_message));
            bulider.setPositiveButton(R.string.network_toast_stop_download,
                    new ChangeRecommendStartClickListener(this));
            bulider.setNegativeButton(R.string.network_setting,
                    new ChangeRecommendWirelessSettingsListener(this));
            dialog = bulider.create();
            // Touching outside does not close the dialog, so it ends only through a button or a
            // cancel such as Back, which runs ChangeRecommendCancelListener.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new ChangeRecommendCancelListener(this));
            dialog.show();
        }
        super.onResume();
    }
}
