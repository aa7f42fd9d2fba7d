/*
 * Runs a one-on-one speaking turn for the student. It starts with the student's front-camera
 * preview in a large centre tile. The tile then shrinks aside while the teacher and slide video
 * surfaces grow in, and at the end a praise or encouragement animation plays before everything is
 * torn down. start checks permissions and, one second later, binds the CameraX preview and starts
 * the intro animation; a further second later initPlayer attaches both video surfaces to one
 * player id and showMoveView moves the tile. CloseView reverses the move and, after two seconds,
 * unbinds the camera, clears the surfaces and calls the Group1v1Action close callback, while
 * onDestroy repeats those restoring steps in case that delayed teardown never ran.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.pager;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.TextDelegate;
import com.eaydu.omni.RTCEngine;
import com.eaydu.omni.listener.RTCConnectionStateType;
import com.google.common.util.concurrent.ListenableFuture;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.module.videoplayer.media.SurfaceTextureView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.bll.Group1v1Action;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.weight.PhotoTeacherView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.util.InteractivePermissionCheck;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.Student3v3Three1v1View;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCWorkerThreadPool;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.view.RTCVideoState;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.LiveSurfaceCreate;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.event.VideoViewEvent;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.TextureVideoViewOutlineProvider;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;
import com.evrirex.parentsmeeting.widget.LivePreviewView;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import org.greenrobot.eventbus.EventBus;

/**
 * Also registered as an RTC engine listener, but only two callbacks act, and both only when the
 * uid is this student's own id.
 */
public class Group1v1Speech1v6BackPager extends Group1v1BasePager implements RTCEngine.IRtcEngineEventListener {

    /**
     * Outer container found in initView; layoutView sets its margins, and showMoveView measures
     * the tile's travel against its edges.
     */
    private View rootView;
    private RelativeLayout rlGroup3v31v1RtcBg;
    /**
     * Centre column holding the student tile; it is the view that bounces in, shrinks aside and
     * returns.
     */
    private LinearLayout llGroup3v31v1aCenter;
    private RelativeLayout rlGroup1v1TeacherRtcBg;
    private RelativeLayout rlGroup1v1PptRtcBg;
    private PhotoTeacherView pTeacherView;
    private Student3v3Three1v1View pStudentView;
    private LottieAnimationView lavRibbon;
    private LottieAnimationView lavBg;
    private LottieAnimationView lavGreat;
    /**
     * Usable width in pixels: the full screen width minus the same left and right margins applied
     * to rootView, so every scaled size below matches the space the layout actually gets.
     */
    private int rootViewWidth;
    private int rootViewHeight;
    /**
     * Reference design size the layout numbers are written against: 1080 by 810 on a pad and 668
     * by 375 otherwise, set in layoutView and reused by showMoveView and updateLavBg.
     */
    private int bgViewWidth;
    private int bgViewHeight;
    /**
     * Translation reached by the tile in showMoveView; showRecoverView animates from these values
     * back to zero, so before showMoveView runs they are 0 and the recovery has nothing to undo.
     */
    private float targetX;
    private float targetY;
    private UserRTCStatus myRtcStatus;
    private UserRTCStatus mTeacherRtcStatus;
    private SurfaceTextureView svVideoTeacher;
    private SurfaceTextureView ppt;
    /**
     * Set while the start view is on screen and cleared in CloseView's delayed teardown.
     */
    protected boolean isShow = false;
    protected boolean isRtcPlay;
    private boolean reportedSuccess;
    /**
     * Set by onDestroy so the delayed preview start and CloseView's delayed teardown skip their
     * work when they fire afterwards.
     */
    private boolean destroyed;
    /**
     * Own student id parsed in getMyDefaultRtcStatus and compared with the uids in the RTC
     * callbacks.
     */
    public int myStuId;
    private int teacherId;
    /**
     * Corner radius in pixels (8dp) shared by the teacher and slide surfaces.
     */
    private float radius;
    private PreviewView mPreviewView;
    private ProcessCameraProvider processCameraProvider;
    private CameraSelector cameraSelector;
    /**
     * Surface handlers made in initPlayer; they stay null until then, which is why the teardown
     * paths check them before calling onCreate(null).
     */
    LiveSurfaceCreate liveSurfaceCreateTea;
    LiveSurfaceCreate liveSurfaceCreatePPt;

    /**
     * Order matters: initVideoView and layoutView use the views located by initView, and
     * initCameraView must create mPreviewView before anything shows it. isRtcPlay needs an RTC
     * config plus either the in-class mode or an accompany status, and it is then forced off for
     * an in-class lesson that is a new recorded live. For example, an in-class record live with an
     * RTC config plays with the player id from BasePlayerFragment instead of the teacher id.
     */
    public Group1v1Speech1v6BackPager(Context context, LiveGetInfo getInfo) {
        super(context, getInfo);
        isRtcPlay = getInfo.getRtcConfig() != null && ("in-class".equals(getInfo.getMode()) || getInfo.getLiveStatus().isAccompany());
        if ("in-class".equals(getInfo.getMode())) {
            if (getInfo.isNewRecordLive()) {
                isRtcPlay = false;
            }
        }
        initVideoView();
        initCameraView();
        layoutView();
        initData();
    }

