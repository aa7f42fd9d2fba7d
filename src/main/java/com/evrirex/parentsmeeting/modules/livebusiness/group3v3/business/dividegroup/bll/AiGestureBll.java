/*
 * Runs an in-class hand-gesture interaction. Once started, it checks camera permission, plays an
 * intro animation, feeds camera frames to a gesture recognizer, and shows a feedback animation for
 * a recognized gesture or a hint when none is seen. Two BaseAiGestureBll strategies handle the
 * screen modes. AiGestureHalfBll (pattern 6) drives its own front camera through CameraX and
 * converts frames to NV21. AiGesture1v6Bll gets frames through AllMediaVideoProcess and draws
 * results over a row of student tiles. Both route frames into the AiGesture processor, which loads
 * the models on the first frame, predicts, throttles hints, notifies teammates, reports the first
 * result and calls back into the strategy to animate.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.bll;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.camera.core.AspectRatio;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.lifecycle.LifecycleOwner;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.TextDelegate;
import com.eaydu.omni.RTCEngine;
import com.google.common.util.concurrent.ListenableFuture;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garrora.ai.algo.gesture.AlgoGesture;
import com.garrora.ai.algo.gesture.entity.TalGestureResult;
import com.garrora.ai.algo.gesture.entity.TalPixelFormat;
import com.garrora.ai.algo.gesture.entity.TalRotate;
import com.garrora.ai.algo.gesture.interfaces.TalGestureInitCallback;
import com.garrora.ai.util.ImageUtilJNI;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager.MsgRejectedExecutionHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveVideoScale;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.log.AiGestureLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.AiGestureFile;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.HeadScan;
import com.evrirex.parentsmeeting.modules.livebusiness.util.GestureUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.agora.AllMediaVideoProcess;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveHttpConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveActivityPermissionCallback;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveSoundPool;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.TextureVideoViewOutlineProvider;
import com.evrirex.parentsmeeting.modules.livevideo.util.ViewUtil;
import com.evrirex.parentsmeeting.widget.CornerImageView;
import com.evrirex.parentsmeeting.widget.LivePreviewView;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry object for one gesture interaction. onStart and onStop bracket a session, and the isStart
 * flag makes repeated calls to either one no-ops. The fields below are shared between main-thread
 * UI runnables and the camera or RTC threads that deliver frames, so most UI changes are posted to
 * a main handler rather than done inline.
 */
public class AiGestureBll {
    String TAG = "AiGestureBll";
    Context mContext;
    LiveViewAction liveViewAction;
    /**
     * Screen-mode code. It picks the strategy in the constructor, and set1v6ActionType and
     * AiGesture consult it through LiveVideoConfig.is1v6.
     */
    private int pattern;
    private String headUrl;
    /**
     * Current student's id. It is used to find this student's own tile in viewHashMap, to exclude
     * this student from teammate messages and to query the student's RTC video status.
     */
    private int stuid;
    private LogToFile mLogtf;
    private boolean isPad;
    /**
     * Strategy chosen once per instance. Every mode-specific call (registerVideo, openVideo,
     * showResult, showErrorTip, showFlyAnim and the init callbacks) is forwarded to it.
     */
    private BaseAiGestureBll baseAiGestureBll;

    public AiGestureBll(Context context, LiveViewAction liveViewAction, int pattern, String headUrl) {
        mContext = context;
        this.liveViewAction = liveViewAction;
        this.pattern = pattern;
        this.headUrl = headUrl;
        // Integer.parseInt throws NumberFormatException if the stored student id is not a plain
        // decimal number, so construction fails in that case.
        stuid = Integer.parseInt(LiveAppUserInfo.getInstance().getStuId());
        mLogtf = new LogToFile(mContext, TAG);
        isPad = LiveVideoPoint.getInstance().isPad();
        // Pattern 6 gets the half-screen strategy with its own camera preview; every other pattern
        // gets the 1v6 tile strategy.
        if (pattern == 6) {
            baseAiGestureBll = new AiGestureHalfBll();
        } else {
            baseAiGestureBll = new AiGesture1v6Bll();
        }
    }

    /**
     * Outbound channel used on a recognized gesture. sendMsg1v6 uses it for teammate notifications
     * and sendMsg uses it for the one-time first-result report. It may be null, in which case
     * neither is sent.
     */
    private SendMsg sendMsg;

    public void setSendMsg(SendMsg sendMsg) {
        this.sendMsg = sendMsg;
    }

    private String interativeId;

    /**
     * Idempotent start. A second call while a session is running keeps the first interaction id
     * and does nothing else.
     */
    public void onStart(String interativeId) {
        if (isStart) {
            return;
        }
        this.interativeId = interativeId;
        isStart = true;
        realStart();
    }

    /**
     * Public so that the permission callbacks can re-run the start sequence after the camera
     * permission is granted. Each call re-sets the action type and logs again. The posted runnable
     * skips the intro when startView still exists, so a repeat call does not stack a second intro.
     */
    public void realStart() {
        set1v6ActionType("gesture");
        AiGestureLog.sno_100_1(getLiveAndBackDebug(), interativeId);
        // Everything below touches views, so it runs on the main thread. The isStart checks inside
        // guard against onStop having run before this runnable executes.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Permission 201 is the one requested in checkPermission. Without it, only the
                // permission tip is shown, and the flow resumes from checkPermission or onResume
                // once it is granted.
                if (!XesPermission.checkPermissionHave(mContext, 201)) {
                    initTipsView();
                } else if (isStart) {
                    if (tipView != null) {
                        liveViewAction.removeView(tipView);
                        tipView = null;
                    }
                    // The intro is already showing from an earlier call. Returning here also skips
                    // registerVideo below, which the earlier call has already done.
                    if (startView != null) {
                        return;
                    }
                    // Full-screen mode is forced off and locked for the duration of the
                    // interaction. The previous state is saved in lastFullState so onStop can
                    // restore it.
                    LiveVideoScale liveVideoScale = ProxUtil.getProxUtil().get(mContext, LiveVideoScale.class);
                    if (liveVideoScale != null) {
                        lastFullState = liveVideoScale.isFull();
                        liveVideoScale.callFull(false);
                        liveVideoScale.setEnable(false);
                    }
                    // Intro animation loaded from the bundled asset folder. Its end is what flips
                    // startScan, so no frame is analyzed while the intro is playing.
                    startView = liveViewAction.inflateView(R.layout.layout_live_1v6_gesture_start);
                    startAnimationView = startView.findViewById(R.id.lv_live_business_agora_start);
                    startAnimationView.setImageAssetsFolder("live_business_gesture/start/images");
                    startAnimationView.setAnimation("live_business_gesture/start/data.json");
                    startAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The intro removes itself when it finishes, and the references are
                            // cleared so a later realStart can inflate a fresh one.
                            liveViewAction.removeView(startView);
                            startView = null;
                            startAnimationView = null;
                            if (isStart) {
                                startScan = true;
                                // In 1v6 mode the processor is handed to AllMediaVideoProcess only
                                // now, which is the path by which that mode's frames reach it.
                                // registerVideo, called later in the same posted runnable, has
                                // already created process by the time the animation can end.
                                if (LiveVideoConfig.is1v6(pattern)) {
                                    if (process != null) {
                                        AllMediaVideoProcess.getAllMediaVideoProcess().add(process);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    liveViewAction.addView(LiveVideoLevel.LEVEL_1V6_GESTURE, startView);
                    // Sounds, the animation, opening the video and muting live messages happen
                    // only if the session was not stopped while the view was being set up.
                    if (isStart) {
                        soundStartPlayTask = new LiveSoundPool.SoundPlayTask(R.raw.livebus_aigesture_start, 1, false);
                        soundPopPlayTask = new LiveSoundPool.SoundPlayTask(R.raw.livebus_aigesture_pop, 1, false);
                        // The sound pool is created lazily and reused across starts; stopPlay
                        // releases it and nulls it.
                        if (liveSoundPool == null) {
                            liveSoundPool = LiveSoundPool.createSoundPool();
                        }
                        LiveSoundPool.play(mContext, liveSoundPool, soundStartPlayTask);
                        LiveSoundPool.play(mContext, liveSoundPool, soundPopPlayTask);
                        startAnimationView.playAnimation();
                        // Opens video through the strategy. In half mode this inflates rootView
                        // and starts the camera; in 1v6 mode it switches the RTC action type.
                        openVideo(true);
                        ILiveMsgService liveMsgService = ProxUtil.getProvide(mContext, ILiveMsgService.class);
                        if (liveMsgService != null) {
                            liveMsgService.autoDisableLiveMessage(true);
                        }
                    }
                }
                // Runs whether or not permission is present, so the processor (and in 1v6 mode the
                // tile row) exists before frames can arrive.
                if (isStart) {
                    registerVideo();
                }
            }
        });
    }

    private void registerVideo() {
        baseAiGestureBll.registerVideo();
    }

