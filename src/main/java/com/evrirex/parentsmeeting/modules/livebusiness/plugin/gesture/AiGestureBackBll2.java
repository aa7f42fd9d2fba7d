/*
 * Runs a camera-based hand-gesture interaction inside a live class. On start it checks permission
 * 201 and plays an intro animation, then three seconds later opens a front-camera panel whose
 * CameraX frames are converted to NV21 and fed to a gesture model. The outer class owns the
 * lifecycle (onStart/realStart, onStop, onResume) and the shared flags; AiGesture1v6Bll builds the
 * views and binds the camera; AIImageAnalysis passes each frame on a single worker thread to
 * AiGesture, which holds the model state and turns frames into gesture types. A recognized gesture
 * sets startAnim, submits the first result to the server, may message group members and plays feed
 * and fly animations, and startAnim blocks further results until the feed animation ends or a 4 s
 * fallback clears it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture;

import android.animation.Animator;
import android.app.Activity;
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
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.pk.PkBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.HeadScan;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.log.AiGestureLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.util.AiGestureFile;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.util.AiRejectedExecutionHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.util.AiThreadFactory;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.Group1v6MediaControlLiveDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.PersonVideoView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.GestureUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveSoundPool;
import com.evrirex.parentsmeeting.modules.livebusiness.util.TextureVideoViewOutlineProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LivePreviewView;
import com.evrirex.parentsmeeting.widget.CornerImageView;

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

public class AiGestureBackBll2 {
    /**
     * Frame size the model is run with. Both values are overwritten from the first captured frame
     * and again whenever the frame size changes, so the initial numbers only hold until a frame
     * arrives. They are static, so every instance shares them.
     */
    public static int ALGO_WIDTH = 112;
    public static int ALGO_HEIGHT = 192;
    /**
     * Reused NV21 output buffer for yuv_420_888toNv21. It is reallocated only when the frame size
     * changes and set to null when the camera is closed. The same array is handed to the model for
     * each frame, so each conversion overwrites the previous frame's bytes.
     */
    static byte[] nv21;
    private String TAG = "AiGestureBackBll2";
    private Context mContext;
    private ILiveRoomProvider mLiveRoomProvider;
    private DataStorage dataStorage;
    private BaseLivePluginDriver pluginDriver;
    private SendMsg sendMsg;
    /** 是否开始 */
    private boolean isStart = false;
    /**
     * Gate for frame analysis. It is set true only when the intro animation ends while still
     * started, and it is cleared in onStop, so frames arriving before or after that window are
     * closed without processing.
     */
    private boolean startScan = false;
    /**
     * True from the moment a gesture is recognized until its feed animation ends, a 4 s fallback
     * fires or the panel is collapsed. While true, AiGesture discards model results, so one
     * gesture produces one reaction.
     */
    private boolean startAnim = false;
    private DLLoggerToDebug mLogtf;
    private int pattern;
    /**
     * Start of the current no-gesture period in elapsedRealtime milliseconds. An error tip is
     * shown once a frame without a gesture arrives 2000 ms or more after it.
     */
    private long before = 0;
    /**
     * Set when the server acknowledges a submitted result. onStop reads it to decide whether the
     * end animation plays, then clears it.
     */
    private boolean hasResult = false;
    private BaseLivePluginView startView;
    private BaseLivePluginView tipView;
    private BaseLivePluginView rootView;
    private LottieAnimationView startAnimationView;
    /**
     * Full-screen state captured when the intro starts, so that stopping gesture mode can restore
     * it.
     */
    boolean lastFullState =  false;
    private TextView errorTip;
    private AiGesture process;
    /**
     * Maps a user id string to that user's item view. Only the current student's id is put here,
     * in AiGesture.updateItem, and the result animation, tips, fly animation and popup all look it
     * up by that key. It is cleared in onStop.
     */
    private HashMap<String, View> viewHashMap = new HashMap<>();
    private int stuid;
    private CornerImageView mCivHead;
    private final String realName;
    private String headUrl;
    private final String avatar;
    private BaseAiGestureBackBll baseAiGestureBll;
    private RelativeLayout rlHead;
    private PersonVideoView personVideoView;
    /**
     * Flipped on each mute action from the popup and passed to every new popup so it reflects the
     * current choice.
     */
    private boolean isOpenVideo = false;
    /**
     * 1 while the student's video is shown and 0 after they hide it. At 0, AiGesture skips
     * prediction, error tips are suppressed and the scan does not restart after a result.
     */
    private int videoState = 1;

    /**
     * At most one popup is kept; each tap on the head scan view dismisses the previous one before
     * creating another.
     */
    private AiGesturePopupWindow popupWindow;
    /**
     * False from realStart until the intro animation ends. While false, taps on the head scan view
     * only record tracking and open nothing.
     */
    private boolean videoStateIsOperate = true;
    /**
     * Records whether the camera panel is currently collapsed through the toggle button.
     */
    boolean iswrap = false;
    private final String initModuleStr;
    private int firstRes = 0;
    /**
     * Single-thread executor that receives both the camera-provider callback and every
     * ImageAnalysis frame. A new one is created on each open and it is shut down in onStop.
     */
    private ThreadPoolExecutor poolExecutor;
    private String ircTypeKey;
    private String interativeId;
    /**
     * Obtained asynchronously once the panel opens and null until then, which is why the toggle
     * and close paths check it before unbinding or rebinding.
     */
    private ProcessCameraProvider processCameraProvider;

    public void setSendMsg(SendMsg sendMsg) {
        this.sendMsg = sendMsg;
    }

    /**
     * Reads the student's id, name and avatar from the room's user info. The id must parse as an
     * int, or Integer.parseInt throws NumberFormatException here. It also registers a plugin
     * action that other plugins can call with an int "type" to get the matching gesture image url
     * back under "url"; onStop unregisters it by the same action name.
     */
    public AiGestureBackBll2(Context context, ILiveRoomProvider liveRoomProvider, BaseLivePluginDriver pluginDriver, int pattern, String headUrl,
                             String initModuleStr) {
        this.mContext = context;
        this.mLiveRoomProvider = liveRoomProvider;
        this.dataStorage = liveRoomProvider.getDataStorage();
        this.pluginDriver = pluginDriver;
        this.pattern = pattern;
        this.headUrl = headUrl;
        mLogtf = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), TAG);
        stuid = Integer.parseInt(liveRoomProvider.getDataStorage().getUserInfo().getId());
        realName = liveRoomProvider.getDataStorage().getUserInfo().getRealName();
        avatar = liveRoomProvider.getDataStorage().getUserInfo().getAvatar();
        // Only this 1v6 variant is created, so every view and camera call made through
        // baseAiGestureBll goes to AiGesture1v6Bll.
        baseAiGestureBll = new AiGesture1v6Bll();
        this.initModuleStr = initModuleStr;
        IPluginAction iPluginAction = new IPluginAction() {
            @Override
            public PluginActionData onAction(PluginActionData data) {
                int type = data.getInt("type");
                String url = getGestureImageByType(type);
                data.putString("url", url);
                return data;
            }

            @Override
            public String getActionName() {
                return "event_key_get_ai_gesture_image_by_type";
            }
        };
        liveRoomProvider.registerPluginAction(iPluginAction);
    }

    /**
     * Ignored while already started, so repeated start signals do not stack intro animations or
     * cameras. The two ids are kept for logging and for the close event sent in onStop.
     */
    public void onStart(String ircTypeKey, String interativeId) {
        if (isStart) {
            return;
        }
        this.ircTypeKey = ircTypeKey;
        this.interativeId = interativeId;
        this.isStart = true;
        realStart();
    }

    /**
     * Scans the gestureList JSON array from the init config for the first item whose "type" equals
     * the requested one and returns its "img". It returns an empty string when no item matches or
     * the JSON cannot be parsed.
     */
    private String getGestureImageByType(int type) {
        try {
            String gestureList = LivePluginConfigUtil.getStringValue(initModuleStr, "gestureList");
            JSONArray jsonArray = new JSONArray(gestureList);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.optJSONObject(i);
                int id = item.optInt("type");
                if (id == type) {
                    return item.optString("img");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Called by onStart, and again by onResume or by the permission callback once permission 201
     * is granted. Without the permission it only shows the tip view. With it, it removes the tip,
     * shows the intro animation and schedules the camera. Head taps stay blocked until the intro
     * ends.
     */
    public void realStart() {
        videoStateIsOperate = false;
        AiGestureLog.sno_100_1(mLiveRoomProvider, interativeId);
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean permission = XesPermission.checkPermissionHave(mContext, 201);
                if (!permission) {
                    initTipsView();
                } else if (isStart) {
                    if (tipView != null) {
                        mLiveRoomProvider.removeView(tipView);
                        tipView = null;
                    }
                    // A non-null startView means an intro is already running for this start, so
                    // the method returns before scheduling a second camera open.
                    if (startView == null) {
                        startView = new BaseLayoutLivePluginView(mContext, R.layout.layout_live_1v6_gesture_start);
                        startAnimationView = startView.findViewById(R.id.lv_live_business_agora_start);
                        startAnimationView.setImageAssetsFolder("live_business_gesture/start/images");
                        startAnimationView.setAnimation("live_business_gesture/start/data.json");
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
                                    startScan = true;
                                }
                                videoStateIsOperate = true;
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        mLiveRoomProvider.addView(pluginDriver, startView, "start", new LiveViewRegion("live_video"));
                        // Sounds, the animation and the full-screen change are applied only while
                        // still started, because this posted runnable may run after onStop.
                        if (isStart) {
                            soundStartPlayTask = new LiveSoundPool.SoundPlayTask(R.raw.livebus_aigesture_start, 1f, false);
                            soundPopPlayTask = new LiveSoundPool.SoundPlayTask(R.raw.livebus_aigesture_pop, 1f, false);
                            if (liveSoundPool == null) {
                                liveSoundPool = LiveSoundPool.createSoundPool();
                            }
                            LiveSoundPool.play(mContext, liveSoundPool, soundStartPlayTask);
                            LiveSoundPool.play(mContext, liveSoundPool, soundPopPlayTask);
                            startAnimationView.playAnimation();
                            // Saved before the player is forced out of full screen, so onStop can
                            // restore the same state.
                            if (dataStorage != null) {
                                lastFullState = dataStorage.getRoomData().isFullScreen();
                            }
                            // Leaves full screen and disables the full-screen toggle while gesture
                            // mode runs.
                            FullChangeEventBridge.videoFull(Group1v6MediaControlLiveDriver.class, false);
                            FullChangeEventBridge.fullEnable(Group1v6MediaControlLiveDriver.class, false);
                            MessageActionBridge.questionShow(AiGestureBackBll2.class, 1);//展示全息
                        }
                    } else {
                        return;
                    }
                }
                // Opening the camera waits 3000 ms so it follows the intro animation. openVideo
                // only posts its UI work to the main handler, so registerVideo, which runs right
                // after it in this runnable, has already created process by the time that posted
                // work reads process.rlStudentMe.
                if (isStart && permission) {
                    AppMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openVideo(true);
                            registerVideo();
                        }
                    }, 3000);
                }
            }
        });
        // Runs on the calling thread for every realStart call, including the retries after a
        // permission grant.
        QuestionActionBridge.questionPublishEvent(getClass(), ircTypeKey, interativeId, false);
    }

    private void registerVideo() {
        baseAiGestureBll.registerVideo();
    }


    /**
     * Computes the rotation sent with each frame. The first front-facing camera's info is looked
     * up once through the legacy Camera API and cached in mCameraInfo; with no front camera the
     * method returns 0. For a front camera the sum of sensor orientation and display rotation is
     * mirrored: sensor 270 at display rotation 0 gives (270+0)%360=270, then (360-270)%360=90,
     * while display rotation 90 gives (270+90)%360=0 and then 0.
     */
    private int getPreviewOrientation() {
        if (mCameraInfo == null) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0, count = Camera.getNumberOfCameras(); i < count; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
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
        int rotation = getDeviceOrientation(mContext);
        int result;
        if (mCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (mCameraInfo.orientation + rotation) % 360;
            result = (360 - result) % 360;
        } else {
            result = (mCameraInfo.orientation - rotation + 360) % 360;
        }
        return result;
    }

    /**
     * Converts the display's Surface rotation constant into degrees (0, 90, 180 or 270); any other
     * value is treated as 0.
     */
    public static int getDeviceOrientation(Context context) {
        //得到系统屏幕方向
        int orientation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        switch (orientation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                break;
        }
        return 0;
    }

    /**
     * Tears gesture mode down, and a second call while stopped returns at once. The end animation
     * and its sound play only when the server acknowledged a result, the stop was not manual and
     * isShow is true. Scanning is switched off first, so frames that arrive during cleanup are
     * dropped.
     */
    public void onStop(boolean isManual, boolean isShow) {
        if (!isStart) {
            return;
        }
        isStart = false;
        startScan = false;
        final boolean showEnd = hasResult && !isManual;
        hasResult = false;
        // View work runs on the main thread. The end animation is started there before the intro
        // and tip overlays are cleared.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (showEnd && isShow) {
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
        // AiGesture.onStop restores full screen and releases the model. If process was never
        // created, full screen was only changed when the intro ran, which needs the permission, so
        // the same restore is done here under that check.
        if (process != null) {
            process.onStop();
            process = null;
        } else if (XesPermission.checkPermissionHave(mContext, 201)) {
            FullChangeEventBridge.videoFull(Group1v6MediaControlLiveDriver.class, lastFullState);
            FullChangeEventBridge.fullEnable(Group1v6MediaControlLiveDriver.class, true);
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
        // shutdown lets queued frames finish and then stops the worker thread; a later open builds
        // a new executor.
        if (poolExecutor != null) {
            poolExecutor.shutdown();
        }
        // When the end animation plays, releasing the sounds waits 4000 ms so its sound is heard.
        // If a new pool has been created by then for a new session, only the old pool is released
        // and the new one keeps playing.
        if (showEnd && isShow) {
            final LiveSoundPool endPool = liveSoundPool;
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (liveSoundPool == endPool) {
                        stopPlay();
                    } else if (endPool != null) {
                        endPool.release();
                    }
                }
            }, 4000);
        } else {
            stopPlay();
        }
        // Matches the action name registered in the constructor.
        mLiveRoomProvider.unRegisterPluginAction("event_key_get_ai_gesture_image_by_type");
        if (baseAiGestureBll != null) {
            baseAiGestureBll.stop();
        }
        MessageActionBridge.questionShow(AiGestureBackBll2.class, 0);//取消全息
        QuestionActionBridge.questionCloseEvent(getClass(), ircTypeKey, interativeId, false, false);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

    }

    private LiveSoundPool liveSoundPool;
    private LiveSoundPool.SoundPlayTask soundStartPlayTask;
    private LiveSoundPool.SoundPlayTask soundPopPlayTask;
    private LiveSoundPool.SoundPlayTask soundResultPlayTask;
    private LiveSoundPool.SoundPlayTask soundEndPlayTask;

    /**
     * Stops every sound task that has been created, then releases the pool and drops the
     * reference, so the next sound creates a fresh pool.
     */
    private void stopPlay() {
        if (liveSoundPool != null) {
            if (soundStartPlayTask != null) {
                liveSoundPool.stop(soundStartPlayTask);
            }
            if (soundPopPlayTask != null) {
                liveSoundPool.stop(soundPopPlayTask);
            }
            if (soundResultPlayTask != null) {
                liveSoundPool.stop(soundResultPlayTask);
            }
            if (soundEndPlayTask != null) {
                liveSoundPool.stop(soundEndPlayTask);
            }
            liveSoundPool.release();
            liveSoundPool = null;
        }
    }

    /**
     * Builds the permission tip overlay at the bottom of the live video region, 16dp up plus an
     * offset that depends on the layout pattern. With pattern 6 the offset is 0.17066666 of the
     * live_video height, so a 600 px region adds (int)(600*0.17066666)=102 px. With pattern 14 it
     * adds the full student_header height, and other patterns add nothing.
     */
    private void initTipsView() {
        tipView = new EmptyRelePlugView(mContext);
        View tip = LayoutInflater.from(mContext).inflate(R.layout.live_business_aigesture_perm_tip_layout, tipView, false);
        RelativeLayout rlTipContent = tipView.findViewById(R.id.rl_livebusiness_empty);
        rlTipContent.addView(tip);
        //跳转权限
        TextView tvTipChange = tipView.findViewById(R.id.tv_swift_flow_tip_change);
        // The change button requests the permission again; see checkPermission.
        tvTipChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermission(tipView);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        ImageView ivClose = tipView.findViewById(R.id.iv_swift_flow_tip_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tipView != null) {
                    mLiveRoomProvider.removeView(tipView);
                    tipView = null;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tip.getLayoutParams();
        layoutParams.bottomMargin = XesDensityUtils.dp2px(16);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        if (pattern == 6) {
            Rect rect = mLiveRoomProvider.getAnchorPointViewRect("live_video");
            int margin = (int) ((rect.bottom - rect.top) * 0.17066666f);
            layoutParams.bottomMargin += margin;
        } else if (pattern == 14) {
            Rect rect = mLiveRoomProvider.getAnchorPointViewRect("student_header");
            int margin = rect.bottom - rect.top;
            layoutParams.bottomMargin += margin;
        }
        tip.setLayoutParams(layoutParams);
        mLiveRoomProvider.addView(pluginDriver, tipView, "tip", new LiveViewRegion("live_video"));
    }

    /**
     * Requests permission 201. On a grant, the tip is removed and the start flow runs again if the
     * session is still active. If the system will no longer show the dialog, a toast sends the
     * user to settings, and onResume picks up a grant made there. A denial leaves the tip in
     * place.
     */
    private void checkPermission(final BaseLivePluginView tipView1) {
        XesPermission.checkPermission(mContext, new PermissionCallback() {
            @Override
            public void onDeny(String permission, int position) {
                if (isStart) {

                }
            }

            @Override
            public void onGuarantee(String permission, int position) {
                mLiveRoomProvider.removeView(tipView1);
                if (isStart) {
                    realStart();
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onNoAlert(String permission, String msg) {
                BigLiveToast.showToast("去设置打开权限");
                if (isStart) {

                }
            }
        }, new int[]{201});
    }


    /**
     * Plays the completion animation from the downloaded praise files. It returns without showing
     * anything when the directory is missing or its data.json reads as empty. The overlay removes
     * itself when the animation ends.
     */
    private void showEndAnim() {
        File praiseDownFile = AiGestureFile.getPraiseDownFile();
        if (praiseDownFile == null || !praiseDownFile.exists()) {
            return;
        }
        String imagesAssetsFolder = praiseDownFile + "/images";
        String animation = praiseDownFile + "/data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagesAssetsFolder, animation);
        String jsonStr = bubbleEffectInfo.getJsonStr();
        if (XesStringUtils.isEmpty(jsonStr)) {
            return;
        }
        final BaseLayoutLivePluginView mLottieView = new BaseLayoutLivePluginView(mContext, R.layout.layout_live_1v6_gesture_end);
        final LottieAnimationView endAnimationView = mLottieView.findViewById(R.id.live_business_lottie);
        endAnimationView.setAnimationFromJson(jsonStr, null);
        // Images referenced by the animation are loaded from the downloaded images folder rather
        // than from app assets.
        endAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();

                return bubbleEffectInfo.getBitMapFromSdcard(fileName);
            }
        });
        {
            // Replaces the ${text} placeholder in the animation with the completion message.
            TextDelegate textDelegate = new TextDelegate(endAnimationView);
            textDelegate.setText("${text}", "互动已完成，棒棒哒～");
            endAnimationView.setTextDelegate(textDelegate);
        }
        // Every font family the animation asks for is drawn with the default bold italic typeface.
        endAnimationView.setFontAssetDelegate(new FontAssetDelegate() {
            @Override
            public Typeface fetchFont(String fontFamily) {
                return Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
            }
        });
        mLiveRoomProvider.addView(pluginDriver, mLottieView, "stop", new LiveViewRegion("live_video"));
        endAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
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
        // Reuses the current sound pool when one exists, so the stopPlay call in onStop also
        // covers the end sound.
        soundEndPlayTask = new LiveSoundPool.SoundPlayTask(R.raw.livebus_aigesture_result_new, 1f, false);
        if (liveSoundPool == null) {
            liveSoundPool = LiveSoundPool.createSoundPool();
        }
        LiveSoundPool.play(mContext, liveSoundPool, soundEndPlayTask);
        endAnimationView.playAnimation();

    }

    /**
     * 打开，关闭摄像头
     *
     * @param isOpen
     */
    private void openVideo(final boolean isOpen) {
        baseAiGestureBll.openVideo(isOpen);

    }

    private Camera.CameraInfo mCameraInfo;


    /**
     * Loads the gesture model from the det and cls files. It reports failure with code -1 when
     * either file cannot be found; otherwise it forwards GestureUtil's outcome to the callback and
     * logs failures.
     */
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
        String det = detFile.getPath();
        String cls = clsFile.getPath();

        GestureUtil.init(mContext, det, cls, new TalGestureInitCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "init Success:");
                callback.onSuccess();
            }

            @Override
            public void onFail(int errno, String msg) {
                mLogtf.d("AlgoGesture_onFail:code=" + errno + ",msg=" + msg);
                callback.onFail(errno, msg);
            }
        });
    }

    /**
     * Rechecks the permission when the host resumes while the tip is still shown, so a grant made
     * in system settings starts the flow without another tap.
     */
    public void onResume() {
        if (tipView != null && isStart) {
            boolean permission = XesPermission.checkPermissionHave(mContext, 201);
            if (permission) {
                realStart();
            }
        }
    }

    public void showFlyAnim(final int uid, final int type) {
        baseAiGestureBll.showFlyAnim(uid, type);
    }

    /**
     * Copies a YUV_420_888 frame into the shared nv21 array in NV21 layout: the whole Y plane
     * followed by interleaved V and U samples. Each Y row copies width bytes, then the buffer
     * jumps to the next row start by the row stride, which skips padding; Math.min keeps the last
     * jump inside the plane. For 640x480 with no padding, size is 307200+153600=460800 bytes.
     */
    private static byte[] yuv_420_888toNv21(ImageProxy image) {
        ImageProxy.PlaneProxy yPlane = image.getPlanes()[0];
        ImageProxy.PlaneProxy uPlane = image.getPlanes()[1];
        ImageProxy.PlaneProxy vPlane = image.getPlanes()[2];

        ByteBuffer yBuffer = yPlane.getBuffer();
        ByteBuffer uBuffer = uPlane.getBuffer();
        ByteBuffer vBuffer = vPlane.getBuffer();

        // Rewinding lets the plane buffers be read from their start.
        yBuffer.rewind();
        uBuffer.rewind();
        vBuffer.rewind();

        int ySize = yBuffer.remaining();

        int position = 0;
        int size = ySize + image.getWidth() * image.getHeight() / 2;
        // The previous allocation is kept when the size matches, so no new array is made per
        // frame.
        if (nv21 != null && nv21.length != size) {
            nv21 = null;
        }
        if (nv21 == null) {
            nv21 = new byte[size];
        }
        // copy Y till image's width, note Y maybe has padding
        for (int row = 0; row < image.getHeight(); row++) {
            yBuffer.get(nv21, position, image.getWidth());
            position += image.getWidth();
            yBuffer.position(
                    Math.min(ySize, yBuffer.position() - image.getWidth() + yPlane.getRowStride()));
        }

        int chromaHeight = image.getHeight() / 2;
        int chromaWidth = image.getWidth() / 2;
        int vRowStride = vPlane.getRowStride();
        int uRowStride = uPlane.getRowStride();

        int vPixelStride = vPlane.getPixelStride();
        int uPixelStride = uPlane.getPixelStride();

        // interleave V/U, note that V/U may have padding
        byte[] vRowBuffer = new byte[vRowStride];
        // Chroma rows are read whole into these row buffers and then sampled every pixelStride
        // bytes, so planes with a pixel stride of 2 are de-interleaved correctly.
        byte[] uRowBuffer = new byte[uRowStride];
        for (int row = 0; row < chromaHeight; row++) {
            // The last chroma row can be shorter than the stride, so only the remaining bytes are
            // read.
            vBuffer.get(vRowBuffer, 0, Math.min(vRowStride, vBuffer.remaining()));
            uBuffer.get(uRowBuffer, 0, Math.min(uRowStride, uBuffer.remaining()));
            int vRowOffset = 0;
            int uRowOffset = 0;
            for (int col = 0; col < chromaWidth; col++) {
                // NV21 puts V before U in each pair.
                nv21[position++] = vRowBuffer[vRowOffset];
                nv21[position++] = uRowBuffer[uRowOffset];
                vRowOffset += vPixelStride;
                uRowOffset += uPixelStride;
            }
        }
        return nv21;
    }

    /**
     * Handles a server reply that carries "energy": it adds the energy through PkBridge under code
     * 27 and marks a result as accepted, so onStop can show the end animation. It expects
     * objData[0] to be a ResponseEntity whose JSON object has an int energy. A missing key is
     * caught, which leaves hasResult unchanged.
     */
    public void submitResultSuccess(Object... objData) {
        ResponseEntity responseEntity = (ResponseEntity) objData[0];
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        try {
            int energy = jsonObject.getInt("energy");
            PkBridge.onEnergyAdd(AiGestureBll2.class, 27, energy);
            hasResult = true;
            AiGestureLog.sno_100_3(mLiveRoomProvider, interativeId, firstRes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Per-session recognizer. It implements the RTC video process interface, but here its frames
     * come from AIImageAnalysis. It holds the model's init state (-1 not started, 0 failed or
     * stopped, 1 ready), runs predict under its own lock and turns a non-zero result into
     * messages, logs and animations. A new instance is made for each start because onStop nulls
     * process.
     */
    class AiGesture implements RTCEngine.IRTCMediaVideoProcess {
        private RelativeLayout rlStudentMe;
        private int init = -1;
        private boolean startinit = false;
        private int lastRes = 0;
        /**
         * Counts the gestures recognized in this session; the log marks the first with 1 and any
         * later one with 2.
         */
        private int successTime = 0;
        /**
         * Makes the first-result request go out once per session, unless it fails with
         * HTTP_ERROR_FAIL.
         */
        private boolean hasSendResult = false;
        private boolean enableVide = true;
        private byte[] bgrByteArray;
        /**
         * Selects BGR conversion before prediction. The only construction here, in registerVideo,
         * passes false, so frames reach the model as NV21.
         */
        private final boolean useBgr;

        private AiGesture(boolean useBgr) {
            this.useBgr = useBgr;
        }

        /**
         * Called once per analyzed frame on the executor thread. The first frame records its size
         * and starts loading the model, and frames that arrive while loading or after a failure
         * are dropped. Once the model is ready, each frame is predicted; type 0 means no gesture.
         */
        @Override
        public void didCapturedVideoData(RTCEngine.RTCVideoData videoData) {
            long st = SystemClock.elapsedRealtime();
            switch (init) {
                case -1:
                    // Model loading is asynchronous, so this flag stops later frames from starting
                    // a second load while init is still -1.
                    if (startinit) {
                        return;
                    }
                    startinit = true;
                    ALGO_WIDTH = videoData.width;
                    ALGO_HEIGHT = videoData.height;
                    init(new TalGestureInitCallback() {
                        @Override
                        public void onSuccess() {
                            if (useBgr) {
                                bgrByteArray = new byte[ALGO_WIDTH * ALGO_HEIGHT * 3];
                            }
                            baseAiGestureBll.onInitSuccess();
                            // The no-gesture timer starts when the model is ready, so the first
                            // error tip can appear 2000 ms later.
                            before = SystemClock.elapsedRealtime();
                            init = 1;
                        }

                        @Override
                        public void onFail(int errno, String msg) {
                            init = 0;
                            baseAiGestureBll.onInitFail();
                        }
                    });
                    break;
                case 0:
                    break;
                case 1:
                    // A new frame size updates the dimensions used for prediction and, in BGR
                    // mode, reallocates the conversion buffer to width*height*3 bytes.
                    if (ALGO_WIDTH != videoData.width || ALGO_HEIGHT != videoData.height) {
                        XesLog.dt(TAG, "didRenderVideoData:change:w=" + ALGO_WIDTH + "," + videoData.width + ",h=" + ALGO_HEIGHT
                                + "," + videoData.height);
                        ALGO_WIDTH = videoData.width;
                        ALGO_HEIGHT = videoData.height;
                        if (useBgr) {
                            bgrByteArray = new byte[ALGO_WIDTH * ALGO_HEIGHT * 3];
                        }
                    }
                    try {
                        if (useBgr) {
                            ImageUtilJNI.Iyuv2bgr(videoData.data, videoData.height, videoData.width,
                                    ALGO_HEIGHT, ALGO_WIDTH, 0, 0, bgrByteArray);
                        }
                        long convertTime = SystemClock.elapsedRealtime() - st;
                        st = SystemClock.elapsedRealtime();
                        TalPixelFormat pixelFormat = useBgr ? TalPixelFormat.BGR_888 : TalPixelFormat.NV21;
                        // Any rotation other than 90, 180 or 270 is passed to the model as 0.
                        TalRotate talRotate = TalRotate.ANGLE_0;
                        if (videoData.rotation == 90) {
                            talRotate = TalRotate.ANGLE_90;
                        } else if (videoData.rotation == 180) {
                            talRotate = TalRotate.ANGLE_180;
                        } else if (videoData.rotation == 270) {
                            talRotate = TalRotate.ANGLE_270;
                        }
                        if (rotation1 != videoData.rotation) {
                            mLogtf.d("didCapturedVideoData:rotation=" + videoData.rotation);
                        }
                        rotation1 = videoData.rotation;
                        // While the student has hidden their video, frames are ignored, so neither
                        // results nor error tips are produced.
                        if (videoState == 0) {
                            return;
                        }
                        TalGestureResult result;
                        // Shares the lock with onStop, which sets init to 0 and releases the
                        // model. Because init is checked again inside the lock, predict never runs
                        // on a released model.
                        synchronized (this) {
                            if (init != 1) {
                                return;
                            }
                            if (useBgr) {
                                result = AlgoGesture.getInstance().predict(bgrByteArray, ALGO_WIDTH, ALGO_HEIGHT, pixelFormat, talRotate);
                            } else {
                                result = AlgoGesture.getInstance().predict(videoData.data, ALGO_WIDTH, ALGO_HEIGHT, pixelFormat, talRotate);
                            }
                        }
                        // A previous result is still animating, so this result is discarded.
                        if (startAnim) {
                            //识别到结果了，还没执行完UI
                            break;
                        }
                        lastRes = result.type.getValue();
                        if (lastRes == 0) {
                            // errtime is how long no gesture has been seen since before. After a
                            // tip, before moves 3000 ms past now, so the next tip needs about 5000
                            // ms more: with before at 10000 and st at 12100, errtime is 2100, a
                            // tip shows and before becomes about 15100, so the next tip waits
                            // until st reaches about 17100.
                            long errtime = st - before;
                            if (AppConfig.DEBUG) {
                                XesLog.dt(TAG, "didRenderVideoData:error=" + errtime + ",time=" + convertTime + "," + (SystemClock.elapsedRealtime() - st));
                            }
                            if (errtime >= 2000) {
                                before = SystemClock.elapsedRealtime() + 3000;
                                showErrorTip();
                            }
                            break;
                        }
                        if (AppConfig.DEBUG) {
                            XesLog.dt(TAG, "didRenderVideoData:result=" + result.type + "," + result.score
                                    + ",time=" + convertTime + "," + (SystemClock.elapsedRealtime() - st) + ",rot=" + videoData.rotation);
                        }
                        // A gesture was seen, so any showing error tip is removed on the main
                        // thread. lastRes is read again there, because later frames may have set
                        // it back to 0.
                        if (errorTip != null) {
                            AppMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (errorTip != null) {
                                        if (AppConfig.DEBUG) {
                                            XesLog.dt(TAG, "didRenderVideoData(removetip):lastRes=" + lastRes);
                                        }
                                        if (lastRes != 0) {
                                            ((ViewGroup) rootView.findViewById(R.id.group3v3_group_speech_root)).removeView(errorTip);
                                            errorTip = null;
                                        }
                                    }
                                }
                            });
                        }
                        successTime++;

                        // Set before the result work starts, so frames predicted in the meantime
                        // are discarded until the animation clears it.
                        startAnim = true;
                        if (sendMsg != null) {
                            sendMsg();
                        }
                        // 1 marks the first recognized gesture of the session and 2 any later one.
                        AiGestureLog.sno_100_2(mLiveRoomProvider, interativeId, successTime == 1 ? 1 : 2);
                        showResult(lastRes);
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        LiveCrashReport.postCatchedException(e);
                    }
                default:
                    break;
            }

        }

        @Override
        public void didRenderVideoData(long l, RTCEngine.RTCVideoData rtcVideoData) {

        }

        /**
         * Last rotation seen, so a rotation change is logged once.
         */
        int rotation1 = -1;

        /**
         * Broadcasts the recognized type to the other members of the student's group. Each id from
         * the group info, except the student's own and 0, is mapped to its nickname and used as a
         * recipient. It returns without sending when group data is missing or no other member
         * remains. The message has type 10201 and a body with the student id, gesture type and
         * silentNotice true.
         */
        private void sendMsg1v6() {
            GroupClassShareData groupClassShareData = dataStorage.getGroupClassShareData();
            if (groupClassShareData == null) {
                return;
            }
            GroupHonorGroups3v3 groupInfo = groupClassShareData.getGroupInfo();
            if (groupInfo == null) {
                return;
            }
            long[] ids = groupInfo.getAllIds();
            List<String> userIds = new ArrayList<>();
            if (ids != null && ids.length > 0) {
                for (long l : ids) {
                    if (stuid == l || l == 0) {
                        continue;
                    }
                    userIds.add("" + groupInfo.getNickname((int) l));
                }
            }
            if (userIds.isEmpty()) {
                return;
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", 10201);
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("id", stuid);
                jsonObject1.put("type", lastRes);
                jsonObject1.put("silentNotice", true);
                jsonObject.put("body", jsonObject1);
                sendMsg.sendMessage(userIds, jsonObject, 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * With pattern 14 the group broadcast goes out for every recognized gesture, while the
         * first result is submitted to the server once. The type is captured in a final local
         * because lastRes keeps changing with later frames.
         */
        private void sendMsg() {
            if (pattern == 14) {
                sendMsg1v6();
            }
            if (hasSendResult) {
                return;
            }
            hasSendResult = true;
            final int type = lastRes;
            sendMsg.sendFirstResult(lastRes, new AbstractBusinessDataCallBack() {

                @Override
                public void onDataSucess(Object... objData) {
                    ResponseEntity responseEntity = (ResponseEntity) objData[0];
                    JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                    try {
                        int energy = jsonObject.getInt("energy");
                        PkBridge.onEnergyAdd(AiGestureBackBll2.class, 27, energy);
                        hasResult = true;
                        AiGestureLog.sno_100_3(mLiveRoomProvider, interativeId, type);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onDataFail(int errStatus, String failMsg) {
                    super.onDataFail(errStatus, failMsg);
                    // Only HTTP_ERROR_FAIL clears the flag, so the next recognized gesture retries
                    // the submission; other failures leave it marked as sent.
                    if (errStatus == LiveHttpConfig.HTTP_ERROR_FAIL) {
                        hasSendResult = false;
                    }
                }
            });
        }

        private void showErrorTip() {
            baseAiGestureBll.showErrorTip("对准摄像头比手势才能识别到哦~");
        }

        private void showResult(int lastRes) {
            baseAiGestureBll.showResult(lastRes);
        }

        /**
         * Registers the student's item view under their id, so the result, tip, fly-animation and
         * popup code can find it, and returns the head scan view. It must run after rootView has
         * been created.
         */
        private HeadScan updateItem() {
            HeadScan hsLiveBusinessAgoraScan = rootView.findViewById(R.id.hs_live_business_agora_scan);
            RelativeLayout mItemView = rootView.findViewById(R.id.rl_root);
            viewHashMap.put("" + stuid, mItemView);
            return hsLiveBusinessAgoraScan;
        }

        /**
         * Restores the saved full-screen state and re-enables the toggle, then marks the model
         * stopped and releases it under the same lock that predict uses.
         */
        public void onStop() {
            FullChangeEventBridge.videoFull(Group1v6MediaControlLiveDriver.class, lastFullState);
            FullChangeEventBridge.fullEnable(Group1v6MediaControlLiveDriver.class, true);
            synchronized (this) {
                init = 0;
                AlgoGesture.getInstance().release();
            }
        }

    }

    /**
     * View and camera side of gesture mode for this layout. It builds the panel, binds CameraX,
     * shows the scan, tips and result animations on the student's item, and handles the show/hide
     * video actions from the popup. Its observer is registered in the constructor and removed in
     * stop.
     */
    private class AiGesture1v6Bll implements BaseAiGestureBackBll {
        /**
         * Side length of the feed animation as a fraction of the item width.
         */
        private final float scale = 0.7f;
        /**
         * Fly animations currently on screen, kept so that collapsing the panel can remove them.
         */
        ArrayList<LottieAnimationView> flys = new ArrayList<>();
        HeadScan mHeadScan;
        LottieAnimationView lottieAnimationView;
        Observer<PluginEventData> observer;

        AiGesture1v6Bll() {
            // Hides the head scan while the student's video (type 1) is muted and shows it again
            // when it is unmuted; events of other types are ignored.
            observer = new Observer<PluginEventData>() {
                @Override
                public void onChanged(PluginEventData event) {
                    int videoType = event.getInt("type");
                    boolean isMute = event.getBoolean("mute");
                    if (1 == videoType) {
                        if (mHeadScan != null) {
                            if (isMute) {
                                mHeadScan.setVisibility(View.GONE);
                            } else {
                                mHeadScan.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            };
            PluginEventBus.register(pluginDriver, "my_video_open", observer);
        }


        @Override
        public void registerVideo() {
            // Created once per session; onStop nulls process, so the next start gets a fresh
            // recognizer.
            if (process == null) {
                process = new AiGesture(false);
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
        public void openVideo(boolean isOpen) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isOpen) {
                        if (!isStart) {
                            return;
                        }
                        rootView = new BaseLayoutLivePluginView(mContext, R.layout.layout_back_gesture_3v3);
                        personVideoView = rootView.findViewById(R.id.pvv_live_video_out);
                        ViewGroup rlContent = rootView.findViewById(R.id.rl_live_business_agora_bottom);
                        ImageView ivSwitch = rootView.findViewById(R.id.iv_live_business_agora_switch);
                        mCivHead = rootView.findViewById(R.id.civ_head);
                        rlHead = rootView.findViewById(R.id.rl_head);
                        rlHead.setVisibility(View.GONE);
                        mCivHead.setVisibility(View.GONE);
                        ImageLoader.with(ContextManager.getContext()).asCircle().load(headUrl).into(mCivHead);
                        ivSwitch.setOnClickListener(new View.OnClickListener() {
                            RotateAnimation upAnim;
                            RotateAnimation downAnim;

                            @Override
                            public void onClick(View v) {
                                // Collapsing unbinds the camera so no frames arrive, removes the
                                // feed animation (clearing startAnim when one exists), the fly
                                // animations and the error tip, and turns the arrow 180 degrees.
                                // Expanding rebinds the camera once the provider is available and
                                // turns the arrow back.
                                if (rlContent.getVisibility() == View.VISIBLE) {
                                    iswrap=true;
                                    rlContent.setVisibility(View.GONE);
                                    if (processCameraProvider != null) {
                                        processCameraProvider.unbindAll();
                                    }
                                    if (lottieAnimationView != null) {
                                        View resultFrame = (View) lottieAnimationView.getParent();
                                        if (resultFrame != null && resultFrame.getParent() != null) {
                                            ((ViewGroup) resultFrame.getParent()).removeView(resultFrame);
                                        }
                                        lottieAnimationView = null;
                                        startAnim = false;
                                    }
                                    for (int i = 0; i < flys.size(); i++) {
                                        LottieAnimationView view = flys.get(i);
                                        if (view.getParent() != null) {
                                            ((ViewGroup) view.getParent()).removeView(view);
                                        }
                                    }
                                    if (errorTip != null) {
                                        ((ViewGroup) rootView.findViewById(R.id.group3v3_group_speech_root)).removeView(errorTip);
                                        errorTip = null;
                                    }
                                    if (downAnim == null) {
                                        downAnim = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF,
                                                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                                        downAnim.setDuration(120);
                                        downAnim.setFillAfter(true);
                                    }
                                    ivSwitch.startAnimation(downAnim);
                                } else {
                                    iswrap=false;
                                    rlContent.setVisibility(View.VISIBLE);
                                    if (processCameraProvider != null) {
                                        startCamera();
                                    }
                                    if (upAnim == null) {
                                        upAnim = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF,
                                                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                                        upAnim.setDuration(120);
                                        upAnim.setFillAfter(true);
                                    }
                                    ivSwitch.startAnimation(upAnim);
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        mLiveRoomProvider.addView(pluginDriver, rootView, "root", new LiveViewRegion("live_video"));
                        startCamera(rootView, isOpen);
                        if (rootView != null) {
                            RelativeLayout rlStudentMe = rootView.findViewById(R.id.rl_student_me);
                            process.rlStudentMe = rlStudentMe;
                            // Posted again so updateItem runs after this message. process exists
                            // by then, but it is rechecked in case onStop has nulled it.
                            AppMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (process == null) {
                                        return;
                                    }
                                    mHeadScan = process.updateItem();
                                    mHeadScan.setOnClickListener(onUserClickListener);

                                }
                            });
                        }
                    } else {
                        startCamera(rootView, isOpen);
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
         * Opening creates the single-thread executor, whose one thread ends after 30 s idle and
         * whose queue is unbounded. It also rounds the preview corners by 8dp and requests the
         * CameraX provider; the provider listener runs on that executor and binds the camera.
         * Closing unbinds all use cases and frees the NV21 buffer.
         */
        private void startCamera(ViewGroup rootView, boolean isOpen) {
            if (isOpen) {
                poolExecutor = new ThreadPoolExecutor(1, 1,
                        30L, TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>(),
                        new AiThreadFactory(),
                        new AiRejectedExecutionHandler());
                poolExecutor.allowCoreThreadTimeOut(true);
                float cornerSize = XesDensityUtils.dp2px(8F);
                PreviewView previewView = rootView.findViewById(R.id.lpv_student_me);
                previewView.setOutlineProvider(new TextureVideoViewOutlineProvider(cornerSize));
                previewView.setClipToOutline(true);
                ListenableFuture<ProcessCameraProvider> cameraProviderProvider = ProcessCameraProvider.getInstance(mContext);
                cameraProviderProvider.addListener(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            processCameraProvider = cameraProviderProvider.get();
                            startCamera();
                        } catch (ExecutionException | InterruptedException e) {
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
         * Binds the front camera with a preview and a 4:3 analysis use case whose frames go to
         * AIImageAnalysis on poolExecutor. Binding is posted to the main thread, as CameraX
         * requires, and is skipped if the session has stopped. Earlier bindings are removed first
         * so the bind can repeat after a collapse. A camera that cannot satisfy the selector
         * throws IllegalArgumentException, which is only logged; mContext must be a
         * LifecycleOwner.
         */
        private void startCamera() {
            LivePreviewView previewView = rootView.findViewById(R.id.lpv_student_me);
            CameraSelector cameraSelector = new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_FRONT).build();
            ImageAnalysis imageAnalysis =
                    new ImageAnalysis.Builder()
                            .setTargetAspectRatio(AspectRatio.RATIO_4_3)
                            .build();
            imageAnalysis.setAnalyzer(poolExecutor, new AIImageAnalysis());
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isStart) {
                        Preview preview = new Preview.Builder().build();
                        preview.setSurfaceProvider(previewView.createSurfaceProvider());
                        processCameraProvider.unbindAll();
                        try {
                            processCameraProvider.bindToLifecycle((LifecycleOwner) mContext, cameraSelector, preview, imageAnalysis);
                        } catch (IllegalArgumentException e) {
                            mLogtf.d("cameraX " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }
            });
            // The preview is made visible 10 ms after the bind is posted.
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    previewView.setVisibility(View.VISIBLE);
                }
            }, 10);
        }

        @Override
        public void showResult(final int lastRes) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mHeadScan != null) {
                        mHeadScan.stopScan();
                    }
                    File downFile = AiGestureFile.getDownFile(lastRes, "feed");
                    if (downFile != null) {
                        String downFilePath = downFile.getPath();
                        String imagesAssetsFolder = downFilePath + "/images";
                        String animation = downFilePath + "/data.json";
                        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagesAssetsFolder, animation);
                        View mView = viewHashMap.get("" + stuid);

                        lottieAnimationView = new LottieAnimationView(mContext);
                        String jsonStr = bubbleEffectInfo.getJsonStr();
                        if (mView != null && jsonStr != null) {
                            final ViewGroup group = (ViewGroup) mView;
                            // The square's side is 70% of the item width, so 200 px gives 140 px.
                            // The top margin centres it in a 90dp band under the content's top:
                            // with the content at y=300, 90dp at 270 px and w=140, topMargin is
                            // 300+(270-140)/2=365.
                            int w = (int) (mView.getWidth() * scale);
                            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(w, w);
                            final FrameLayout frameLayout = new FrameLayout(mContext);
                            frameLayout.addView(lottieAnimationView, flp);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.addRule(RelativeLayout.CENTER_HORIZONTAL);

                            RelativeLayout rlLiveBusinessAgoraContent = rootView.findViewById(R.id.rl_live_business_agora_content);
                            int[] pos = new int[2];
                            rlLiveBusinessAgoraContent.getLocationInWindow(pos);
                            params.topMargin = pos[1] + (XesDensityUtils.dp2px(90) - w) / 2;
                            group.addView(frameLayout, params);
                            lottieAnimationView.setAnimationFromJson(jsonStr, null);
                            lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
                                @Override
                                public Bitmap fetchBitmap(LottieImageAsset asset) {
                                    String fileName = asset.getFileName();

                                    return bubbleEffectInfo.getBitMapFromSdcard(fileName);
                                }
                            });
                            lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // Ending reopens recognition and restarts the no-gesture
                                    // timer. The scan resumes only if the video is shown.
                                    startAnim = false;
                                    before = SystemClock.elapsedRealtime();
                                    frameLayout.removeView(lottieAnimationView);
                                    group.removeView(frameLayout);
                                    if (mHeadScan != null ) {
                                        if (videoState == 1) {
                                            mHeadScan.startScan();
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
                            soundResultPlayTask = new LiveSoundPool.SoundPlayTask(R.raw.livebus_aigesture_fly_down, 1f, false);
                            if (liveSoundPool == null) {
                                liveSoundPool = LiveSoundPool.createSoundPool();
                            }
                            LiveSoundPool.play(mContext, liveSoundPool, soundResultPlayTask);
                            lottieAnimationView.playAnimation();
                        } else {
                            LiveMainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startAnim = false;
                                }
                            }, 4000);
                        }
                    } else {
                        LiveMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startAnim = false;
                            }
                        }, 4000);
                    }
                    showFlyAnim(stuid, lastRes);
                }
            });
        }

        @Override
        public void showErrorTip(final String tip) {
            // No tip is shown while the video is hidden.
            if (videoState == 0) {
                return;
            }
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Tips attach to the speech root inside rootView, right-aligned 20dp beyond
                    // the width of ll_live_business_agora_all. Only one tip is tracked in
                    // errorTip, and a new tip replaces the old one.
                    View view = viewHashMap.get("" + stuid);
                    if (view != null) {
                        final TextView textView = new TextView(mContext);
                        textView.setBackgroundResource(R.drawable.live_business_ps_3v3_error_tirp);
                        textView.setLines(1);
                        textView.setText(tip);
                        textView.setTextColor(mContext.getResources().getColor(R.color.COLOR_212831));
                        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        LinearLayout llLiveBusinessAgoraAll = rootView.findViewById(R.id.ll_live_business_agora_all);
                        params.rightMargin = XesDensityUtils.dp2px(20) + llLiveBusinessAgoraAll.getMeasuredWidth();
                        final ViewGroup group = rootView.findViewById(R.id.group3v3_group_speech_root);
                        if (errorTip != null) {
                            group.removeView(errorTip);
                        }
                        errorTip = textView;
                        group.addView(textView, params);
                        // The bottom margin depends on the tip's measured height, which is only
                        // known at pre-draw: 32dp plus half the gap between 90dp and that height,
                        // which centres the tip in the 90dp band. The listener removes itself and
                        // returns false to skip this frame, so the new margin applies before
                        // anything is drawn.
                        textView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                textView.getViewTreeObserver().removeOnPreDrawListener(this);
                                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
                                layoutParams.bottomMargin = XesDensityUtils.dp2px(32) + (XesDensityUtils.dp2px(90) - textView.getMeasuredHeight()) / 2;
                                textView.setLayoutParams(layoutParams);
                                return false;
                            }
                        });

                        // The tip is removed after 3000 ms. errorTip is cleared only if it still
                        // points at this tip, so a newer tip stays tracked.
                        AppMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //延时消失
                                group.removeView(textView);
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
        public void showFlyAnim(int uid, final int type) {
            final View view = viewHashMap.get("" + uid);
            if (view != null) {
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        File downFile = AiGestureFile.getDownFile(type, "fly");
                        if (downFile == null) {
                            return;
                        }
                        String downFilePath = downFile.getPath();
                        String imagesAssetsFolder = downFilePath + "/images";
                        String animation = downFilePath + "/data.json";
                        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagesAssetsFolder, animation);
                        String jsonStr = bubbleEffectInfo.getJsonStr();
                        if (jsonStr != null) {
                            final LottieAnimationView lottieAnimationView = new LottieAnimationView(mContext);
                            flys.add(lottieAnimationView);
                            final ViewGroup group = (ViewGroup) view;
                            int w = (int) (group.getWidth() * 0.6f);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, w * 2);
                            params.addRule(RelativeLayout.CENTER_HORIZONTAL);

                            RelativeLayout rlLiveBusinessAgoraContent = rootView.findViewById(R.id.rl_live_business_agora_content);
                            LinearLayout llLiveBusinessAgoraAll = rootView.findViewById(R.id.ll_live_business_agora_all);
                            int[] pos = new int[2];
                            rlLiveBusinessAgoraContent.getLocationInWindow(pos);
                            params.topMargin = pos[1] + XesDensityUtils.dp2px(90) / 2 - llLiveBusinessAgoraAll.getMeasuredHeight();
                            group.addView(lottieAnimationView, params);
                            lottieAnimationView.setAnimationFromJson(jsonStr, null);
                            lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
                                @Override
                                public Bitmap fetchBitmap(LottieImageAsset asset) {
                                    String fileName = asset.getFileName();
                                    return bubbleEffectInfo.getBitMapFromSdcard(fileName);
                                }
                            });
                            lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    group.removeView(lottieAnimationView);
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

        @Override
        public void showRefillView(boolean isShow) {

        }

        @Override
        public void stop() {
            PluginEventBus.unregister("my_video_open", observer);
        }

        @Override
        public void popOpenVideo() {
            if (mHeadScan != null) {
                mHeadScan.startScan();
            }
            LivePreviewView surfaceView = rootView.findViewById(R.id.lpv_student_me);
            TextView tvUsername = rootView.findViewById(R.id.tv_username);
            if (surfaceView != null) {
                surfaceView.setVisibility(View.VISIBLE);
            }
            if (tvUsername != null) {
                tvUsername.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void popCloseVideo() {
            if (mHeadScan != null) {
                mHeadScan.stopScan();
            }
            LivePreviewView surfaceView = rootView.findViewById(R.id.lpv_student_me);
            TextView tvUsername = rootView.findViewById(R.id.tv_username);
            if (surfaceView != null) {
                surfaceView.setVisibility(View.INVISIBLE);
            }
            if (tvUsername != null) {
                tvUsername.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Handles a tap on the head scan view. Unless the intro is still running, it replaces any open
     * popup with a new one for showing or hiding the video. x centres the popup over the item:
     * item left 100, popup width 300 and item width 200 give 100-(150-100)=50. y places it above
     * the bottom of the live video region, less 12dp and an offset from the preview width and
     * popup height. mContext must be an Activity.
     */
    private View.OnClickListener onUserClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            if (!videoStateIsOperate) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            View view = viewHashMap.get(stuid + "");
            if (view != null) {
                popupWindow = new AiGesturePopupWindow(mContext, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                        dataStorage, isOpenVideo);
                int[] location = new int[2];
                view.getLocationInWindow(location);
                int[] localLocation = new int[2];
                PreviewView lpv = rootView.findViewById(R.id.lpv_student_me);
                lpv.getLocationInWindow(localLocation);
                Rect anchorPointViewRect = mLiveRoomProvider.getAnchorPointViewRect("live_video");
                int x = location[0] - (popupWindow.getContentView().getMeasuredWidth() / 2 - view.getWidth() / 2);
                int y = anchorPointViewRect.bottom- XesDensityUtils.dp2px(12) - (lpv.getWidth() / 2 - popupWindow.getContentView().getMeasuredHeight() / 2) - popupWindow.getContentView().getMeasuredHeight();
                popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y);
                popupWindow.setUserVideoActionListener(new AiGesturePopupWindow.UserVideoActionListener() {
                    @Override
                    public void onMuteVideo(boolean open) {
                        // isOpenVideo flips on every action, whichever branch follows.
                        isOpenVideo = !isOpenVideo;
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        // Showing the video takes effect at once. Hiding waits for the avatar
                        // scale-in to end before videoState becomes 0, and does nothing further
                        // when the avatar url is empty.
                        if (open) {
                            rlHead.setVisibility(View.GONE);
                            mCivHead.setVisibility(View.GONE);
                            if (personVideoView != null && !TextUtils.isEmpty(avatar)) {
                                personVideoView.startOut(avatar);
                            }
                            if (baseAiGestureBll != null) {
                                baseAiGestureBll.popOpenVideo();
                            }
                            videoState = 1;
                        } else {
                            if (personVideoView == null) {
                                return;
                            }
                            if (!TextUtils.isEmpty(avatar)) {
                                personVideoView.startIn(avatar);
                                personVideoView.setListener(new PersonVideoView.AnimationListener() {
                                    @Override
                                    public void onScaleInStart() {

                                    }

                                    @Override
                                    public void onScaleInEnd() {
                                        rlHead.setVisibility(View.VISIBLE);
                                        mCivHead.setVisibility(View.VISIBLE);
                                        if (baseAiGestureBll != null) {
                                            baseAiGestureBll.popCloseVideo();
                                        }
                                        videoState = 0;
                                        personVideoView.setListener(null);
                                    }

                                    @Override
                                    public void onScaleOutStart() {

                                    }

                                    @Override
                                    public void onScaleOutEnd() {

                                    }
                                });
                            }
                        }
                    }
                });
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Runs on poolExecutor for each CameraX frame. A frame is handled only if it is YUV_420_888, a
     * recognizer exists and scanning is on; it is converted to NV21 and passed to AiGesture with
     * the computed rotation. The first exception is reported once per analyzer and later ones are
     * only printed. The image is closed in every case, which CameraX needs before it delivers the
     * next frame.
     */
    private class AIImageAnalysis implements ImageAnalysis.Analyzer {
        /**
         * Keeps the crash report to one per analyzer instance.
         */
        boolean post;
        int rotation1=-1;

        @Override
        public void analyze(ImageProxy image) {
            if (process != null && startScan && image.getFormat() == ImageFormat.YUV_420_888) {
                try {
                    byte[] yuv_420_888toNv21 = yuv_420_888toNv21(image);
                    RTCEngine.RTCVideoData videoData = new RTCEngine.RTCVideoData();
                    videoData.rotation = getPreviewOrientation();
                    if (rotation1 != videoData.rotation) {
                        mLogtf.d("analyze:rotation1=" + videoData.rotation);
                    }
                    rotation1=videoData.rotation;
                    videoData.width = image.getWidth();
                    videoData.height = image.getHeight();
                    videoData.data = yuv_420_888toNv21;
                    // Read into a local once, because onStop on another thread may set the field
                    // to null between the check and the call.
                    AiGesture process = AiGestureBackBll2.this.process;
                    if (process != null) {
                        process.didCapturedVideoData(videoData);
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
            image.close();
        }
    }
}
