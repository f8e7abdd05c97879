/*
 * Queues Wi-Fi hotspot work (creating or stopping a hotspot, scanning, joining one) and runs it
 * one task at a time through a polling state machine. Callers pass a TargetStatusInfo to
 * setTargetWifiStatus, which fills either the current slot or a single pending slot. A background
 * loop started by startTaskProcessor reads the current task's taskStatus: it starts the task,
 * cancels it once a request is pending, and swaps the pending task in when the current one has
 * stopped. The admin classes report outcomes as messages to this Handler, and handleMessage turns
 * them into status changes and resultCallback calls. The same loop also drives a socket heartbeat
 * while mNeedCheckClose is set; mCurrentState and mNextState are shared by the caller's thread,
 * the loop thread and this Handler's Looper thread.
 */
package com.qihoo360.xysdk.wifi.services;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.qihoo360.feichuan.engine.SettingCenter;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.filebrowser.common.utils.StringUtil;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.util.QdasUtil;
import com.qihoo360.xysdk.socket.SocketManager;
import com.qihoo360.xysdk.socket.SocketMessage;
import com.qihoo360.xysdk.wifi.WifiAdmin;
import com.qihoo360.xysdk.wifi.WifiApAdmin;
import com.qihoo360.xysdk.wifi.WifiApManagerAdmin;
import com.qihoo360.xysdk.wifi.direct.WifiDirectCenter;
import com.qihoo360.xysdk.wifi.util.GlobalThread;

import java.util.Collection;

/**
 * Wifi 热点管理的任务调动中心
 * <p/>
 * 主要的任务有：
 * 1. 创建热点
 * 2. 关闭热点
 * 3. 搜索热点
 * 4. 停止搜索热点
 * 5. 连接热点
 * <p/>
 * 任务调度中心的主要作用有：
 * 1. 将所有关于热点管理的任务放在一个队列中,保证任务顺序不会出现混乱
 * 2. 加强对任务的状态的报告,使得外部逻辑能更方便的获得热点管理的进度
 *
 */
public class ApTaskProcessor extends Handler {
    /**
     * Static flag read by the loop after each sleep; while it is true, every pass decrements
     * Utils.mHeart and either sends a heartbeat or, once the count falls below zero, closes all
     * sockets and clears the flag.
     */
    public static boolean mNeedCheckClose = false;
    /**
     * Chooses what happens when the heartbeat count runs out: false uploads a "NewRecvFailed"
     * report through the log upload and QdasUtil, true only logs the current SSID.
     */
    public static boolean mFail = false;
    /**
     * Sequence number sent as the data of each HEART message; it grows by one per message and
     * nothing here resets it.
     */
    int mHeartindex = 0;
    /**
     * Values of TargetStatusInfo.taskStatus. The loop moves a task from WAITING to STARTING and,
     * when cancelling it, from OK to STOPPING; handleMessage moves it to OK or STOP as results
     * arrive.
     */
    public static final int STATUS_TASK_WAITING = 0;// 任务在等待
    public static final int STATUS_TASK_STARTING = 1;// 任务开始执行
    public static final int STATUS_TASK_OK = 2;// 任务执行成功
    public static final int STATUS_TASK_STOPPING = 3;// 任务停止执行中
    public static final int STATUS_TASK_STOP = 4;// 任务已停止

    /**
     * Values of TargetStatusInfo.statusTaskType. checkTargetStatusInfo accepts only IDLE, SEARCH,
     * CONNECT and AP, so an HTTP_SHARE request is refused without any failure message.
     */
    public static final int TASK_TYPE_IDLE = 0x00;// 空闲时的任务类型
    // 任务类型定义
    //   16	00010000
    // 48  00110000
    // 32  00100000
    // 64  01000000
    public static final int TASK_TYPE_AP = 0x10;// 创建热点任务
    public static final int TASK_TYPE_SEARCH = 0x30;// 搜索热点任务
    public static final int TASK_TYPE_CONNECT = 0x20;// 连接热点任务
    public static final int TASK_TYPE_HTTP_SHARE = 0x40;// HTTP下载任务


    /**
     * Values of mTaskProcessorStatus: startTaskProcessor launches a loop only when the status is
     * not RUNNING, stopTaskProcessor sets CANCELING, and the loop's finally block sets STOP.
     */
    public static final int TASKPROCESSOR_RUNNING = 0;
    public static final int TASKPROCESSOR_CANCELING = 1;
    public static final int TASK_PROCESSOR_STOP = 2;

    private static final String TAG = "ApTaskProcessor";
    /**
     * This Handler, used by the loop and by the registered listeners to post results;
     * stopTaskProcessor sets it to null.
     */
    ApTaskProcessor selfHandler;

    // 所有热点管理设备的入口
    WifiApManagerAdmin mWifiApManagerAdmin;// 手机热点管理设备
    private WifiAdmin mWifiAdmin;// wifi设备管理
    private WifiApAdmin mWifiApAdmin;
    private Context mContext;

    /**
     * Only the constructor taking a Looper alone sets this, and that is the constructor the
     * singleton uses; the direct-connection branches in startAP, stopAP and handleMessage depend
     * on it.
     */
    private WifiDirectCenter mWifiDirectCenter; // WifiDirect中心

    // 当前的状态
    TargetStatusInfo mCurrentState = null, mNextState = null;// 用来保存当前任务和下一个任务
    // 整个任务的运行状态
    int mTaskProcessorStatus = TASK_PROCESSOR_STOP;
    /**
     * Last APDefineDataStructure code seen by handleMessage. It holds TASKPROCESSOR_RUNNING (0)
     * until the first message arrives, and it decides whether scan results are forwarded.
     */
    private int mTaskProcessorDetailStatus = TASKPROCESSOR_RUNNING;// 用来记录最新任务的当前状态

