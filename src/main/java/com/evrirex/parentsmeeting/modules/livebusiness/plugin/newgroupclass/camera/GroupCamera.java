/*
 * Runs the local user's camera for a group class and feeds it into the RTC room. The camera
 * preview passes through GroupCameraRenderer, which applies face-tracked stickers. The renderer's
 * output frames are pushed to the room as custom video, and YUV frames also go to RtcCutVideo and
 * the RTC bridge. init must run first: it wires the controller, preview callback, surface listener
 * and renderer together and registers three event-bus observers. After that, openCamera() is
 * retried from several callbacks (surface ready, room joined, uid known, local video switch,
 * unmute, occupancy freed), and it opens only when every gate holds; onPause, the occupancy
 * observer and destory close the camera again.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.os.Build;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.cyranor.camera.PreviewEngine;
import com.cyranor.camera.camera.CameraXController;
import com.cyranor.camera.model.AspectRatio;
import com.cyranor.camera.render.GLVideoReader;
import com.cyranor.camera.widget.CameraMeasureFrameLayout;
import com.cyranor.camera.widget.CameraTextureView;
import com.cyranor.facedetect.engine.FaceTracker;
import com.cyranor.facedetect.listener.FaceTrackerCallback;
import com.cyranor.filter.glfilter.resourcest.FaceMode;
import com.cyranor.filter.glfilter.stickers.bean.ShangTangSticker;
import com.cyranor.uitls.utils.ContextManager;
import com.cyranor.uitls.widget.RoundOutlineProvider;
import com.eaydu.omni.RTCEngine;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.EmptyLivePluginView;
import com.evrirex.base.live.rtc.IRtcBridgeProvider;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.core.room.LocalVideoStatus;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.videoplayer.media.RTCVideoData;
import com.evrirex.parentsmeeting.module.videoplayer.media.RtcCutVideo;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @see GroupPreviewPresenter
 * @see FaceTrackerCallback
 */
public class GroupCamera implements GroupPreviewPresenter, FaceTrackerCallback {
    /**
     * Preview size requested from the controller in init; calculateImageSize swaps the two values
     * when the orientation is 90 or 270, so the renderer's texture becomes 240x320.
     */
    private final static int CAMERA_WIDTH = 320;
    private final static int CAMERA_HEIGHT = 240;

    /**
     * Used both for XesLog and as the tag of the DLLoggerToDebug logger.
     */
    private String TAG = "GroupCamera";
    private FragmentActivity activity;
    private IRtcRoom mRtcRoom;
    /**
     * Time of the last frame log, used to limit logging to once per 30 s; onPause and the
     * occupancy close reset it to 0, so the first frame after a reopen is logged at once.
     */
    private long before;
    /**
     * True once openCamera() has passed all its gates and opened the controller; it stops a second
     * open, and onPause and the occupancy close clear it.
     */
    private boolean openCamera = false;
    /**
     * Set true by localUserJoindWithUid and false by didOfflineOfUid; openCamera() refuses to run
     * while it is false.
     */
    private boolean enableExternalVideo = false;
    /**
     * Last value from the LocalVideoStatus callback; when true it alone satisfies the video
     * condition in openCamera().
     */
    private boolean enableLocalVideo = false;
    /**
     * Given by onJoinRtcRoom; the camera opens through it only while the user's video state is not
     * 0.
     */
    private boolean videoAlways;
    /**
     * 画面满人时关闭摄像头，空出位置后再主动打开
     */
    private boolean cameraOccupyClose = false;
    /**
     * Zero means the local user has not joined yet; openCamera() and onJoinRtcRoom stop early in
     * that case.
     */
    private long uid;
    /**
     * 是否追踪人脸贴纸
     */
    private boolean trackFace = true;

    // 待恢复的贴纸名
    private String continueName = null;

    /**
     * 直播间接口
     */
    private ILiveRoomProvider roomProvider;

    /**
     * 相机控制器
     */
    private CameraXController mCameraController;
    /**
     * 相机纹理
     */
    private CameraTextureView mCameraTextureView;
    /**
     * SurfaceTexture是否可用
     */
    private boolean surfaceAvailable;
    /**
     * 美颜渲染器
     */
    private GroupCameraRenderer mCameraRenderer;
    /**
     * Wraps the texture view; getCameraTextureView hands out this layout.
     */
    private CameraMeasureFrameLayout cameraMeasureFrameLayout;

    /**
     * 预览回调
     */
    private GroupPreviewCallback groupPreviewCallback;

    /**
     * 人脸模型
     */

    private final List<FaceMode> mFaceModeList = new ArrayList<>();

