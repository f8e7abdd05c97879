/*
 * Builds one DeviceInfo for the device and keeps it for all later calls. The model name comes from
 * the manufacturer and build model, unless a stored MODEL_ALIS preference replaces it.
 * getVerifiedDeviceInfo also runs the detection step whenever the object reports that it is not
 * yet detected. Every method that touches deviceInfo is synchronized on the provider, so threads
 * do not build or detect at the same time.
 */
package com.qihoo360.transfer.business.recycle.model;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.qihoo360.transfer.business.recycle.util.DeviceNames;

public class DeviceInfoProvider extends RecycleBase {
    private String tag = null;
    private DeviceInfo deviceInfo = null;
    private Context context = null;

    /**
     * Builds the DeviceInfo right away, so getDeviceInfo returns it without running detection.
     */
    public DeviceInfoProvider(Context context) {
        this.tag = DeviceInfoProvider.class.getSimpleName();
        this.context = context;
        buildDeviceInfo();
    }

    private synchronized DeviceInfo buildDeviceInfo() {
        if (this.deviceInfo == null) {
            this.deviceInfo = new DeviceInfo();
            // The fully qualified util.DeviceInfo is a different class from the model DeviceInfo
            // being filled; it supplies the raw build model and brand.
            this.deviceInfo.setBuildModel(com.qihoo360.transfer.business.recycle.util.DeviceInfo.getModel());
            this.deviceInfo.setBuildBrand(com.qihoo360.transfer.business.recycle.util.DeviceInfo.getBrand());
            this.deviceInfo.setModel(DeviceNames.resolveModel(Build.MANUFACTURER, Build.MODEL));
            // a model alias stored in preferences overrides the detected model
            String alias = android.preference.PreferenceManager.getDefaultSharedPreferences(this.context).getString("MODEL_ALIS", null);
            if (!TextUtils.isEmpty(alias)) {
                this.deviceInfo.setModel(alias);
            }
        }

        return this.deviceInfo;
    }

    public final synchronized DeviceInfo getDeviceInfo() {
        if (this.deviceInfo == null) {
            this.deviceInfo = buildDeviceInfo();
        }

        return this.deviceInfo;
    }

    /**
     * Detects the device in advance, so a later evaluation finds it ready.
     */
    public final void init() {
        getVerifiedDeviceInfo();
    }

    /**
     * Unlike getDeviceInfo, this calls detect() whenever isDetected() is false, and it returns the
     * same cached object either way.
     */
    public final synchronized DeviceInfo getVerifiedDeviceInfo() {
        if (this.deviceInfo == null) {
            this.deviceInfo = buildDeviceInfo();
        }

        if (!this.deviceInfo.isDetected()) {
            DeviceInfo t = this.deviceInfo;
            t = this.deviceInfo;
            this.deviceInfo.detect();
        }
        return this.deviceInfo;
    }
}
