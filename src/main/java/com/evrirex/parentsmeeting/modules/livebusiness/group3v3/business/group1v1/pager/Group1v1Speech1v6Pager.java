/*
 * Runs a one-on-one speaking stage. A looping Lottie backdrop and a centred panel with the
 * student's own camera animate in, then the panel shrinks toward a corner while panels for the
 * teacher video and the slide video fade in. Setup happens in stages: initView inflates the views
 * and registers RTC listeners, setGroupHonorGroups3v3 builds the status objects, layout and video
 * surfaces, and start checks permissions before the entrance animation. While isShow is true, the
 * first local volume report schedules a single speech report to the server. CloseView reverses the
 * move and plays a praise or an encouragement effect depending on whether that report succeeded.
 * Teacher join, offline and video-state events from the group channel update a shared teacher
 * status, and its view is redrawn on the main thread.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.pager;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.TextDelegate;
import com.eaydu.omni.RTCChannel;
import com.eaydu.omni.RTCEngine;
import com.eaydu.omni.listener.RTCConnectionStateType;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.module.videoplayer.media.SurfaceTextureView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.core.GroupSpeechVideo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.bll.Group1v1Action;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.weight.PhotoTeacherView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.ReportSpeakParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.Group3v31v1MyItem;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.listener.OnUserClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.listener.UserVideoActionListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.util.InteractivePermissionCheck;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.RtcItemPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.Student3v3Three1v1View;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCWorkerThreadPool;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.view.AbsStudentView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.LiveSurfaceCreate;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.TextureVideoViewOutlineProvider;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.Locale;

/**
 * Receives engine events as this object and group-channel events through an anonymous listener.
 * Both paths only change the shared status objects and invalidate the views.
 */
public class Group1v1Speech1v6Pager extends Group1v1BasePager implements RTCEngine.IRtcEngineEventListener, OnUserClickListener {
    /**
     * Sent unchanged as the speak type in the one speech report that noteSpeaking builds.
     */
    private static final int speechType = 5;
    private LottieAnimationView lavBg;
    private LottieAnimationView lavRibbon;
    private LinearLayout llGroup3v31v1aCenter;
    private LottieAnimationView lavGreat;

    /**
     * Only one popup is kept. onUserClick dismisses the previous one before creating the next, and
     * CloseView dismisses it when the stage ends.
     */
    RtcItemPopupWindow popupWindow;
    private RelativeLayout rlGroup3v31v1RtcBg;
    private Student3v3Three1v1View pStudentView;
    /**
     * Local student status, taken from RTCControler's shared table and decorated by
     * getMyDefaultRtcStatus. The local join and first-video callbacks set its prepared flag.
     */
    private UserRTCStatus myRtcStatus;
    private SurfaceTextureView svVideoMine;

    private PhotoTeacherView pTeacherView;
    private SurfaceTextureView svVideoTeacher;
    /**
     * Either the controller's existing teacher status or one filled by getTeacherDefaultRtcStatus.
     * It is null until setGroupHonorGroups3v3 runs, which is why the channel callbacks check it
     * before use.
     */
    private UserRTCStatus mTeacherRtcStatus;
    /**
     * Main teacher id parsed in the constructor, or 0 when the id is not numeric. Channel
     * callbacks compare uids against it to pick out teacher events.
     */
    private int teacherId;
    Group3v31v1MyItem myItem;
    /** 是否已上报发言 */
    private boolean reported;
    /** 发言上报是否成功 */
    private boolean reportedSuccess;
    /**
     * True from showStartView until the delayed cleanup in CloseView. noteSpeaking sends nothing
     * outside this window.
     */
    protected boolean isShow = false;
    /** 是否通过RTC拉取老师画面 */
    protected boolean isRtcPlay;
    private RelativeLayout rlGroup1v1PptRtcBg;
    private RelativeLayout rlGroup1v1TeacherRtcBg;
    private SurfaceTextureView ppt;
    /**
     * Root size in pixels, computed in layoutView. It is the base for all design-unit scaling,
     * including the move targets in showMoveView.
     */
    private int rootViewHeight;
    private int rootViewWidth;
    /**
     * img_0 loaded in playLavBg. It is kept so that showLavTitle can put the title layer back
     * after hideLavTitle has blanked it.
     */
    private Bitmap lavTitleBitmap;
    private View rootView;
    /**
     * Translation reached at the end of showMoveView. showRecoverView animates back from these
     * values, so they stay 0 if the move never ran.
     */
    private float targetX;
    private float targetY;
    private float radius;
    /**
     * Design canvas size for the current device type, set in layoutView. Every scaled size and
     * margin is computed as value * root size / this size, so both are 0 until layoutView runs.
     */
    private int bgViewWidth;
    private int bgViewHeight;

    /**
     * isRtcPlay needs an RTC config plus either in-class mode or accompany status, and an in-class
     * new record live turns it off again. Example: in-class mode with a config gives true, but
     * false when isNewRecordLive is also true.
     */
    public Group1v1Speech1v6Pager(Context context, LiveGetInfo getInfo) {
        super(context, getInfo);
        teacherId = XesConvertUtils.tryParseInt(getInfo.getMainTeacherId(), 0);
        isRtcPlay = getInfo.getRtcConfig() != null && ("in-class".equals(getInfo.getMode()) || getInfo.getLiveStatus().isAccompany());
        if ("in-class".equals(getInfo.getMode()) && getInfo.isNewRecordLive()) {
            isRtcPlay = false;
        }
    }


