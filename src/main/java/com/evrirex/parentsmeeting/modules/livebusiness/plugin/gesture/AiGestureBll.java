/*
 * Runs one live-class gesture round. It checks camera permission, plays a start animation with
 * sounds, then feeds camera frames to a gesture model and reacts to the first recognized gesture.
 * The constructor picks one of two BaseAiGestureBll strategies from pattern. The half-screen
 * strategy opens its own front camera through CameraX and converts each frame to NV21. The 1v6
 * strategy draws the group's avatars, and for pattern 14 the inner AiGesture is attached to the
 * RTC bridge as a video processor. isStart brackets the session between onStart and onStop. The
 * result is submitted to the server once, relayed to group mates, and relayed messages trigger fly
 * animations.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture;


import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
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
import androidx.lifecycle.Observer;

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
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.datastorage.GroupClassShareData;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLayoutLivePluginView;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.pluginaction.IPluginAction;
import com.evrirex.base.live.framework.pluginaction.PluginActionData;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.configs.LiveHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.fullmodechange.FullChangeEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.groupclass.GroupClassActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.pk.PkBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.HeadScan;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.log.AiGestureLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.util.AiGestureFile;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.util.AiRejectedExecutionHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.util.AiThreadFactory;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.Group1v6MediaControlLiveDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.util.GestureUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveSoundPool;
import com.evrirex.parentsmeeting.modules.livebusiness.util.TextureVideoViewOutlineProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.ViewUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LivePreviewView;
import com.evrirex.parentsmeeting.widget.CornerImageView;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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
 * Shared state between the main thread, the frame thread and the animation listeners is kept in
 * plain fields. The flags isStart, startScan and startAnim decide whether frames are processed and
 * whether results are acted on. A session runs from onStart to onStop, and the object is used
 * again only after onStop resets these flags.
 */
public class AiGestureBll {
    String TAG = "AiGestureBll";
    Context mContext;
    private int pattern;
    /**
     * These static fields are mutable despite their defaults. AiGesture overwrites them with the
     * real frame size on the first frame and again whenever the frame size changes. All instances
     * share them, and they size both the BGR buffer and the predict call.
     */
    public static int ALGO_HEIGHT = 192;
    public static int ALGO_WIDTH = 112;
    private ILiveRoomProvider mLiveRoomProvider;
    /** 发送消息的接口 */
    private SendMsg sendMsg;
    BaseLivePluginDriver pluginDriver;
    /**
     * isStart is true between onStart and onStop. Posted runnables and animation listeners
     * re-check it so they do nothing after a stop.
     */
    private boolean isStart = false;
    /**
     * startScan becomes true only when the start animation ends. Until then the CameraX analyzer
     * drops every frame. onStop clears it so frames stop as soon as the session ends.
     */
    private boolean startScan = false;
    /**
     * startAnim is set when a gesture is recognized. While it is true, predictions are computed
     * but ignored, so a second result cannot start while the result animation plays. It is cleared
     * by the animation end, by a 4-second fallback, or when the half panel is collapsed.
     */
    private boolean startAnim = false;
    /** 空闲开始计时 */
    private long before = 0;
    /**
     * Set only when the server accepts the submitted result. onStop reads it to decide whether to
     * show the end animation, then resets it for the next round.
     */
    private boolean hasResult = false;
    private DataStorage dataStorage;
    /** 摄像头权限提示 */
    private BaseLivePluginView tipView;
    /** 手势展示的根容器 */
    private BaseLivePluginView rootView;
    private BaseLivePluginView startView;
    /** 手势错误提示 */
    private TextView errorTip;
    boolean lastFullState = false;
    private boolean isPad;
    private boolean lastAudio;
    private String ircTypeKey;
    private String interativeId;
    protected int supportInOrderspeak;
    private final String initModuleStr;
    private BaseAiGestureBll baseAiGestureBll;
    private AiGesture process;
    /** 开始动画 */
    private LottieAnimationView startAnimationView;
    private DLLoggerToDebug mLogtf;
    private String headUrl;
    /** 学生id对应的头像view */
    private HashMap<String, View> viewHashMap = new HashMap<>();

    private int stuid;
    public AiGestureBll(Context mContext, ILiveRoomProvider mLiveRoomProvider, BaseLivePluginDriver pluginDriver,
                        int pattern, String headUrl, String initModuleStr) {
        this.mContext = mContext;
        this.mLiveRoomProvider = mLiveRoomProvider;
        this.dataStorage = mLiveRoomProvider.getDataStorage();
        this.pluginDriver = pluginDriver;
        this.pattern = pattern;
        this.headUrl = headUrl;
        mLogtf = new DLLoggerToDebug(mLiveRoomProvider.getDLLogger(), TAG);
        // The user id must parse as a decimal int. Otherwise Integer.parseInt throws
        // NumberFormatException and construction fails.
        stuid = Integer.parseInt(mLiveRoomProvider.getDataStorage().getUserInfo().getId());
        // Pattern 6 selects the half-screen CameraX strategy, and any other value selects the 1v6
        // avatar strategy. The 1v6 constructor registers its "my_video_open" observer right away,
        // so that registration exists from construction until stop.
        if (pattern == 6) {
            baseAiGestureBll = new AiGestureHalfBll();
        } else {
            baseAiGestureBll = new AiGesture1v6Bll();
        }
        this.initModuleStr = initModuleStr;
        isPad = dataStorage.getRoomData().isPadMode();
        // Reads plugin config 218. If the config is empty, supportInOrderspeak stays 0, and the
        // 1v6 layout uses the rival/self ordering instead of the sorted one.
        String module = mLiveRoomProvider.getModule(String.valueOf(218));
        if (!TextUtils.isEmpty(module)) {
            supportInOrderspeak = LivePluginConfigUtil.getIntValue(module, "supportInOrderspeak");
        }

        // Lets other plugins ask for a gesture image URL by type through the plugin-action
        // channel. The reply is the "img" value from the gestureList config, or an empty string.
        // onStop unregisters the action by the same name.
        mLiveRoomProvider.registerPluginAction(new IPluginAction() {
            @Override
            public PluginActionData onAction(PluginActionData data) {
                int type = data.getInt("type");
                data.putString("url", getGestureImageByType(type));
                return data;
            }

            @Override
            public String getActionName() {
                return "event_key_get_ai_gesture_image_by_type";
            }
        });
    }

    /**
     * 传递发送消息的接口
     *
     * @param sendMsg
     */
    public void setSendMsg(SendMsg sendMsg) {
        this.sendMsg = sendMsg;
    }

    /**
     * 开始手势互动
     *
     * @param ircTypeKey
     * @param interativeId
     */
    public void onStart(String ircTypeKey, String interativeId) {
        // A second onStart before onStop is ignored, so the ids from the first call stay in effect
        // until the session stops.
        if (isStart) {
            return;
        }
        this.ircTypeKey = ircTypeKey;
        this.interativeId = interativeId;
        isStart = true;
        realStart();
    }

