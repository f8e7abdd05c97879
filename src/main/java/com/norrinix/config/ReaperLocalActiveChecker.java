/*
 * Keeps two files in external or internal storage. One is an activation record, JSON holding a
 * time stamp and a reset flag, written once. The other is a last-action time stamp that is
 * rewritten on each call. dealLocalActiveTime applies any test overrides and picks the storage
 * location from SDK level and permission. It then saves the activation record if it is absent, and
 * updateActiveTime resets that record once when the idle gap since the last action reaches
 * global_reset_day. init must run first to supply the Context, and localActiveDays is recomputed
 * at init and after each dealLocalActiveTime call.
 */
package com.norrinix.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norrinix.common.Device;
import com.norrinix.common.keyguard.Logger;
import com.norrinix.utils.StorageUtils;
import com.norrinix.utils.TimeUtils;

/**
 * Description：处理本地活跃time_stamp第一次激活时间
 */
public class ReaperLocalActiveChecker {

    private static String TAG = "ReaperLocalActiveChecker";
    private static ReaperLocalActiveChecker mReaperLocalActiveChecker;
    /**
     * Context from init; it is null until init runs, and every storage call passes it along.
     */
    private Context mContext;
    //reaper的使用天数
    private int localActiveDays = 0;

    public static ReaperLocalActiveChecker getInstance() {
        if (mReaperLocalActiveChecker == null) {
            mReaperLocalActiveChecker = new ReaperLocalActiveChecker();
        }
        return mReaperLocalActiveChecker;
    }

    /**
     * 保存当前活跃time_stamp到本地
     * 
     * @Title: saveActionTime
     * @return void
     */
    private static void saveActionTime(String timeStamp, Context context,
            boolean isExternalStorage) {
        // Overwrites the action file with the latest time stamp, in whichever storage the caller
        // chose.
        if (isExternalStorage) {
            StorageUtils.writeExternalFile(context, ReaperConfig.REAPER_ACTION_FILENAME,
                    timeStamp);
        } else {
            StorageUtils.writeInternalFile(context, ReaperConfig.REAPER_ACTION_FILENAME,
                    timeStamp);
        }
    }

    /**
     * 只保存时间的第一次激活
     * 
     * @Title: saveFirstActiveTimeStamp
     * @return void
     */
    private static void saveFirstActiveTimeStamp(String timeStamp, Context context,
            boolean isExternalStorage) {
        // The record holds the time stamp with NO_RESET. It is written only when the activation
        // file is absent, so the first activation time survives later calls.
        JSONObject timeStampJson = new JSONObject();
        timeStampJson.put(ReaperConfig.TIME_STAMP, timeStamp);
        timeStampJson.put(ReaperConfig.RESET_FLAG, ReaperConfig.NO_RESET);
        if (isExternalStorage) {
            if (!StorageUtils.externalFileExists(ReaperConfig.REAPER_ACTIVATE_FILENAME)) {
                StorageUtils.writeExternalFile(context,
                        ReaperConfig.REAPER_ACTIVATE_FILENAME,
                        timeStampJson.toJSONString());
            }
        } else {
            if (!StorageUtils.internalFileExists(context, ReaperConfig.REAPER_ACTIVATE_FILENAME)) {
                StorageUtils.writeInternalFile(context,
                        ReaperConfig.REAPER_ACTIVATE_FILENAME,
                        timeStampJson.toJSONString());
            }
        }

    }