    /**
     * Registers the RTC listeners, picks the pad or phone layout and caches the views that every
     * later step uses. It must run before setGroupHonorGroups3v3, which lays out and fills these
     * views.
     */
    @Override
    public View initView() {
        initRtcListener();
        View inflate;
        if (LiveVideoPoint.getInstance().isPad()) {
            inflate = View.inflate(mContext, R.layout.page_group1v6_1v1_pad, null);
        } else {
            inflate = View.inflate(mContext, R.layout.page_group1v6_1v1, null);
        }
        rootView = inflate.findViewById(R.id.group3v3_group_1v1);
        lavBg = inflate.findViewById(R.id.live_business_1v1_lottie_bg);
        lavRibbon = inflate.findViewById(R.id.live_business_1v1_lottie_ribbon);
        llGroup3v31v1aCenter = inflate.findViewById(R.id.ll_group3v3_1v1_center);
        lavGreat = inflate.findViewById(R.id.live_business_1v1_lottie_great);
        rlGroup3v31v1RtcBg = inflate.findViewById(R.id.rl_group3v3_1v1_rtc_bg);
        rlGroup1v1TeacherRtcBg = inflate.findViewById(R.id.rl_group3v3_1v1_teacher_rtc_bg);
        rlGroup1v1PptRtcBg = inflate.findViewById(R.id.rl_group3v3_1v1_ppt_rtc_bg);
        pStudentView = inflate.findViewById(R.id.sv_group_photo_video_mine);
        pTeacherView = inflate.findViewById(R.id.sv_group_photo_video_teacher);
        ppt = inflate.findViewById(R.id.stv_live_1v6_1v1_ppt);
        return inflate;
    }

    /**
     * Sizes the root to the screen minus the side margins, then scales each panel from the design
     * canvas with integer math that multiplies before it divides. Example on pad with a 2048 x
     * 1536 root: the slide panel becomes 2048*868/1080 = 1645 wide and 1536*510/810 = 967 high.
     */
    private void layoutView() {
        RelativeLayout.LayoutParams rel1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rel1.rightMargin = LiveVideoPoint.getInstance().getRightFrameMargin();
        rel1.leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
        rootView.setLayoutParams(rel1);
        // Mirrors the left and right margins just applied to rootView, so later scaling matches
        // the space the root actually gets.
        rootViewWidth = LiveVideoPoint.getInstance().screenWidth - BusinessLiveUtil.getLeftMargin(mGetInfo) - LiveVideoPoint.getInstance().getRightFrameMargin();
        rootViewHeight = LiveVideoPoint.getInstance().screenHeight;

        RelativeLayout.LayoutParams rel2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (LiveVideoPoint.getInstance().isPad()) {
            bgViewWidth = 1080;
            bgViewHeight = 810;
            rel2.width = rootViewWidth * 868 / bgViewWidth;
            rel2.height = rootViewHeight * 510 / bgViewHeight;
            rel2.bottomMargin = rootViewHeight * 80 / bgViewHeight;
            rel2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rel2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rlGroup1v1PptRtcBg.setLayoutParams(rel2);


            // On pad the teacher panel sits near the top-left, offset by 224 and 16 design units.
            // The teacher view inside it takes 224 x 168 units, centred.
            rel2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rel2.width = rootViewWidth * 288 / bgViewWidth;
            rel2.height = rootViewHeight * 196 / bgViewHeight;
            rel2.leftMargin = rootViewWidth * 224 / bgViewWidth;
            rel2.topMargin = rootViewHeight * 16 / bgViewHeight;
            rlGroup1v1TeacherRtcBg.setLayoutParams(rel2);

            rel2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rel2.width = rootViewWidth * 224 / bgViewWidth;
            rel2.height = rootViewHeight * 168 / bgViewHeight;
            rel2.addRule(RelativeLayout.CENTER_IN_PARENT);
            pTeacherView.setLayoutParams(rel2);

            // The student panel lives in the centre linear layout. Its child camera view takes 448
            // x 336 of the panel's 576 x 392 design units.
            LinearLayout.LayoutParams lin = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lin.width = rootViewWidth * 576 / bgViewWidth;
            lin.height = rootViewHeight * 392 / bgViewHeight;
            lin.gravity = Gravity.CENTER;
            rlGroup3v31v1RtcBg.setLayoutParams(lin);

            RelativeLayout.LayoutParams rel = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rel.width = rootViewWidth * 448 / bgViewWidth;
            rel.height = rootViewHeight * 336 / bgViewHeight;
            rel.addRule(RelativeLayout.CENTER_IN_PARENT);
            pStudentView.setLayoutParams(rel);

        } else {
            // The phone design canvas is 668 x 375. The slide panel is aligned to the bottom-left,
            // and the teacher panel is aligned right near the top.
            bgViewWidth = 668;
            bgViewHeight = 375;
            rel2.width = rootViewWidth * 456 / bgViewWidth;
            rel2.height = rootViewHeight * 260 / bgViewHeight;
            rel2.leftMargin = rootViewWidth * 12 / bgViewWidth;
            rel2.bottomMargin = rootViewHeight * 59 / bgViewHeight;
            rel2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rlGroup1v1PptRtcBg.setLayoutParams(rel2);


            rel2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rel2.width = rootViewWidth * 164 / bgViewWidth;
            rel2.height = rootViewHeight * 110 / bgViewHeight;
            rel2.rightMargin = rootViewWidth * 12 / bgViewWidth;
            rel2.topMargin = rootViewHeight * 62 / bgViewHeight;
            rel2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rlGroup1v1TeacherRtcBg.setLayoutParams(rel2);

            rel2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rel2.width = rootViewWidth * 128 / bgViewWidth;
            rel2.height = rootViewHeight * 97 / bgViewHeight;
            rel2.addRule(RelativeLayout.CENTER_IN_PARENT);
            pTeacherView.setLayoutParams(rel2);

            LinearLayout.LayoutParams lin = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lin.width = rootViewWidth * 328 / bgViewWidth;
            lin.height = rootViewHeight * 220 / bgViewHeight;
            lin.gravity = Gravity.CENTER;
            rlGroup3v31v1RtcBg.setLayoutParams(lin);

            RelativeLayout.LayoutParams rel = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rel.width = rootViewWidth * 256 / bgViewWidth;
            rel.height = rootViewHeight * 194 / bgViewHeight;
            rel.addRule(RelativeLayout.CENTER_IN_PARENT);
            pStudentView.setLayoutParams(rel);
        }
    }


