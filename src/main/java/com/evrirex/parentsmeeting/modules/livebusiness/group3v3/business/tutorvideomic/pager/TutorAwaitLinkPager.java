/*
 * Drives the screen where a student is invited to a video call with the tutor and, after agreeing,
 * sees a teacher tile and an own tile. The constructor stores the business object and live info,
 * then fills in the teacher name, avatar and both tiles and starts the local camera preview.
 * Clicks go to TutorVideoMicBll to agree, refuse or end the call; agreeing first runs the
 * permission flow, then reports the granted permissions, swaps the await group for the link group
 * and updates the student's own status. Outside callers supply teacher video readiness, speaker
 * volumes and the teacher's SurfaceView, which is attached on the main thread.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.tutorvideomic.pager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.RectF;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.eaydu.omni.RTCEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.module.videoplayer.media.RtcCutVideo;
import com.evrirex.parentsmeeting.module.videoplayer.media.SurfaceCreate;
import com.evrirex.parentsmeeting.module.videoplayer.media.SurfaceTextureView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.util.InteractivePermissionCheck;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.tutorvideomic.bll.TutorVideoMicBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.tutorvideomic.log.TutorLinkMicLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.tutorvideomic.weight.LinkMicStudentView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.tutorvideomic.weight.LinkMicTeacherView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.TextureVideoViewOutlineProvider;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

/**
 * 连麦准备页
 */
public class TutorAwaitLinkPager extends LiveBasePager implements View.OnClickListener {
    /**
     * Receives the agree, refuse and end-call requests raised by the click handlers.
     */
    private TutorVideoMicBll tutorVideoMicBll;

    /**
     * 视频连麦相关
     */
    private ImageView ivAgree;
    private ImageView ivRefuse;
    private Group awaitGroup;
    private Group linkGroup;
    private LinkMicTeacherView photoTeacherView;
    private LinkMicStudentView photoStudentView;
    private View viewBg;
    private ImageView ivCloseLink;
    private TextView tvTeacherName;
    private ImageView ivTeacherHead;
    private SurfaceTextureView svVideoMine;

    /**
     * The status objects passed to the two tiles in initVideoView; updateVideoView changes
     * mMyRtcStatus and setVideoPrepared changes mTeacherRtcStatus in place.
     */
    private UserRTCStatus mMyRtcStatus;
    private UserRTCStatus mTeacherRtcStatus;

    private final LiveAndBackDebug liveAndBackDebug;

    private LiveGetInfo liveGetInfo;
    /**
     * Kept so onDestroy can cancel a dialog that is still open; each showConfirmDialog call
     * replaces it.
     */
    private ConfirmAlertDialog confirmAlertDialog;
    private LiveViewAction mLiveViewAction;


    /**
     * The fields are assigned before initData, which reads liveGetInfo; liveAndBackDebug is looked
     * up only after that, so initData cannot log through it.
     */
    public TutorAwaitLinkPager(Context context, TutorVideoMicBll tutorVideoMicBll, LiveGetInfo liveGetInfo, LiveViewAction liveViewAction) {
        super(context);
        this.tutorVideoMicBll = tutorVideoMicBll;
        this.liveGetInfo = liveGetInfo;
        this.mLiveViewAction = liveViewAction;
        initData();
        liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
    }

    @Override
    public View initView() {
        // Inflated with a null parent, so the root's layout_ attributes are not applied at this
        // point.
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_tutor_await_link_layout, null);
        ivAgree = (ImageView) view.findViewById(R.id.iv_livebusiness_agree);
        ivRefuse = (ImageView) view.findViewById(R.id.iv_livebusiness_refuse);
        awaitGroup = (Group) view.findViewById(R.id.await_livebusiness_group);
        linkGroup = (Group) view.findViewById(R.id.link_livebusiness_group);
        photoTeacherView = (LinkMicTeacherView) view.findViewById(R.id.livebusiness_photo_teacher_view);
        photoStudentView = (LinkMicStudentView) view.findViewById(R.id.livebusiness_photo_student_view);
        viewBg = view.findViewById(R.id.view_livebusiness_bg);
        ivCloseLink = (ImageView) view.findViewById(R.id.iv_livebusiness_close_link);
        tvTeacherName = (TextView) view.findViewById(R.id.tv_livebusiness_teacher_name);
        ivTeacherHead = (ImageView) view.findViewById(R.id.iv_livebusiness_teacher_head);