    /**
     * Taken once in init; receives each YUV frame produced by the renderer.
     */
    private IRtcBridgeProvider rtcBridgeProvider;

    private DLLoggerToDebug dlLoggerToDebug;

    /**
     * Sets everything up but never opens the camera itself. The face list is loaded before addView
     * because the debug sticker menu is built from it.
     */
    public void init(FragmentActivity activity, ILiveRoomProvider roomProvider, BaseLivePluginDriver baseLivePluginDriver) {
        ContextManager.initContext(activity.getApplication());
        mCameraController = new CameraXController(activity);
        this.activity = activity;
        this.roomProvider = roomProvider;
        rtcBridgeProvider = roomProvider.getRtcBridge();
        dlLoggerToDebug = new DLLoggerToDebug(roomProvider.getDLLogger(), TAG);
        groupPreviewCallback = new GroupPreviewCallback(activity, roomProvider);
        mCameraController.setPreviewCallback(groupPreviewCallback);
        mCameraController.setOnFrameAvailableListener(new GroupOnFrameAvailableListener(activity));
        GroupOnSurfaceTextureListener mSurfaceTextureListener = new GroupOnSurfaceTextureListener(activity);
        mCameraController.setOnSurfaceTextureListener(mSurfaceTextureListener);
        mCameraRenderer = new GroupCameraRenderer(this);
        mCameraController.setPreviewWidth(CAMERA_WIDTH);
        mCameraController.setPreviewHeight(CAMERA_HEIGHT);
        // The listener given to the controller and the preview callback share the same controller
        // and renderer instances.
        mSurfaceTextureListener.setCameraController(mCameraController);
        mSurfaceTextureListener.setmCameraRenderer(mCameraRenderer);
        groupPreviewCallback.setICameraController(mCameraController);
        groupPreviewCallback.setmCameraRenderer(mCameraRenderer);

        /* 人脸追踪初始化注册和启动,请在gl环境初始化之前调用 */
        FaceTracker.getInstance().setPathModel(DownloadFiler.getStickerDir() + "/android_models/models").setFaceCallback(this).previewTrack(true).initTracker();
        mCameraRenderer.initRenderer();

        PreviewEngine.from(activity).setCameraRatio(AspectRatio.RATIO_4_3)// 设置初始预览比例
                .showFacePoints(false)
                .showFps(true)
                .backCamera(false);
        getFaceModeList();
        // Computed again in openCamera() right before the controller opens.
        calculateImageSize();
        addView(baseLivePluginDriver);
        // Two output paths: onImageReceive pushes the frame to the RTC room, and onImageReceiveYuv
        // sends it to RtcCutVideo and the bridge.
        mCameraRenderer.setVideoReceiveListener(new GLVideoReader.VideoReceiveListener() {
            // Both holders are created once and reused; each frame overwrites their fields.
            RTCVideoData rtcVideodata = new RTCVideoData();
            RTCEngine.RTCVideoData rtcdata2 = new RTCEngine.RTCVideoData();

            @Override
            public void onImageReceive(byte[] bytes, int width, int height) {
                // Stays false until a room has been joined, so frames before that are not sent and
                // the log shows send=false.
                boolean send = false;
                if (mRtcRoom != null) {
                    send = mRtcRoom.sendCustomVideoData(bytes, 4, width, height, 0);
                }
                long currentTimeMillis = System.currentTimeMillis();
                // Example: after a pause, before is 0, so the first frame logs; the next log comes
                // only when more than 30000 ms have passed.
                if (currentTimeMillis - before > 30000) {
                    before = currentTimeMillis;
                    XesLog.dt(TAG, "onPreviewFrame: width=" + width + ", height=" + height + ",rotation=" + 0 + ",send=" + send);
                }
            }

            @Override
            public void onImageReceiveYuv(byte[] data, int width, int height) {

                rtcVideodata.width = width;
                rtcVideodata.height = height;
                // A stride equal to the width means the Y rows are taken as tightly packed.
                rtcVideodata.yStride = width;
                rtcVideodata.yuvBuffer = data;
                RtcCutVideo.getInstance().javadidCapturedVideoData(rtcVideodata);

                rtcdata2.width = width;
                rtcdata2.height = height;
                rtcdata2.data = data;
                rtcdata2.rotation = 0;
                rtcdata2.renderTimeMs = System.currentTimeMillis();

                rtcBridgeProvider.didCapturedVideoData(rtcdata2);


            }
        });

        // destory unregisters these same three keys.
        PluginEventBus.register(baseLivePluginDriver, "my_video_open", videoObserver);
        PluginEventBus.register(baseLivePluginDriver, "my_sticker_open", stickerObserver);
        PluginEventBus.register(baseLivePluginDriver, "device_occupy_event", deviceOccupyObserver);
    }

