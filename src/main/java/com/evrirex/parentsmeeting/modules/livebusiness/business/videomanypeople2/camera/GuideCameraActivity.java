/*
 * Full-screen capture page that shows the camera preview under a reference-line overlay and hands
 * all camera work to a GuideCameraAction built over the PreviewView. Taps on the overlay become
 * focus requests, the flash buttons toggle the torch, and the shutter starts a capture whose
 * result comes back as a TakePhotoEvent on EventBus, after which the page closes. Accelerometer
 * and magnetic readings give the phone's pitch and roll, and tilting past 30 degrees either way
 * swaps the text tips for the image tips. Portrait and landscape each show their own shutter and
 * flash controls, and onPause releases the camera and finishes the activity.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.camera.view.PreviewView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.camera.manager.GuideCameraAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.camera.manager.GuideCameraManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.camera.view.ReferenceLineView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.config.MajorTeacherLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.TakePhotoEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 带参考线的拍照相机
 */

public class GuideCameraActivity extends XesBaseActivity implements View.OnClickListener, SensorEventListener {

    private PreviewView mPreviewView;

    private ImageView mIvBack, mIvFlash, mIvFlashH, mIvTakePhoto, mIvTakePhotoH;

    private LinearLayout mllTextTips, mllImageTips, mllTakeP, mllTakePH;

    private ReferenceLineView mRlvFocus;

    private SensorManager mSensorManager = null;
    /**
     * Latest magnetic and accelerometer readings; onSensorChanged replaces each with the event's
     * own value array, and both feed getRotationMatrix together.
     */
    private float[] accelerometerValues;
    private float[] magneticFieldValues;
    private Sensor magneticSensor;
    private Sensor accelerometerSensor;

    /**
     * Flash state shared by the portrait and landscape flash buttons, which are always selected
     * together; the value goes to the camera manager as a torch switch.
     */
    private boolean isLightning = false;

    /**
     * Set by onSensorChanged when pitch or roll goes beyond 30 degrees either way; decides which
     * tip panel showRemind displays.
     */
    private boolean isGreater = false;

