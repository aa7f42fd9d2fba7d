/*
 * Runs a step-by-step pre-class check of speaker, microphone, camera, network, disk space and
 * memory, then opens the class screen. The user confirms each hardware step by hand. A yes answer
 * or an ignore moves to the next step: executeTwo for the microphone, executeThree for the camera,
 * executeFour for network and device. The three boolean result flags feed the summary that
 * executeFour shows. The step reached and the overall result are saved through ShareDataManager,
 * so a later visit with step 2 saved skips straight to the network and device check. Leaving for
 * the class resets the saved result, records step 3, asks for storage permission and dispatches by
 * reflection.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garrora.recording.TalRecordingManager;
import com.garrora.recording.camera.CameraRequest;
import com.garrora.recording.view.AspectRatio;
import com.evrirex.base.live.framework.livelogger.DeviceTestLog;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.RunningEnvironment;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.lib.xesrouter.route.module.moduleInterface.IModuleDispatcher;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer.RecordHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer.listener.RecordSoundSizeListener;
import com.evrirex.parentsmeeting.modules.livebusiness.util.PingUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.DiskStorageUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.MemoryUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LineWaveVoiceView;
import com.evrirex.parentsmeeting.modules.livevideo.util.SoundPoolHelper;
import com.evrirex.ui.widget.AppTitleBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课前检测页面
 */

public class DeviceTestActivity extends XesBaseActivity {

    /**
     * Tag for Logcat output and the source name for every log2Huatuo record.
     */
    private static final String TAG = "DeviceTestActivity";
    private RelativeLayout rlAppTitleMain;
    private ConstraintLayout consPlaySelect;
    private ConstraintLayout cons_cannot_hear;
    private TextView tv_can_hear;
    private TextView tv_cannot_hear;
    private TextView tv_replay;
    private TextView tv_ignore_test;
    private ImageView img_ideo_blue_one;
    private ImageView img_ideo_blue_two;
    private ImageView img_ideo_blue_three;
    private ConstraintLayout cons_play_sound;
    private ConstraintLayout cons_record_sound;
    private LineWaveVoiceView lrvv_record_sound;
    private TextView tv_cannot_record;
    private TextView tv_can_record;
    private TextView tv_record_ignore_test;
    private TextView tv_record_replay;
    private ConstraintLayout cons_record_error;
    private TextView tv_ideo_blue_one;
    private TextView tv_ideo_blue_two;
    private TextView tv_ideo_blue_three;
    private TextView tv_cannot_camera;
    private TextView tv_can_camera;
    private TextView tv_camera_ignore_test;
    private TextView tv_camera_replay;
    private RelativeLayout rela_camera_window;
    private RelativeLayout rela_play_sound;
    private ConstraintLayout cons_camera_sound;
    private ConstraintLayout cons_camera_error;
    private ConstraintLayout cons_network_select;
    private TextView tv_network_select_success;
    private ImageView iv_network_select_success;
    private TextView tv_network_select_error;
    private ConstraintLayout cons_select;
    private ConstraintLayout cons_network_result_bottom_1;
    private TextView tv_network_select_success_device_ing;
    private TextView tv_network_select_success_device;
    private TextView tv_device_select_success_device_good;
    private ImageView iv_device_select_success_device;
    private TextView tv_network_select_success_device_good;
    private ImageView iv_network_select_success_device;
    private ConstraintLayout cons_network_result_bottom_3;
    private ImageView imgbtn_title_bar_back;
    private ConstraintLayout cons_ignore_test_go_class;
    private ConstraintLayout cons_network_result_bottom_1_status;
    private TextView tv_network_select_success_device_good_status;
    private ImageView iv_network_select_success_device_status;
    private ConstraintLayout cons_network_result_bottom_2_error;
    private ConstraintLayout cons_device_result_bottom_2;
    private ConstraintLayout cons_device_result_bottom_2_status;
    private TextView tv_device_select_success_device_good_status;
    private ImageView iv_device_select_success_device_status;
    private ConstraintLayout cons_device_result_bottom_2_error;
    private TextView tv_re_device_test;
    private TextView tv_re_network_test;

    /**
     * Bound to the main looper so checkNetworkAndDevice, which runs on a pool thread, can post its
     * UI updates and the 10 s fallback back to the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Intent extras saved in onCreate and passed unchanged to the class dispatcher in gotoClass.
     */
    private Bundle bundle;

    /**
     * Saved step, in storage slot 2: set to 1 when playback starts, 2 when the network and device
     * check starts, and 3 when the user leaves for class. Only the value 2 changes what onCreate
     * shows.
     */
    public final static String KEY_FOR_DEVICE_TEST_STEP = "key_for_device_test_step";
    /**
     * Saved summary: 1 when all three hardware steps passed, 2 when any failed or was ignored, and
     * 0 once the user leaves for class.
     */
    public final static String KEY_FOR_DEVICE_TEST_STATUS = "key_for_device_test_status";
    public final static String KEY_FOR_DEVICE_TEST_TIME = "key_for_device_test_time";


    /**
     * 前置摄像头
     */
    private static final int CAMERA_FACING_FRONT = 0;
    /**
     * Preview surface made again on each startCameraPreview call; it is the only child of
     * rela_camera_window.
     */
    GLSurfaceView textureView;
    /**
     * Passed to CameraRequest.setFacing; it stays at the front-facing value 0 throughout this
     * class.
     */
    private int cameraFacing = CAMERA_FACING_FRONT;

