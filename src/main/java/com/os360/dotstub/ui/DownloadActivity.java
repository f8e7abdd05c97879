/*
 * Shows a list of app download tasks and lets the user start, pause, install, open or delete each
 * one. A background thread reads the stored tasks through DataBuilder, checks them against the
 * installed packages and the files on disk, and then posts the result to the UI thread, where it
 * replaces dataList and feeds the adapter. While the screen lives, the download builder pushes
 * status and progress events through multiTaskListener, and these are handed to runOnUiThread to
 * repaint single visible rows. AppAdapter keeps its own shallow copy of dataList, so the activity
 * must call setDataList after any change to the list. Row buttons and the swipe menu call back
 * into DotStub, mostly on worker threads.
 */
package com.os360.dotstub.ui;

import com.qihoo360.feichuan.activity.BaseActivity;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.os360.dotstub.DotStub;
import com.os360.dotstub.DotStub.DataBuilder;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo.Status;
import com.os360.dotstub.DotStub.DownloadMultiTaskBuiler;
import com.os360.dotstub.DotStub.InstallBuiler;
import com.os360.dotstub.R;
import com.os360.dotstub.Utils;
import com.os360.dotstub.cache.ThreadHelper;
import com.os360.dotstub.callback.DownloadMultiTaskListener;
import com.os360.dotstub.dotaction.DotActor360OS;
import com.os360.dotstub.dotaction.DotActorQDAS;
import com.os360.dotstub.install.InstallManager;
import com.qihoo360.qikulog.Log;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo360.feichuan.util.NetStatuChangedBroadCast;
import com.os360.dotstub.views.listview.BaseSwipListAdapter;
import com.os360.dotstub.views.listview.SwipeMenu;
import com.os360.dotstub.views.listview.SwipeMenuCreator;
import com.os360.dotstub.views.listview.SwipeMenuItem;
import com.os360.dotstub.views.listview.SwipeMenuLayout;
import com.os360.dotstub.views.listview.SwipeMenuListView;
import com.os360.dotstub.views.listview.SwipeMenuListView.OnMenuItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 下载管理界面
 */
public class DownloadActivity extends BaseActivity {

    private static final String TAG = "DownloadActivity";

    private ImageView backButton;

    /**
     * The activity's own list of tasks. initDataFromDB replaces it with a new list on the UI
     * thread, delete and install-complete handling change it in place, and the adapter only sees a
     * copy taken in setDataList.
     */
    ArrayList<DataInfo> dataList = new ArrayList<DataInfo>();

    /**
     * Recreated on every initView call, so any older adapter and its snapshot are dropped each
     * time the list is reloaded.
     */
    AppAdapter mAdapter;

    ImageView no_data_img;


    /**
     * Set in onCreate. onDestroy checks it for null because onCreate can finish the activity
     * before it is assigned.
     */
    private DownloadMultiTaskBuiler downloadBuiler;



    private boolean isFirstShow4GDialog;

    private static final int MSG_INIT_LIST = 1000;

    private DotActorQDAS qdas;

    /**
     * Receives task events from the download builder, which may not be on the UI thread, so each
     * callback only schedules work through runOnUiThread or starts a reload.
     */
    private DownloadMultiTaskListener multiTaskListener = new DownloadMultiTaskListener() {
        @Override
        public void update(Map<String, DataInfo> pDatas) {
        }

        @Override
        public void updateStatus(final DataInfo info) {
            // The first DOWN_WAIT event after a load means a task may have been queued that the
            // loaded list lacks, so the list is reloaded once from storage. The flag stops more
            // waiting tasks from starting a reload storm until getDataAndInitView clears it.
            if (!hadInitWithWait) { // 不是从wait状态初始化而来
                if (info != null && info.status == Status.DOWN_WAIT) {
                    hadInitWithWait = true;
                    toInitData();
                }
            }
            // The row update is posted even when a reload was just started, so an existing row
            // reflects the new status before the reloaded list replaces it.
            runOnUiThread(new FindAndUpdateRunnable(DownloadActivity.this, info));

        }

        @Override
        public void updateProgress(final DataInfo info) {
            // Progress events carry the whole DataInfo and are applied on the UI thread.
            runOnUiThread(new ProgressRunnable(DownloadActivity.this, info));
        }

        @Override
        public void updateStatus(final String pkgName, final Status type,
                                 int progress) {
            // The progress argument of this overload is ignored; only the package name and status
            // reach the UI.
            runOnUiThread(new StatusRunnable(DownloadActivity.this, pkgName, type));

        }

    };

