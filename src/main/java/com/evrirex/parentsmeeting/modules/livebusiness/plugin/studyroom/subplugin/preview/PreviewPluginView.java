/*
 * Shows a full-screen self-preview before the student enters the study room, switching between a
 * camera preview layout and a permission prompt. The constructor builds an RTC room from the
 * stored token, lays out the views by permission state, then requests permissions. When the
 * request finishes, setupViews runs again and starts local capture if both permissions are now
 * held. The start buttons remove the view, detach the lifecycle observer and tear down the room
 * before calling goNext, while the back arrow only calls goBack; the room is also torn down on the
 * owner's ON_DESTROY.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.preview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.http.bean.RtcConfig;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.core.room.RoomListener;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.PreviewLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.StudyRoomDebugLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.PreviewUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.util.ViewCornerUtil;

/**
 * 视频多人直播, 学生端全屏预览
 */
public class PreviewPluginView extends BaseLivePluginView implements LifecycleObserver {
    /**
     * Null until createRTCEngine finds a non-empty token, and set back to null by
     * destroyRTCEngine; previewMyself and destroyRTCEngine check for null before using it.
     */
    private IRtcRoom mRtcRoom;
    private final StudyRoomDebugLog mDebugLog;

    private RelativeLayout rlSurfaceViewVideo;
    private RelativeLayout rlNoPermissionLayout;
    private TextView tvCenterWaningText;
    private TextView tvEnterLive;
    private Button btOpenCamera;
    private Button btEnterClass;
    private final Callback mCallback;
    private final ILiveRoomProvider mLiveRoomProvider;

    private final PreviewLog mBusinessLog;

    /**
     * The room is created before setupViews because setupViews calls previewMyself, which does
     * nothing while mRtcRoom is null. createRTCEngine also adds the renderer into
     * rlSurfaceViewVideo, so the views must already be bound when it runs.
     */
    public PreviewPluginView(Context context, ILiveRoomProvider liveRoomProvider, final Callback callback) {
        super(context);
        mCallback = callback;
        mLiveRoomProvider = liveRoomProvider;
        mDebugLog = StudyRoomDebugLog.get();
        mDebugLog.init(liveRoomProvider.getDLLogger());
        mBusinessLog = new PreviewLog(liveRoomProvider.getDLLogger());
        // Permission state at construction is logged before any request is made.
        boolean hasPermission = hasPermission();
        mBusinessLog.onWarningOpenCamera(hasPermission);
        // Registers for lifecycle events so onLifecycleDestroy can release the RTC room if the
        // page is never closed through startLive.
        liveRoomProvider.addObserver(this);
        // 创建RTC, 保证本页面有视频画面
        createRTCEngine();
        // 初始化
        setupViews();

        PreviewUtils.enter(liveRoomProvider.getDataStorage().getPlanInfo().getId());
        // 申请权限
        requestPermission();
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_video_many_people_first_enter;
    }