    /**
     * Written on the pool thread in checkNetworkAndDevice and read in the result Runnable posted
     * 1.5 s later.
     */
    private boolean isNetWorkQuality = true;
    /**
     * True only when free disk is at least LIMIT_MIN_DISK_SIZE and available memory is at least
     * LIMIT_MIN_MEM_SIZE.
     */
    private boolean isDeviceQuality = true;
    private String paramsJson;
    private String planId;
    private String courseId;
    /**
     * Copy of the saved step, read once in onCreate; initView branches on it.
     */
    private int step = 0;
    /**
     * These three flags start true and are turned false only by the ignore buttons, or by a saved
     * status of 2 for the camera flag. executeFour shows the pass text only when all three are
     * true.
     */
    private boolean isPlaySoundSuccess = true;//默认播放声音检测成功
    private boolean isRecordSoundSuccess = true;//默认录音检测成功
    private boolean isCameraSuccess = true;//默认摄像头检测成功
    /**
     * Computed in int arithmetic and then widened: 200 × 1,048,576 = 209,715,200 bytes. The 400 MB
     * disk limit, 419,430,400, also fits below the int limit of 2,147,483,647, so neither product
     * overflows.
     */
    private static final long LIMIT_MIN_MEM_SIZE = 200 * (1024 * 1024); // 200 MB to Bytes
    private static final long LIMIT_MIN_DISK_SIZE = 400 * (1024 * 1024); // 400 MB to Bytes
    /**
     * Plays the test tone in step one. executeTwo releases it and onDestroy releases it again.
     */
    public SoundPoolHelper soundPoolHelper;


    /**
     * 动画展示
     */
    private int[] images = {
            R.drawable.sound_speaker_circle_red_1,
            R.drawable.sound_speaker_circle_red_2,
            R.drawable.sound_speaker_circle_red
    };
    /**
     * Index into images of the frame last shown. It is raised before each use, so from 0 the first
     * frame shown is index 1, then 2, then it wraps to 0.
     */
    private int currentIndex = 0;
    /**
     * Drives the speaker animation only. It is replaced on each playSoundAnimate call and cleared
     * in onDestroy.
     */
    private Handler handler;
    /**
     * Saved summary from a previous visit. Only the value 2 matters, and only when the saved step
     * is 2.
     */
    private int deviceStatus;
    /**
     * Set once the user answers the speaker step with yes or ignore. The animation Runnable stops
     * rescheduling when it sees this flag.
     */
    private boolean isPlayComplete = false;//是否播放完音乐
    public TextView tv_goto_class;
    /**
     * Mirrors the mode last chosen in setGotoClassButtonStatus, so the class button's click logs
     * either the ignore event or the enter-classroom event.
     */
    private boolean isIgnore = false;

    /**
     * Picks the pad or phone layout by screen size and telephony, then reads planId and courseId
     * from the JSON string under the "extrakey_jsonparam" extra. It loads the saved step and
     * status before initView, because initView branches on them. JSON that fails to parse is
     * rethrown as a RuntimeException, so the activity cannot start with bad parameters. Keys
     * missing from the JSON give empty strings through optString.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Feature 1 is Window.FEATURE_NO_TITLE. Window features must be requested before content
        // is set, which is why this and the fullscreen flag come before super.onCreate and
        // setContentView.
        this.requestWindowFeature(1);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // This log runs before planId and courseId are parsed, so both show as null in this
        // record.
        log2Huatuo("isPad: "+isPad(this.getApplicationContext()));
        if (isPad(this.getApplicationContext())) {//如果是PAD
            setContentView(R.layout.activity_device_test_pad);
        } else {
            setContentView(R.layout.activity_device_test);
        }
        bundle = getIntent().getExtras();
        paramsJson = bundle.getString("extrakey_jsonparam");
        JSONObject object = null;
        try {
            object = new JSONObject(paramsJson);
            planId = object.optString("planId");
            courseId = object.optString("courseId");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        ShareDataManager.getInstance().getBoolean("debug_force_pad", false, 2);

        // The third argument, 2, picks the same storage slot that every read and write of these
        // keys uses. Using a different value would look in a different place.
        step = ShareDataManager.getInstance().getInt(KEY_FOR_DEVICE_TEST_STEP, 0, 2);
        deviceStatus = ShareDataManager.getInstance().getInt(KEY_FOR_DEVICE_TEST_STATUS, 0, 2);
        soundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
        initView();
        initListener();
        log2Huatuo("开启设备检测");
    }


    /**
     * Binds every view, sets up the title bar and the step-two wave view, then enters the flow.
     * With saved step 2 it goes straight to executeFour. Any other saved value, including 3 from a
     * finished run, restarts at the speaker step and saves step 1.
     */
    private void initView() {
        mTitleBar = new AppTitleBar(this, "设备与网络检测");
        rlAppTitleMain = findViewById(R.id.rl_app_title_main);
        consPlaySelect = findViewById(R.id.cons_play_select);
        cons_cannot_hear = findViewById(R.id.cons_cannot_hear);
        tv_can_hear = findViewById(R.id.tv_can_hear);
        tv_cannot_hear = findViewById(R.id.tv_cannot_hear);
        tv_replay = findViewById(R.id.tv_replay);
        tv_ignore_test = findViewById(R.id.tv_ignore_test);
        img_ideo_blue_one = findViewById(R.id.img_ideo_blue_one);
        img_ideo_blue_two = findViewById(R.id.img_ideo_blue_two);
        img_ideo_blue_three = findViewById(R.id.img_ideo_blue_three);
        tv_ideo_blue_one = findViewById(R.id.tv_ideo_blue_one);
        tv_ideo_blue_two = findViewById(R.id.tv_ideo_blue_two);
        tv_ideo_blue_three = findViewById(R.id.tv_ideo_blue_three);

        cons_play_sound = findViewById(R.id.cons_play_sound);
        cons_record_sound = findViewById(R.id.cons_record_sound);
        lrvv_record_sound = findViewById(R.id.lrvv_record_sound);
        tv_cannot_record = findViewById(R.id.tv_cannot_record);
        tv_can_record = findViewById(R.id.tv_can_record);
        tv_record_ignore_test = findViewById(R.id.tv_record_ignore_test);
        tv_record_replay = findViewById(R.id.tv_record_replay);
        cons_record_error = findViewById(R.id.cons_record_error);
        rela_camera_window = findViewById(R.id.rela_camera_window);
        cons_camera_sound = findViewById(R.id.cons_camera_sound);
        cons_camera_error = findViewById(R.id.cons_camera_error);
        cons_network_select = findViewById(R.id.cons_network_select);
        tv_network_select_error = findViewById(R.id.tv_network_select_error);
        cons_select = findViewById(R.id.cons_select);
        iv_network_select_success = findViewById(R.id.iv_network_select_success);
        tv_network_select_success = findViewById(R.id.tv_network_select_success);
        cons_network_result_bottom_1 = findViewById(R.id.cons_network_result_bottom_1);
        cons_device_result_bottom_2 = findViewById(R.id.cons_device_result_bottom_2);
        tv_network_select_success_device_ing = findViewById(R.id.tv_network_select_success_device_ing);
        tv_network_select_success_device = findViewById(R.id.tv_network_select_success_device);
        tv_device_select_success_device_good = findViewById(R.id.tv_device_select_success_device_good);
        iv_device_select_success_device = findViewById(R.id.iv_device_select_success_device);
        iv_network_select_success_device = findViewById(R.id.iv_network_select_success_device);
        tv_network_select_success_device_good = findViewById(R.id.tv_network_select_success_device_good);
        tv_goto_class = findViewById(R.id.tv_goto_class);
        cons_network_result_bottom_3 = findViewById(R.id.cons_network_result_bottom_3);
        rela_play_sound = findViewById(R.id.rela_play_sound);
        imgbtn_title_bar_back = findViewById(R.id.imgbtn_title_bar_back);
        cons_ignore_test_go_class = findViewById(R.id.cons_ignore_test_go_class);
        cons_network_result_bottom_1_status = findViewById(R.id.cons_network_result_bottom_1_status);
        tv_re_network_test = findViewById(R.id.tv_re_network_test);
        tv_network_select_success_device_good_status = findViewById(R.id.tv_network_select_success_device_good_status);
        iv_network_select_success_device_status = findViewById(R.id.iv_network_select_success_device_status);
        cons_device_result_bottom_2_error = findViewById(R.id.cons_device_result_bottom_2_error);
        cons_network_result_bottom_2_error = findViewById(R.id.cons_network_result_bottom_2_error);
        cons_device_result_bottom_2_status = findViewById(R.id.cons_device_result_bottom_2_status);
        tv_device_select_success_device_good_status = findViewById(R.id.tv_device_select_success_device_good_status);
        tv_re_device_test = findViewById(R.id.tv_re_device_test);
        iv_device_select_success_device_status = findViewById(R.id.iv_device_select_success_device_status);


        tv_cannot_camera = findViewById(R.id.tv_cannot_camera);
        tv_can_camera = findViewById(R.id.tv_can_camera);
        tv_camera_ignore_test = findViewById(R.id.tv_camera_ignore_test);
        tv_camera_replay = findViewById(R.id.tv_camera_replay);

        rlAppTitleMain.setBackgroundColor(Color.parseColor("#F3F5F8"));

        /*第一步*/
        cons_play_sound.setVisibility(View.VISIBLE);
        /*第二步*/
        lrvv_record_sound.setImage(R.drawable.icon_device_test_record);
        lrvv_record_sound.setLineColor(Color.parseColor("#E02727"));
        /*顶部奖牌*/
        cons_select.setVisibility(View.VISIBLE);

        // Example: the user passes the speaker and microphone steps, reaches the network step
        // (step 2 saved) and presses back. On the next visit, both panels above are hidden and
        // executeFour runs at once.
        if (step == 2) {
            log2Huatuo("跳过摄像头检测，直接网络设备检测");
            cons_select.setVisibility(View.GONE);
            cons_play_sound.setVisibility(View.GONE);
            // Only the camera flag is restored from a saved failure. The speaker and microphone
            // flags stay at their default true, which is still enough to make executeFour show the
            // failure text.
            if (deviceStatus == 2) {
                isCameraSuccess = false;
            }
            executeFour();
        } else {
            log2Huatuo("开启播放器检测页面");
            logPv("speaker _detection");
            // Saved before playback starts, so leaving during any hardware step still restarts at
            // the speaker step next time.
            ShareDataManager.getInstance().put(KEY_FOR_DEVICE_TEST_STEP, 1, 2);
            //播放声音；语音动画效果；
            playSoundMusic();
            playSoundAnimate();
        }


    }

