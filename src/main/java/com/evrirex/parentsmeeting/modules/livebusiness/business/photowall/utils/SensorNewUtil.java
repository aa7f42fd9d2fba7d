/*
 * Listens to the accelerometer and turns readings into two signals: a coarse phone orientation
 * sent to a PhoneLeanListener, and focus or cancel calls to a CameraFocusListener depending on
 * shaking. One process-wide instance exists; onStart registers it with the SensorManager, onStop
 * unregisters it, and either listener can be replaced at any time. Each reading goes to
 * leanStrategy, throttled to once per 500 ms, and to focusStrategy, throttled to once per 70 ms.
 * The lean path keeps the last rotation code and angle so that moves between codes 3 and 4 are
 * reported as 90-degree steps.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * <pre>
 * desc:
 * 摄像头对焦逻辑处理
 * 手机倾斜角度检测
 * </pre>
 */
public class SensorNewUtil implements SensorEventListener {

    private SensorManager sensorManager;
    private Sensor mSensor;
    private static SensorNewUtil mInstance;

    private CameraFocusListener mCameraFocusListener;


    /**
     * Time of the last shake cancel; a calm reading asks for focus only more than 30 ms after it.
     */
    private long mLastCancelTime = 0;

    private PhoneLeanListener mPhoneLeanListener;
    //陀螺仪改造预计算旋转角度
    private long startCheckLeanTime = 0;
    /**
     * The last rotation code (0..6) and the last stored angle in degrees; both start at 0.
     */
    private int curRotateCode = 0;
    private int curAngle = 0;

    /**
     * Uses the application context; any failure leaves both fields null, so onStart and onStop do
     * nothing.
     */
    private SensorNewUtil(Context context) {
        try {
            sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
            mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        } catch (Exception e) {
        }
    }


    // controller接口: start, stop
    public void onStart() {
        if (sensorManager != null && mSensor != null) {
            sensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void onStop() {

        if (sensorManager != null && mSensor != null) {
            sensorManager.unregisterListener(this, mSensor);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        leanStrategy(x, y, z);
        focusStrategy(x, y, z);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    private void leanStrategy(float x, float y, final float z) {
        // The throttle timestamp advances even when no listener is set.
        if (System.currentTimeMillis() - startCheckLeanTime >= 500) {
            startCheckLeanTime = System.currentTimeMillis();
            if (mPhoneLeanListener != null) {
                // Gives the cosine of the angle between gravity in the screen plane and the
                // device's y axis, clamped against rounding before acos returns 0..π. A negative x
                // mirrors the angle to π..2π, and the int cast turns it into codes 0..6: upright
                // (y=9.8) gives 0, x=9.8 gives 1, upside down gives 3 and x=−9.8 gives 4. If x and
                // y are both 0, flag is NaN, which passes the clamps and casts to code 0.
                double flag = y / Math.sqrt(x * x + y * y);
                if (flag > 1) {
                    flag = 1;
                } else if (flag < -1) {
                    flag = -1;
                }
                double rotation = Math.acos(flag);
                if (x < 0) {
                    rotation = 2 * Math.PI - rotation;
                }
                rotation -= 0;
                // Skipped when z exceeds 8.4 m/s², as when the device lies close to flat face up.
                final boolean calced = z <= 8.4;
                if (calced) {
                    checkBundray((int) rotation);
                }
            }
        }
    }


    private void checkBundray(int rotation) {
        // Code 2 is treated as 1, while codes 5 and 6 match no case and get angle 0, like code 0.
        if (rotation == 2) {
            rotation = 1;
        }
        if (rotation == -1) {
            rotation = 4;
        }
        int angle = 0;
        switch (rotation) {
            case 1:
                angle = 90;
                break;
            case 4:
                // The sign depends on the previous code, so a move from 3 to 4 reports 180 to 270
                // and a move from 4 to 3 reports −90 to −180, each a 90-degree step.
                if (curRotateCode == 3) {
                    angle = 270;
                } else {
                    angle = -90;
                }
                break;
            case 3:
                if (curRotateCode == 4) {
                    angle = -180;
                } else {
                    angle = 180;
                }
                break;
            case 0:
                angle = 0;
                break;
        }
        setRotateCode(rotation, angle);
    }


    private void setRotateCode(int rotaionCode, int thisAngle) {
        if (this.curAngle == 270) {
            thisAngle = 360;
        }
        if (mPhoneLeanListener != null) {
            // Called on every 500 ms tick, even when the code has not changed.
            mPhoneLeanListener.onPhoneRotate(this.curAngle, thisAngle, rotaionCode);
        }
        // After 3 to 4 the angle is stored as −90 rather than 270, and after 4 to 3 as 180, the
        // values codes 4 and 3 normally carry.
        if (rotaionCode == 4 && curRotateCode == 3) {
            this.curAngle = -90;
        } else if (curRotateCode == 4 && rotaionCode == 3) {
            this.curAngle = 180;
        } else {
            this.curAngle = thisAngle;
        }
        this.curRotateCode = rotaionCode;
    }


    /**
     * The previous accepted reading and its time; both start at 0 and give the change over each
     * interval.
     */
    private long mCurrentTime;
    private float x;
    private float y;
    private float z;

    private void focusStrategy(float paramX, float paramY, final float paramZ) {
        long time = System.currentTimeMillis();
        long timeSpaceInMs = time - mCurrentTime;
        if (timeSpaceInMs < 70) {
            return;
        }
        mCurrentTime = time;
        float deltaX = paramX - this.x;
        float deltaY = paramY - this.y;
        float deltaZ = paramZ - this.z;
        this.x = paramX;
        this.y = paramY;
        this.z = paramZ;

        // The size of the change per millisecond, scaled by 8000. For example, 0.7 m/s² over 80 ms
        // gives 70, which cancels focus.
        double speedInPerSecond = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeSpaceInMs * 8000;
        if (speedInPerSecond >= 70) {//晃动时取消对焦
            if (mCameraFocusListener != null) {
                mCameraFocusListener.onCancel();
            }
            mLastCancelTime = System.currentTimeMillis();
        } else {
            long currentTime = System.currentTimeMillis();
            // Every calm tick more than 30 ms after the last cancel asks for focus, so onFocus
            // repeats at most once per 70 ms while the phone is still.
            if (currentTime - mLastCancelTime > 30 && mCameraFocusListener != null) {//自动对焦
                mCameraFocusListener.onFocus();
            }
        }
    }


    /**
     * Synchronized lazy creation; only the first call's context is used.
     */
    public static synchronized SensorNewUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SensorNewUtil(context);
        }
        return mInstance;
    }

    public void setPhoneLeanListener(PhoneLeanListener listener) {
        this.mPhoneLeanListener = listener;
    }

    public void setCameraFocusListener(CameraFocusListener listener) {
        this.mCameraFocusListener = listener;
    }


    public interface CameraFocusListener {
        void onFocus();

        void onCancel();
    }

    public interface PhoneLeanListener {
        /**
         * from and to are angles in degrees, and rotateCode is the 0..6 code from leanStrategy.
         */
        void onPhoneRotate(int from, int to, int rotateCode);
    }
}
