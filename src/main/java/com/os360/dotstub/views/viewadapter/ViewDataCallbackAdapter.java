/*
 * Binds one download item's view to the DotStub download engine for a single package.
 * `bindControllerView` installs a click handler that starts, resumes or cancels the download on a
 * worker thread, depending on the item's current status. It also registers a shared task listener
 * that receives status and progress events. Events for this item's package are copied into
 * `downloadDataInfo` on the UI thread and replayed through `initView`, which maps each status to
 * one `ViewDataCallbackAdapterListener` callback. `setDataInfo`, and optionally
 * `setDataCallbackListener` and `setDefaultDataStatus`, must come before `bindControllerView`,
 * since binding reads them once. Registration is undone when the hosting Activity is destroyed or
 * an install-opened state is reached.
 */
package com.os360.dotstub.views.viewadapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.os360.dotstub.DotStub;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo.Status;
import com.os360.dotstub.DotStub.DownloadMultiTaskBuiler;
import com.os360.dotstub.DotStub.InstallBuiler;
import com.os360.dotstub.R;
import com.os360.dotstub.Utils;
import com.os360.dotstub.cache.ThreadHelper;
import com.os360.dotstub.callback.DownloadMultiTaskListener;
import com.os360.dotstub.dotaction.DotActor360OS;
import com.qihoo360.qikulog.Log;
import com.os360.dotstub.ui.DownloadNetTipsDialog;
import com.os360.dotstub.ui.DownloadNetTipsDialog.DownloadNetTipsDialogClickLisener;
import com.qihoo360.feichuan.util.NetStatuChangedBroadCast;

import java.util.Map;

/**
 * 监听接口回调相关信息的适配器
 *
 */
public class ViewDataCallbackAdapter {

    private static final String TAG = "ViewDataCallbackAdapter";
    private String advNum;
    /**
     * Item whose status and progress drive the UI; it is mutated in place by the task listener
     * callbacks on the UI thread.
     */
    DataInfo downloadDataInfo;
    ViewDataCallbackAdapterListener listener;
    /**
     * Optional status that `bindControllerView` writes over `downloadDataInfo.status` before the
     * first render; null leaves the item's own status.
     */
    private Status dataStatus;
    private View controllerUpdateView;
    //DotStub组件相关
    private InstallBuiler installBuiler;
    DownloadMultiTaskBuiler downloadBuiler;
    //是否按优先方式下载
    boolean isPrivrity = false;
    /**
     * Mobile-network permission passed by `downStart` and `downStartPriority`; the click path and
     * `downStartByNet` ignore it.
     */
    boolean allow4GDownFlag = false;

    Context context;
    private String pkgName;
    NetStatuChangedBroadCast netStatus;