    /**
     * isStart marks an active session between onStart and onStop. startScan becomes true only
     * after the intro ends, and frames are analyzed only while it is set.
     */
    private boolean isStart = false;
    private boolean startScan = false;
    /**
     * Set when a gesture is recognized. While it is true, prediction results are ignored. It is
     * cleared when the feedback animation ends, or after 4 seconds when no animation could be
     * shown.
     */
    private boolean startAnim = false;
    /**
     * Time base used to throttle the "no gesture" hint. It is compared against elapsedRealtime and
     * may be set up to 3 seconds into the future to delay the next hint.
     */
    private long before = 0;
    ProcessCameraProvider processCameraProvider;
    private LottieAnimationView startAnimationView;
    private View startView;
    private View tipView;
    private LiveSoundPool.SoundPlayTask soundStartPlayTask;
    private LiveSoundPool.SoundPlayTask soundPopPlayTask;
    private LiveSoundPool liveSoundPool;
    /**
     * Set only when the server accepts the first-result report. onStop uses it to decide whether
     * to play the completion animation.
     */
    private boolean hasResult = false;
    boolean lastFullState = false;
    /**
     * The single hint TextView currently shown by either strategy. Showing a new hint replaces it,
     * and a recognized gesture removes it.
     */
    private TextView errorTip;

