/*
 * Shows a full-screen camera preview before the user enters the live room. It switches between the
 * user's own local video and a no-permission prompt, according to the camera permission state. The
 * constructor inflates and attaches the layout, registers on EventBus and renders the first state;
 * permissionEvent and updateMyVideoCameraUI re-render it later on the main thread. The local
 * SurfaceView is cached per uid in VideoManyPeopleStateController and bound to the RTC engine
 * taken from RtcPlayer. The back button ends with Callback.goBack, while both enter controls run
 * closePage and then Callback.goNext; closePage saves the live id, detaches the page and posts
 * ClosePreviewEvent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager;

import android.app.Activity;
import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eaydu.omni.RTCEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.config.MajorTeacherLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.ClosePreviewEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.PermissionVideoManyPeopleEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateVideoManyPeopleMyVideoCameraUIEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.VideoManyPeopleManger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics.LightRemindLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils.VideoManyPeopleFirstEnterUtils;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.TextureVideoViewOutlineProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Each instance registers itself on EventBus in its constructor, and it is unregistered again on
 * back, in closePage and in onDestroy.
 */
public class LivePreviewPager extends LiveBasePager {
    /** 是否进入直播的回调 */
    private final Callback mCallback;
    /** 辅助的view事件 */
    private final LiveViewAction mLiveViewAction;
    /** 直播初始化信息 */
    private final LiveGetInfo getInfo;
    /** 轻提醒数据上报 */
    private final LightRemindLog mLightRemindLog;
    /** 是否进入直播回调 */
    public interface Callback {
        //直接关闭页面 未进入直播
        void goBack();
        //直接进入直播
        void goNext();
    }

    //xml对应控件
    private ImageView ivGoBack;
    /**
     * Holds the local SurfaceView; when hidden it is set INVISIBLE rather than GONE, so its space
     * in the layout is kept.
     */
    private RelativeLayout rlSurfaceViewVideo;
    private ImageView ivNoPermissionPic;
    /**
     * Drawn over the video container when the camera permission is missing.
     */
    private RelativeLayout rlNoPermissionLayout;
    private TextView tvCenterWaningText;
    private TextView tvEnterLive;
    private Button btOpenCamera;
    private Button btEnterClass;


    /**
     * The order matters: mLightRemindLog is built first because the permission report below and
     * every click handler use it, and findViews must run before loadMySurfaceView, which reads the
     * found widgets.
     */
    public LivePreviewPager(Context context , LiveAndBackDebug liveAndBackDebug , LiveViewAction liveViewAction , LiveGetInfo getInfo ,Callback callback) {
        super(context, false);
        this.mCallback = callback;
        this.mLiveViewAction = liveViewAction;
        this.getInfo = getInfo;
        MajorTeacherLog.log("展示全屏预览页面，liveId = " + (getInfo != null ? getInfo.getId() : ""));
        //成员初始化 设备点击上报
        this.mLightRemindLog = new LightRemindLog(liveAndBackDebug , getInfo , null);
        // The warning report is sent only when a VideoManyPeopleStateController is provided for
        // this context; otherwise nothing is logged.
        VideoManyPeopleStateController videoManyPeopleStateController = ProxUtil.getProvide(mContext ,VideoManyPeopleStateController.class);
        if(videoManyPeopleStateController != null){
            mLightRemindLog.onWarningOpenCamera(videoManyPeopleStateController.getMyPermission());
        }
        // Registered before the first render, so permission and camera events posted from here on
        // reach this page until one of the exit paths unregisters it.
        EventBus.getDefault().register(this);
        //界面初始化
        this.mView = initView();
        findViews(mView);
        setupViews();
        setOnclickListener();
        //页面初始化
        showFirstEnterView(true);
        loadMySurfaceView();
    }