    /**
     * 用于切换贴纸
     */
    private void getFaceModeList() {
        FaceModeList.getFaceModeList(mFaceModeList);
    }

    private CameraMeasureFrameLayout.OnMeasureListener onMeasureListener;

    /**
     * Builds the camera texture view inside the measure layout, with rounded clipping. In debug
     * builds it also adds an overlay listing each face mode as a clickable sticker.
     */
    private void addView(BaseLivePluginDriver baseLivePluginDriver) {
        mCameraTextureView = new CameraTextureView(activity);
        mCameraTextureView.setId(R.id.ctv_livebusiness_video_me);
        mCameraTextureView.setHasGesture(false);
        // Uses the field listener declared below (set at construction); its availability callback
        // is what triggers openCamera() once the surface exists.
        mCameraTextureView.setSurfaceTextureListener(mSurfaceTextureListener);
        cameraMeasureFrameLayout = new CameraMeasureFrameLayout(activity);
        cameraMeasureFrameLayout.setId(R.id.cfl_livebusiness_video_me);
        cameraMeasureFrameLayout.addView(mCameraTextureView);
        onMeasureListener = new CameraMeasureFrameLayout.OnMeasureListener() {
            @Override
            public void onMeasure(int with, int height) {
            }
        };
        cameraMeasureFrameLayout.setOnMeasureListener(onMeasureListener);

        // 圆角裁剪
        if (Build.VERSION.SDK_INT >= 21) {
            // Outline clipping needs API 21 or higher, so older devices show square corners.
            mCameraTextureView.setOutlineProvider(new RoundOutlineProvider(activity.getResources().getDimension(R.dimen.dp_7)));
            mCameraTextureView.setClipToOutline(true);
        }
        if (AppConfig.DEBUG) {
            LinearLayout linearLayout = new LinearLayout(activity);
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            for (int i = 0; i < mFaceModeList.size(); i++) {
                final FaceMode faceMode = mFaceModeList.get(i);
                TextView textView = new TextView(activity);
                textView.setPadding(5, 5, 5, 5);
                String name = faceMode.getName();
                // Example: the name "dir/smile" is shown as "smile", and a name without a slash is
                // left as it is.
                int index = name.indexOf("/");
                if (index != -1) {
                    name = name.substring(index + 1);
                }
                textView.setText(faceMode.isFromFile() ? "file_" + name : "assets_" + name);
                linearLayout.addView(textView);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Applies the sticker directly, without the openCamera and trackFace
                        // checks that setContinueName uses; the face mode is reset before it is
                        // applied.
                        ShangTangSticker sticker = new ShangTangSticker();
                        sticker.faceMode = faceMode;
                        faceMode.reset();
                        mCameraRenderer.changeResource(sticker);
                    }
                });
            }
            EmptyLivePluginView pluginView = new EmptyLivePluginView(activity);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = 40;
            layoutParams.topMargin = 40;
            pluginView.addView(linearLayout, layoutParams);
            // The debug overlay is placed in the "live_video" region.
            roomProvider.addView(baseLivePluginDriver, pluginView, "roll_speech", new LiveViewRegion("live_video"));
        }
    }

    /**
     * SurfaceTexture状态回调
     */
    private TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // The renderer gets the surface before its size.
            mCameraRenderer.onSurfaceCreated(surface);
            mCameraRenderer.onSurfaceChanged(width, height);
            XesLog.dt(TAG, "onSurfaceTextureAvailable:width=" + width + ",height=" + height);
            // Must be set before openCamera(), since surface availability is one of its gates.
            surfaceAvailable = true;
            openCamera();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            mCameraRenderer.onSurfaceChanged(width, height);
            XesLog.dt(TAG, "onSurfaceTextureSizeChanged:width=" + width + ",height=" + height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            mCameraRenderer.onSurfaceDestroyed();
            // Blocks later openCamera() calls until a new surface arrives; the camera itself is
            // not closed here.
            surfaceAvailable = false;
            XesLog.dt(TAG, "onSurfaceTextureDestroyed: ");
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    /**
     * The room is stored even when null, and the video switch callback is registered only on a
     * non-null room. If the uid is still unknown it returns, and localUserJoindWithUid makes the
     * attempt later.
     */
    public void onJoinRtcRoom(IRtcRoom mRtcRoom, boolean videoAlways) {
        this.mRtcRoom = mRtcRoom;
        this.videoAlways = videoAlways;
        if (mRtcRoom != null) {
            mRtcRoom.addLocalVideoStatus(localVideoStatus);
        }
        if (uid == 0) {
            return;
        }

        openCamera();
    }

    /**
     * Does nothing when already open, or when any gate fails: external video off, no surface, no
     * room, uid 0, or closed for occupancy.
     */
    private void openCamera() {
        if (openCamera) {
            return;
        }
        if (!enableExternalVideo || !surfaceAvailable || mRtcRoom == null || uid == 0 || cameraOccupyClose) {
            return;
        }
        // 取出用户的视频状态
        int videoState = -1;
        // With no status found, videoState stays -1. A sticker state of 0 turns tracking off,
        // while other values leave trackFace as it is.
        UserRTCStatus groupClassUserRtcStatus = roomProvider.getRtcBridge().getUserStatus("", uid, GroupClassUserRtcStatus.class);
        if (groupClassUserRtcStatus != null) {
            videoState = groupClassUserRtcStatus.getUserVideoState();

            int userStickerState = groupClassUserRtcStatus.getUserStickerState();
            if (userStickerState == 0) {
                setTrackFace(false);
            }
        }
        dlLoggerToDebug.d("openCamera:uid=" + uid + ",videoAlways=" + videoAlways + ",videoState=" + videoState + ",local=" + enableLocalVideo);
        // Example: with videoAlways true and no status (-1), the camera opens. With state 0, it
        // opens only if enableLocalVideo is true. With videoAlways false, enableLocalVideo alone
        // decides.
        if ((videoAlways && videoState != 0) || enableLocalVideo) {
            openCamera = true;
            mRtcRoom.enableVideoNetStream(uid, true);
            mRtcRoom.enableExternalVideo(true);
            calculateImageSize();
            mCameraController.openCamera();
            // Re-applies the pending sticker, because setContinueName only applies it while
            // openCamera is true.
            if (continueName != null) {
                setContinueName(continueName);
            }
        }
    }

    /**
     * 设置是否追踪人脸贴纸
     *
     * @param startTrace 为true 则恢复贴纸，否则在摄像头打开时清除贴纸
     */
    public void setTrackFace(boolean startTrace) {
        // True re-applies continueName, which does nothing if no name is pending or the camera is
        // closed. False clears the sticker only while the camera is open, and while trackFace
        // stays false later opens apply no sticker.
        trackFace = startTrace;
        groupPreviewCallback.setTrackFace(startTrace);
        if (startTrace) {
            setContinueName(continueName);
        } else {
            // 清除贴纸
            if (openCamera) {
                mCameraRenderer.changeResource((ShangTangSticker) null);
            }
        }
    }

    /**
     * Returns the wrapping layout, not the texture view; it is null before init.
     */
    public View getCameraTextureView() {
        return cameraMeasureFrameLayout;
    }

    public void onResume() {
        mCameraController.closeCamera();
        openCamera();
    }

    /**
     * 计算预览尺寸
     */
    private void calculateImageSize() {
        // Example: preview 320x240 with orientation 90 gives a texture of width 240 and height
        // 320; with 0 or 180 it stays 320x240.
        int width, height;
        if (mCameraController.getOrientation() == 90 || mCameraController.getOrientation() == 270) {
            width = mCameraController.getPreviewHeight();
            height = mCameraController.getPreviewWidth();
        } else {
            width = mCameraController.getPreviewWidth();
            height = mCameraController.getPreviewHeight();
        }
        mCameraRenderer.setTextureSize(width, height);
    }

    /**
     * Clearing cameraOccupyClose means a later "occupancy freed" event no longer reopens the
     * camera. The room's external video setting is left unchanged.
     */
    public void onPause() {
        mCameraController.closeCamera();
        openCamera = false;
        before = 0;
        cameraOccupyClose = false;
    }

    // 释放摄像头并注销事件监听
    public void destory() {
        // Closes the camera first, then removes the room callback and turns external video off,
        // then unregisters the observers.
        onPause();

        if (mRtcRoom != null) {
            mRtcRoom.removeLocalVideoStatus(localVideoStatus);
            mRtcRoom.enableExternalVideo(false);
        }
        PluginEventBus.unregister("my_video_open", videoObserver);
        PluginEventBus.unregister("my_sticker_open", stickerObserver);
        PluginEventBus.unregister("device_occupy_event", deviceOccupyObserver);
    }

    @Override
    public Context getContext() {
        // Null until init has run.
        return activity;
    }

    @Override
    public void onBindSharedContext(EGLContext eglContext) {
    }

    @Override
    public void onRecordFrameAvailable(int mCurrentTexture, long timestamp) {
    }

    @Override
    public void onTrackingFinish() {
        // Asks the renderer for a frame each time the face tracker finishes.
        mCameraRenderer.requestRender();
    }

    /**
     * 本地用户加入后记录uid并尝试打开摄像头
     *
     * @param userId
     */
    public void localUserJoindWithUid(long userId) {
        // The uid is stored on every call, but openCamera() is tried only when external video goes
        // from off to on.
        this.uid = userId;
        dlLoggerToDebug.d("localUserJoindWithUid:uid=" + uid + ",rtc=" + mRtcRoom);
        groupPreviewCallback.localUserJoindWithUid(userId);
        if (!enableExternalVideo) {
            enableExternalVideo = true;
            openCamera();
        }
    }

    /**
     * The parameter shadows the field, so the stored uid is unchanged. Only the external video
     * gate is closed; an open camera stays open.
     */
    public void didOfflineOfUid(long uid) {
        dlLoggerToDebug.d("didOfflineOfUid:uid=" + uid);
        enableExternalVideo = false;
        groupPreviewCallback.didOfflineOfUid(uid);
    }

    /**
     * A null or empty name is ignored and the previous name is kept. Otherwise the name is stored
     * even when it cannot be applied yet, so openCamera() or setTrackFace(true) can apply it
     * later. Example: "cat" matches the first face mode named "title_cat".
     */
    public void setContinueName(String continueName) {
        if (XesStringUtils.isEmpty(continueName)) {
            return;
        }
        this.continueName = continueName;
        dlLoggerToDebug.d("setContinueName:openCamera=" + openCamera + ",continueName=" + continueName + ",trackFace=" + trackFace);
        if (openCamera && !mFaceModeList.isEmpty() && trackFace) {
            for (int i = 0; i < mFaceModeList.size(); i++) {
                final FaceMode faceMode = mFaceModeList.get(i);
                if (("title_" + continueName).equals(faceMode.getName())) {
                    ShangTangSticker sticker = new ShangTangSticker();
                    sticker.faceMode = faceMode;
                    faceMode.reset();
                    mCameraRenderer.changeResource(sticker);
                    break;
                }
            }
        }
    }

    /**
     * Acts only on type 1: mute while open pauses the camera, and unmute while closed tries to
     * open it.
     */
    private final Observer<PluginEventData> videoObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            int type = pluginEventData.getInt("type");
            boolean mute = pluginEventData.getBoolean("mute");
            dlLoggerToDebug.d("videoObserver:type=" + type + ",mute=" + mute);
            if (1 == type) {
                if (openCamera && mute) {
                    onPause();
                } else if (!openCamera && !mute) {
                    // openCamera()内会判断videoState
                    openCamera();
                }
            }
        }
    };
    /**
     * Forwards the "status" flag to setTrackFace, which stores it, passes it to the preview
     * callback and re-applies or clears the sticker.
     */
    private final Observer<PluginEventData> stickerObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            boolean status = pluginEventData.getBoolean("status");
            dlLoggerToDebug.d("stickerObserver:status=" + status);
            setTrackFace(status);
        }
    };
    /**
     * On occupancy it closes an open camera and remembers that it did so. When the event clears,
     * it reopens only if the camera was closed here and onPause has not cleared the flag since.
     */
    private final Observer<PluginEventData> deviceOccupyObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            boolean cameraOccupy = pluginEventData.getBoolean("cameraOccupy");
            if (cameraOccupy) {
                dlLoggerToDebug.d("deviceOccupyObserver:cameraOccupy=true,openCamera=" + openCamera);
                if (openCamera) {
                    // Set before closing; this flag alone makes openCamera() refuse until the
                    // "free" event or onPause clears it.
                    cameraOccupyClose = true;
                    // 画面满员，关闭摄像头
                    mCameraController.closeCamera();
                    openCamera = false;
                    before = 0;
                }
            } else {
                dlLoggerToDebug.d("deviceOccupyObserver:cameraOccupy=false,close=" + cameraOccupyClose);
                if (cameraOccupyClose) {
                    cameraOccupyClose = false;
                    openCamera();
                }
            }
        }
    };
    /**
     * 设置用户本地视频开关
     */
    LocalVideoStatus localVideoStatus = new LocalVideoStatus() {
        @Override
        public void enableLocalVideo(boolean enable) {
            if (GroupCamera.this.enableLocalVideo != enable) {
                dlLoggerToDebug.d("enableLocalVideo:enable=" + enable);
            }
            GroupCamera.this.enableLocalVideo = enable;
            if (enable) {
                if (!openCamera) {
                    openCamera();
                }
            } else {
                if (openCamera) {
                    onPause();
                }
            }
        }
    };
}