    /**
     * Chooses the pad or phone layout and keeps references to every view the pager animates or
     * fills with video.
     */
    @Override
    public View initView() {
        View view;
        if (LiveVideoPoint.getInstance().isPad()) {
            view = View.inflate(mContext, R.layout.page_group1v6_1v1_pad, null);
        } else {
            view = View.inflate(mContext, R.layout.page_group1v6_1v1, null);
        }
        rootView = view.findViewById(R.id.group3v3_group_1v1);
        lavBg = view.findViewById(R.id.live_business_1v1_lottie_bg);
        lavRibbon = view.findViewById(R.id.live_business_1v1_lottie_ribbon);
        llGroup3v31v1aCenter = view.findViewById(R.id.ll_group3v3_1v1_center);
        lavGreat = view.findViewById(R.id.live_business_1v1_lottie_great);
        rlGroup3v31v1RtcBg = view.findViewById(R.id.rl_group3v3_1v1_rtc_bg);
        rlGroup1v1TeacherRtcBg = view.findViewById(R.id.rl_group3v3_1v1_teacher_rtc_bg);
        rlGroup1v1PptRtcBg = view.findViewById(R.id.rl_group3v3_1v1_ppt_rtc_bg);
        pStudentView = view.findViewById(R.id.sv_group_photo_video_mine);
        pTeacherView = view.findViewById(R.id.sv_group_photo_video_teacher);
        ppt = view.findViewById(R.id.stv_live_1v6_1v1_ppt);
        return view;
    }

    /**
     * Sizes every container as a fraction of the reference design, multiplying before dividing so
     * the integer result is truncated only once. On a phone with rootViewWidth 2000 and
     * rootViewHeight 1080, the slide box is 2000*456/668 = 1365 wide and 1080*260/375 = 748 high.
     */
    private void layoutView() {
        RelativeLayout.LayoutParams rootViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootViewParams.rightMargin = LiveVideoPoint.getInstance().getRightFrameMargin();
        rootViewParams.leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
        rootView.setLayoutParams(rootViewParams);
        // rootViewHeight keeps the full screen height because only horizontal margins are applied
        // to rootView.
        rootViewWidth = LiveVideoPoint.getInstance().screenWidth;
        rootViewWidth -= BusinessLiveUtil.getLeftMargin(mGetInfo);
        rootViewWidth -= LiveVideoPoint.getInstance().getRightFrameMargin();
        rootViewHeight = LiveVideoPoint.getInstance().screenHeight;
        RelativeLayout.LayoutParams pptRtcBgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The pad layout centres the slide box at the bottom and puts the teacher box near the
        // top-left; the phone layout puts the slide box bottom-left and the teacher box at the top
        // right.
        if (LiveVideoPoint.getInstance().isPad()) {
            bgViewWidth = 1080;
            bgViewHeight = 810;
            // Example on a pad with rootViewWidth 2048: 2048*868/1080 = 1645 pixels wide for the
            // slide container.
            pptRtcBgParams.width = rootViewWidth * 868 / bgViewWidth;
            pptRtcBgParams.height = rootViewHeight * 510 / bgViewHeight;
            pptRtcBgParams.bottomMargin = rootViewHeight * 80 / bgViewHeight;
            pptRtcBgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            pptRtcBgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rlGroup1v1PptRtcBg.setLayoutParams(pptRtcBgParams);

            RelativeLayout.LayoutParams teacherRtcBgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            teacherRtcBgParams.width = rootViewWidth * 288 / bgViewWidth;
            teacherRtcBgParams.height = rootViewHeight * 196 / bgViewHeight;
            teacherRtcBgParams.leftMargin = rootViewWidth * 224 / bgViewWidth;
            teacherRtcBgParams.topMargin = rootViewHeight * 16 / bgViewHeight;
            rlGroup1v1TeacherRtcBg.setLayoutParams(teacherRtcBgParams);

            RelativeLayout.LayoutParams teacherRtcParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            teacherRtcParams.width = rootViewWidth * 224 / bgViewWidth;
            teacherRtcParams.height = rootViewHeight * 168 / bgViewHeight;
            teacherRtcParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            pTeacherView.setLayoutParams(teacherRtcParams);

            // The student container sits inside the centre LinearLayout, so it needs LinearLayout
            // params with centred gravity rather than RelativeLayout rules.
            LinearLayout.LayoutParams rtcBgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rtcBgParams.width = rootViewWidth * 576 / bgViewWidth;
            rtcBgParams.height = rootViewHeight * 392 / bgViewHeight;
            rtcBgParams.gravity = Gravity.CENTER;
            rlGroup3v31v1RtcBg.setLayoutParams(rtcBgParams);

            // The student tile is inset from its background box by equal side and top-bottom
            // margins instead of getting its own width and height.
            RelativeLayout.LayoutParams rtcParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rtcParams.leftMargin = rootViewWidth * 64 / bgViewWidth;
            rtcParams.rightMargin = rootViewWidth * 64 / bgViewWidth;
            rtcParams.topMargin = rootViewHeight * 14 / bgViewHeight;
            rtcParams.bottomMargin = rootViewHeight * 14 / bgViewHeight;
            rtcParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            pStudentView.setLayoutParams(rtcParams);
        } else {
            bgViewWidth = 668;
            bgViewHeight = 375;
            pptRtcBgParams.width = rootViewWidth * 456 / bgViewWidth;
            pptRtcBgParams.height = rootViewHeight * 260 / bgViewHeight;
            pptRtcBgParams.leftMargin = rootViewWidth * 12 / bgViewWidth;
            pptRtcBgParams.bottomMargin = rootViewHeight * 59 / bgViewHeight;
            pptRtcBgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rlGroup1v1PptRtcBg.setLayoutParams(pptRtcBgParams);

            RelativeLayout.LayoutParams teacherRtcBgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            teacherRtcBgParams.width = rootViewWidth * 164 / bgViewWidth;
            teacherRtcBgParams.height = rootViewHeight * 110 / bgViewHeight;
            teacherRtcBgParams.rightMargin = rootViewWidth * 12 / bgViewWidth;
            teacherRtcBgParams.topMargin = rootViewHeight * 62 / bgViewHeight;
            teacherRtcBgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rlGroup1v1TeacherRtcBg.setLayoutParams(teacherRtcBgParams);

            RelativeLayout.LayoutParams teacherRtcParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            teacherRtcParams.width = rootViewWidth * 128 / bgViewWidth;
            teacherRtcParams.height = rootViewHeight * 97 / bgViewHeight;
            teacherRtcParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            pTeacherView.setLayoutParams(teacherRtcParams);

            LinearLayout.LayoutParams rtcBgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rtcBgParams.width = rootViewWidth * 328 / bgViewWidth;
            rtcBgParams.height = rootViewHeight * 220 / bgViewHeight;
            rtcBgParams.gravity = Gravity.CENTER;
            rlGroup3v31v1RtcBg.setLayoutParams(rtcBgParams);

            RelativeLayout.LayoutParams rtcParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rtcParams.leftMargin = rootViewWidth * 32 / bgViewWidth;
            rtcParams.rightMargin = rootViewWidth * 32 / bgViewWidth;
            rtcParams.topMargin = rootViewHeight * 6 / bgViewHeight;
            rtcParams.bottomMargin = rootViewHeight * 6 / bgViewHeight;
            rtcParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            pStudentView.setLayoutParams(rtcParams);
        }
    }

