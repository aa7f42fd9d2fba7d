/*
 * Runs a gesture interaction in a live class: starting it plays an intro Lottie animation and
 * sounds, then attaches a video-processing listener to the RTC bridge that feeds each captured
 * frame to a gesture-prediction model. A recognised gesture plays a feedback animation on a 3v3
 * group board, messages group-mates and reports a first result. Board layout and feedback go
 * through the BaseAiGestureBll interface, which the constructor fills with the inner
 * AiGesture3V3Bll, while the inner AiGesture handles frames and model state. Shared flags
 * (isStart, startScan, startAnim, before, hasResult, scanSuccess, autoSubmit) coordinate the video
 * callback with work posted to the main thread. The expected order is onStart, then any of
 * onResume, onReceiceMsg and submitResultSuccess, then onStop, which detaches the listener,
 * releases the model, removes views and stops sounds.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture;


import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.lifecycle.Observer;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.TextDelegate;
import com.eaydu.omni.RTCEngine;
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
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.fullmodechange.FullChangeEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.groupclass.GroupClassActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.pk.PkBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.HeadScan;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.log.AiGestureLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.util.AiGestureFile;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.Group1v6MediaControlLiveDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.util.GestureUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveSoundPool;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.ViewUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AI 手势识别
 */
public class AiGestureBll2 {
    /**
     * Log tag used for logcat and as the prefix of the room logger built in the constructor.
     */
    String TAG = "AiGestureBll";
    /**
     * 检测图像宽度
     */
    public static int ALGO_WIDTH = 112;
    /**
     * 检测图像高度
     */
    public static int ALGO_HEIGHT = 192;
    /**
     * 显示开始识别界面
     */
    private BaseLivePluginView startView;
    /**
     * 显示提示布局
     */
    private BaseLivePluginView tipView;
    /**
     * 显示开始动画
     */
    private LottieAnimationView startAnimationView;
    /**
     * 是否开始手势识别
     */
    private boolean isStart = false;
    /**
     * 是否开始扫描识别
     */
    private boolean startScan = false;
    /**
     * 手势匹配，是否播放动画中
     */
    private boolean startAnim = false;
    /**
     * Elapsed-realtime baseline for the no-gesture timer. It is set when the model finishes
     * initialising and after each result animation. It is pushed 3000 ms into the future when the
     * error tip fires, so a second trigger needs at least 5000 ms more of empty frames.
     */
    private long before = 0;
    /**
     * 本节是否返回成功结果
     */
    private boolean hasResult = false;
    /**
     * Becomes true on the first recognised gesture; the check 8000 ms after the intro ends reads
     * it to decide whether to show the manual gesture panel.
     */
    private boolean scanSuccess = false;
    /**
     * Gesture type passed to the first sendFirstResult call; stays 0 until then and is logged by
     * submitResultSuccess.
     */
    private int firstRes = 0;

    /**
     * Interaction key set by onStart and passed to the question publish and close events.
     */
    private String ircTypeKey;
    /**
     * Interaction id set by onStart and used in those events and in every AiGestureLog call.
     */
    private String interativeId;
    /**
     * Sound tasks created just before playback and stopped by stopPlay when the session ends.
     */
    private LiveSoundPool.SoundPlayTask soundStartPlayTask;
    private LiveSoundPool.SoundPlayTask soundPopPlayTask;
    private LiveSoundPool.SoundPlayTask soundResultPlayTask;
    private LiveSoundPool.SoundPlayTask soundEndPlayTask;
    /**
     * 自动提交
     */
    public boolean autoSubmit = true;
    /**
     * Full-screen state saved when the intro starts, so AiGesture.onStop can restore it after full
     * screen is forced off.
     */
    boolean lastFullState = false;
    /**
     * UI strategy for the board; the constructor always assigns AiGesture3V3Bll, so every board,
     * tip and animation call goes to that class.
     */
    private BaseAiGestureBll baseAiGestureBll;
    /**
     * Plugin config string; getGestureImageByType reads its "gestureList" entry.
     */
    private final String initModuleStr;
    /**
     * Layout mode; the code branches on 6, 11 and 14 (for example, the frame listener is attached
     * only for 11 and 14).
     */
    private int pattern;
    private String headUrl;
    private DLLoggerToDebug mLogtf;
    /**
     * Current user id as an int, used as the sender id in messages and as the key into the board
     * maps.
     */
    private int stuid;
    private boolean isPad;
    /**
     * One-shot flag so onResume restarts the flow at most once.
     */
    private boolean isStartCamera = true;
    Context mContext;
    /**
     * Outgoing messaging hook; the recognition path skips sending while it is null.
     */
    private SendMsg sendMsg;

    private ILiveRoomProvider mLiveRoomProvider;
    /**
     * Created lazily by whichever playback happens first; stopPlay releases it and sets it to
     * null, so the next playback creates a new pool.
     */
    private LiveSoundPool liveSoundPool;
    private DataStorage dataStorage;
    BaseLivePluginDriver pluginDriver;

    /**
     * CameraX 操作对象
     */
    ProcessCameraProvider processCameraProvider;
    /**
     * Board view built once by AiGesture3V3Bll.registerVideo; error tips and result and fly
     * animations are added into it as children.
     */
    BaseLivePluginView rootView;
    ThreadPoolExecutor poolExecutor;

    /**
     * Student id string to view, read only by the error tip's pre-draw re-centering and cleared by
     * onStop.
     */
    private HashMap<String, View> viewHashMap = new HashMap<>();
    /**
     * Student id string to head cell for the rival group in the left column, filled by
     * update3V3ScanItem and read by showFlyAnim.
     */
    private HashMap<String, View> left3V3ViewHashMap = new HashMap<>();
    /**
     * Student id string to head cell for the user's own group in the right column; result, error
     * tip and fly animations for the current user are placed relative to these cells.
     */
    private HashMap<String, View> right3V3ViewHashMap = new HashMap<>();