    @Override
    public View initView() {
        return mLiveViewAction.inflateView(R.layout.page_video_many_people_first_enter);
    }
    //权限变化事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void permissionEvent(PermissionVideoManyPeopleEvent event){
        // Only events flagged as first trigger a reload; other permission changes are ignored by
        // this page.
        if(event.isFirst()){
            loadMySurfaceView();
        }
    }
    //摄像头界面更新事件，延迟刷新自己的画面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMyVideoCameraUI(final UpdateVideoManyPeopleMyVideoCameraUIEvent event){
        logger.d("updateMyVideoCameraUI for UpdateVideoManyPeopleMyVideoCameraUIEvent");
        // The reload runs on the main handler 500 ms after the event, only while the pager is still
        // registered. The event's contents are not read.
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (EventBus.getDefault().isRegistered(LivePreviewPager.this)) {
                    loadMySurfaceView();
                }
            }
        } , 500);
    }
    //根据权限状态加载自己的画面
    private void loadMySurfaceView(){
        // With permission, the final state is the video shown and only btEnterClass visible,
        // because the three showView calls below override what showMySurfaceView(true) set.
        // Without permission, the no-permission layout covers the container, with btOpenCamera and
        // tvEnterLive visible.
        if(VideoManyPeopleManger.getInstance().isFirstPermissionState(mContext)) {
            //显示SurfaceView
            showMySurfaceView(true);
            showMySurfaceView();
            showView(tvEnterLive  , false);
            showView(btOpenCamera , false);
            showView(btEnterClass , true);
        }else{
            showMySurfaceView(false);
        }
    }
    /**
     * Does nothing when no RTC engine is available; otherwise it configures the encoder, then
     * moves the cached or new local view into rlSurfaceViewVideo.
     */
    private void showMySurfaceView() {
        RTCEngine localRtcEngine = getRtcEngine(mContext);
        if (localRtcEngine != null) {
            localRtcEngine.setVideoEncoderConfiguration(320, 240, 12, 120, RTCEngine.RTC_ORIENTATION_MODE.RTC_ORIENTATION_MODE_ADAPTIVE);
            SurfaceView surfaceView = getOrCreateSurfaceView();
            if (surfaceView == null) {
                return;
            }
            ViewGroup parent = (ViewGroup) surfaceView.getParent();
            // A view can have only one parent, so a view still attached elsewhere is removed
            // before it is added here. If it is already inside rlSurfaceViewVideo, it is left as
            // is and the corners are not set again.
            if (parent != rlSurfaceViewVideo) {
                //父view不同
                if (parent != null) {
                    //非层级父容器
                    parent.removeView(surfaceView);
                    rlSurfaceViewVideo.addView(surfaceView);
                    setSurfaceViewCorner(surfaceView, true);
                } else {
                    //无父view
                    rlSurfaceViewVideo.addView(surfaceView);
                    setSurfaceViewCorner(surfaceView, true);
                }
            }
            // The camera-shown report is sent on every reload that reaches this point, including
            // repeated ones.
            mLightRemindLog.onOpenCameraShowUI();
        }
    }
    /**
     * Reuses the SurfaceView stored under the user's uid in the controller, so the same view can
     * move between pages; a new renderer view is created and stored only when none exists.
     * setupLocalVideo runs on each lookup so the engine renders into the returned view. Returns
     * null when the RTC engine is unavailable.
     */
    private SurfaceView getOrCreateSurfaceView() {
        VideoManyPeopleStateController videoManyPeopleStateController = ProxUtil.getProxUtil().get(mContext ,VideoManyPeopleStateController.class);
        RTCEngine localRtcEngine = getRtcEngine(mContext);
        if (localRtcEngine != null) {
            long myUid = Util.getMyUidLong();
            SurfaceView surfaceView = videoManyPeopleStateController.getSurfaceView(myUid);
            if (surfaceView == null) {
                surfaceView = localRtcEngine.createRendererView();
                videoManyPeopleStateController.putSurfaceView(myUid , surfaceView);
            }
            localRtcEngine.setupLocalVideo(surfaceView);
            return surfaceView;
        }
        return null;
    }
    /**
     * Rounds the corners with an 8 dp radius outline plus clipping; with isCourseWareMode false
     * the view is left unchanged.
     */
    public void setSurfaceViewCorner(SurfaceView surfaceV, boolean isCourseWareMode) {
        if (surfaceV == null) {
            return;
        }
        if (isCourseWareMode) {
            int radius = XesDensityUtils.dp2px(8);
            surfaceV.setOutlineProvider(new TextureVideoViewOutlineProvider(radius));
            surfaceV.setClipToOutline(true);
        }
    }
    /**
     * Returns null when no RtcPlayer is provided for the context, and callers then skip the
     * preview.
     */
    private RTCEngine getRtcEngine(Context mContext) {
        RtcPlayer rtcPlayer = ProxUtil.getProxUtil().get(mContext, RtcPlayer.class);
        if (rtcPlayer != null) {
            return rtcPlayer.getRTCEngine();
        }
        return null;
    }
    /**
     * Sets only visibility and the hint text; attaching the video is done by the no-argument
     * overload.
     */
    private void showMySurfaceView(boolean isShow) {
        rlSurfaceViewVideo.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        if(isShow){
            showView(btEnterClass , false);
        }
        //刷新提示信息
        if(isShow){
            //隐藏 盖住SurfaceView的无权限布局
            showView(rlNoPermissionLayout , false);
            //显示 进入自习室入口
            showView(tvEnterLive , true);
            showView(btEnterClass , false);
            showView(btOpenCamera , true);
            tvCenterWaningText.setText("调整摄像头角度，开始学习吧");
        }else{
            showView(btEnterClass , true);
            showView(rlNoPermissionLayout, true);
            showView(btEnterClass , false);
            showView(btOpenCamera , true);
            // tvEnterLive stays visible without permission, so the user can still enter the room
            // without turning on the camera.
            tvEnterLive.setVisibility(View.VISIBLE);
            tvCenterWaningText.setText("开启摄像头，让老师看到你努力的样子");
        }
    }

    //控件显示或隐藏
    private void showView(View view , boolean isShow){
        if(view != null){
            view.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }
    //加载view上去
    private void setupViews(){
        mLiveViewAction.addView(mView);
    }

    //界面初始化
    private void findViews(View rootViews) {
        ivGoBack = rootViews. findViewById(R.id.iv_go_back);
        rlSurfaceViewVideo = rootViews. findViewById(R.id.rl_surface_view_video);
        ivNoPermissionPic = rootViews. findViewById(R.id.iv_no_permission_pic);
        rlNoPermissionLayout = rootViews. findViewById(R.id.rl_no_permission_layout);
        tvCenterWaningText = rootViews. findViewById(R.id.tv_center_waning_text);
        tvEnterLive = rootViews. findViewById(R.id.tv_enter_live);
        btOpenCamera = rootViews. findViewById(R.id.bt_open_camera);
        btEnterClass = rootViews. findViewById(R.id.bt_enter_class);
        //初始化文字
        tvEnterLive.setText(R.string.video_many_people_start_study);
        btEnterClass.setText(R.string.video_many_people_start_study);
    }
    //设置监听事件
    private void setOnclickListener(){
        ivGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MajorTeacherLog.log("在全屏预览页面点击【返回按钮】");
                // Outside an Activity context the tap is only tracked and the page stays open.
                // This path does not call closePage, so the live id is not saved and the view is
                // not removed here.
                if(mContext instanceof Activity){
                    //直接关闭整个页面
                    VideoManyPeopleStateController videoManyPeopleStateController = ProxUtil.getProvide(mContext , VideoManyPeopleStateController.class);
                    if(videoManyPeopleStateController != null){
                        mLightRemindLog.onClickGoBack(videoManyPeopleStateController.getMyPermission());
                    }
                    EventBus.getDefault().unregister(LivePreviewPager.this);
                    if(mCallback != null){
                        mCallback.goBack();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        //打开摄像头
        btOpenCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MajorTeacherLog.log("在全屏预览页面点击【打开摄像头】按钮");
                requestPermission();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // 进入自习室
        btEnterClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MajorTeacherLog.log("在全屏预览页面点击【进入自习室】按钮");
                enterH5StartVideo();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Same action as btEnterClass; tvEnterLive is the entry shown when the camera is off.
        tvEnterLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MajorTeacherLog.log("在全屏预览页面点击【进入自习室】按钮");
                enterH5StartVideo();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * Reports the current permission, closes the page, then calls goNext, so the camera state has
     * been re-applied and ClosePreviewEvent posted by the time the callback runs.
     */
    private void enterH5StartVideo(){
        VideoManyPeopleStateController videoManyPeopleStateController = ProxUtil.getProvide(mContext , VideoManyPeopleStateController.class);
        if(videoManyPeopleStateController != null){
            mLightRemindLog.onClickEnterLive(videoManyPeopleStateController.getMyPermission());
        }
        closePage();
        if(mCallback != null){
            mCallback.goNext();
        }
    }
    /**
     * Only reports the click and starts the permission check; any re-render of the preview happens
     * through the subscribed events, not in this method.
     */
    private synchronized void requestPermission() {
        VideoManyPeopleStateController videoManyPeopleStateController = ProxUtil.getProvide(mContext , VideoManyPeopleStateController.class);
        if(videoManyPeopleStateController != null){
            mLightRemindLog.onClickOpenCamera(videoManyPeopleStateController.getMyPermission());
        }
        VideoManyPeopleManger.getInstance().checkPermissions(mContext ,true, true ,true);
    }

    /** 关闭页面 返回到直播页面中*/
    public void closePage() {
        MajorTeacherLog.log("全屏预览页面关闭");
        // With getInfo null nothing is saved, so VideoManyPeopleFirstEnterUtils gets no record for
        // this live.
        if(getInfo != null){
            VideoManyPeopleFirstEnterUtils.saveLiveAndTime(getInfo.getId());
        }
        // Unregistering first also makes any pending delayed reload from updateMyVideoCameraUI
        // skip, since it checks registration before touching the views.
        EventBus.getDefault().unregister(this);
        showFirstEnterView(false);
        mLiveViewAction.removeView(getRootView());
        //告知直播界面 更新摄像头的状态
        requestUpdateMyCamera();
    }
    /**
     * Also toggles the controller's first-enter flag and re-applies the stored camera state
     * through openMyVideoCamera; with no controller the camera state is taken as false.
     */
    private void showFirstEnterView(boolean isShow){
        showView(getRootView() , isShow);
        VideoManyPeopleStateController videoManyPeopleStateController = ProxUtil.getProvide(mContext , VideoManyPeopleStateController.class);
        if(videoManyPeopleStateController != null){
            videoManyPeopleStateController.setFirstEnter(isShow);
        }
        boolean myCameraState = videoManyPeopleStateController != null && videoManyPeopleStateController.getMyCameraState();
        VideoManyPeopleManger.getInstance().openMyVideoCamera(mContext ,  myCameraState);
    }
    /**
     * Re-applies the stored camera state (false when there is no controller), then posts
     * ClosePreviewEvent so the live page can refresh its own camera view.
     */
    private void requestUpdateMyCamera(){
        VideoManyPeopleStateController videoManyPeopleStateController = ProxUtil.getProvide(mContext , VideoManyPeopleStateController.class);
        boolean myCameraState = videoManyPeopleStateController != null && videoManyPeopleStateController.getMyCameraState();
        VideoManyPeopleManger.getInstance().openMyVideoCamera(mContext ,  myCameraState);

        EventBus.getDefault().post(new ClosePreviewEvent());
    }
    @Override
    public void onDestroy() {
        //关闭事件获取
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }




}