    /**
     * Rotation, in degrees, that the analyzer attaches to each frame. The front camera's info is
     * looked up once and cached; if several front cameras exist, the last one found wins. The
     * result is 0 when there is no front camera.
     */
    private int getPreviewOrientation() {
        if (mCameraInfo == null) {
            int numberOfCameras = Camera.getNumberOfCameras();
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    try {
                        mCameraInfo = info;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Front camera example: sensor orientation 270 with the device at rotation 0 gives (270 +
        // 0) % 360 = 270, then (360 - 270) % 360 = 90. With the device at 90 it gives (270 + 90) %
        // 360 = 0, then 0. A back camera with orientation 90 and device rotation 90 gives (90 - 90
        // + 360) % 360 = 0.
        if (mCameraInfo == null) {
            return 0;
        } else {
            int deviceRotation = getDeviceOrientation(mContext);
            int result;
            boolean isFront = mCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            if (isFront) {
                result = (mCameraInfo.orientation + deviceRotation) % 360;
                result = (360 - result) % 360; // compensate the mirror
            } else { // back-facing
                result = (mCameraInfo.orientation - deviceRotation + 360) % 360;
            }
            return result;
        }
    }

    /**
     * Converts the default display's Surface.ROTATION_* constant into degrees (0, 90, 180 or 270).
     * Any other value falls through to 0.
     */
    public static int getDeviceOrientation(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        int rotation = 0;
        switch (display.getRotation()) {
            case Surface.ROTATION_0:
                rotation = 0;
                break;
            case Surface.ROTATION_90:
                rotation = 90;
                break;
            case Surface.ROTATION_180:
                rotation = 180;
                break;
            case Surface.ROTATION_270:
                rotation = 270;
                break;
            default:
                break;
        }
        return rotation;
    }

    /**
     * Lazily cached front-camera info for getPreviewOrientation. Its orientation field is the
     * sensor mounting angle used in the rotation formula.
     */
    Camera.CameraInfo mCameraInfo;
    /**
     * Single-thread executor that receives both the CameraX provider callback and the image
     * analyzer. It is created per camera start in half mode and shut down in onStop.
     */
    ThreadPoolExecutor poolExecutor;

    /**
     * Tears down a session; calls made while no session is running do nothing. The flags are
     * cleared first so that frame callbacks already running stop producing results. The exit
     * argument suppresses the completion animation.
     */
    public void onStop(boolean exit) {
        if (!isStart) {
            return;
        }
        isStart = false;
        startScan = false;
        // Captured before hasResult is reset, because the runnable below runs later. Example: a
        // first result was accepted and exit is false, so showEnd is true and the praise animation
        // plays.
        boolean showEnd = hasResult && !exit;
        hasResult = false;
        // Posted to the main thread: it removes intro and tip views and restores the full-screen
        // state saved in realStart.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (showEnd) {
                    showEndAnim();
                }
                if (startAnimationView != null) {
                    startAnimationView.cancelAnimation();
                    startAnimationView = null;
                }
                if (startView != null) {
                    liveViewAction.removeView(startView);
                    startView = null;
                }
                if (tipView != null) {
                    liveViewAction.removeView(tipView);
                    tipView = null;
                }
                LiveVideoScale liveVideoScale = ProxUtil.getProxUtil().get(mContext, LiveVideoScale.class);
                if (liveVideoScale != null) {
                    liveVideoScale.callFull(lastFullState);
                    liveVideoScale.setEnable(true);
                }
            }
        });
        // Closes video through the strategy. In half mode this unbinds the camera and drops the
        // cached NV21 buffer.
        openVideo(false);
        // Detaching from AllMediaVideoProcess before process.onStop keeps new frames from reaching
        // the processor while the recognizer is being released.
        if (process != null) {
            AllMediaVideoProcess.getAllMediaVideoProcess().remove(process);
            process.onStop();
            process = null;
        }
        // The old root is captured in a local variable because a new session may assign a fresh
        // rootView before this runnable runs. The field is cleared only if it still points to the
        // view that was removed.
        if (rootView != null) {
            final ViewGroup oldRootView = rootView;
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    liveViewAction.removeView(oldRootView);
                    if (rootView == oldRootView) {
                        rootView = null;
                    }
                }
            });
        }
        // The tile-to-student map is rebuilt by updateItem on the next 1v6 start, so stale tiles
        // are not reused.
        viewHashMap.clear();
        // Only the half-mode camera creates this executor. shutdown lets queued analyzer work
        // finish but accepts no new tasks.
        if (poolExecutor != null) {
            poolExecutor.shutdown();
        }
        stopPlay();
        ILiveMsgService liveMsgService = ProxUtil.getProvide(mContext, ILiveMsgService.class);
        if (liveMsgService != null) {
            liveMsgService.autoDisableLiveMessage(false);
        }
    }

    /**
     * Stops both intro sounds and releases the pool. Nulling it lets realStart create a new pool
     * next time.
     */
    private void stopPlay() {
        if (liveSoundPool != null) {
            liveSoundPool.stop(soundStartPlayTask);
            liveSoundPool.stop(soundPopPlayTask);
            liveSoundPool.release();
            liveSoundPool = null;
        }
    }

    /**
     * Shows the camera-permission prompt above the student video strip. The "change" button starts
     * the permission request and the close button just dismisses the prompt.
     */
    private void initTipsView() {
        tipView = liveViewAction.inflateView(R.layout.live_business_aigesture_perm_tip_layout);
        TextView change = tipView.findViewById(R.id.tv_swift_flow_tip_change);
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermission(tipView);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ImageView close = tipView.findViewById(R.id.iv_swift_flow_tip_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipView != null) {
                    liveViewAction.removeView(tipView);
                    tipView = null;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tipView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.leftMargin = LiveVideoPoint.getInstance().x2;
        // The prompt sits at the left video edge (x2) and just above the student row: bottom
        // margin = y2 + studentHeight + 16dp.
        layoutParams.bottomMargin = LiveVideoPoint.getInstance().y2 + LiveVideoPoint.getInstance().studentHeight
                + XesDensityUtils.dp2px(16);
        liveViewAction.addView(tipView, layoutParams);
    }

    /**
     * Requests permission 201. A grant removes the prompt and restarts the flow if the session is
     * still running. A denial, or the system no longer showing the dialog, switches the RTC action
     * type back to the default render type.
     */
    private void checkPermission(final View tipView) {
        XesPermission.checkPermission(mContext, new LiveActivityPermissionCallback() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onDeny(String permission, int position) {
                if (isStart) {
                    //图像互动没授权权限默认用默认的渲染类型
                    set1v6ActionType(RTCControler.getInstance(mContext).getRtcAlwaysTurnVideoType());
                }
            }

            @Override
            public void onGuarantee(String permission, int position) {
                liveViewAction.removeView(tipView);
                //相机权限申请成功后，如果还是打开状态则重新启动图像互动流程
                if (isStart) {
                    realStart();
                }
            }

            @Override
            public void onNoAlert(String permission, String tip) {
                BigLiveToast.showToast("去设置打开权限");
                if (isStart) {
                    //图像互动没授权权限默认用默认的渲染类型
                    set1v6ActionType(RTCControler.getInstance(mContext).getRtcAlwaysTurnVideoType());
                }
            }
        }, new int[]{201});
    }

    /**
     * Plays the completion praise animation from a downloaded folder containing images plus
     * data.json. It does nothing if the folder is missing or the JSON cannot be read, and the view
     * removes itself when the animation ends.
     */
    private void showEndAnim() {
        File praiseDownFile = AiGestureFile.getPraiseDownFile();
        if (praiseDownFile == null || !praiseDownFile.exists()) {
            return;
        }
        String imagesPath = praiseDownFile + "/images";
        String jsonPath = praiseDownFile + "/data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagesPath, jsonPath);
        String jsonStr = bubbleEffectInfo.getJsonStr();
        if (XesStringUtils.isEmpty(jsonStr)) {
            return;
        }
        final View mLottieView = liveViewAction.inflateView(R.layout.layout_live_1v6_gesture_end);
        LottieAnimationView lottieAnimationView = mLottieView.findViewById(R.id.live_business_lottie);
        lottieAnimationView.setAnimationFromJson(jsonStr, null);
        lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String imgPath = asset.getFileName();
                return bubbleEffectInfo.getBitMapFromSdcard(imgPath);
            }
        });
        TextDelegate textDelegate = new TextDelegate(lottieAnimationView);
        // Replaces the ${text} placeholder layer in the animation with the completion message; the
        // text is drawn with a bold-italic default typeface.
        textDelegate.setText("${text}", "互动已完成，棒棒哒～");
        lottieAnimationView.setTextDelegate(textDelegate);
        lottieAnimationView.setFontAssetDelegate(new FontAssetDelegate() {
            @Override
            public Typeface fetchFont(String fontFamily) {
                Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
                return typeface;
            }
        });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        liveViewAction.addView(LiveVideoLevel.LEVEL_THUMP_UP_COMMON, mLottieView, lp);
        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                liveViewAction.removeView(mLottieView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        lottieAnimationView.playAnimation();
    }

    private void openVideo(final boolean open) {
        baseAiGestureBll.openVideo(open);
    }

    /**
     * Only 1v6 patterns switch the RTC action type; in other modes this is a no-op.
     */
    public void set1v6ActionType(final String type) {
        if (LiveVideoConfig.is1v6(pattern)) {
            RTCControler.setActionType(type);
        }
    }

    /**
     * Frame size handed to the recognizer. The defaults are replaced by the first frame's width
     * and height and updated whenever the frame size changes; they are static, so all instances
     * share them.
     */
    public static int ALGO_WIDTH = 112;
    public static int ALGO_HEIGHT = 192;

    /**
     * Loads the detection and classification model files and initializes the recognizer through
     * GestureUtil. A missing file fails immediately with code -1, and failures are logged before
     * being passed on.
     */
    private void init(final TalGestureInitCallback callback) {
        File file = AiGestureFile.getDetFile();
        if (file == null) {
            callback.onFail(-1, "detFile=null");
            return;
        }
        File file1 = AiGestureFile.getClsFile();
        if (file1 == null) {
            callback.onFail(-1, "clsFile=null");
            return;
        }
        String detModelPath = file.getPath();
        String clsModelPath = file1.getPath();
        GestureUtil.init(mContext, detModelPath, clsModelPath, new TalGestureInitCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "init Success:");
                callback.onSuccess();
            }

            @Override
            public void onFail(int code, String msg) {
                mLogtf.d("AlgoGesture_onFail:code=" + code + ",msg=" + msg);
                callback.onFail(code, msg);
            }
        });
    }


    /**
     * Called when the host resumes, for example after the system permission dialog closes. If the
     * prompt is still up, the session is active and the permission is now held, the start is
     * retried.
     */
    public void onResume() {
        // 动态授权申请框中操作权限返回后，重新尝试启动手势识别流程
        if (tipView != null && isStart && XesPermission.checkPermissionHave(mContext, 201)) {
            realStart();
        }
    }

    /**
     * Handles a teammate's recognized-gesture message, whose body carries id and type as built in
     * sendMsg1v6. getJSONObject and getInt throw JSONException when either field is missing.
     */
    public void onReceiceMsg(JSONObject data) throws JSONException {
        JSONObject msgBody = data.getJSONObject("body");
        int id = msgBody.getInt("id");
        int type = msgBody.getInt("type");
        XesLog.dt(TAG, "onReceiceMsg:uid=" + id + ",type=" + type);
        showFlyAnim(id, type);
    }

    public void showFlyAnim(int uid, final int type) {
        baseAiGestureBll.showFlyAnim(uid, type);
    }


    /**
     * Output buffer shared by every conversion call. It is reused while the frame size stays the
     * same and set to null when the half-mode camera closes, so each returned array is overwritten
     * by the next frame.
     */
    static byte[] nv21;

    /**
     * Packs a CameraX YUV_420_888 frame into NV21: the full Y plane row by row, then interleaved
     * V/U samples. Row and pixel strides let it handle padded planes.
     */
    private static byte[] yuv_420_888toNv21(ImageProxy image) {
        ImageProxy.PlaneProxy yPlane = image.getPlanes()[0];
        ImageProxy.PlaneProxy uPlane = image.getPlanes()[1];
        ImageProxy.PlaneProxy vPlane = image.getPlanes()[2];
        ByteBuffer yBuffer = yPlane.getBuffer();
        ByteBuffer uBuffer = uPlane.getBuffer();
        ByteBuffer vBuffer = vPlane.getBuffer();
        yBuffer.rewind();
        uBuffer.rewind();
        vBuffer.rewind();
        int ySize = yBuffer.remaining();
        // Size = Y bytes + width*height/2 for chroma. Example: a 640x480 frame with unpadded Y is
        // 307200 + 153600 = 460800 bytes.
        int size = ySize + image.getWidth() * image.getHeight() / 2;
        if (nv21 != null) {
            if (nv21.length != size) {
                nv21 = null;
            }
        }
        if (nv21 == null) {
            nv21 = new byte[size];
        }
        int position = 0;
        // Add the full y buffer to the array. If rowStride > 1, some padding may be skipped.
        for (int row = 0; row < image.getHeight(); row++) {
            // Copies one row of exactly width luma bytes. The next line moves the buffer to the
            // start of the following row by adding rowStride, capped at the buffer end so the last
            // row cannot overrun.
            yBuffer.get(nv21, position, image.getWidth());
            position += image.getWidth();
            yBuffer.position(Math.min(ySize, yBuffer.position() - image.getWidth() + yPlane.getRowStride()));
        }
        // Chroma is subsampled by two in each direction. Example: 640x480 gives 240 rows of 320
        // V/U pairs, which is 153600 bytes, filling the rest of the buffer.
        int chromaHeight = image.getHeight() / 2;
        int chromaWidth = image.getWidth() / 2;
        int vRowStride = vPlane.getRowStride();
        int uRowStride = uPlane.getRowStride();
        int vPixelStride = vPlane.getPixelStride();
        int uPixelStride = uPlane.getPixelStride();
        // Line buffers sized to one row stride; each iteration bulk-reads one chroma row, limited
        // to what remains in the plane.
        byte[] vuPixels = new byte[vRowStride];
        byte[] uPixels = new byte[uRowStride];
        // Interleave the u and v frames, filling up the rest of the buffer. Use two line buffers to
        // perform faster bulk gets from the byte buffers.
        for (int row = 0; row < chromaHeight; row++) {
            vBuffer.get(vuPixels, 0, Math.min(vRowStride, vBuffer.remaining()));
            uBuffer.get(uPixels, 0, Math.min(uRowStride, uBuffer.remaining()));
            int vPos = 0;
            int uPos = 0;
            // Takes every pixelStride-th byte. With pixel stride 2, bytes 0, 2, 4 and so on of the
            // row are the samples for that plane.
            for (int col = 0; col < chromaWidth; col++) {
                // V is written before U, which is the NV21 order, as opposed to NV12.
                nv21[position++] = vuPixels[vPos];
                nv21[position++] = uPixels[uPos];
                vPos += vPixelStride;
                uPos += uPixelStride;
            }
        }
        return nv21;
    }

    public LiveAndBackDebug getLiveAndBackDebug() {
        return ProxUtil.getProvide(mContext, LiveAndBackDebug.class);
    }

    /**
     * 获取图片地址
     */
    public static String getGestureImageUrl(int type, LiveGetInfo liveGetInfo) {
        String url = "";
        String gestureList;
        // Gesture images come from the live plugin with module id 27, whose gestureList is a JSON
        // array of objects with type and img. The img of the first entry whose type matches is
        // returned; with no plugin, no match or a parse error the result is an empty string.
        LivePlugin plugin = liveGetInfo.getLivePluginByModuleId(27);
        if (plugin != null) {
            try {
                gestureList = plugin.getString("gestureList");
                JSONArray jsonArray = new JSONArray(gestureList);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if (jsonObject.optInt("type") == type) {
                        return jsonObject.optString("img");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    /**
     * 1v6 strategy. Results are shown on a row of student tiles drawn over the group video area.
     * Frames arrive through AllMediaVideoProcess, and the recognizer is fed BGR data.
     */
    private class AiGesture1v6Bll implements BaseAiGestureBll {

        /**
         * The feedback animation is drawn 1.2 times the width of the student's tile, so it
         * overflows the tile slightly on both sides.
         */
        private final float scale = 1.2f;

        /**
         * Creates the processor in BGR mode, then inflates the tile row once per rootView. The
         * tiles are filled and the row is attached in a posted runnable, which also bails out if
         * onStop has already cleared process.
         */
        @Override
        public void registerVideo() {
            if (process == null) {
                process = new AiGesture(true);
            }
            if (rootView == null) {
                rootView = (ViewGroup) liveViewAction.inflateView(R.layout.layout_live_1v6_gesture);
                process.linearLayout = rootView.findViewById(R.id.ll_live_1v6_gesture);
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (process == null){
                            return;
                        }
                        process.updateItem();
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        // The tile row spans the same horizontal extent as the group speech root
                        // view; on pads it gets extra 12dp and 64dp side insets.
                        lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.group3v3_group_speech_root);
                        lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.group3v3_group_speech_root);
                        if (isPad) {
                            lp.leftMargin = XesDensityUtils.dp2px(12);
                            lp.rightMargin = XesDensityUtils.dp2px(64);
                        }
                        liveViewAction.addView(LiveVideoLevel.LEVEL_1V6_GESTURE, rootView, lp);

                    }
                });
            }
        }

        /**
         * Called from the recognizer's init callback. Starting the main class's scan effect is
         * posted so it happens on the main thread.
         */
        @Override
        public void onInitSuccess() {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
                    if (mainClassAction != null) {
                        mainClassAction.startScan(stuid, true);
                    }
                }
            });
        }

        @Override
        public void onInitFail() {
            showErrorTip("模型初始化失败");
        }

        /**
         * Only switches the RTC action type: gesture mode on open, the controller's default type
         * on close. getRTCEngine is called first, but its return value is not used here.
         */
        @Override
        public void openVideo(final boolean open) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    RTCControler.getInstance(mContext).getRTCEngine();
                    if (open) {
                        set1v6ActionType("gesture");
                    } else {
                        set1v6ActionType(RTCControler.getInstance(mContext).getRtcAlwaysTurnVideoType());
                    }
                }
            });
        }

        /**
         * Shows feedback for a recognized gesture on this student's own tile. It pauses the main
         * class scan effect, plays a downloaded feed animation if one exists, then always triggers
         * the fly animation for the same gesture.
         */
        @Override
        public void showResult(int lastRes) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
                    if (mainClassAction != null) {
                        mainClassAction.startScan(stuid, false);
                    }
                    // No feed animation is available for this gesture, so startAnim is cleared
                    // after 4 seconds. That delay throttles how soon the next gesture can be
                    // accepted.
                    File downFile = AiGestureFile.getDownFile(lastRes, "feed");
                    if (downFile == null) {
                        LiveMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startAnim = false;
                            }
                        }, 4000);
                    } else {
                        String path = downFile.getPath();
                        String imagesPath = path + "/images";
                        String jsonPath = path + "/data.json";
                        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagesPath, jsonPath);
                        View view = viewHashMap.get("" + stuid);
                        final LottieAnimationView lottieAnimationView = new LottieAnimationView(mContext);
                        final String jsonStr = bubbleEffectInfo.getJsonStr();
                        // The own tile may be missing (for example before updateItem ran) or the
                        // JSON may be unreadable; both cases fall back to the same 4-second
                        // unlock.
                        if (view == null || jsonStr == null) {
                            LiveMainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startAnim = false;
                                }
                            }, 4000);
                        } else {
                            final ViewGroup group = rootView;
                            // Overlay geometry, worked for a 100px tile at x=300: width = 120, and
                            // leftMargin = 300 - (120 - 100)/2 = 290, which centers it on the
                            // tile.
                            int width = (int) (view.getWidth() * scale);
                            int[] loc = ViewUtil.getLoc(view, group);
                            final FrameLayout frameLayout = new FrameLayout(mContext);
                            frameLayout.addView(lottieAnimationView, new FrameLayout.LayoutParams(width, width));
                            RelativeLayout.LayoutParams rootParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                            int margin = 0;
                            // Vertical placement, 100px tile: on a pad topMargin = (120 - 83)/2 =
                            // 18 with integer division. On a phone it is y3_2 - (120 - 80)/2 =
                            // y3_2 - 20.
                            if (isPad) {
                                margin = (width - view.getWidth() * 5 / 6) / 2;
                            } else {
                                margin = LiveVideoPoint.getInstance().y3_2 - (width - view.getWidth() * 4 / 5) / 2;
                            }
                            int leftMargin=loc[0] - (width - view.getWidth()) / 2;
                            rootParam.leftMargin = leftMargin;
                            rootParam.topMargin = margin;
                            group.addView(frameLayout, rootParam);
                            lottieAnimationView.setAnimationFromJson(jsonStr, null);
                            lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
                                @Override
                                public Bitmap fetchBitmap(LottieImageAsset asset) {
                                    String imgPath = asset.getFileName();
                                    return bubbleEffectInfo.getBitMapFromSdcard(imgPath);
                                }
                            });
                            lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                // At the end, gestures are accepted again, the hint timer restarts
                                // from now (2s grace before the next hint), the overlay is removed
                                // and the main class scan effect resumes.
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    startAnim = false;
                                    before = SystemClock.elapsedRealtime();
                                    frameLayout.removeView(lottieAnimationView);
                                    group.removeView(frameLayout);
                                    if (mainClassAction != null) {
                                        mainClassAction.startScan(stuid, true);
                                    }
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            lottieAnimationView.playAnimation();
                        }
                    }

                    // The sender also sees the fly animation over its own tile, the same one
                    // teammates get through onReceiceMsg.
                    showFlyAnim(AiGestureBll.this.stuid, lastRes);

                }
            });

        }

        /**
         * Shows a hint bubble only if this student's tile exists. A newer hint replaces the
         * previous one, and each bubble removes itself after 3 seconds, clearing errorTip only if
         * it is still the current one.
         */
        @Override
        public void showErrorTip(final String tip) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    View view = viewHashMap.get("" + stuid);
                    if (view != null) {
                        final TextView tv = new TextView(mContext);
                        // Pads and phones use different backgrounds, with top and bottom padding
                        // swapped. Pads position the bubble below the header (headHeight); phones
                        // anchor it to the bottom, above the student row.
                        if (isPad) {
                            tv.setBackgroundResource(R.drawable.live_business_ps_3v3_hotword_bg_up);
                        } else {
                            tv.setBackgroundResource(R.drawable.live_business_ps_3v3_hotword_bg);
                        }
                        tv.setLines(1);
                        tv.setText(tip);
                        tv.setTextColor(mContext.getResources().getColor(R.color.COLOR_212831));
                        int bottom = XesDensityUtils.dp2px(13);
                        int top = XesDensityUtils.dp2px(22.62963f);
                        if (isPad) {
                            tv.setPadding(XesDensityUtils.dp2px(16), top, XesDensityUtils.dp2px(16), bottom);
                        } else {
                            tv.setPadding(XesDensityUtils.dp2px(16), bottom, XesDensityUtils.dp2px(16), top);
                        }
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        if (isPad) {
                            lp.topMargin = LiveVideoPoint.getInstance().headHeight;
                        } else {
                            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            lp.bottomMargin = LiveVideoPoint.getInstance().y2 + LiveVideoPoint.getInstance().studentHeight;
                        }
                        final ViewGroup group = rootView;
                        if (errorTip != null) {
                            group.removeView(errorTip);
                        }
                        errorTip = tv;
                        group.addView(tv, lp);
                        // The bubble's width is unknown until layout. On the first pre-draw it is
                        // centered over the tile, leftMargin = tileX - (bubbleWidth -
                        // tileWidth)/2, and the listener removes itself so this runs once.
                        tv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                tv.getViewTreeObserver().removeOnPreDrawListener(this);
                                View view = viewHashMap.get("" + stuid);
                                if (view != null) {
                                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tv.getLayoutParams();
                                    int[] loc = ViewUtil.getLoc(view, group);
                                    lp.leftMargin = loc[0] - (tv.getWidth() - view.getWidth()) / 2;
                                    tv.setLayoutParams(lp);
                                }
                                return false;
                            }
                        });
                        AppMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                group.removeView(tv);
                                if (errorTip == tv) {
                                    errorTip = null;
                                }
                            }
                        }, 3000);
                    }
                }
            });
        }

        /**
         * Plays a gesture's fly animation inside a student's tile, for both the local result and
         * teammates' messages. The tile is looked up before posting, and nothing happens if the id
         * has no tile.
         */
        @Override
        public void showFlyAnim(int studentId, final int type) {
            View view = viewHashMap.get("" + studentId);
            if (view != null) {
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        File downFile = AiGestureFile.getDownFile(type, "fly");
                        if (downFile == null) {
                            return;
                        }
                        String path = downFile.getPath();
                        String imagesPath = path + "/images";
                        String jsonPath = path + "/data.json";
                        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagesPath, jsonPath);
                        String jsonStr = bubbleEffectInfo.getJsonStr();
                        if (jsonStr != null) {
                            // The tile's root is used as the parent and given RelativeLayout
                            // params, so the tile layout's root must be a RelativeLayout.
                            final ViewGroup group = (ViewGroup) view;
                            LottieAnimationView lottieAnimationView = new LottieAnimationView(mContext);
                            // For a 100px tile the animation is 80x160. On a pad it is shifted up
                            // by 100*3/4/2 = 37px; on a phone it is aligned to the tile's bottom.
                            int height = (int) (view.getWidth() * 0.8f);
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(height, height * 2);
                            if (isPad) {
                                lp.topMargin = -view.getWidth() * 3 / 4 / 2;
                            } else {
                                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            }
                            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            group.addView(lottieAnimationView, lp);
                            lottieAnimationView.setAnimationFromJson(jsonStr, null);
                            lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
                                @Override
                                public Bitmap fetchBitmap(LottieImageAsset asset) {
                                    String imgPath = asset.getFileName();
                                    return bubbleEffectInfo.getBitMapFromSdcard(imgPath);
                                }
                            });
                            lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    group.removeView(lottieAnimationView);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            lottieAnimationView.playAnimation();
                        }
                    }
                });
            }
        }
    }

    /**
     * Half-screen strategy. It runs its own front-camera preview with CameraX, analyzes frames on
     * poolExecutor and shows results inside a collapsible panel; the recognizer is fed NV21 data
     * directly.
     */
    private class AiGestureHalfBll implements BaseAiGestureBll {
        /**
         * The feed animation is 1.4 times the preview's width.
         */
        private final float scale = 1.4f;

        /**
         * Only creates the processor in NV21 mode; the panel itself is built in openVideo.
         */
        @Override
        public void registerVideo() {
            if (process == null) {
                process = new AiGesture(false);
            }
        }

        /**
         * Relies on rootView already having been inflated by openVideo(true). It runs on the init
         * callback's thread and posts the head scan start to the main thread.
         */
        @Override
        public void onInitSuccess() {
            headScan = rootView.findViewById(R.id.hs_live_business_agora_scan);
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    headScan.startScan();
                }
            });
        }

        @Override
        public void onInitFail() {
            showErrorTip("模型初始化失败");
        }

        /**
         * Builds or tears down the camera panel on the main thread. Opening inflates the panel,
         * keeps it clear of the right video edge, starts the camera and wires the collapse toggle.
         * Closing unregisters the size listener, unbinds the camera and stops the head scan.
         */
        @Override
        public void openVideo(final boolean open) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (open) {
                        // The session may have been stopped before this runnable ran; inflating
                        // then would leave a panel that nothing removes.
                        if (!isStart) {
                            return;
                        }
                        rootView = (ViewGroup) liveViewAction.inflateView(R.layout.layout_live_half_gesture);
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        lp.rightMargin = LiveVideoPoint.getInstance().x2;
                        liveViewAction.addView(LiveVideoLevel.LEVEL_HALF_GESTURE, rootView, lp);
                        // The panel's right margin follows x2 through videoSizeChange when the
                        // video area is resized.
                        LiveVideoPoint.getInstance().addVideoSizeChange(mContext, videoSizeChange);
                        //开启相机
                        startCamera(rootView, open);
                        final ViewGroup group = rootView.findViewById(R.id.rl_live_business_agora_bottom);
                        final ImageView iv = rootView.findViewById(R.id.iv_live_business_agora_switch);
                        CornerImageView cornerImageView = rootView.findViewById(R.id.civ_live_business_agora_surface_head);
                        final View viewHead = rootView.findViewById(R.id.rl_live_business_agora_surface_head);
                        ImageLoader.with(ContextManager.getContext()).asCircle().load(headUrl).into(cornerImageView);
                        iv.setOnClickListener(new View.OnClickListener() {
                            RotateAnimation upAnim, downAnim;

                            @Override
                            public void onClick(View v) {
                                // Collapsing hides the panel body and unbinds the camera, so no
                                // frames are analyzed. It also clears the current result animation
                                // (unlocking startAnim), the fly animations and the hint, and
                                // rotates the arrow 0 to 180.
                                if (group.getVisibility() == View.VISIBLE) {
                                    iswrap = true;
                                    group.setVisibility(View.GONE);
                                    if (processCameraProvider != null) {
                                        processCameraProvider.unbindAll();
                                    }
                                    if (lottieAnimationView != null) {
                                        rootView.removeView(lottieAnimationView);
                                        lottieAnimationView = null;
                                        startAnim = false;
                                    }
                                    int size = flys.size();
                                    for (int i = 0; i < size; i++) {
                                        LottieAnimationView lastanim = flys.get(i);
                                        rootView.removeView(lastanim);
                                    }
                                    if (errorTip != null) {
                                        rootView.removeView(errorTip);
                                        errorTip = null;
                                    }
                                    // Both rotations are created lazily per toggle and use
                                    // fillAfter, so the arrow stays in its end position between
                                    // taps.
                                    if (downAnim == null) {
                                        downAnim =
                                                new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                                                        0.5f);
                                        downAnim.setDuration(120L);
                                        downAnim.setFillAfter(true);
                                    }
                                    iv.startAnimation(downAnim);
                                } else {
                                    // Expanding shows the body and the head placeholder again and
                                    // rebinds the camera if the provider is ready. The new
                                    // analyzer hides the placeholder once its first frame arrives.
                                    iswrap = false;
                                    group.setVisibility(View.VISIBLE);
                                    viewHead.setVisibility(View.VISIBLE);
                                    if (processCameraProvider != null) {
                                        startCamera();
                                    }
                                    if (upAnim == null) {
                                        upAnim =
                                                new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                                                        0.5f);
                                        upAnim.setDuration(120L);
                                        upAnim.setFillAfter(true);
                                    }
                                    iv.startAnimation(upAnim);
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    } else {
                        LiveVideoPoint.getInstance().removeVideoSizeChange(mContext, videoSizeChange);
                        startCamera(rootView, open);
                        if (headScan != null) {
                            AppMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    headScan.stopScan();
                                }
                            });
                        }
                    }
                }
            });
        }

        /**
         * Opening creates a one-thread executor whose core thread may time out after 30 idle
         * seconds. It rounds the preview's corners with an 8dp outline, then gets the camera
         * provider asynchronously and binds the camera on that executor. Closing unbinds and
         * discards the NV21 buffer.
         */
        private void startCamera(ViewGroup rootView, boolean open) {
            if (open) {
                poolExecutor = new ThreadPoolExecutor(1, 1,
                        30, TimeUnit.SECONDS,
                        new LinkedBlockingQueue<>(), new AiThreadFactory(), new MsgRejectedExecutionHandler());
                poolExecutor.allowCoreThreadTimeOut(true);
                float radius = XesDensityUtils.dp2px(8);
                final PreviewView previewView = rootView.findViewById(R.id.sv_live_business_agora_surface);
                //设置圆角效果
                previewView.setOutlineProvider(new TextureVideoViewOutlineProvider(radius));
                previewView.setClipToOutline(true);
                final ListenableFuture cameraProviderProvider = ProcessCameraProvider.getInstance(mContext);
                // The provider future completes on poolExecutor. ExecutionException or
                // InterruptedException only prints a stack trace, leaving processCameraProvider
                // unset and no camera bound.
                cameraProviderProvider.addListener(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            processCameraProvider = (ProcessCameraProvider) cameraProviderProvider.get();
                            startCamera();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }, poolExecutor);
            } else {
                if (processCameraProvider != null) {
                    processCameraProvider.unbindAll();
                }
                nv21 = null;
            }
        }

        /**
         * Binds the front camera with a preview and a 4:3 analysis stream. Each call creates a
         * fresh analyzer with the head placeholder, so the placeholder is hidden again once frames
         * arrive.
         */
        private void startCamera() {
            final LivePreviewView previewView = rootView.findViewById(R.id.sv_live_business_agora_surface);
            View view = rootView.findViewById(R.id.rl_live_business_agora_surface_head);
            CameraSelector cameraSelector = new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_FRONT).build();
            ImageAnalysis imageAnalysis = new ImageAnalysis.Builder().setTargetAspectRatio(AspectRatio.RATIO_4_3).build();
            imageAnalysis.setAnalyzer(poolExecutor, new AIImageAnalysis(view));
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Binding happens on the main thread and only while the session is active.
                    // unbindAll comes first so a re-expand does not try to bind the same use cases
                    // twice.
                    if (isStart) {
                        previewView.setVisibility(View.VISIBLE);
                        Preview preview = new Preview.Builder().build();
                        preview.setSurfaceProvider(previewView.createSurfaceProvider());
                        processCameraProvider.unbindAll();
                        try {
                            // mContext is cast to LifecycleOwner, so the camera follows the host's
                            // lifecycle. Any failure, including no usable camera, is reported and
                            // a toast is shown instead of crashing.
                            processCameraProvider.bindToLifecycle((LifecycleOwner) mContext, cameraSelector,
                                    preview, imageAnalysis);
                        } catch (Exception e) {
                            e.printStackTrace();
                            XrsCrashReport.postCatchedException(new LiveException(TAG, e));
                            XesToastUtils.showToast("没有可以使用的相机");
                        }
                    }
                }
            });
        }


        /**
         * CameraX analyzer running on poolExecutor. It hides the head placeholder on the first
         * frame, converts YUV frames to NV21 with the current rotation, and passes them to the
         * processor.
         */
        private class AIImageAnalysis implements ImageAnalysis.Analyzer {

            /**
             * Ensures that only the first failure of this analyzer is sent to the crash report;
             * later ones are only printed.
             */
            boolean post;
            /**
             * Last rotation seen; a change is logged once instead of on every frame.
             */
            int rotation1 = -1;
            View headView;

            AIImageAnalysis(View headView) {
                this.headView = headView;
            }

            @Override
            public void analyze(ImageProxy image) {
                // headView is nulled after posting, so the hide happens on the first frame only.
                if (headView != null) {
                    final View temp = headView;
                    headView = null;
                    AppMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            temp.setVisibility(View.GONE);
                        }
                    });
                }
                // Frames are skipped before the intro ends, after the processor is gone, or when
                // the format is not YUV_420_888.
                if (process != null && startScan && image.getFormat() == ImageFormat.YUV_420_888) {
                    try {
                        byte[] data = yuv_420_888toNv21(image);
                        RTCEngine.RTCVideoData rtcVideoData = new RTCEngine.RTCVideoData();
                        int rotation = getPreviewOrientation();
                        rtcVideoData.rotation = rotation;
                        if (rotation1 != rotation) {
                            mLogtf.d("analyze:rotation1=" + rotation);
                        }
                        rotation1 = rtcVideoData.rotation;
                        rtcVideoData.width = image.getWidth();
                        rtcVideoData.height = image.getHeight();
                        rtcVideoData.data = data;
                        // Read into a local because onStop can null process from another thread
                        // between the check and the call.
                        AiGesture process1 = process;
                        if (process1 != null) {
                            process1.didCapturedVideoData(rtcVideoData);
                        }
                    } catch (Exception e) {
                        if (!post) {
                            post = true;
                            if (process != null) {
                                XrsCrashReport.postCatchedException(new LiveException(TAG, e));
                            }
                        }
                        e.printStackTrace();
                    }
                }
                // Closing the frame lets CameraX deliver the next one. It sits outside the try, so
                // frames that fail conversion or prediction are still closed.
                image.close();
            }
        }

        LottieAnimationView lottieAnimationView;
        HeadScan headScan;

        /**
         * True while the panel is collapsed. Result and hint display bail out then, and showResult
         * also clears startAnim so recognition is not blocked.
         */
        boolean iswrap = false;

        /**
         * Keeps the panel's right margin equal to the current video edge x2. Layout is updated
         * only when the value actually changed.
         */
        LiveVideoPoint.VideoSizeChange videoSizeChange = new LiveVideoPoint.VideoSizeChange() {
            @Override
            public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
                if (rootView != null) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
                    if (lp.rightMargin != LiveVideoPoint.getInstance().x2) {
                        lp.rightMargin = LiveVideoPoint.getInstance().x2;
                        rootView.setLayoutParams(lp);
                    }
                }
            }
        };

        /**
         * Half-mode feedback. It stops the head scan, plays the feed animation along the panel's
         * bottom and triggers the fly animation. When collapsed it just unlocks startAnim and
         * returns, without showing anything.
         */
        @Override
        public void showResult(int lastRes) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (headScan != null) {
                        AppMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                headScan.stopScan();
                            }
                        });
                    }
                    if (iswrap) {
                        startAnim = false;
                        XesLog.dt(TAG, "showResult:iswrap");
                        return;
                    }
                    final View linearLayout = rootView.findViewById(R.id.ll_live_business_agora_all);
                    // No animation file for this gesture: startAnim is unlocked after 4 seconds,
                    // which serves as the cool-down.
                    File downFile = AiGestureFile.getDownFile(lastRes, "feed");
                    if (downFile == null) {
                        LiveMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startAnim = false;
                            }
                        }, 4000);
                    } else {
                        String path = downFile.getPath();
                        String imagesPath = path + "/images";
                        String jsonPath = path + "/data.json";
                        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagesPath, jsonPath);
                        String jsonStr = bubbleEffectInfo.getJsonStr();
                        if (jsonStr != null) {
                            // At most one feed animation is shown at a time; a leftover one is
                            // removed before the new one is added.
                            if (lottieAnimationView != null) {
                                rootView.removeView(lottieAnimationView);
                            }
                            lottieAnimationView = new LottieAnimationView(mContext);
                            lottieAnimationView.setAnimationFromJson(jsonStr, null);
                            ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
                                @Override
                                public Bitmap fetchBitmap(LottieImageAsset asset) {
                                    String imgPath = asset.getFileName();
                                    return bubbleEffectInfo.getBitMapFromSdcard(imgPath);
                                }
                            };
                            lottieAnimationView.setImageAssetDelegate(imageAssetDelegate);
                            View view1 = rootView.findViewById(R.id.sv_live_business_agora_surface);
                            // Example: a 200px-wide preview gives a 280px by 102dp animation,
                            // aligned to the bottom and spanning the same left and right edges as
                            // the panel body.
                            int size = (int) (view1.getWidth() * scale);
                            int bottomheight = XesDensityUtils.dp2px(102);
                            RelativeLayout.LayoutParams lp =
                                    new RelativeLayout.LayoutParams(size,
                                            bottomheight);
                            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            lp.addRule(RelativeLayout.ALIGN_LEFT, linearLayout.getId());
                            lp.addRule(RelativeLayout.ALIGN_RIGHT, linearLayout.getId());
                            rootView.addView(lottieAnimationView, lp);
                            lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                // At the end, gestures are accepted again with a fresh 2-second
                                // hint grace, the view is removed and the head scan restarts.
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    startAnim = false;
                                    before = SystemClock.elapsedRealtime();
                                    rootView.removeView(lottieAnimationView);
                                    lottieAnimationView = null;
                                    if (headScan != null) {
                                        AppMainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                headScan.startScan();
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            lottieAnimationView.playAnimation();
                        } else {
                            LiveMainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startAnim = false;
                                }
                            }, 4000);
                        }
                    }
                    showFlyAnim(AiGestureBll.this.stuid, lastRes);
                }
            });
        }

        /**
         * Hint bubble placed above the panel body at the right edge, inset 10dp. It is not shown
         * while collapsed, replaces any earlier hint and removes itself after 3 seconds.
         */
        @Override
        public void showErrorTip(final String tip) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (iswrap) {
                        return;
                    }
                    View linearLayout = rootView.findViewById(R.id.ll_live_business_agora_all);
                    if (linearLayout != null) {
                        final TextView tv = new TextView(mContext);
                        tv.setBackgroundResource(R.drawable.live_business_half_gesturetip_bg);
                        tv.setText(tip);
                        tv.setTextColor(mContext.getResources().getColor(R.color.COLOR_212831));
                        tv.setGravity(Gravity.CENTER);
                        int top = XesDensityUtils.dp2px(13);
                        int bottom = XesDensityUtils.dp2px(23.214285f);
                        tv.setPadding(XesDensityUtils.dp2px(16), top, XesDensityUtils.dp2px(16), bottom);
                        RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        lparams.addRule(RelativeLayout.ABOVE, linearLayout.getId());
                        lparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        lparams.rightMargin = XesDensityUtils.dp2px(10);
                        final ViewGroup group = rootView;
                        if (errorTip != null) {
                            group.removeView(errorTip);
                        }
                        errorTip = tv;
                        group.addView(tv, lparams);
                        AppMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                group.removeView(tv);
                                if (errorTip == tv) {
                                    errorTip = null;
                                }
                            }
                        }, 3000);
                    }
                }
            });
        }

        /**
         * Fly animations currently in the panel, kept so that collapsing can remove them; each one
         * removes itself from the list when it ends.
         */
        ArrayList<LottieAnimationView> flys = new ArrayList<>();

        /**
         * Half-mode fly animation. studentId is ignored: it always plays in this student's panel,
         * sized 0.8 of the panel body's width and twice that in height, bottom-aligned over the
         * body.
         */
        @Override
        public void showFlyAnim(int studentId, final int type) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    File downFile = AiGestureFile.getDownFile(type, "fly");
                    if (downFile == null) {
                        return;
                    }
                    String path = downFile.getPath();
                    String imagesPath = path + "/images";
                    String jsonPath = path + "/data.json";
                    final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagesPath, jsonPath);
                    String jsonStr = bubbleEffectInfo.getJsonStr();
                    if (jsonStr != null) {
                        View view1 = rootView.findViewById(R.id.ll_live_business_agora_all);
                        LottieAnimationView lottieAnimationView = new LottieAnimationView(mContext);
                        flys.add(lottieAnimationView);
                        int height = (int) (view1.getWidth() * 0.8f);
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(height, height * 2);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        lp.addRule(RelativeLayout.ALIGN_LEFT, view1.getId());
                        lp.addRule(RelativeLayout.ALIGN_RIGHT, view1.getId());
                        // Inserted at child index 1, so it is drawn behind the children added
                        // after it but above the first child.
                        rootView.addView(lottieAnimationView, 1, lp);
                        lottieAnimationView.setAnimationFromJson(jsonStr, null);
                        lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
                            @Override
                            public Bitmap fetchBitmap(LottieImageAsset asset) {
                                String imgPath = asset.getFileName();
                                return bubbleEffectInfo.getBitMapFromSdcard(imgPath);
                            }
                        });
                        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                rootView.removeView(lottieAnimationView);
                                flys.remove(lottieAnimationView);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        lottieAnimationView.playAnimation();
                    }
                }
            });
        }
    }

    /**
     * Current overlay root. In 1v6 mode it holds the tile row; in half mode it is the camera
     * panel. Both strategies add their animations and hints to it.
     */
    private ViewGroup rootView;

    /**
     * Per-session frame processor. It initializes the recognizer on the first frame, predicts on
     * each later frame and turns results into UI feedback through the strategy. In 1v6 mode it
     * converts frames to BGR first; in half mode it passes NV21 as is.
     */
    class AiGesture implements RTCEngine.IRTCMediaVideoProcess {
        /**
         * Recognizer state: -1 not initialized yet, 1 ready, 0 failed or released. Frames are
         * predicted only in state 1.
         */
        private int init = -1;

        /**
         * BGR output buffer of ALGO_WIDTH*ALGO_HEIGHT*3 bytes. Example: 640x480 gives 921600
         * bytes. It is reallocated when the frame size changes.
         */
        private byte[] bgrByteArray;

        /**
         * Keeps frames that arrive while initialization is still pending from starting a second
         * init.
         */
        private boolean startinit = false;

        private LinearLayout linearLayout;
        /**
         * Type value of the latest prediction; 0 means no gesture. It is also read by sendMsg,
         * sendMsg1v6 and the posted hint-removal runnable.
         */
        private int lastRes = 0;
        /**
         * Number of recognized gestures this session; only the first is logged with value 1, the
         * rest with 2.
         */
        private int successTime = 0;
        /**
         * Makes the first-result report go out once per processor; it is reset on an HTTP failure
         * so a later recognition can retry.
         */
        private boolean hasSendResult = false;
        private final boolean useBgr;

        private AiGesture(boolean useBgr) {
            this.useBgr = useBgr;
        }

        @Override
        public void didRenderVideoData(long uid, RTCEngine.RTCVideoData rtcVideoData) {
        }

        /**
         * Tracks the student's RTC video state in 1v6 mode so open and close transitions are
         * logged once rather than on every frame.
         */
        private boolean enableVide = true;
        int rotation1 = -1;

        /**
         * Entry point for every frame from either the RTC pipeline or the CameraX analyzer. Work
         * runs on the caller's thread; UI changes are posted.
         */
        @Override
        public void didCapturedVideoData(RTCEngine.RTCVideoData rtcVideoData) {
            long start = SystemClock.elapsedRealtime();
            if (init == -1) {
                if (startinit) {
                    return;
                }
                startinit = true;
                // The first frame's dimensions become the recognizer's input size before the
                // models are loaded.
                ALGO_WIDTH = rtcVideoData.width;
                ALGO_HEIGHT = rtcVideoData.height;
                init(new TalGestureInitCallback() {
                    @Override
                    public void onSuccess() {
                        // Success order: allocate the BGR buffer, start the scan effect, reset the
                        // hint timer, then publish init = 1 so prediction can begin.
                        if (useBgr) {
                            bgrByteArray = new byte[ALGO_WIDTH * ALGO_HEIGHT * 3];
                        }
                        baseAiGestureBll.onInitSuccess();
                        before = SystemClock.elapsedRealtime();
                        init = 1;
                    }

                    // On failure the state becomes 0, so later frames are ignored for the rest of
                    // this processor's life, and a model-failure hint is shown.
                    @Override
                    public void onFail(int i, String s) {
                        init = 0;
                        baseAiGestureBll.onInitFail();
                    }
                });
            } else if (init == 1) {

                // The frame size changed while running, for example after a camera or resolution
                // change. The algorithm size and the BGR buffer follow the new frame.
                if (ALGO_WIDTH != rtcVideoData.width || ALGO_HEIGHT != rtcVideoData.height) {
                    XesLog.dt(TAG, "didRenderVideoData:change:w=" + ALGO_WIDTH
                            + "," + rtcVideoData.width + ",h=" + ALGO_HEIGHT + "," + rtcVideoData.height);
                    ALGO_WIDTH = rtcVideoData.width;
                    ALGO_HEIGHT = rtcVideoData.height;
                    if (useBgr) {
                        bgrByteArray = new byte[ALGO_WIDTH * ALGO_HEIGHT * 3];
                    }
                }
                // In 1v6 mode, frames are dropped while the student's own RTC video is disabled.
                if (LiveVideoConfig.is1v6(pattern)) {
                    if (!RTCControler.getInstance(mContext).getUserRTCStatus(stuid).isEnableVideo()) {
                        //关闭摄像头
                        if (enableVide) {
                            enableVide = false;
                            mLogtf.d("didRenderVideoData:close");
                        }
                        return;
                    } else if (!enableVide) {
                        //打开摄像头
                        enableVide = true;
                        mLogtf.d("didRenderVideoData:open");
                    }
                }
                try {
                    if (useBgr) {
                        ImageUtilJNI.Iyuv2bgr(rtcVideoData.data, rtcVideoData.height, rtcVideoData.width,
                                ALGO_HEIGHT, ALGO_WIDTH, 0, 0, bgrByteArray);
                    }
                    long step1 = SystemClock.elapsedRealtime() - start;
                    long start2 = SystemClock.elapsedRealtime();
                    TalPixelFormat pixelFormat = useBgr ? TalPixelFormat.BGR_888 : TalPixelFormat.NV21;
                    // Frame rotation is mapped to the recognizer's enum; any value other than 90,
                    // 180 or 270 is treated as 0.
                    TalRotate rotate = TalRotate.ANGLE_0;
                    if (rtcVideoData.rotation == 90) {
                        rotate = TalRotate.ANGLE_90;
                    } else if (rtcVideoData.rotation == 180) {
                        rotate = TalRotate.ANGLE_180;
                    } else if (rtcVideoData.rotation == 270) {
                        rotate = TalRotate.ANGLE_270;
                    }
                    if (rotation1 != rtcVideoData.rotation) {
                        mLogtf.d("didCapturedVideoData:rotation=" + rtcVideoData.rotation);
                    }
                    rotation1 = rtcVideoData.rotation;
                    TalGestureResult talGestureResult;
                    // Prediction and release in onStop share this class-level lock. Re-checking
                    // init inside it means prediction never runs on a recognizer that onStop has
                    // already released.
                    synchronized (AiGesture.class) {
                        if (init != 1) {
                            return;
                        }
                        if (useBgr) {
                            talGestureResult = AlgoGesture.getInstance().predict(bgrByteArray, ALGO_WIDTH, ALGO_HEIGHT, pixelFormat, rotate);
                        } else {
                            talGestureResult = AlgoGesture.getInstance().predict(rtcVideoData.data, ALGO_WIDTH, ALGO_HEIGHT, pixelFormat, rotate);
                        }
                    }
                    // A feedback animation is still running, so this frame's result is discarded.
                    if (startAnim) {
                        return;
                    }
                    lastRes = talGestureResult.type.getValue();
                    if (lastRes == 0) {
                        // Hint throttle. error is the time since before. Example: after init at
                        // t=10000, frames without a gesture show no hint until t=12000. The hint
                        // then sets before to about t=15000, so the next hint needs t>=17000.
                        long error = start2 - before;
                        if (AppConfig.DEBUG) {
                            XesLog.dt(TAG, "didRenderVideoData:error=" + error + ",time="
                                    + step1 + "," + (SystemClock.elapsedRealtime() - start2));
                        }
                        if (error < 2000) {
                            return;
                        }
                        before = SystemClock.elapsedRealtime() + 3000;
                        showErrorTip();
                    } else {
                        if (AppConfig.DEBUG) {
                            XesLog.dt(TAG, "didRenderVideoData:result="
                                    + talGestureResult.type + "," + talGestureResult.score
                                    + ",time=" + step1 + "," + (SystemClock.elapsedRealtime() - start2)
                                    + ",rot=" + rtcVideoData.rotation);
                        }
                        // The check outside the post is a cheap shortcut. The post re-checks
                        // errorTip and lastRes on the main thread because a newer no-gesture frame
                        // may have reset lastRes in the meantime.
                        if (errorTip != null) {
                            AppMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (errorTip != null) {
                                        if (AppConfig.DEBUG) {
                                            XesLog.dt(TAG, "didRenderVideoData(removetip):lastRes=" + lastRes);
                                        }
                                        if (lastRes != 0) {
                                            rootView.removeView(errorTip);
                                            errorTip = null;
                                        }
                                    }
                                }
                            });
                        }
                        successTime++;
                        // Locks out further results until the feedback animation ends or the
                        // 4-second fallback clears startAnim.
                        startAnim = true;
                        if (sendMsg != null) {
                            sendMsg();
                        }
                        AiGestureLog.sno_100_2(getLiveAndBackDebug(), interativeId, successTime == 1 ? 1 : 2);
                        showResult(lastRes);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(e);
                }
            }
        }

        /**
         * 1v6发送消息给其他两个学生
         */
        private void sendMsg1v6() {
            MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
            if (mainClassAction == null) {
                return;
            }
            GroupHonorGroups3v3 groupHonorGroups3v3 = mainClassAction.getGroupHonorData();
            if (groupHonorGroups3v3 == null) {
                return;
            }
            // Every group member other than this student, with zero ids skipped, gets a type 10201
            // message. Its body (id, type, silentNotice) is what onReceiceMsg parses on the
            // receiving side.
            long[] stuIds = groupHonorGroups3v3.getAllIds();
            //小组另外两个学生
            List<String> toStu = new ArrayList<>();
            if (stuIds != null && stuIds.length > 0) {
                for (long id : stuIds) {
                    if (stuid != id && id != 0) {
                        // The recipient list is built from the members' nicknames rather than
                        // their numeric ids.
                        toStu.add("" + groupHonorGroups3v3.getNickname((int) id));
                    }
                }
            }
            if (!toStu.isEmpty()) {
                //发送通知
                JSONObject sendObj = new JSONObject();
                try {
                    sendObj.put("type", 10201);
                    JSONObject bodyObj = new JSONObject();
                    bodyObj.put("id", stuid);
                    bodyObj.put("type", lastRes);
                    bodyObj.put("silentNotice", true);
                    sendObj.put("body", bodyObj);
                    sendMsg.sendMessage(toStu, sendObj, 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * 发送消息给其他两个学生，并上报第一次识别结果
         */
        private void sendMsg() {
            if (LiveVideoConfig.is1v6(pattern)) {
                sendMsg1v6();
            }
            // Teammate notifications go out for every recognition, but the server report goes out
            // only once.
            if (hasSendResult) {
                return;
            }
            hasSendResult = true;
            // lastRes is copied because it changes with later frames before the asynchronous reply
            // arrives.
            final int type = lastRes;
            //发送
            sendMsg.sendFirstResult(lastRes, new AbstractBusinessDataCallBack() {
                @Override
                public void onDataSucess(Object... objData) {
                    // On success the reply's energy value updates the achievement display for
                    // module 27, and hasResult is set so that onStop plays the completion
                    // animation.
                    JSONObject data = (JSONObject) ((ResponseEntity) objData[0]).getJsonObject();
                    try {
                        int energy = data.getInt("energy");
                        IMotivateAchievementAction iMotivateAchievementAction =
                                ProxUtil.getProvide(mContext, IMotivateAchievementAction.class);
                        if (iMotivateAchievementAction != null) {
                            iMotivateAchievementAction.updateEnergy(27, energy);
                        }
                        hasResult = true;
                        AiGestureLog.sno_100_3(getLiveAndBackDebug(), interativeId, type);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onDataFail(int errStatus, String failMsg) {
                    super.onDataFail(errStatus, failMsg);
                    // Only an HTTP_ERROR_FAIL status clears the guard; other failures keep
                    // hasSendResult true, so there is no further report this session.
                    if (errStatus == LiveHttpConfig.HTTP_ERROR_FAIL) {
                        hasSendResult = false;
                    }
                }
            });
        }

        /**
         * 显示操作失败
         */
        private void showErrorTip() {
            baseAiGestureBll.showErrorTip("对准摄像头比手势才能识别到哦~");
        }

        /**
         * 显示操作结果
         */
        private void showResult(int lastRes) {
            baseAiGestureBll.showResult(lastRes);
        }

        /**
         * Builds the 1v6 row: the rival group padded to 3 slots with leading empty placeholders,
         * then this student's group padded to 3 with trailing ones. Each student tile is mapped by
         * id in viewHashMap.
         */
        private void updateItem() {
            MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
            if (mainClassAction == null) {
                return;
            }
            GroupHonorGroups3v3 groupHonorGroups3v3 = mainClassAction.getGroupHonorData();
            if (groupHonorGroups3v3 == null) {
                return;
            }
            List<GroupHonorStudent> rivalList = groupHonorGroups3v3.getRivalList();
            int size = rivalList.size();
            // Example: 2 rivals and 3 self students give [empty, rival1, rival0, self0, self1,
            // self2]. Rivals are added in reverse list order, and no padding is added when a list
            // already has 3 or more entries.
            for (int i = 0; i < 3 - size; i++) {
                View view = LayoutInflater.from(mContext).inflate(getEmptyLayout(), linearLayout, false);
                linearLayout.addView(view);
            }
            for (int i = 0; i < size; i++) {
                GroupHonorStudent student = rivalList.get(size - 1 - i);
                View view = LayoutInflater.from(mContext).inflate(getStuLayout(), linearLayout, false);
                linearLayout.addView(view);
                viewHashMap.put("" + student.getStuId(), view);
            }
            List<GroupHonorStudent> selfList = groupHonorGroups3v3.getSelfList();
            int size1 = selfList.size();
            for (int i = 0; i < size1; i++) {
                GroupHonorStudent student = selfList.get(i);
                ViewGroup view = (ViewGroup) LayoutInflater.from(mContext).inflate(getStuLayout(), linearLayout, false);
                linearLayout.addView(view);
                viewHashMap.put("" + student.getStuId(), view);
            }
            for (int i = 0; i < 3 - size1; i++) {
                View view = LayoutInflater.from(mContext).inflate(getEmptyLayout(), linearLayout, false);
                linearLayout.addView(view);
            }
        }

        /**
         * The empty and student tile layouts each have a pad variant.
         */
        int getEmptyLayout() {
            if (isPad) {
                return R.layout.item_live_1v6_gesture_empty_pad;
            } else {
                return R.layout.item_live_1v6_gesture_empty;
            }
        }

        int getStuLayout() {
            if (isPad) {
                return R.layout.item_live_1v6_gesture_stu_pad;
            } else {
                return R.layout.item_live_1v6_gesture_stu;
            }
        }

        /**
         * Stops the main class scan effect on the main thread and releases the recognizer. init is
         * set to 0 under the same lock as prediction, so no predict call overlaps release and
         * later frames are ignored.
         */
        public void onStop() {
            LiveVideoPoint.getInstance().removeVideoSizeChange(mContext, videoSizeChange);
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
                    if (mainClassAction != null) {
                        mainClassAction.startScan(stuid, false);
                    }
                }
            });
            synchronized (AiGesture.class) {
                init = 0;
                AlgoGesture.getInstance().release();
            }
        }

        /**
         * Keeps the 1v6 row inside the video area: left = x2, right = screenWidth - x4, bottom =
         * screenHeight - y4. Layout is updated only when one of these margins differs.
         */
        LiveVideoPoint.VideoSizeChange videoSizeChange = new LiveVideoPoint.VideoSizeChange() {
            @Override
            public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
                if (linearLayout != null) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
                    int bottom = LiveVideoPoint.getInstance().screenHeight - LiveVideoPoint.getInstance().y4;
                    int left = LiveVideoPoint.getInstance().x2;
                    int right = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x4;
                    if (left != lp.leftMargin
                            || bottom != lp.bottomMargin
                            || right != lp.rightMargin) {
                        lp.bottomMargin = bottom;
                        lp.leftMargin = left;
                        lp.rightMargin = right;
                        LayoutParamsUtil.setViewLayoutParams(linearLayout, lp);
                    }
                }
            }
        };
    }

    /**
     * The active processor, created by registerVideo and nulled in onStop. Frame threads read it
     * into a local before use because it can be cleared concurrently.
     */
    private AiGesture process;

    /**
     * Maps a student id string to that student's 1v6 tile. It is filled by updateItem, read by the
     * 1v6 result, hint and fly methods, and cleared in onStop.
     */
    private HashMap<String, View> viewHashMap = new HashMap<>();
}