    private void playSoundMusic() {
        soundPoolHelper.playMusic(R.raw.livebusiness_device_test_sound, 1, true);
    }

    /**
     * Wires the yes, no, ignore and retry buttons of the three hardware steps, the retry buttons
     * of the network and device results, the two ways into the class, and the back button. Each
     * handler calls SensorsDataAutoTrackHelper.trackViewOnClick last, after its own work.
     */
    private void initListener() {

        tv_can_hear.setOnClickListener(new View.OnClickListener() {
            /*能听见*/
            @Override
            public void onClick(View v) {
                log2Huatuo("能听见");
                logClick("speaker_ability");
                isPlaySoundSuccess = true;
                // Stops the speaker animation at its next tick, because the Runnable in
                // playSoundAnimate checks this flag before rescheduling.
                isPlayComplete = true;
                executeTwo(R.drawable.icon_device_test_tab_success);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tv_cannot_hear.setOnClickListener(new View.OnClickListener() {
            /*不能听见*/
            @Override
            public void onClick(View v) {
                logClick("speaker_inability");
                log2Huatuo("不能听见");
                // Swaps the speaker panel for the retry and ignore options and stops the tone.
                // isPlayComplete stays false, so tv_replay can restart both playback and
                // animation.
                consPlaySelect.setVisibility(View.VISIBLE);
                cons_play_sound.setVisibility(View.GONE);
                soundPoolHelper.stopMusic(R.raw.livebusiness_device_test_sound);
                img_ideo_blue_one.setBackground(getResources().getDrawable(R.drawable.icon_device_test_tab_error));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        tv_ignore_test.setOnClickListener(new View.OnClickListener() {
            /*忽略*/
            @Override
            public void onClick(View v) {
                log2Huatuo("不能听见，忽略");
                isPlaySoundSuccess = false;
                // Ignoring still ends the animation and moves on, but it passes the error tab icon
                // and leaves isPlaySoundSuccess false for the summary in executeFour.
                isPlayComplete = true;
                executeTwo(R.drawable.icon_device_test_tab_error);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_replay.setOnClickListener(new View.OnClickListener() {
            /*重试*/
            @Override
            public void onClick(View v) {
                log2Huatuo("不能听见，重试");
                /*隐藏底部View*/
                consPlaySelect.setVisibility(View.GONE);
                /*显示语音测试*/
                cons_play_sound.setVisibility(View.VISIBLE);
                // Puts the step-one tab back to its in-progress icon. playSoundAnimate clears any
                // earlier animation callbacks, so a retry does not run two animation loops.
                img_ideo_blue_one.setBackground(getResources().getDrawable(R.drawable.icon_device_test_tab_select));
                //播放声音；语音动画效果；
                playSoundMusic();
                playSoundAnimate();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tv_cannot_record.setOnClickListener(new View.OnClickListener() {
            /*不能录音*/
            @Override
            public void onClick(View v) {
                logClick("mike_inability");
                log2Huatuo("不能录音");
                cons_record_sound.setVisibility(View.GONE);
                cons_record_error.setVisibility(View.VISIBLE);
                img_ideo_blue_two.setBackground(getResources().getDrawable(R.drawable.icon_device_test_tab_error));
                //停止声音录制
                doStopRecording();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_can_record.setOnClickListener(new View.OnClickListener() {
            /*能录音*/
            @Override
            public void onClick(View v) {
                logClick("mike_ability");
                log2Huatuo("可以录音");
                isRecordSoundSuccess = true;
                executeThree(R.drawable.icon_device_test_tab_success);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_record_ignore_test.setOnClickListener(new View.OnClickListener() {
            /*忽略*/
            @Override
            public void onClick(View v) {
                log2Huatuo("不能录音，忽略");
                isRecordSoundSuccess = false;
                executeThree(R.drawable.icon_device_test_tab_error);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_record_replay.setOnClickListener(new View.OnClickListener() {
            /*重新检测*/
            @Override
            public void onClick(View v) {
                log2Huatuo("不能录音，重新检测");
                /*隐藏底部View，显示语音*/
                cons_record_error.setVisibility(View.GONE);
                cons_record_sound.setVisibility(View.VISIBLE);
                img_ideo_blue_two.setBackground(getResources().getDrawable(R.drawable.icon_device_test_tab_select));
                //检测录音权限；显示语音动画；
                checkPermission();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        tv_cannot_camera.setOnClickListener(new View.OnClickListener() {
            /*不能看见视频*/
            @Override
            public void onClick(View v) {
                logClick("camera_inability");
                log2Huatuo("不能看见视频");
                cons_camera_sound.setVisibility(View.GONE);
                cons_camera_error.setVisibility(View.VISIBLE);
                img_ideo_blue_three.setBackground(getResources().getDrawable(R.drawable.icon_device_test_tab_error));
                //停止播放视频
                stopCamera();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_can_camera.setOnClickListener(new View.OnClickListener() {
            /*能看见视频*/
            @Override
            public void onClick(View v) {
                logClick("camera_ability");
                log2Huatuo("可以看见视频");
                // Both this and the ignore button go to executeFour. They differ only in the
                // camera flag, which decides the pass or fail text there.
                isCameraSuccess = true;
                executeFour();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_camera_ignore_test.setOnClickListener(new View.OnClickListener() {
            /*忽略*/
            @Override
            public void onClick(View v) {
                log2Huatuo("不能看见视频，忽略");
                isCameraSuccess = false;
                executeFour();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_camera_replay.setOnClickListener(new View.OnClickListener() {
            /*重新检测*/
            @Override
            public void onClick(View v) {
                log2Huatuo("不能看见视频，重新检测");
                //检测摄像头权限；显示摄像头状态；
                cons_camera_error.setVisibility(View.GONE);
                cons_camera_sound.setVisibility(View.VISIBLE);
                img_ideo_blue_three.setBackground(getResources().getDrawable(R.drawable.icon_device_test_tab_select));
                startCameraPermission();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        tv_re_network_test.setOnClickListener(new View.OnClickListener() {
            /*重新检测_网络*/
            @Override
            public void onClick(View v) {
                // Reruns the whole network and device check. executeFour resets the result views
                // to the checking state first.
                executeFour();
                log2Huatuo("网络重新检测");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_re_device_test.setOnClickListener(new View.OnClickListener() {
            /*重新检测_设备*/
            @Override
            public void onClick(View v) {
                executeFour();
                log2Huatuo("设备重新检测");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Shown only by setGotoClassButtonStatus. isIgnore tells whether the last result was a
        // full pass, and that decides which event is logged.
        cons_network_result_bottom_3.setOnClickListener(new View.OnClickListener() {
            /*判断设备检测是否合格，不合格点击跳过，不影响上课*/
            @Override
            public void onClick(View v) {
                if (isIgnore) {
                    logClick("neglect");
                    log2Huatuo("忽略去上课");
                } else {
                    logClick("entering_the _classroom");
                    log2Huatuo("通过去上课");
                }
                // Resetting the status to 0 and saving step 3 means the next visit starts again
                // from the speaker step.
                ShareDataManager.getInstance().put(KEY_FOR_DEVICE_TEST_STATUS, 0, 2);
                ShareDataManager.getInstance().put(KEY_FOR_DEVICE_TEST_STEP, 3, 2);
                checkStoragePermission();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The one-click skip is visible during the hardware steps and hidden by executeFour. It
        // saves the same state as the class button above, without logging a click event.
        cons_ignore_test_go_class.setOnClickListener(new View.OnClickListener() {
            /*一键忽略去上课*/
            @Override
            public void onClick(View v) {
                log2Huatuo("一键忽略去上课");
                ShareDataManager.getInstance().put(KEY_FOR_DEVICE_TEST_STATUS, 0, 2);
                ShareDataManager.getInstance().put(KEY_FOR_DEVICE_TEST_STEP, 3, 2);
                checkStoragePermission();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        imgbtn_title_bar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logClick("test_return");
                log2Huatuo("课前检测页面返回");
                // Only closes the screen. The saved step stays at 1 or 2, so the next visit
                // resumes as initView decides.
                DeviceTestActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


    }

    /**
     * Loads the dispatcher class by name, makes an instance with its no-argument constructor, and
     * calls dispatch(Activity, Bundle, int) on it with the original extras. Any failure in lookup,
     * creation or the call is reported to the crash reporter and the debug log. The activity
     * finishes either way.
     */
    private void gotoClass() {
        Class<?> dispatcherClass = null;
        try {
            dispatcherClass = Class.forName("com.evrirex.parentsmeeting.modules.livebusiness.dispatch.LiveVideoDispatcher");
            final IModuleDispatcher moduleDispatcher = (IModuleDispatcher) dispatcherClass.newInstance();
            Method method = dispatcherClass.getMethod("dispatch", new Class[]{Activity.class, Bundle.class, int.class});
            method.invoke(moduleDispatcher, this, bundle, 526);
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
            UmsAgentManager.umsAgentDebug(this, "Module",
                    "runDispatcher exception：" + e);
        }
        this.finish();
    }


    /**
     * 第四步
     */
    private void executeFour() {
        /*隐藏忽略按钮*/
        cons_ignore_test_go_class.setVisibility(View.GONE);

        // Shows the summary of the three hardware results, resets every network and device row to
        // the checking state, and hands the checks to the light thread pool. It is the entry for
        // step four, for a saved step 2 in onCreate, and for both retry buttons. Saving step 2
        // here means a later visit resumes at this check. Closing the camera here covers arrival
        // from the camera step.
        ShareDataManager.getInstance().put(KEY_FOR_DEVICE_TEST_STEP, 2, 2);

        stopCamera();

        cons_select.setVisibility(View.GONE);

        cons_network_select.setVisibility(View.VISIBLE);
        cons_camera_sound.setVisibility(View.GONE);
        cons_camera_error.setVisibility(View.GONE);
        /*第四步*/
        cons_network_select.setVisibility(View.VISIBLE);
        iv_network_select_success.setVisibility(View.VISIBLE);
        // Example: the speaker and microphone pass but the camera step is ignored. Then
        // isCameraSuccess is false, the fail mark and advice text are shown, and status 2 is
        // saved.
        if (isPlaySoundSuccess && isRecordSoundSuccess && isCameraSuccess) {
            iv_network_select_success.setBackgroundResource(R.drawable.livebusiness_device_test_mark_success);
            tv_network_select_success.setText("  恭喜你，完美通过设备检测");
            ShareDataManager.getInstance().put(KEY_FOR_DEVICE_TEST_STATUS, 1, 2);
        } else {
            iv_network_select_success.setBackgroundResource(R.drawable.livebusiness_device_test_mark_fail);
            tv_network_select_success.setText("设备检测不佳，建议调试后再上课");
            // Clears any drawables around the text, so the failure message shows as text only.
            tv_network_select_success.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            ShareDataManager.getInstance().put(KEY_FOR_DEVICE_TEST_STATUS, 2, 2);
        }

        tv_network_select_success.setVisibility(View.VISIBLE);
        cons_network_result_bottom_1.setVisibility(View.VISIBLE);

        tv_network_select_success_device_ing.setVisibility(View.VISIBLE);
        cons_device_result_bottom_2.setVisibility(View.VISIBLE);
        tv_network_select_success_device.setVisibility(View.VISIBLE);
        tv_network_select_success_device_good.setVisibility(View.GONE);
        iv_network_select_success_device.setVisibility(View.GONE);
        tv_device_select_success_device_good.setVisibility(View.GONE);
        iv_device_select_success_device.setVisibility(View.GONE);

        tv_network_select_error.setVisibility(View.GONE);
        cons_network_result_bottom_1_status.setVisibility(View.GONE);
        tv_re_network_test.setVisibility(View.GONE);
        cons_network_result_bottom_2_error.setVisibility(View.GONE);
        cons_device_result_bottom_2_status.setVisibility(View.GONE);
        tv_re_device_test.setVisibility(View.GONE); //重新检测按钮隐藏
        cons_device_result_bottom_2_error.setVisibility(View.GONE);


        Log.e(TAG, "executeFour: 开始执行" + isPlaySoundSuccess + "  " + isRecordSoundSuccess + "  " + System.currentTimeMillis());
        // The disk, memory and ping checks can block, so they run off the UI thread.
        // checkNetworkAndDevice posts its UI changes back through mainHandler.
        ThreadPoolExecutorUtil.getLightThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "executeFour: 开始执行检测" + isPlaySoundSuccess + "  " + isRecordSoundSuccess + "  " + System.currentTimeMillis());
                checkNetworkAndDevice();

            }
        });
    }


    /**
     * Runs on a pool thread. It reads free disk and available memory, then tests that a network is
     * available and that a ping to a fixed host counts as good. From these it sets
     * isNetWorkQuality and isDeviceQuality. The four result layouts are drawn on the main thread
     * 1.5 s later. A separate 10 s fallback shows the ignore button if no result has shown the
     * class button by then.
     */
    private void checkNetworkAndDevice() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The result Runnable and setGotoClassButtonStatus both make this button visible,
                // so a visible button means a result already arrived. In that case the fallback
                // does nothing. On a retry the button stays visible from the earlier run, so the
                // fallback also returns early.
                if (cons_network_result_bottom_3.getVisibility() == View.VISIBLE) {
                    return;
                }
                setGotoClassButtonStatus(true);
            }
        }, 10000);

        //检测磁盘
        long diskSize = DiskStorageUtils.getAvailableSize();
        Log.e(TAG, "checkNetworkAndDevice: " + diskSize + "  " + DiskStorageUtils.getTotalSize());

        Log.e(TAG, "checkNetworkAndDevice: LIMIT_MIN_DISK_SIZE " + LIMIT_MIN_DISK_SIZE);
        //检测内存
        long availableMemory = MemoryUtil.getAvailableMemory(getApplicationContext());
        MemoryUtil.totalMemory(getApplicationContext());
        Log.e(TAG, "checkNetworkAndDevice: " + availableMemory);

        log2Huatuo("checkNetworkAndDevice: 剩余内存" + availableMemory);
        log2Huatuo("checkNetworkAndDevice: 剩余硬盘空间" + diskSize);
        Log.e(TAG, "checkNetworkAndDevice: 开启网络1 " + availableMemory);
        //网络检测
        if (PingUtils.isNetworkAvailable(getApplicationContext())) {
            Log.e(TAG, "checkNetworkAndDevice: 开启网络2 " + availableMemory);
            if (PingUtils.isNetworkGood("net-check.example")) {
                Log.e(TAG, "checkNetworkAndDevice: 开启网络3 " + availableMemory);
                isNetWorkQuality = true;
            } else {
                isNetWorkQuality = false;
            }

        } else {
            isNetWorkQuality = false;
        }

        log2Huatuo("checkNetworkAndDevice: 网络状况" + isNetWorkQuality);
        // Both limits must hold. Example: 1 GB of free disk and 150 MB of available memory gives
        // 157,286,400, which is below 209,715,200, so the device counts as poor even though the
        // disk is fine.
        if (diskSize >= LIMIT_MIN_DISK_SIZE && availableMemory >= LIMIT_MIN_MEM_SIZE) {
            isDeviceQuality = true;
        } else {
            isDeviceQuality = false;
        }
        Log.e(TAG, "executeFour: 检测完成" + isNetWorkQuality + "  " + isDeviceQuality + "  " + System.currentTimeMillis());
        // The 1.5 s delay keeps the checking state on screen before the result replaces it. This
        // Runnable also clears the two "checking" texts shown by executeFour.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_network_select_success_device.setVisibility(View.GONE);
                tv_network_select_success_device_ing.setVisibility(View.GONE);

                // Four outcomes: both good shows the two good rows and a normal "go to class"
                // button. The other three show error rows and retry buttons for whichever part
                // failed, plus the ignore-mode button.
                if (isDeviceQuality && isNetWorkQuality) {
                    /*全部OK */
                    cons_device_result_bottom_2.setVisibility(View.VISIBLE);
                    cons_network_result_bottom_1.setVisibility(View.VISIBLE);

                    tv_network_select_error.setVisibility(View.GONE);
                    tv_device_select_success_device_good.setVisibility(View.VISIBLE);
                    iv_device_select_success_device.setVisibility(View.VISIBLE);
                    tv_network_select_success_device_good.setVisibility(View.VISIBLE);
                    iv_network_select_success_device.setVisibility(View.VISIBLE);

                    setGotoClassButtonStatus(false);
                    log2Huatuo("检测设备网络成功");
                } else {
                    // Reached only when not both are good, so a good device here means the network
                    // failed. This branch shows the network error row and the network retry
                    // button.
                    if (isDeviceQuality) {
                        cons_device_result_bottom_2.setVisibility(View.GONE);
                        cons_network_result_bottom_1.setVisibility(View.GONE);
                        /*显示检测不合格*/
                        iv_network_select_success.setVisibility(View.GONE);
                        tv_network_select_success.setVisibility(View.GONE);
                        tv_network_select_error.setVisibility(View.VISIBLE);
                        cons_device_result_bottom_2_status.setVisibility(View.VISIBLE);
                        cons_network_result_bottom_1_status.setVisibility(View.VISIBLE);
                        tv_network_select_success_device_good_status.setText("不佳"); //不合格提示
                        iv_network_select_success_device_status.setBackgroundResource(R.drawable.icon_device_test_jiance_error);
                        tv_re_network_test.setVisibility(View.VISIBLE); //重新检测按钮显示
                        cons_network_result_bottom_2_error.setVisibility(View.VISIBLE);

                        setGotoClassButtonStatus(true);
                    } else if (isNetWorkQuality) {
                        cons_device_result_bottom_2.setVisibility(View.GONE);
                        cons_network_result_bottom_1.setVisibility(View.GONE);
                        /*显示检测不合格*/
                        iv_network_select_success.setVisibility(View.GONE);
                        tv_network_select_success.setVisibility(View.GONE);
                        tv_network_select_error.setVisibility(View.VISIBLE);
                        cons_device_result_bottom_2_status.setVisibility(View.VISIBLE);
                        cons_network_result_bottom_1_status.setVisibility(View.VISIBLE);
                        tv_device_select_success_device_good_status.setText("不佳"); //不合格提示
                        iv_device_select_success_device_status.setBackgroundResource(R.drawable.icon_device_test_jiance_error);
                        tv_re_device_test.setVisibility(View.VISIBLE); //重新检测按钮显示
                        cons_device_result_bottom_2_error.setVisibility(View.VISIBLE);

                        setGotoClassButtonStatus(true);
                        log2Huatuo("检测设备成功 ，网络不佳");
                    } else {
                        // Both failed: this branch sets the texts, icons and retry buttons of both
                        // rows.
                        iv_network_select_success.setVisibility(View.GONE);
                        tv_network_select_success.setVisibility(View.GONE);
                        cons_network_result_bottom_1.setVisibility(View.GONE);
                        cons_device_result_bottom_2.setVisibility(View.GONE);

                        tv_network_select_error.setVisibility(View.VISIBLE);
                        cons_device_result_bottom_2_status.setVisibility(View.VISIBLE);
                        cons_network_result_bottom_1_status.setVisibility(View.VISIBLE);
                        tv_device_select_success_device_good_status.setText("不佳"); //不合格提示
                        iv_device_select_success_device_status.setBackgroundResource(R.drawable.icon_device_test_jiance_error);
                        tv_re_device_test.setVisibility(View.VISIBLE); //重新检测按钮显示
                        cons_device_result_bottom_2_error.setVisibility(View.VISIBLE);
                        tv_network_select_success_device_good_status.setText("不佳");
                        iv_network_select_success_device_status.setBackgroundResource(R.drawable.icon_device_test_jiance_error);
                        tv_re_network_test.setVisibility(View.VISIBLE);
                        cons_network_result_bottom_2_error.setVisibility(View.VISIBLE);
                        setGotoClassButtonStatus(true);
                        log2Huatuo("检测设备和网络全部不佳");
                    }
                }
            }
        }, 1500);
    }

    /**
     * Always makes the class button visible. The parameter hides the field of the same name and is
     * copied into it, so the click handler can log the matching event. The pad or phone background
     * is picked again through isPad. Only the normal mode sets a white text color.
     */
    private void setGotoClassButtonStatus(boolean isIgnore) {
        cons_network_result_bottom_3.setVisibility(View.VISIBLE);
        if (isIgnore) {
            this.isIgnore = true;
            tv_goto_class.setText("忽略，进入课堂");
            if (isPad(this.getApplicationContext())) {
                cons_network_result_bottom_3.setBackgroundResource(R.drawable.shape_device_test_red_qian_all_button_bg_pad);
            } else {
                cons_network_result_bottom_3.setBackgroundResource(R.drawable.shape_device_test_red_qian_all_button_bg);
            }

        } else {
            this.isIgnore = false;
            tv_goto_class.setText("去上课");
            tv_goto_class.setTextColor(getColor(R.color.white));
            if (isPad(this.getApplicationContext())) {//如果是PAD
                cons_network_result_bottom_3.setBackgroundResource(R.drawable.shape_device_test_red_all_button_bg_pad);
            } else {
                cons_network_result_bottom_3.setBackgroundResource(R.drawable.shape_device_test_red_all_button_bg);
            }
        }
    }

    /**
     * 第二步
     */
    private void executeTwo(int drawable) {
        // Moves from the speaker step to the microphone step. The sound pool is released here, so
        // the test tone cannot play again after this point. The microphone permission check then
        // starts recording once the permission is held.
        logPv("microphone_detection");
        soundPoolHelper.release();
        img_ideo_blue_one.setBackground(getResources().getDrawable(drawable));
        img_ideo_blue_two.setBackground(getResources().getDrawable(R.drawable.icon_device_test_tab_select));
        tv_ideo_blue_two.setTextColor(Color.parseColor("#E02727"));
        /*显示第二步布局*/
        checkPermission();

        cons_record_sound.setVisibility(View.VISIBLE);
        cons_play_sound.setVisibility(View.GONE);
        consPlaySelect.setVisibility(View.GONE);
    }

    /**
     * 第三步
     */
    private void executeThree(int drawable) {
        // Marks step two with the given icon, stops recording and shows the camera panel. The
        // camera permission check and preview start are posted 100 ms later, which gives the newly
        // visible panel time to be laid out before startCameraPreview reads its size.
        logPv("camera_detection");
        img_ideo_blue_two.setBackground(getResources().getDrawable(drawable));
        img_ideo_blue_three.setBackground(getResources().getDrawable(R.drawable.icon_device_test_tab_select));
        tv_ideo_blue_three.setTextColor(Color.parseColor("#E02727"));
        cons_record_sound.setVisibility(View.GONE);
        cons_record_error.setVisibility(View.GONE);
        //停止声音录制
        doStopRecording();
        cons_camera_sound.setVisibility(View.VISIBLE);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //判断摄像头权限
                startCameraPermission();
            }
        }, 100);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 检查存储权限，通过后进入课堂
     */
    private void checkStoragePermission() {
        // When checkPermission returns true, the class opens at once. Otherwise only onGuarantee
        // leads to the class, through a post to LiveMainHandler; onDeny and onFinish do nothing,
        // so the user stays on this screen.
        if (XesPermission.checkPermission(mContext, new PermissionCallback() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onDeny(String permission, int position) {

            }

            @Override
            public void onGuarantee(String permission, int position) {
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //检测成功进入上课流程
                        gotoClass();
                    }
                });
            }
        }, new int[]{205})) {
            gotoClass();
        }

    }


    /**
     * With RECORD_AUDIO already held, it calls audioPermission(1) directly. Otherwise it asks for
     * the permission: onFinish and onGuarantee start recording with the wave view shown, and
     * onDeny calls audioPermission(0). If audioPermission throws, a toast asks the user to enable
     * the permission by hand.
     */
    private void checkPermission() {
        if (!XesPermission.hasSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
            XesPermission.checkPermission(mContext, new PermissionCallback() {
                @Override
                public void onFinish() {
                    boolean permissionStatus = XesPermission.hasSelfPermission(mContext, Manifest.permission.RECORD_AUDIO);
                    if (permissionStatus) {
                        audioPermission(1);
                    }
                }

                @Override
                public void onDeny(String permission, int position) {

                    try {
                        audioPermission(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        BigLiveToast.showToast("录音权限申请失败，请手动开启", false);
                    }
                }

                @Override
                public void onGuarantee(String permission, int position) {
                    audioPermission(1);
                }
            }, new int[]{202});
        } else {
            audioPermission(1);
        }
    }

    /**
     * The preview starts only when CAMERA is already held or the request reports it granted
     * through onGuarantee. On denial the camera panel stays up with no preview, and the user can
     * still answer yes, no or ignore.
     */
    private void startCameraPermission() {
        if (!XesPermission.hasSelfPermission(mContext, Manifest.permission.CAMERA)) {
            XesPermission.checkPermission(mContext, new PermissionCallback() {
                @Override
                public void onFinish() {
                    XesPermission.hasSelfPermission(mContext, Manifest.permission.CAMERA);
                }

                @Override
                public void onDeny(String permission, int position) {
                }

                @Override
                public void onGuarantee(String permission, int position) {
                    startCameraPreview();
                }
            }, new int[]{201});
        } else {
            startCameraPreview();
        }
    }

    /**
     * Each call replaces the old preview with a new GLSurfaceView that fills the window. It then
     * asks the recording manager for the front camera at 4:3 ratio, sized to the window's hit
     * rect, and opens it. The request must be made before openCamera.
     */
    private void startCameraPreview() {
        if (rela_camera_window == null) {
            return;
        }
        rela_camera_window.removeAllViews();
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textureView = new GLSurfaceView(mContext);
        rela_camera_window.addView(textureView, 0, lp2);
        Rect rect = new Rect();
        rela_camera_window.getHitRect(rect);

        CameraRequest mCameraRequest = new CameraRequest.Builder().setSurfaceView(textureView)
                .setFacing(cameraFacing)
                .setPreviewRatio(AspectRatio.of(4, 3))
                .setTargetHeight(rect.height())
                .setTargetWidth(rect.width())
                .build();
        TalRecordingManager.getInstance(mContext.getApplicationContext()).requestCamera(mCameraRequest);
        TalRecordingManager.getInstance(mContext.getApplicationContext()).openCamera();
    }


    /**
     * Starts the shared recorder and attaches a listener. The listener feeds each sound level to
     * the wave view and asks for the wave animation to run. Both type values start recording; only
     * type 1 also sets the icon and makes the wave view visible.
     */
    public void audioPermission(int type) {
        RecordHelper.getInstance().start();
        RecordHelper.getInstance().setRecordSoundSizeListener(new RecordSoundSizeListener() {
            @Override
            public void onSoundSize(int soundSize) {
                Log.e(TAG, "onSoundSize: " + soundSize);
                if (lrvv_record_sound != null) {
                    lrvv_record_sound.setVolume(soundSize);
                    showSpeechVolumn(true);
                }
            }
        });
        if (type == 1) {
            if (lrvv_record_sound != null) {
                lrvv_record_sound.setImage(R.drawable.icon_device_test_record); /*设置图标*/
                if (lrvv_record_sound != null && lrvv_record_sound != null) {
                    lrvv_record_sound.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Detaches the listener before stopping the recorder, so no further levels reach the wave
     * view. It then asks for the wave animation to stop. It is also called from onDestroy and from
     * the step changes.
     */
    private void doStopRecording() {
        RecordHelper.getInstance().setRecordSoundSizeListener(null);
        RecordHelper.getInstance().stop();
        showSpeechVolumn(false);
    }

    private void stopCamera() {
        TalRecordingManager.getInstance(mContext.getApplicationContext()).closeCamera();
    }

    /**
     * Last state passed to the wave view, changed only on the main thread inside showSpeechVolumn.
     */
    private boolean hasSpeechVolumn;

    /**
     * Posts to the main thread and acts only when the requested state differs from
     * hasSpeechVolumn. The many onSoundSize calls therefore start the wave animation once, not
     * once per level.
     */
    private void showSpeechVolumn(final boolean show) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (hasSpeechVolumn != show) {
                    if (show) {
                        if (lrvv_record_sound != null) {
                            lrvv_record_sound.startRecord();
                        }
                    } else {
                        if (lrvv_record_sound != null) {
                            lrvv_record_sound.stopRecord();
                        }
                    }
                    hasSpeechVolumn = show;
                }
            }
        });
    }

    /**
     * Clears pending callbacks on both handlers, so the animation and the delayed result or
     * fallback Runnables do not touch views after destruction. It then releases playback,
     * recording, camera and the preview views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        mainHandler.removeCallbacksAndMessages(null);
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
        }
        doStopRecording();
        stopCamera();
        if (rela_camera_window != null) {
            rela_camera_window.removeAllViews();

        }

    }


    /**
     * Runs the system ping command with three packets against the given host and reads all of its
     * standard output in 4096-char chunks. It then waits for the process to end and returns the
     * text. On an I/O error or an interrupt it prints the stack trace and returns an empty string.
     */
    public static String ping(String str) {
        Process p;
        try {
            p = Runtime.getRuntime().exec("ping -c 3 " + str);
            BufferedReader buf = new BufferedReader(new InputStreamReader(p.getInputStream()));
            char[] buf2 = new char[4096];
            StringBuffer stringBuffer = new StringBuffer();
            int ret;
            while ((ret = buf.read(buf2)) > 0) {
                stringBuffer.append(buf2, 0, ret);
            }
            buf.close();
            p.waitFor();
            return stringBuffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Any earlier animation loop is cleared first. The new Handler binds to the calling thread's
     * looper, which is the UI thread for every caller here. Every 800 ms the next speaker frame is
     * shown: indexes 1, 2, 0, 1 and so on. The loop stops after the frame during which
     * isPlayComplete became true.
     */
    private void playSoundAnimate() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentIndex++;
                if (currentIndex >= images.length) {
                    currentIndex = 0;
                }
                rela_play_sound.setBackgroundResource(images[currentIndex]);
                if (isPlayComplete) {
                    handler.removeCallbacksAndMessages(null);
                } else {
                    handler.postDelayed(this, 800);
                }

            }
        }, 800);

    }


    /**
     * Sends one debug record to the analytics agent through the application context, tagged with
     * TAG. The message goes under "attachment", together with the lesson's planId and courseId.
     */
    public void log2Huatuo(String string) {
        HashMap<String, String> map = new HashMap<>();
        map.put("attachment", string);
        map.put("planId", planId);
        map.put("courseId", courseId);
        UmsAgentManager.umsAgentDebug(RunningEnvironment.sAppContext, TAG, map);
    }


    /**
     * Logs a page-view event with the given id, carrying the same planId and courseId as every
     * other record.
     */
    private void logPv(String cid) {
        HashMap<String, Object> pvMaps = new HashMap<>();
        pvMaps.put("planId", planId);
        pvMaps.put("courseId", courseId);
        DeviceTestLog.log2SnoPv(cid, pvMaps);
    }


    /**
     * Logs a click event with the given id and the lesson's planId and courseId.
     */
    private void logClick(String cid) {
        HashMap<String, Object> mapClick = new HashMap<>();
        mapClick.put("planId", planId);
        mapClick.put("courseId", courseId);
        DeviceTestLog.log2SnoClick(cid, mapClick);
    }


    /**
     * Treats the device as a pad only when both tests pass. The screen diagonal is the pixel
     * diagonal divided by density × 160 dpi, and it must be at least 6.6 inches. The telephony
     * test passes when the phone type is NONE or the GSM feature is missing. Example: 1600 × 2560
     * pixels at density 2 gives about 3018.9 / 320 ≈ 9.4 inches; on a device with no phone type,
     * that counts as a pad.
     */
    public static boolean isPad(Context context) {
        // 计算屏幕物理尺寸（对角线英寸）
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        double screenDiagonal = Math.sqrt(Math.pow(displayMetrics.widthPixels, 2) + Math.pow(displayMetrics.heightPixels, 2))
                / (displayMetrics.density * 160.0f);
        boolean isXlScreen = screenDiagonal >= 6.6; // 对角线不小于6.6英寸视为大屏

        // 设备类型判断：无通话能力或不支持GSM
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        PackageManager packageManager = context.getPackageManager();
        boolean isTablet = !(telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE &&
                packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY_GSM));

        // 综合判断是否为平板设备
        return isTablet && isXlScreen;
    }
}
