/*
 * Holds a device status record that is read from and written to JSON, keeping every value but
 * successTime as the raw string it arrived as. parseString and parseObj build an instance, and
 * toJsonString writes it back under keys that parseObj accepts again. getFirst, getActivate and
 * getDays turn the stored strings into numbers on each call, falling back to 0 when a value is
 * empty or unparseable. getDays also adds the days that have passed since successTime. isAvailable
 * checks that the record matches the current device's channel and CPU.
 */
package com.norrinix.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norrinix.common.Device;
import com.norrinix.common.keyguard.Logger;
import com.norrinix.util.DateUtils;

public class ReaperDeviceStatus {

    private static final String TAG = "ReaperDeviceStatus";

    private String internal;
    private String abroad;
    private String osId;
    /**
     * first and activate are kept as numeric strings and are only converted when their getters are
     * called.
     */
    private String first;
    private String activate;
    private String days;
    private String cpuId; //CPU型号
    private String emmcId; //Emmc型号
    /**
     * Stays 0 unless set directly or present in the parsed JSON; getDays counts elapsed days from
     * it.
     */
    private long successTime;

    public String getInternal() {
        return internal;
    }

    public void setInternal(String internal) {
        this.internal = internal;
    }

    public String getAbroad() {
        return abroad;
    }

    public void setAbroad(String abroad) {
        this.abroad = abroad;
    }

    public String getOsId() {
        return osId;
    }

    public void setOsId(String osId) {
        this.osId = osId;
    }