    /**
     * Prepares both tiles before any video flows: the student tile gets its own status, and the
     * teacher tile gets a hidden SurfaceTextureView that initPlayer later attaches to the player.
     */
    private void initVideoView() {
        //学生rtc初始化
        pStudentView.setGetInfo(mGetInfo);
        // Names on the teacher tile are hidden, so only its video and frame show.
        pStudentView.setPlayBack(true);
        //老师rtc初始化
        pTeacherView.setGetInfo(mGetInfo);
        pTeacherView.setTvNameSuffixVisible(View.INVISIBLE);
        pTeacherView.setTvNameVisible(View.INVISIBLE);
        // A missing or unparsable teacher id falls back to 0, and that id is also used for the
        // default teacher status.
        teacherId = XesConvertUtils.tryParseInt(mGetInfo.getMainTeacherId(), 0);
        UserRTCStatus teaRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(teacherId);

        myRtcStatus = getMyDefaultRtcStatus();
        pStudentView.setUserStatus(myRtcStatus);
        pStudentView.invalidate();

        // Keeps the controller's teacher status when it already carries user info; otherwise a
        // default status is built with the teacher's name, picture and zero energy and gold.
        if (teaRTCStatus.getStudentInfo() == null) {
            mTeacherRtcStatus = getTeacherDefaultRtcStatus();
        } else {
            mTeacherRtcStatus = teaRTCStatus;
        }
        pTeacherView.setUserStatus(mTeacherRtcStatus);
        pTeacherView.invalidate();

        svVideoTeacher = new SurfaceTextureView(mContext);
        svVideoTeacher.setVisibility(View.INVISIBLE);
        // The teacher tile is marked connected at once, but its surface stays invisible until
        // initTeacherVideo makes it visible.
        pTeacherView.changeVideoState(RTCVideoState.CONNECTED);
        pTeacherView.setVideoView(svVideoTeacher);

        if (svVideoTeacher != null && ppt != null) {
            // Outline clipping needs API 21, so older devices show square corners.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                radius = XesDensityUtils.dp2px(8.0f);
                svVideoTeacher.setOutlineProvider(new TextureVideoViewOutlineProvider(radius));
                svVideoTeacher.setClipToOutline(true);
                ppt.setOutlineProvider(new TextureVideoViewOutlineProvider(radius));
                ppt.setClipToOutline(true);
            }
        }
        // The slide surface stays hidden until initPptVideo attaches it to the player.
        if (ppt != null) {
            ppt.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Returns null when RTCControler has no worker thread pool.
     */
    public RTCEngine getRTCEngine() {
        if (getWorkThread() != null) {
            return getWorkThread().getRtcEngine();
        }
        return null;
    }

    public UserRTCStatus getUserRTCStatus(long stuId) {
        return RTCControler.getInstance(mContext).getUserRTCStatus(stuId);
    }

    public RTCWorkerThreadPool getWorkThread() {
        return RTCControler.getRTCWorkerThreadPool();
    }

    /**
     * Takes the first entry of the own group's list as this student's honour record; a null or
     * empty list leaves the previous record in place.
     */
    @Override
    public void setGroupHonorGroups3v3(GroupHonorGroups3v3 groupHonorGroups3v3) {
        super.setGroupHonorGroups3v3(groupHonorGroups3v3);
        if (mGroupHonorGroups3v3 != null && mGroupHonorGroups3v3.getSelfGroup() != null && mGroupHonorGroups3v3.getSelfGroup().getList() != null
                && mGroupHonorGroups3v3.getSelfGroup().getList().size() > 0) {
            // This record supplies the energy and gold copied into the student's own status in
            // getMyDefaultRtcStatus, but only if it is already set when that method runs.
            mGroupHonorStudent = mGroupHonorGroups3v3.getSelfGroup().getList().get(0);
        }
    }

    /**
     * cameraX
     */
    private void initCameraView() {
        // The listener runs on the main thread, so processCameraProvider and cameraSelector are
        // written on the same thread that later reads them in startPreview.
        Executor mainExecutor = ContextCompat.getMainExecutor(mContext);
        mPreviewView = new LivePreviewView(mContext);
        ListenableFuture<ProcessCameraProvider> cameraProviderProvider = ProcessCameraProvider.getInstance(mContext);
        cameraProviderProvider.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    // get() is called only after the future has completed, so it returns at once;
                    // a failed future is logged and leaves processCameraProvider null, and
                    // startPreview then shows the tile without binding a camera.
                    processCameraProvider = cameraProviderProvider.get();
                    bindPreview();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }, mainExecutor);
    }

    /**
     * cameraX
     */
    void bindPreview() {
        // Builds a front-lens selector for startPreview to bind later. Because bindPreview runs
        // right after processCameraProvider is set, a non-null provider means the selector exists
        // too.
        cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_FRONT)
                .build();
        // Attaches the preview view to the student tile early; startPreview re-attaches it only if
        // it has no parent by then.
        pStudentView.changeVideoState(RTCVideoState.CONNECTED);
        pStudentView.setVideoView(mPreviewView);
    }

    /**
     * Marks the student's own RTC status as joined with video prepared, so the tile shows video
     * right away. It also attaches a status record built from the lesson info, with Chinese and
     * English names and the avatar. Returns null when there is no lesson info.
     */
    private UserRTCStatus getMyDefaultRtcStatus() {
        if (mGetInfo == null) {
            return null;
        }
        myStuId = XesConvertUtils.tryParseInt(mGetInfo.getStuId(), 0);
        UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(myStuId);
        userRTCStatus.setJoined(true);
        userRTCStatus.setVideoPrepared(true);
        GroupHonorStudent myStudent = new GroupHonorStudent();
        myStudent.setStuId(myStuId);
        myStudent.setStuName(BusinessDataUtil.getNameForChineseClass(mGetInfo));
        myStudent.setEnName(BusinessDataUtil.getNameForEnglishClass(mGetInfo));
        myStudent.setIconUrl(mGetInfo.getStuImg());
        myStudent.setMe(true);
        myStudent.setTeacher(false);
        if (mGroupHonorStudent != null) {
            myStudent.setEnergy(mGroupHonorStudent.getEnergy());
            myStudent.setGold(mGroupHonorStudent.getGold());
        }
        myStudent.setMyTeam(true);
        userRTCStatus.setGroupHonorStudent(myStudent);
        return userRTCStatus;
    }

    /**
     * Same shape as getMyDefaultRtcStatus, but the record is flagged as the teacher, uses the main
     * teacher's name for both the Chinese and English names, and has zero energy and gold.
     */
    private UserRTCStatus getTeacherDefaultRtcStatus() {
        if (mGetInfo == null) {
            return null;
        }
        UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(teacherId);
        userRTCStatus.setJoined(true);
        userRTCStatus.setVideoPrepared(true);
        GroupHonorStudent teacherStudent = new GroupHonorStudent();
        teacherStudent.setStuId(teacherId);
        teacherStudent.setStuName(mGetInfo.getMainTeacherInfo().getTeacherName());
        teacherStudent.setEnName(mGetInfo.getMainTeacherInfo().getTeacherName());
        teacherStudent.setIconUrl(mGetInfo.getMainTeacherInfo().getTeacherImg());
        teacherStudent.setMe(false);
        teacherStudent.setTeacher(true);
        teacherStudent.setEnergy(0);
        teacherStudent.setGold(0);
        userRTCStatus.setGroupHonorStudent(teacherStudent);
        return userRTCStatus;
    }

    @Override
    public void start() {
        checkPermission();
    }

    /**
     * Checks the two permission codes, then asks InteractivePermissionCheck for the status. The
     * result is ignored: the preview starts one second after the check finishes either way, unless
     * the pager has been destroyed meanwhile.
     */
    private void checkPermission() {
        XesPermission.checkPermissionHave(mContext, 201);
        XesPermission.checkPermissionHave(mContext, 202);
        InteractivePermissionCheck.getStatus((Activity) mContext, new InteractivePermissionCheck.OnPermissionFinish() {
            @Override
            public void onFinish(boolean isOpenMic) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed) {
                            startPreview();
                        }
                    }
                }, 1000);
            }
        }, 201);
    }

    /**
     * Shows the camera preview in the student tile and then starts the intro animation. When the
     * camera provider is not ready, the tile is still marked connected and the animation still
     * runs, but no camera is bound.
     */
    private void startPreview() {
        pStudentView.changeVideoState(RTCVideoState.CONNECTED);
        //用于展示视频的View
        mPreviewView.setVisibility(View.VISIBLE);
        // bindPreview may already have attached the view; adding it a second time to a parent
        // would throw, so it is attached only when it has no parent.
        if (mPreviewView.getParent() == null) {
            pStudentView.setVideoView(mPreviewView);
        }

        //用于相机的预览设置
        if (processCameraProvider != null) {
            // unbindAll runs first so this preview is the only use case bound to the lifecycle
            // when bindToLifecycle is called.
            Preview preview = new Preview.Builder()
                    .build();

            //设置Camera的展示View
            preview.setSurfaceProvider(mPreviewView.createSurfaceProvider());
            //取消全部已经绑定的事件
            processCameraProvider.unbindAll();

            try {
                // mContext must be an Activity that is also a LifecycleOwner. CameraX throws
                // IllegalArgumentException when no camera matches the selector, which is logged
                // and shows the tile without video.
                processCameraProvider.bindToLifecycle((LifecycleOwner) (Activity) mContext, cameraSelector, preview);
            } catch (IllegalArgumentException e) {
                mLogtf.d("cameraX " + e.getMessage());
                e.printStackTrace();
                // When binding fails the tile falls back to the no-video state and the preview
                // view is removed from layout.
                pStudentView.changeVideoState(RTCVideoState.NO_VIDEO);
                mPreviewView.setVisibility(View.GONE);
            }
        }

        // Refreshes the tile for whichever video state the steps above left it in.
        pStudentView.invalidateVideoUI();
        showStartView();
    }

    /**
     * Posts VideoViewEvent(false), then attaches the teacher and slide surfaces to one player id.
     * In RTC play that id is the main teacher id (0 if unparsable); otherwise it is the id of the
     * BasePlayerFragment's video player. CloseView and onDestroy post VideoViewEvent(true) to
     * reverse this.
     */
    public void initPlayer() {
        EventBus.getDefault().post(new VideoViewEvent(false));
        long playerId;

        if (isRtcPlay) {
            playerId = XesConvertUtils.tryParseInt(mGetInfo.getMainTeacherId(), 0);
        } else {
            playerId = ProxUtil.getProvide(mContext, BasePlayerFragment.class).getVideoPlayerId();
        }
        initTeacherVideo(playerId);
        initPptVideo(playerId);
    }

    private void initTeacherVideo(long playerId) {
        // The teacher rectangle spans x 0.75 to 1 and y 0 to 4/9; the slide rectangle in
        // initPptVideo spans x 0 to 0.75 over the full height. Both use the same player id and
        // differ only in this rectangle, meeting at x = 0.75.
        RectF rectF = new RectF(0.75f, 0, 1, 0.44444445f);
        liveSurfaceCreateTea = new LiveSurfaceCreate(playerId, rectF, 0, isRtcPlay);
        svVideoTeacher.setSurfaceCreate(liveSurfaceCreateTea);
        svVideoTeacher.setVisibility(View.VISIBLE);
    }

    private void initPptVideo(long playerId) {
        RectF rectF = new RectF(0, 0, 0.75f, 1);
        liveSurfaceCreatePPt = new LiveSurfaceCreate(playerId, rectF, 0, isRtcPlay);
        ppt.setSurfaceCreate(liveSurfaceCreatePPt);
        ppt.setVisibility(View.VISIBLE);
    }

    /**
     * Plays the bounce-in and background animations straight away. One second later it attaches
     * the video surfaces, starts the move animation and hides the message pager; that later
     * runnable does not check destroyed.
     */
    @Override
    public void showStartView() {
        showStartAnim();
        playLavBg();
        isShow = true;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                initPlayer();
                showMoveView();
                setMsgPagerVisibility(false);
            }
        }, 1000);
    }

    /**
     * Loads the looping background animation from assets, puts strSpeakVideo into the ${text1}
     * text layer, and caches img_0 as lavTitleBitmap so showLavTitle can put the title image back
     * after hideLavTitle blanks it.
     */
    private void playLavBg() {
        lavBg.useHardwareAcceleration();

        String imagePath = "live_business_group_1v1/bg/" + "images";
        String dataPath = "live_business_group_1v1/bg/" + "data.json";

        TextDelegate textDelegate = new TextDelegate(lavBg);
        textDelegate.setText("${text1}", strSpeakVideo);
        lavBg.setTextDelegate(textDelegate);

        String[] targetFileNames = new String[]{"img_0.png", "img_1.png", "img_3.png", "img_4.png", "img_5.png"};

        // The override loads each requested file straight from assets; the file-name filter
        // applied to it is handled inside LottieEffectInfo.
        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagePath, dataPath) {
            @Override
            public Bitmap fetchTargetBitMap(LottieAnimationView lottieAnimationView, String fileName,
                                            String id, int width, int height) {
                return getBitMapFromAssets(fileName, mContext);
            }
        };
        lavTitleBitmap = bubbleEffectInfo.getBitMapFromAssets("img_0.png", lavBg.getContext());
        bubbleEffectInfo.setTargetFileFilter(targetFileNames);
        lavBg.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), null);
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lavBg, fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lavBg.setImageAssetDelegate(imageAssetDelegate);
        // Every font family in the animation resolves to the default bold italic typeface, so the
        // text layers need no font files.
        lavBg.setFontAssetDelegate(new FontAssetDelegate() {
            @Override
            public Typeface fetchFont(String fontFamily) {
                return Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
            }
        });
        lavBg.playAnimation();
        lavBg.loop(true);
    }

    /**
     * playAcc gets index 0 here; the praise and encouragement paths use 1 and 2. The centre tile
     * fades in over 200 ms while its scale runs 0, 1.2, 1, 1.2, 1 over 300 ms, a grow-in with two
     * small bounces, together with the background fade.
     */
    private void showStartAnim() {
        playAcc(0);
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator alphaObjAnimator = ObjectAnimator.ofFloat(lavBg, "alpha", 0.0f, 1.0f);
        alphaObjAnimator.setDuration(200);
        ObjectAnimator alphaObjAnimator1 = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "alpha", 0.0f, 1.0f);
        alphaObjAnimator1.setDuration(200);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleX", 0.0f, 1.2f, 1.0f, 1.2f, 1.0f);
        scaleXAnimator.setDuration(300);

        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleY", 0.0f, 1.2f, 1.0f, 1.2f, 1.0f);
        scaleYAnimator.setDuration(300);

        set.playTogether(alphaObjAnimator, alphaObjAnimator1, scaleXAnimator, scaleYAnimator);
        set.start();
    }

    /**
     * Shrinks the centre tile to half size and moves it aside, while the slide and teacher
     * containers grow from zero and fade in. Every animator lasts 500 ms with the same
     * interpolator, and the title is hidden at the 500 ms mark when the set ends. The positions
     * are read from the laid-out views, so this must run after layout.
     */
    @Override
    public void showMoveView() {
        playSound(R.raw.live_business_group_1v1_move);
        int right = llGroup3v31v1aCenter.getRight();
        int beforeBottom = llGroup3v31v1aCenter.getBottom();
        int beforeTop = llGroup3v31v1aCenter.getTop();
        int width = llGroup3v31v1aCenter.getWidth();
        int height = llGroup3v31v1aCenter.getHeight();
        final AnimatorSet set = new AnimatorSet();

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleX", 1, 0.5F);
        scaleXAnimator.setInterpolator(getMoveInterpolator());
        scaleXAnimator.setDuration(500);

        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleY", 1, 0.5F);
        scaleYAnimator.setInterpolator(getMoveInterpolator());
        scaleYAnimator.setDuration(500);

        // Scaling to 0.5 about a centred pivot pulls each edge in by a quarter of the size, and
        // the 0.25 terms offset that. On a phone the tile's scaled right edge lands 12 reference
        // units inside the right margin and its bottom 70 units above rootView's bottom. Example:
        // rootView right 2000, tile right 1500, margin 0, width 600, rootViewWidth 2000 gives 500
        // + 150 - 35 = 615.
        if (LiveVideoPoint.getInstance().isPad()) {
            targetX = (rootView.getRight() - right - LiveVideoPoint.getInstance().getRightFrameMargin())
                    + (width * 0.25f) - (rootViewWidth * 220 / bgViewWidth);
            // On a pad the scaled top edge lands 16 reference units below rootView's top instead,
            // measured with the same quarter-height offset.
            targetY = (rootView.getTop()) - beforeTop
                    - (height * 0.25f) + (rootViewHeight * 16 / bgViewHeight);
        } else {
            targetX = (rootView.getRight() - right - LiveVideoPoint.getInstance().getRightFrameMargin())
                    + (width * 0.25f) - (rootViewWidth * 12 / bgViewWidth);
            targetY = (rootView.getBottom() - beforeBottom)
                    + (height * 0.25f) - (rootViewHeight * 70 / bgViewHeight);
        }

        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "translationX", 0, targetX);
        translationXAnimator.setInterpolator(getMoveInterpolator());
        translationXAnimator.setDuration(500);

        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "translationY", 0, targetY);
        translationYAnimator.setInterpolator(getMoveInterpolator());
        translationYAnimator.setDuration(500);

        // The containers start at zero scale and zero alpha, so they stay invisible until this set
        // runs.
        ObjectAnimator pptSurfaceAlphaAnimator = ObjectAnimator.ofFloat(rlGroup1v1PptRtcBg, "alpha", 0.0f, 1.0f);
        pptSurfaceAlphaAnimator.setInterpolator(getMoveInterpolator());
        pptSurfaceAlphaAnimator.setDuration(500);

        ObjectAnimator teacherSurfaceAlphaAnimator = ObjectAnimator.ofFloat(rlGroup1v1TeacherRtcBg, "alpha", 0.0f, 1.0f);
        teacherSurfaceAlphaAnimator.setInterpolator(getMoveInterpolator());
        teacherSurfaceAlphaAnimator.setDuration(500);

        ObjectAnimator pptScaleXAnimator = ObjectAnimator.ofFloat(rlGroup1v1PptRtcBg, "scaleX", 0, 1);
        pptScaleXAnimator.setInterpolator(getMoveInterpolator());
        pptScaleXAnimator.setDuration(500);

        ObjectAnimator pptScaleYAnimator = ObjectAnimator.ofFloat(rlGroup1v1PptRtcBg, "scaleY", 0, 1);
        pptScaleYAnimator.setInterpolator(getMoveInterpolator());
        pptScaleYAnimator.setDuration(500);

        ObjectAnimator teacherScaleXAnimator = ObjectAnimator.ofFloat(rlGroup1v1TeacherRtcBg, "scaleX", 0, 1);
        teacherScaleXAnimator.setInterpolator(getMoveInterpolator());
        teacherScaleXAnimator.setDuration(500);

        ObjectAnimator teacherScaleYAnimator = ObjectAnimator.ofFloat(rlGroup1v1TeacherRtcBg, "scaleY", 0, 1);
        teacherScaleYAnimator.setInterpolator(getMoveInterpolator());
        teacherScaleYAnimator.setDuration(500);

        set.playTogether(scaleXAnimator, scaleYAnimator, translationXAnimator, translationYAnimator,
                pptSurfaceAlphaAnimator, teacherSurfaceAlphaAnimator, pptScaleXAnimator, pptScaleYAnimator,
                teacherScaleXAnimator, teacherScaleYAnimator);
        set.start();

        postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLavTitle();
            }
        }, 500);
    }

    /**
     * Plays the ribbon animation once over the praise result; unlike the background it is not
     * looped.
     */
    private void playLavRibbon() {
        lavRibbon.useHardwareAcceleration();
        String dataPath = "live_business_group_1v1/ribbon/" + "data.json";
        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo("", dataPath);
        lavRibbon.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), null);
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lavRibbon, fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lavRibbon.setImageAssetDelegate(imageAssetDelegate);
        lavRibbon.playAnimation();
    }

    /**
     * Replaces the background's ${text1} text with the praise string, plays sound index 1 and
     * plays the praise animation in lavGreat.
     */
    private void playLavGreat() {
        TextDelegate textDelegate = new TextDelegate(lavBg);
        textDelegate.setText("${text1}", strSpeakPraiseVideo);
        lavBg.setTextDelegate(textDelegate);
        playAcc(1);
        lavGreat.setVisibility(View.VISIBLE);
        lavGreat.useHardwareAcceleration();
        String imagePath = "live_business_group_1v1/great/" + "images";
        String dataPath = "live_business_group_1v1/great/" + "data.json";
        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagePath, dataPath);
        lavGreat.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), null);
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lavGreat, fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lavGreat.setImageAssetDelegate(imageAssetDelegate);
        lavGreat.playAnimation();
    }

    /**
     * Same as playLavGreat but with the encouragement string, sound index 2 and the come-on asset
     * folder, shown in the same lavGreat view.
     */
    private void playLavComeOn() {
        TextDelegate textDelegate = new TextDelegate(lavBg);
        textDelegate.setText("${text1}", strSpeakEncourageVideo);
        lavBg.setTextDelegate(textDelegate);
        playAcc(2);
        lavGreat.setVisibility(View.VISIBLE);
        lavGreat.useHardwareAcceleration();
        String imagePath = "live_business_group_1v1/comeon/" + "images";
        String dataPath = "live_business_group_1v1/comeon/" + "data.json";
        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagePath, dataPath);
        lavGreat.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), null);
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lavGreat, fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lavGreat.setImageAssetDelegate(imageAssetDelegate);
        lavGreat.playAnimation();
    }

    /**
     * Reverses showMoveView: the tile scales back to full size and returns from targetX/targetY to
     * zero over 500 ms, while the slide and teacher containers fade out. Their scale is left at 1,
     * and no interpolator is set here.
     */
    public void showRecoverView() {
        playSound(R.raw.live_business_group_1v1_move);
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleX", 0.5F, 1.0f);
        scaleXAnimator.setDuration(500);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleY", 0.5F, 1.0f);
        scaleYAnimator.setDuration(500);

        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "translationX", targetX, 0);
        translationXAnimator.setDuration(500);

        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "translationY", targetY, 0);
        translationYAnimator.setDuration(500);

        ObjectAnimator pptSurfaceAlphaAnimator = ObjectAnimator.ofFloat(rlGroup1v1PptRtcBg, "alpha", 1.0f, 0.0f);
        pptSurfaceAlphaAnimator.setDuration(500);
        ObjectAnimator teacherSurfaceAlphaAnimator = ObjectAnimator.ofFloat(rlGroup1v1TeacherRtcBg, "alpha", 1.0f, 0.0f);
        teacherSurfaceAlphaAnimator.setDuration(500);
        set.playTogether(scaleXAnimator, scaleYAnimator, translationXAnimator, translationYAnimator, pptSurfaceAlphaAnimator, teacherSurfaceAlphaAnimator);
        set.start();
    }

    /**
     * Shows the result and then tears the turn down. The background is reset and the tile returns;
     * reportedSuccess picks praise with ribbon when true and encouragement when false. After two
     * seconds, unless destroyed, the camera is released, the surfaces are detached, the close
     * callback runs and VideoViewEvent(true) undoes initPlayer's event.
     */
    @Override
    public void CloseView() {
        updateLavBg();
        showRecoverView();
        if (reportedSuccess) {
            playLavGreat();
            playLavRibbon();
        } else {
            playLavComeOn();
        }
        // This delay uses LiveMainHandler instead of the pager's own postDelayed, so the destroyed
        // check inside the runnable is what stops it after onDestroy.
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                pStudentView.changeVideoState(RTCVideoState.NO_VIDEO);
                if (mPreviewView != null) {
                    mPreviewView.setVisibility(View.GONE);
                    // The preview is removed from the tile before the camera is unbound, so the
                    // tile does not keep a view that has lost its camera.
                    pStudentView.removeVideoView(mPreviewView);
                }
                if (processCameraProvider != null) {
                    processCameraProvider.unbindAll();
                }
                pStudentView.invalidateVideoUI();

                Group1v1Action proxAction = ProxUtil.getProxUtil().get(mContext, Group1v1Action.class);
                isShow = false;
                // lavBg is cleared here, so the background methods cannot be used after the
                // teardown has run.
                if (lavBg != null) {
                    lavBg.destroyDrawingCache();
                    lavBg = null;
                }
                if (proxAction != null) {
                    proxAction.closeCallback();
                }
                setMsgPagerVisibility(true);
                // onCreate(null) on each surface handler detaches the player output from the
                // surfaces created in initPlayer.
                if (liveSurfaceCreateTea != null) {
                    liveSurfaceCreateTea.onCreate(null);
                }

                if (liveSurfaceCreatePPt != null) {
                    liveSurfaceCreatePPt.onCreate(null);
                }
                EventBus.getDefault().post(new VideoViewEvent(true));
            }
        }, 2000);
    }

    @Override
    public void remoteUserJoinWitnUid(long RTCUid) {
    }

    /**
     * The own-uid check limits this to the student's own join; other uids are ignored.
     */
    @Override
    public void localUserJoindWithUid(long RTCUid) {
        if (RTCUid == myStuId) {
            myRtcStatus.setVideoPrepared(true);
            pStudentView.invalidate();
        }
    }

    @Override
    public void remotefirstVideoRecvWithUid(long RTCUid) {
        // Handles only the student's own uid; the null check covers a status that
        // getMyDefaultRtcStatus never built because lesson info was missing.
        if (myRtcStatus != null && RTCUid == myStuId) {
            myRtcStatus.setVideoPrepared(true);
            pStudentView.invalidate();
        }
    }

    /**
     * Left empty, like the remaining listener callbacks below, so these engine events change
     * nothing on this pager.
     */
    @Override
    public void remotefirstAudioRecvWithUid(long RTCUid) {
    }

    @Override
    public void didOccurError(RTCEngine.RTCEngineErrorCode errorCode) {
    }

    @Override
    public void connectionChangedToState(RTCConnectionStateType state, String reason) {
    }

    @Override
    public void didOfflineOfUid(long RTCUid) {
    }

    @Override
    public void didAudioMuted(long RTCUid, boolean muted) {
    }

    @Override
    public void didVideoMuted(long RTCUid, boolean muted) {
    }

    @Override
    public void onRemoteVideoStateChanged(long RTCUid, int state) {

    }

    @Override
    public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY quality) {
    }

    @Override
    public void reportAudioVolumeOfSpeaker(long RTCUid, int level) {
    }

    @Override
    public void reportRtcStats(RTCEngine.ReportRtcStats stats) {
    }


    /**
     * Swaps the title image layer for a transparent 1x1 bitmap and clears the ${text1} text, so
     * the background keeps looping without its title while the tile sits aside.
     */
    private void hideLavTitle() {
        lavBg.updateBitmap("image_0", createAlphaBitmap());
        TextDelegate textDelegate = new TextDelegate(lavBg);
        textDelegate.setText("${text1}", "");
        lavBg.setTextDelegate(textDelegate);
    }

    /**
     * Restores the img_0 bitmap cached in playLavBg; if playLavBg has not run, the cached value is
     * still null.
     */
    private void showLavTitle() {
        lavBg.updateBitmap("image_0", lavTitleBitmap);
    }

    /**
     * Title image cached by playLavBg and restored by showLavTitle.
     */
    Bitmap lavTitleBitmap;

    /**
     * Prepares the background for the result: the title image comes back, four other image layers
     * are blanked, and the centre column is moved down. The top margin is 130 of 810 reference
     * units on a pad and 43 of 375 on a phone; a 1080-pixel phone gets 1080*43/375 = 123 pixels.
     */
    private void updateLavBg() {
        showLavTitle();
        lavBg.updateBitmap("image_1", createAlphaBitmap());
        lavBg.updateBitmap("image_3", createAlphaBitmap());
        lavBg.updateBitmap("image_4", createAlphaBitmap());
        lavBg.updateBitmap("image_5", createAlphaBitmap());

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        if (LiveVideoPoint.getInstance().isPad()) {
            layoutParams.topMargin = (rootViewHeight * 130 / bgViewHeight);
        } else {
            layoutParams.topMargin = (rootViewHeight * 43 / bgViewHeight);
        }
        llGroup3v31v1aCenter.setLayoutParams(layoutParams);
    }

    /**
     * A new bitmap's pixels start fully transparent, so this 1x1 bitmap with alpha hides whatever
     * layer it replaces; each call makes a fresh bitmap.
     */
    private Bitmap createAlphaBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
        bitmap.setHasAlpha(true);
        return bitmap;
    }

    /**
     * After the base class updates its own energy state, the student tile animates its counter by
     * the energy value.
     */
    @Override
    public void updateItemEnergyView(int energy, int gold) {
        super.updateItemEnergyView(energy, gold);
        pStudentView.smoothAddNum(energy);
    }

    /**
     * Redraws the student tile so it reflects any status changes made while the pager was paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        pStudentView.invalidate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set first so runnables already queued, the delayed preview start and CloseView's
        // teardown, skip their work when they fire.
        destroyed = true;
        // Reposts the restore event, the message layout and the cut-out stop in case the pager is
        // destroyed before CloseView's delayed step runs.
        EventBus.getDefault().post(new VideoViewEvent(true));
        setMsgPagerVisibility(true);
        if (liveSurfaceCreateTea != null) {
            liveSurfaceCreateTea.onCreate(null);
        }
        if (liveSurfaceCreatePPt != null) {
            liveSurfaceCreatePPt.onCreate(null);
        }
        // Both video surfaces are detached from their handlers before they are destroyed.
        svVideoTeacher.setSurfaceCreate(null);
        svVideoTeacher.destroy();
        if (ppt != null) {
            ppt.setSurfaceCreate(null);
            ppt.destroy();
        }
        // Releases the front camera even when CloseView's delayed teardown never ran.
        if (processCameraProvider != null) {
            processCameraProvider.unbindAll();
        }
        // Releases the sound pool used by playSound and playAcc; no sounds can play on this pager
        // after this.
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
        }
    }
}
