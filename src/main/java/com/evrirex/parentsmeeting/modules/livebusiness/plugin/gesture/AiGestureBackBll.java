/*
 * Runs a live-class hand-gesture interaction on the student's own front camera. onStart checks a
 * permission, shows a start animation, then has AiGesture1v6Bll build the camera view and bind a
 * CameraX preview plus an image analyzer. AIImageAnalysis turns each frame into NV21 and hands it
 * to the inner AiGesture processor. AiGesture initializes the gesture model on the first frame,
 * predicts on later ones, shows a tip after long stretches with no gesture, and on a hit reports
 * the result and plays feed and fly animations. Flags such as isStart, startScan, startAnim and
 * before are written on the main thread and read on the analysis thread. onStop reverses the
 * setup.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.evrirex.lib.framework.utils.AppMainHandler;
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
import com.evrirex.parentsmeeting.modules.livebusiness.utils.ViewUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LivePreviewView;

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
 * 人工智能手势识别处理
 * <p>
 * 权限
 * 开视频上报日志
 */
public class AiGestureBackBll {

    /**
     * Starts at a fixed size, but every captured frame's size overwrites it, both on the first
     * frame and whenever the size changes. Because the field is static, all instances share it. It
     * sizes the BGR buffer and is the width/height passed to predict.
     */
    public static int ALGO_WIDTH = 112;
    public static int ALGO_HEIGHT = 192;
    private final String realName;
    private String TAG = "AiGestureBackBll";
    private ILiveRoomProvider mLiveRoomProvider;
    private BaseLivePluginDriver pluginDriver;
    private Context mContext;
    /**
     * Layout variant: 6 and 14 change the permission tip's bottom margin, and 14 also makes every
     * recognition broadcast a group message in sendMsg1v6.
     */
    private int pattern;
    private SendMsg sendMsg;
    /**
     * Set by onStart and cleared by onStop. Main-thread runnables posted earlier re-check it, so
     * work that lands after a stop does nothing.
     */
    private boolean isStart = false;
    /**
     * Frame processor created by registerVideo and set to null by onStop. The analyzer copies it
     * to a local before calling it, so a concurrent stop can't null it between the check and the
     * call.
     */
    private AiGesture process;
    private BaseLivePluginView tipView;
    private BaseLivePluginView startView;
    private LottieAnimationView startAnimationView;
    private ProcessCameraProvider processCameraProvider;
    /**
     * Frames are dropped in analyze until this is true. It becomes true only when the start
     * animation ends while the interaction is still started, and onStop clears it.
     */
    private boolean startScan = false;
    /**
     * True from a recognized gesture until the result animation ends, or until a 4000 ms fallback
     * fires. While true, predictions are still computed but their results are thrown away.
     */
    private boolean startAnim = false;
    /**
     * Elapsed-realtime baseline for the no-gesture tip. A tip shows once a no-gesture frame is at
     * least 2000 ms past this value. It is reset when the model is ready and when each result
     * animation ends.
     */
    private long before = 0;
    private final String avatar;
    private BaseLivePluginView rootView;
    private PersonVideoView personVideoView;
    private DLLoggerToDebug mLogtf;
    private BaseAiGestureBackBll baseAiGestureBll;
    /**
     * Set only when the server accepts the first result. onStop combines it with its flags to
     * decide whether the end animation plays.
     */
    private boolean hasResult = false;
    private LiveSoundPool.SoundPlayTask soundStartPlayTask;
    private LiveSoundPool.SoundPlayTask soundPopPlayTask;
    private LiveSoundPool.SoundPlayTask soundResultPlayTask;
    private LiveSoundPool.SoundPlayTask soundEndPlayTask;
    private LiveSoundPool liveSoundPool;
    private String ircTypeKey;
    private String interativeId;
    private DataStorage dataStorage;
    /**
     * Fullscreen state saved in realStart and restored by AiGesture.onStop after fullscreen was
     * forced off.
     */
    boolean lastFullState = false;

    private boolean isPad;
    private int stuid;
    private TextView errorTip;
    /**
     * Keyed by the decimal string of a user id. Only updateItem puts an entry, for the own stuid.
     * The popup, error tips and animations look up their anchor here and do nothing when it is
     * missing, for example after onStop clears the map.
     */
    private HashMap<String, View> viewHashMap = new HashMap<>();
    /**
     * Single-thread executor. It runs the camera-provider listener and the image analyzer, so
     * frames are handled one at a time. A new one is built on each camera open and it is shut down
     * in onStop.
     */
    private ThreadPoolExecutor poolExecutor;
    private String headUrl;
    private final String initModuleStr;
    /**
     * Flipped on every mute action from the popup and passed into the next popup it creates.
     */
    private boolean isOpenVideo = false;
    private AiGesturePopupWindow popupWindow;
    /**
     * 设备前后摄像头信息，包括方向
     */
    private Camera.CameraInfo mCameraInfo;

    /**
     * 1 while the student's video is shown, 0 after it is closed from the popup. At 0, frames skip
     * prediction, error tips are suppressed and the scan is not restarted after a result.
     */
    private int videoState = 1;
    private boolean videoStateIsOperate = true;//true:可以点击此按钮，false;不可点击

    /**
     * Click handler on the own HeadScan overlay. It replaces any open popup with a fresh one
     * anchored to the own video item and wires the mute toggle.
     */
    private View.OnClickListener onUserClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An existing popup is dismissed first, so at most one is open.
            if (popupWindow != null) {
                popupWindow.dismiss();
            }