    @Override
    public void initViews() {
        ImageView iv_go_back = findViewById(R.id.iv_go_back);
        rlSurfaceViewVideo = findViewById(R.id.rl_surface_view_video);
        rlNoPermissionLayout = findViewById(R.id.rl_no_permission_layout);
        tvCenterWaningText = findViewById(R.id.tv_center_waning_text);
        tvEnterLive = findViewById(R.id.tv_enter_live);
        btOpenCamera = findViewById(R.id.bt_open_camera);
        btEnterClass = findViewById(R.id.bt_enter_class);

        tvEnterLive.setText(R.string.video_many_people_start_study);
        btEnterClass.setText(R.string.video_many_people_start_study);

        // 返回
        iv_go_back.setOnClickListener(v -> {
            mDebugLog.log("在全屏预览页面点击【返回按钮】");
            // The back action runs only when the context is an Activity; otherwise the click is
            // just logged and tracked.
            if (mContext instanceof Activity) {
                mBusinessLog.onClickGoBack(hasPermission());
                if (mCallback != null) {
                    mCallback.goBack();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // 打开摄像头
        btOpenCamera.setOnClickListener(v -> {
            mDebugLog.log("在全屏预览页面点击【打开摄像头】按钮");
            mBusinessLog.onClickOpenCamera(hasPermission());
            // Asks again; the request's onFinish calls setupViews, which switches to the preview
            // layout once both permissions are granted.
            requestPermission();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // 点击进入自习室按钮1
        btEnterClass.setOnClickListener(v -> {
            mDebugLog.log("在全屏预览页面点击【进入自习室】按钮");
            // Both start buttons share startLive, so they behave the same.
            startLive();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // 点击进入自习室按钮2
        tvEnterLive.setOnClickListener(v -> {
            mDebugLog.log("在全屏预览页面点击【进入自习室】按钮");
            startLive();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onLifecycleDestroy(LifecycleOwner owner) {
        // closePage also removes the observer and destroys the room. destroyRTCEngine nulls the
        // field, so a second teardown does nothing.
        mLiveRoomProvider.removeObserver(this);
        destroyRTCEngine();
    }

    /**
     * Chooses one of two layouts from the combined permission check. For example, camera granted
     * but microphone denied gives false, so the no-permission layout and open-camera button are
     * shown and no capture starts.
     */
    private void setupViews() {
        boolean hasPermission = hasPermission();

        if (hasPermission) {
            // 有权限
            btEnterClass.setVisibility(View.VISIBLE);
            rlNoPermissionLayout.setVisibility(View.INVISIBLE);
            rlSurfaceViewVideo.setVisibility(View.VISIBLE);
            tvEnterLive.setVisibility(View.INVISIBLE);
            btOpenCamera.setVisibility(View.INVISIBLE);

            // 预览
            previewMyself();
            tvCenterWaningText.setText("调整摄像头角度，开始学习吧");
        } else {
            // 无权限
            btEnterClass.setVisibility(View.INVISIBLE);
            rlNoPermissionLayout.setVisibility(View.VISIBLE);
            rlSurfaceViewVideo.setVisibility(View.INVISIBLE);
            btOpenCamera.setVisibility(View.VISIBLE);
            tvEnterLive.setVisibility(View.VISIBLE);
            tvCenterWaningText.setText("开启摄像头，让老师看到你努力的样子");
        }
    }

    private void requestPermission() {
        // Requests the same two codes that hasPermission checks. The per-permission callbacks are
        // ignored; only onFinish matters, and it re-reads both permissions from scratch.
        XesPermission.checkPermissionUnPerList(mContext, new PermissionCallback() {
            @Override
            public void onDeny(String permission, int position) {

            }

            @Override
            public void onGuarantee(String permission, int position) {

            }

            @Override
            public void onFinish() {
                setupViews();
            }
        }, 201, 202);
    }

    /**
     * The page is removed and the room released before goNext, so the local camera capture is
     * stopped before the next screen takes over.
     */
    private void startLive() {
        mBusinessLog.onClickEnterLive(hasPermission());
        closePage();
        if (mCallback != null) {
            mCallback.goNext();
        }
    }

    private void closePage() {
        mDebugLog.log("全屏预览页面关闭");
        mLiveRoomProvider.removeObserver(this);
        mLiveRoomProvider.removeView(this);
        destroyRTCEngine();
    }

    private void previewMyself() {
        if (mRtcRoom != null) {
            // 开启摄像头预览
            mRtcRoom.enableVideoCapture(true);
            mBusinessLog.onOpenCameraShowUI();
        }
    }

    private boolean hasPermission() {
        // Both codes must be granted; either one missing yields false.
        boolean hasMicroPhone = XesPermission.checkPermissionHave(mContext, 202);
        boolean hasCamera = XesPermission.checkPermissionHave(mContext, 201);
        return hasCamera && hasMicroPhone;
    }

    /**
     * goBack is called from the back arrow without closing this view; goNext is called after the
     * view has closed itself.
     */
    public interface Callback {
        void goBack();

        void goNext();
    }


    /**
     * Returns without a room if the config is missing or its token is null or empty. The page
     * still shows, but with no video and no capture.
     */
    private void createRTCEngine() {
        // 初始化
        RtcConfig rtcConfig = mLiveRoomProvider.getDataStorage().getExtraInfo().getRtcConfig();
        if (null == rtcConfig || rtcConfig.getToken() == null) {
            return;
        }
        String token = rtcConfig.getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }

        mRtcRoom = mLiveRoomProvider.getRtcBridge().getRoom("study_room", token, new RoomListener() {
            @Override
            public void onRoomCreate() {
                // empty
            }

            @Override
            public void onError(int code, String errMsg) {
                mDebugLog.log("RTCRoom创建失败， code = " + code + " , msg = " + errMsg);
            }

            @Override
            public void onJoinRoom(int uid) {
                // empty
            }
        });
        // The room is initialized before a renderer view is taken for the local uid.
        mRtcRoom.initWithToken();

        // 用于预览
        SurfaceView localVideo = mRtcRoom.obtainRendererView(Util.getMyUidLong());
        // Rounds the preview's corners by 8 dp before it is placed in the container.
        ViewCornerUtil.clipViewCornerByDp(localVideo, 8);
        rlSurfaceViewVideo.addView(localVideo);
    }

    /**
     * Leaves before destroying, then clears the field so repeated calls are harmless.
     */
    private void destroyRTCEngine() {
        if (mRtcRoom != null) {
            mRtcRoom.leaveRoom();
            mRtcRoom.destroy();
            mRtcRoom = null;
        }
    }
}