    /**
     * Created in onCreate. The adapter asks it for the network type both when it paints a
     * suspended row and when a start button is clicked.
     */
    NetStatuChangedBroadCast netStatus;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly and reports the key as handled, so the base class never
        // sees it.
        if (android.view.KeyEvent.KEYCODE_BACK == keyCode) {
            DownloadActivity.this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        QHStatAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        QHStatAgent.onPause(this);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any bindView call, since bindView searches the current
        // content view.
        setContentView(R.layout.down_activity);
        this.setStatusBarTransparent();

        setDarkStatusIcon(true);

        tvLoading = (TextView) bindView(R.id.loading_text);

        no_data_img = (ImageView) bindView(R.id.no_data_img);

        // The loading text stays visible until initView or the background load decides whether the
        // list is empty.
        tvLoading.setVisibility(View.VISIBLE);

        // Any failure while getting the DotStub builders or the helpers closes the screen, and the
        // return keeps getDataAndInitView from running with null builders.
        try {
            downloadBuiler = DotStub.getInstance(this)
                    .getDownloadMTBuilder();
            installBuiler = DotStub.getInstance(this).getInstallBuiler();
            qdas = new DotActorQDAS(this, null);
            dot360os = new DotActor360OS(this);
            netStatus = new NetStatuChangedBroadCast();
            // The listener is registered before the first load starts, so status changes that
            // arrive during loading still reach the screen; onDestroy removes it again.
            downloadBuiler.buildCallbackListener(multiTaskListener);
        } catch (Exception e) {
            Log.e(TAG, "[onCreate]ERROR FINSH err:" + e.getMessage());
            DownloadActivity.this.finish();
            return;
        }
        getDataAndInitView();


        // On Android 7 and later this replaces the process-wide VM policy with an empty one, which
        // turns off any VM checks that were set before.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
    }

    /**
     * Resets the per-load flags, rebuilds the views with the current dataList, and then starts an
     * asynchronous reload. initView must run first because the reload's UI step calls
     * mAdapter.setDataList.
     */
    private void getDataAndInitView() {
        isFirstShow4GDialog = false;
        hadInitWithWait = false;
        initView();
        toInitData();
    }

    /**
     * Static, so it is shared by every instance of this activity in the process. It is cleared on
     * each getDataAndInitView and set by the first DOWN_WAIT status event after that.
     */
    static boolean hadInitWithWait = false;