    /**
     * Builds both status objects, attaches new surface views and syncs the local microphone with
     * the stored audio state. getMyDefaultRtcStatus must run before the audio block, because it
     * assigns the myStuId used there.
     */
    private void initVideoView() {
        pStudentView.setGetInfo(mGetInfo);
        pTeacherView.setGetInfo(mGetInfo);
        pTeacherView.setTvNameSuffixVisible(View.INVISIBLE);
        pTeacherView.setTvNameVisible(View.INVISIBLE);

        pStudentView.setOnUserClickListener(this);
        UserRTCStatus teacherDefaultStatus = RTCControler.getInstance(mContext).getUserRTCStatus(XesConvertUtils.tryParseInt(mGetInfo.getMainTeacherId(), 0));
        myRtcStatus = getMyDefaultRtcStatus();
        pStudentView.setUserStatus(myRtcStatus);
        pStudentView.invalidate();
        // A teacher status without student info has not been filled yet. A default status carrying
        // the teacher's name and image replaces it.
        if (teacherDefaultStatus.getStudentInfo() == null) {
            mTeacherRtcStatus = getTeacherDefaultRtcStatus();
        } else {
            mTeacherRtcStatus = teacherDefaultStatus;
        }
        pTeacherView.setUserStatus(mTeacherRtcStatus);
        pTeacherView.invalidate();


        svVideoMine = new SurfaceTextureView(mContext);
        svVideoTeacher = new SurfaceTextureView(mContext);
        pStudentView.setVideoView(svVideoMine);
        pTeacherView.setVideoView(svVideoTeacher);
        // All three videos get corners clipped to an 8dp radius. Outline clipping needs API 21, so
        // older devices show square corners.
        if (svVideoMine != null && svVideoTeacher != null && ppt != null) {
            if (Build.VERSION.SDK_INT >= 21) {
                radius = XesDensityUtils.dp2px(8);
                svVideoMine.setOutlineProvider(new TextureVideoViewOutlineProvider(radius));
                svVideoMine.setClipToOutline(true);
                svVideoTeacher.setOutlineProvider(new TextureVideoViewOutlineProvider(radius));
                svVideoTeacher.setClipToOutline(true);
                ppt.setOutlineProvider(new TextureVideoViewOutlineProvider(radius));
                ppt.setClipToOutline(true);
            }
        }


        RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
        if (rtcEngine != null) {
            UserRTCStatus myRtcStatus = getUserRTCStatus(myStuId);
            // A stored audio state of 0 means off, so the engine is muted; any other value unmutes
            // it. getMyDefaultRtcStatus applies the same rule to the enable flag.
            if (myRtcStatus.getUserAudioState() != 0) {
                rtcEngine.muteLocalAudio(false);
            } else {
                rtcEngine.muteLocalAudio(true);
            }
        }
    }

    /**
     * Reads the engine from the worker thread pool and returns null when no pool exists. The rest
     * of this class reaches the engine through RTCControler.getInstance instead.
     */
    public RTCEngine getRTCEngine() {
        if (getWorkThread() != null) {
            return getWorkThread().getRtcEngine();
        }
        return null;
    }

    public UserRTCStatus getUserRTCStatus(long userId) {
        return RTCControler.getInstance(mContext).getUserRTCStatus(userId);
    }

    public RTCWorkerThreadPool getWorkThread() {
        return RTCControler.getRTCWorkerThreadPool();
    }


    /**
     * Entry point for the second setup stage. The first student of the own group is cached before
     * initVideoView, so the local status can copy its energy, gold and continue name. An empty or
     * missing list leaves any earlier mGroupHonorStudent in place. initVideoView creates the
     * surfaces that initData uses, so that order must hold.
     */
    @Override
    public void setGroupHonorGroups3v3(GroupHonorGroups3v3 groupHonorGroups3v3) {
        super.setGroupHonorGroups3v3(groupHonorGroups3v3);
        if (mGroupHonorGroups3v3 != null
                && mGroupHonorGroups3v3.getSelfGroup() != null
                && mGroupHonorGroups3v3.getSelfGroup().getList() != null
                && mGroupHonorGroups3v3.getSelfGroup().getList().size() > 0) {
            mGroupHonorStudent = mGroupHonorGroups3v3.getSelfGroup().getList().get(0);
        }
        initVideoView();
        layoutView();
        initData();
    }

    /**
     * Local student id: 0 until getMyDefaultRtcStatus parses it, and 0 when the id is not numeric.
     * The RTC callbacks compare uids against it.
     */
    public int myStuId;

    // RTC默认状态样式 我的摄像头
    private UserRTCStatus getMyDefaultRtcStatus() {
        // Returns null when mGetInfo is missing. Otherwise it takes the controller's shared status
        // for this student and maps an audio or video state of 0 to disabled and any other value
        // to enabled. It then attaches a new honor record marked as me and my team, copying
        // energy, gold and continue name only when a group record exists.
        if (mGetInfo == null) {
            return null;
        }
        myStuId = XesConvertUtils.tryParseInt(mGetInfo.getStuId(), 0);
        UserRTCStatus userStatus = RTCControler.getInstance(mContext).getUserRTCStatus(myStuId);
        if (userStatus.getUserAudioState() != 0) {
            userStatus.setEnableAudio(true);
        } else {
            userStatus.setEnableAudio(false);
        }

        if (userStatus.getUserVideoState() != 0) {
            userStatus.setEnableVideo(true);
        } else {
            userStatus.setEnableVideo(false);
        }

        GroupHonorStudent honorStudent = new GroupHonorStudent();
        honorStudent.setStuId(myStuId);
        honorStudent.setStuName(BusinessDataUtil.getNameForChineseClass(mGetInfo));
        honorStudent.setEnName(BusinessDataUtil.getNameForEnglishClass(mGetInfo));
        honorStudent.setIconUrl(mGetInfo.getStuImg());
        honorStudent.setMe(true);
        honorStudent.setTeacher(false);
        if (mGroupHonorStudent != null) {
            honorStudent.setEnergy(mGroupHonorStudent.getEnergy());
            honorStudent.setGold(mGroupHonorStudent.getGold());
            honorStudent.setContinueName(mGroupHonorStudent.getContinueName());
        }
        honorStudent.setMyTeam(true);
        userStatus.setGroupHonorStudent(honorStudent);
        return userStatus;
    }