        // Only these three views get click handling, and onClick tells them apart by id.
        ivAgree.setOnClickListener(this);
        ivRefuse.setOnClickListener(this);
        ivCloseLink.setOnClickListener(this);
        return view;
    }


    @Override
    public void initData() {
        // Reads tvTeacherName, ivTeacherHead and both tiles, so the views bound in initView must
        // already exist when this runs.
        super.initData();
        initVideoView();
        tvTeacherName.setText(liveGetInfo.getTeacherName());
        // Loads the teacher avatar cropped to a circle, with the default head drawable as
        // placeholder.
        ImageLoader.with(ContextManager.getContext()).asCircle().load(liveGetInfo.getTeacherIMG()).placeHolder(R.drawable.ic_group3v3_head_default).into(ivTeacherHead);
    }

    private void initVideoView() {
        // 老师视频画面
        photoTeacherView.setGetInfo(liveGetInfo);
        UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(XesConvertUtils.tryParseInt(liveGetInfo.getTeacherId(), 0));
        // 如果没有老师渲染信息
        if (userRTCStatus.getStudentInfo() == null) {
            mTeacherRtcStatus = getTeacherDefaultRtcStatus();
        } else {
            mTeacherRtcStatus = userRTCStatus;
        }

        photoTeacherView.setUserStatus(mTeacherRtcStatus);
        photoTeacherView.invalidate();

        // 自己画面
        photoStudentView.setGetInfo(liveGetInfo);
        UserRTCStatus studentRtcStatus = RTCControler.getInstance(mContext).getUserRTCStatus(XesConvertUtils.tryParseInt(liveGetInfo.getStuId(), 0));
        // 如果没有自己渲染信息
        if (studentRtcStatus.getStudentInfo() == null) {
            mMyRtcStatus = getMyDefaultRtcStatus();
        } else {
            mMyRtcStatus = studentRtcStatus;
        }

        photoStudentView.setUserStatus(mMyRtcStatus);
        photoStudentView.invalidate();

        // 创建surfaceView，rtc需要
        svVideoMine = new SurfaceTextureView(mContext);
        photoStudentView.setVideoView(svVideoMine);
        //设置圆角
        if (svVideoMine != null) {
            // setOutlineProvider and setClipToOutline exist only from API 21, so older devices
            // show square corners; the radius is 8 dp converted to pixels.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int videoRadii = XesDensityUtils.dp2px(8);
                TextureVideoViewOutlineProvider textureVideoViewOutlineProvider = new TextureVideoViewOutlineProvider(videoRadii);
                svVideoMine.setOutlineProvider(textureVideoViewOutlineProvider);
                svVideoMine.setClipToOutline(true);
            }
        }

        // Rectangle from (0,0) to (1,1), passed unchanged to RtcCutVideo.javastart as left, top,
        // right and bottom.
        RectF rectF = new RectF(0f, 0f, 1f, 1f);
        RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
        // Without an engine the local preview is skipped. Long.parseLong throws
        // NumberFormatException if the student id is not numeric.
        if (rtcEngine != null) {
            SurfaceView cachedSurfaceView = RTCControler.getInstance(mContext).getCachedSurfaceView(Long.parseLong(liveGetInfo.getStuId()));
            rtcEngine.setupLocalVideo(cachedSurfaceView);
            rtcEngine.startPreview();
        }
        // Id 0 and mirror flag 1 are passed to RtcCutVideo with every surface this view creates.
        svVideoMine.setSurfaceCreate(new LiveSurfaceCreate(0, rectF, 1));
    }

    @Override
    public void onClick(View v) {
        // Agree and refuse each log an event and then act; close only opens a confirmation, and
        // the call ends from the dialog's confirm button.
        if (v.getId() == R.id.iv_livebusiness_agree) {
            TutorLinkMicLog.sno103_2(liveAndBackDebug);
            permissionCheck();
        } else if (v.getId() == R.id.iv_livebusiness_refuse) {
            TutorLinkMicLog.sno103_3(liveAndBackDebug);
            tutorVideoMicBll.refuseLinkMic();
        } else if (v.getId() == R.id.iv_livebusiness_close_link) {
            showConfirmDialog();
        }
        // Runs for every click, including ids not matched above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 检查摄像头和麦克风权限后同意连麦
     */
    private void permissionCheck() {
        // The cast throws ClassCastException unless mContext is an Activity.
        InteractivePermissionCheck.getStatus((Activity)this.mContext, new InteractivePermissionCheck.OnPermissionFinish() {
            @Override
            public void onFinish(boolean allOk) {
                // allOk is not consulted; both permissions are read again, so the call is accepted
                // with whichever of the two were granted.
                boolean hadVideoPermission = XesPermission.checkPermissionHave(mContext, 201);
                boolean hadMicroPermission = XesPermission.checkPermissionHave(mContext, 202);
                tutorVideoMicBll.agreeLinkMic(hadVideoPermission, hadMicroPermission);
                // The layout switches to the call view before the own status is updated, so the
                // redraw in updateVideoView happens on the shown tile.
                showVideoView();
                updateVideoView(hadVideoPermission, hadMicroPermission);
            }
        });
    }


    public void showVideoView() {
        // Enlarges the background to 584 by 238 dp, converted to pixels, before the await controls
        // are hidden and the call controls shown.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) viewBg.getLayoutParams();
        layoutParams.width = XesDensityUtils.dp2px(584);
        layoutParams.height = XesDensityUtils.dp2px(238);
        viewBg.setLayoutParams(layoutParams);
        awaitGroup.setVisibility(View.GONE);
        linkGroup.setVisibility(View.VISIBLE);
        ivCloseLink.setVisibility(View.VISIBLE);

        // 显示视频页面后，开始计时
        photoStudentView.startPlayTime();
    }

    public void updateVideoView(boolean hadVideoPermission, boolean hadMicroPermission) {
        // Changes the same status object handed to photoStudentView, so the invalidate below
        // redraws with the new flags.
        mMyRtcStatus.setEnableVideo(hadVideoPermission);
        mMyRtcStatus.setEnableAudio(hadMicroPermission);
        photoStudentView.invalidate();
    }

    public void invalidateTeacherView() {
        photoTeacherView.invalidate();
    }

    /**
     * Returns null when liveGetInfo is missing. Otherwise it takes the controller's status object
     * for the teacher id, marks it joined and attaches a GroupHonorStudent that uses the teacher
     * name as both Chinese and English name, with zero energy and gold. Integer.parseInt throws on
     * a non-numeric id.
     */
    private UserRTCStatus getTeacherDefaultRtcStatus() {
        if (liveGetInfo == null) {
            return null;
        }
        int uid = Integer.parseInt(liveGetInfo.getTeacherId());
        UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(uid);
        userRTCStatus.setJoined(true);
        GroupHonorStudent groupHonorStudent = new GroupHonorStudent();
        groupHonorStudent.setStuId(uid);
        groupHonorStudent.setStuName(liveGetInfo.getTeacherName());
        groupHonorStudent.setEnName(liveGetInfo.getTeacherName());
        groupHonorStudent.setIconUrl(liveGetInfo.getTeacherIMG());
        groupHonorStudent.setMe(false);
        groupHonorStudent.setTeacher(true);
        groupHonorStudent.setEnergy(0);
        groupHonorStudent.setGold(0);
        userRTCStatus.setGroupHonorStudent(groupHonorStudent);
        return userRTCStatus;
    }

    /**
     * Same as the teacher default, but for the student's own id. Names come from BusinessDataUtil
     * for Chinese and English classes, the entry is flagged as me rather than teacher, and the
     * student image becomes the icon.
     */
    private UserRTCStatus getMyDefaultRtcStatus() {
        if (liveGetInfo == null) {
            return null;
        }
        int uid = Integer.parseInt(liveGetInfo.getStuId());
        UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(uid);
        userRTCStatus.setJoined(true);
        GroupHonorStudent groupHonorStudent = new GroupHonorStudent();
        groupHonorStudent.setStuId(uid);
        //判断是中文班英文班
        groupHonorStudent.setStuName(BusinessDataUtil.getNameForChineseClass(liveGetInfo));
        groupHonorStudent.setEnName(BusinessDataUtil.getNameForEnglishClass(liveGetInfo));
        groupHonorStudent.setIconUrl(liveGetInfo.getStuImg());
        groupHonorStudent.setMe(true);
        groupHonorStudent.setTeacher(false);
        groupHonorStudent.setEnergy(0);
        groupHonorStudent.setGold(0);
        userRTCStatus.setGroupHonorStudent(groupHonorStudent);
        return userRTCStatus;
    }

    /**
     * Does nothing while no teacher status is set.
     */
    public void setVideoPrepared(boolean prepared) {
        if (mTeacherRtcStatus != null) {
            mTeacherRtcStatus.setVideoPrepared(prepared);
        }
    }

    public void showConfirmDialog() {
        // Builds a new dialog on every call, and the field keeps only the latest one.
        confirmAlertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 6);
        confirmAlertDialog.initInfo(null, "确定关闭视频通话弹窗?");
        confirmAlertDialog.setVerifyShowText("确定");
        confirmAlertDialog.setCancelShowText("取消");
        // Confirming logs the event and asks the business object to break off the call; no cancel
        // listener is set here.
        confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TutorLinkMicLog.sno103_4(liveAndBackDebug);
                tutorVideoMicBll.breakOffLinkMic(8, "连麦结束");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        confirmAlertDialog.showDialog();
    }


    public void reportAudioVolumeOfSpeaker(long uid, int volume) {
        // The id is compared as a number: with teacher id "123", uid 123 goes to the teacher tile,
        // and any other uid, such as 456, goes to the own tile.
        if (uid == Long.parseLong(liveGetInfo.getTeacherId())) {
            photoTeacherView.reportAudioVolumeOfSpeaker(volume);
        } else {
            photoStudentView.reportAudioVolumeOfSpeaker(volume);
        }
    }

    public void removeStartTime() {
        // Stops the call timer that showVideoView starts.
        photoStudentView.removePlayTime();
    }

    public void setTeacherSurfaceView(final SurfaceView surfaceView) {
        // Posted to mainHandler so callers on other threads can hand over the surface and the view
        // is still changed on the UI thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                photoTeacherView.setVideoView(surfaceView);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancels the confirmation dialog if one was created, then drops the reference so a second
        // call does nothing.
        if (confirmAlertDialog != null) {
            confirmAlertDialog.cancelDialog();
            confirmAlertDialog = null;
        }
    }

    /**
     * Bridges surface events from svVideoMine to RtcCutVideo, keeping the live surface so it can
     * be stopped and resized later.
     */
    class LiveSurfaceCreate implements SurfaceCreate {
        int id;
        RectF rectF;
        Surface mSurface;
        int isMirror;
        LiveSurfaceCreate(int id, RectF rectF, int isMirror) {
            this.id = id;
            this.rectF = rectF;
            this.isMirror = isMirror;
        }

        @Override
        public void onCreate(Surface surface) {
            // A non-null surface starts rendering into it and is remembered. A null surface stops
            // the remembered one and clears it, so repeated null events do nothing.
            if (surface != null) {
                mSurface = surface;
                RtcCutVideo.getInstance().javastart(surface, rectF.left, rectF.top, rectF.right, rectF.bottom,
                        id, isMirror);
            } else {
                if (mSurface != null) {
                    RtcCutVideo.getInstance().javastop(mSurface, id);
                    mSurface = null;
                }
            }

        }

        @Override
        public void onSizeChanged(int width, int height) {
            // Size changes are forwarded only while a surface is active.
            if(mSurface != null){
                RtcCutVideo.getInstance().javaChangeRtmp(mSurface, id, width, height);
            }
        }
    }

}