    /** 根据手势类型从配置中取图片地址 */
    private String getGestureImageByType(int type) {
        try {
            String gestureList = LivePluginConfigUtil.getStringValue(initModuleStr, "gestureList");
            JSONArray array = new JSONArray(gestureList);
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemObject = array.optJSONObject(i);
                int itemType = itemObject.optInt("type");
                if (itemType == type) {
                    return itemObject.optString("img");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /** 真实的开始 */
    public void realStart() {
        // realStart is entered from onStart, from a permission grant, and from onResume after
        // permission is granted in settings. The UI work is posted to the main thread, while the
        // publish event at the end fires synchronously on each entry.
        AiGestureLog.sno_100_1(mLiveRoomProvider, interativeId);
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                /*
                 * 检查权限
                 */
                if (!XesPermission.checkPermissionHave(mContext, 201)) {
                    // Without camera permission only the tip view is shown. The flow resumes
                    // through checkPermission's grant callback or through onResume.
                    initTipsView();
                } else if (isStart) {
                    /*
                     * 清空提示pulguin和事件开始pulguin
                     */
                    if (tipView != null) {
                        mLiveRoomProvider.removeView(tipView);
                        tipView = null;
                    }
                    // A non-null startView means the start animation is already running from an
                    // earlier entry. The return leaves the whole runnable, so registerVideo below
                    // is skipped for this entry too.
                    if (startView != null) {
                        return;
                    }
                    startView = new BaseLayoutLivePluginView(mContext, R.layout.layout_live_1v6_gesture_start);
                    startAnimationView = startView.findViewById(R.id.lv_live_business_agora_start);
                    /** 设置事件开始动画路径 */
                    startAnimationView.setImageAssetsFolder("live_business_gesture/start/images");
                    startAnimationView.setAnimation("live_business_gesture/start/data.json");
                    // The end of the start animation opens recognition. It removes the start view,
                    // sets startScan, and for pattern 14 attaches the AiGesture to the RTC bridge.
                    // process exists by then because registerVideo runs later in this same
                    // runnable.
                    startAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mLiveRoomProvider.removeView(startView);
                            startView = null;
                            startAnimationView = null;
                            if (isStart) {
                                //没有销毁
                                startScan = true;
                                if (pattern == 14) {
                                    if (process != null) {
                                        mLiveRoomProvider.getRtcBridge().addMediaVideoProcessListener(process);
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
                    /** 根据锚点来绘制view */
                    mLiveRoomProvider.addView(pluginDriver, startView, "start", new LiveViewRegion("live_video"));
                    // Re-checked because onStop may have cleared isStart between onStart and this
                    // posted runnable.
                    if (isStart) {
                        //没有销毁
                        soundStartPlayTask = new LiveSoundPool.SoundPlayTask(R.raw.livebus_aigesture_start, 1.0f, false);
                        soundPopPlayTask = new LiveSoundPool.SoundPlayTask(R.raw.livebus_aigesture_pop, 1.0f, false);
                        if (liveSoundPool == null) {
                            liveSoundPool = LiveSoundPool.createSoundPool();
                        }
                        LiveSoundPool.play(mContext, liveSoundPool, soundStartPlayTask);
                        LiveSoundPool.play(mContext, liveSoundPool, soundPopPlayTask);
                        startAnimationView.playAnimation();
                        // Opens the video side of the chosen strategy. The half strategy builds
                        // its root view and camera, and the 1v6 strategy toggles frame activeness.
                        openVideo(true);
                        if (dataStorage != null) {
                            // Saves the full-screen state before forcing non-full-screen and
                            // disabling the toggle. AiGesture.onStop restores this saved value and
                            // re-enables the toggle.
                            lastFullState = dataStorage.getRoomData().isFullScreen();
                        }
                        FullChangeEventBridge.videoFull(Group1v6MediaControlLiveDriver.class, false);
                        FullChangeEventBridge.fullEnable(Group1v6MediaControlLiveDriver.class, false);
                        MessageActionBridge.questionShow(AiGestureBll.class, 1);
                    }
                }
                // Runs on the permission-tip path too, as long as the session is live. So the 1v6
                // strategy builds its avatar row even before permission is granted.
                if (isStart) {
                    registerVideo();
                }
            }
        });
        QuestionActionBridge.questionPublishEvent(getClass(), ircTypeKey, interativeId, false);
    }

    /** 注册视频数据 */
    private void registerVideo() {
        baseAiGestureBll.registerVideo();
    }

    /** 根据设备的旋转，获取画面的角度 */
    public static int getDeviceOrientation(Context context) {
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        return degrees;
    }

    /** 保存的前置摄像头信息 */
    Camera.CameraInfo mCameraInfo;

    /** 返回预览画面需要旋转的角度 */
    private int getPreviewOrientation() {

        if (mCameraInfo == null) {
            // One CameraInfo object is filled for each index in turn. The loop breaks as soon as a
            // front-facing camera is found, so the cached object holds that camera's data.
            Camera.CameraInfo info = new Camera.CameraInfo();
            int numberOfCameras = Camera.getNumberOfCameras();
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    //是前置
                    try {
                        mCameraInfo = info;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
        if (mCameraInfo == null) {
            return 0;
        }
        int deviceOrientation = getDeviceOrientation(mContext);
        int result;
        if (mCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (mCameraInfo.orientation + deviceOrientation) % 360;
            result = (360 - result) % 360;  // compensate the mirror
        } else {  // back-facing
            result = (mCameraInfo.orientation - deviceOrientation + 360) % 360;
        }
        return result;
    }

    /**
     * 停止，释放算法和视频数据；非退出且有结果时展示结束动画
     *
     * @param exit
     */
    public void onStop(boolean exit) {
        // Both flags are cleared synchronously before any cleanup. Frame callbacks and animation
        // listeners that run afterwards then see the stop. showEnd is read from hasResult before
        // hasResult is reset.
        if (!isStart) {
            //没开始不执行该流程
            return;
        }
        isStart = false;
        startScan = false;
        // For example, an accepted result with exit false shows the end animation and delays
        // stopping the sounds. With exit true or no accepted result, the sounds stop immediately.
        boolean showEnd = hasResult && !exit;
        hasResult = false;
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (showEnd) {
                    /** 展示结束动画 */
                    showEndAnim();
                }
                if (startAnimationView != null) {
                    startAnimationView.cancelAnimation();
                    startAnimationView = null;
                }
                if (startView != null) {
                    mLiveRoomProvider.removeView(startView);
                    startView = null;
                }
                if (tipView != null) {
                    mLiveRoomProvider.removeView(tipView);
                    tipView = null;
                }
            }
        });
        openVideo(false);
        // The listener is removed from the RTC bridge before process.onStop releases the model, so
        // no further frames reach it. Setting process to null makes the CameraX analyzer drop
        // frames from then on.
        if (process != null) {
            mLiveRoomProvider.getRtcBridge().removeMediaVideoProcessListener(process);
            process.onStop();
            process = null;
        }
        if (rootView != null) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLiveRoomProvider.removeView(rootView);
                }
            });
        }
        viewHashMap.clear();
        // The pool runs the camera provider listener and the analyzer. Shutting it down stops new
        // analysis tasks for this session, and the next open creates a new pool.
        if(poolExecutor != null) {
            poolExecutor.shutdown();
        }
        // The end sound played by showEndAnim keeps running during the delay. stopPlay then stops
        // every task and releases the pool.
        if (showEnd) {
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopPlay();
                }
            }, 4000);//结束动画有4秒
        } else {
            //直接退出
            stopPlay();
        }
        // Matches the registration in the constructor. After a stop, image lookups through this
        // action no longer reach this object.
        mLiveRoomProvider.unRegisterPluginAction("event_key_get_ai_gesture_image_by_type");
        if (baseAiGestureBll != null) {
            baseAiGestureBll.stop();
        }
        MessageActionBridge.questionShow(AiGestureBll.class, 0);
        QuestionActionBridge.questionCloseEvent(getClass(), ircTypeKey, interativeId, false, false);
    }

    /** 关闭所有的声音 */
    private void stopPlay() {
        if (liveSoundPool != null) {
            if (soundStartPlayTask != null)
                liveSoundPool.stop(soundStartPlayTask);
            if (soundPopPlayTask != null)
                liveSoundPool.stop(soundPopPlayTask);
            if (soundResultPlayTask != null)
                liveSoundPool.stop(soundResultPlayTask);
            if (soundEndPlayTask != null) {
                liveSoundPool.stop(soundEndPlayTask);
            }
            liveSoundPool.release();
            liveSoundPool = null;
        }
    }

    private LiveSoundPool liveSoundPool;
    private LiveSoundPool.SoundPlayTask soundStartPlayTask, soundPopPlayTask, soundResultPlayTask, soundEndPlayTask;

    /** 创建的摄像头权限容器 */
    private void initTipsView() {
        tipView = new EmptyRelePlugView(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_aigesture_perm_tip_layout, tipView,
                false);
        RelativeLayout relativeLayout = tipView.findViewById(R.id.rl_livebusiness_empty);
        relativeLayout.addView(view);
        TextView tvTipChange = tipView.findViewById(R.id.tv_swift_flow_tip_change);
        tvTipChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the text asks for the permission again. If it is granted, the tip is
                // removed and realStart resumes the flow.
                checkPermission(tipView);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ImageView ivTipClose = tipView.findViewById(R.id.iv_swift_flow_tip_close);
        ivTipClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipView != null) {
                    mLiveRoomProvider.removeView(tipView);
                    tipView = null;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        RelativeLayout.LayoutParams relativeLayoutLayoutParams =
                (RelativeLayout.LayoutParams) view.getLayoutParams();
        relativeLayoutLayoutParams.bottomMargin = XesDensityUtils.dp2px(16);
        relativeLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        if (pattern == 6) {
            Rect light = mLiveRoomProvider.getAnchorPointViewRect("live_video");
            int idHeight = light.bottom - light.top;
            idHeight = (int) (idHeight * 0.17066666f);
            relativeLayoutLayoutParams.bottomMargin += idHeight;
        } else if (pattern == 14) {
            Rect light = mLiveRoomProvider.getAnchorPointViewRect("student_header");
            int idHeight = light.bottom - light.top;
            relativeLayoutLayoutParams.bottomMargin += idHeight;
        }

        view.setLayoutParams(relativeLayoutLayoutParams);
        mLiveRoomProvider.addView(pluginDriver, tipView, "tip", new LiveViewRegion("live_video"));
    }

    /**
     * Requests permission 201. On a grant it removes the tip and re-enters realStart if the
     * session is still live. When the system will not show the dialog, it only shows a toast. The
     * deny and finish callbacks change no state.
     */
    private void checkPermission(final BaseLivePluginView tipView) {
        //获取权限直接走下一步，或者查看权限提示弹框
        XesPermission.checkPermission(mContext, new PermissionCallback() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onDeny(String permission, int position) {

                if (isStart) {
                }
            }

            @Override
            public void onGuarantee(String permission, int position) {
                mLiveRoomProvider.removeView(tipView);
                if (isStart) {
                    realStart();
                }
            }

            @Override
            public void onNoAlert(String resultPermission, String permissionTip) {
                BigLiveToast.showToast("去设置打开权限");
                if (isStart) {
                }
            }
        }, new int[]{201});
    }

    /*
     * 展示结束动画
     */
    private void showEndAnim() {
        // Shows the end animation only when the praise package exists on disk and its data.json
        // has content. Otherwise it returns silently. Images are loaded from the package folder
        // through the asset delegate, and the "${text}" layer is replaced with a fixed message.
        File filePraise = AiGestureFile.getPraiseDownFile();
        if (filePraise == null) {
            return;
        }
        if (!filePraise.exists()) {
            return;
        }
        String imgPath = filePraise + "/images";
        String datapath = filePraise + "/data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imgPath, datapath);
        String jsonStr = bubbleEffectInfo.getJsonStr();
        if (XesStringUtils.isEmpty(jsonStr)) {
            return;
        }
        final BaseLayoutLivePluginView mLottieView =
                new BaseLayoutLivePluginView(mContext, R.layout.layout_live_1v6_gesture_end);
        final LottieAnimationView lottieView = mLottieView.findViewById(R.id.live_business_lottie);
        lottieView.setAnimationFromJson(jsonStr, null);
        lottieView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                Bitmap bitmap = bubbleEffectInfo.getBitMapFromSdcard(fileName);
                return bitmap;
            }
        });
        TextDelegate textDelegate = new TextDelegate(lottieView);
        textDelegate.setText("${text}", "互动已完成，棒棒哒～");
        lottieView.setTextDelegate(textDelegate);
        lottieView.setFontAssetDelegate(new FontAssetDelegate() {
            @Override
            public Typeface fetchFont(String fontFamily) {
                return Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
            }
        });
        // The view is added before playback and removed by its own end listener. onStop schedules
        // the sound stop 4 seconds after this call.
        mLiveRoomProvider.addView(pluginDriver, mLottieView, "stop", new LiveViewRegion("live_video"));
        lottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mLiveRoomProvider.removeView(mLottieView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        soundEndPlayTask = new LiveSoundPool.SoundPlayTask(R.raw.livebus_aigesture_result_new, 1.0f, false);
        if (liveSoundPool == null) {
            liveSoundPool = LiveSoundPool.createSoundPool();
        }
        LiveSoundPool.play(mContext, liveSoundPool, soundEndPlayTask);
        lottieView.playAnimation();
    }

    /**
     * The calling code is the same for both strategies; the effect depends on which strategy was
     * chosen.
     */
    private void openVideo(final boolean open) {
        baseAiGestureBll.openVideo(open);
    }


    /** 算法初始化 */
    private void init(final TalGestureInitCallback callback) {
        File detFile = AiGestureFile.getDetFile();
        if (detFile == null) {
            callback.onFail(-1, "detFile=null");
            return;
        }
        File clsFile = AiGestureFile.getClsFile();
        if (clsFile == null) {
            callback.onFail(-1, "clsFile=null");
            return;
        }
        String detPath = detFile.getPath();
        String clsPath = clsFile.getPath();
        GestureUtil.init(mContext, detPath, clsPath, new TalGestureInitCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "init Success:");
                callback.onSuccess();
            }

            @Override
            public void onFail(int errorCode, String msg) {
                mLogtf.d("AlgoGesture_onFail:code=" + errorCode + ",msg=" + msg);
                callback.onFail(errorCode, msg);
            }
        });
    }

    /**
     * Covers a user who grants the permission in system settings and comes back. The flow restarts
     * only when the tip is still shown, the session is live, and the permission is now held.
     */
    public void onResume() {
        if (tipView != null) {
            //未开启相机权限
            if (isStart) {
                if (XesPermission.checkPermissionHave(mContext, 201)) {
                    //让流程继续
                    realStart();
                }
            }

        }
    }

    /** 收到他人的手势消息，展示飞出动画 */
    public void onReceiceMsg(JSONObject object) throws JSONException {
        // Expects the shape that sendMsg1v6 sends: a "body" object with an int "id" and "type". If
        // either is missing, a JSONException propagates to the caller.
        JSONObject body = object.getJSONObject("body");
        int id = body.getInt("id");
        int type = body.getInt("type");
        XesLog.dt(TAG, "onReceiceMsg:uid=" + id + ",type=" + type);
        showFlyAnim(id, type);
    }

    /**
     * 飞出动画
     *
     * @param uid
     * @param type
     */
    public void showFlyAnim(int uid, final int type) {
        baseAiGestureBll.showFlyAnim(uid, type);
    }

    /**
     * Frame processor shared by both routes. init is -1 before initialization, 1 when the model is
     * ready, and 0 after a failure or release. startinit ensures initialization is requested only
     * once. useBgr selects converting to BGR first (1v6) or passing NV21 through (half).
     */
    class AiGesture implements RTCEngine.IRTCMediaVideoProcess {
        private int init = -1;
        private boolean startinit = false;
        /** 动作值 */
        private int lastRes = 0;
        private int successTime = 0;
        private boolean hasSendResult = false;
        private boolean enableVide = true;
        private LinearLayout linearLayout;
        private final boolean useBgr;
        private byte[] bgrByteArray;

        private AiGesture(boolean useBgr) {
            this.useBgr = useBgr;
        }

        @Override
        public void didCapturedVideoData(RTCEngine.RTCVideoData data) {
            // The first frame only starts model initialization with that frame's size and returns
            // without predicting. Frames that arrive during initialization return early. After a
            // failure (init 0), frames fall through both branches and are ignored.
            long all = SystemClock.elapsedRealtime();
            if (init == -1) {
                if (startinit) {
                    return;
                }
                // Set before init() is called, so a frame arriving before the callback cannot
                // start a second initialization.
                startinit = true;
                ALGO_WIDTH = data.width;
                ALGO_HEIGHT = data.height;
                init(new TalGestureInitCallback() {
                    @Override
                    public void onSuccess() {
                        if (useBgr) {
                            // The BGR buffer holds 3 bytes per pixel. For example, 640x480 gives
                            // 921600 bytes. It is allocated only on the BGR route.
                            bgrByteArray = new byte[ALGO_WIDTH * ALGO_HEIGHT * 3];
                        }
                        baseAiGestureBll.onInitSuccess();
                        // Starting the idle timer here means the first error tip can appear at the
                        // earliest 2 seconds after the model is ready.
                        before = SystemClock.elapsedRealtime();
                        init = 1;
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        init = 0;
                        baseAiGestureBll.onInitFail();
                    }
                });
            } else if (init == 1) {
                // A change in frame size reallocates the BGR buffer and updates the shared static
                // size, so predict always receives dimensions that match the data.
                if (ALGO_WIDTH != data.width || ALGO_HEIGHT != data.height) {
                    XesLog.dt(TAG, "didRenderVideoData:change:w=" + ALGO_WIDTH + "," + data.width + ",h=" + ALGO_HEIGHT +
                            "," + data.height);
                    ALGO_WIDTH = data.width;
                    ALGO_HEIGHT = data.height;
                    if (useBgr) {
                        bgrByteArray = new byte[ALGO_WIDTH * ALGO_HEIGHT * 3];
                    }
                }
                try {
                    TalGestureResult result;
                    if (useBgr) {
                        ImageUtilJNI.Iyuv2bgr(data.data, data.height, data.width,
                                ALGO_HEIGHT, ALGO_WIDTH, 0, 0, bgrByteArray);
                    }
                    // l is the time from entering the method to this point, including any
                    // conversion. It appears only in the debug logs.
                    long l = SystemClock.elapsedRealtime() - all;
                    long start = SystemClock.elapsedRealtime();
                    TalPixelFormat dataPixelFormat = useBgr ? TalPixelFormat.BGR_888 : TalPixelFormat.NV21;
                    // The frame's rotation in degrees is mapped to the model's enum. Any value
                    // other than 90, 180 or 270 is passed as ANGLE_0.
                    TalRotate dataRotate = TalRotate.ANGLE_0;
                    if (data.rotation == 90) {
                        dataRotate = TalRotate.ANGLE_90;
                    } else if (data.rotation == 180) {
                        dataRotate = TalRotate.ANGLE_180;
                    } else if (data.rotation == 270) {
                        dataRotate = TalRotate.ANGLE_270;
                    }
                    if (rotation1 != data.rotation) {
                        mLogtf.d("didCapturedVideoData:rotation=" + data.rotation);
                    }
                    rotation1 = data.rotation;
                    // Locks on the same object as onStop. A prediction therefore never overlaps
                    // the model release. init is checked again inside the lock because onStop may
                    // set it to 0 after the outer check.
                    synchronized (this) {
                        if (init != 1) {
                            return;
                        }
                        if (useBgr) {
                            result =
                                    AlgoGesture.getInstance().predict(bgrByteArray, ALGO_WIDTH, ALGO_HEIGHT,
                                            dataPixelFormat, dataRotate);
                        } else {
                            result =
                                    AlgoGesture.getInstance().predict(data.data, ALGO_WIDTH, ALGO_HEIGHT,
                                            dataPixelFormat, dataRotate);
                        }
                    }
                    // While a result animation is showing, the prediction is discarded so the same
                    // gesture is not reported twice.
                    if (startAnim) {
                        return;
                    }
                    lastRes = result.type.getValue();
                    // A result type of 0 means no gesture. For example, with before at 10000 and a
                    // frame at 12100, time is 2100. That is at least 2000, so a tip is shown and
                    // before becomes about 15100. The next tip then needs start at 17100 or later,
                    // so tips are at least 5 seconds apart.
                    if (lastRes == 0) {
                        long time = start - before;
                        if (AppConfig.DEBUG) {
                            XesLog.dt(TAG, "didRenderVideoData:error=" + time + ",time=" + l + "," + (SystemClock.elapsedRealtime() - start));
                        }
                        if (time >= 2000) {
                            before = SystemClock.elapsedRealtime() + 3000;
                            showErrorTip();
                        }
                    } else {
                        if (AppConfig.DEBUG) {
                            XesLog.dt(TAG, "didRenderVideoData:result=" + result.type + "," + result.score +
                                    ",time=" + l + "," + (SystemClock.elapsedRealtime() - start) + ",rot=" + data.rotation);
                        }
                        // The tip is removed on the main thread. lastRes is checked again there
                        // because later frames may have changed it before the runnable runs.
                        if (errorTip != null) {
                            AppMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (errorTip != null) {
                                        //识别到手势，去掉错误提示
                                        if (AppConfig.DEBUG) {
                                            XesLog.dt(TAG, "didRenderVideoData(removetip):lastRes=" + lastRes);
                                        }
                                        if (lastRes != 0) {
                                            ViewGroup tipParent = (ViewGroup) errorTip.getParent();
                                            if (tipParent != null) {
                                                tipParent.removeView(errorTip);
                                            }
                                            errorTip = null;
                                        }
                                    }
                                }
                            });
                        }
                        // successTime counts the recognized gestures of this processor. The log
                        // below records 1 for the first and 2 for any later one.
                        successTime++;
                        // Set before sending and showing the result, so frames arriving meanwhile
                        // are ignored. The strategy's showResult is responsible for clearing it.
                        startAnim = true;
                        //发送提交动作接口
                        if (sendMsg != null) {
                            sendMsg();
                        }
                        //记录动作值
                        AiGestureLog.sno_100_2(mLiveRoomProvider, interativeId, successTime == 1 ? 1 : 2);
                        showResult(lastRes);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(e);
                }
            }
        }

        @Override
        public void didRenderVideoData(long streamId, RTCEngine.RTCVideoData data) {
        }

        /** 把识别结果透传给组内其他同学 */
        private void sendMsg1v6() {
            /** 获取组内所有同学ID */
            GroupClassShareData groupClassShareData = dataStorage.getGroupClassShareData();
            if (groupClassShareData == null) {
                return;
            }
            GroupHonorGroups3v3 groupInfo = groupClassShareData.getGroupInfo();
            if (groupInfo == null) {
                return;
            }
            long[] ids = groupInfo.getAllIds();
            List<String> teamIdList = new ArrayList<>();
            if (ids != null && ids.length > 0) {
                for (long id : ids) {
                    if (stuid != id && id != 0) {
                        teamIdList.add("" + groupInfo.getNickname((int) id));
                    }
                }
            }
            if (!teamIdList.isEmpty()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // Message type 10201 with the sender id and gesture type in body. onReceiceMsg
                    // on the receiving side reads exactly these two fields.
                    jsonObject.put("type", 10201);
                    JSONObject body = new JSONObject();
                    body.put("id", stuid);
                    body.put("type", lastRes);
                    body.put("silentNotice", true);
                    jsonObject.put("body", body);
                    //透传消息
                    sendMsg.sendMessage(teamIdList, jsonObject, 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Orders students by getSort ascending. If either student is null, the pair compares as
         * equal.
         */
        private Comparator<GroupHonorStudent> comparator = new Comparator<GroupHonorStudent>() {
            @Override
            public int compare(GroupHonorStudent o1, GroupHonorStudent o2) {
                if (o1 != null && o2 != null) {
                    if (o1.getSort() > o2.getSort()) {
                        return 1;
                    }
                    if (o1.getSort() < o2.getSort()) {
                        return -1;
                    }
                }
                return 0;
            }
        };

        /** 发送识别结果 */
        private void sendMsg() {
            // For pattern 14, every recognized gesture is relayed to the group. The server
            // submission below happens at most once per successful request.
            if (pattern == 14) {
                sendMsg1v6();
            }
            if (hasSendResult) {
                return;
            }
            hasSendResult = true;
            // The type is copied now because lastRes is overwritten by later frames before the
            // asynchronous callback runs.
            final int type = lastRes;
            sendMsg.sendFirstResult(lastRes, new AbstractBusinessDataCallBack() {
                @Override
                public void onDataSucess(Object... objData) {
                    ResponseEntity responseEntity = (ResponseEntity) objData[0];
                    JSONObject object = (JSONObject) responseEntity.getJsonObject();
                    try {
                        // A success reads "energy" from the response, passes it on with a PK
                        // energy event, marks hasResult for the end animation, and logs. A missing
                        // "energy" key throws JSONException, which is caught, so hasResult stays
                        // false.
                        int energy = object.getInt("energy");
                        PkBridge.onEnergyAdd(AiGestureBll.class, 27, energy);
                        hasResult = true;
                        AiGestureLog.sno_100_3(mLiveRoomProvider, interativeId, type);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onDataFail(int errStatus, String failMsg) {
                    super.onDataFail(errStatus, failMsg);
                    // Only this failure status clears hasSendResult. The next recognized gesture
                    // then resubmits, while any other failure ends submissions for this round.
                    if (errStatus == LiveHttpConfig.HTTP_ERROR_FAIL) {
                        //可以重新请求
                        hasSendResult = false;
                    }
                }
            });
        }

        /** 长时间未识别到手势时提示 */
        private void showErrorTip() {
            baseAiGestureBll.showErrorTip("对准摄像头比手势才能识别到哦~");
        }

        /** 展示结果 */
        private void showResult(final int result) {
            baseAiGestureBll.showResult(result);
        }

        /**
         * 1v6 按组内学生排列头像
         *
         * @return 自己头像上的扫描框
         */
        private HeadScan updateItem() {
            GroupClassShareData groupClassShareData = dataStorage.getGroupClassShareData();
            if (groupClassShareData == null) {
                return null;
            }
            if (groupClassShareData.getGroupInfo() == null) {
                return null;
            }
            GroupHonorGroups3v3 groupInfo = groupClassShareData.getGroupInfo();
            if (supportInOrderspeak == 1) {
                return checkSupportInOrderspeak(groupInfo);
            }
            List<GroupHonorStudent> rivalList = groupInfo.getRivalList();
            HeadScan headScan = null;
            int rivalSize = rivalList.size();
            for (int i = 0; i < 3 - rivalSize; i++) {
                View stuView =
                        LayoutInflater.from(mContext).inflate(getEmptyLayout(), linearLayout, false);
                linearLayout.addView(stuView);
            }
            for (int i = 0; i < rivalSize; i++) {
                // Rivals are added from the last entry to the first, so the first rival ends up
                // next to the self group.
                GroupHonorStudent groupHonorStudent = rivalList.get(rivalSize - 1 - i);
                View stuView =
                        LayoutInflater.from(mContext).inflate(getStuLayout(), linearLayout, false);
                linearLayout.addView(stuView);
                viewHashMap.put(groupHonorStudent.getStuId() + "", stuView);
            }
            List<GroupHonorStudent> selfList = groupInfo.getSelfList();
            int selfSize = selfList.size();
            for (int i = 0; i < selfSize; i++) {
                GroupHonorStudent groupHonorStudent = selfList.get(i);
                ViewGroup stuView = (ViewGroup) LayoutInflater.from(mContext).inflate(getStuLayout(), linearLayout,
                        false);
                if (groupHonorStudent.isMe()) {
                    // On a pad, the scan height is the header height minus 16dp and 17dp, then
                    // scaled by 116/150 with integer division. For example, a 300px header at
                    // density 2 gives 300-66=234, and 234*116/150=180.
                    headScan = new HeadScan(mContext);
                    Rect rect = mLiveRoomProvider.getAnchorPointViewRect("student_header");
                    int height = rect.bottom - rect.top;
                    if (isPad) {
                        height = (height - (XesDensityUtils.dp2px(16) + XesDensityUtils.dp2px(17)));
                        height = height * 116 / 150;
                    }
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
                    headScan.setId(R.id.hs_live_business_agora_scan);
                    if (isPad) {
                        layoutParams.topMargin = rect.top + XesDensityUtils.dp2px(12);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    } else {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    }
                    stuView.addView(headScan, layoutParams);
                }
                linearLayout.addView(stuView);
                viewHashMap.put(groupHonorStudent.getStuId() + "", stuView);
            }
            for (int i = 0; i < 3 - selfSize; i++) {
                View stuView =
                        LayoutInflater.from(mContext).inflate(getEmptyLayout(), linearLayout, false);
                linearLayout.addView(stuView);
            }
            return headScan;
        }

        /** 获取空view */
        int getEmptyLayout() {
            if (isPad) {
                return R.layout.item_live_1v6_gesture_empty_pad;
            } else {
                return R.layout.item_live_1v6_gesture_empty;
            }
        }

        /** 学生 view */
        int getStuLayout() {
            if (isPad) {
                return R.layout.item_live_1v6_gesture_stu_pad;
            } else {
                return R.layout.item_live_1v6_gesture_stu;
            }
        }

        /**
         * Merges self and rival students, sorts them by getSort, drops entries with a non-positive
         * stuId, then adds views in that order and pads with empties up to six. For example, sorts
         * 3,1,2,0 become 0,1,2,3. If one has stuId 0, three remain and three empties follow. With
         * an empty merged list nothing is added and null is returned.
         */
        private HeadScan checkSupportInOrderspeak(GroupHonorGroups3v3 groupInfo) {
            List<GroupHonorStudent> list = new ArrayList<>();
            list.addAll(groupInfo.getSelfList());
            list.addAll(groupInfo.getRivalList());
            HeadScan headScan = null;
            int listSize = list.size();
            if (listSize > 0) {
                Collections.sort(list, comparator);
                for (int i = 0; i < list.size(); i++) {
                    GroupHonorStudent groupHonorStudent = list.get(i);
                    if (groupHonorStudent != null) {
                        // i is decremented after removal so the element shifted into index i is
                        // still checked.
                        if (groupHonorStudent.getStuId() <= 0) {
                            list.remove(i);
                            i--;
                        }
                    }
                }
                int finalListSize = list.size();
                for (int i = 0; i < finalListSize; i++) {
                    GroupHonorStudent groupHonorStudent = list.get(i);
                    ViewGroup stuView = (ViewGroup) LayoutInflater.from(mContext).inflate(getStuLayout(), linearLayout,
                            false);
                    if (groupHonorStudent.isMe()) {
                        headScan = new HeadScan(mContext);
                        Rect rect = mLiveRoomProvider.getAnchorPointViewRect("student_header");
                        int height = rect.bottom - rect.top;
                        if (isPad) {
                            height = (height - (XesDensityUtils.dp2px(16) + XesDensityUtils.dp2px(17)));
                            height = height * 116 / 150;
                        }
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
                        headScan.setId(R.id.hs_live_business_agora_scan);
                        if (isPad) {
                            layoutParams.topMargin = rect.top + XesDensityUtils.dp2px(12);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        } else {
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        }
                        stuView.addView(headScan, layoutParams);
                    }
                    linearLayout.addView(stuView);
                    viewHashMap.put(groupHonorStudent.getStuId() + "", stuView);
                }
                for (int i = 0; i < 6 - finalListSize; i++) {
                    View stuView =
                            LayoutInflater.from(mContext).inflate(getEmptyLayout(), linearLayout, false);
                    linearLayout.addView(stuView);
                }
            }
            return headScan;
        }

        /**
         * Restores the full-screen state saved in realStart and re-enables the toggle. Under the
         * same lock as prediction, it sets init to 0 before releasing the model, so any later
         * frame stops at the init check.
         */
        public void onStop() {
            //恢复全屏状态并释放算法
            FullChangeEventBridge.videoFull(Group1v6MediaControlLiveDriver.class, lastFullState);
            FullChangeEventBridge.fullEnable(Group1v6MediaControlLiveDriver.class, true);
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
            synchronized (this) {
                init = 0;
                AlgoGesture.getInstance().release();
            }
        }

        /**
         * Last rotation seen, so the log records only changes in rotation.
         */
        int rotation1 = -1;
    }

    /** 算法执行线程池 */
    ThreadPoolExecutor poolExecutor;

    /**
     * CameraX analyzer for the half strategy. On its first frame it hides the avatar placeholder
     * on the main thread. It drops frames until the processor exists and the start animation has
     * ended. It converts only YUV_420_888 frames, to NV21, and passes them synchronously to
     * AiGesture.
     */
    private class AIImageAnalysis implements ImageAnalysis.Analyzer {
        View headView;
        boolean post;

        AIImageAnalysis(View headView) {
            this.headView = headView;
        }

        @Override
        public void analyze(ImageProxy image) {
            if (headView != null) {
                View removeView = headView;
                headView = null;
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        removeView.setVisibility(View.GONE);
                    }
                });
            }
            if (process == null) {
                //未加载完毕
            } else if (!startScan) {
                //开始动画未结束
            } else if (image.getFormat() == ImageFormat.YUV_420_888) {
                try {
                    byte[] nv21 = yuv_420_888toNv21(image);
                    RTCEngine.RTCVideoData data = new RTCEngine.RTCVideoData();
                    data.rotation = getPreviewOrientation();
                    if (rotation1 != data.rotation) {
                        mLogtf.d("analyze:rotation1=" + data.rotation);
                    }
                    rotation1 = data.rotation;
                    data.width = image.getWidth();
                    data.height = image.getHeight();
                    data.data = nv21;
                    // Copied to a local because onStop can set process to null on another thread
                    // between the check and the call.
                    AiGesture process2 = process;
                    if (process2 != null) {
                        process2.didCapturedVideoData(data);
                    }
                } catch (Exception e) {
                    // Reports only the first exception of this analyzer, and only while a
                    // processor is still attached. Later failures are just printed.
                    if (!post) {
                        post = true;
                        if (process != null) {
                            XrsCrashReport.postCatchedException(new LiveException(TAG, e));
                        }
                    }
                    e.printStackTrace();
                }
            }
            // Each ImageProxy is closed whether or not it was used. CameraX delivers the next
            // frame only after the current one is closed.
            image.close();
        }

        int rotation1 = -1;
    }

    /**
     * Set asynchronously on the pool thread once the CameraX provider future completes. Code that
     * rebinds the camera checks it for null first.
     */
    ProcessCameraProvider processCameraProvider;

    /**
     * Half-screen strategy with its own front-camera preview. Frames come from CameraX as NV21.
     * scale widens the result animation relative to the preview width.
     */
    private class AiGestureHalfBll implements BaseAiGestureBll {
        private final float scale = 1.4f;

        @Override
        public void registerVideo() {
            // The NV21 route is chosen (useBgr false) because the analyzer already produces NV21
            // frames.
            if (process == null) {
                process = new AiGesture(false);
            }
        }

        private HeadScan mHeadScan;

        @Override
        public void onInitSuccess() {
            // The scan view comes from the layout that openVideo inflated. Scanning is started on
            // the main thread once the model is ready.
            mHeadScan = rootView.findViewById(R.id.hs_live_business_agora_scan);
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mHeadScan != null) {
                        mHeadScan.startScan();
                    }
                }
            });

        }

        @Override
        public void onInitFail() {
            showErrorTip("模型初始化失败");
        }

        @Override
        public void openVideo(final boolean open) {
            // Runs on the main thread. Opening checks isStart again because onStop may have run
            // before this post. It creates and adds the root view, starts the camera, loads the
            // avatar, and wires the collapse button. Closing unbinds the camera and stops the
            // scan.
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (open) {
                        if (!isStart) {
                            return;
                        }
                        rootView = new BaseLayoutLivePluginView(mContext, R.layout.layout_live_half_gesture_new);
                        mLiveRoomProvider.addView(pluginDriver, rootView, "root", new LiveViewRegion("live_video"));
                        startCamera(rootView, open);
                        ViewGroup group = rootView.findViewById(R.id.rl_live_business_agora_bottom);
                        ImageView ivSwitch = rootView.findViewById(R.id.iv_live_business_agora_switch);
                        CornerImageView civHead = rootView.findViewById(R.id.civ_live_business_agora_surface_head);
                        View httpView = rootView.findViewById(R.id.rl_live_business_agora_surface_head);
                        ImageLoader.with(ContextManager.getContext()).asCircle().load(headUrl).into(civHead);
                        ivSwitch.setOnClickListener(new View.OnClickListener() {
                            RotateAnimation upAnim, downAnim;

                            @Override
                            public void onClick(View view) {
                                // Collapsing sets iswrap, hides the panel, and unbinds the camera.
                                // It removes the result and fly animations and the error tip. It
                                // clears startAnim so recognition can resume when the panel is
                                // expanded. The arrow then turns 0 to 180 degrees over 120 ms and
                                // keeps that position.
                                int visibility = group.getVisibility();
                                if (visibility == View.VISIBLE) {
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
                                    for (int i = 0; i < flys.size(); i++) {
                                        LottieAnimationView lottieAnimationView = flys.get(i);
                                        rootView.removeView(lottieAnimationView);
                                    }
                                    if (errorTip != null) {
                                        ViewGroup tipParent = (ViewGroup) errorTip.getParent();
                                        if (tipParent != null) {
                                            tipParent.removeView(errorTip);
                                        }
                                        errorTip = null;
                                    }
                                    if (downAnim == null) {
                                        downAnim = new RotateAnimation(0, 180,
                                                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                                        downAnim.setDuration(120);
                                        downAnim.setFillAfter(true);
                                    }
                                    ivSwitch.startAnimation(downAnim);
                                } else {
                                    iswrap = false;
                                    group.setVisibility(View.VISIBLE);
                                    // The placeholder is shown again. startCamera builds a new
                                    // analyzer, whose first frame hides it once frames arrive.
                                    httpView.setVisibility(View.VISIBLE);
                                    if (processCameraProvider != null) {
                                        startCamera();
                                    }
                                    if (upAnim == null) {
                                        upAnim = new RotateAnimation(180, 0,
                                                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                                        upAnim.setDuration(120);
                                        upAnim.setFillAfter(true);
                                    }
                                    ivSwitch.startAnimation(upAnim);
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            }
                        });
                    } else {
                        startCamera(rootView, open);
                        if (mHeadScan != null) {
                            AppMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mHeadScan.stopScan();
                                }
                            });
                        }
                    }
                }
            });
        }

        /**
         * Opening creates a new single-thread pool and rounds the preview corners by 8dp. It
         * requests the CameraX provider, whose completion runs on that pool and binds the camera.
         * Closing unbinds all use cases and drops the shared NV21 buffer, so the next frame
         * allocates a new one.
         */
        private void startCamera(ViewGroup rootView, boolean open) {

            if (open) {
                poolExecutor = new ThreadPoolExecutor(1, 1,
                        30L, TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>(), new AiThreadFactory(),
                        new AiRejectedExecutionHandler());
                poolExecutor.allowCoreThreadTimeOut(true);
                float dp2px = XesDensityUtils.dp2px(8);
                final PreviewView previewView = rootView.findViewById(R.id.sv_live_business_agora_surface);
                previewView.setOutlineProvider(new TextureVideoViewOutlineProvider(dp2px));
                previewView.setClipToOutline(true);
                final ListenableFuture<ProcessCameraProvider>
                        cameraProviderProvider = ProcessCameraProvider.getInstance(mContext);
                cameraProviderProvider.addListener(new Runnable() {//当future执行完成后执行的操作
                    @Override
                    public void run() {
                        try {
                            processCameraProvider = cameraProviderProvider.get();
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
         * Needs processCameraProvider and rootView to be set. It builds a front-camera selector
         * and a 4:3 analysis use case whose analyzer runs on poolExecutor. Binding is posted to
         * the main thread, which CameraX requires for bindToLifecycle. unbindAll comes first so a
         * rebind after expanding does not add a second set of use cases.
         */
        private void startCamera() {
            final LivePreviewView previewView = rootView.findViewById(R.id.sv_live_business_agora_surface);
            View headView = rootView.findViewById(R.id.rl_live_business_agora_surface_head);
            CameraSelector cameraSelector = new CameraSelector.Builder()
                    .requireLensFacing(CameraSelector.LENS_FACING_FRONT)
                    .build();
            ImageAnalysis build = new ImageAnalysis.Builder()
                    .setTargetAspectRatio(AspectRatio.RATIO_4_3)
                    .build();
            AIImageAnalysis aiImageAnalysis = new AIImageAnalysis(headView);
            build.setAnalyzer(poolExecutor, aiImageAnalysis);
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isStart) {
                        previewView.setVisibility(View.VISIBLE);
                        Preview preview = new Preview.Builder()
                                .build();
                        preview.setSurfaceProvider(previewView.createSurfaceProvider());
                        processCameraProvider.unbindAll();
                        try {
                            // mContext must be a LifecycleOwner. The camera then follows that
                            // lifecycle. An IllegalArgumentException from binding is only logged.
                            processCameraProvider.bindToLifecycle((LifecycleOwner) mContext, cameraSelector, preview,
                                    build);
                        } catch (IllegalArgumentException e) {
                            mLogtf.d("cameraX " + e.getMessage());
                            e.printStackTrace();
                        }

                    }
                }
            });
        }

        @Override
        public void showRefillView(boolean isShow) {
        }

        /**
         * 展示结果
         *
         * @param result
         */
        @Override
        public void showResult(final int result) {
            // Stops the scan. While the panel is collapsed it clears startAnim at once and skips
            // both the result and fly animations. A missing package or null JSON clears startAnim
            // after 4 seconds. Otherwise the feed animation is sized to the preview width times
            // 1.4 by 102dp; a 200px preview gives 280px. Its end clears startAnim, resets the idle
            // timer and restarts the scan.
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mHeadScan != null) {
                        AppMainHandler.post(new Runnable() {
                            public void run() {
                                mHeadScan.stopScan();
                            }
                        });
                    }
                    if (iswrap) {
                        AiGestureBll.this.startAnim = false;
                        XesLog.dt(TAG, "showResult:iswrap");
                        return;
                    }
                    View spring = rootView.findViewById(R.id.ll_live_business_agora_all);
                    File file = AiGestureFile.getDownFile(result, "feed");
                    if (file == null) {
                        LiveMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startAnim = false;
                            }
                        }, 4000);
                    } else {
                        String path = file.getPath();
                        String imgPath = path + "/images";
                        String datapath = path + "/data.json";
                        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imgPath, datapath);
                        String jsonStr = bubbleEffectInfo.getJsonStr();
                        if (jsonStr != null) {
                            if (lottieAnimationView != null) {
                                rootView.removeView(lottieAnimationView);
                            }
                            lottieAnimationView = new LottieAnimationView(mContext);
                            lottieAnimationView.setAnimationFromJson(jsonStr, null);
                            ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
                                @Override
                                public Bitmap fetchBitmap(LottieImageAsset asset) {
                                    String fileName = asset.getFileName();
                                    Bitmap bitmap = bubbleEffectInfo.getBitMapFromSdcard(fileName);
                                    return bitmap;
                                }
                            };
                            lottieAnimationView.setImageAssetDelegate(imageAssetDelegate);
                            View surfaceView = rootView.findViewById(R.id.sv_live_business_agora_surface);
                            int width = surfaceView.getWidth();
                            int width1 = (int) (width * scale);
                            int height1 = XesDensityUtils.dp2px(102);
                            RelativeLayout.LayoutParams layoutParams =
                                    new RelativeLayout.LayoutParams(width1,
                                            height1);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, spring.getId());
                            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, spring.getId());
                            ViewGroup viewGroup = rootView.findViewById(R.id.rl_live_business_agora_all);
                            viewGroup.addView(lottieAnimationView, layoutParams);
                            lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    startAnim = false;
                                    /**防止误识别*/
                                    before = SystemClock.elapsedRealtime();
                                    viewGroup.removeView(lottieAnimationView);
                                    lottieAnimationView = null;
                                    if (mHeadScan != null) {
                                        AppMainHandler.post(new Runnable() {
                                            public void run() {
                                                mHeadScan.startScan();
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
                    // The own result also plays the fly animation that group mates see for relayed
                    // messages.
                    showFlyAnim(stuid, result);
                }
            });
        }

        /**
         * True while the panel is collapsed. showResult and showErrorTip check it so nothing is
         * drawn into the hidden panel.
         */
        boolean iswrap = false;
        /** 识别结果动画 */
        LottieAnimationView lottieAnimationView;

        @Override
        public void showErrorTip(final String error) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (iswrap) {
                        return;
                    }
                    View spring = rootView.findViewById(R.id.ll_live_business_agora_all);
                    if (spring != null) {
                        final TextView textView = new TextView(mContext);
                        textView.setBackgroundResource(R.drawable.live_business_half_gesturetip_bg);
                        textView.setText(error);
                        textView.setTextColor(mContext.getResources().getColor(R.color.COLOR_212831));
                        textView.setGravity(Gravity.CENTER);
                        int dp2px = XesDensityUtils.dp2px(13);
                        int dp3px = XesDensityUtils.dp2px(23.214285f);
                        textView.setPadding(XesDensityUtils.dp2px(16), dp2px, XesDensityUtils.dp2px(16), dp3px);
                        RelativeLayout.LayoutParams c =
                                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                        c.addRule(RelativeLayout.ABOVE, spring.getId());
                        c.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        c.rightMargin = XesDensityUtils.dp2px(10);
                        final ViewGroup viewGroup = rootView.findViewById(R.id.rl_live_business_agora_all);
                        if (errorTip != null) {
                            viewGroup.removeView(errorTip);
                        }
                        errorTip = textView;
                        viewGroup.addView(textView, c);
                        AppMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewGroup.removeView(textView);
                                if (errorTip == textView) {
                                    errorTip = null;
                                }
                            }
                        }, 3000);
                    }
                }
            });
        }

        /**
         * Fly animations currently playing, kept so collapsing the panel can remove them. Each one
         * removes itself from this list when it ends.
         */
        ArrayList<LottieAnimationView> flys = new ArrayList<>();

        @Override
        public void showFlyAnim(int uid, final int result) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {

                    File file = AiGestureFile.getDownFile(result, "fly");
                    if (file == null) {
                        return;
                    }
                    String path = file.getPath();
                    String imgPath = path + "/images";
                    String datapath = path + "/data.json";
                    final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imgPath, datapath);
                    String jsonStr = bubbleEffectInfo.getJsonStr();
                    if (jsonStr != null) {
                        final View spring = rootView.findViewById(R.id.ll_live_business_agora_all);
                        final LottieAnimationView lottieAnimationView = new LottieAnimationView(mContext);
                        flys.add(lottieAnimationView);
                        int width = (int) (spring.getWidth() * 0.8f);
                        RelativeLayout.LayoutParams layoutParams =
                                new RelativeLayout.LayoutParams(width,
                                        width * 2);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, spring.getId());
                        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, spring.getId());
                        final ViewGroup viewGroup = rootView.findViewById(R.id.rl_live_business_agora_all);
                        viewGroup.addView(lottieAnimationView, 1, layoutParams);
                        lottieAnimationView.setAnimationFromJson(jsonStr, null);
                        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
                            @Override
                            public Bitmap fetchBitmap(LottieImageAsset asset) {
                                String fileName = asset.getFileName();
                                Bitmap bitmap = bubbleEffectInfo.getBitMapFromSdcard(fileName);
                                return bitmap;
                            }
                        };
                        lottieAnimationView.setImageAssetDelegate(imageAssetDelegate);
                        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                viewGroup.removeView(lottieAnimationView);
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

        @Override
        public void stop() {

        }
    }

    /**
     * 1v6 strategy: draws the group's avatar row over the live video, shows results and tips on
     * the own avatar, and plays fly animations on any member's avatar. Its processor uses the BGR
     * route, and scale sizes the result animation relative to the avatar width.
     */
    private class AiGesture1v6Bll implements BaseAiGestureBll {
        private final float scale = 1.2f;
        HeadScan mHeadScan;

        @Override
        public void registerVideo() {
            // Creates the BGR processor and, once, the root view. The avatar row is built on the
            // main thread, after which the row is aligned with the student_header anchor inside
            // live_video. For example, a video from 0 to 1000 and a header from 100 to 900 give
            // 100px margins on both sides. The null check covers an onStop that runs before the
            // post.
            if (process == null) {
                process = new AiGesture(true);
            }
            if (rootView == null) {
                rootView = new BaseLayoutLivePluginView(mContext, R.layout.layout_live_1v6_gesture);
                LinearLayout linearLayout = rootView.findViewById(R.id.ll_live_1v6_gesture);
                process.linearLayout = linearLayout;
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (process == null) {
                            return;
                        }
                        mHeadScan = process.updateItem();
                        Rect videorect = mLiveRoomProvider.getAnchorPointViewRect("live_video");
                        Rect stuHeader = mLiveRoomProvider.getAnchorPointViewRect("student_header");
                        RelativeLayout.LayoutParams layoutParams =
                                (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
                        layoutParams.leftMargin = stuHeader.left - videorect.left;
                        layoutParams.rightMargin = videorect.right - stuHeader.right;
                        //平板下额外调整左右边距
                        if (isPad) {
                            layoutParams.leftMargin += XesDensityUtils.dp2px(12);
                            layoutParams.rightMargin += XesDensityUtils.dp2px(64);
                        }
                        linearLayout.setLayoutParams(layoutParams);
                        XesLog.dt(TAG, "registerVideo:l=" + layoutParams.leftMargin + ",r=" + layoutParams.rightMargin);
                        mLiveRoomProvider.addView(pluginDriver, rootView, "root", new LiveViewRegion("live_video"));
                    }
                });
            }
        }

        @Override
        public void onInitSuccess() {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mHeadScan != null) {
                        mHeadScan.startScan();
                    }
                }
            });
        }

        @Override
        public void onInitFail() {
            showErrorTip("模型初始化失败");
        }

        @Override
        public void openVideo(final boolean open) {
            // Opening and closing only toggle frame activeness through the group-class bridge. No
            // camera is opened here.
            GroupClassActionBridge.changeFrameActiveness(getClass(), open, false, false);
        }

        @Override
        public void showRefillView(boolean isShow) {

        }

        /**
         * 展示结果
         *
         * @param result
         */
        @Override
        public void showResult(final int result) {
            // Stops the scan and looks up the feed package and the own avatar. If any is missing,
            // startAnim is cleared after 4 seconds. The animation is a square of avatar width
            // times 1.2, centered on the avatar. For example, at x=400 with width 100, the side is
            // 120 and the left margin is 400-10=390. Its end clears startAnim, resets the idle
            // timer and restarts the scan. Then the fly animation plays.
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mHeadScan != null) {
                        mHeadScan.stopScan();
                    }
                    File file = AiGestureFile.getDownFile(result, "feed");
                    if (file == null) {
                        LiveMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startAnim = false;
                            }
                        }, 4000);
                    } else {
                        String path = file.getPath();
                        String imgPath = path + "/images";
                        String datapath = path + "/data.json";
                        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imgPath, datapath);
                        View myView = viewHashMap.get(stuid + "");
                        final LottieAnimationView lottieAnimationView = new LottieAnimationView(mContext);
                        String jsonStr = bubbleEffectInfo.getJsonStr();
                        if (myView == null || jsonStr == null) {
                            LiveMainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startAnim = false;
                                }
                            }, 4000);
                        } else {
                            ViewGroup spring = rootView;
                            int width1 = (int) (myView.getWidth() * scale);
                            int[] gesturelocation = ViewUtil.getLoc(myView, spring);
                            final FrameLayout frameLayout = new FrameLayout(mContext);
                            frameLayout.addView(lottieAnimationView, new FrameLayout
                                    .LayoutParams(width1, width1));
                            RelativeLayout.LayoutParams layoutParams =
                                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                            RelativeLayout.LayoutParams.MATCH_PARENT);
                            int marginLeft = gesturelocation[0] - (width1 - myView.getWidth()) / 2;
                            int marginTop;
                            if (isPad) {
                                Rect stu = mLiveRoomProvider.getAnchorPointViewRect("student_header");
                                // On a pad the top is the header top plus half of the side minus
                                // five sixths of the avatar width. For example, width 100 gives
                                // (120-83)/2=18. On a phone it is all.top - ppt.top + ppt.bottom
                                // minus half of the side minus four fifths of the width, here
                                // (120-80)/2=20.
                                marginTop = stu.top + (width1 - (myView.getWidth() * 5 / 6)) / 2;
                            } else {
                                Rect all = mLiveRoomProvider.getAnchorPointViewRect("all");
                                Rect ppt = mLiveRoomProvider.getAnchorPointViewRect("ppt");
                                int paddingBottom = myView.getWidth() * 4 / 5;
                                marginTop = all.top - ppt.top + ppt.bottom - (width1 - paddingBottom) / 2;
                            }
                            layoutParams.leftMargin = marginLeft;
                            layoutParams.topMargin = marginTop;
                            spring.addView(frameLayout, layoutParams);
                            lottieAnimationView.setAnimationFromJson(jsonStr, null);
                            ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
                                @Override
                                public Bitmap fetchBitmap(LottieImageAsset asset) {
                                    String fileName = asset.getFileName();
                                    Bitmap bitmap = bubbleEffectInfo.getBitMapFromSdcard(fileName);
                                    return bitmap;
                                }
                            };
                            lottieAnimationView.setImageAssetDelegate(imageAssetDelegate);
                            lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    startAnim = false;
                                    /**防止误识别*/
                                    before = SystemClock.elapsedRealtime();
                                    frameLayout.removeView(lottieAnimationView);
                                    spring.removeView(frameLayout);
                                    if (mHeadScan != null) {
                                        mHeadScan.startScan();
                                    }
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            soundResultPlayTask = new LiveSoundPool.SoundPlayTask(R.raw.livebus_aigesture_fly_down,
                                    1.0f, false);
                            if (liveSoundPool == null) {
                                liveSoundPool = LiveSoundPool.createSoundPool();
                            }
                            LiveSoundPool.play(mContext, liveSoundPool, soundResultPlayTask);
                            lottieAnimationView.playAnimation();
                        }
                    }
                    showFlyAnim(stuid, result);
                }
            });

        }

        @Override
        public void showErrorTip(final String error) {
            // Anchors the tip to the own avatar and does nothing if that avatar is not in
            // viewHashMap. On a pad the tip sits one header height from the top; on a phone it
            // sits one header height above the bottom, and the vertical padding is swapped to
            // match. It replaces any earlier tip and removes itself after 3 seconds.
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    View spring = viewHashMap.get(stuid + "");
                    if (spring != null) {
                        final TextView textView = new TextView(mContext);
                        if (isPad) {
                            textView.setBackgroundResource(R.drawable.live_business_ps_3v3_hotword_bg_up);
                        } else {
                            textView.setBackgroundResource(R.drawable.live_business_ps_3v3_hotword_bg);
                        }
                        textView.setLines(1);
                        textView.setText(error);
                        textView.setTextColor(mContext.getResources().getColor(R.color.COLOR_212831));
                        int dp2px = XesDensityUtils.dp2px(13);
                        int dp3px = XesDensityUtils.dp2px(22.62963f);
                        if (isPad) {
                            textView.setPadding(XesDensityUtils.dp2px(16), dp3px, XesDensityUtils.dp2px
                                    (16), dp2px);
                        } else {
                            textView.setPadding(XesDensityUtils.dp2px(16), dp2px, XesDensityUtils.dp2px
                                    (16), dp3px);
                        }
                        RelativeLayout.LayoutParams c =
                                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                        Rect stuHeader = mLiveRoomProvider.getAnchorPointViewRect("student_header");
                        if (isPad) {
                            c.topMargin = stuHeader.bottom - stuHeader.top;
                        } else {
                            c.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            c.bottomMargin = stuHeader.bottom - stuHeader.top;
                        }
                        final ViewGroup viewGroup = rootView.findViewById(R.id.rl_live_1v6_gesture_content);
                        if (errorTip != null) {
                            viewGroup.removeView(errorTip);
                        }
                        errorTip = textView;
                        viewGroup.addView(textView, c);
                        // The tip width is known only after layout, so centering is done once in a
                        // pre-draw pass. For example, an avatar at x=400 with width 100 and a
                        // 260px tip give a left margin of 400-80=320. Returning false cancels this
                        // frame so the moved tip is drawn at its final place.
                        textView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                textView.getViewTreeObserver().removeOnPreDrawListener(this);
                                View myView = viewHashMap.get(stuid + "");
                                if (myView != null) {
                                    ViewGroup.MarginLayoutParams mlp =
                                            (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
                                    int width = textView.getWidth();
                                    int width1 = myView.getWidth();
                                    int[] gesturelocation = ViewUtil.getLoc(myView, viewGroup);
                                    int marginLeft = gesturelocation[0] - (width - width1) / 2;
                                    mlp.leftMargin = marginLeft;
                                    textView.setLayoutParams(mlp);
                                }
                                return false;
                            }
                        });
                        AppMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewGroup.removeView(textView);
                                if (errorTip == textView) {
                                    errorTip = null;
                                }
                            }
                        }, 3000);
                    }
                }
            });
        }

        @Override
        public void showFlyAnim(int uid, final int result) {
            // Looks up the sender's avatar by uid. A member with no avatar view gets no animation.
            // The animation is added inside the avatar view, at 80% of its width and twice as
            // tall. On a pad it is lifted by half of three quarters of the width; for example,
            // width 100 gives -37.
            final View myView = viewHashMap.get(uid + "");
            if (myView != null) {
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        File file = AiGestureFile.getDownFile(result, "fly");
                        if (file == null) {
                            return;
                        }
                        String path = file.getPath();
                        String imgPath = path + "/images";
                        String datapath = path + "/data.json";
                        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imgPath, datapath);
                        String jsonStr = bubbleEffectInfo.getJsonStr();
                        if (jsonStr != null) {
                            final LottieAnimationView lottieAnimationView = new LottieAnimationView(mContext);
                            final ViewGroup spring = (ViewGroup) myView;
                            int width = (int) (spring.getWidth() * 0.8f);
                            RelativeLayout.LayoutParams layoutParams =
                                    new RelativeLayout.LayoutParams(width,
                                            width * 2);
                            if (isPad) {
                                layoutParams.topMargin = -(myView.getWidth() * 3 / 4) / 2;
                            } else {
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            }
                            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            spring.addView(lottieAnimationView, layoutParams);
                            lottieAnimationView.setAnimationFromJson(jsonStr, null);
                            ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
                                @Override
                                public Bitmap fetchBitmap(LottieImageAsset asset) {
                                    String fileName = asset.getFileName();
                                    Bitmap bitmap = bubbleEffectInfo.getBitMapFromSdcard(fileName);
                                    return bitmap;
                                }
                            };
                            lottieAnimationView.setImageAssetDelegate(imageAssetDelegate);
                            lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    spring.removeView(lottieAnimationView);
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

        @Override
        public void stop() {
            // Removes the observer registered in the constructor. It is called from onStop.
            PluginEventBus.unregister("my_video_open", observer);
        }

        /**
         * Handles only type 1 events, hiding the own scan frame while the video is muted and
         * showing it again otherwise. It does nothing before updateItem has produced a scan frame.
         */
        Observer<PluginEventData> observer = new Observer<PluginEventData>() {
            @Override
            public void onChanged(PluginEventData data) {
                int type = data.getInt("type");
                boolean mute = data.getBoolean("mute");
                if (1 == type) {
                    //视频关闭时隐藏扫描框
                    if (mHeadScan != null) {
                        if (mute) {
                            mHeadScan.setVisibility(View.GONE);
                        } else {
                            mHeadScan.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        };

        AiGesture1v6Bll() {
            PluginEventBus.register(pluginDriver, "my_video_open", observer);
        }
    }

    /**
     * Static buffer reused for every CameraX frame and returned to the caller. It is reallocated
     * when the frame size changes and set to null when the camera closes. Its contents are
     * overwritten by the next frame, so each frame must be consumed before the next conversion.
     */
    static byte[] nv21;

    /**
     * Copies Y row by row, skipping row-stride padding, then interleaves V and U per chroma row.
     * The buffer is sized as the Y buffer's remaining bytes plus width*height/2. For 640x480 with
     * no padding, that is 307200+153600=460800, all written. With padded rows the Y buffer is
     * larger, and the tail beyond the written bytes is left untouched.
     */
    private static byte[] yuv_420_888toNv21(ImageProxy image) {
        ImageProxy.PlaneProxy yPlane = image.getPlanes()[0];
        ImageProxy.PlaneProxy uPlane = image.getPlanes()[1];
        ImageProxy.PlaneProxy vPlane = image.getPlanes()[2];

        ByteBuffer yBuffer = yPlane.getBuffer();
        ByteBuffer uBuffer = uPlane.getBuffer();
        ByteBuffer vBuffer = vPlane.getBuffer();

        //重置Buffer读位置
        yBuffer.rewind();
        uBuffer.rewind();
        vBuffer.rewind();

        int ySize = yBuffer.remaining();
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
            yBuffer.get(nv21, position, image.getWidth());
            position += image.getWidth();
            // Moves from the end of the row just read to the start of the next, clamped to ySize
            // so the final row stays within the buffer. For example, width 640 with stride 704
            // moves from 640 to 704.
            yBuffer.position(Math.min(ySize, yBuffer.position() - image.getWidth() + yPlane.getRowStride()));
        }

        int chromaRowHeight = image.getHeight() / 2;
        int chromaRowWidth = image.getWidth() / 2;
        int vRowStride = vPlane.getRowStride();
        int uRowStride = uPlane.getRowStride();

        int vPixelStride = vPlane.getPixelStride();
        int uPixelStride = uPlane.getPixelStride();


        // Scratch rows as wide as each plane's row stride. The last chroma row may be shorter than
        // the stride, so each read takes at most the bytes remaining.
        byte[] vData = new byte[vRowStride];
        byte[] uData = new byte[uRowStride];
        // NV21 的色度部分按 VU 交替排列
        for (int row = 0; row < chromaRowHeight; row++) {
            vBuffer.get(vData, 0, Math.min(vRowStride, vBuffer.remaining()));
            uBuffer.get(uData, 0, Math.min(uRowStride, uBuffer.remaining()));
            int vPos = 0, uPos = 0;

            // Takes every pixelStride-th byte of each chroma row. With stride 2, bytes 0, 2, 4 and
            // so on are read; with stride 1 they are read in sequence. Each chroma sample fills
            // one V and one U byte of the output.
            for (int col = 0; col < chromaRowWidth; col++) {
                nv21[position++] = vData[vPos];
                nv21[position++] = uData[uPos];
                vPos += vPixelStride;
                uPos += uPixelStride;
            }

        }
        // Returns the shared static buffer itself, not a copy.
        return nv21;
    }
}