    /**
     * Counts AP_SEARCH_FAIL retries for the current search; the loop resets it to 0 whenever a
     * task reaches STOP.
     */
    int searchStateRetryTimes = 0;
    /**
     * Volatile because it is written on the caller's thread and read at the head of every loop
     * pass on the worker thread; only the constructors set it back to 0.
     */
    private volatile int mIsStopTaskProcessor = 0;//是否结束整个任务
    /**
     * Time the first pending request arrived while a task was current; setTargetWifiStatus sets it
     * and the loop clears it when a task reaches STOP.
     */
    long taskStartTime = 0;

    /**
     * Binds to the calling thread's Looper through the default Handler constructor;
     * mWifiDirectCenter stays null with this constructor.
     */
    public ApTaskProcessor(Context context) {
        mContext = context;
        mWifiApManagerAdmin = new WifiApManagerAdmin(mContext);
        mWifiAdmin = new WifiAdmin(mContext);
        mWifiApAdmin = new WifiApAdmin(mContext);
        mIsStopTaskProcessor = 0;
        mTaskProcessorStatus = TASK_PROCESSOR_STOP;
        selfHandler = this;
        mCurrentState = null;
        mNextState = null;
    }

    public ApTaskProcessor(Context context, Callback callback) {
        super(callback);
        mContext = context;
        mWifiApManagerAdmin = new WifiApManagerAdmin(mContext);
        mWifiAdmin = new WifiAdmin(mContext);
        mWifiApAdmin = new WifiApAdmin(mContext);
        mIsStopTaskProcessor = 0;
        mTaskProcessorStatus = TASK_PROCESSOR_STOP;
        selfHandler = this;
        mCurrentState = null;
        mNextState = null;
    }

    /**
     * Used by getTaskProcessorInstance; besides creating the admins, it gives the WifiDirectCenter
     * singleton this context and keeps that instance for the direct-connection branches.
     */
    public ApTaskProcessor(Context context, Looper looper) {
        super(looper);
        mContext = context;
        mWifiApManagerAdmin = new WifiApManagerAdmin(mContext);
        mWifiAdmin = new WifiAdmin(mContext);
        mWifiApAdmin = new WifiApAdmin(mContext);

        WifiDirectCenter.getInstance().setContext(mContext);
        mWifiDirectCenter = WifiDirectCenter.getInstance();

        mIsStopTaskProcessor = 0;
        mTaskProcessorStatus = TASK_PROCESSOR_STOP;
        selfHandler = this;
        mCurrentState = null;
        mNextState = null;
    }

    public ApTaskProcessor(Context context, Looper looper, Callback callback) {
        super(looper, callback);
        mContext = context;
        mWifiApManagerAdmin = new WifiApManagerAdmin(mContext);
        mWifiAdmin = new WifiAdmin(mContext);
        mWifiApAdmin = new WifiApAdmin(mContext);
        mIsStopTaskProcessor = 0;
        mTaskProcessorStatus = TASK_PROCESSOR_STOP;
        selfHandler = this;
        mCurrentState = null;
        mNextState = null;
    }

    /**
     * Shared instance, created lazily by getTaskProcessorInstance.
     */
    private static ApTaskProcessor mTaskProcessorInstance = null;

    /**
     * Creates the shared processor on the first call with the caller's current Looper, so all
     * result messages are handled on that caller's thread, which needs a Looper. Later calls
     * return the same object whatever Context they pass.
     */
    public static ApTaskProcessor getTaskProcessorInstance(Context context) {
        synchronized (context) {
            if (mTaskProcessorInstance == null) {
                Looper looper = Looper.myLooper();
                mTaskProcessorInstance = new ApTaskProcessor(context, looper);
            }

        }
        return mTaskProcessorInstance;
    }