    /**
     * Returns 0 for a null or empty string and also for text such as "abc", which logs the parse
     * error instead of throwing.
     */
    public long getFirst() {
        if (!TextUtils.isEmpty(first)) {
            try {
                return Long.valueOf(this.first);
            } catch (NumberFormatException e) {
                Logger.error(TAG, "parse first error. exception: " + e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
        return 0L;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    /**
     * Same fallback as getFirst: 0 on empty or unparseable input, with the failure logged at info
     * level.
     */
    public long getActivate() {
        if (!TextUtils.isEmpty(activate)) {
            try {
                return Long.valueOf(this.activate);
            } catch (NumberFormatException e) {
                Logger.info(TAG, "parse activate error. exception: " + e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
        return 0L;
    }

    public void setActivate(String activate) {
        this.activate = activate;
    }

    /**
     * The result is the stored day count, which falls back to 0 like the other getters, plus any
     * days elapsed since successTime. It is recomputed on each call, so it can grow over time
     * without the stored days string changing.
     */
    public int getDays() {
        int daysInt = 0;
        if (!TextUtils.isEmpty(days)) {
            try {
                daysInt = Integer.valueOf(this.days);
            } catch (NumberFormatException e) {
                Logger.error(TAG, "parse days error. exception: " + e.getLocalizedMessage());
                e.printStackTrace();
            }
        }

        // 计算当前时间和上次成功时间相差的天数,在1到7天之间则在daysInt中加上这个值
        long currentDays = DateUtils.millisToDays(System.currentTimeMillis());
        long successDays = DateUtils.millisToDays(successTime);
        // Both values come from the same millisToDays conversion, so their difference is the
        // number of days between the last success and now.
        int tempDays = (int) (currentDays - successDays);
        Logger.info(TAG, "getDays. daysInt:" + daysInt
                + " currentDays:" + currentDays + " successDays:" + successDays);
        // Only a gap of 1 to 7 days counts. For example, with days "10" and a gap of 3, the result
        // is 13. With a gap of 0 or 9, the result stays 10.
        if (tempDays > 0 && tempDays <= 7) { // 限制只修改一周内的数据
            daysInt += tempDays;
        }

        return daysInt;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getCpuId() {
        return cpuId;
    }

    public void setCpuId(String cpuId) {
        this.cpuId = cpuId;
    }

    public String getEmmcId() {
        return emmcId;
    }

    public void setEmmcId(String emmcId) {
        this.emmcId = emmcId;
    }

    public void setSuccessTime(long successTime) {
        this.successTime = successTime;
    }

    public long getSuccessTime() {
        return successTime;
    }

    /**
     * Returns null for a null object, otherwise a fully populated status. Absent string keys leave
     * the matching field null.
     */
    public static ReaperDeviceStatus parseObj(JSONObject obj) {
        ReaperDeviceStatus status = null;
        if (obj != null) {
            status = new ReaperDeviceStatus();
            status.setInternal(obj.getString("internal"));
            status.setAbroad(obj.getString("abroad"));
            // The lowercase key wins when present. The camel-case key is read only as a fallback,
            // and the same applies to cpuid and emmcid.
            status.setOsId(obj.containsKey("osid") ? obj.getString("osid") : obj.getString("osId"));
            status.setFirst(obj.getString("first"));
            status.setActivate(obj.getString("activate"));
            status.setDays(obj.getString("days"));
            status.setCpuId(obj.containsKey("cpuid") ? obj.getString("cpuid") : obj.getString("cpuId"));
            status.setEmmcId(obj.containsKey("emmcid") ? obj.getString("emmcid") : obj.getString("emmcId"));
            // Without this key successTime keeps its default of 0.
            if (obj.containsKey("successTime")) {
                status.setSuccessTime(obj.getLong("successTime"));
            }
        }
        return status;
    }

    /**
     * Returns null for a null or empty string, otherwise the result of parsing the text as a JSON
     * object through parseObj.
     */
    public static ReaperDeviceStatus parseString(String statusString) {
        ReaperDeviceStatus status = null;
        if (!TextUtils.isEmpty(statusString)) {
            status = parseObj(JSON.parseObject(statusString));
        }
        Logger.info(TAG, "parseString. " + status);
        return status;
    }

    /**
     * Field keys here are written as osId, cpuId and emmcId; parseObj reads these as well as osid,
     * cpuid and emmcid.
     */
    public String toJsonString() {
        JSONObject obj = new JSONObject();
        obj.put("internal", internal);
        obj.put("abroad", abroad);
        obj.put("osId", osId);
        obj.put("first", first);
        obj.put("activate", activate);
        obj.put("days", days);
        obj.put("cpuId", cpuId);
        obj.put("emmcId", emmcId);
        // successTime is always written, so a round trip through parseObj restores it rather than
        // leaving 0.
        obj.put("successTime", successTime);
        return obj.toString();
    }

    /**
     * 是否可用（设备渠道与osId、设备CPU与cpuId都一致）
     */
    public boolean isAvailable() {
        // The record counts as available only when osId equals the device channel and cpuId equals
        // the device CPU id. TextUtils.equals treats two nulls as equal.
        String deviceChannel = Device.getDeviceChannel();
        String cpuid = Device.getCpuId();
        boolean available = TextUtils.equals(deviceChannel, this.osId)
                && TextUtils.equals(this.cpuId, cpuid);
        Logger.info(TAG, "isAvailable. " + available
                + ", deviceChannel: " + deviceChannel + ", osId: " + this.osId
                + "; deviceCpuId: " + cpuid + ", cpuId: " + this.cpuId);
        return available;
    }

    @Override
    public String toString() {
        // Calls getFirst, getActivate and getSuccessTime to add formatted times, so a bad stored
        // value logs a parse error here as well.
        return "ReaperDeviceStatus{" +
                "internal='" + internal + '\'' +
                ", abroad='" + abroad + '\'' +
                ", osId='" + osId + '\'' +
                ", first='" + first + '\'' +
                ", first_format='" + DateUtils.formatTime(getFirst()) + '\'' +
                ", activate='" + activate + '\'' +
                ", activate_format='" + DateUtils.formatTime(getActivate()) + '\'' +
                ", days='" + days + '\'' +
                ", cpuId='" + cpuId + '\'' +
                ", emmcId='" + emmcId + '\'' +
                ", successTime='" + successTime + '\'' +
                ", successTime_format='" + DateUtils.formatTime(getSuccessTime()) + '\'' +
                '}';
    }
}