    /**
     * Set in onCreate and nulled once the camera has been closed; while it is null, clicks, focus
     * taps and onPause skip every camera call.
     */
    private GuideCameraAction mCameraManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XesBarUtils.hideStatusBar(this);
        setContentView(R.layout.activity_guide_camera);
        // initView has to run first: it fills mPreviewView, which the manager needs, and registers
        // for EventBus before any capture can post a result.
        initView();
        mCameraManager = new GuideCameraManager(this, mPreviewView);
        mCameraManager.startCamera();
        initSensor();
        setClickListener();
        MajorTeacherLog.log("打开带参考线拍照相机");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Swaps the visible shutter and flash controls to match the new orientation before the
        // base class handles the change.
        setOrientation(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(GuideCameraActivity.this);
        }
        // Leaving the page releases the camera and ends the activity; the null check skips both
        // when the back button or a capture result has already closed the camera, since those
        // paths clear the manager and schedule finish themselves.
        if (mCameraManager != null) {
            mCameraManager.pageClose();
            mCameraManager = null;
            finish();
        }
        if (mPreviewView != null) {
            mPreviewView = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // A null manager means the camera is already closed, so the click is only tracked and
        // nothing else happens.
        if (mCameraManager == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (id == R.id.iv_take_photo || id == R.id.iv_take_photo_h) {
            mCameraManager.takePhoto();
        } else if (id == R.id.iv_flash || id == R.id.iv_flash_h) {
            isLightning = !isLightning;
            mIvFlash.setSelected(isLightning);
            mIvFlashH.setSelected(isLightning);
            mCameraManager.switchFlash(isLightning);
        } else if (id == R.id.iv_back) {
            // The camera is released at once while finish waits 600 ms; clearing the manager makes
            // taps in that gap, and the onPause that follows, skip camera calls.
            mCameraManager.pageClose();
            mCameraManager = null;
            AppMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 600);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void initView() {
        mllTextTips = (LinearLayout) findViewById(R.id.ll_remind_text);
        mllImageTips = (LinearLayout) findViewById(R.id.ll_remind_image);
        mllTakeP = (LinearLayout) findViewById(R.id.ll_take_photo);
        mllTakePH = (LinearLayout) findViewById(R.id.ll_take_photo_h);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvFlash = (ImageView) findViewById(R.id.iv_flash);
        mIvFlashH = (ImageView) findViewById(R.id.iv_flash_h);
        mIvTakePhotoH = (ImageView) findViewById(R.id.iv_take_photo_h);
        mIvTakePhoto = (ImageView) findViewById(R.id.iv_take_photo);
        mPreviewView = (PreviewView) findViewById(R.id.pv_viewfinder);
        mRlvFocus = (ReferenceLineView) findViewById(R.id.rlv_focus);
        mIvFlash.setSelected(isLightning);
        mIvFlashH.setSelected(isLightning);
        showRemind();
        // Chooses the starting control set from the current orientation; later changes arrive
        // through onConfigurationChanged.
        setOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        EventBus.getDefault().register(this);
    }

    private void setClickListener() {
        mIvTakePhotoH.setOnClickListener(this);
        mIvTakePhoto.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mIvFlashH.setOnClickListener(this);
        mIvFlash.setOnClickListener(this);
        mRlvFocus.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming ACTION_DOWN keeps the gesture coming to this listener, so ACTION_UP
                // can focus at the lift point; if the camera is already gone, UP returns false.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mCameraManager != null) {
                        mCameraManager.focus(event.getX(), event.getY());
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * isH true (landscape) shows the _h shutter and flash controls and hides the portrait ones;
     * false does the reverse.
     */
    private void setOrientation(boolean isH) {
        mllTakeP.setVisibility(isH ? View.GONE : View.VISIBLE);
        mllTakePH.setVisibility(isH ? View.VISIBLE : View.GONE);
        mIvFlash.setVisibility(isH ? View.GONE : View.VISIBLE);
        mIvFlashH.setVisibility(isH ? View.VISIBLE : View.GONE);
    }

    //初始化 方向传感器
    private void initSensor() {
        accelerometerValues = new float[3];
        magneticFieldValues = new float[3];
        //获得传感器服务
        mSensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        // 地磁场传感器
        magneticSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // 加速度 传感器
        accelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // 注册监听事件
        mSensorManager.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_NORMAL);
        // Both sensors report at the normal rate into onSensorChanged until onPause unregisters
        // the listener.
        mSensorManager.registerListener(GuideCameraActivity.this, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    //展示 提示框
    private void showRemind() {
        // Returns early when the wanted panel is already visible, so frequent sensor calls only
        // change views when the tilt state flips. The first call, from initView, runs with
        // isGreater false and so targets the text panel.
        int shoeImage = mllImageTips.getVisibility();
        int shoeText = mllTextTips.getVisibility();
        if (isGreater) {
            if (shoeImage == View.VISIBLE) {
                return;
            }
            mllImageTips.setVisibility(View.VISIBLE);
            mllTextTips.setVisibility(View.GONE);
        } else {
            if (shoeText == View.VISIBLE) {
                return;
            }
            mllTextTips.setVisibility(View.VISIBLE);
            mllImageTips.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event == null) {
            return;
        }
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            // Magnetic readings are only stored; the orientation is recomputed on accelerometer
            // events using the last stored field values.
            magneticFieldValues = event.values; // 如果是地磁场
        }
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            accelerometerValues = event.values; //加速度传感器监听
            float[] values = new float[3];
            float[] R = new float[9];
            // No inclination matrix is needed, so null is passed for it.
            SensorManager.getRotationMatrix(R, null, accelerometerValues, magneticFieldValues);
            SensorManager.getOrientation(R, values);
            // values[1] and values[2] are pitch and roll in radians. Example: a pitch of 0.6 rad
            // is about 34.4 degrees, past 30, so isGreater becomes true and the image tips replace
            // the text tips; at 0.4 rad (about 22.9 degrees) with a small roll it stays false.
            double averageY = Math.toDegrees(values[1]);
            double averageZ = Math.toDegrees(values[2]);
            if (averageY > 30 || averageY < -30 || averageZ > 30 || averageZ < -30) {
                isGreater = true;
            } else {
                isGreater = false;
            }
            showRemind();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushTakePhoto(TakePhotoEvent event) {
        // A missing or failed result shows a retry toast, and in both cases the page closes after
        // 300 ms. The manager has already called pageClose before posting, so only the reference
        // is cleared, which also keeps onPause from closing it again.
        if (event == null || !event.isSuccess()) {
            BigLiveToast.showToast("拍摄失败，请重新拍摄");
        }
        mCameraManager = null;
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 300);
    }
}