    /**
     * Starts the worker loop on GlobalThread's executor unless one is already marked running. Both
     * task slots are cleared first, so a queued task is discarded on every start, including the
     * automatic restart from the finally block below.
     */
    public synchronized void startTaskProcessor() {
        if (getTaskProcessorStatus() != TASKPROCESSOR_RUNNING) {
            mCurrentState = null;
            mNextState = null;
            selfHandler = this;
            mTaskProcessorStatus = TASKPROCESSOR_RUNNING;
            GlobalThread.threadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        Thread.currentThread().setName("TaskProcessor");
                        // Each pass may start, cancel or swap a task, then sleeps for waittime:
                        // short when a next step is ready, 5000 ms after starting or stopping a
                        // hotspot. Example: an AP request is WAITING; the pass marks it STARTING,
                        // calls startAP and sleeps 5000; AP_CREATE_OK makes it OK; a search
                        // request lands in mNextState; the next pass marks STOPPING, calls stopAP
                        // and sleeps 5000; AP_STOP_OK makes it STOP; the next pass swaps the
                        // search in and sleeps 50; the pass after that starts the search.
                        while (mIsStopTaskProcessor == 0) {
                            int waittime = 1500;
                            if (mCurrentState != null) {
                                switch (mCurrentState.taskStatus) {
                                    case STATUS_TASK_WAITING:
                                        // STARTING is set before the start call so that the
                                        // start's own STARTING message, and any quick result, get
                                        // past the WAITING check in handleMessage.
                                        mCurrentState.taskStatus = STATUS_TASK_STARTING;
                                        waittime = 1000;
                                        switch (mCurrentState.statusTaskType) {
                                            // An idle request only moves straight to STOP, which
                                            // lets a pending task be swapped in on the next pass.
                                            case TASK_TYPE_IDLE:
                                                Log.e(TAG, " TaskProcessor: process current state. start TASK_TYPE_IDLE");
                                                Log.e(TAG, "change to idle.");
                                                mCurrentState.taskStatus = STATUS_TASK_STOP;
                                                break;
                                            case TASK_TYPE_AP:
                                                Log.e(TAG, " TaskProcessor: process current state. start TASK_TYPE_AP");
                                                Log.e(TAG, "start AP. Status: " + mCurrentState.taskStatus
                                                        + " - Type: " + mCurrentState.statusTaskType);
                                                waittime = 5000;
                                                // isDirectWifi chooses between a Wi-Fi Direct group
                                                // and a regular hotspot; for an AP task,
                                                // checkTargetStatusInfo has already required a
                                                // non-null shareCircleInfo.
                                                startAP(selfHandler, mCurrentState.shareCircleInfo.isDirectWifi);
                                                break;
                                            case TASK_TYPE_SEARCH:
                                                Log.e(TAG, " TaskProcessor: process current state. start TASK_TYPE_SEARCH");
                                                startSearchWifi(selfHandler);
                                                break;
                                            case TASK_TYPE_CONNECT:
                                                Log.e(TAG, " TaskProcessor: process current state. start TASK_TYPE_CONNECT");
                                                startWifiConnect(selfHandler);
                                                break;
                                        }
                                        break;
                                    // A task marked OK (hotspot up or search running) stays
                                    // current until a request is queued; it is then marked
                                    // STOPPING and cancelled, and the cancel result moves it to
                                    // STOP.
                                    case STATUS_TASK_OK:
                                        if (mNextState != null) {
                                            waittime = 200;
                                            Log.e(TAG, " find next target state, cancel current state. next statusinfo: " + mNextState.toString());
                                            Log.e(TAG, " find next target state, cancel current state. next task type: " + mNextState.statusTaskType);
                                            mCurrentState.taskStatus = STATUS_TASK_STOPPING;
                                            switch (mCurrentState.statusTaskType) {
                                                case TASK_TYPE_AP:
                                                    Log.e(TAG, " TaskProcessor: process current state cancel. cancel TASK_TYPE_AP");
                                                    Log.e(TAG, "stop AP. Status: " + mCurrentState.taskStatus
                                                            + " - Type: " + mCurrentState.statusTaskType);
                                                    waittime = 5000;
                                                    stopAP(selfHandler);
                                                    break;
                                                case TASK_TYPE_SEARCH:
                                                    Log.e(TAG, "TaskProcessor: process current state cancel. cancel TASK_TYPE_SEARCH");
                                                    stopSearchWifi();
                                                    break;
                                                case TASK_TYPE_CONNECT:
                                                    Log.e(TAG, " TaskProcessor: process current state cancel. cancel TASK_TYPE_CONNECT");
                                                    disconnectWifi();
                                                    break;
                                            }
                                            break;
                                        }
                                        break;
                                    // A finished task is replaced by the pending one under the
                                    // same lock that setTargetWifiStatus takes, so the swap and a
                                    // new request cannot interleave; with nothing pending the task
                                    // stays current and the loop idles at 1500 ms.
                                    case STATUS_TASK_STOP:
                                        synchronized (selfHandler) {

                                            waittime = 50;
                                            // Clearing these here gives the next task a fresh
                                            // start time and a fresh search retry count.
                                            taskStartTime = 0;
                                            searchStateRetryTimes = 0;
                                            if (mNextState != null) {
                                                Log.e(TAG, " find next target state, exchange begin. statusinfo: " + mNextState.toString());
                                                Log.e(TAG, " find next target state, exchange begin. next task type: " + mNextState.statusTaskType);
                                                mCurrentState = mNextState;
                                                mNextState = null;
                                            } else {
                                                waittime = 1500;
                                            }

                                        }
                                        break;
                                    // Covers STARTING and STOPPING: with a request pending, it
                                    // replaces the current task without waiting for that task's
                                    // result.
                                    default:
                                        if (mNextState != null) {
                                            waittime = 1000;
                                            Log.e(TAG, " find next target state, exchange begin. statusinfo: " + mNextState.toString());
                                            Log.e(TAG, " find next target state, exchange begin. next task type: " + mNextState.statusTaskType);
                                            synchronized (ApTaskProcessor.this) {
                                                mCurrentState = mNextState;
                                                mNextState = null;
                                            }
                                        }
                                }
                            }
                            try {
                                Thread.sleep(waittime);
                            } catch (InterruptedException e) {
                                Log.e(TAG, android.util.Log.getStackTraceString(e));
                            }

                            // Utils.mHeart falls by one per pass, so the time to run out depends
                            // on the sleeps above; for example, with mHeart at 10 and 1500 ms
                            // passes, it goes below zero on the 11th pass, about 16.5 s later.
                            if (mNeedCheckClose) {
                                Utils.mHeart--;
                                if (Utils.mHeart < 0) {
                                    TransferApplication.mErrorIndex++;
                                    if (!mFail) {
                                        com.qihoo360.transfer.util.Utils.UploadLogDataAndMsg("NewRecvFailed");
                                        QdasUtil.connectStatus("NewRecvFailed");
                                    } else {
                                        WifiManager wifiManager = (WifiManager) TransferApplication.mContext.getSystemService(Context.WIFI_SERVICE);
                                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                                        if (wifiInfo != null && !StringUtil.isNullOrEmpty(wifiInfo.getSSID()))
                                            Log.e(TAG, "Utils.mHeart < 0, ssid=" + wifiInfo.getSSID());
                                    }
                                    // After the count is exhausted, all sockets are closed and the
                                    // flag is cleared, so no further heartbeats go out until
                                    // mNeedCheckClose is set again.
                                    SocketManager.getInstance().closeall();
                                    mNeedCheckClose = false;
                                    continue;
                                } else {
                                    // 不是服务端发心跳
                                    if (!SocketManager.getInstance().getIAmServer()) {
                                        // Each message carries the next mHeartindex as text ("0",
                                        // "1", "2", ...) and goes from Utils.mLocalIp to
                                        // Utils.mRemoteIp.
                                        SocketMessage message = new SocketMessage();
                                        message.toip = Utils.mRemoteIp;
                                        message.fromip = Utils.mLocalIp;

                                        message.data = mHeartindex + "";
                                        mHeartindex++;
                                        message.cmd = "HEART";
                                        SocketManager.getInstance().sendMessage(message);
                                    }
                                }
                            }
                        }
                    } catch (RuntimeException e) {
                        // A RuntimeException anywhere in the loop ends it; the finally block then
                        // decides whether to respawn.
                        Log.e(TAG, "Exit:" + android.util.Log.getStackTraceString(e));
                        mTaskProcessorStatus = TASK_PROCESSOR_STOP;
                    } finally {
                        mTaskProcessorStatus = TASK_PROCESSOR_STOP;
                        // Unless stopTaskProcessor was called, a new thread calls
                        // startTaskProcessor again; because the status is now STOP, the check
                        // there passes, both task slots are cleared and a fresh loop begins.
                        if (mIsStopTaskProcessor == 0) {
                            new Thread(new Runnable() {
                                public void run() {
                                    startTaskProcessor();
                                }
                            }).start();
                        }
                    }
                }
            });
        } else {
            Log.e(TAG, "Task is running.");
        }
    }

    /**
     * Only raises the stop flag and drops the admins and context. The loop sees the flag at the
     * top of its next pass, after its current sleep, and its finally block then skips the restart.
     */
    public void stopTaskProcessor() {
        Log.e(TAG, "stopTaskProcessor");
        mIsStopTaskProcessor = 1;
        mTaskProcessorStatus = TASKPROCESSOR_CANCELING;
        mContext = null;
        mWifiApManagerAdmin = null;
        mWifiAdmin = null;
        mWifiApAdmin = null;
        selfHandler = null;
    }

    /**
     * With no current task, the request becomes current; otherwise it overwrites mNextState, so if
     * several requests arrive during one task, only the last one runs. Returns false only when
     * checkTargetStatusInfo rejects the request. It is synchronized on this, the lock the loop
     * holds while swapping a pending task in.
     */
    public synchronized boolean setTargetWifiStatus(TargetStatusInfo targetStatusInfo) {
        boolean setTargetResultOK = false;
        Log.e(TAG, " TaskProcessor:  begin to set target wifi status. info: "
                + targetStatusInfo.toString());

        if (!checkTargetStatusInfo(targetStatusInfo)) {
            Log.e(TAG, "checkTargetStatusInfo false");
            return setTargetResultOK;
        }
        if (mCurrentState == null) {
            mCurrentState = targetStatusInfo;
            // The status is forced to WAITING whatever the caller set, so the loop starts the task
            // from the beginning.
            mCurrentState.taskStatus = STATUS_TASK_WAITING;
            Log.e(TAG, " TaskProcessor: set current state.  " + mCurrentState.toString());
            Log.e(TAG, " TaskProcessor: set current state task type:  " + mCurrentState.statusTaskType);
        } else {
            mNextState = targetStatusInfo;
            mNextState.taskStatus = STATUS_TASK_WAITING;
            Log.e(TAG, " TaskProcessor: set next state task type:  " + mNextState.statusTaskType);
            // Only the first pending request since the last STOP sets the time; later overwrites
            // keep the original value.
            if (taskStartTime == 0) {
                taskStartTime = System.currentTimeMillis();
                Log.e(TAG, "设置taskStartTime： " + taskStartTime);
            }
        }

        setTargetResultOK = true;
        return setTargetResultOK;
    }

    /**
     * Checks a request by type: IDLE and SEARCH need a resultCallback, while CONNECT and AP also
     * need a shareCircleInfo with a non-null SSID. A rejected SEARCH, CONNECT or AP request posts
     * its failure code to this Handler, and handleMessage applies that code to the current task if
     * there is one; a null request, IDLE or an unknown type just returns false.
     */
    private boolean checkTargetStatusInfo(TargetStatusInfo targetStatusInfo) {
        boolean isDataOK = false;

        if (targetStatusInfo != null) {
            switch (targetStatusInfo.statusTaskType) {
                case TASK_TYPE_IDLE:
                    if (targetStatusInfo.resultCallback != null) {
                        isDataOK = true;
                    }
                    break;
                case TASK_TYPE_SEARCH:
                    if (targetStatusInfo.resultCallback != null) {
                        isDataOK = true;
                    } else {
                        sendEmptyMessage(APDefineDataStructure.AP_SEARCH_FAIL);
                    }
                    break;
                case TASK_TYPE_CONNECT:
                    if (targetStatusInfo != null) {
                        if (targetStatusInfo.resultCallback != null
                                && targetStatusInfo.shareCircleInfo != null
                                && targetStatusInfo.shareCircleInfo.SSID != null) {
                            isDataOK = true;
                        } else
                            sendEmptyMessage(APDefineDataStructure.AP_CONNECT_FAIL);
                    }
                    break;
                case TASK_TYPE_AP:
                    if (targetStatusInfo != null) {
                        if (targetStatusInfo.resultCallback != null
                                && targetStatusInfo.shareCircleInfo != null
                                && targetStatusInfo.shareCircleInfo.SSID != null) {
                            isDataOK = true;
                        } else {
                            sendEmptyMessage(APDefineDataStructure.AP_CREATE_FAIL);
                        }
                    }
                    break;
            }
        }

        return isDataOK;
    }

    public int getTaskProcessorStatus() {
        return mTaskProcessorStatus;
    }

    public int getTaskProcessorDetailStatus() {
        return mTaskProcessorDetailStatus;
    }

    /* 执行创建热点任务，适配版本 */
    final void startAP(final Handler waitHandler, boolean isDirectWifi) {
        // Called from the loop after the task has been marked STARTING. The direct branch
        // disconnects Wi-Fi, removes any old group, turns Wi-Fi on and asks WifiDirectCenter to
        // create a group from shareCircleInfo, reporting through waitHandler. Below Android O, the
        // hotspot branch turns Wi-Fi off before openWifiAp, which also reports through
        // waitHandler.
        Log.e(TAG, "-- ssid: " + mCurrentState.shareCircleInfo.SSID
                + " -- passkey: " + mCurrentState.shareCircleInfo.shareKey +
                " 5GAP " + mCurrentState.shareCircleInfo.is5GHzWifi);

        // This status message only updates mTaskProcessorDetailStatus in handleMessage.
        sendEmptyMessage(APDefineDataStructure.AP_CREATE_STARTING);

        if (isDirectWifi) { //直连
            mWifiApManagerAdmin.disconnectWifi(true);
            mWifiDirectCenter.removeGroup();
            mWifiApManagerAdmin.openWifi();
            mWifiDirectCenter.createGroup(mCurrentState.shareCircleInfo, waitHandler);
        } else //热点
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                mWifiApManagerAdmin.closeWifi();
                mWifiApManagerAdmin.openWifiAp(mCurrentState.shareCircleInfo.SSID, mCurrentState.shareCircleInfo.shareKey, mCurrentState.shareCircleInfo.secretType,
                        mCurrentState.autoStop3G, mCurrentState.shareCircleInfo.is5GHzWifi, waitHandler);
            }
    }

    /* 执行关闭热点任务 */
    final void stopAP(final Handler waitHandler) {
        // The branch is chosen from SettingCenter's direct setting, not from the task's
        // shareCircleInfo. The direct branch removes the group and lets closedWifiDirect answer
        // through waitHandler; on Android O and later, the non-direct branch only posts message 5
        // to waitHandler.
        sendEmptyMessage(APDefineDataStructure.AP_STOP_STARTING);

        if (SettingCenter.getInstance().getIsDirect()) {//直连
            mWifiDirectCenter.removeGroup(true);
            mWifiApManagerAdmin.closedWifiDirect(waitHandler);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if(waitHandler != null)
                    waitHandler.sendEmptyMessage(5);
            }else{
                mWifiApManagerAdmin.closeWifiAp(waitHandler);
            }
        }
    }

    /* 执行连接热点任务 */
    final void startWifiConnect(final Handler waitHandler) {
        // Saves the current Wi-Fi state before connecting; connectWifi gets the SSID, key,
        // security type and autoOpenWifi, and reports through waitHandler.
        sendEmptyMessage(APDefineDataStructure.AP_CONNECT_STARTING);
        mWifiApManagerAdmin.saveWifiState();
        mWifiApManagerAdmin.connectWifi(mCurrentState.shareCircleInfo.SSID,
                mCurrentState.shareCircleInfo.shareKey, mCurrentState.shareCircleInfo.secretType,
                waitHandler, mCurrentState.autoOpenWifi);
    }

    final void disconnectWifi() {
    }

    /**
     * Runs the disconnect on a GlobalThread worker, then posts AP_DISCONNECT_OK or
     * AP_DISCONNECT_FAIL with disconnectInfo in arg1; handleMessage passes that value to
     * onDisConnectApSuccess as disconnect_way.
     */
    private void disconnectWifi(final int disconnectInfo) {
        sendEmptyMessage(APDefineDataStructure.AP_DISCONNECT_STARTING);

        GlobalThread.threadExecutor().execute(new Runnable() {
            @Override
            public void run() {

                Message disconnectMsg = new Message();
                disconnectMsg.arg1 = disconnectInfo;
                if (mWifiApManagerAdmin.disconnectWifi(true)) {
                    disconnectMsg.what = APDefineDataStructure.AP_DISCONNECT_OK;
                } else {
                    disconnectMsg.what = APDefineDataStructure.AP_DISCONNECT_FAIL;
                }
                sendMessage(disconnectMsg);

            }
        });
    }

    /* 执行搜索热点任务 */
    final void startSearchWifi(final Handler waitHandler) {
        // startSearchWifi reports its outcome through waitHandler; the task's autoOpenWifi flag is
        // passed along.
        sendEmptyMessage(APDefineDataStructure.AP_SEARCH_STARTING);

        mWifiApManagerAdmin.startSearchWifi(waitHandler, mCurrentState.autoOpenWifi);

    }

    /* 执行停止搜索热点任务 */
    final void stopSearchWifi() {
        // Both messages are posted at once, so the search task reaches STOP on the next handler
        // turn without waiting on the admin; the AP_SEARCH_STOP_OK case unregisters the search
        // receiver.
        sendEmptyMessage(APDefineDataStructure.AP_SEARCH_STOP_STARTING);
        sendEmptyMessage(APDefineDataStructure.AP_SEARCH_STOP_OK);
    }


    // ///////////////////////////////////
    // *****************任务状态处理中心***********************//
    // /////////////////////////////////////
    @Override
    public void handleMessage(Message msg) {
        // Turns the admins' outcome messages into task changes: each case records the code in
        // mTaskProcessorDetailStatus, usually sets the task to OK or STOP (which the loop then
        // acts on), and calls the matching resultCallback method.
        Log.e(TAG, "TaskProcessor: Process Message, " + msg.what);
        // Every message reads mCurrentState first, so a message arriving with no current task,
        // such as a failure code posted by checkTargetStatusInfo, is dropped.
        if (mCurrentState == null) {
            return;
        }
        // A WAITING task has started nothing yet, so a result arriving now is that of the task the
        // loop swapped out while it was STARTING or STOPPING; it must neither end nor report the
        // waiting task. Only the hotspot listener's abnormal stop is still passed on.
        if (mCurrentState.taskStatus == STATUS_TASK_WAITING
                && msg.what != APDefineDataStructure.AP_STOP_ABNORMAL) {
            return;
        }
        // Read once here for the logs and callbacks of whichever task is current.
        long sessionID = mCurrentState.sessionID;
        switch (msg.what) {
            // 创建热点状态
            case APDefineDataStructure.AP_CREATE_STARTING:// 创建热点中
                Log.i(TAG, "TaskProcessor: AP_CREATE_STARTING - SessionID: " + sessionID);
                mTaskProcessorDetailStatus = APDefineDataStructure.AP_CREATE_STARTING;
                break;
            case APDefineDataStructure.AP_CREATE_OK:// 创建热点完毕状态
                Log.i(TAG, "TaskProcessor: AP_CREATE_OK - SessionID: " + sessionID);
                mTaskProcessorDetailStatus = APDefineDataStructure.AP_CREATE_OK;
                // Once the hotspot is up, a state listener on the main Looper forwards message 256
                // to this Handler as AP_STOP_ABNORMAL, one of the codes that also pass the WAITING
                // check above.
                mWifiApManagerAdmin.registerApStateChange(new Handler(mContext.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case 256:
                                selfHandler.sendEmptyMessage(APDefineDataStructure.AP_STOP_ABNORMAL);
                                break;
                        }
                    }
                });
                // 创建热点成功完毕
                mCurrentState.taskStatus = STATUS_TASK_OK;
                // 回调创建热点
                if (mCurrentState.resultCallback != null) {
                    mCurrentState.resultCallback.onApStartOK(mCurrentState.sessionID, mCurrentState.shareCircleInfo);
                }
                break;
            case APDefineDataStructure.AP_CREATE_FAIL:// 创建热点失败状态
                Log.d(TAG, "TaskProcessor: AP_CREATE_FAILED - SessionID: " + sessionID);
                mTaskProcessorDetailStatus = APDefineDataStructure.AP_CREATE_FAIL;
                // 创建热点失败完毕
                mCurrentState.taskStatus = STATUS_TASK_STOP;
                // 回调创建热点失败完毕
                if (mCurrentState.resultCallback != null)
                    mCurrentState.resultCallback.onApStartFailed(sessionID);
                break;
            // 关闭热点状态
            case APDefineDataStructure.AP_STOP_STARTING:// 停止热点中
                Log.i(TAG, "TaskProcessor: AP_STOP_STARTING - SessionID: " + sessionID);
                mTaskProcessorDetailStatus = APDefineDataStructure.AP_STOP_STARTING;
                break;
            // Normal end of a cancelled hotspot task: STOP lets the loop swap in the pending task
            // on its next pass.
            case APDefineDataStructure.AP_STOP_OK:// 停止热点完毕状态
                Log.e(TAG, "TaskProcessor: AP_STOP_OK - SessionID: " + sessionID);
                mTaskProcessorDetailStatus = APDefineDataStructure.AP_STOP_OK;
                // 热点停止成功
                mCurrentState.taskStatus = STATUS_TASK_STOP;
                // 回调关闭热点完毕
                if (mCurrentState.resultCallback != null)
                    mCurrentState.resultCallback.onApStopOK(sessionID);
                break;
            // Unregisters the state listener and reports, but leaves taskStatus and
            // mTaskProcessorDetailStatus unchanged, so the task stays OK until a new request
            // cancels it.
            case APDefineDataStructure.AP_STOP_ABNORMAL:// 热点异常停止
                Log.e(TAG, "TaskProcessor: AP_STOP_ABNORMAL - SessionID: " + sessionID);
                mWifiApManagerAdmin.unRegisterApStateChange();
                if (mCurrentState.resultCallback != null)
                    mCurrentState.resultCallback.onApStopAbnormal(sessionID);
                break;
            case APDefineDataStructure.AP_STOP_FAIL:// 停止热点失败
                Log.e(TAG, "TaskProcessor: AP_STOP_FAILED - SessionID: " + sessionID);
                mTaskProcessorDetailStatus = APDefineDataStructure.AP_STOP_FAIL;
                // 热点停止失败
                mCurrentState.taskStatus = STATUS_TASK_STOP;
                // 回调关闭热点失败
                if (mCurrentState.resultCallback != null)
                    mCurrentState.resultCallback.onApStopFailed(sessionID);
                break;
            // 连接热点状态
            case APDefineDataStructure.AP_CONNECT_STARTING:// 连接热点中
                Log.e(TAG, "TaskProcessor: CONNECT_STARTING");
                mTaskProcessorDetailStatus = APDefineDataStructure.AP_CONNECT_STARTING;
                break;
            // A connection task goes straight to STOP on success, unlike hotspot and search tasks,
            // so a pending task is swapped in without first cancelling this one.
            case APDefineDataStructure.AP_CONNECT_OK:// 连接热点完毕状态
                Log.i(TAG, "TaskProcessor: CONNECT_OK --- SessionID: " + sessionID);
                mTaskProcessorDetailStatus = APDefineDataStructure.AP_CONNECT_OK;
                // 连接热点成功完毕
                mCurrentState.taskStatus = STATUS_TASK_STOP;
                // 回调连接热点
                if (mCurrentState.resultCallback != null)
                    mCurrentState.resultCallback.onConnectApSuccess(sessionID);
                break;
            case APDefineDataStructure.AP_CONNECT_FAIL:// 连接热点失败状态
                Log.e(TAG, "TaskProcessor: CONNECT_FAILED --- SessionID: " + sessionID);
                mTaskProcessorDetailStatus = APDefineDataStructure.AP_CONNECT_FAIL;
                // 连接热点失败
                mCurrentState.taskStatus = STATUS_TASK_STOP;
                // 回调连接热点失败
                if (mCurrentState.resultCallback != null)
                    mCurrentState.resultCallback.onConnectApFailed(sessionID);
                break;
            // 断开链接状态
            case APDefineDataStructure.AP_DISCONNECT_STARTING:
                Log.i(TAG, "TaskProcessor: DISCONNECT_STARTING --- SessionID: " + sessionID);
                mTaskProcessorDetailStatus = APDefineDataStructure.AP_DISCONNECT_STARTING;
                break;
            case APDefineDataStructure.AP_DISCONNECT_OK:
                Log.i(TAG, "TaskProcessor: DISCONNECT_OK --- SessionID: " + sessionID);
                // Carries the disconnectInfo given to disconnectWifi(int); the only caller shown
                // passes AP_DISCONNECT_BY_ABNORMAL.
                int disconnect_way = msg.arg1;
                mTaskProcessorDetailStatus = APDefineDataStructure.AP_DISCONNECT_OK;
                // 断开热点成功
                mCurrentState.taskStatus = STATUS_TASK_STOP;
                // 回调断开热点成功
                if (mCurrentState.resultCallback != null)
                    mCurrentState.resultCallback.onDisConnectApSuccess(sessionID, disconnect_way);
                break;
            case APDefineDataStructure.AP_DISCONNECT_FAIL:
                Log.e(TAG, "TaskProcessor: DISCONNECT_FAILED --- SessionID: " + sessionID);
                mTaskProcessorDetailStatus = APDefineDataStructure.AP_DISCONNECT_FAIL;
                // 断开热点失败
                mCurrentState.taskStatus = STATUS_TASK_STOP;
                // 回调断开热点失败
                if (mCurrentState.resultCallback != null)
                    mCurrentState.resultCallback.onDisConnectApFailed(sessionID);
                break;
            // Does not change taskStatus here; the background disconnect posts OK or FAIL, and
            // that message ends the task.
            case APDefineDataStructure.AP_DISCONNECT_BY_ABNORMAL:
                Log.e(TAG, "TaskProcessor: DISCONNECT_BY_ABNORMAL");
                mTaskProcessorDetailStatus = APDefineDataStructure.AP_DISCONNECT_BY_ABNORMAL;
                // 异常断开连接
                disconnectWifi(APDefineDataStructure.AP_DISCONNECT_BY_ABNORMAL);
                break;
            // 搜索热点状态
            case APDefineDataStructure.AP_SEARCH_STARTING:// 搜索状态执行中状态
                Log.i(TAG, "TaskProcessor: SEARCH_STARTING");
                mTaskProcessorDetailStatus = APDefineDataStructure.AP_SEARCH_STARTING;
                break;
            // A successful search marks the task OK rather than STOP, so scanning stays current
            // until another request arrives. The listener registered here forwards 257 as
            // AP_SEARCH_STOP_ABNORMAL and, on 771, has the admin refresh the list through this
            // Handler.
            case APDefineDataStructure.AP_SEARCH_OK:// 搜索状态执行完成状态
                Log.i(TAG, "TaskProcessor: SEARCH_OK");
                mTaskProcessorDetailStatus = APDefineDataStructure.AP_SEARCH_OK;
                mCurrentState.taskStatus = STATUS_TASK_OK;
                mWifiApManagerAdmin.registerSearch(new Handler(mContext.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case 257:
                                selfHandler.sendEmptyMessage(APDefineDataStructure.AP_SEARCH_STOP_ABNORMAL);// 退出
                                break;
                            case 771:
                                mWifiApManagerAdmin.refreshShareCircleList(selfHandler);
                                break;
                        }
                    }
                });
                if (mCurrentState.resultCallback != null)
                    mCurrentState.resultCallback.onApSearchStateOK();
                break;
            // Results are passed on only while the latest code is SEARCH_OK or SEARCH_STARTING, so
            // any that arrive after the search stopped or failed are dropped; msg.obj is passed on
            // as a raw Collection.
            case 771:// 搜索状态中的有新的Wifi热点被搜索到
                // 回调该接口出去
                if (mTaskProcessorDetailStatus == APDefineDataStructure.AP_SEARCH_OK
                        || mTaskProcessorDetailStatus == APDefineDataStructure.AP_SEARCH_STARTING) {
                    if (mCurrentState.resultCallback != null)
                        mCurrentState.resultCallback
                                .onApSearchNewScanResult((Collection) msg.obj);
                }
                break;
            // Retries while fewer than three retries have been used and nothing is pending;
            // setting WAITING makes the loop call startSearchWifi again. Example: failures with
            // the counter at 0, 1 and 2 each retry and raise it to 3; the next failure gives up,
            // resets it to 0, unregisters the receiver and reports onApSearchStateFailed, so at
            // most four attempts run. A pending request ends the retries at once.
            case APDefineDataStructure.AP_SEARCH_FAIL:// 搜索状态的执行失败的状态
                Log.e(TAG, "TaskProcessor: SEARCH_FAILED");
                if (searchStateRetryTimes < 3 && mNextState == null) {
                    mTaskProcessorDetailStatus = APDefineDataStructure.AP_SEARCH_STARTING;
                    mCurrentState.taskStatus = STATUS_TASK_WAITING;
                    searchStateRetryTimes++;
                } else {
                    searchStateRetryTimes = 0;
                    mTaskProcessorDetailStatus = APDefineDataStructure.AP_SEARCH_FAIL;
                    // 扫描热点失败
                    mCurrentState.taskStatus = STATUS_TASK_STOP;
                    mWifiApManagerAdmin.unRegisterSearch();
                    if (mCurrentState.resultCallback != null)
                        mCurrentState.resultCallback.onApSearchStateFailed();
                }
                break;
            case APDefineDataStructure.AP_SEARCH_STOP_STARTING:// 停止搜索状态的事情过程中状态
                Log.i(TAG, "TaskProcessor: SEARCH_STOP_STARTING");
                mTaskProcessorDetailStatus = APDefineDataStructure.AP_SEARCH_STOP_STARTING;
                break;
            case APDefineDataStructure.AP_SEARCH_STOP_OK:// 停止搜索状态完成状态
                Log.i(TAG, "TaskProcessor: SEARCH_STOP_OK");
                mTaskProcessorDetailStatus = APDefineDataStructure.AP_SEARCH_STOP_OK;
                // 搜索热点停止完毕
                mCurrentState.taskStatus = STATUS_TASK_STOP;
                // 注销广播
                mWifiApManagerAdmin.unRegisterSearch();
                if (mCurrentState.resultCallback != null)
                    mCurrentState.resultCallback.onApSearchStateExitOK();
                break;
            case APDefineDataStructure.AP_SEARCH_STOP_FAIL:// 停止搜索状态失败状态
                Log.e(TAG, "TaskProcessor: SEARCH_STOP_FAILED");
                mTaskProcessorDetailStatus = APDefineDataStructure.AP_SEARCH_STOP_FAIL;
                // 搜索热点停止失败
                mCurrentState.taskStatus = STATUS_TASK_STOP;
                if (mCurrentState.resultCallback != null)
                    mCurrentState.resultCallback.onApSearchStateExitFailed();
                break;

            // Sent by the search listener on message 257; it ends the search task and unregisters
            // its receiver.
            case APDefineDataStructure.AP_SEARCH_STOP_ABNORMAL:
                Log.e(TAG, "TaskProcessor: SEARCH_STOP_ABNORMAL");
                mTaskProcessorDetailStatus = APDefineDataStructure.AP_SEARCH_STOP_ABNORMAL;
                mCurrentState.taskStatus = STATUS_TASK_STOP;
                mWifiApManagerAdmin.unRegisterSearch();
                if (mCurrentState.resultCallback != null)
                    mCurrentState.resultCallback.onApSearchStateExitAbnormal();
                break;

            // The group's network name becomes both shareCircleName and SSID, its passphrase
            // becomes shareKey and secretType is set to 20. The callback therefore receives the
            // credentials of the group actually created, and the detail status reads as
            // AP_CREATE_OK, as for a regular hotspot.
            case APDefineDataStructure.WIFI_DIRECT_CREATE_OK:
                Log.i(TAG, "TaskProcessor: DIRECT_CREATE_OK - SessionID: " + sessionID);
                // With no shareCircleInfo, only the broadcast receiver is unregistered; the task
                // keeps its status and no callback runs.
                if (mCurrentState.shareCircleInfo == null) {
                    mWifiDirectCenter.unregistorBroadCast();
                    break;
                }
                mTaskProcessorDetailStatus = APDefineDataStructure.AP_CREATE_OK;
                mCurrentState.shareCircleInfo.shareCircleName = mWifiDirectCenter.getGroupInfo().getNetworkName();
                mCurrentState.shareCircleInfo.SSID = mWifiDirectCenter.getGroupInfo().getNetworkName();
                mCurrentState.shareCircleInfo.shareKey = mWifiDirectCenter.getGroupInfo().getPassphrase();
                mCurrentState.shareCircleInfo.secretType = 20;
                // 创建热点成功完毕
                mCurrentState.taskStatus = STATUS_TASK_OK;
                // 回调创建热点
                if (mCurrentState.resultCallback != null) {
                    mCurrentState.resultCallback.onApStartOK(mCurrentState.sessionID, mCurrentState.shareCircleInfo);
                }
                break;
        }
    }
}
