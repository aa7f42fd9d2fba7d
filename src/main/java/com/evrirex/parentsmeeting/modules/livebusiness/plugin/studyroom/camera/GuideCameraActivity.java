/*
 * Runs a full-screen photo screen with a reference-line overlay and a tilt warning. onCreate
 * builds the views, gives the PreviewView and a finish callback to a GuideCameraManager, starts
 * the camera, then registers magnetic and accelerometer listeners. Each accelerometer event
 * recomputes pitch and roll from both readings and swaps the text tip panel for the image tip
 * panel whenever either angle passes 30 degrees. Shutter, flash and focus input go to the manager.
 * The manager reference is nulled when the page closes, a photo finishes or the activity pauses;
 * pausing also finishes the activity, so the screen never survives going to the background.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.camera;

import android.annotation.SuppressLint;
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
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.camera.manager.GuideCameraAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.camera.manager.GuideCameraManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.camera.view.ReferenceLineView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.StudyRoomDebugLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import org.greenrobot.eventbus.EventBus;

public class GuideCameraActivity extends XesBaseActivity implements View.OnClickListener, SensorEventListener, GuideCameraManager.TakePhotoCallBack {
    /**
     * Null means the camera is already closed or done; onClick and the focus touch listener check
     * it before forwarding anything.
     */
    private GuideCameraAction mCameraManager;
    private PreviewView mPreviewView;
    private ImageView mIvBack;
    private ImageView mIvFlash;
    private ImageView mIvFlashH;
    private ImageView mIvTakePhotoH;
    private ImageView mIvTakePhoto;
    private LinearLayout mllTextTips;
    private LinearLayout mllImageTips;
    private LinearLayout mllTakeP;
    private LinearLayout mllTakePH;
    private ReferenceLineView mRlvFocus;

    /**
     * Flash state shared by the portrait and landscape flash icons, which both mirror it through
     * setSelected.
     */
    private boolean isLightning = false;
    private SensorManager mSensorManager = null;
    private Sensor magneticSensor, accelerometerSensor;
    /**
     * Latest sensor readings; initSensor fills both with zeroed arrays so calculateOrientation has
     * inputs before both sensors have reported.
     */
    private float[] accelerometerValues;
    private float[] magneticFieldValues;
    /**
     * True while pitch or roll is beyond ±30 degrees; showRemind uses it to choose the image tips
     * over the text tips.
     */
    private boolean isGreater = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XesBarUtils.hideStatusBar(this);
        setContentView(R.layout.activity_guide_camera_new);
        initView();
        // The manager reports back through onFinishTakePhoto, which nulls the manager and finishes
        // the activity.
        mCameraManager = new GuideCameraManager(this, mPreviewView, this::onFinishTakePhoto);
        mCameraManager.startCamera();
        initSensor();
        setClickListener();
        StudyRoomDebugLog.get().log("打开带参考线拍照相机");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Swaps the portrait and landscape control rows before the base class handles the change.
        setOrientation(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event == null) {
            return;
        }
        // Magnetic readings are only stored; recomputing happens on accelerometer events alone, so
        // each tilt update uses the newest magnetic value available.
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            magneticFieldValues = event.values;
        }
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            accelerometerValues = event.values;
            calculateOrientation();
            showRemind();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        // Pausing closes the camera and finishes the activity, so returning from the background
        // never finds a half-open camera.
        if (mCameraManager != null) {
            mCameraManager.pageClose();
            mCameraManager = null;
            finish();
        }
        if (mPreviewView != null) {
            mPreviewView = null;
        }
        // Balances the register call made in initView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Once the manager is gone, a click is only tracked; this also ignores taps during the 600
        // ms delay after the back button.
        if (mCameraManager == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (id == R.id.iv_take_photo || id == R.id.iv_take_photo_h) {
            mCameraManager.takePhoto();
        } else if (id == R.id.iv_flash || id == R.id.iv_flash_h) {
            // Toggles the shared state and updates both flash icons, so switching orientation
            // shows the correct selection.
            isLightning = !isLightning;
            mIvFlash.setSelected(isLightning);
            mIvFlashH.setSelected(isLightning);
            mCameraManager.switchFlash(isLightning);
        } else if (id == R.id.iv_back) {
            mCameraManager.pageClose();
            mCameraManager = null;
            // The camera is closed and the manager nulled at once, but finish waits 600 ms;
            // meanwhile the null check above blocks further clicks.
            AppMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 600);
        }
        // Click tracking runs for every path that reaches here, whichever button was pressed.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void initView() {
        mllTextTips = findViewById(R.id.ll_remind_text);
        mllImageTips = findViewById(R.id.ll_remind_image);
        mllTakeP = findViewById(R.id.ll_take_photo);
        mllTakePH = findViewById(R.id.ll_take_photo_h);
        mIvBack = findViewById(R.id.iv_back);
        mIvFlash = findViewById(R.id.iv_flash);
        mIvFlashH = findViewById(R.id.iv_flash_h);
        mIvTakePhotoH = findViewById(R.id.iv_take_photo_h);
        mIvTakePhoto = findViewById(R.id.iv_take_photo);
        mPreviewView = findViewById(R.id.pv_viewfinder);
        mRlvFocus = findViewById(R.id.rlv_focus);
        mIvFlash.setSelected(isLightning);
        mIvFlashH.setSelected(isLightning);
        // isGreater starts false, so the first call shows the text tips and hides the image tips.
        showRemind();
        // Sets the starting row layout from the current orientation, since onConfigurationChanged
        // only runs on later changes.
        setOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        EventBus.getDefault().register(this);
    }

    private void setClickListener() {
        mIvTakePhotoH.setOnClickListener(this);
        mIvTakePhoto.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mIvFlashH.setOnClickListener(this);
        mIvFlash.setOnClickListener(this);
        // ACTION_DOWN returns true so the view receives the matching ACTION_UP; focus then uses
        // the lift point in the overlay's own coordinates, and the touch is left unconsumed when
        // the manager is null.
        mRlvFocus.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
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
     * Exactly one row of each pair is visible; for example, landscape shows mllTakePH and
     * mIvFlashH and hides the portrait pair.
     */
    private void setOrientation(boolean isLandscape) {
        mllTakeP.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
        mllTakePH.setVisibility(isLandscape ? View.VISIBLE : View.GONE);
        mIvFlash.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
        mIvFlashH.setVisibility(isLandscape ? View.VISIBLE : View.GONE);
    }

    private void initSensor() {
        accelerometerValues = new float[3];
        magneticFieldValues = new float[3];

        // 初始化传感器
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        magneticSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        accelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // 注册传感器监听
        mSensorManager.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_NORMAL);
        mSensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Returns early when the wanted panel is already visible, so frequent sensor events do not
     * keep resetting visibility.
     */
    private void showRemind() {
        int imageTips = mllImageTips.getVisibility();
        int textTips = mllTextTips.getVisibility();
        if (isGreater) {
            if (imageTips == View.VISIBLE) {
                return;
            }
            mllImageTips.setVisibility(View.VISIBLE);
            mllTextTips.setVisibility(View.GONE);
        } else {
            if (textTips == View.VISIBLE) {
                return;
            }
            mllTextTips.setVisibility(View.VISIBLE);
            mllImageTips.setVisibility(View.GONE);
        }
    }

    private void calculateOrientation() {
        // 获取参与计算的各个参数
        float[] V = accelerometerValues;
        float[] R = new float[9];
        //如果要知道此时手机（加速计所在坐标系）不同于初始加速计坐标系的方向（由于指南针给磁场定向，所以这是一个真正固定不变的方向，即绝对方向），则需要知道手机（加速计所在坐标系）在地球（初始加速计坐标系）中的姿态，通过坐标系之间的转换矩阵表示
        float[] I = null;
        float[] J = magneticFieldValues;
        float[] A = new float[3];
        //计算出转换矩阵
        SensorManager.getRotationMatrix(R, I, V, J);
        //计算出方向
        SensorManager.getOrientation(R, A);
        double pitch = Math.toDegrees(A[1]);
        double roll = Math.toDegrees(A[2]);
        // Either angle past 30 degrees sets the flag: pitch 0.6 rad ≈ 34.4° gives true, while
        // pitch 0 with roll −0.4 rad ≈ −22.9° gives false.
        if (pitch > 30 || pitch < -30 || roll > 30 || roll < -30) {
            isGreater = true;
        } else {
            isGreater = false;
        }
    }

    @Override
    public void onFinishTakePhoto(boolean isTakePhotoEnd) {
        if (!isTakePhotoEnd) {
            BigLiveToast.showToast("拍摄失败，请重新拍摄");
        }
        mCameraManager = null;
        AppMainHandler.postDelayed(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                // Skips finishing when the activity is already finishing or destroyed, for example
                // after onPause has already called finish during the 300 ms delay.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                finish();
            }
        }, 300);
    }
}