    public ViewDataCallbackAdapter(Context cxt, String packageName) {
        context = cxt;
        pkgName = packageName;
        // Both builders come from the shared `DotStub` instance, so the callback listener
        // registered here lives in that shared object and must be removed explicitly.
        downloadBuiler = DotStub.getInstance(cxt).getDownloadMTBuilder();
        installBuiler = DotStub.getInstance(cxt).getInstallBuiler();
        netStatus = new NetStatuChangedBroadCast();
        // `registerActivityLifecycleCallbacks` exists only from API 14, and only an Activity has a
        // destroy event to hook, so other contexts get no automatic cleanup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && cxt instanceof Activity) {
            removeListenerOnDestroy((Activity) cxt);
        }
    }

    private void removeListenerOnDestroy(final Activity activity) {
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                // Lifecycle callbacks are application-wide, so every Activity's destruction
                // arrives here; only the hosting Activity triggers cleanup.
                if (a == activity) {
                    if (downloadBuiler != null) {
                        downloadBuiler.removeCallbackListener(multiTaskListener);
                    }
                    // Unregistering itself keeps the Application from holding this callback, and
                    // through it the adapter and Activity, after the Activity is gone.
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

    public void setDataInfo(DataInfo info) {
        downloadDataInfo = info;
    }

    public void setDataCallbackListener(ViewDataCallbackAdapterListener dataListener) {
        this.listener = dataListener;
    }

    public void setDefaultDataStatus(Status defaultValue) {
        dataStatus = defaultValue;
    }

    public void setPriorityFlag(boolean status) {
        isPrivrity = status;
    }

    /**
     * 绑定View条目的View对象
     *
     * @param view
     */
    public void bindControllerView(View view) {
        controllerUpdateView = view;
        // The handler reads `downloadDataInfo.status` at click time, so it acts on the latest
        // state written by the task listener.
        controllerUpdateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    try {
                        // The listener is told the status before any action is taken; its
                        // exceptions are caught and logged so a faulty callback cannot stop the
                        // download logic below.
                        listener.onClick(downloadDataInfo.status);
                    } catch (Throwable e) {
                        Log.e(TAG, "[onclick]" + e.getMessage());
                    }
                }
                //按钮逻辑如下：
                if (downloadDataInfo.status == Status.NONE || downloadDataInfo.status == Status.DOWN_WAIT || downloadDataInfo.status == Status.DOWN_SUSPEND
                        || downloadDataInfo.status == Status.OTHER_SPACE_NOT_ENOUGH) {
                    // Starting or resuming happens only when a callback listener is set; without
                    // one, a click in these states does nothing further.
                    if (listener != null) {
                        // When the reported network type is above 1, the user must choose in a
                        // dialog; otherwise the download starts at once.
                        if (netStatus.getNetworkType() > 1) {
                            showNetTipsDialog(downloadDataInfo.packageName, downloadDataInfo.iconUrl, downloadDataInfo.showName);
                        } else {
                            ThreadHelper.getInstance().postToWorker(new Runnable() {

                                @Override
                                public void run() {
                                    // The click path passes `false` for the mobile-data flag on
                                    // the normal call, regardless of `allow4GDownFlag`.
                                    if (isPrivrity) {
                                        downloadBuiler.buildPackageName(downloadDataInfo.packageName).excuteByPackageNamePriority(downloadDataInfo.adv, downloadDataInfo.packageName);
                                    } else {
                                        downloadBuiler.buildPackageName(downloadDataInfo.packageName).excuteByPackageName(downloadDataInfo.adv, downloadDataInfo.packageName, false);
                                    }
                                    DotActor360OS actor360os = new DotActor360OS(context);
                                    actor360os.dot(DotActor360OS.DOT_CODE_BULL_INSTALLER_CLICK_DOWN_TIME);
                                }
                            });
                        }
                    }
                } else if (downloadDataInfo.status == Status.DOWN_START || downloadDataInfo.status == Status.DOWN_PROGRESS) {
                    //正在下载，点击则直接终止下载
                    ThreadHelper.getInstance().postToWorker(new Runnable() {

                        @Override
                        public void run() {
                            // Cancelling runs on the worker thread like starting; the resulting
                            // status change returns through `multiTaskListener`, not from this
                            // call.
                            downloadBuiler.cancel(downloadDataInfo.packageName);
                            DotActor360OS actor360os = new DotActor360OS(context);
                            actor360os.dot(801);
                            Log.e(TAG, "[cancle_down]");
                        }
                    });
                } else if (downloadDataInfo.status == Status.DOWN_COMPLETE || downloadDataInfo.status == Status.INSTALL_FAIL
                        || downloadDataInfo.status == Status.INSTALL_ING) {
                } else if (downloadDataInfo.status == Status.INSTALL_START) {
                    //do nothing
                }
            }
        });
        // The default status is applied after the click handler is set but before the first
        // render, so `initView` shows the forced state.
        if (dataStatus != null && downloadDataInfo != null) downloadDataInfo.status = dataStatus;
        // Without item data nothing is registered or rendered, so `setDataInfo` must precede this
        // call.
        if (downloadDataInfo == null) {
            Log.e(TAG, "[initDownloadInfo][downloadDataInfo is null]");
        } else {
            // The listener's certificate is the context's `toString` joined with the package name,
            // as set before the listener is registered.
            multiTaskListener.certificate = (context + "" + pkgName);
            downloadBuiler.buildCallbackListener(multiTaskListener);
            // Renders the current status once so the view is correct before any engine event
            // arrives.
            initView();
        }
    }

    /**
     * Starts the normal download with the stored `allow4GDownFlag`; the worker thread keeps the
     * engine call off the caller's thread.
     */
    public void downStart() {
        ThreadHelper.getInstance().postToWorker(new Runnable() {

            @Override
            public void run() {
                downloadBuiler.excuteByPackageName(downloadDataInfo.adv, downloadDataInfo.packageName, allow4GDownFlag);
            }
        });
    }

    /**
     * Same as `downStart`, but uses the engine's priority entry point.
     */
    public void downStartPriority() {
        ThreadHelper.getInstance().postToWorker(new Runnable() {

            @Override
            public void run() {
                downloadBuiler.excuteByPackageNamePriority(downloadDataInfo.adv, downloadDataInfo.packageName, allow4GDownFlag);
            }
        });
    }

    /**
     * Used by the network dialog, where the user's choice replaces `allow4GDownFlag`; `false` is
     * the wait-for-Wi-Fi choice.
     */
    public void downStartByNet(final boolean allow) {
        ThreadHelper.getInstance().postToWorker(new Runnable() {

            @Override
            public void run() {
                downloadBuiler.excuteByPackageName(downloadDataInfo.adv, downloadDataInfo.packageName, allow);
            }
        });
    }

    public void downStartByNetPriority(final boolean allow) {
        ThreadHelper.getInstance().postToWorker(new Runnable() {

            @Override
            public void run() {
                downloadBuiler.excuteByPackageNamePriority(downloadDataInfo.adv, downloadDataInfo.packageName, allow);
            }
        });
    }

    /**
     * Shared with the download engine, which may call it for any package, so every method first
     * compares the package name with this item's. State changes are posted to the UI thread
     * because they touch the view through `initView`. Nothing happens before `setDataInfo`.
     */
    private DownloadMultiTaskListener multiTaskListener = new DownloadMultiTaskListener() {

        @Override
        public void updateStatus(final DataInfo info) {
            if (downloadDataInfo != null) {
                if (!TextUtils.equals(info.packageName, downloadDataInfo.packageName)) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Events for other packages go to no-op handlers, so one adapter
                            // reacts only to its own item.
                            updateControllerItemView(info.packageName, info);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Writing the status before `updateView` matters because `initView`
                            // switches on this field.
                            downloadDataInfo.status = info.status; //更新当前状态
                            updateView();
                        }
                    });
                }
            }
        }

        @Override
        public void update(Map<String, DataInfo> data) {
        }

        @Override
        public void updateStatus(final String packageName, final Status statusTag, int errorCode) {
            if (downloadDataInfo != null) {
                if (!TextUtils.equals(packageName, downloadDataInfo.packageName)) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            updateControllerItemView(packageName, statusTag);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Same path as the `DataInfo` variant, but only the status is copied;
                            // `errorCode` is not used.
                            downloadDataInfo.status = statusTag; //更新当前状态
                            updateView();
                        }
                    });
                }
            }
        }

        @Override
        public void updateProgress(final DataInfo info) {
            if (downloadDataInfo != null) {
                if (!TextUtils.equals(info.packageName, downloadDataInfo.packageName)) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            updateControllerItemView(info);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // A progress event with no status is treated as an active download, so
                            // the progress branch of `initView` runs. Otherwise the event's status
                            // wins; for example, a late event reporting DOWN_SUSPEND shows as
                            // suspended, not in progress.
                            Status status = (info.status == null) ? Status.DOWN_PROGRESS : info.status;
                            downloadDataInfo.status = status;
                            downloadDataInfo.progressSize = info.progressSize;
                            updateView();
                        }
                    });
                }
            }
        }
    };

    /**
     * 其他条目的进度变化，当前不做处理
     */
    final void updateControllerItemView(DataInfo info) {
    }

    /**
     * 其他条目的数据变化，当前不做处理
     */
    private void updateControllerItemView(String pkgName, DataInfo info) {
    }

    /**
     * 其他条目的状态变化，当前不做处理
     *
     * @param statusTag
     */
    private void updateControllerItemView(String pkgName, Status statusTag) {
    }

    /**
     * Turns the current status into exactly one listener callback. Statuses without a case, such
     * as NONE, produce no callback. Runs at bind time and after each matching engine event.
     */
    private void initView() {
        switch (downloadDataInfo.status) {
            case DOWN_WAIT:
                if (listener != null) {
                    listener.onPreStart();
                }
                break;
            case DOWN_PROGRESS:
                // Text is the downloaded size and the total size, each formatted by
                // `Utils.calcSize` and joined by a slash.
                String progress = Utils.calcSize(downloadDataInfo.progressSize) + "/" + Utils.calcSize(downloadDataInfo.fileSize);
                // `100L` makes the product long before dividing. For example, a progressSize of
                // 3,000,000 and a fileSize of 12,000,000 give 300,000,000 / 12,000,000 = 25. The
                // int cast truncates, so 99.9% reports as 99.
                int pro = (int) (100L * downloadDataInfo.progressSize / downloadDataInfo.fileSize);
                if (listener != null) {
                    listener.onProgressMB(progress, pro);
                }
                break;
            case DOWN_COMPLETE:
                if (listener != null) {
                    listener.onDownComplete();
                }
                break;
            case DOWN_SUSPEND:
                if (listener != null) {
                    listener.onSuspend();
                }
                break;
            case DOWN_START:
                if (listener != null) {
                    listener.onPreStart();
                }
                break;
            // Both install-begun states share the same callback.
            case INSTALL_START:
            case INSTALL_ING:
                if (listener != null) {
                    listener.onInstallStart();
                }
                break;
            case INSTALL_COMPLETE:
                if (listener != null) {
                    listener.onInstallComplete();
                }
                break;
            case INSTALL_FAIL:
                if (listener != null) {
                    listener.onInstallFail();
                }
                break;
            // A terminal state: the listener is removed from the shared builder first, so no more
            // events reach this item, and then the UI is told.
            case INSTALL_OPENED:
                if (downloadBuiler != null) {
                    downloadBuiler.removeCallbackListener(multiTaskListener);
                }
                if (listener != null) {
                    listener.onInstallActive();
                }
                break;
            // Also terminal, with the same unregistering as INSTALL_OPENED before the callback.
            case INSTALL_NOT_OPENED:
                if (downloadBuiler != null) {
                    downloadBuiler.removeCallbackListener(multiTaskListener);
                }
                if (listener != null) {
                    listener.onInstallNotActive();
                }
                break;
            case OTHER_SPACE_NOT_ENOUGH:
                if (listener != null) {
                    // Passes the item's total file size, not the free space, to the callback.
                    listener.errDownSpaceNotEnough(downloadDataInfo.fileSize);
                }
                break;
        }
    }

    /**
     * Shows the mobile-network prompt with the app's icon and name. Either button starts the
     * download through `downStartByNet`, differing only in the mobile-data flag.
     */
    final void showNetTipsDialog(String pkgName, String iconurl, String showName) {
        DownloadNetTipsDialog dialog = new DownloadNetTipsDialog(context);
        dialog.buildAppIconUrl(iconurl).buildAppShowName(showName);
        // Returning true consumes every key, including Back, so the dialog can close only through
        // its buttons.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        dialog.setOnClickLisener(new DownloadNetTipsDialogClickLisener() {

            @Override
            public void waitWiFiListener() {
                downStartByNet(false);
            }

            @Override
            public void userNetDataListener() {
                downStartByNet(true);
            }
        });
        dialog.show();
    }

    /**
     * Plain AlertDialog version of the mobile-network prompt. Only the positive button starts a
     * download, with mobile data allowed; declining or cancelling does nothing.
     */
    private void showNetTipsDialog(String pkgName) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(context.getString(R.string.dialog_title));
        dialog.setMessage(context.getString(R.string.dialog_mobile_tips_text));
        dialog.setPositiveButton(R.string.dialog_allow, new DialogInterface.OnClickListener() {

            @Override
            protected Object clone() throws CloneNotSupportedException {
                return super.clone();
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                downStartByNet(true);
            }
        });
        dialog.setNegativeButton(R.string.dialog_not_allow, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        AlertDialog adg = dialog.create();
        // Touching outside cannot dismiss the prompt, so the user must pick a button.
        adg.setCanceledOnTouchOutside(false);
        adg.show();
        // `setAllCaps` needs API 14, and the buttons are fetched after `show` because an
        // AlertDialog creates them only then.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            adg.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
            adg.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
        }
    }

    /**
     * Re-renders by running the same status-to-callback mapping used at bind time.
     */
    final void updateView() {
        initView();
    }

    /**
     * The context is cast to Activity, so posting to the UI thread requires that the adapter was
     * built with an Activity; with a null context the runnable is dropped.
     */
    final void runOnUiThread(Runnable runnable) {
        if (context != null) {
            Activity activity = (Activity) context;
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * @param allow 是否允许使用移动网络下载
     */
    public void allow4GDown(boolean allow) {
        // Affects only later `downStart` and `downStartPriority` calls.
        allow4GDownFlag = allow;
    }

    /**
     * 回调接口，用以将内部执行的为开发包封装接口对外开放
     *
     */
    public interface ViewDataCallbackAdapterListener {

        /**
         * 点击抛出当前数据的状态
         *
         * @param status : 当前广告条目的状态
         */
        void onClick(Status status);

        /**
         * 提示条目已经加入到准备下载队列或开始下载
         */
        void onPreStart();

        /**
         * 下载中接口，返回两个数据：已经下载大小/总大小，以及已经下载完毕的百分比
         *
         * @param progress 已经下载大小/总大小
         * @param percent  下载的百分比
         */
        void onProgressMB(String progress, int percent);

        /**
         * 下载接口完成
         */
        void onDownComplete();

        /**
         * 安装接口
         */
        void onInstallStart();

        /**
         * 安装接口完成
         */
        void onInstallComplete();

        /**
         * 激活接口
         */
        void onInstallActive();

        /**
         * 未激活接口
         */
        void onInstallNotActive();

        /**
         * 安装失败接口
         */
        void onInstallFail();

        /**
         * 下载暂停接口
         */
        void onSuspend();

        /**
         * Called for OTHER_SPACE_NOT_ENOUGH with the item's total file size in the unit
         * `DataInfo.fileSize` uses.
         */
        void errDownSpaceNotEnough(long size);
    }
}