    /**
     * Each call starts a new plain thread. Overlapping calls queue up on the synchronized
     * initDataFromDB instead of running side by side.
     */
    final void toInitData() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    initDataFromDB();
                } catch (Throwable t) {
                    Log.e(TAG, "Throwable", t);
                }
            }
        };
        thread.start();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is stored before reloading so that getIntent returns it from now on, and
        // the list is rebuilt and reloaded from storage.
        setIntent(intent);
        getDataAndInitView();
        super.onNewIntent(intent);
    }

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT_LIST:
                    initView();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        // Unregistering the listener stops the builder from calling back into a destroyed
        // activity.
        if (downloadBuiler != null) {
            downloadBuiler.removeCallbackListener(multiTaskListener);
        }
        super.onDestroy();
    }

    /**
     * List adapter for the task rows. It paints full rows in getView, and its two updateView
     * overloads repaint only the visible row for a single position, one for status changes and one
     * for progress.
     */
    class AppAdapter extends BaseSwipListAdapter {
        /**
         * A shallow clone of the activity's list. It holds the same DataInfo objects, so status
         * changes made here, such as the INSTALL_FAIL reset, also show in the activity's dataList.
         */
        ArrayList<DataInfo> mDataList;
        DownloadActivity activity;
        /**
         * When Utils reports a narrow screen, rows show only the total size instead of
         * "downloaded/total".
         */
        private boolean isLowWith = false;
        Utils utils = new Utils();
        Context adapterContext;

        /**
         * The screen width check is done once here, so it holds for the life of this adapter.
         */
        public AppAdapter(DownloadActivity activity, Context context) {
            super();
            this.activity = activity;
            adapterContext = context;
            isLowWith = utils.isLowWithScreen(adapterContext);
        }

        public void setDataList(ArrayList<DataInfo> list) {
            // A null list is ignored, which keeps the previous snapshot and skips the refresh.
            if (list != null) {
                mDataList = (ArrayList<DataInfo>) list.clone();
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            // A null or empty snapshot reports zero rows.
            return (mDataList != null && mDataList.size() > 0) ? mDataList
                    .size() : 0;
        }

        @Override
        public DataInfo getItem(int position) {
            // With no data, a blank DataInfo is returned instead of failing. getView then sees its
            // empty packageName and returns the row unbound.
            return (mDataList != null && mDataList.size() > 0) ? mDataList
                    .get(position) : new DataInfo();
        }

        @Override
        public long getItemId(int position) {
            // The row id is just its position, so ids shift whenever a row is removed.
            return position;
        }

        /**
         * Caches the row's child views. The constructor stores itself as the row's tag, which is
         * how getView and updateView find it again.
         */
        class ViewHolder {
            TextView tv_name;
            ImageView iv_icon;
            ProgressBar progressBar;
            Button button;
            AppAdapter adapter;
            TextView speed;
            TextView downSize;

            public ViewHolder(AppAdapter adapter, View view) {
                this.adapter = adapter;
                iv_icon = (ImageView) view.findViewById(R.id.task_img);
                tv_name = (TextView) view.findViewById(R.id.task_name_tv);
                progressBar = (ProgressBar) view.findViewById(R.id.task_pb);
                button = (Button) view.findViewById(R.id.task_action_btn);
                speed = (TextView) view.findViewById(R.id.task_speed);
                downSize = (TextView) view.findViewById(R.id.task_status_tv);
                view.setTag(this);
            }

            /**
             * Style 1 uses a white background whose text colour depends on the Android version,
             * style 2 is the default background with white text, and any other value gives the
             * orange background with white text.
             */
            public void setButtonStyle(int type) {
                if (null != this.button) {
                    if (type == 1) {
                        button.setBackgroundResource(R.drawable.btn_backgroup_ui3_white);
                        // Only above KitKat does the white button get the black_80 text colour;
                        // older versions keep white text.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                            button.setTextColor(adapter.activity.getResources().getColor(R.color.black_80));
                        } else {
                            button.setTextColor(adapter.activity.getResources().getColor(R.color.white));
                        }
                    } else if (type == 2) {
                        button.setBackgroundResource(R.drawable.btn_backgroup_ui3);
                        button.setTextColor(adapter.activity.getResources().getColor(R.color.white));
                    } else {
                        button.setBackgroundResource(R.drawable.btn_backgroup_ui3_orange);
                        button.setTextColor(adapter.activity.getResources().getColor(R.color.white));
                    }
                }
            }

            /**
             * A missing button view is skipped silently.
             */
            public void setButtonText(String buttonString) {
                if (button != null) {
                    button.setText(buttonString);
                }
            }
        }

        /**
         * Paints a full row from the item's status. It first resets the speed text, button style,
         * progress bar and drawable, because recycled rows still carry whatever the previous item
         * left on them.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rootView = convertView;
            ViewHolder holder = null;
            // A new row gets its ViewHolder, which tags itself on the view, so the getTag below
            // works for both new and recycled rows.
            if (rootView == null) {
                rootView = View.inflate(activity.getApplicationContext(),
                        R.layout.item_tasks_manager, null);
                holder = new ViewHolder(this, rootView);
            }
            holder = (ViewHolder) rootView.getTag();
            final DataInfo item = getItem(position);
            // Blank items, such as the placeholder from getItem on an empty list, are returned
            // without binding or a click handler.
            if (item == null || TextUtils.isEmpty(item.packageName)) {
                return rootView;
            }

            holder.tv_name.setText(item.showName);
            String fileTotalDesc = Utils.calcSize(item.fileSize);
            String fileDownDesc = Utils.calcSize(item.progressSize);
            holder.speed.setText("");
            holder.setButtonStyle(2);
            holder.progressBar.setVisibility(View.GONE);
            // getDrawable on the activity exists only from Lollipop; older versions go through
            // Resources.getDrawable. The same split is repeated wherever a drawable is swapped
            // below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.progressBar.setProgressDrawable(activity.getDrawable(R.drawable.aprogressbar));
            } else {
                holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.aprogressbar));
            }
            int progress = 0;
            if (item.fileSize > 0) {
                // Whole-percent progress with long arithmetic, for example 512 of 2048 bytes gives
                // 51200 / 2048 = 25. An unknown size of 0 leaves the progress at 0.
                progress = (int) ((item.progressSize * 100L) / item.fileSize);
            }
            // At 100% or more the value is capped and the bar hidden. For any lower value the bar
            // is shown, though several status cases below change its visibility again.
            if (progress >= 100){
                progress = 100;
                holder.progressBar.setVisibility(View.GONE);
            } else {
                holder.progressBar.setVisibility(View.VISIBLE);
            }

            switch (item.status) {
                case NONE:
                // Waiting and fresh tasks show only the pre-download button text with no bar.
                case DOWN_WAIT:
                    holder.speed.setText("");
                    holder.setButtonText(activity.getString(R.string.dot_stub_downloadlist_item_progress_preDown));
                    holder.progressBar.setVisibility(View.GONE);
                    holder.setButtonStyle(2);
                    break;
                case DOWN_START:
                    holder.speed.setText("");
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.setButtonText(activity.getString(R.string.download_btn_pased));
                    if (isLowWith) {
                        holder.downSize.setText(fileTotalDesc);
                    } else {
                        holder.downSize.setText(fileDownDesc + "/"
                                + fileTotalDesc);
                    }
                    holder.progressBar.setProgress(progress);
                    holder.setButtonStyle(2);
                    break;
                case DOWN_PROGRESS:
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.setButtonText(activity.getString(R.string.download_btn_pased));
                    holder.progressBar.setProgress(progress);
                    if (isLowWith) {
                        holder.downSize.setText(fileTotalDesc);
                    } else {
                        holder.downSize.setText(fileDownDesc + "/"
                                + fileTotalDesc);
                    }
                    break;
                // Suspended rows keep their last progress but switch to the stop drawable and
                // style 3.
                case DOWN_SUSPEND:
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setProgress(progress);
                    holder.setButtonText(activity.getString(R.string.dot_stub_downloadlist_item_progress_pause));
                    if (isLowWith) {
                        holder.downSize.setText(fileTotalDesc);
                    } else {
                        holder.downSize.setText(fileDownDesc + "/"
                                + fileTotalDesc);
                    }
                    holder.setButtonStyle(3);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        holder.progressBar.setProgressDrawable(activity.getDrawable(R.drawable.aprogressbar_stop));
                    } else {
                        holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.aprogressbar_stop));
                    }

                    // Any network type other than 1 adds the waiting_wifi hint under a suspended
                    // row.
                    if (activity.netStatus.getNetworkType() != 1) {
                        holder.speed.setText(R.string.waiting_wifi);
                    }
                    break;
                case DOWN_COMPLETE:
                    holder.speed.setText("");
                    holder.setButtonText(activity.getString(R.string.download_btn_install));
                    holder.downSize.setText(fileTotalDesc);
                    holder.setButtonStyle(2);
                    break;
                case INSTALL_COMPLETE:
                    holder.speed.setText("");
                    holder.setButtonText(activity.getString(R.string.dot_stub_downloadlist_item_progress_open));
                    holder.downSize.setText(fileTotalDesc);
                    holder.setButtonStyle(1);
                    break;
                // The failure text is shown once, and then the item is moved back to
                // DOWN_COMPLETE. The next click therefore runs install again, and the next repaint
                // shows the plain install state.
                case INSTALL_FAIL:
                    holder.speed.setText(R.string.install_market_install_fail);
                    holder.setButtonText(activity.getString(R.string.download_btn_install));
                    holder.downSize.setText(fileTotalDesc);
                    holder.setButtonStyle(2);
                    item.status = Status.DOWN_COMPLETE;
                    break;
                case INSTALL_ING:
                    holder.speed.setText("");
                    holder.setButtonText(activity.getString(R.string.dot_stub_downloadlist_item_progress_install_start));
                    holder.setButtonStyle(2);
                    break;
                // This toast appears every time such a row is bound, including on scrolling.
                case OTHER_SPACE_NOT_ENOUGH:
                    holder.speed.setText(R.string.install_failed_state_error_space);
                    holder.setButtonText(activity
                            .getString(R.string.dot_stub_downloadlist_item_progress_pause));
                    holder.downSize.setText(fileTotalDesc);
                    holder.setButtonStyle(3);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        holder.progressBar.setProgressDrawable(activity.getDrawable(R.drawable.aprogressbar_stop));
                    } else {
                        holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.aprogressbar_stop));
                    }
                    Toast.makeText(activity, R.string.toast_not_space, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }

            // Whatever the status, the button text is replaced by the prepare text while
            // InstallManager reports this package.
            if (InstallManager.getInstance().isContanPkg(item.packageName)) {
                holder.setButtonText(activity
                        .getString(R.string.install_prepare_state));
            }

            // The icon loads with memory and disk caching and a placeholder. If an exception is
            // thrown, the same request is tried once more, and a second failure is only logged.
            try {
                DisplayImageOptions options = new DisplayImageOptions.Builder()

                        .cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.change_nothing)
                        .build();

                ImageLoader.getInstance().displayImage(item.iconUrl,
                        holder.iv_icon, options);
            } catch (Exception ex) {
                Log.e(TAG, "[ImageLoader][Exception]" + ex);
                try {
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .showImageOnLoading(R.drawable.change_nothing)
                            .build();

                    ImageLoader.getInstance().displayImage(item.iconUrl,
                            holder.iv_icon, options);
                } catch (Exception ex1) {
                    Log.e(TAG, "[ImageLoader][Exception][innerError]" + ex1);
                }
            }
            // The position is captured both in the tag and in the final parameter. The click
            // handler uses the captured position and re-checks it against the snapshot at click
            // time, because the list may have been replaced since binding.
            holder.button.setTag(Integer.valueOf(position));
            holder.button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mDataList == null || mDataList.size() < 1) {
                        return;
                    }

                    if (position < 0 || position >= mDataList.size()) {
                        return;
                    }
                    final DataInfo info = mDataList.get(position);
                    // The action follows the item's status at click time, not the button text
                    // painted earlier.
                    switch (info.status) {
                        case NONE:
                        case DOWN_SUSPEND:
                        case OTHER_SPACE_NOT_ENOUGH:
                            // Only network type 1 starts the download at once, on a worker thread.
                            // Types above 1 ask the user first through the tips dialog, and 0 or
                            // lower shows the toast instead.
                            int networkType = activity.netStatus.getNetworkType();
                            if (1 == networkType) {
                                ThreadHelper.getInstance().postToWorker(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                DotStub stub = DotStub.getInstance(adapterContext
                                                        .getApplicationContext());
                                                stub.getDownloadMTBuilder()
                                                        .buildPackageName(
                                                                info.packageName).excuteByPackageName(
                                                        info.adv,
                                                        info.packageName);
                                            }
                                        });
                            } else if (networkType > 1) {
                                activity.showNetTipsDialog(info.adv,
                                        info.packageName, info.iconUrl,
                                        info.showName);
                            } else {
                                Toast.makeText(
                                        activity,
                                        R.string.dot_stub_downloadlist_nowifi_hint,
                                        Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case DOWN_START:
                        case DOWN_PROGRESS:
                            // A click while starting or downloading cancels the task through
                            // DotStub, on the UI thread.
                            DotStub.getInstance(adapterContext.getApplicationContext()).getDownloadMTBuilder()
                                    .cancel(info.packageName);
                            break;
                        case DOWN_COMPLETE:
                            // Completed downloads are installed through the activity's install
                            // builder.
                            activity.installBuiler.buildByPakgeName(info.packageName).executeInstall();
                            break;
                        case INSTALL_COMPLETE:
                            utils.openAppOnUI(adapterContext.getApplicationContext(), info.packageName);
                            break;
                        case INSTALL_FAIL:
                        case INSTALL_ING:
                        default:
                            break;
                    }
                }
            });
            return rootView;
        }

        @SuppressLint("NewApi")
        public void updateView(int pos, Status status) {
            int currentFirstBdIndex = activity.mListView
                    .getFirstVisiblePosition();
            // The list position becomes a child index, for example position 7 with the first
            // visible row at 5 gives child 2. Rows above the screen give a negative index and are
            // skipped, and rows below it give a null child.
            int i = pos - currentFirstBdIndex;
            if (i >= 0) {
                SwipeMenuLayout milayout = ((SwipeMenuLayout) activity.mListView
                        .getChildAt(i));
                // Rows with their delete menu open are left alone, so the swipe layout is not
                // disturbed.
                if (milayout != null && !milayout.isOpen()) {
                    View rootView = milayout.getContentView();
                    if (rootView != null) {
                        ViewHolder holder = (ViewHolder) rootView.getTag();
                        // The DataInfo is taken from the adapter snapshot at the same index the
                        // caller computed from the activity's dataList, so the two lists must be
                        // in the same order.
                        if (null != mDataList && mDataList.size() > pos) {
                            final DataInfo item = mDataList.get(pos);
                            String fileTotalDesc = Utils.calcSize(item.fileSize);
                            switch (status) {
                                case NONE:
                                case DOWN_WAIT:
                                    holder.speed.setText("");
                                    holder.setButtonText(activity.getString(R.string.dot_stub_downloadlist_item_progress_preDown));
                                    holder.progressBar.setVisibility(View.GONE);
                                    holder.setButtonStyle(2);
                                    break;
                                case DOWN_START:
                                    holder.speed.setText("");
                                    holder.setButtonText(activity.getString(R.string.download_btn_pased));
                                    holder.setButtonStyle(2);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        holder.progressBar.setProgressDrawable(activity.getDrawable(R.drawable.aprogressbar));
                                    } else {
                                        holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.aprogressbar));
                                    }
                                    break;
                                case DOWN_PROGRESS:
                                    holder.setButtonText(activity.getString(R.string.download_btn_pased));
                                    holder.setButtonStyle(2);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        holder.progressBar.setProgressDrawable(activity.getDrawable(R.drawable.aprogressbar));
                                    } else {
                                        holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.aprogressbar));
                                    }
                                    break;
                                case DOWN_SUSPEND:
                                    holder.speed.setText("");
                                    holder.setButtonText(activity.getString(R.string.dot_stub_downloadlist_item_progress_pause));
                                    holder.setButtonStyle(3);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        holder.progressBar.setProgressDrawable(activity.getDrawable(R.drawable.aprogressbar_stop));
                                    } else {
                                        holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.aprogressbar_stop));
                                    }

                                    if (activity.netStatus.getNetworkType() != 1) {
                                        holder.speed.setText(R.string.waiting_wifi);
                                    }
                                    break;
                                case DOWN_COMPLETE:
                                    holder.speed.setText("");
                                    holder.setButtonText(activity.getString(R.string.download_btn_install));
                                    holder.setButtonStyle(2);
                                    holder.progressBar.setVisibility(View.GONE);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        holder.progressBar.setProgressDrawable(activity.getDrawable(R.drawable.aprogressbar));
                                    } else {
                                        holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.aprogressbar));
                                    }
                                    break;
                                case INSTALL_COMPLETE:
                                    holder.speed.setText("");
                                    holder.downSize.setText(fileTotalDesc);
                                    holder.setButtonText(activity.getString(R.string.dot_stub_downloadlist_item_progress_open));
                                    holder.setButtonStyle(1);
                                    holder.progressBar.setVisibility(View.GONE);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        holder.progressBar.setProgressDrawable(activity.getDrawable(R.drawable.aprogressbar));
                                    } else {
                                        holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.aprogressbar));
                                    }
                                    break;
                                // As in getView, a failed install is shown once and then reset to
                                // DOWN_COMPLETE on the shared item, so the next click installs
                                // again.
                                case INSTALL_FAIL:
                                    holder.speed.setText(R.string.install_market_install_fail);
                                    holder.setButtonText(activity.getString(R.string.download_btn_install));
                                    holder.setButtonStyle(2);
                                    holder.progressBar.setVisibility(View.GONE);
                                    item.status = Status.DOWN_COMPLETE;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        holder.progressBar.setProgressDrawable(activity.getDrawable(R.drawable.aprogressbar));
                                    } else {
                                        holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.aprogressbar));
                                    }
                                    break;
                                case INSTALL_ING:
                                    holder.speed.setText("");
                                    holder.setButtonText(activity.getString(R.string.dot_stub_downloadlist_item_progress_install_start));
                                    holder.setButtonStyle(2);
                                    holder.progressBar.setVisibility(View.GONE);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        holder.progressBar.setProgressDrawable(activity.getDrawable(R.drawable.aprogressbar));
                                    } else {
                                        holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.aprogressbar));
                                    }
                                    break;
                                case OTHER_SPACE_NOT_ENOUGH:
                                    holder.speed
                                            .setText(R.string.install_failed_state_error_space);
                                    holder.setButtonText(activity
                                            .getString(R.string.dot_stub_downloadlist_item_progress_pause));
                                    holder.downSize.setText(fileTotalDesc);
                                    holder.setButtonStyle(3);
                                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                        holder.progressBar.setProgressDrawable(activity.getDrawable(R.drawable.aprogressbar_stop));
                                    } else {
                                        holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.aprogressbar_stop));
                                    }
                                    Toast.makeText(activity,
                                            R.string.toast_not_space,
                                            Toast.LENGTH_SHORT).show();
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        }

        @SuppressLint("NewApi")
        public void updateView(int pos, long progress, long speed) {
            int currentFirstBdIndex = activity.mListView
                    .getFirstVisiblePosition();
            int i = pos - currentFirstBdIndex;
            if (i >= 0) {
                SwipeMenuLayout milayout = ((SwipeMenuLayout) activity.mListView
                        .getChildAt(i));
                if (milayout != null && !milayout.isOpen()) {
                    View rootView = milayout.getContentView();
                    if (rootView != null) {
                        ViewHolder holder = (ViewHolder) rootView.getTag();
                        if (null != mDataList && mDataList.size() > pos) {
                            final DataInfo item = mDataList.get(pos);
                            int progressValue = 0;
                            if (item.fileSize > 0) {
                                // The percent uses the progress passed in, not the stored one, for
                                // example 300 of 1200 bytes gives 25; a file size of 0 leaves it
                                // at 0.
                                progressValue = (int) (100 * progress / item.fileSize);
                            }
                            if (progressValue >= 100){
                                progressValue = 100;
                                holder.progressBar.setVisibility(View.GONE);
                            } else {
                                holder.progressBar.setVisibility(View.VISIBLE);
                            }
                            String fileTotalDesc = Utils.calcSize(item.fileSize);
                            String fileDownDesc = Utils.calcSize(progress);
                            // Speed text is written only for a positive speed, so a zero or
                            // negative speed keeps the text already shown.
                            if (speed > 0) {
                                String strSpeed = Utils.calcSize(speed);
                                holder.speed.setText(activity.getString(
                                        R.string.download_seed, strSpeed));
                            }
                            switch (item.status) {
                                // DOWN_PROGRESS makes the speed view visible and then falls
                                // through, so it also gets the normal drawable and the size text
                                // of the start and suspend cases.
                                case DOWN_PROGRESS:
                                    holder.speed.setVisibility(View.VISIBLE);
                                case DOWN_START:
                                case DOWN_SUSPEND:
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        holder.progressBar.setProgressDrawable(activity.getDrawable(R.drawable.aprogressbar));
                                    } else {
                                        holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.aprogressbar));
                                    }
                                    if (isLowWith) {
                                        holder.downSize.setText(fileTotalDesc);
                                    } else {
                                        holder.downSize.setText(fileDownDesc
                                                + "/" + fileTotalDesc);
                                    }
                                    break;
                                // Finished or installing tasks drop the speed text and show only
                                // the total size.
                                case DOWN_COMPLETE:
                                case INSTALL_COMPLETE:
                                case INSTALL_FAIL:
                                case INSTALL_ING:
                                    holder.speed.setText("");
                                    holder.downSize.setText(fileTotalDesc);

                                    break;
                                default:
                                    break;
                            }
                            // The bar value is set for every status, even where the bar is hidden.
                            holder.progressBar.setProgress(progressValue);
                        }
                    }
                }
            }
        }

        @Override
        public boolean getSwipEnableByPosition(int position) {
            return true;

        }

    }

    /**
     * Runs on the UI thread. It finds the first row with the package name, stores the new status
     * on it, and either removes the row once the install is complete or repaints it in place.
     */
    final void updateViewWithStatus(String pkgName, Status status) {
        if (null != dataList && dataList.size() > 0) {
            int pos = 0;
            for (final DataInfo item : dataList) {
                // The loop counts pos alongside the items, so pos is the list index that the
                // adapter's updateView expects.
                if (TextUtils.equals(pkgName, item.packageName)) {
                    item.status = status;
                    if (status == Status.INSTALL_COMPLETE) {
                        item.isDone = true;
                        // Removing during the for-each is followed straight away by the break
                        // below, so the iterator never moves on over the changed list.
                        dataList.remove(item);
                        // After a removal the empty state is shown or hidden to match, and the
                        // adapter gets a fresh copy, since its snapshot still holds the removed
                        // item.
                        if (null != dataList && dataList.size() > 0) {
                            tvLoading.setVisibility(View.GONE);
                            no_data_img.setVisibility(View.GONE);
                        } else {
                            tvLoading.setText(R.string.download_no_data);
                            tvLoading.setVisibility(View.VISIBLE);
                            no_data_img.setVisibility(View.VISIBLE);
                        }
                        mAdapter.setDataList(dataList);
                    } else {
                        mAdapter.updateView(pos, status);
                    }
                    break;
                }
                pos++;
            }
        }
    }

    /**
     * Copies the status from an event onto the matching row of dataList and repaints that row.
     * Only the first match is changed, and events for packages not in the list are ignored.
     */
    final void findAndUpdateView(DataInfo info) {
        if (null != dataList && dataList.size() > 0) {
            int pos = 0;
            for (DataInfo item : dataList) {
                if (TextUtils.equals(item.packageName, info.packageName)) {
                    item.status = info.status;
                    // A fresh adapter is created if none exists yet. That adapter is not attached
                    // to the list view, so its updateView only finds the rows already on screen.
                    if (mAdapter == null) {
                        mAdapter = new AppAdapter(this, this);
                    }
                    mAdapter.updateView(pos, info.status);
                    break;
                }
                pos++;
            }
        }
    }

    /**
     * Runs on a worker thread. synchronized keeps two overlapping reloads from running at the
     * same time. The UI and dataList are touched only through runOnUiThread.
     */
    final synchronized void initDataFromDB() {
        // Rows are gathered in a local list and handed to the UI thread in one step, so dataList
        // is never half filled.
        final ArrayList<DataInfo> loadedList = new ArrayList<DataInfo>();
        DataBuilder builder = new DataBuilder(getApplicationContext());
        // When no stored tasks come back, nothing is posted, and the screen keeps what initView
        // showed.
        List<DataInfo> tmpList = builder.executeAllTastList();
        if (tmpList != null && tmpList.size() > 0) {
            if (tmpList.size() == loadedList.size()) {
                Log.i(TAG, "[size equal][return]");
                return;
            }

            PackageManager pm = getPackageManager();
            if (pm != null) {
                // The same flag value is used for both queries. Applications missing from the
                // package list are then added one by one with getPackageInfo and flags 0, and
                // packages that cannot be looked up are skipped.
                List<PackageInfo> pkgList = pm.getInstalledPackages(4292);
                List<ApplicationInfo> appList = pm.getInstalledApplications(4292);
                if (appList != null && appList.size() > 0 && pkgList != null
                        && pkgList.size() > 0) {
                    Iterator<ApplicationInfo> appIter = appList.iterator();

                    while (appIter.hasNext()) {
                        ApplicationInfo appItem = appIter.next();

                        boolean hadContain = false;

                        Iterator<PackageInfo> pkgIter = pkgList.iterator();

                        while (pkgIter.hasNext()) {
                            PackageInfo pkgItem = pkgIter.next();
                            if (pkgItem.packageName
                                    .equals(appItem.packageName)) {
                                hadContain = true;
                                break;
                            }
                        }

                        if (!hadContain) {
                            try {
                                PackageInfo tmpInfo = pm.getPackageInfo(
                                        appItem.packageName, 0);
                                pkgList.add(tmpInfo);
                            } catch (Exception ex) {
                            }
                        }

                    }
                }

                // Walking tmpList from the end adds the rows to loadedList in reverse order of the
                // stored list.
                for (int i = tmpList.size() - 1; i >= 0; i--) {
                    DataInfo info = tmpList.get(i);
                    // Only downloads with some progress that are recorded as downloaded or
                    // installed are checked against the installed packages.
                    if (info.progressSize > 0
                            && (info.status == Status.DOWN_COMPLETE || info.status == Status.INSTALL_COMPLETE)) {
                        boolean hadPkgInstall = false;
                        Iterator<PackageInfo> iter = pkgList.iterator();
                        while (iter.hasNext()) {
                            PackageInfo item = iter.next();
                            if (TextUtils.equals(info.packageName,
                                    item.packageName)) {
                                int code = 0;
                                try {
                                    // The stored version code is a string. If it cannot be parsed
                                    // it counts as 0, which any installed version satisfies.
                                    code = Integer.parseInt(info.versionCode);
                                } catch (Exception ex) {
                                }
                                // An installed version at least as new marks the task installed
                                // and done; for example stored "120" with installed 120 becomes
                                // INSTALL_COMPLETE, while installed 118 stays DOWN_COMPLETE.
                                if (code <= item.versionCode) {
                                    info.status = Status.INSTALL_COMPLETE;
                                    info.isDone = true;
                                } else {
                                    info.status = Status.DOWN_COMPLETE;
                                }
                                hadPkgInstall = true;
                                break;
                            }
                        }
                        if (hadPkgInstall) {
                            Log.i(TAG, "[initDataFromDB][hadPkgInstall]"
                                    + info.packageName);
                        } else {
                            // A package that is not installed goes back to downloaded, even if it
                            // was recorded as installed.
                            info.status = Status.DOWN_COMPLETE;
                        }
                    }

                    // A downloaded task whose file is gone from disk is reset to NONE with zero
                    // progress, so its button starts a new download. Tasks with an empty path are
                    // left alone.
                    if (info.status == Status.DOWN_COMPLETE
                            && !TextUtils.isEmpty(info.downPath)) {
                        File mFile = new File(info.downPath);
                        if (mFile != null && !mFile.exists()) {
                            info.status = Status.NONE;
                            info.progressSize = 0;
                        }
                    }
                    loadedList.add(info);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The swap of dataList happens on the UI thread, so the adapter and the
                        // event handlers never see the list change under them.
                        dataList = loadedList;
                        if (null == dataList || dataList.size() <= 0) {
                            tvLoading.setText(R.string.download_no_data);
                            tvLoading.setVisibility(View.VISIBLE);
                            no_data_img.setVisibility(View.VISIBLE);
                        } else {
                            tvLoading.setVisibility(View.GONE);
                            no_data_img.setVisibility(View.GONE);
                        }
                        // mAdapter must already exist here, which holds because getDataAndInitView
                        // runs initView before starting the load.
                        mAdapter.setDataList(dataList);
                    }
                });

            }
        }
    }

    InstallBuiler installBuiler;

    /**
     * Binds the views, shows the empty or list state from the current dataList, and builds a new
     * adapter and swipe menu. It can run again on reloads, new intents and MSG_INIT_LIST.
     */
    final void initView() {
        backButton = (ImageView) bindView(R.id.dot_stub_back_icon);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DownloadActivity.this.finish();
            }
        });

        mListView = (SwipeMenuListView) bindView(R.id.down_listView);

        if (null == dataList || dataList.size() <= 0) {
            tvLoading.setText(R.string.download_no_data);
            tvLoading.setVisibility(View.VISIBLE);
            no_data_img.setVisibility(View.VISIBLE);
        } else {
            tvLoading.setVisibility(View.GONE);
            no_data_img.setVisibility(View.GONE);
        }

        mAdapter = new AppAdapter(this, this);
        mListView.setAdapter(mAdapter);

        // Each row's swipe menu has a single delete item, 90dp wide after conversion by dp2px,
        // with a fixed background colour.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                openItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                        0x25)));

                openItem.setWidth(dp2px(90));

                openItem.setIcon(R.drawable.ic_delete);

                menu.addMenuItem(openItem);
            }
        };

        mListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu,
                                           int index) {
                // The menu item index is passed along, but delChosenFile acts on the row only.
                delChosenFile(position, index);// 删除选中条目
                return false;
            }
        });
        mListView.setMenuCreator(creator);

        mAdapter.setDataList(dataList);
    }

    /**
     * Deletes the task at a list position, keeping the order: report the delete if not installed,
     * remove the download task, drop the row, delete the file, then refresh the adapter.
     * Out-of-range positions and rows without a package name are ignored.
     */
    final void delChosenFile(int position, int index) {
        if (null != dataList && dataList.size() > position && position >= 0) {
            DataInfo info = dataList.get(position);
            if (info != null && !TextUtils.isEmpty(info.packageName)) {
                // The 904 report is sent only for tasks not marked done, that is not confirmed
                // installed.
                if (!info.isDone) { // 未装成功
                    if (dot360os != null) {
                        dot360os.dot(904, info.packageName);
                    }
                }

                DotStub.getInstance(getApplicationContext()).getDownloadMTBuilder()
                        .delTaskByPkgName(info.packageName, info.downUrl);
                // The row is removed from dataList by index before refreshing the adapter, so the
                // index must match the row the user swiped.
                dataList.remove(position);

                delFile(info.downPath);

                // Only the empty state is switched on here, because the list state was already
                // showing before the delete.
                if (null == dataList || dataList.size() <= 0) {
                    tvLoading.setText(R.string.download_no_data);
                    tvLoading.setVisibility(View.VISIBLE);
                    no_data_img.setVisibility(View.VISIBLE);
                }
                mAdapter.setDataList(dataList);
            }
        }

    }

    /**
     * Deletes the downloaded file if a path is given and the file exists; the result of delete is
     * not checked.
     */
    private void delFile(String downPath) {
        if (!TextUtils.isEmpty(downPath)) {
            File mFile = new File(downPath);
            if (mFile != null && mFile.exists()) {
                mFile.delete();
            }
        }
    }
    DotActor360OS dot360os;
    /**
     * Asks the user whether to download over the current network or wait. Either choice is
     * reported and then passed to DotStub on a worker thread.
     */
    final void showNetTipsDialog(final String adv, final String pkgName,
                                 String iconUrl, String showName) {
        DownloadNetTipsDialog dialog = new DownloadNetTipsDialog(this);
        dialog.buildAppIconUrl(iconUrl).buildAppShowName(showName);
        // The key listener reports every key as handled, so Back cannot dismiss the dialog and the
        // user must pick one of its two buttons.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                return true;
            }
        });
        dialog.setOnClickLisener(new DownloadNetTipsDialog.DownloadNetTipsDialogClickLisener() {

            @Override
            public void userNetDataListener() {
                if (dot360os != null) {
                    dot360os.dot(1112, pkgName);
                }
                ThreadHelper.getInstance().postToWorker(new Runnable() {
                    @Override
                    public void run() {
                        DotStub stub = DotStub.getInstance(getApplicationContext());
                        // The download is started as in the click handler, with an extra true
                        // argument this time.
                        stub.getDownloadMTBuilder()
                                .buildPackageName(pkgName).excuteByPackageName(adv,
                                pkgName, true);
                    }
                });

            }

            @Override
            public void waitWiFiListener() {
                if (dot360os != null) {
                    dot360os.dot(1113, pkgName);
                }
                ThreadHelper.getInstance().postToWorker(new Runnable() {
                    @Override
                    public void run() {
                        DotStub stub = DotStub.getInstance(getApplicationContext());
                        // Choosing to wait cancels the task.
                        stub.getDownloadMTBuilder().cancel(pkgName);
                    }
                });
            }
        });

        dialog.show();
    }

    SwipeMenuListView mListView;
    TextView tvLoading;

    /**
     * Converts dp to whole pixels using the screen density, for example 90dp at density 2.0 gives
     * 180px; the fraction is truncated by the cast.
     */
    final int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * The unchecked cast lets callers take any view type. A wrong type only fails with
     * ClassCastException at the call site.
     */
    private <T extends View> T bindView(int id) {
        return (T) findViewById(id);
    }
}
