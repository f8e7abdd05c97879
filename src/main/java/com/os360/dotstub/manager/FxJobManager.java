/*
 * A process-wide singleton that registers one periodic background job with the Android
 * JobScheduler. On API 24 and above, setFxJobShedule cancels any job with the same id and
 * schedules FxJobService every 8 hours. The job survives reboots and needs any network. An
 * isSetJob flag makes later calls in the same process return early. Below API 24 both methods do
 * nothing.
 */
package com.os360.dotstub.manager;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.qihoo360.qikulog.Log;
import com.os360.dotstub.service.FxJobService;

/**
 * @Description: <br>
 * 
 * 需要心跳任务
 * 
 * @ClassName: FxJobManager
 */
public class FxJobManager {
    private static final String TAG = "FxJobManager";

    /**
     * This string has the same value as Context.JOB_SCHEDULER_SERVICE.
     */
    public static final String JOB_SCHEDULER_SERVICE = "jobscheduler";

    private Context mContext;
    /**
     * Cancel and schedule both use this fixed id, so a new schedule replaces the job that was
     * registered earlier under it.
     */
    private int syncJobId = 20001;
    /** 初始化完毕 */
    private boolean isSetJob = false;

    private static FxJobManager mInstance = null;


    /**
     * The first caller's Context is kept for the life of the process, and later arguments are
     * ignored.
     */
    public static synchronized FxJobManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new FxJobManager(context);
        }
        return mInstance;
    }

    private FxJobManager(Context context) {
        mContext = context;
    }

    private int getSyncJobId() {
        return syncJobId;
    }

    public void cancelFxJobShedule() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                JobScheduler jobscheduler = (JobScheduler) mContext.getSystemService(JOB_SCHEDULER_SERVICE);
                jobscheduler.cancel(getSyncJobId());
                Log.i(TAG, "cancel FxJobShedule ok jobid is " + getSyncJobId());
            }
        } catch (Exception e) {
            Log.e(TAG, "cancel FxJobShedule error is e" + e.getMessage());
        }
    }

    public void setFxJobShedule() {
        if (isSetJob) {
            Log.i(TAG, "setFxJobShedule is has set");
            return;
        }
        try {
            // Clearing any job already persisted under this id comes first, so only one copy of
            // the periodic job stays registered.
            cancelFxJobShedule();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                JobInfo.Builder builder = new JobInfo.Builder(getSyncJobId(),
                        new ComponentName(mContext.getPackageName(), FxJobService.class.getName()));

                // 是否每隔一段时间调度一次，true为每过一段时间调度一次，false为延迟多少毫秒后发起调度。每多少毫秒调度一次的毫秒数可在setPeriodic(long)里面设置
                builder.setPeriodic(8 * 60 * 60 * 1000);
                // 设备重启后是否继续任务
                builder.setPersisted(true);
                // 设置JobService执行的网络条件，NETWORK_TYPE_NONE是默认值；NETWORK_TYPE_ANY表示任意网络；NETWORK_TYPE_NOT_ROAMING表示不是漫游网络；
                // NETWORK_TYPE_UNMETERED 表示非计费网络，也就是wifi；NETWORK_TYPE_METERED 表示计费网络，非wifi
                builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);

                JobScheduler jobscheduler = (JobScheduler) mContext.getSystemService(JOB_SCHEDULER_SERVICE);
                long reason = jobscheduler.schedule(builder.build());
                // schedule returns JobScheduler.RESULT_SUCCESS (1) or RESULT_FAILURE (0), so zero
                // or less means the job was rejected.
                if (reason <= 0) {
                    Log.e(TAG, "setFxJobShedule schedule error ");
                } else {
                    Log.i(TAG, "setFxJobShedule ok jobid is " + getSyncJobId());
                }

                // The flag is set whether schedule succeeded or failed, so later calls in this
                // process skip scheduling either way.
                isSetJob = true;
            }

        } catch (Exception e) {
            Log.e(TAG, "setFxJobShedule error is " + e.getMessage());
        }

    }
}
