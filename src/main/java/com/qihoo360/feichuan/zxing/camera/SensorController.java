/*
 * Turns accelerometer readings into autofocus requests for a camera. Each reading is compared with
 * the previous one: a large change marks the device as moving, and a small one marks it as still.
 * A focus is requested in two cases: after the device has been still for over 1000 ms following a
 * move, or after 2000 ms of unbroken stillness since the last recorded focus. The owner calls init
 * before onStart and onStop, and attaches a CameraFocusListener. It brackets each focus with
 * setIsFocusing(true) and setIsFocusing(false), and reports each completed focus through onFocus
 * so the stillness timer restarts.
 */
package com.qihoo360.feichuan.zxing.camera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.qihoo360.transfer.TransferApplication;

class SensorController implements SensorEventListener
{
    public interface CameraFocusListener
    {
        /**
         * 传感器判断需要聚焦时调用
         */
        void onFocus();
    }

    /**
     * 初始状态
     */
    private static final int STATUS_NONE = 0;

    /**
     * 静止状态
     */
    private static final int STATUS_STILL = 1;

    /**
     * 晃动状态
     */
    private static final int STATUS_MOVE = 2;

    /**
     * 记录上一次传感器状态的时间戳
     */
    private long mLastStillStamp = 0;

    /**
     * 晃动后静止多久才聚焦,单位ms
     */
    private static final int DELAY_DURATION = 1000;

    /**
     * 最长静止时间时，超过这个静止时间强制聚焦,单位ms
     */
    private static final int MAX_STILL_TIME = 2000;

    /**
     * 上一次聚焦时间
     */
    private long mLastFocusTime = 0;

    /**
     * 加速度传感器管理
     */
    private SensorManager mSensorManager;

    /**
     * 加速度传感器
     */
    private Sensor mSensor;

    /**
     * 上一次记录的三轴加速度
     */
    private int mX, mY, mZ;

    /**
     * May stay null; both focus triggers check it before calling, so readings are still tracked
     * without a listener.
     */
    private CameraFocusListener mCameraFocusListener;

    /**
     * 是否正在聚焦
     */
    private boolean mIsFocusing = false;

    /**
     * 是否可以聚焦
     */
    private boolean mCanFocusIn = false;

    /**
     * 当前重力传感器状态
     */
    private int mCurStatus = STATUS_NONE;

    /**
     * Returns false when there is no sensor service or no accelerometer; mSensor then stays null,
     * and onStart and onStop do nothing.
     */
    public boolean init()
    {
        mSensorManager = (SensorManager) TransferApplication.getInstance().getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager != null)
        {
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        return mSensor != null;
    }

    /**
     * Guards registration in onStart; only onStop writes it, setting it to false.
     */
    private boolean isRegistered = false;


    /**
     * Resets the motion state first, so the first reading after a start becomes a fresh baseline
     * instead of being compared with a reading from before the stop.
     */
    void onStart()
    {
        if (null != mSensor)
        {
            restParams();
            if (!isRegistered)
            {
                mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    void onStop()
    {
        if (null != mSensor)
        {
            mSensorManager.unregisterListener(this, mSensor);
            isRegistered = false;
        }
    }

    /**
     * Restarts the forced-focus timer. mLastFocusTime changes only here and on a baseline reading,
     * so if this is not called, a still device requests focus on every reading once 2000 ms have
     * passed.
     */
    void onFocus()
    {
        this.mLastFocusTime = System.currentTimeMillis();
    }

    void setCameraFocusListener(CameraFocusListener cameraFocusListener)
    {
        this.mCameraFocusListener = cameraFocusListener;
    }

    /**
     * While this flag is true, each reading resets the motion state and is dropped, so the first
     * reading after focusing ends becomes a new baseline.
     */
    void setIsFocusing(boolean isFocus)
    {
        this.mIsFocusing = isFocus;
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        if (event.sensor == null)
        {
            return;
        }

        if (mIsFocusing)
        {
            restParams();
            return;
        }

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
        {
            // Each axis is truncated to a whole number of m/s², so changes inside one unit are
            // lost; for example, 9.2 and 9.8 both become 9.
            int x = (int) event.values[0];
            int y = (int) event.values[1];
            int z = (int) event.values[2];
            long stamp = System.currentTimeMillis();

            // 不是第一次启动
            if (mCurStatus != STATUS_NONE)
            {
                int px = Math.abs(mX - x);
                int py = Math.abs(mY - y);
                int pz = Math.abs(mZ - z);
                // The change is the Euclidean distance between the truncated readings; for
                // example, (0,9,0) to (1,9,1) gives sqrt(2) ≈ 1.414.
                double value = Math.sqrt(px * px + py * py + pz * pz);
                // With whole-number axes, the smallest distance above 1.4 is sqrt(2). One axis
                // changing by 1 (distance 1) counts as still, while two axes each changing by 1,
                // or one axis changing by 2, counts as moving.
                if (value > 1.4)
                {// 传感器正在晃动
                    mCurStatus = STATUS_MOVE;
                }
                else
                {// 晃动后静止
                    // 上次状态是正在晃动 并且这次传感器是静止状态,记录当前静止时间戳
                    if (mCurStatus == STATUS_MOVE)
                    {
                        // The first still reading after a move starts the 1000 ms settle timer and
                        // arms a single focus request.
                        mLastStillStamp = stamp;
                        mCanFocusIn = true;
                    }
                    if (mCanFocusIn)
                    {// 如果满足了聚焦条件，让聚焦延时1秒
                        // The comparison is strict. If the first still reading came at 5000 ms, a
                        // still reading at 6000 ms does not fire, but one at 6001 ms does. Any
                        // move in between sets the status to moving, and the next still reading
                        // rearms with a new stamp.
                        if (stamp - mLastStillStamp > DELAY_DURATION && !this.mIsFocusing)
                        {// 传感器静止的时间已经大于了预设的延时
                            // Disarming here limits this trigger to one request per
                            // move-then-settle cycle.
                            mCanFocusIn = false;
                            if (mCameraFocusListener != null)
                            {
                                mCameraFocusListener.onFocus();
                            }
                        }
                    }
                    else
                    {// 传感器持续静止
                        // 如果超过一段时间不对焦就会强制对焦一次
                        if (mCurStatus == STATUS_STILL && stamp - mLastFocusTime > MAX_STILL_TIME)
                        {
                            // Unlike the settle path, this path changes no state, so it keeps
                            // firing on each still reading until onFocus updates mLastFocusTime.
                            if (!this.mIsFocusing && mCameraFocusListener != null)
                            {
                                mCameraFocusListener.onFocus();
                            }
                        }
                    }
                    // Only a still reading sets this; the forced-focus check above needed the
                    // previous reading to be still as well.
                    mCurStatus = STATUS_STILL;
                }
            }
            else
            {
                // 第一次记录时间戳
                mLastStillStamp = stamp;
                // A baseline reading only records timestamps and the axis values, so a forced
                // focus needs 2000 ms of stillness counted from this point.
                this.mLastFocusTime = stamp;
                mCurStatus = STATUS_STILL;
            }
            // Every handled reading, moving or still, becomes the reference for the next one, so
            // motion is measured between consecutive events and not from a fixed rest position.
            mX = x;
            mY = y;
            mZ = z;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }

    /**
     * Leaves mLastStillStamp and mLastFocusTime as they are; the next reading, now treated as a
     * baseline, overwrites both.
     */
    private void restParams()
    {
        mCurStatus = STATUS_NONE;
        mCanFocusIn = false;
        mX = 0;
        mY = 0;
        mZ = 0;
    }
}
