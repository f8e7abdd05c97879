package com.qihoo360.transfer.business.recycle.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.business.recycle.util.CpuInfoUtil;
import com.qihoo360.transfer.util.Utils;

/**
 * What the price evaluation sends about this device: names from Build, identifiers, and 1/0 for
 * each camera, multitouch and sensor feature. detect() reads them once from the running phone.
 */
public final class DeviceInfo {
    private String buildModel = "";
    private String buildBrand = "";
    private String model = "";
    private String imei = "";
    private String appVersion = "";
    private String mid = "";
    private String firmwareInfo = "";
    private String cpuInfo = "";
    private String gpuInfo = "";
    private int cameraFront;
    private int cameraBack;
    private int multitouch;
    private int gyroscope;
    private int light;
    private int accelerometer;
    private int magneticField;
    private int pressure;
    private int proximity;
    private int temperature;
    private int gravity;
    private int linearAcceleration;
    private int rotationVector;
    private int relativeHumidity;
    private boolean detected = false;

    public final void setBuildModel(String buildModel) {
        this.buildModel = buildModel;
    }

    public final void setBuildBrand(String buildBrand) {
        this.buildBrand = buildBrand;
    }

    public final void setModel(String model) {
        this.model = model;
    }

    public final boolean isDetected() {
        return detected;
    }

    private static int has(SensorManager sm, int type) {
        return sm != null && sm.getDefaultSensor(type) != null ? 1 : 0;
    }

    /**
     * Reads identifiers, the CPU description and the hardware features of this phone.
     */
    public final synchronized void detect() {
        Context context = TransferApplication.getInstance();
        PackageManager pm = context.getPackageManager();
        imei = Utils.getImei(context);
        mid = Utils.getM2(context);
        try {
            appVersion = pm.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            appVersion = "";
        }
        firmwareInfo = Build.DISPLAY;
        cpuInfo = CpuInfoUtil.getCpuDescription();
        cameraFront = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT) ? 1 : 0;
        cameraBack = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) ? 1 : 0;
        multitouch = pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH) ? 1 : 0;
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        gyroscope = has(sm, Sensor.TYPE_GYROSCOPE);
        light = has(sm, Sensor.TYPE_LIGHT);
        accelerometer = has(sm, Sensor.TYPE_ACCELEROMETER);
        magneticField = has(sm, Sensor.TYPE_MAGNETIC_FIELD);
        pressure = has(sm, Sensor.TYPE_PRESSURE);
        proximity = has(sm, Sensor.TYPE_PROXIMITY);
        temperature = has(sm, Sensor.TYPE_AMBIENT_TEMPERATURE);
        gravity = has(sm, Sensor.TYPE_GRAVITY);
        linearAcceleration = has(sm, Sensor.TYPE_LINEAR_ACCELERATION);
        rotationVector = has(sm, Sensor.TYPE_ROTATION_VECTOR);
        relativeHumidity = has(sm, Sensor.TYPE_RELATIVE_HUMIDITY);
        detected = true;
    }

    public final String getImei() { return imei; }
    public final String getAppVersion() { return appVersion; }
    public final String getMid() { return mid; }
    public final String getBrand() { return buildBrand; }
    public final String getModel() { return model; }
    public final String getFirmwareInfo() { return firmwareInfo; }
    public final String getCpuInfo() { return cpuInfo; }
    public final String getGpuInfo() { return gpuInfo; }
    public final int getCameraFront() { return cameraFront; }
    public final int getCameraBack() { return cameraBack; }
    public final int getMultitouch() { return multitouch; }
    public final int getGyroscope() { return gyroscope; }
    public final int getLight() { return light; }
    public final int getAccelerometer() { return accelerometer; }
    public final int getMagneticField() { return magneticField; }
    public final int getPressure() { return pressure; }
    public final int getProximity() { return proximity; }
    public final int getTemperature() { return temperature; }
    public final int getGravity() { return gravity; }
    public final int getLinearAcceleration() { return linearAcceleration; }
    public final int getRotationVector() { return rotationVector; }
    public final int getRelativeHumidity() { return relativeHumidity; }
}