    // RTC默认状态样式 老师
    private UserRTCStatus getTeacherDefaultRtcStatus() {
        // Marks the teacher as joined up front. It attaches an honor record that uses the
        // teacher's name as both the Chinese and English name, with zero energy and gold.
        if (mGetInfo == null) {
            return null;
        }
        UserRTCStatus userStatus = RTCControler.getInstance(mContext).getUserRTCStatus(teacherId);

        userStatus.setJoined(true);

        GroupHonorStudent honorStudent = new GroupHonorStudent();
        honorStudent.setStuId(teacherId);
        honorStudent.setStuName(mGetInfo.getMainTeacherInfo().getTeacherName());
        honorStudent.setEnName(mGetInfo.getMainTeacherInfo().getTeacherName());
        honorStudent.setIconUrl(mGetInfo.getMainTeacherInfo().getTeacherImg());
        honorStudent.setMe(false);
        honorStudent.setTeacher(true);
        honorStudent.setEnergy(0);
        honorStudent.setGold(0);

        userStatus.setGroupHonorStudent(honorStudent);
        return userStatus;
    }

    /**
     * With RTC playback, the teacher's id serves as the player id. Otherwise the id comes from the
     * BasePlayerFragment provided for this context. The same id feeds both the teacher surface and
     * the slide surface.
     */
    @Override
    public void initData() {
        long videoPlayerId;
        if (isRtcPlay) {
            videoPlayerId = XesConvertUtils.tryParseInt(mGetInfo.getMainTeacherId(), 0);
        } else {
            BasePlayerFragment basePlayerFragment = ProxUtil.getProvide(mContext, BasePlayerFragment.class);
            videoPlayerId = basePlayerFragment.getVideoPlayerId();
        }
        initMineVideo();
        initTeacherVideo(videoPlayerId);
        initPptVideo(videoPlayerId);
    }

    private void initMineVideo() {
        RectF rectF = new RectF(0f, 0f, 1f, 1f);
        svVideoMine.setSurfaceCreate(new LiveSurfaceCreate(0, rectF, 1, true));
    }

    /**
     * Both surfaces share one player id and split the unit rectangle at 0.75. The teacher takes x
     * 0.75 to 1 and y 0 to 0.44444445; the slides take x 0 to 0.75 at full height.
     */
    private void initTeacherVideo(long videoPlayerId) {
        RectF rectF = new RectF();
        rectF.left = 0.75f;
        rectF.right = 1f;
        rectF.top = 0f;
        rectF.bottom = 0.44444445f;
        svVideoTeacher.setSurfaceCreate(new LiveSurfaceCreate(videoPlayerId, rectF, 0, isRtcPlay));
    }

    private void initPptVideo(long videoPlayerId) {
        RectF rectF = new RectF();
        rectF.left = 0.0f;
        rectF.right = 0.75f;
        rectF.top = 0.0f;
        rectF.bottom = 1f;
        ppt.setSurfaceCreate(new LiveSurfaceCreate(videoPlayerId, rectF, 0, isRtcPlay));
    }