            // Clicks are ignored between realStart and the end of the start animation. The
            // tracking helper is still called on this early return so every click is recorded.
            if (!videoStateIsOperate) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // The anchor exists only after updateItem registered the own item. Without it no popup
            // is shown.
            View rl_group1v6_itemVideo = viewHashMap.get("" + stuid);
            if (rl_group1v6_itemVideo != null) {
                popupWindow = new AiGesturePopupWindow(mContext, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, dataStorage, isOpenVideo);
                int[] location = new int[2];
                rl_group1v6_itemVideo.getLocationInWindow(location);
                int positionX, positionY;

                // Pad: the popup is centred horizontally under the item. Example: item x 100, item
                // width 120, popup width 200 gives positionX = 100 - (100 - 60) = 60.
                if (isPad) {
                    popupWindow.setBackground(R.drawable.live_business_ps_3v3_hotword_bg_up);
                    positionX = location[0] - (popupWindow.getContentView().getMeasuredWidth() / 2 - (rl_group1v6_itemVideo.getWidth() / 2));
                    positionY = location[1] + rl_group1v6_itemVideo.getHeight();
                } else {
                    // The phone y expression reduces to studentHeader.top - popupHeight, putting
                    // the popup just above the header strip. Example: header top 600, popup height
                    // 80 gives y 520.
                    Rect live_video = mLiveRoomProvider.getAnchorPointViewRect("live_video");
                    Rect studentHeader = mLiveRoomProvider.getAnchorPointViewRect("student_header");
                    positionX = location[0] - (popupWindow.getContentView().getMeasuredWidth() / 2 - (rl_group1v6_itemVideo.getWidth() / 2));
                    positionY = (live_video.bottom - (studentHeader.bottom - studentHeader.top)) - (live_video.bottom - studentHeader.bottom) - popupWindow.getContentView().getMeasuredHeight();
                }

                // Casting mContext to Activity means this listener only works when the context is
                // an Activity.
                popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, positionX, positionY);
                popupWindow.setUserVideoActionListener(new AiGesturePopupWindow.UserVideoActionListener() {
                    @Override
                    public void onMuteVideo(boolean videoIsOpen) {
                        // isOpenVideo flips whatever the argument is, while videoState follows the
                        // argument: open gives 1 and restarts scanning, closed gives 0 and stops
                        // it.
                        isOpenVideo = !isOpenVideo;
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }

                        if (videoIsOpen) {
                            if (baseAiGestureBll != null) {
                                baseAiGestureBll.popOpenVideo();
                            }
                            videoState = 1;
                        } else {
                            if (baseAiGestureBll != null) {
                                baseAiGestureBll.popCloseVideo();
                            }
                            videoState = 0;
                        }
                    }
                });
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    public void setSendMsg(SendMsg sendMsg) {
        this.sendMsg = sendMsg;
    }

    /**
     * Reads the user's id, real name and avatar once. parseInt throws NumberFormatException if the
     * id is not numeric. Always builds AiGesture1v6Bll, whose constructor subscribes to the
     * video-open event. Also registers a plugin action that other plugins call to look up a
     * gesture image URL.
     */
    public AiGestureBackBll(Context context, ILiveRoomProvider mLiveRoomProvider, BaseLivePluginDriver pluginDriver, int pattern, String headUrl, String initModuleStr) {
        mContext = context;
        this.mLiveRoomProvider = mLiveRoomProvider;
        dataStorage = mLiveRoomProvider.getDataStorage();
        this.pluginDriver = pluginDriver;
        this.pattern = pattern;
        this.headUrl = headUrl;
        mLogtf = new DLLoggerToDebug(mLiveRoomProvider.getDLLogger(), TAG);
        stuid = Integer.parseInt(mLiveRoomProvider.getDataStorage().getUserInfo().getId());
        realName = mLiveRoomProvider.getDataStorage().getUserInfo().getRealName();
        avatar = mLiveRoomProvider.getDataStorage().getUserInfo().getAvatar();

        baseAiGestureBll = new AiGesture1v6Bll();
        this.initModuleStr = initModuleStr;

        isPad = dataStorage.getRoomData().isPadMode();

        // Action handler: reads int "type" from the request, writes the matching image URL under
        // "url" into the same data object, and returns it. A miss gives "".
        mLiveRoomProvider.registerPluginAction(new IPluginAction() {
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
     * Ignored while already started, so repeated start signals don't restart the flow. The keys
     * stored here go into every log call and the question open/close events.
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
     * Parses the "gestureList" JSON array from the module config and returns the "img" of the
     * first element whose "type" equals the argument. Example: [{"type":2,"img":"a"}] with type 2
     * gives "a", and type 3 gives "". A JSON parse failure also gives "".
     */
    private String getGestureImageByType(int type) {
        try {

            String json = LivePluginConfigUtil.getStringValue(initModuleStr, "gestureList");

            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                if (jsonObject.optInt("type") == type) {
                    return jsonObject.optString("img");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Can run more than once: from onStart, after a granted permission, and from onResume. The
     * publish event at the end therefore fires on every call. Click handling on the popup stays
     * disabled until the start animation finishes.
     */
    public void realStart() {
        videoStateIsOperate = false;

        AiGestureLog.sno_100_1(mLiveRoomProvider, interativeId);

        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Without permission only the tip view is shown. registerVideo below still runs,
                // so the frame processor exists before the camera starts.
                if (!XesPermission.checkPermissionHave(mContext, 201)) {
                    initTipsView();
                } else {
                    if (isStart) {
                        if (tipView != null) {
                            mLiveRoomProvider.removeView(tipView);
                            tipView = null;
                        }

                        // A non-null startView means the start animation is already running. This
                        // return leaves the whole runnable, so registerVideo is skipped on that
                        // pass.
                        if (startView != null) {
                            return;
                        }
                        startView = new BaseLayoutLivePluginView(mContext, R.layout.layout_live_1v6_gesture_start);
                        startAnimationView = startView.findViewById(R.id.lv_live_business_agora_start);
                        startAnimationView.setImageAssetsFolder("live_business_gesture/start/images");
                        startAnimationView.setAnimation("live_business_gesture/start/data.json");
                        startAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            // The only place startScan becomes true. It happens only if the
                            // interaction was not stopped during the animation, and it also
                            // re-enables popup clicks.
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
                        // isStart is checked again because the runnable is posted and onStop may
                        // have run in between.
                        if (isStart) {
                            soundStartPlayTask = new LiveSoundPool.SoundPlayTask(R.raw.livebus_aigesture_start, 1f, false);
                            soundPopPlayTask = new LiveSoundPool.SoundPlayTask(R.raw.livebus_aigesture_pop, 1f, false);
                            if (liveSoundPool == null) {
                                liveSoundPool = LiveSoundPool.createSoundPool();
                            }
                            LiveSoundPool.play(mContext, liveSoundPool, soundStartPlayTask);
                            LiveSoundPool.play(mContext, liveSoundPool, soundPopPlayTask);
                            startAnimationView.playAnimation();
                            // Builds the camera UI through AiGesture1v6Bll. That work is posted to
                            // the main handler, so it runs after this runnable.
                            openVideo(true);
                            if (dataStorage != null) {
                                lastFullState = dataStorage.getRoomData().isFullScreen();
                            }
                            // Leaves fullscreen and blocks the toggle while the interaction runs.
                            // AiGesture.onStop restores lastFullState and re-enables the toggle.
                            FullChangeEventBridge.videoFull(Group1v6MediaControlLiveDriver.class, false);
                            FullChangeEventBridge.fullEnable(Group1v6MediaControlLiveDriver.class, false);
                            MessageActionBridge.questionShow(AiGestureBackBll.class, 1);
                        }
                    }
                }

                // registerVideo creates the processor only if none exists, so repeated realStart
                // calls reuse it.
                if (isStart) {
                    registerVideo();
                }
            }
        });
        // Runs right away on the calling thread, before the posted runnable above.
        QuestionActionBridge.questionPublishEvent(getClass(), ircTypeKey, interativeId, false);
    }

    private void registerVideo() {
        baseAiGestureBll.registerVideo();
    }

    /**
     * Maps the display's rotation constant to degrees. Any value outside the four constants gives
     * 0.
     */
    public static int getDeviceOrientation(Context context) {
        int degree = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int orientation = windowManager.getDefaultDisplay().getRotation();
        switch (orientation) {
            case Surface.ROTATION_0:
                degree = 0;
                break;
            case Surface.ROTATION_90:
                degree = 90;
                break;
            case Surface.ROTATION_180:
                degree = 180;
                break;
            case Surface.ROTATION_270:
                degree = 270;
                break;
        }

        return degree;
    }

    /**
     * Finds and caches the first front camera's info on the first call, and returns 0 if there is
     * none. Front formula: (360 - (orientation + display) % 360) % 360. Example: sensor 270 with
     * display 0 gives 90, and with display 90 gives (270 + 90) % 360 = 0, then 360 % 360 = 0.
     */
    private int getPreviewOrientation() {
        if (mCameraInfo == null) {
            Camera.CameraInfo info =
                    new Camera.CameraInfo();
            int cameraNum = Camera.getNumberOfCameras();
            for (int i = 0; i < cameraNum; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    try {
                        mCameraInfo = info;
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (mCameraInfo == null) {
            return 0;
        }

        int degrees = getDeviceOrientation(mContext);
        if (mCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (mCameraInfo.orientation + degrees) % 360) % 360;
        } else {  // back-facing
            return (mCameraInfo.orientation - degrees + 360) % 360;
        }
    }

    /**
     * Plays the head view's in-animation with the avatar. It does nothing before openVideo has
     * created personVideoView or when the avatar is empty.
     */
    public void closeHeadAnim() {
        if (personVideoView != null && !TextUtils.isEmpty(avatar)) {
            personVideoView.startIn(avatar);
        }
    }

    /**
     * exit suppresses the end animation even when a result was accepted, and isShow must also be
     * true. Flags are cleared first so the analyzer and pending runnables stop acting. Then the
     * views, camera, model, executor, sounds, plugin action and popup are torn down.
     */
    public void onStop(boolean exit, boolean isShow) {
        if (!isStart) {
            return;
        }
        isStart = false;
        startScan = false;
        // Captured before hasResult is reset. Example: hasResult true, exit false and isShow true
        // give the end animation and a 4000 ms delay before sounds stop. exit true gives neither.
        boolean lastHasResult = hasResult && !exit;
        hasResult = false;
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (lastHasResult && isShow) {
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

        // Unbinds the camera, clears the NV21 cache and stops the scan overlay.
        openVideo(false);
        // process.onStop releases the model under the same lock predict uses, so release never
        // overlaps an in-flight prediction.
        if (process != null) {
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

        // With the map empty, later tip, result and fly calls find no anchor and draw nothing.
        viewHashMap.clear();
        // shutdown accepts no new tasks but lets queued ones finish, so an already queued frame
        // can still reach analyze. There, startScan and process are already cleared.
        if (poolExecutor != null) {
            poolExecutor.shutdown();
        }

        //展示结束动画时，延迟4秒停止音效
        if (lastHasResult && isShow) {
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopPlay();
                }
            }, 4000);
        } else {
            stopPlay();
        }

        mLiveRoomProvider.unRegisterPluginAction("event_key_get_ai_gesture_image_by_type");
        if (baseAiGestureBll != null) {
            baseAiGestureBll.stop();
        }

        MessageActionBridge.questionShow(AiGestureBackBll.class, 0);
        QuestionActionBridge.questionCloseEvent(getClass(), ircTypeKey, interativeId, false, false);

        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Stops every task that was created, then releases the pool and sets it to null. The next play
     * site sees null and creates a fresh pool.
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
     * Inflates the permission tip into an empty plugin view. Its text button starts the permission
     * request and its close icon removes the tip. Placed 16 dp above the bottom plus a per-pattern
     * offset.
     */
    private void initTipsView() {
        tipView = new EmptyRelePlugView(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_aigesture_perm_tip_layout, tipView, false);
        RelativeLayout rlRoot = tipView.findViewById(R.id.rl_livebusiness_empty);
        rlRoot.addView(view);

        TextView tip = tipView.findViewById(R.id.tv_swift_flow_tip_change);
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams)
                view.getLayoutParams();
        bottomParams.bottomMargin = XesDensityUtils.dp2px(16);
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Pattern 6 adds a share of the live_video height. Example: height 750 gives
        // (int)(0.17066666 × 750) = 127 px. Pattern 14 adds the student_header height instead.
        if (pattern == 6) {
            Rect liveVideoPoint = mLiveRoomProvider.getAnchorPointViewRect("live_video");
            int mHeadIconH = (int) (0.17066666f * (liveVideoPoint.bottom - liveVideoPoint.top));
            bottomParams.bottomMargin += mHeadIconH;
        } else if (pattern == 14) {
            Rect studentHeader = mLiveRoomProvider.getAnchorPointViewRect("student_header");
            bottomParams.bottomMargin += (studentHeader.bottom - studentHeader.top);
        }
        view.setLayoutParams(bottomParams);

        mLiveRoomProvider.addView(pluginDriver, tipView, "tip", new LiveViewRegion("live_video"));
    }

    /**
     * Requests the same permission code checked in realStart. On grant the tip is removed and
     * realStart runs again if still started. Denial does nothing, and the no-prompt case only
     * shows a toast.
     */
    private void checkPermission(final BaseLivePluginView tipView) {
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
            public void onNoAlert(String permission, String desc) {
                BigLiveToast.showToast("去设置打开权限");
                if (isStart) {
                }
            }
        }, new int[]{201});
    }

    /**
     * Plays the end animation from the downloaded praise folder. It is skipped when the folder is
     * missing or its data.json gives empty JSON. Images are read from storage by the delegate, the
     * "${text}" layer is replaced, and fonts come from the default bold-italic face. The view
     * removes itself when done.
     */
    private void showEndAnim() {
        final File praiseDownFile = AiGestureFile.getPraiseDownFile();
        if (praiseDownFile != null && praiseDownFile.exists()) {
            String imageFilePath = praiseDownFile + "/images";
            String defaultJsonPath = praiseDownFile + "/data.json";
            LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imageFilePath, defaultJsonPath);
            String jsonStr = bubbleEffectInfo.getJsonStr();
            if (XesStringUtils.isEmpty(jsonStr)) {
                return;
            }
            final BaseLayoutLivePluginView mLottieView = new BaseLayoutLivePluginView(mContext, R.layout.layout_live_1v6_gesture_end);
            final LottieAnimationView endAnimView = mLottieView.findViewById(R.id.live_business_lottie);
            //根据json字符串和资源生成动画
            endAnimView.setAnimationFromJson(jsonStr, null);

            //设置动画资源
            endAnimView.setImageAssetDelegate(new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    String filePath = asset.getFileName();
                    Bitmap bitmap = bubbleEffectInfo.getBitMapFromSdcard(filePath);
                    return bitmap;
                }
            });

            //设置文本资源
            TextDelegate textDelegate = new TextDelegate(endAnimView);
            String text = "互动已完成，棒棒哒～";
            textDelegate.setText("${text}", text);
            endAnimView.setTextDelegate(textDelegate);
            //设置字体
            endAnimView.setFontAssetDelegate(new FontAssetDelegate() {
                @Override
                public Typeface fetchFont(String fontFamily) {
                    return Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
                }
            });

            mLiveRoomProvider.addView(pluginDriver, mLottieView, "stop", new LiveViewRegion("live_video"));

            //添加监听
            endAnimView.addAnimatorListener(new Animator.AnimatorListener() {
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

            // soundEndPlayTask is stored so stopPlay, run 4000 ms later by onStop, can stop it.
            soundEndPlayTask = new LiveSoundPool.SoundPlayTask(R.raw.livebus_aigesture_result_new, 1f, false);
            if (liveSoundPool == null) {
                liveSoundPool = LiveSoundPool.createSoundPool();
            }

            LiveSoundPool.play(mContext, liveSoundPool, soundEndPlayTask);
            endAnimView.playAnimation();
        }
    }

    private void openVideo(final boolean open) {
        baseAiGestureBll.openVideo(open);
    }

    /**
     * 初始化手势识别模型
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
        String detPath = detFile.getPath();
        String clsPath = clsFile.getPath();
        GestureUtil.init(mContext, detPath, clsPath, new TalGestureInitCallback() {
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
     * Handles returning from settings while the tip is still shown. If the permission is now
     * granted, realStart runs again and replaces the tip.
     */
    public void onResume() {
        if (tipView != null && isStart && XesPermission.checkPermissionHave(mContext, 201)) {
            realStart();
        }
    }

    /**
     * Expects {"body":{"id":<int>,"type":<int>}} and throws JSONException if any of these is
     * missing. Example: id 42, type 3 asks for the type-3 fly animation over user 42's item. It
     * only draws if viewHashMap holds a view for 42.
     */
    public void onReceiceMsg(JSONObject data) throws JSONException {
        JSONObject body = data.getJSONObject("body");
        int uid = body.getInt("id");
        int type = body.getInt("type");
        XesLog.dt(TAG, "onReceiceMsg:uid=" + uid + ",type=" + type);
        showFlyAnim(uid, type);
    }

    public void showFlyAnim(int uid, final int type) {
        baseAiGestureBll.showFlyAnim(uid, type);
    }

    /**
     * Per-frame gesture processor. init is -1 before the first frame, 1 once the model is ready,
     * and 0 after an init failure or stop. At 0 every frame falls through both branches and is
     * ignored. registerVideo builds it with useBgr false, so frames go to predict as NV21.
     */
    class AiGesture implements RTCEngine.IRTCMediaVideoProcess {
        private int init = -1;
        private boolean startinit = false;
        /**
         * Holds width×height×3 bytes of converted BGR pixels. It is only allocated when useBgr is
         * true.
         */
        private byte[] bgrByteArray;
        /**
         * Last predicted gesture type, where 0 means no gesture. It is also the type sent to the
         * server and peers.
         */
        private int lastRes = 0;
        /**
         * Counts recognitions so the log call can mark the first as 1 and later ones as 2.
         */
        private int successTime = 0;
        /**
         * Makes sure the first-result request is sent once. An HTTP_ERROR_FAIL response clears it
         * so the next recognition retries.
         */
        private boolean hasSendResult = false;
        private boolean enableVide = true;
        private final boolean useBgr;
        private RelativeLayout rlStudentMe;

        private AiGesture(boolean useBgr) {
            this.useBgr = useBgr;
        }

        @Override
        public void didRenderVideoData(long uid, RTCEngine.RTCVideoData videoFrame) {

        }

        /**
         * Last rotation seen, kept so a rotation is only logged when it changes.
         */
        int rotation1 = -1;

        /**
         * The first frame starts model init. Frames arriving while init is pending are dropped
         * because startinit is already true. After init succeeds, each frame is converted if
         * needed, its rotation mapped, then predicted unless the video is closed. A hit is ignored
         * while startAnim is set. Any exception is printed and reported without stopping later
         * frames.
         */
        @Override
        public void didCapturedVideoData(RTCEngine.RTCVideoData videoFrame) {
            long time = SystemClock.elapsedRealtime();
            if (init == -1) {
                if (startinit) {
                    return;
                }
                startinit = true;
                // The first frame fixes the algorithm size. Example: a 640×480 frame gives a BGR
                // buffer of 640 × 480 × 3 = 921600 bytes.
                ALGO_WIDTH = videoFrame.width;
                ALGO_HEIGHT = videoFrame.height;
                init(new TalGestureInitCallback() {
                    @Override
                    public void onSuccess() {
                        //Bgr模式
                        if (useBgr) {
                            bgrByteArray = new byte[ALGO_WIDTH * ALGO_HEIGHT * 3];
                        }
                        baseAiGestureBll.onInitSuccess();
                        before = SystemClock.elapsedRealtime();
                        init = 1;
                    }

                    @Override
                    public void onFail(int code, String e) {
                        init = 0;
                        baseAiGestureBll.onInitFail();
                    }
                });
            } else if (init == 1) {
                // The buffer is reallocated only when the frame size changes.
                if (ALGO_WIDTH != videoFrame.width || ALGO_HEIGHT != videoFrame.height) {
                    XesLog.dt(TAG, "didRenderVideoData:change:w=" + ALGO_WIDTH + "," + videoFrame.width + ",h=" + ALGO_HEIGHT + "," + videoFrame.height);
                    ALGO_WIDTH = videoFrame.width;
                    ALGO_HEIGHT = videoFrame.height;
                    if (useBgr) {
                        bgrByteArray = new byte[ALGO_WIDTH * ALGO_HEIGHT * 3];
                    }
                }
                try {
                    if (useBgr) {
                        ImageUtilJNI.Iyuv2bgr(videoFrame.data, videoFrame.height, videoFrame.width, ALGO_HEIGHT, ALGO_WIDTH, 0, 0, bgrByteArray);
                    }
                    long use1 = SystemClock.elapsedRealtime() - time;
                    // time is reset after conversion, so the no-gesture interval below is measured
                    // from this point.
                    time = SystemClock.elapsedRealtime();

                    TalPixelFormat talPixelFormat = useBgr ? TalPixelFormat.BGR_888 : TalPixelFormat.NV21;
                    // Any rotation other than 90, 180 or 270 is treated as 0.
                    TalRotate rotate = TalRotate.ANGLE_0;
                    if (videoFrame.rotation == 90) {
                        rotate = TalRotate.ANGLE_90;
                    } else if (videoFrame.rotation == 180) {
                        rotate = TalRotate.ANGLE_180;
                    } else if (videoFrame.rotation == 270) {
                        rotate = TalRotate.ANGLE_270;
                    }
                    if (rotation1 != videoFrame.rotation) {
                        mLogtf.d("didCapturedVideoData:rotation=" + videoFrame.rotation);
                    }

                    rotation1 = videoFrame.rotation;

                    // With the video closed, prediction and the tip and result handling are all
                    // skipped.
                    if (videoState == 0) {

                        return;
                    }

                    TalGestureResult result;
                    // Uses the same lock as onStop, which sets init to 0 and releases the model.
                    // Checking init again inside the lock means predict never runs after release.
                    synchronized (this) {
                        if (init != 1) {
                            return;
                        }
                        if (useBgr) {
                            result = AlgoGesture.getInstance().predict(bgrByteArray, ALGO_WIDTH, ALGO_HEIGHT, talPixelFormat, rotate);
                        } else {
                            result = AlgoGesture.getInstance().predict(videoFrame.data, ALGO_WIDTH, ALGO_HEIGHT, talPixelFormat, rotate);
                        }
                    }

                    // Checked after predict, so predictions made during a result animation are
                    // computed and then thrown away.
                    if (startAnim) {
                        return;
                    }

                    lastRes = result.type.getValue();
                    // No gesture. Example: before = 10000 and a no-gesture frame at 12000 gives
                    // error 2000, so a tip shows and before moves to about 15000. The next tip
                    // then needs a time of at least 17000, so tips come at least about 5 s apart.
                    if (lastRes == 0) {
                        long error = time - before;
                        if (AppConfig.DEBUG) {
                            XesLog.dt(TAG, "didRenderVideoData:error=" + (error) + ",time=" + use1 + "," + (SystemClock.elapsedRealtime() - time));
                        }
                        if (error >= 2000) {
                            before = SystemClock.elapsedRealtime() + 3000;
                            showErrorTip();
                        }
                    } else {
                        if (AppConfig.DEBUG) {
                            XesLog.dt(TAG, "didRenderVideoData:result=" + result.type + "," + result.score + ",time=" + use1 + "," + (SystemClock.elapsedRealtime() - time) + ",rot=" + videoFrame.rotation);
                        }

                        // Removing the tip is posted to the main thread. lastRes is checked again
                        // there because a later frame may have reset it to 0.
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

                        // Set before reporting and showing the result, so frames after this one
                        // are ignored until the result animation or the 4000 ms fallback clears
                        // it.
                        startAnim = true;

                        // With no SendMsg set, nothing is reported and hasResult stays false, so
                        // onStop plays no end animation.
                        if (sendMsg != null) {
                            sendMsg();
                        }

                        AiGestureLog.sno_100_2(mLiveRoomProvider, interativeId, successTime == 1 ? 1 : 2);
                        showResult(lastRes);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(e);
                }
            }
        }

        /**
         * Collects the nicknames of group members other than self, skipping id 0, and sends each a
         * type-10201 message carrying own id, the gesture type and silentNotice. Example: ids [0,
         * 5, own] send to member 5 only. Nothing is sent when the list is empty or the group data
         * is missing.
         */
        private void sendMsg1v6() {
            GroupClassShareData groupClassShareData = dataStorage.getGroupClassShareData();
            if (groupClassShareData != null) {
                GroupHonorGroups3v3 groupInfo = groupClassShareData.getGroupInfo();
                if (groupInfo != null) {
                    long[] ids = groupInfo.getAllIds();
                    List<String> stringList = new ArrayList<>();
                    if (ids != null && ids.length > 0) {
                        for (long id : ids) {
                            if (stuid != id && id != 0) {
                                stringList.add("" + groupInfo.getNickname((int) id));
                            }
                        }
                    }

                    if (!stringList.isEmpty()) {
                        JSONObject msgBody = new JSONObject();
                        try {
                            msgBody.put("type", 10201);
                            JSONObject body = new JSONObject();
                            body.put("id", stuid);
                            body.put("type", lastRes);
                            body.put("silentNotice", true);
                            msgBody.put("body", body);

                            sendMsg.sendMessage(stringList, msgBody, 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        /**
         * Pattern 14 broadcasts to the group on every recognition, while the server report below
         * goes out only once. The type is captured now, so a later lastRes change doesn't alter
         * what is logged on success. A missing "energy" field throws JSONException, which is
         * caught, and hasResult stays false.
         */
        private void sendMsg() {
            // 发送消息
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
                        PkBridge.onEnergyAdd(AiGestureBackBll.class, 27, energy);
                        hasResult = true;
                        AiGestureLog.sno_100_3(mLiveRoomProvider, interativeId, type);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onDataFail(int errStatus, String failMsg) {
                    super.onDataFail(errStatus, failMsg);
                    // Only HTTP_ERROR_FAIL re-arms sending. Other failures leave hasSendResult
                    // set, so no retry happens.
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
         * Adds a HeadScan overlay to the student item, full width, bottom-aligned, at the given
         * height. It also registers that item under the own id in viewHashMap, which is what lets
         * the popup, tips and result animations find their anchor. rlStudentMe must already be
         * set, as openVideo does before posting this.
         */
        private HeadScan updateItem(int screenHeight) {
            HeadScan hsLiveBusinessAgoraScan = new HeadScan(mContext);
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight);
            layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            hsLiveBusinessAgoraScan.setId(R.id.hs_live_business_agora_scan);
            rlStudentMe.addView(hsLiveBusinessAgoraScan, layoutParam);

            viewHashMap.put("" + stuid, rlStudentMe);
            return hsLiveBusinessAgoraScan;
        }

        /**
         * Restores the saved fullscreen state and re-enables the toggle. Then, under the predict
         * lock, it marks the processor stopped before releasing the model, so a concurrent frame
         * sees init != 1 and returns.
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
     * NV21 数据缓存
     */
    static byte[] nv21;

    /**
     * CameraX analyzer running on poolExecutor. It only feeds frames while a processor exists,
     * scanning has started, and the format is YUV_420_888. The image is closed on every path
     * because CameraX stops delivering analysis frames until the current one is closed.
     */
    private class AIImageAnalysis implements ImageAnalysis.Analyzer {

        /**
         * Limits crash reporting to the first exception of this analyzer instance.
         */
        boolean post;
        int rotation1 = -1;

        @Override
        public void analyze(ImageProxy image) {
            if (process != null && startScan) {
                if (image.getFormat() == ImageFormat.YUV_420_888) {
                    try {
                        byte[] nv21 = yuv_420_888toNv21(image);
                        RTCEngine.RTCVideoData videoData = new RTCEngine.RTCVideoData();
                        // Rotation comes from the cached front-camera info and the display, not
                        // from the image's own rotation data.
                        int rotation = getPreviewOrientation();
                        videoData.rotation = rotation;
                        if (rotation1 != videoData.rotation) {
                            mLogtf.d("analyze:rotation1=" + rotation);
                        }
                        rotation1 = videoData.rotation;
                        videoData.width = image.getWidth();
                        videoData.height = image.getHeight();
                        videoData.data = nv21;
                        AiGesture process = AiGestureBackBll.this.process;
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
            }
            image.close();
        }
    }

    /**
     * Builds NV21: first width×height luma bytes with row padding dropped, then (height/2) rows of
     * interleaved V,U pairs, one pair per two pixels. The array length is ySize + width×height/2,
     * and ySize can include padding, so trailing bytes may go unwritten. It returns the shared
     * static buffer, so each result must be used before the next call.
     */
    private static byte[] yuv_420_888toNv21(ImageProxy image) {
        ImageProxy.PlaneProxy y = image.getPlanes()[0];
        ImageProxy.PlaneProxy u = image.getPlanes()[1];
        ImageProxy.PlaneProxy v = image.getPlanes()[2];

        ByteBuffer yBuffer = y.getBuffer();
        ByteBuffer uBuffer = u.getBuffer();
        ByteBuffer vBuffer = v.getBuffer();

        yBuffer.rewind();
        uBuffer.rewind();
        vBuffer.rewind();

        int ySize = yBuffer.remaining();

        // Example: 640×480 with Y row stride 640 gives ySize 307200 and size 307200 + 153600 =
        // 460800.
        int size = image.getWidth() * image.getHeight() / 2 + ySize;
        if (nv21 != null) {
            if (nv21.length != size) {
                nv21 = null;
            }
        }

        if (nv21 == null) {
            nv21 = new byte[size];
        }

        // 逐行拷贝 Y 分量，跳过行尾的填充字节
        int pos = 0;
        for (int row = 0; row < image.getHeight(); row++) {
            yBuffer.get(nv21, pos, image.getWidth());
            pos += image.getWidth();
            // Skips the padding after each row. Example: width 640, stride 704: after reading row
            // 0 the position is 640, then moves to 640 - 640 + 704 = 704. The jump is clamped to
            // ySize so it stays inside the buffer.
            yBuffer.position(Math.min(ySize, yBuffer.position() - image.getWidth() + y.getRowStride()));
        }

        // 按 V、U 交错写入色度分量
        int uvHeight = image.getHeight() / 2;
        int uvWidth = image.getWidth() / 2;
        int vrowStride = v.getRowStride();
        int urowStride = u.getRowStride();
        int vpixelStride = v.getPixelStride();
        int upixelStride = u.getPixelStride();
        // Row buffers are stride-sized. Each read takes min(stride, remaining), so a shorter last
        // chroma row does not underflow.
        byte[] rowArray = new byte[vrowStride];
        byte[] rowArray2 = new byte[urowStride];
        for (int i = 0; i < uvHeight; i++) {
            vBuffer.get(rowArray, 0, Math.min(vrowStride, vBuffer.remaining()));
            uBuffer.get(rowArray2, 0, Math.min(urowStride, uBuffer.remaining()));
            int vrowPos = 0;
            int urowPos = 0;
            // Takes every pixelStride-th byte of a chroma row. With pixel stride 2 it reads
            // offsets 0, 2, 4, and so on, writing V first, then U.
            for (int j = 0; j < uvWidth; j++) {
                nv21[pos++] = rowArray[vrowPos];
                nv21[pos++] = rowArray2[urowPos];
                vrowPos += vpixelStride;
                urowPos += upixelStride;
            }
        }
        return nv21;
    }

    /**
     * Implements the UI side for the group layout: camera view construction, the scan overlay,
     * result and fly animations, error tips, and the popup's video toggle.
     */
    private class AiGesture1v6Bll implements BaseAiGestureBackBll {
        HeadScan mHeadScan;
        /**
         * Result animation size factor: the square is 1.2× the student item width.
         */
        private final float scale = 1.2f;

        /**
         * Handles "my_video_open" events. Only type 1 acts: mute hides the scan overlay and unmute
         * shows it again.
         */
        Observer<PluginEventData> observer = new Observer<PluginEventData>() {
            @Override
            public void onChanged(PluginEventData pluginEventData) {
                int type = pluginEventData.getInt("type");
                boolean mute = pluginEventData.getBoolean("mute");
                if (1 == type) {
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

        /**
         * Subscribes at construction, which happens in the outer constructor. stop() unsubscribes.
         */
        AiGesture1v6Bll() {
            PluginEventBus.register(pluginDriver, "my_video_open", observer);
        }

        /**
         * Creates the processor once, with useBgr false, so predict receives NV21 frames directly.
         */
        @Override
        public void registerVideo() {
            if (process == null) {
                process = new AiGesture(false);
            }
        }

        /**
         * Starts the scan animation on the main thread once the model is ready. If the overlay
         * doesn't exist yet, nothing starts.
         */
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

        /**
         * Open builds the student view only if still started. It sizes the view from the anchor
         * rects, adds it, starts the camera, and then posts creation of the scan overlay. Close
         * unbinds the camera and stops the scan.
         */
        @Override
        public void openVideo(final boolean open) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (open) {
                        if (!isStart) {
                            return;
                        }

                        rootView = new BaseLayoutLivePluginView(mContext, isPad ? R.layout.page_ai_gesture_group1v6_pad : R.layout.page_ai_gesture_group1v6);

                        RelativeLayout rlRoot = rootView.findViewById(R.id.rl_group1V6);

                        PreviewView lpvStudentMe = rootView.findViewById(R.id.lpv_student_me);
                        TextView usernameTv = rootView.findViewById(R.id.tv_username);
                        final View bgHead = rootView.findViewById(R.id.bg_head);
                        personVideoView = rootView.findViewById(R.id.pvv_live_video_out);

                        usernameTv.setText(realName);
                        {
                            // Runs the avatar's out-animation. Once it ends, the head background
                            // is hidden.
                            personVideoView.startOut(avatar);
                            personVideoView.setListener(new PersonVideoView.AnimationListenerAdapter() {
                                @Override
                                public void onScaleInStart() {
                                }

                                @Override
                                public void onScaleInEnd() {
                                }

                                @Override
                                public void onScaleOutStart() {
                                }

                                @Override
                                public void onScaleOutEnd() {
                                    bgHead.setVisibility(View.GONE);
                                }
                            });
                        }

                        // Example: live_video left 0, right 1000, bottom 700 and header left 100,
                        // right 900, top 600, bottom 680 give margins of 100 left, 100 right and
                        // 20 bottom, with child heights of 80.
                        Rect liveVideoRect = mLiveRoomProvider.getAnchorPointViewRect("live_video");
                        Rect studentHeaderInfo = mLiveRoomProvider.getAnchorPointViewRect("student_header");

                        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) rlRoot.getLayoutParams();
                        param.leftMargin = studentHeaderInfo.left - liveVideoRect.left;
                        param.rightMargin = liveVideoRect.right - studentHeaderInfo.right;
                        param.bottomMargin = liveVideoRect.bottom - studentHeaderInfo.bottom;
                        if (isPad) {
                            param.leftMargin += XesDensityUtils.dp2px(12);
                            param.rightMargin += XesDensityUtils.dp2px(64);
                        }
                        rlRoot.setLayoutParams(param);

                        RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams) lpvStudentMe.getLayoutParams();
                        param1.height = studentHeaderInfo.bottom - studentHeaderInfo.top;
                        lpvStudentMe.setLayoutParams(param1);

                        RelativeLayout.LayoutParams param3 = (RelativeLayout.LayoutParams) personVideoView.getLayoutParams();
                        param3.height = studentHeaderInfo.bottom - studentHeaderInfo.top;
                        personVideoView.setLayoutParams(param3);

                        RelativeLayout.LayoutParams param4 = (RelativeLayout.LayoutParams) bgHead.getLayoutParams();
                        param4.height = studentHeaderInfo.bottom - studentHeaderInfo.top;
                        bgHead.setLayoutParams(param4);

                        mLiveRoomProvider.addView(pluginDriver, rootView, "root", new LiveViewRegion("live_video"));

                        startCamera(rootView, open);
                        if (rootView != null) {
                            RelativeLayout rlStudentMe = rootView.findViewById(R.id.rl_student_me);
                            // This dereferences process, so registerVideo must already have
                            // created the processor.
                            process.rlStudentMe = rlStudentMe;

                            AppMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Skipped when a stop has already cleared the processor.
                                    if (process == null) {
                                        return;
                                    }
                                    mHeadScan = process.updateItem(studentHeaderInfo.bottom - studentHeaderInfo.top);
                                    mHeadScan.setOnClickListener(onUserClickListener);
                                }
                            });
                        }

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
         * Open: creates a single-thread executor whose thread may time out after 30 s idle, rounds
         * the preview corners by 8 dp, and waits for the camera provider on that executor before
         * binding. Close: unbinds all use cases and drops the NV21 cache so the next session
         * allocates a new one.
         */
        private void startCamera(ViewGroup rootView, final boolean open) {
            if (open) {
                poolExecutor = new ThreadPoolExecutor(1, 1,
                        30, TimeUnit.SECONDS,
                        new LinkedBlockingQueue<>(),
                        new AiThreadFactory(),
                        new AiRejectedExecutionHandler());
                poolExecutor.allowCoreThreadTimeOut(true);

                float radius = XesDensityUtils.dp2px(8.0f);
                PreviewView previewView = rootView.findViewById(R.id.lpv_student_me);
                previewView.setOutlineProvider(new TextureVideoViewOutlineProvider(radius));
                previewView.setClipToOutline(true);

                final ListenableFuture<ProcessCameraProvider> cameraProviderProvider = ProcessCameraProvider.getInstance(mContext);
                cameraProviderProvider.addListener(new Runnable() {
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
         * Binds the front lens with a 4:3 analysis stream to the activity lifecycle. Binding is
         * posted to the main thread and skipped if stopped meanwhile. mContext must be a
         * LifecycleOwner. unbindAll first clears any earlier binding, and an
         * IllegalArgumentException from binding is only logged.
         */
        private void startCamera() {
            LivePreviewView previewView = rootView.findViewById(R.id.lpv_student_me);

            CameraSelector cameraSelector = new CameraSelector.Builder()
                    .requireLensFacing(CameraSelector.LENS_FACING_FRONT)
                    .build();

            ImageAnalysis imageAnalysis =
                    new ImageAnalysis.Builder()
                            .setTargetAspectRatio(AspectRatio.RATIO_4_3)
                            .build();

            imageAnalysis.setAnalyzer(poolExecutor, new AIImageAnalysis());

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
                            processCameraProvider.bindToLifecycle((LifecycleOwner) mContext, cameraSelector, preview, imageAnalysis);
                        } catch (IllegalArgumentException e) {
                            mLogtf.d("cameraX " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        /**
         * On the main thread: stops the scan and plays the "feed" animation for the recognized
         * type over the own item. When the animation finishes, startAnim is cleared, the tip timer
         * restarts, and scanning resumes if video is open. If the file, JSON or anchor is missing,
         * startAnim is cleared after 4000 ms instead. The own fly animation always follows.
         */
        @Override
        public void showResult(final int lastRes) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mHeadScan != null) {
                        mHeadScan.stopScan();
                    }

                    File lastDownFile = AiGestureFile.getDownFile(lastRes, "feed");
                    if (lastDownFile != null) {
                        String mPathFile = lastDownFile.getPath();
                        String imageFilePath = mPathFile + "/images";
                        String defaultJsonPath = mPathFile + "/data.json";
                        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imageFilePath, defaultJsonPath);

                        View rl_group1v6_itemVideo = viewHashMap.get("" + stuid);
                        final LottieAnimationView lottieAnimationView = new LottieAnimationView(mContext);
                        String jsonStr = bubbleEffectInfo.getJsonStr();
                        if (rl_group1v6_itemVideo != null && jsonStr != null) {
                            ViewGroup rootView = AiGestureBackBll.this.rootView;

                            int itemWidth = rl_group1v6_itemVideo.getWidth();
                            int animViewWidth = 0;

                            animViewWidth = (int) (itemWidth * scale);


                            final int[] loc = ViewUtil.getLoc(rl_group1v6_itemVideo, rootView);

                            final FrameLayout frameLayout = new FrameLayout(mContext);
                            frameLayout.addView(lottieAnimationView, new FrameLayout.LayoutParams(animViewWidth, animViewWidth));
                            final RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            if (isPad) {
                                Rect studentHeaderInfo = mLiveRoomProvider.getAnchorPointViewRect("student_header");
                                // Pad example: header top 600, item width 100 gives an animation
                                // square of 120 and an inner size of 83, so topMargin = 600 + (120
                                // - 83) / 2 = 618.
                                int anim = itemWidth * 5 / 6;
                                param.topMargin = studentHeaderInfo.top + (animViewWidth - anim) / 2;
                            } else {
                                Rect allInfo = mLiveRoomProvider.getAnchorPointViewRect("all");
                                Rect pptInfo = mLiveRoomProvider.getAnchorPointViewRect("ppt");
                                int anim = itemWidth * 4 / 5;
                                param.topMargin = allInfo.top - pptInfo.top + pptInfo.bottom - (animViewWidth - anim) / 2;
                            }
                            // Centres the square on the item: item x 250, width 100 and square 120
                            // give leftMargin 250 - 10 = 240.
                            param.leftMargin = loc[0] - (animViewWidth - itemWidth) / 2;
                            rootView.addView(frameLayout, param);
                            //根据json字符串和资源生成动画
                            lottieAnimationView.setAnimationFromJson(jsonStr, null);

                            //设置动画资源
                            lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
                                @Override
                                public Bitmap fetchBitmap(LottieImageAsset asset) {
                                    String filePath = asset.getFileName();
                                    Bitmap bitmap = bubbleEffectInfo.getBitMapFromSdcard(filePath);
                                    return bitmap;
                                }
                            });
                            //添加监听
                            lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    startAnim = false;
                                    // Resetting before means the 2000 ms no-gesture interval
                                    // starts fresh after each result.
                                    before = SystemClock.elapsedRealtime();
                                    frameLayout.removeView(lottieAnimationView);
                                    rootView.removeView(frameLayout);
                                    if (mHeadScan != null) {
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

        /**
         * Skipped while video is closed. Otherwise a one-line tip replaces any earlier one, sits
         * below the header on pad or above it on phone, and is centred under the own item once
         * measured. After 3000 ms it removes itself, and clears errorTip only if no newer tip has
         * replaced it.
         */
        @Override
        public void showErrorTip(final String tip) {
            if (videoState == 0) {
                return;
            }
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    View rl_group1v6_itemVideo = viewHashMap.get("" + stuid);
                    if (rl_group1v6_itemVideo != null) {
                        final TextView errorView = new TextView(mContext);
                        if (isPad) {
                            errorView.setBackgroundResource(R.drawable.live_business_ps_3v3_hotword_bg_up);
                        } else {
                            errorView.setBackgroundResource(R.drawable.live_business_ps_3v3_hotword_bg);
                        }
                        errorView.setLines(1);
                        errorView.setText(tip);
                        errorView.setTextColor(mContext.getResources().getColor(R.color.COLOR_212831));

                        int padding = XesDensityUtils.dp2px(13);
                        int padding_bottom = XesDensityUtils.dp2px(22.62963f);
                        if (isPad) {
                            // Pad uses the upward background, so its heavier padding goes on top.
                            // Phone puts it at the bottom.
                            errorView.setPadding(XesDensityUtils.dp2px(16), padding_bottom, XesDensityUtils.dp2px(16), padding);
                        } else {
                            errorView.setPadding(XesDensityUtils.dp2px(16), padding, XesDensityUtils.dp2px(16), padding_bottom);
                        }
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        Rect studentHeaderInfo = mLiveRoomProvider.getAnchorPointViewRect("student_header");
                        if (isPad) {
                            params.topMargin = (studentHeaderInfo.bottom - studentHeaderInfo.top);
                        } else {
                            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            params.bottomMargin = (studentHeaderInfo.bottom - studentHeaderInfo.top);
                        }
                        final ViewGroup rootLayout = rootView.findViewById(R.id.group1V6_group_speech_root);

                        if (errorTip != null) {
                            rootLayout.removeView(errorTip);
                        }
                        errorTip = errorView;
                        rootLayout.addView(errorView, params);
                        errorView.getViewTreeObserver().addOnPreDrawListener(new
                                                                                     ViewTreeObserver.
                                                                                             OnPreDrawListener() {
                                                                                         @Override
                                                                                         public boolean onPreDraw() {
                                                                                             // Runs once: the listener removes itself, then
                                                                                             // centres using the now-known width. Returning false
                                                                                             // cancels the current draw pass, so the tip is first
                                                                                             // drawn at the corrected position.
                                                                                             errorView.getViewTreeObserver().removeOnPreDrawListener(this);
                                                                                             View rl_group1v6_itemVideo = viewHashMap.get("" + stuid);
                                                                                             if (rl_group1v6_itemVideo != null) {
                                                                                                 ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) errorView.getLayoutParams();
                                                                                                 final int[] loc = ViewUtil.getLoc(rl_group1v6_itemVideo, rootLayout);
                                                                                                 // Example: item x 200, tip width 300, item width 100
                                                                                                 // give leftMargin 200 - 100 = 100.
                                                                                                 param.leftMargin = loc[0] - (errorView.getWidth() - rl_group1v6_itemVideo.getWidth()) / 2;
                                                                                                 errorView.setLayoutParams(param);
                                                                                             }
                                                                                             return false;
                                                                                         }
                                                                                     });

                        AppMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rootLayout.removeView(errorView);
                                if (errorTip == errorView) {
                                    errorTip = null;
                                }
                            }
                        }, 3000);
                    }
                }

            });
        }

        /**
         * Plays the "fly" animation for a type inside the given user's item. It is 0.8× the item
         * width wide and twice that tall, centred horizontally, and removes itself when done.
         * Nothing happens without an anchor for that uid or without the animation file.
         */
        @Override
        public void showFlyAnim(int uid, final int type) {
            final View rl_group1v6_itemVideo = viewHashMap.get("" + uid);

            if (rl_group1v6_itemVideo != null) {
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        File lastDownFile = AiGestureFile.getDownFile(type, "fly");
                        if (lastDownFile == null) {
                            return;
                        }
                        String mPathFile = lastDownFile.getPath();
                        String imageFilePath = mPathFile + "/images";
                        String defaultJsonPath = mPathFile + "/data.json";
                        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imageFilePath, defaultJsonPath);
                        String jsonStr = bubbleEffectInfo.getJsonStr();
                        if (jsonStr != null) {
                            final LottieAnimationView lottieAnimationView = new LottieAnimationView(mContext);
                            final ViewGroup rootLayout = (ViewGroup) rl_group1v6_itemVideo;
                            int itemWidth = rl_group1v6_itemVideo.getWidth();
                            int animViewWidth = (int) (itemWidth * 0.8f);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(animViewWidth, animViewWidth * 2);

                            if (isPad) {
                                // Pad example: item width 100 gives topMargin -(75) / 2 = -37,
                                // lifting the animation above the item. Phone aligns it to the
                                // bottom instead.
                                params.topMargin = -(rl_group1v6_itemVideo.getWidth() * 3 / 4) / 2;
                            } else {
                                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            }

                            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            rootLayout.addView(lottieAnimationView, params);
                            //根据json字符串和资源生成动画
                            lottieAnimationView.setAnimationFromJson(jsonStr, null);

                            //设置动画资源
                            lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
                                @Override
                                public Bitmap fetchBitmap(LottieImageAsset asset) {
                                    String filePath = asset.getFileName();
                                    Bitmap bitmap = bubbleEffectInfo.getBitMapFromSdcard(filePath);
                                    return bitmap;
                                }
                            });
                            //添加监听
                            lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    rootLayout.removeView(lottieAnimationView);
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
         * Drops the video-open subscription made in the constructor.
         */
        @Override
        public void stop() {
            PluginEventBus.unregister("my_video_open", observer);
        }

        /**
         * Called when the popup turns video on: restarts the scan and shows the preview and user
         * name. It reads rootView, so openVideo(true) must have built it.
         */
        @Override
        public void popOpenVideo() {
            if (mHeadScan != null) {
                mHeadScan.startScan();
            }
            LivePreviewView lpvStudentMe = rootView.findViewById(R.id.lpv_student_me);
            TextView tvUserName = rootView.findViewById(R.id.tv_username);

            if (lpvStudentMe != null) {
                lpvStudentMe.setVisibility(View.VISIBLE);
            }

            if (tvUserName != null) {
                tvUserName.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Called when the popup turns video off. INVISIBLE rather than GONE keeps the preview's
         * space in the layout.
         */
        @Override
        public void popCloseVideo() {
            if (mHeadScan != null) {
                mHeadScan.stopScan();
            }
            LivePreviewView lpvStudentMe = rootView.findViewById(R.id.lpv_student_me);
            TextView tvUserName = rootView.findViewById(R.id.tv_username);

            if (lpvStudentMe != null) {
                lpvStudentMe.setVisibility(View.INVISIBLE);
            }
            if (tvUserName != null) {
                tvUserName.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * The group layout has no refill view, so this does nothing.
         */
        @Override
        public void showRefillView(boolean show) {
        }
    }
}
