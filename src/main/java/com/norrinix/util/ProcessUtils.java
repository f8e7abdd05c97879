/*
 * Finds a process name by scanning the running-process list from ActivityManager for a matching
 * pid, and getCurrentProcessName passes in this process's own pid. When the service, the list or a
 * match is missing, the fixed string "unknown_process" is returned instead of null.
 */
package com.norrinix.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessUtils {

    /**
     * 获取当前进程名
     *
     * @return process name
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        return getProcessNameByPid(context, pid);
    }

    public static String getProcessNameByPid(Context context, int pid) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> appProcessList = am.getRunningAppProcesses();
            if (appProcessList != null) {
                for (ActivityManager.RunningAppProcessInfo process : appProcessList) {
                    // The first entry with an equal pid wins and ends the scan.
                    if (process.pid == pid) {
                        return process.processName;
                    }
                }
            }
        }
        return "unknown_process";
    }

}