    /**
     * 获取活跃时间并进行time_stamp判断是否需要重置
     * 
     * @Title: updateActiveTime
     * @return void
     */
    private static void updateActiveTime(Context context, String global_reset_day,
            String timeStamp, boolean isExternalStorage) {
        // 获取本地存储的本地的time_stamp
        String activeTimeJson = null;
        // Reads the activation record from the same storage the caller chose for writing.
        if (isExternalStorage) {
            activeTimeJson = StorageUtils.readExternalFile(ReaperConfig.REAPER_ACTIVATE_FILENAME);
        } else {
            activeTimeJson = StorageUtils.readInternalFile(context, ReaperConfig.REAPER_ACTIVATE_FILENAME);
        }
        // 判断是否是空
        if (!TextUtils.isEmpty(activeTimeJson)) {
            // 转成JSON
            JSONObject activeTimeJSONObj = JSON.parseObject(activeTimeJson);
            // 解析获取上一次重置标记，如果已经重置过，则不需要判断活跃时间，否则需要判断活跃时间
            String reset_flag = activeTimeJSONObj.getString(ReaperConfig.RESET_FLAG);
            Logger.debug("the reset_flag is : " + reset_flag);
            // Only a NO_RESET record gets the idle-time check. Once the flag is IS_RESET, later
            // calls go straight to saving the action time.
            if (reset_flag.equals(ReaperConfig.NO_RESET)) {
                String actionTime = "";
                // 获取上一次活跃时间
                if (isExternalStorage) {
                    actionTime = StorageUtils.readExternalFile(ReaperConfig.REAPER_ACTION_FILENAME);
                } else {
                    actionTime = StorageUtils.readInternalFile(context,
                            ReaperConfig.REAPER_ACTION_FILENAME);
                }
                // An empty action file skips the check, and the action time is still saved
                // afterwards, so the next call has a value to compare against.
                if (!TextUtils.isEmpty(actionTime)) {
                    try {
                        // Both time stamps are parsed as longs and their difference goes to
                        // millisToDays. A non-numeric value throws, is caught below and skips the
                        // reset check, but the action time is still saved.
                        long actionTimeInt = Long.parseLong(actionTime);
                        long timeStampInt = Long.parseLong(timeStamp);
                        // 计算活跃时间差
                        int ldle_day = StorageUtils.millisToDays(timeStampInt - actionTimeInt);
                        // 判断global_reset_day是否为空，为空则不进行重置判断，直接跳过
                        if (!TextUtils.isEmpty(global_reset_day)) {
                            // Example: if millisToDays turns the gap into 7 and global_reset_day
                            // is "7", the >= test holds and the activation record is rewritten
                            // with the current time stamp.
                            int global_reset_dayInt = Integer.parseInt(global_reset_day);
                            // 如果活跃差值大于等于重置天数，则进行重置操作
                            if (ldle_day >= global_reset_dayInt) {
                                updateFirstTimeStamp(timeStamp, context, isExternalStorage);
                            }
                            Logger.debug("actionTime is : " + TimeUtils.formatTime(actionTimeInt)
                                    + " , timeStamp is : "
                                    + TimeUtils.formatTime(timeStampInt) + " , global_reset_day is : "
                                    + global_reset_dayInt + " , ldle_day is "
                                    + ldle_day);
                        } else {
                            Logger.debug(TAG, "global_reset_day is null");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Logger.debug(TAG, "actionTime is null");
                }
            }
            // 保存当前活跃time_stamp到本地
            saveActionTime(timeStamp, context, isExternalStorage);
        } else {
            // Without an activation record nothing is compared or saved, not even the action time.
            Logger.error(TAG, "the activetime is null");
        }
    }

    /**
     * 将第一次激活的文件重置 重置的时候标记reset_flag，当下次打开，不在判断是否需要重置
     * 
     * @Title: updateFirstTimeStamp
     * @return void
     */
    private static void updateFirstTimeStamp(String timeStamp, Context context,
            boolean isExternalStorage) {
        Logger.debug(TAG, "updateFirstTimeStamp");
        // Writes unconditionally, replacing the first-activation time with the current one. It
        // sets IS_RESET so the idle check is skipped for this record from then on.
        JSONObject timeStampJson = new JSONObject();
        timeStampJson.put(ReaperConfig.TIME_STAMP, timeStamp);
        timeStampJson.put(ReaperConfig.RESET_FLAG, ReaperConfig.IS_RESET);
        if (isExternalStorage) {
            StorageUtils.writeExternalFile(context,
                    ReaperConfig.REAPER_ACTIVATE_FILENAME,
                    timeStampJson.toJSONString());
        } else {
            StorageUtils.writeInternalFile(context,
                    ReaperConfig.REAPER_ACTIVATE_FILENAME,
                    timeStampJson.toJSONString());
        }
    }

    /**
     * 处理本地活跃time_stamp
     * 
     * @Title: dealLocalActiveTime
     * @return void
     */
    public void dealLocalActiveTime(String timeStamp, String global_reset_day) {
        // 如果有设置测试用的time_stamp（本地）
        if (!TextUtils.isEmpty(Device.getTestTimeStamp())) {
            // A non-empty test time stamp from Device replaces the passed value after conversion
            // by TimeUtils.toTimeStamp.
            timeStamp = TimeUtils.toTimeStamp(Device.getTestTimeStamp());
            Logger.debug(TAG, "get test time_stamp : " + timeStamp);
        }

        // 如果有设置测试用的global_reset_day（本地）
        if (!TextUtils.isEmpty(Device.getTestGlobalResetDay())) {
            // A non-empty test reset day likewise overrides the passed global_reset_day.
            global_reset_day = Device.getTestGlobalResetDay();
            Logger.debug(TAG, "get test global_reset_day : " + global_reset_day);
        }
        // 如果time_stamp不为空则进行数据的解析，否则不进行解析，报错
        if (!TextUtils.isEmpty(timeStamp)) {
            // 判断当前是否有同步存储权限（第一次激活时间存储）
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 判断当前存储权限状态
                if (StorageUtils.hasStoragePermission(mContext)) {
                    // 当前有存储权限：默认放置在外部存储空间
                    // 保存当前的time_stamp到本地（第一次激活时间存储，如果之前已经存储，则不进行操作）
                    saveFirstActiveTimeStamp(timeStamp, mContext, StorageUtils.useExternalStorage());
                    // 刷新本地的time_stamp时间，判断是否需要重置
                    updateActiveTime(mContext, global_reset_day, timeStamp, StorageUtils.useExternalStorage());
                } else {
                    // 当前没有存储权限：放置在内部存储空间
                    // 保存当前的time_stamp到本地（第一次激活时间存储，如果之前已经存储，则不进行操作）
                    saveFirstActiveTimeStamp(timeStamp, mContext, false);
                    // 刷新本地的time_stamp时间，判断是否需要重置
                    updateActiveTime(mContext, global_reset_day, timeStamp, false);
                }
            } else {
                // 6.0以下默认放置在外部存储：可能出现没有存储权限的情况
                // 保存当前的time_stamp到本地（第一次激活时间存储，如果之前已经存储，则不进行操作）
                saveFirstActiveTimeStamp(timeStamp, mContext, StorageUtils.useExternalStorage());
                // 刷新本地的time_stamp时间，判断是否需要重置
                updateActiveTime(mContext, global_reset_day, timeStamp, StorageUtils.useExternalStorage());
            }
        } else {
            // Without a time stamp no files are touched, but active days are still recomputed
            // below.
            Logger.error("The time_stamp field is not returned");
        }
        // 计算reaper活跃时间，不论是否成功获取了time_stamp，都应该计算活跃时间
        localActiveDays = StorageUtils.calculateLocalActiveDays(mContext);
    }

    /**
     * 功能描述：获取reaper本地使用时间
     *
     * @return int 返回reaper本地使用天数
     */
    public int getLocalActiveDays() {
        // Value from the last init or dealLocalActiveTime call; it is 0 before either runs.
        return localActiveDays;
    }

    public void init(Context context) {
        // Must be called before dealLocalActiveTime, since the stored Context is used for all
        // later file access.
        mContext = context;
        localActiveDays = StorageUtils.calculateLocalActiveDays(mContext);
    }
}