    /**
     * Stores the room collaborators, parses the user id, picks the 3v3 UI strategy, and registers
     * a plugin action that answers image-URL lookups by gesture type.
     */
    public AiGestureBll2(Context context, ILiveRoomProvider liveRoomProvider, BaseLivePluginDriver pluginDriver, int pattern, String headUrl, final String initModuleStr) {
        this.mContext = context;
        this.mLiveRoomProvider = liveRoomProvider;
        this.dataStorage = liveRoomProvider.getDataStorage();
        this.pluginDriver = pluginDriver;
        this.pattern = pattern;
        this.headUrl = headUrl;
        this.mLogtf = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), TAG);
        // Integer.parseInt throws NumberFormatException if the user id is not a decimal integer,
        // so construction fails for such ids.
        this.stuid = Integer.parseInt(liveRoomProvider.getDataStorage().getUserInfo().getId());
        // Creating AiGesture3V3Bll runs its instance initializer, which registers the video-mute
        // observer with pluginDriver; pluginDriver has to be assigned before this line.
        baseAiGestureBll = new AiGesture3V3Bll();
        this.initModuleStr = initModuleStr;
        DataStorage dataStorage = liveRoomProvider.getDataStorage();
        isPad = dataStorage.getRoomData().isPadMode();
        // Lets other plugins pass a "type" and get back the same data with "url" added; the URL is
        // "" when that type is not configured.
        liveRoomProvider.registerPluginAction(new IPluginAction() {
            @Override
            public PluginActionData onAction(PluginActionData actionData) {
                int type = actionData.getInt("type");
                String url = getGestureImageByType(type);
                actionData.putString("url", url);
                return actionData;
            }

            @Override
            public String getActionName() {
                return "event_key_get_ai_gesture_image_by_type";
            }
        });
    }

    /**
     * Has to be set before a gesture is recognised for the automatic path to send messages; the
     * manual gesture buttons call process.sendMsg, which uses this object directly.
     */
    public void setSendMsg(SendMsg sendMsg) {
        this.sendMsg = sendMsg;
    }

    /**
     * Only the first call after construction or after onStop does anything; later calls return
     * until onStop clears isStart.
     */
    public void onStart(String ircTypeKey, String interativeId) {
        if (isStart) {
            return;
        }
        this.ircTypeKey = ircTypeKey;
        this.interativeId = interativeId;
        isStart = true;
        realStart();
    }

    /**
     * Scans the configured JSON array for the first object whose "type" matches and returns its
     * "img". For example, [{"type":1,"img":"a"},{"type":2,"img":"b"}] with type 2 gives "b". A
     * missing type or a JSONException gives "".
     */
    private String getGestureImageByType(int type) {
        try {
            String gestureList = LivePluginConfigUtil.getStringValue(initModuleStr, "gestureList");
            JSONArray array = new JSONArray(gestureList);
            for (int i = 0; i < array.length(); i++) {
                JSONObject optJSONObject = array.optJSONObject(i);
                int optType = optJSONObject.optInt("type");
                if (optType == type) {
                    String img = optJSONObject.optString("img");
                    return img;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Logs the start, then on the main handler refreshes the permission cache, builds and plays
     * the intro, and builds the board through registerVideo. It is also called again after a
     * permission grant and from onResume. The startView check stops a second intro while one is
     * playing, and registerVideo's own null checks stop the board from being built twice.
     */
    public void realStart() {
        AiGestureLog.sno_100_1(mLiveRoomProvider, interativeId);
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Permission code 201 is checked again on each run; onInitSuccess, the result
                // animation's end and onResume read the cached value.
                cameraPermissionHave = XesPermission.checkPermissionHave(mContext, 201);
                boolean haveRecordPermission = cameraPermissionHave;
                if (isStart) {
                    // A permission tip still on screen is removed before the intro is shown.
                    if (tipView != null) {
                        mLiveRoomProvider.removeView(tipView);
                        tipView = null;
                    }
                    // An intro already on screen means a start is in progress; returning here also
                    // skips registerVideo for this call.
                    if (startView != null) {
                        return;
                    }
                    startView = new BaseLayoutLivePluginView(mContext,
                            R.layout.layout_live_1v6_gesture_start);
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
                            LiveMainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!scanSuccess) {
                                        baseAiGestureBll.showRefillView(true);
                                    }
                                }
                            }, 8000);
                            if (isStart) {
                                startScan = true;
                                // For other patterns the listener is never attached, so no frames
                                // reach the model and only the manual buttons can produce a
                                // result.
                                if (pattern == 14 || pattern == 11) {
                                    // process is created by registerVideo, which ran in the same
                                    // posted task that built this intro, so it is normally set by
                                    // the time the animation ends.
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
                    // The intro view has to be in the room before playAnimation runs further down.
                    mLiveRoomProvider.addView(pluginDriver, startView, "start",
                            new LiveViewRegion("all"));
                    if (isStart) {
                        // Start and pop sounds are played together, and the pool is created here
                        // if no earlier playback created it.
                        soundStartPlayTask = new LiveSoundPool.SoundPlayTask(R.raw.livebus_aigesture_start, 1f, false);
                        soundPopPlayTask = new LiveSoundPool.SoundPlayTask(R.raw.livebus_aigesture_pop, 1f, false);
                        if (liveSoundPool == null) {
                            liveSoundPool = LiveSoundPool.createSoundPool();
                        }
                        LiveSoundPool.play(mContext, liveSoundPool, soundStartPlayTask);
                        LiveSoundPool.play(mContext, liveSoundPool, soundPopPlayTask);
                        startAnimationView.playAnimation();
                        // Turns the frame active through the strategy's openVideo; onStop reverses
                        // it with openVideo(false).
                        openVideo(true);
                        if (dataStorage != null) {
                            lastFullState = dataStorage.getRoomData().isFullScreen();
                        }
                        // Forces the video out of full screen and disables the toggle during the
                        // interaction; AiGesture.onStop restores the saved state and re-enables
                        // it.
                        FullChangeEventBridge.videoFull(Group1v6MediaControlLiveDriver.class, false);
                        FullChangeEventBridge.fullEnable(Group1v6MediaControlLiveDriver.class, false);
                        MessageActionBridge.questionShow(AiGestureBll2.class, 1);
                    }
                }
                // Runs even when the intro was not rebuilt, so a restart from the permission
                // callback or onResume still gets a board and frame processor.
                if (isStart) {
                    registerVideo();
                }
            }
        });
        // 显示提交问题开始界面
        QuestionActionBridge.questionPublishEvent(this.getClass(), ircTypeKey, interativeId, false);
    }

    /**
     * Frame processor created by registerVideo with BGR conversion on; it is attached to the RTC
     * bridge when the intro ends, and detached, stopped and cleared in onStop.
     */
    private AiGesture process;

    private void registerVideo() {
        baseAiGestureBll.registerVideo();
    }

    /**
     * Ends the session. The end animation is shown only when a submission succeeded (hasResult)
     * and the stop is not an exit, and it is skipped for patten 11. Sounds are released 4000 ms
     * later whenever showEnd is true, so the end sound can finish.
     */
    public void onStop(boolean exit, int patten) {
        if (!isStart) {
            return;
        }
        isStart = false;
        startScan = false;
        // hasResult is read before it is reset, so the next session starts without a pending end
        // animation.
        final boolean showEnd = hasResult && !exit;
        hasResult = false;
        // View cleanup is posted because onStop may be called off the main thread.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (showEnd && patten != 11) {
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
        // The listener is removed before process.onStop releases the model; frames already in
        // flight are stopped by the synchronized init check in didCapturedVideoData.
        if (process != null) {
            mLiveRoomProvider.getRtcBridge().removeMediaVideoProcessListener(process);
            process.onStop();
            process = null;
        }
        // Removal of the board is posted to the app main handler so it runs on the UI thread.
        if (rootView != null) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLiveRoomProvider.removeView(rootView);
                }
            });
        }
        viewHashMap.clear();
        if (poolExecutor != null) {
            poolExecutor.shutdown();
        }
        // The delay gives the end sound started by showEndAnim time to play before the pool is
        // released.
        if (showEnd) {
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopPlay();
                }

            }, 4000);
        } else {
            stopPlay();
        }
        // Removes the image lookup action registered in the constructor.
        mLiveRoomProvider.unRegisterPluginAction("event_key_get_ai_gesture_image_by_type");
        // The strategy's stop unregisters the video-mute observer and resets the frame activeness
        // flags.
        if (baseAiGestureBll != null) {
            baseAiGestureBll.stop();
        }
        // 显示问题结束界面
        MessageActionBridge.questionShow(AiGestureBll2.class, 0);
        QuestionActionBridge.questionCloseEvent(this.getClass(), ircTypeKey, interativeId, false, false);
    }

    /**
     * Stops every sound task this session may have played, releases the pool and clears the field,
     * so a later playback builds a new pool.
     */
    private void stopPlay() {
        if (liveSoundPool != null) {
            if (soundResultPlayTask != null) {
                liveSoundPool.stop(soundResultPlayTask);
            }
            if (soundEndPlayTask != null) {
                liveSoundPool.stop(soundEndPlayTask);
            }
            liveSoundPool.stop(soundStartPlayTask);
            liveSoundPool.stop(soundPopPlayTask);
            liveSoundPool.release();
            liveSoundPool = null;
        }
    }

    /**
     * 权限动态申请提示布局
     */
    private void initTipsView() {
        // Builds a permission prompt inside an empty container view and adds it to the live_video
        // region, offset upward to clear the pattern's bottom content.
        tipView = new EmptyRelePlugView(mContext);
        View inflate = LayoutInflater.from(mContext)
                .inflate(R.layout.live_business_aigesture_perm_tip_layout, tipView, false);
        RelativeLayout rlMask = tipView.findViewById(R.id.rl_livebusiness_empty);
        rlMask.addView(inflate);
        TextView tvChange = tipView.findViewById(R.id.tv_swift_flow_tip_change);
        tvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the change text asks for permission again, passing the tip view so it
                // can be removed on grant.
                checkPermission(tipView);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ImageView ivClose = tipView.findViewById(R.id.iv_swift_flow_tip_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipView != null) {
                    mLiveRoomProvider.removeView(tipView);
                    tipView = null;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The cast assumes the inflated layout got RelativeLayout params from the
        // rl_livebusiness_empty container.
        ViewGroup.LayoutParams layoutParams = inflate.getLayoutParams();
        RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) layoutParams;
        rllp.bottomMargin = XesDensityUtils.dp2px(16);
        rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Pattern 6 lifts the tip by 0.17066666 of the live video height; for a 600 px tall rect
        // that adds (int) 102.4 = 102 px to the 16 dp margin. Pattern 14 lifts it by the full
        // height of student_header.
        if (pattern == 6) {
            Rect anchorPointViewRect = mLiveRoomProvider.getAnchorPointViewRect("live_video");
            int h = (int) ((anchorPointViewRect.bottom - anchorPointViewRect.top) * 0.17066666f);
            rllp.bottomMargin += h;
        } else if (pattern == 14) {
            Rect anchorPointViewRect = mLiveRoomProvider.getAnchorPointViewRect("student_header");
            rllp.bottomMargin += anchorPointViewRect.bottom - anchorPointViewRect.top;
        }
        inflate.setLayoutParams(rllp);
        mLiveRoomProvider.addView(pluginDriver, tipView, "tip", new LiveViewRegion("live_video"));
    }

    /**
     * 动态申请权限
     */
    private void checkPermission(final BaseLivePluginView permView) {
        // Only a grant acts here: it removes the given prompt view and, if the session is still
        // running, restarts through realStart. A "no alert" result only shows a toast asking the
        // user to enable the permission in settings.
        PermissionCallback permisionCallback = new PermissionCallback() {
            @Override
            public void onDeny(String permission, int position) {
                if (isStart) {
                }
            }

            @Override
            public void onNoAlert(String message, String permission) {
                BigLiveToast.showToast("去设置打开权限");
                if (isStart) {
                }
            }

            @Override
            public void onGuarantee(String permission, int position) {
                mLiveRoomProvider.removeView(permView);
                if (isStart) {
                    realStart();
                }
            }

            @Override
            public void onFinish() {

            }
        };
        // Requests permission code 201 with the callback above.
        XesPermission.checkPermission(mContext, permisionCallback, new int[]{201});
    }

    /**
     * Plays the completion Lottie from downloaded files, over the live video, with its end sound.
     * It returns without showing anything if the directory is missing or the JSON is empty, and it
     * removes its own view when the animation ends.
     */
    private void showEndAnim() {
        File praiseDownFile = AiGestureFile.getPraiseDownFile();
        if (praiseDownFile == null || !praiseDownFile.exists()) {
            return;
        }
        // The File is turned into its path string by concatenation, giving <dir>/images and
        // <dir>/data.json.
        String dirPath = praiseDownFile + "/images";
        String jsonPath = praiseDownFile + "/data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(dirPath, jsonPath);
        String end1v1JsonStr = bubbleEffectInfo.getJsonStr();
        if (XesStringUtils.isEmpty(end1v1JsonStr)) {
            return;
        }
        final BaseLayoutLivePluginView mLottieView = new BaseLayoutLivePluginView(mContext,
                R.layout.layout_live_1v6_gesture_end);
        LottieAnimationView lottieAnimationView = mLottieView.findViewById(R.id.live_business_lottie);
        lottieAnimationView.setAnimationFromJson(end1v1JsonStr, null);
        // Images are loaded from the downloaded images folder by asset file name instead of from
        // app assets.
        lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String filename = asset.getFileName();
                return bubbleEffectInfo.getBitMapFromSdcard(filename);
            }
        });
        TextDelegate delegate = new TextDelegate(lottieAnimationView);
        // Replaces the "${text}" text layer in the animation with the completion message.
        delegate.setText("${text}", "互动已完成，棒棒哒～");
        lottieAnimationView.setTextDelegate(delegate);
        lottieAnimationView.setFontAssetDelegate(new FontAssetDelegate() {
            @Override
            public Typeface fetchFont(String fontFamily) {
                // Every font family requested by the animation gets the default bold-italic
                // typeface.
                Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
                return typeface;

            }
        });
        mLiveRoomProvider.addView(pluginDriver, mLottieView, "stop",
                new LiveViewRegion("live_video"));
        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mLiveRoomProvider.removeView(mLottieView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        // Kept in a field so stopPlay can stop it when the pool is released.
        soundEndPlayTask = new LiveSoundPool.SoundPlayTask(R.raw.livebus_aigesture_result_new, 1f, false);
        if (liveSoundPool == null) {
            liveSoundPool = LiveSoundPool.createSoundPool();
        }
        LiveSoundPool.play(mContext, liveSoundPool, soundEndPlayTask);
        lottieAnimationView.playAnimation();
    }

    private void openVideo(final boolean open) {
        baseAiGestureBll.openVideo(open);

    }

    /**
     * Finds the detection and classification model files and initialises the gesture model through
     * GestureUtil. If either file is missing it reports code -1 without calling GestureUtil.
     * Success and failure are forwarded to the given callback, and failures are logged.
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
        String modelPathDet = detFile.getPath();
        String modelPathCls = clsFile.getPath();
        GestureUtil.init(mContext, modelPathDet, modelPathCls, new TalGestureInitCallback() {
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
     * Handles a successful submission: objData[0] must be a ResponseEntity whose JSON object holds
     * an int "energy". That energy is added through PkBridge under source 27 and hasResult is set
     * so onStop shows the end animation. If "energy" is missing, getInt throws first, so hasResult
     * stays false and nothing is logged.
     */
    public void submitResultSuccess(Object... objData) {
        ResponseEntity responseEntity = (ResponseEntity) objData[0];
        JSONObject body = (JSONObject) responseEntity.getJsonObject();
        try {
            PkBridge.onEnergyAdd(AiGestureBll2.class, 27, body.getInt("energy"));
            hasResult = true;
            AiGestureLog.sno_100_3(mLiveRoomProvider, interativeId, firstRes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives captured frames from the RTC engine, lazily initialises the model on the first
     * frame, runs prediction on later frames, and turns results into tips, messages and result
     * animations.
     */
    class AiGesture implements RTCEngine.IRTCMediaVideoProcess {
        /**
         * 初始化结果，-1：初始化中，0：初始化失败，1：初始化获取
         */
        private int init = -1;
        /**
         * Set on the first frame so later frames do not start a second init while the first is
         * still pending.
         */
        private boolean startinit = false;
        /**
         * Latest predicted gesture type; a posted task and sendMsg1v6 read it after it is set.
         */
        private int lastRes = 0;
        /**
         * Number of recognised gestures in this processor; the log gets 1 for the first and 2
         * after that.
         */
        private int successTime = 0;
        /**
         * Ensures sendFirstResult is called once per processor, whether the first result came from
         * the camera or a button.
         */
        private boolean hasSendResult = false;
        private boolean enableVide = true;
        /**
         * Frame converted to 3 bytes per pixel; a 640×480 frame needs 921600 bytes. It is
         * reallocated whenever the frame size changes.
         */
        private byte[] bgrByteArray;
        /**
         * Left and right board columns, assigned by registerVideo before update3V3ScanItem fills
         * them.
         */
        private LinearLayout left3V3LinearLayout;
        private LinearLayout right3V3LinearLayout;

        private AiGesture(boolean useBgr) {
            this.useBgr = useBgr;
        }

        private final boolean useBgr;
        private LinearLayout linearLayout;

        /**
         * Rendered frames are ignored; only captured frames in didCapturedVideoData are processed.
         */
        @Override
        public void didRenderVideoData(long uid, RTCEngine.RTCVideoData data) {

        }

        /**
         * Last logged rotation, starting at -1 so the first frame's rotation is always logged.
         */
        int rotation1 = -1;

        /**
         * Sends the current result (lastRes) to the rest of the group as message type 10201 with
         * silentNotice set. Recipients are groupInfo.getNickname of every id other than the user's
         * and 0. For ids [101, own id, 0] only the value for 101 is used, and nothing is sent when
         * the list is empty.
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
            long[] allIds = groupInfo.getAllIds();
            List<String> stuIds = new ArrayList<>();
            if (allIds != null && allIds.length > 0) {
                for (long allId : allIds) {
                    if (stuid != allId) {
                        if (allId != 0) {
                            String userId = "" + groupInfo.getNickname((int) allId);
                            stuIds.add(userId);
                        }
                    }
                }
            }
            XesLog.dt(TAG, "onReceiceMsg:send uid=" + stuIds + ",type=" + lastRes);
            if (!stuIds.isEmpty()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("type", 10201);
                    JSONObject body = new JSONObject();
                    body.put("id", stuid);
                    body.put("type", lastRes);
                    body.put("silentNotice", true);
                    jsonObject.put("body", body);
                    sendMsg.sendMessage(stuIds, jsonObject, 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Limits the "point at the camera" tip to one showing per processor.
         */
        private boolean isShowOne = false;

        /**
         * The first frame records the frame size, starts async model init and is dropped, and
         * frames are also dropped while init is pending or after it failed. Once ready, each frame
         * is converted if needed, rotated and predicted. Type 0 counts toward the no-gesture tip.
         * Any other type clears the tip and runs the result flow, and startAnim blocks further
         * results until the result animation ends.
         */
        @Override
        public void didCapturedVideoData(RTCEngine.RTCVideoData data) {
            long time0 = SystemClock.elapsedRealtime();
            if (init == -1) {
                if (startinit) {
                    return;
                }
                startinit = true;
                // The static detection size is taken from the real frame, so the BGR buffer
                // matches it.
                ALGO_WIDTH = data.width;
                ALGO_HEIGHT = data.height;
                init(new TalGestureInitCallback() {
                    @Override
                    public void onSuccess() {
                        if (useBgr) {
                            // The buffer is allocated only after init succeeds, before init
                            // becomes 1, so prediction never sees a null buffer.
                            bgrByteArray = new byte[ALGO_WIDTH * ALGO_HEIGHT * 3];
                        }
                        baseAiGestureBll.onInitSuccess();
                        // The no-gesture timer starts when the model becomes ready, not when the
                        // first frame arrives.
                        before = SystemClock.elapsedRealtime();
                        init = 1;
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        init = 0;
                        baseAiGestureBll.onInitFail();
                    }
                });
                return;
            }
            if (init == 1) {
                // When the camera size changes mid-session, the size is updated and the buffer
                // reallocated before conversion, so the converter writes a buffer of the right
                // size.
                if (ALGO_WIDTH != data.width || ALGO_HEIGHT != data.height) {
                    XesLog.dt(TAG, "didRenderVideoData:change:w=" + ALGO_WIDTH + "," + data.width + ",h=" + ALGO_HEIGHT + "," + data.height);
                    ALGO_WIDTH = data.width;
                    ALGO_HEIGHT = data.height;
                    if (useBgr) {
                        bgrByteArray = new byte[ALGO_WIDTH * ALGO_HEIGHT * 3];
                    }
                }
                try {
                    long time1;
                    if (useBgr) {
                        // The converter takes height before width for both source and destination,
                        // and the same size for both here.
                        ImageUtilJNI.Iyuv2bgr(data.data, data.height, data.width, ALGO_HEIGHT, ALGO_WIDTH, 0, 0, bgrByteArray);
                    }
                    time1 = SystemClock.elapsedRealtime() - time0;
                    long time2 = SystemClock.elapsedRealtime();
                    TalPixelFormat pixelFormat = useBgr ? TalPixelFormat.BGR_888 : TalPixelFormat.NV21;
                    TalRotate rotate = TalRotate.ANGLE_0;
                    // Any rotation other than 90, 180 or 270 is treated as 0.
                    if (data.rotation == 90) {
                        rotate = TalRotate.ANGLE_90;
                    } else if (data.rotation == 180) {
                        rotate = TalRotate.ANGLE_180;
                    } else if (data.rotation == 270) {
                        rotate = TalRotate.ANGLE_270;
                    }
                    if (rotation1 != data.rotation) {
                        mLogtf.d("didCapturedVideoData:rotation=" + data.rotation);
                    }
                    rotation1 = data.rotation;
                    TalGestureResult res;
                    // Locks on this processor, the same monitor that onStop holds while setting
                    // init to 0 and releasing the model, so predict never runs on a released
                    // model.
                    synchronized (this) {
                        if (init != 1) {
                            return;
                        }
                        if (useBgr) {
                            res = AlgoGesture.getInstance().predict(bgrByteArray, ALGO_WIDTH, ALGO_HEIGHT, pixelFormat, rotate);
                        } else {
                            res = AlgoGesture.getInstance().predict(data.data, ALGO_WIDTH, ALGO_HEIGHT, pixelFormat, rotate);
                        }
                    }
                    // Prediction still runs while a result animation plays, but its result is
                    // thrown away until the animation end (or the 4000 ms fallback) clears
                    // startAnim.
                    if (startAnim) {
                        return;
                    }
                    lastRes = res.type.getValue();
                    if (lastRes == 0) {
                        long error = time2 - before;
                        if (AppConfig.DEBUG) {
                            XesLog.dt(TAG, "didRenderVideoData:error=" + error + ",time=" + time1 + "," + (SystemClock.elapsedRealtime() - time2));
                        }
                        // Example: with before at 10000 and a frame at 12100, error is 2100, so
                        // the tip fires and before moves to now plus 3000.
                        if (error >= 2000) {
                            before = SystemClock.elapsedRealtime() + 3000;
                            showErrorTip();
                        }
                    } else {
                        if (AppConfig.DEBUG) {
                            XesLog.dt(TAG, "didRenderVideoData:result=" + res.type + "," + res.score + ",time=" + time1 + "," + (SystemClock.elapsedRealtime() - time2) + ",rot=" + data.rotation);
                        }
                        // Removal is posted to the UI thread, and lastRes is checked again there
                        // because a later empty frame may have reset it to 0 in the meantime.
                        if (errorTip != null) {
                            AppMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (errorTip != null) {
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
                        successTime++;
                        // Set before the result work so frames arriving during it are ignored.
                        startAnim = true;
                        if (sendMsg != null) {
                            sendMsg(lastRes);
                        }
                        AiGestureLog.sno_100_2(mLiveRoomProvider, interativeId, successTime == 1 ? 1 : 2);
                        // Turns automatic mode back on, so the head scan restarts when the result
                        // animation ends even after a manual button had turned it off.
                        autoSubmit = true;
                        showResult(lastRes);
                        scanSuccess = true;
                        // Hides the manual panel now that a gesture was recognised.
                        baseAiGestureBll.showRefillView(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(e);
                }
            }
        }

        /**
         * For patterns 14 and 11 every result is broadcast to the group. Only the first result of
         * this processor is stored in firstRes and sent through sendFirstResult, whose reply is
         * ignored.
         */
        private void sendMsg(int type) {
            if (pattern == 14 || pattern == 11) {
                sendMsg1v6();
            }
            if (hasSendResult) {
                return;
            }
            hasSendResult = true;
            firstRes = type;
            sendMsg.sendFirstResult(type, new AbstractBusinessDataCallBack() {
                @Override
                public void onDataSucess(Object... objData) {

                }

                @Override
                public void onDataFail(int errStatus, String failMsg) {
                    super.onDataFail(errStatus, failMsg);
                }
            });

        }

        /**
         * Shows the fixed "point at the camera" tip through the strategy at most once.
         */
        private void showErrorTip() {
            if (!isShowOne) {
                isShowOne = true;
                baseAiGestureBll.showErrorTip("对准摄像头比手势才能识别到哦~");
            }
        }

        private void showResult(int res) {
            baseAiGestureBll.showResult(res);
        }

        /**
         * Fills the left column with rival cells and the right column with the user's own group,
         * padding each to three cells with empty layouts. For example, 2 rivals give 2 student
         * cells and 1 empty cell. The user's own cell gets a HeadScan overlay, which is returned,
         * or null when there is no share data or the user is not in the list.
         */
        private HeadScan update3V3ScanItem() {
            HeadScan scan = null;
            GroupClassShareData groupClassShareData = dataStorage.getGroupClassShareData();
            if (groupClassShareData == null) {
                return scan;
            }
            GroupHonorGroups3v3 groupInfo = groupClassShareData.getGroupInfo();
            List<GroupHonorStudent> rivalList = groupInfo.getRivalList();
            for (int i = 0, len = rivalList.size(); i < len; i++) {
                GroupHonorStudent groupHonorStudent = rivalList.get(i);
                View inflate = LayoutInflater.from(mContext).inflate(get3V3StuLayout(), left3V3LinearLayout, false);
                left3V3LinearLayout.addView(inflate);
                left3V3ViewHashMap.put("" + groupHonorStudent.getStuId(), inflate);
            }
            int add = 3 - rivalList.size();
            for (int i = 0; i < add; i++) {
                View inflate = LayoutInflater.from(mContext).inflate(get3V3EmptyLayout(), left3V3LinearLayout, false);
                left3V3LinearLayout.addView(inflate);
            }
            List<GroupHonorStudent> selfList = groupInfo.getSelfList();
            for (int i = 0, len = selfList.size(); i < len; i++) {
                GroupHonorStudent groupHonorStudent = selfList.get(i);
                ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(get3V3StuLayout(), right3V3LinearLayout, false);
                // Ids are compared as strings because the stored user id is a String.
                if (String.valueOf(groupHonorStudent.getStuId()).equals(mLiveRoomProvider.getDataStorage().getUserInfo().getId())) {
                    scan = new HeadScan(mContext);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    scan.setId(R.id.hs_live_business_agora_scan);
                    // The scan overlay is inset 4 dp at the left and top and 5 dp at the right and
                    // bottom inside the cell.
                    layoutParams.leftMargin = XesDensityUtils.dp2px(4);
                    layoutParams.rightMargin = XesDensityUtils.dp2px(5);
                    layoutParams.topMargin = XesDensityUtils.dp2px(4);
                    layoutParams.bottomMargin = XesDensityUtils.dp2px(5);
                    scan.setId(R.id.hs_live_business_agora_scan);
                    viewGroup.addView(scan, layoutParams);
                }
                right3V3LinearLayout.addView(viewGroup);
                right3V3ViewHashMap.put("" + groupHonorStudent.getStuId(), viewGroup);
            }
            int add1 = 3 - selfList.size();
            for (int i = 0; i < add1; i++) {
                View inflate = LayoutInflater.from(mContext).inflate(get3V3EmptyLayout(), right3V3LinearLayout, false);
                right3V3LinearLayout.addView(inflate);
            }
            return scan;
        }

        int get3V3EmptyLayout() {
            return R.layout.item_live_3v3_gesture_empty;
        }

        int get3V3StuLayout() {
            return R.layout.item_live_3v3_gesture_stu;
        }

        /**
         * Restores the saved full-screen state and re-enables the toggle, then under the same lock
         * as prediction sets init to 0 and releases the model, so later frames are skipped.
         */
        public void onStop() {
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
    }

    /**
     * Permission state cached by realStart; head scanning starts only when it is true.
     */
    private boolean cameraPermissionHave;
    /**
     * Current no-gesture tip text; its parent container is what gets removed from the board.
     */
    private TextView errorTip;
    /**
     * Scan overlay on the user's own cell, returned by update3V3ScanItem; it is started and
     * stopped around result animations and hidden while the user's video is muted.
     */
    private HeadScan headScan;

    /**
     * Board UI for the 3v3 layout: builds the two columns, places result, error and fly animations
     * relative to student cells, shows the manual gesture panel, and hides the scan overlay when
     * the user's video is muted.
     */
    private class AiGesture3V3Bll implements BaseAiGestureBll {

        /**
         * Creates the processor and the board once each and hands the column layouts to the
         * processor. It posts filling the columns and adding the board, so both happen on the UI
         * thread.
         */
        @Override
        public void registerVideo() {
            if (process == null) {
                process = new AiGesture(true);
            }
            if (rootView == null) {
                rootView = new BaseLayoutLivePluginView(
                        mContext, R.layout.gesture_group_3v3_aigesture);
                LinearLayout leftLinearLayout1 = rootView.findViewById(R.id.ll_group3v3_gesture_left_root);
                LinearLayout rightLinearLayout1 = rootView.findViewById(R.id.ll_group3v3_gesture_right_root_inner);
                process.left3V3LinearLayout = leftLinearLayout1;
                process.right3V3LinearLayout = rightLinearLayout1;
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The session may have stopped before this task ran, in which case process
                        // was cleared and the board is not populated.
                        if (process == null) {
                            return;
                        }
                        headScan = process.update3V3ScanItem();
                        Rect live_video = mLiveRoomProvider.getAnchorPointViewRect("live_video");
                        Rect student_header = mLiveRoomProvider.getAnchorPointViewRect("student_header");
                        mLiveRoomProvider.addView(pluginDriver, rootView, "root", new LiveViewRegion("all"));
                    }
                });
            }
        }

        /**
         * Starts the head scan once the model is ready, but only in automatic mode with the
         * permission granted.
         */
        @Override
        public void onInitSuccess() {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (autoSubmit && cameraPermissionHave) {
                        if (headScan != null) {
                            headScan.startScan();
                        }
                    }
                }
            });
        }

        /**
         * Shows a "model initialisation failed" tip next to the user's cell.
         */
        @Override
        public void onInitFail() {
            // 提示
            showErrorTip("模型初始化失败");
        }

        /**
         * Passes the open flag to changeFrameActiveness; stop later resets it with true and
         * different trailing flags.
         */
        @Override
        public void openVideo(final boolean open) {
            GroupClassActionBridge.changeFrameActiveness(getClass(), open, false, true);
        }

        /**
         * Stops the scan and plays the "feed" animation for this gesture type over the user's own
         * cell. When it ends it clears startAnim, resets the no-gesture timer, removes the overlay
         * and restarts scanning in automatic mode. If the files, cell or JSON are missing,
         * startAnim is cleared after 4000 ms instead. The fly animation for the user always
         * follows.
         */
        @Override
        public void showResult(final int res) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (headScan != null) {
                        headScan.stopScan();
                    }
                    File praiseDownFile = AiGestureFile.getDownFile(res, "feed");
                    if (praiseDownFile != null) {
                        String praiseDownFilePath = praiseDownFile.getPath();
                        String dirPath = praiseDownFilePath + "/images";
                        String jsonPath = praiseDownFilePath + "/data.json";
                        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(dirPath, jsonPath);
                        View view = right3V3ViewHashMap.get("" + stuid);
                        LottieAnimationView lottieAnimationView = new LottieAnimationView(mContext);
                        String jsonStr = bubbleEffectInfo.getJsonStr();
                        if (view != null && jsonStr != null) {
                            final ViewGroup group = rootView;
                            float scale = 1.1f;
                            // Example: a 100 px cell gives a 110 px square, left = x − 5 and top =
                            // y − (110 − 83) / 2 = y − 13, so the animation is centred a little
                            // above the cell.
                            int width = (int) (view.getWidth() * scale);
                            int[] toInt = ViewUtil.getLoc(view, group);
                            FrameLayout frameLayout = new FrameLayout(mContext);
                            frameLayout.addView(lottieAnimationView, new FrameLayout.LayoutParams(width, width));
                            RelativeLayout.LayoutParams frameLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            int left = toInt[0] - (width - view.getWidth()) / 2;
                            int top = toInt[1] - (width - view.getWidth() * 5 / 6) / 2;
                            frameLayoutParams.leftMargin = left;
                            frameLayoutParams.topMargin = top;
                            group.addView(frameLayout, frameLayoutParams);
                            lottieAnimationView.setAnimationFromJson(jsonStr, null);
                            lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
                                @Override
                                public Bitmap fetchBitmap(LottieImageAsset asset) {
                                    String filename = asset.getFileName();
                                    return bubbleEffectInfo.getBitMapFromSdcard(filename);
                                }
                            });
                            lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {

                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    startAnim = false;
                                    before = SystemClock.elapsedRealtime();
                                    frameLayout.removeView(lottieAnimationView);
                                    group.removeView(frameLayout);
                                    // After a manual button click autoSubmit is false, so the scan
                                    // stays stopped until a camera result sets it true again.
                                    if (autoSubmit && cameraPermissionHave) {
                                        if (headScan != null) {
                                            headScan.startScan();
                                        }
                                    }
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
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
                    // Plays the fly animation for the user's own id in whichever column holds it.
                    showFlyAnim(getOuter().stuid, res);
                }
            });
        }

        final AiGestureBll2 getOuter() {
            return AiGestureBll2.this;
        }


        /**
         * Shows a one-line tip in a container two cell widths wide, directly left of the user's
         * right-column cell, with the text aligned right and centred vertically. For a 100 px cell
         * at x = 600 the container spans 400 to 600. A newer tip replaces the old one, and each
         * tip removes itself after 3000 ms.
         */
        @Override
        public void showErrorTip(final String tip) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    View view = right3V3ViewHashMap.get("" + mLiveRoomProvider.getDataStorage().getUserInfo().getId());
                    if (view != null) {
                        final TextView textView = new TextView(mContext);
                        textView.setBackgroundResource(R.drawable.live_business_ps_3v3_error_tirp);
                        textView.setLines(1);
                        textView.setText(tip);
                        textView.setTextColor(mContext.getResources().getColor(R.color.COLOR_212831));
                        final ViewGroup group = rootView;
                        int[] toInt = ViewUtil.getLoc(view, group);
                        int width = view.getWidth() * 2;
                        int height = view.getHeight();
                        final RelativeLayout frameLayout = new RelativeLayout(mContext);
                        RelativeLayout.LayoutParams tempLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        tempLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        tempLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        frameLayout.addView(textView, tempLayoutParams);

                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                        layoutParams.leftMargin = toInt[0] - view.getWidth() * 2;
                        layoutParams.topMargin = toInt[1];
                        // The previous tip's container is removed first, so only one tip is on
                        // screen.
                        if (errorTip != null) {
                            group.removeView((View) errorTip.getParent());
                        }
                        errorTip = textView;
                        group.addView(frameLayout, layoutParams);
                        // Before the first draw, re-centres the text over the cell found in
                        // viewHashMap, if there is one. Returning false cancels that draw pass so
                        // the moved layout is drawn next.
                        frameLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                textView.getViewTreeObserver().removeOnPreDrawListener(this);
                                View view = viewHashMap.get("" + stuid);
                                if (view != null) {
                                    ViewGroup.MarginLayoutParams cParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
                                    int[] toInt1 = ViewUtil.getLoc(view, group);
                                    cParams.leftMargin = toInt1[0] - (textView.getWidth() - view.getWidth()) / 2;
                                    textView.setLayoutParams(cParams);
                                }
                                return false;
                            }
                        });
                        AppMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                group.removeView(frameLayout);
                                // errorTip is cleared only if no newer tip has replaced this one.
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
         * Shows or hides the tip banner and manual icon row, hiding the banner again after 3000
         * ms. On every call it rebinds four buttons that submit gesture types 1 to 4 by hand.
         */
        @Override
        public void showRefillView(boolean isShow) {

            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    {
                        RelativeLayout rel_tips = rootView.findViewById(R.id.rl_tips);
                        LinearLayout layout2 = rootView.findViewById(R.id.ll_icon);
                        if (isShow) {
                            rel_tips.setVisibility(View.VISIBLE);
                            layout2.setVisibility(View.VISIBLE);
                            LiveMainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    rel_tips.setVisibility(View.GONE);
                                }
                            }, 3000);
                        } else {
                            rel_tips.setVisibility(View.GONE);
                            layout2.setVisibility(View.GONE);
                        }
                        final ImageView imageView2 = rootView.findViewById(R.id.iv_gesture_1);
                        final ImageView imageView3 = rootView.findViewById(R.id.iv_gesture_2);
                        final ImageView imageView4 = rootView.findViewById(R.id.iv_gesture_ok);
                        final ImageView imageView5 = rootView.findViewById(R.id.iv_gesture_zan);
                        // One shared array, so all four listeners read and write the same last
                        // click time and a click on any button throttles the others for the 2000
                        // ms passed in.
                        final long last[] = {0};
                        imageView2.setOnClickListener(new OnTripsUnDoubleClickListener(2000) {
                            @Override
                            public long getLastClickTime() {
                                return last[0];
                            }

                            @Override
                            public void onUnDoubleClick(View v) {
                                AiGesture3V3Bll.this.showResult(1);
                                process.sendMsg(1);
                                // Turns automatic mode off so the scan does not restart after this
                                // manual result's animation.
                                autoSubmit = false;
                                last[0] = System.currentTimeMillis();
                            }

                            @Override
                            public void showToastTips() {
                                BigLiveToast.showToast("点击太频繁了");
                            }
                        });
                        imageView3.setOnClickListener(new OnTripsUnDoubleClickListener(2000) {
                            @Override
                            public long getLastClickTime() {
                                return last[0];
                            }

                            @Override
                            public void onUnDoubleClick(View v) {
                                AiGesture3V3Bll.this.showResult(2);
                                process.sendMsg(2);
                                autoSubmit = false;
                                last[0] = System.currentTimeMillis();
                            }

                            @Override
                            public void showToastTips() {
                                BigLiveToast.showToast("点击太频繁了");
                            }
                        });
                        imageView4.setOnClickListener(new OnTripsUnDoubleClickListener(2000) {
                            @Override
                            public long getLastClickTime() {
                                return last[0];
                            }

                            @Override
                            public void onUnDoubleClick(View v) {
                                AiGesture3V3Bll.this.showResult(3);
                                process.sendMsg(3);
                                autoSubmit = false;
                                last[0] = System.currentTimeMillis();
                            }

                            @Override
                            public void showToastTips() {
                                BigLiveToast.showToast("点击太频繁了");
                            }
                        });
                        imageView5.setOnClickListener(new OnTripsUnDoubleClickListener(2000) {
                            @Override
                            public long getLastClickTime() {
                                return last[0];
                            }

                            @Override
                            public void onUnDoubleClick(View v) {
                                AiGesture3V3Bll.this.showResult(4);
                                process.sendMsg(4);
                                autoSubmit = false;
                                last[0] = System.currentTimeMillis();
                            }

                            @Override
                            public void showToastTips() {
                                BigLiveToast.showToast("点击太频繁了");
                            }
                        });
                    }
                }
            });
        }

        /**
         * The sender may be in either column, so both maps are checked and an animation plays for
         * each match.
         */
        @Override
        public void showFlyAnim(int stuid, final int type) {
            View left3V3View = left3V3ViewHashMap.get("" + stuid);
            if (left3V3View != null) {
                showFlyRightAnim(type, left3V3View, AiGestureFile.Orientation.LEFT);
            }
            View right3V3View = right3V3ViewHashMap.get("" + stuid);
            if (right3V3View != null) {
                showFlyRightAnim(type, right3V3View, AiGestureFile.Orientation.RIGHT);
            }

        }

        /**
         * Loads the "fly" animation for this gesture type and column side, then plays it in a
         * square the cell's width across, starting a third of the cell height above it. For a cell
         * at (200, 300), 90 wide and 120 tall, top is 260, and left is 245 for LEFT or 170 for
         * RIGHT. It returns quietly when the files or JSON are missing.
         */
        private void showFlyRightAnim(final int type, final View view, final AiGestureFile.Orientation orientation) {
            if (view != null) {

                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        File orientationFlyDownFile = AiGestureFile.get3V3DownFile(type, "fly", orientation);
                        if (orientationFlyDownFile == null) {
                            return;
                        }
                        String praiseDownFilePath = orientationFlyDownFile.getPath();
                        String dirPath = praiseDownFilePath + "/images";
                        String jsonPath = praiseDownFilePath + "/data.json";
                        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(dirPath, jsonPath);
                        String end1v1JsonStr = bubbleEffectInfo.getJsonStr();
                        if (end1v1JsonStr == null) {
                            return;
                        }
                        LottieAnimationView lottieAnimationView = new LottieAnimationView(mContext);
                        final ViewGroup group = rootView;
                        int[] toInt = ViewUtil.getLoc(view, group);
                        int width = view.getWidth();
                        int left, top;
                        int width1 = width;
                        int height = view.getWidth();
                        FrameLayout frameLayout = new FrameLayout(mContext);
                        frameLayout.addView(lottieAnimationView, new FrameLayout.LayoutParams(width1, height));
                        RelativeLayout.LayoutParams frameLayoutParams = new RelativeLayout.LayoutParams(width1, height);
                        top = toInt[1] - view.getHeight() / 3;
                        if (orientation == AiGestureFile.Orientation.LEFT) {
                            left = toInt[0] + view.getWidth() / 2;
                        } else {
                            left = toInt[0] - view.getWidth() / 3;
                        }
                        frameLayoutParams.leftMargin = left;
                        frameLayoutParams.topMargin = top;
                        group.addView(frameLayout, frameLayoutParams);
                        lottieAnimationView.setAnimationFromJson(end1v1JsonStr, null);
                        lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
                            @Override
                            public Bitmap fetchBitmap(LottieImageAsset asset) {
                                String filename = asset.getFileName();
                                return bubbleEffectInfo.getBitMapFromSdcard(filename);
                            }
                        });

                        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {

                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                frameLayout.removeView(lottieAnimationView);
                                group.removeView(frameLayout);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }
                        });
                        lottieAnimationView.playAnimation();

                    }
                });
            }
        }

        /**
         * Unregisters the mute observer added by the instance initializer and resets frame
         * activeness.
         */
        @Override
        public void stop() {
            PluginEventBus.unregister("my_video_open", observer);
            GroupClassActionBridge.changeFrameActiveness(getClass(), true, false, false);
        }

        private final float scale = 1.1f;

        /**
         * For events of type 1, hides the head scan while "mute" is true and shows it otherwise;
         * other types are ignored.
         */
        private Observer<PluginEventData> observer = new Observer<PluginEventData>() {
            @Override
            public void onChanged(PluginEventData data) {
                int type = data.getInt("type");
                boolean mute = data.getBoolean("mute");
                if (1 == type && headScan != null) {
                    if (mute) {
                        headScan.setVisibility(View.GONE);
                    } else {
                        headScan.setVisibility(View.VISIBLE);
                    }
                }
            }
        };

        {
            // Runs on construction, so the observer is live for the whole lifetime of the strategy
            // until stop unregisters it.
            PluginEventBus.register(pluginDriver, "my_video_open", observer);
        }

    }

    /**
     * If the session is running and permission 201 is now granted but was missing at the last
     * realStart, restarts once so the intro and board appear after the user returns from settings.
     */
    public void onResume() {
        // 有开始识别 & 有相机权限 & 是否开启相机
        if (isStart && XesPermission.checkPermissionHave(mContext, 201)) {
            if (isStartCamera && !cameraPermissionHave) {
                realStart();
                isStartCamera = false;
            }
        }
    }

    /**
     * Handles a group message in the format sendMsg1v6 builds: body.id is the sender and body.type
     * the gesture, which plays the fly animation next to the sender's cell. A missing body, id or
     * type throws JSONException to the caller.
     */
    public void onReceiceMsg(JSONObject jsonObject) throws JSONException {
        JSONObject body = jsonObject.getJSONObject("body");
        int uid = body.getInt("id");
        int type = body.getInt("type");
        XesLog.dt(TAG, "onReceiceMsg:uid=" + uid + ",type=" + type);
        showFlyAnim(uid, type);
    }

    /**
     * Delegates to the strategy, which looks the student up in both board columns.
     */
    public void showFlyAnim(int stuid, final int type) {
        baseAiGestureBll.showFlyAnim(stuid, type);
    }
}