    /**
     * Setting isShow opens the window in which noteSpeaking may report. Two seconds after the
     * entrance animation starts, the panel moves aside and the message pager is hidden.
     */
    @Override
    public void showStartView() {
        showStartAnim();
        playLavBg();
        isShow = true;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showMoveView();
                setMsgPagerVisibility(false);
            }
        }, 2000);
    }

    @Override
    public void start() {
        checkPermission();
    }

    /**
     * Codes 201 and 202 are checked first. The interactive check then calls back, and the stage
     * starts whatever isOK reports.
     */
    private void checkPermission() {
        XesPermission.checkPermissionHave(mContext, 201);
        XesPermission.checkPermissionHave(mContext, 202);
        InteractivePermissionCheck.getStatus((Activity) mContext, new InteractivePermissionCheck.OnPermissionFinish() {
            @Override
            public void onFinish(boolean isOK) {
                setMsgPagerVisibility(false);
                showStartView();
            }
        }, 201);
    }


    /**
     * 底图动画
     */
    private void playLavBg() {
        // Loads the backdrop from assets, fills ${text1} with strSpeakVideo and keeps img_0 in
        // lavTitleBitmap. Images are served by the effect info through the image delegate, and the
        // font is a bold italic system face. The animation loops until the delayed cleanup in
        // CloseView cancels it.
        lavBg.useHardwareAcceleration();
        String imageFolder = "live_business_group_1v1/bg/" + "images";
        String jsonFile = "live_business_group_1v1/bg/" + "data" + ".json";

        TextDelegate delegate = new TextDelegate(lavBg);
        delegate.setText("${text1}", strSpeakVideo);
        lavBg.setTextDelegate(delegate);

        // These names are handed to the effect info as its file filter. The first entry also
        // becomes the stored title bitmap.
        final String[] imageFiles = new String[]{"img_0.png", "img_1.png", "img_3.png", "img_4.png", "img_5.png"};
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imageFolder, jsonFile) {
            @Override
            public Bitmap fetchTargetBitMap(LottieAnimationView lottieAnimationView, String fileName, String id, int width, int height) {
                return getBitMapFromAssets(fileName, Group1v1Speech1v6Pager.this.mContext);
            }
        };
        lavTitleBitmap = bubbleEffectInfo.getBitMapFromAssets(imageFiles[0], lavBg.getContext());
        bubbleEffectInfo.setTargetFileFilter(imageFiles);
        lavBg.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), null);
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lavBg, fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lavBg.setImageAssetDelegate(assetDelegate);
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
     * Plays accompaniment 0. The backdrop and the centre panel fade in over 200ms while the panel
     * grows from zero to full scale over 500ms; all four animators start together.
     */
    private void showStartAnim() {
        playAcc(0);
        ObjectAnimator selfAnimator;
        ObjectAnimator objectAnimator;
        ObjectAnimator xAnimator;
        ObjectAnimator yAnimator;
        AnimatorSet animatorSet = new AnimatorSet();
        selfAnimator = ObjectAnimator.ofFloat(lavBg, "alpha", 0f, 1f);
        selfAnimator.setDuration(200);
        objectAnimator = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "alpha", 0f, 1f);
        objectAnimator.setDuration(200);
        xAnimator = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleX", 0f, 1f);
        xAnimator.setInterpolator(getScaleInterpolator());
        xAnimator.setDuration(500);
        yAnimator = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleY", 0f, 1f);
        yAnimator.setInterpolator(getScaleInterpolator());
        yAnimator.setDuration(500);


        animatorSet.playTogether(selfAnimator, objectAnimator, xAnimator, yAnimator);
        animatorSet.start();
    }

    /**
     * Shrinks the centre panel to half size and slides it aside, while the slide and teacher
     * panels fade and grow in over 500ms. 300ms later the backdrop title is blanked. It reads
     * laid-out positions, and it must follow layoutView: bgViewWidth and bgViewHeight are 0 before
     * that, so the integer divisions would throw.
     */
    @Override
    public void showMoveView() {
        playSound(R.raw.live_business_group_1v1_move);

        int width = llGroup3v31v1aCenter.getRight();
        int height = llGroup3v31v1aCenter.getBottom();
        int top = llGroup3v31v1aCenter.getTop();
        int measuredWidth = llGroup3v31v1aCenter.getWidth();
        int measuredHeight = llGroup3v31v1aCenter.getHeight();

        ObjectAnimator xAnimator;
        ObjectAnimator yAnimator;
        ObjectAnimator xAnimator1;
        ObjectAnimator yAnimator1;
        ObjectAnimator xAnimator2;
        ObjectAnimator yAnimator2;
        ObjectAnimator xAnimator3;
        ObjectAnimator yAnimator3;
        AnimatorSet animatorSet = new AnimatorSet();

        xAnimator = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleX", 1f, 0.5f);
        xAnimator.setInterpolator(getMoveInterpolator());
        xAnimator.setDuration(500);
        yAnimator = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleY", 1f, 0.5f);
        yAnimator.setInterpolator(getMoveInterpolator());
        yAnimator.setDuration(500);

        // Half scale about the default centre pivot pulls each edge in by a quarter of the size,
        // which is where the 0.25 terms come from. Phone example: root right 2000, panel right
        // 1400, panel width 600, no right margin, root width 2000. Then targetX = 600 + 150 - 35 =
        // 715, so the shrunk right edge lands at 1400 - 150 + 715 = 1965, 35 px inside the root.
        if (LiveVideoPoint.getInstance().isPad()) {
            targetX = rootView.getRight() - width - LiveVideoPoint.getInstance().getRightFrameMargin() + measuredWidth * 0.25f
                    - rootViewWidth * 220 / bgViewWidth;
            // On pad, the y offset puts the shrunk top edge 16 design units below the root top. On
            // phone, the shrunk bottom edge ends 70 design units above the root bottom.
            targetY = rootView.getTop() - top - measuredHeight * 0.25f + rootViewHeight * 16 / bgViewHeight;
        } else {
            targetX = rootView.getRight() - width - LiveVideoPoint.getInstance().getRightFrameMargin() + measuredWidth * 0.25f
                    - rootViewWidth * 12 / bgViewWidth;
            targetY = rootView.getBottom() - height + measuredHeight * 0.25f
                    - rootViewHeight * 70 / bgViewHeight;
        }


        xAnimator1 = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "translationX", 0, targetX);
        xAnimator1.setInterpolator(getMoveInterpolator());
        xAnimator1.setDuration(500);
        yAnimator1 = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "translationY", 0, targetY);
        yAnimator1.setInterpolator(getMoveInterpolator());
        yAnimator1.setDuration(500);

        xAnimator2 = ObjectAnimator.ofFloat(rlGroup1v1PptRtcBg, "alpha", 0f, 1f);
        xAnimator2.setInterpolator(getMoveInterpolator());
        xAnimator2.setDuration(500);
        yAnimator2 = ObjectAnimator.ofFloat(rlGroup1v1TeacherRtcBg, "alpha", 0f, 1f);
        yAnimator2.setInterpolator(getMoveInterpolator());
        yAnimator2.setDuration(500);
        xAnimator3 = ObjectAnimator.ofFloat(rlGroup1v1PptRtcBg, "scaleX", 0f, 1f);
        xAnimator3.setInterpolator(getMoveInterpolator());
        xAnimator3.setDuration(500);
        yAnimator3 = ObjectAnimator.ofFloat(rlGroup1v1PptRtcBg, "scaleY", 0f, 1f);
        yAnimator3.setInterpolator(getMoveInterpolator());
        yAnimator3.setDuration(500);
        ObjectAnimator xAnimator4 = ObjectAnimator.ofFloat(rlGroup1v1TeacherRtcBg, "scaleX", 0f, 1f);
        xAnimator4.setInterpolator(getMoveInterpolator());
        xAnimator4.setDuration(500);
        ObjectAnimator yAnimator4 = ObjectAnimator.ofFloat(rlGroup1v1TeacherRtcBg, "scaleY", 0f, 1f);
        yAnimator4.setInterpolator(getMoveInterpolator());
        yAnimator4.setDuration(500);


        animatorSet.playTogether(xAnimator, yAnimator, xAnimator1, yAnimator1, xAnimator2, yAnimator2, xAnimator3, yAnimator3, xAnimator4, yAnimator4);
        animatorSet.start();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLavTitle();
            }
        }, 300);
    }


    /**
     * 加分动画
     */
    private void playLavRibbon() {
        // Ribbon effect shown after a successful report. It is built with an empty image folder,
        // each image request goes to the effect info with the asset's name, id and size, and it
        // plays once without looping.
        lavRibbon.useHardwareAcceleration();
        String jsonFile = "live_business_group_1v1/ribbon/" + "data.json";

        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo("", jsonFile);
        lavRibbon.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), null);

        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lavRibbon, fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }

        };
        lavRibbon.setImageAssetDelegate(assetDelegate);
        lavRibbon.playAnimation();
    }

    /**
     * Switches the backdrop text to strSpeakPraiseVideo, plays accompaniment 1 and shows the
     * praise effect in lavGreat. playLavComeOn differs only in its text, accompaniment 2 and asset
     * folder, and both reuse the same lavGreat view.
     */
    private void playLavGreat() {
        TextDelegate delegate = new TextDelegate(lavBg);
        delegate.setText("${text1}", strSpeakPraiseVideo);
        lavBg.setTextDelegate(delegate);
        playAcc(1);


        lavGreat.setVisibility(View.VISIBLE);
        lavGreat.useHardwareAcceleration();
        String imageFolder = "live_business_group_1v1/great/" + "images";
        String jsonFile = "live_business_group_1v1/great/" + "data" + ".json";

        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imageFolder, jsonFile);
        lavGreat.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), null);
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lavGreat, fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lavGreat.setImageAssetDelegate(assetDelegate);
        lavGreat.playAnimation();
    }

    private void playLavComeOn() {

        TextDelegate delegate = new TextDelegate(lavBg);
        delegate.setText("${text1}", strSpeakEncourageVideo);
        lavBg.setTextDelegate(delegate);
        playAcc(2);


        lavGreat.setVisibility(View.VISIBLE);
        lavGreat.useHardwareAcceleration();
        String imageFolder = "live_business_group_1v1/comeon/" + "images";
        String jsonFile = "live_business_group_1v1/comeon/" + "data" + ".json";

        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imageFolder, jsonFile);
        lavGreat.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), null);
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lavGreat, fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lavGreat.setImageAssetDelegate(assetDelegate);
        lavGreat.playAnimation();
    }


    /**
     * Mirrors showMoveView: the panel returns from half scale and from targetX, targetY to its
     * place while both side panels fade out. Their scale stays at 1, so only alpha hides them.
     */
    public void showRecoverView() {
        playSound(R.raw.live_business_group_1v1_move);

        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleX", 0.5f, 1f);
        xAnimator.setInterpolator(getMoveInterpolator());
        xAnimator.setDuration(500);
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleY", 0.5f, 1f);
        yAnimator.setInterpolator(getMoveInterpolator());
        yAnimator.setDuration(500);

        ObjectAnimator xAnimator1 = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "translationX", targetX, 0);
        xAnimator1.setInterpolator(getMoveInterpolator());
        xAnimator1.setDuration(500);
        ObjectAnimator yAnimator1 = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "translationY", targetY, 0);
        yAnimator1.setInterpolator(getMoveInterpolator());
        yAnimator1.setDuration(500);

        ObjectAnimator xAnimator2 = ObjectAnimator.ofFloat(rlGroup1v1PptRtcBg, "alpha", 1f, 0f);
        xAnimator2.setInterpolator(getMoveInterpolator());
        xAnimator2.setDuration(500);
        ObjectAnimator yAnimator2 = ObjectAnimator.ofFloat(rlGroup1v1TeacherRtcBg, "alpha", 1f, 0f);
        yAnimator2.setInterpolator(getMoveInterpolator());
        yAnimator2.setDuration(500);


        animatorSet.playTogether(xAnimator, yAnimator, xAnimator1, yAnimator1, xAnimator2, yAnimator2);
        animatorSet.start();
    }


    /**
     * 回到原位
     */
    @Override
    public void CloseView() {
        // The title is restored before the move back. The result effect depends on
        // reportedSuccess, so a report still in flight at this point counts as failed.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        updateLavBg();
        showRecoverView();

        if (reportedSuccess) {
            playLavGreat();
            playLavRibbon();
        } else {
            playLavComeOn();
        }
        // After three seconds, the looping backdrop and the ribbon are cancelled and dropped. The
        // action type goes back to the controller's value, isShow is cleared so late volume
        // callbacks stop reporting, and the owner is told through closeCallback. lavBg and
        // lavRibbon are null afterwards, so nothing that touches them may run again on this pager.
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (lavBg != null) {
                    lavBg.cancelAnimation();
                    lavBg.destroyDrawingCache();
                    lavBg = null;
                }
                if (lavRibbon != null) {
                    lavRibbon.cancelAnimation();
                    lavRibbon.destroyDrawingCache();
                    lavRibbon = null;
                }
                RTCControler.setActionType(RTCControler.getInstance(mContext).getRtcAlwaysTurnVideoType());//还原动态调整
                Group1v1Action group1v1Action = ProxUtil.getProxUtil().get(mContext, Group1v1Action.class);
                isShow = false;
                if (group1v1Action != null) {
                    group1v1Action.closeCallback();
                }
                setMsgPagerVisibility(true);
            }
        }, 3000);
    }

    /**
     * Replaces layer image_0 with a blank bitmap and empties ${text1}, hiding the title once the
     * panel has moved aside.
     */
    private void hideLavTitle() {
        lavBg.updateBitmap("image_0", createAlphaBitmap());
        TextDelegate delegate = new TextDelegate(lavBg);
        delegate.setText("${text1}", "");
        lavBg.setTextDelegate(delegate);
    }

    private void showLavTitle() {
        lavBg.updateBitmap("image_0", lavTitleBitmap);
    }

    /**
     * Puts the title back and blanks layers image_1, image_3, image_4 and image_5, the same
     * indices as the filtered img files. It then re-lays the centre panel at full parent size with
     * a top margin of 130 design units on pad or 43 on phone. It needs bgViewHeight from
     * layoutView.
     */
    private void updateLavBg() {
        showLavTitle();
        lavBg.updateBitmap("image_1", createAlphaBitmap());
        lavBg.updateBitmap("image_3", createAlphaBitmap());
        lavBg.updateBitmap("image_4", createAlphaBitmap());
        lavBg.updateBitmap("image_5", createAlphaBitmap());

        RelativeLayout.LayoutParams rel2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (LiveVideoPoint.getInstance().isPad()) {
            rel2.topMargin = rootViewHeight * 130 / bgViewHeight;
        } else {
            rel2.topMargin = rootViewHeight * 43 / bgViewHeight;
        }
        llGroup3v31v1aCenter.setLayoutParams(rel2);
    }

    /**
     * A new bitmap starts fully transparent, so a Lottie layer given this 1x1 image draws nothing.
     * A fresh one is made for each layer.
     */
    private Bitmap createAlphaBitmap() {
        Bitmap alphaBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
        alphaBitmap.setHasAlpha(true);
        return alphaBitmap;
    }

    /**
     * Only the local student's own join marks its video ready and redraws the student view; other
     * uids are ignored.
     */
    @Override
    public void localUserJoindWithUid(long uid) {
        if (uid == myStuId) {
            myRtcStatus.setVideoPrepared(true);
            pStudentView.invalidate();
        }
    }

    @Override
    public void remoteUserJoinWitnUid(long uid) {

    }

    @Override
    public void didOfflineOfUid(long uid) {

    }

    @Override
    public void onRemoteVideoStateChanged(long uid, int state) {

    }

    /**
     * First video for the local uid also marks it ready. Teacher readiness arrives through the
     * channel listener instead.
     */
    @Override
    public void remotefirstVideoRecvWithUid(long uid) {
        if (myRtcStatus != null && uid == myStuId) {
            myRtcStatus.setVideoPrepared(true);
            pStudentView.invalidate();
        }
    }

    @Override
    public void remotefirstAudioRecvWithUid(long uid) {

    }

    @Override
    public void didOccurError(RTCEngine.RTCEngineErrorCode errorCode) {

    }

    @Override
    public void connectionChangedToState(RTCConnectionStateType state, String reason) {

    }

    /**
     * Uid 0 or the local id schedules noteSpeaking two seconds later. Every such report posts
     * another runnable, and the reported flag lets only the first one send. The volume reaches the
     * student view for every uid.
     */
    @Override
    public void reportAudioVolumeOfSpeaker(long uid, int volume) {
        if (uid == 0 || uid == myStuId) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    noteSpeaking();
                }
            }, 2000);
        }
        if (pStudentView != null) {
            pStudentView.reportAudioVolumeOfSpeaker(volume);
        }
    }

    @Override
    public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY quality) {

    }

    @Override
    public void reportRtcStats(RTCEngine.ReportRtcStats reportRtcStats) {

    }

    @Override
    public void didAudioMuted(long uid, boolean muted) {
    }

    @Override
    public void didVideoMuted(long uid, boolean muted) {
    }


    /**
     * After the base update, the new energy total is animated on the student's own view.
     */
    @Override
    public void updateItemEnergyView(int curEnergy, int percent) {
        super.updateItemEnergyView(curEnergy, percent);
        pStudentView.smoothAddNum(curEnergy);
    }


    /**
     * Opens the audio and video popup only for users with student info and a camera. The popup is
     * centred horizontally on a point a quarter of the panel width in. Example: panel x 400, popup
     * width 300, panel width 800 gives xOff = 400 - (150 - 200) = 450, a centre at 600. On pad it
     * sits at half panel height; on phone its bottom meets the panel top.
     */
    @Override
    public void onUserClick(UserRTCStatus userStatus, AbsStudentView studentView) {
        if (userStatus == null || userStatus.getStudentInfo() == null || mGetInfo == null) {
            return;
        }
        if (!userStatus.hasCamera()) {
            return;
        }
        int xOff, yOff;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        popupWindow = new RtcItemPopupWindow(mContext, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, mGetInfo, userStatus);
        // The popup is shown against the decor view with no gravity, so it is anchored by the
        // student panel's window coordinates.
        final int[] location = new int[2];
        rlGroup3v31v1RtcBg.getLocationInWindow(location);

        if (LiveVideoPoint.getInstance().isPad()) {
            popupWindow.setBackground(R.drawable.live_business_ps_3v3_hotword_bg_up);
            xOff = location[0] - (popupWindow.getContentView().getMeasuredWidth() / 2 - rlGroup3v31v1RtcBg.getWidth() / 4);
            yOff = location[1] + rlGroup3v31v1RtcBg.getHeight() / 2;
        } else {
            xOff = location[0] - (popupWindow.getContentView().getMeasuredWidth() / 2 - rlGroup3v31v1RtcBg.getWidth() / 4);
            yOff = location[1] - popupWindow.getContentView().getMeasuredHeight();
        }
        popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, xOff, yOff);

        popupWindow.setUserVideoActionListener(new UserVideoActionListener() {
            // The engine mute, the enable flag and the stored state change together. The stored
            // state uses 0 for muted and 1 for on, which is what initVideoView reads.
            @Override
            public void onMuteAudio(UserRTCStatus user, boolean isMuteAudio) {
                popupWindow.dismiss();
                RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
                if (rtcEngine != null) {
                    rtcEngine.muteLocalAudio(isMuteAudio);
                }
                user.setEnableAudio(!isMuteAudio);
                user.setUserAudioState(isMuteAudio ? 0 : 1);
                pStudentView.invalidate();
            }

            // Besides the local video mute, the camera change is reported through the audit
            // helper.
            @Override
            public void onMuteVideo(UserRTCStatus user, boolean isMuteVideo) {
                popupWindow.dismiss();
                RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
                user.setEnableVideo(!isMuteVideo);
                user.setUserVideoState(isMuteVideo ? 0 : 1);
                if (rtcEngine != null) {
                    rtcEngine.muteLocalVideo(isMuteVideo);
                }
                auditSendMsg(isMuteVideo);
                pStudentView.invalidate();
            }
        });
    }

    private ConfirmAlertDialog confirmAlertDialog;

    /**
     * Builds the warning for closing audio or video. The verify button carries the cancel label
     * and the cancel button carries the confirm-close label; the cancel listener records the click
     * for analytics. Dark style applies unless the live is a big-live primary school class.
     */
    public void showConfirmDialog(final int type, final AbsStudentView student3v3ThreeView) {
        confirmAlertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 6);
        // type 为 2 时表示关闭音频
        String title = type == 2 ? "音频" : "视频";
        String msg = String.format(Locale.getDefault(), "关闭自己%s后，无法获得发言能量", title);
        confirmAlertDialog.initInfo(null, msg);
        confirmAlertDialog.setVerifyShowText("取消");
        confirmAlertDialog.setCancelShowText("确认关闭");
        if (mGetInfo == null || !mGetInfo.isBigLivePrimarySchool()) {
            confirmAlertDialog.setDarkStyle();
        }
        confirmAlertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        confirmAlertDialog.showDialog();
    }

    /**
     * Maps the video mute to an audit status: cameraclosed when muted, rtcready otherwise.
     */
    public void auditSendMsg(boolean muteVideo) {
        AuditHelper.getInstance().auditStatusChange(mContext, false, mGetInfo, muteVideo ? "cameraclosed" : "rtcready");
    }

    /**
     * Sends at most one speech report per pager, and only while the stage is showing. reported is
     * set before the request, so a failed request is not repeated, and reportedSuccess turns true
     * only on a successful response. Nothing is sent when no Group1v1Action is provided.
     */
    private void noteSpeaking() {
        if (!isShow) {
            return;
        }
        if (reported) {
            return;
        }
        reported = true;
        final Group1v1Action group1v1Action = ProxUtil.getProxUtil().get(mContext, Group1v1Action.class);
        if (group1v1Action != null) {
            ReportSpeakParams params = new ReportSpeakParams();
            params.setStuCouId(mGetInfo.getStuCouId());
            params.setBizId(mGetInfo.getBizId());
            params.setInteractionId(mInteractionId);
            params.setIsPlayback(isPlayBack ? 1 : 0);
            params.setSpeakType(speechType);
            // Numeric fields are parsed in order, and one failure skips the rest. If the plan id
            // is not numeric, the student, class, team and course ids stay unset, but the report
            // is still sent.
            try {
                params.setPlanId(Integer.parseInt(mGetInfo.getId()));
                params.setStuId(Integer.parseInt(mGetInfo.getStuId()));
                if (mGetInfo.getStudentLiveInfo() != null) {
                    params.setClassId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getClassId()));
                    params.setTeamId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getTeamId()));
                    params.setCourseId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getCourseId()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            group1v1Action.reportSpeak(params, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    reportedSuccess = true;
                }
            });
        }
    }


    /**
     * Registers this pager for engine events and, when a GroupSpeechVideo is provided, installs a
     * channel listener. Each override calls super first. View updates are posted to the main
     * handler so they run on the UI thread whatever thread the channel calls back on.
     */
    public void initRtcListener() {
        RTCControler.getInstance(mContext).addRtcEngineEventListener(this);
        GroupSpeechVideo groupSpeechVideo = ProxUtil.getProxUtil().get(mContext, GroupSpeechVideo.class);
        if (groupSpeechVideo != null) {
            // Joined is set on the local join. Offline and first-video updates, and the redraws,
            // apply only to the teacher's uid.
            groupSpeechVideo.setChannelEventListener(new RTCChannel.IRTCChannelEventListener() {
                // The redraw after the local join targets the student view, not the teacher view.
                @Override
                public void localUserJoinedWithUid(String channelId, long uid) {
                    super.localUserJoinedWithUid(channelId, uid);
                    if (mTeacherRtcStatus != null) {
                        mTeacherRtcStatus.setJoined(true);
                    }
                    AppMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            pStudentView.invalidate();
                        }
                    });
                }

                @Override
                public void remotefirstVideoRecvWithUid(String channelId, long uid) {
                    super.remotefirstVideoRecvWithUid(channelId, uid);
                    if (mTeacherRtcStatus != null && uid == teacherId) {
                        mTeacherRtcStatus.setVideoPrepared(true);
                    }
                    if (uid == teacherId) {
                        AppMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                pTeacherView.invalidate();
                            }
                        });
                    }
                }

                @Override
                public void remotefirstAudioRecvWithUid(String channelId, long uid) {
                    super.remotefirstAudioRecvWithUid(channelId, uid);
                }

                @Override
                public void remoteUserJoinWithUid(String channelId, long uid) {
                    super.remoteUserJoinWithUid(channelId, uid);
                }

                @Override
                public void didOfflineOfUid(String channelId, final long uid) {
                    super.didOfflineOfUid(channelId, uid);
                    if (mTeacherRtcStatus != null && uid == teacherId) {
                        mTeacherRtcStatus.setJoined(false);
                    }
                    if (uid == teacherId) {
                        AppMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                pTeacherView.invalidate();
                            }
                        });
                    }
                }

                @Override
                public void didOccurError(String channelId, RTCEngine.RTCEngineErrorCode errorCode) {
                    super.didOccurError(channelId, errorCode);
                }

                @Override
                public void connectionChangedToState(String channelId, RTCConnectionStateType state, String reason) {
                    super.connectionChangedToState(channelId, state, reason);
                }

                // Only teacher events are handled, and the state is read inside the posted
                // runnable. States other than 1, 2 and 4 leave the flag alone but still redraw the
                // teacher view.
                @Override
                public void onRemoteVideoStateChanged(String channelId, long uid, final int state) {
                    super.onRemoteVideoStateChanged(channelId, uid, state);
                    if (uid == teacherId) {
                        AppMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // 1、2 表示老师画面可用，4 表示不可用
                                if (state == 1 || state == 2) {
                                    if (mTeacherRtcStatus != null) {
                                        mTeacherRtcStatus.setVideoPrepared(true);
                                    }
                                } else if (state == 4) {
                                    if (mTeacherRtcStatus != null) {
                                        mTeacherRtcStatus.setVideoPrepared(false);
                                    }
                                }
                                pTeacherView.invalidate();
                            }
                        });

                    }
                }

                @Override
                public void reportRtcStats(String channelId, RTCEngine.ReportRtcStats reportRtcStats) {
                    super.reportRtcStats(channelId, reportRtcStats);
                }

                @Override
                public void onNetworkQuality(String channelId, long uid, int txQuality, int rxQuality) {
                    super.onNetworkQuality(channelId, uid, txQuality, rxQuality);
                }

                @Override
                public void didAudioMuted(String channelId, long uid, boolean muted) {
                    super.didAudioMuted(channelId, uid, muted);
                }

                @Override
                public void didVideoMuted(String channelId, long uid, boolean muted) {
                    super.didVideoMuted(channelId, uid, muted);
                }

            });

        }
    }


    /**
     * Redraws the student view when the host resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        pStudentView.invalidate();
    }

    /**
     * Each surface has its create callback cleared before it is destroyed, and the sound pool is
     * released when one exists. These views come from initView and initVideoView, so both must
     * have run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();


        svVideoTeacher.setSurfaceCreate(null);
        svVideoTeacher.destroy();
        svVideoMine.setSurfaceCreate(null);
        svVideoMine.destroy();
        ppt.setSurfaceCreate(null);
        ppt.destroy();

        if (soundPoolHelper != null) {
            soundPoolHelper.release();
        }

    }

}
