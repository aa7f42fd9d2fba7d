/*
 * Shows the tutor's call invitation and, once the student accepts, the two-person video call.
 * Agreeing runs a permission check, reports the camera and mic results to TutorVideoMicBll, and
 * swaps the await group for the link group, sized for pad or phone. The teacher and student tiles
 * draw UserRTCStatus objects taken from the bll, and later calls such as setVideoPrepared,
 * reportAudioVolumeOfSpeaker and setTeacherSurfaceView update those tiles. initVideoView must run
 * before updateVideoView, because it sets the student status that updateVideoView writes into.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutorvideomic.pager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.RectF;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.http.bean.CounselorInfoProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.module.videoplayer.media.RtcCutVideo;
import com.evrirex.parentsmeeting.module.videoplayer.media.SurfaceCreate;
import com.evrirex.parentsmeeting.module.videoplayer.media.SurfaceTextureView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutorvideomic.bll.TutorVideoMicBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutorvideomic.log.TutorLinkMicLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutorvideomic.weight.LinkMicStudentView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutorvideomic.weight.LinkMicTeacherView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.PermissionChecker;
import com.evrirex.parentsmeeting.modules.livebusiness.util.TextureVideoViewOutlineProvider;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

/**
 * 描述：答疑老师邀请连麦页面
 */
public class TutorAwaitLinkPager extends BaseLivePluginView implements View.OnClickListener {

    /**
     * showVideoView toggles these two groups: the await group is hidden and the link group shown
     * once the call is accepted.
     */
    private Group awaitGroup;
    private Group linkGroup;

    private LinkMicStudentView photoStudentView; //我自己的视频
    private LinkMicTeacherView photoTeacherView; //老师的视频
    private ImageView ivTeacherHead;//老师的头像

    private ImageView ivCloseLink;
    private TextView tvTeacherName; //老师的名字
    private View viewBg;
    /**
     * Kept so that onDestroy can cancel a dialog that is still open; each showConfirmDialog call
     * replaces it with a new dialog.
     */
    private ConfirmAlertDialog confirmAlertDialog;

    private TutorVideoMicBll tutorVideoMicBll;
    private ILiveLogger liveAndBackDebug;
    private ILiveRoomProvider liveRoomProvider;
    private final DataStorage dataStorage;
    /**
     * Both statuses are fetched in initVideoView and then changed in place by setVideoPrepared and
     * updateVideoView.
     */
    private UserRTCStatus mTeacherRtcStatus;
    private UserRTCStatus mMyRtcStatus;
    /**
     * Local preview surface created in initVideoView and handed to the student tile.
     */
    private SurfaceTextureView svVideoMine;

    public TutorAwaitLinkPager(Context context,
                               TutorVideoMicBll tutorVideoMicBll,
                               ILiveLogger liveAndBackDebug,
                               ILiveRoomProvider liveRoomProvider) {
        super(context);
        this.tutorVideoMicBll = tutorVideoMicBll;
        this.liveAndBackDebug = liveAndBackDebug;
        this.liveRoomProvider = liveRoomProvider;
        this.dataStorage = liveRoomProvider.getDataStorage();
        // initTutorData writes into tvTeacherName and ivTeacherHead, so those views must already
        // be looked up when the constructor reaches this call.
        initTutorData();
    }

    @Override
    public void initViews() {
        super.initViews();
        // Agree and refuse stay local because only their clicks matter; the close button is a
        // field because showVideoView reveals it later.
        ImageView ivAgree = findViewById(R.id.iv_livebusiness_agree);
        ImageView ivRefuse = findViewById(R.id.iv_livebusiness_refuse);

        awaitGroup = findViewById(R.id.await_livebusiness_group);
        linkGroup = findViewById(R.id.link_livebusiness_group);

        photoTeacherView = findViewById(R.id.livebusiness_photo_teacher_view);
        photoStudentView = findViewById(R.id.livebusiness_photo_student_view);

        viewBg = findViewById(R.id.view_livebusiness_bg);

        ivCloseLink = findViewById(R.id.iv_livebusiness_close_link);
        tvTeacherName = findViewById(R.id.tv_livebusiness_teacher_name);
        ivTeacherHead = findViewById(R.id.iv_livebusiness_teacher_head);
        ivAgree.setOnClickListener(this);
        ivRefuse.setOnClickListener(this);

        ivCloseLink.setOnClickListener(this);
    }


    @Override
    public int getLayoutId() {
        return R.layout.live_business_tutor_await_link_layout_new;
    }

    /**
     * Fills in the counselor's name and circular avatar from DataStorage, with a default head
     * drawable as the placeholder.
     */
    public void initTutorData() {
        CounselorInfoProxy counselorInfo = dataStorage.getCounselorInfo();
        tvTeacherName.setText(counselorInfo.getName());
        ImageLoader.with(ContextManager.getContext())
                .asCircle()
                .load(counselorInfo.getAvatar())
                .placeHolder(R.drawable.ic_group3v3_head_default)
                .into(ivTeacherHead);
    }


    /**
     * Binds both tiles to their user data and RTC status and attaches a new local preview surface
     * to the student tile. The student's own status is looked up in the bll by the user id parsed
     * as a long; when the bll returns null, getMyDefaultRtcStatus supplies it instead.
     */
    public void initVideoView() {
        photoStudentView.setDataStorage(liveRoomProvider.getDataStorage());
        mTeacherRtcStatus = getTeacherDefaultRtcStatus();
        photoTeacherView.setDataStorage(dataStorage);
        photoTeacherView.setGroupHonorStudent(getGroupHonorTeacher());
        photoTeacherView.setUserStatus(mTeacherRtcStatus);
        photoTeacherView.invalidate();

        photoStudentView.setDataStorage(liveRoomProvider.getDataStorage());
        photoStudentView.setGroupHonorStudent(getMyGroupStudent());

        String userId = liveRoomProvider.getDataStorage().getUserInfo().getId();
        UserRTCStatus userRtcStatus = tutorVideoMicBll.getUserRtcStatus(XesConvertUtils.tryParseLong(userId,0L));
        if (userRtcStatus == null) {
            mMyRtcStatus = getMyDefaultRtcStatus();
        } else {
            mMyRtcStatus = userRtcStatus;
        }
        photoStudentView.setUserStatus(mMyRtcStatus);
        svVideoMine = new SurfaceTextureView(mContext);
        svVideoMine.setAvailableVisibility(false);
        photoStudentView.setVideoView(svVideoMine);
        // View outlines and setClipToOutline exist only from API 21, so older devices keep square
        // preview corners, while newer ones clip the preview to a rounded rectangle with an 8 dp
        // radius.
        if (Build.VERSION.SDK_INT >= 21) {
            int radius = XesDensityUtils.dp2px(8);
            svVideoMine.setOutlineProvider(new TextureVideoViewOutlineProvider(radius));
            svVideoMine.setClipToOutline(true);
        }
        // LiveSurfaceCreate passes this rectangle, id 0 and mirror flag 1 to RtcCutVideo when the
        // surface is created.
        RectF rectF = new RectF(0, 0, 1, 1);
        svVideoMine.setSurfaceCreate(new LiveSurfaceCreate(0, rectF, 1));
        photoStudentView.invalidate();
    }


    @Override
    public void onClick(View v) {
        // Each button logs its event first. Refuse goes straight to the bll, while close only
        // opens a confirmation, so its log event is written later by the dialog's confirm handler.
        if (v.getId() == R.id.iv_livebusiness_agree) { //同意连麦
            TutorLinkMicLog.sno103_2(liveAndBackDebug);
            permissionCheck();
        } else if (v.getId() == R.id.iv_livebusiness_refuse) { //拒绝连麦
            TutorLinkMicLog.sno103_3(liveAndBackDebug);
            tutorVideoMicBll.refuseLinkMic();
        } else if (v.getId() == R.id.iv_livebusiness_close_link) { //结束连麦
            showConfirmDialog();
        }
        // Runs for every click, including ids that match none of the branches above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Casts mContext to Activity, so the pager must be built with an Activity context or this
     * throws ClassCastException.
     */
    private void permissionCheck() {
        PermissionChecker.getStatus((Activity) mContext, new PermissionChecker.OnPermissionFinish() {
            @Override
            public void onFinish(boolean allOk) {
                // 201: camera, 202: microphone
                boolean hasCamera = XesPermission.checkPermissionHave(mContext, 201);
                boolean hasMic = XesPermission.checkPermissionHave(mContext, 202);
                // The allOk result is ignored, and each permission is checked again, so a partial
                // grant still joins: for example, camera denied and mic granted sends
                // agreeLinkMic(false, true). The bll is told before the UI switches, and
                // updateVideoView then copies the same flags into mMyRtcStatus.
                tutorVideoMicBll.agreeLinkMic(hasCamera,hasMic);
                showVideoView();
                updateVideoView(hasCamera,hasMic);
            }

        });
    }


    /**
     * Resizes the background for the call layout: 660 x 271 dp in pad mode, otherwise 584 x 238
     * dp, which is also used when the room data is null.
     */
    public void showVideoView() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) viewBg.getLayoutParams();
        int width, height;
        if (liveRoomProvider.getDataStorage().getRoomData() != null &&
                liveRoomProvider.getDataStorage().getRoomData().isPadMode()){
            width = XesDensityUtils.dp2px(660);
            height = XesDensityUtils.dp2px(271);
        }else {
            width = XesDensityUtils.dp2px(584);
            height = XesDensityUtils.dp2px(238);
        }
        layoutParams.width = width;
        layoutParams.height = height;
        viewBg.setLayoutParams(layoutParams);
        awaitGroup.setVisibility(View.GONE);
        linkGroup.setVisibility(View.VISIBLE);
        ivCloseLink.setVisibility(View.VISIBLE);
        // Starts the student tile's play timer; removeStartTime removes it.
        photoStudentView.startPlayTime();
    }

    public void updateVideoView(boolean hasCamera, boolean hasMic) {
        mMyRtcStatus.setHasCamera(hasCamera);
        mMyRtcStatus.setHasMic(hasMic);
        photoStudentView.invalidate();
    }

    public void invalidateTeacherView() {
        photoTeacherView.invalidate();
    }

    /**
     * 老师数据
     */
    private UserRTCStatus getTeacherDefaultRtcStatus() {
        // Looks up the counselor's status in the bll by the counselor id and marks it joined
        // before the tile uses it.
        int stuId = XesConvertUtils.tryParseInt(dataStorage.getCounselorInfo().getId(), 0);
        UserRTCStatus userRtcStatus = tutorVideoMicBll.getUserRtcStatus(stuId);
        userRtcStatus.setJoined(true);
        return userRtcStatus;
    }

    /**
     * Wraps the counselor as a GroupHonorStudent for the teacher tile, flagged as teacher and not
     * me, with energy and gold set to 0.
     */
    private GroupHonorStudent getGroupHonorTeacher() {
        CounselorInfoProxy counselorInfo = dataStorage.getCounselorInfo();
        int stuId = XesConvertUtils.tryParseInt(counselorInfo.getId(), 0);
        GroupHonorStudent student = new GroupHonorStudent();
        student.setStuId(stuId);
        student.setStuName(counselorInfo.getName());
        student.setEnName(counselorInfo.getNickName());
        student.setIconUrl(counselorInfo.getAvatar());
        student.setMe(false);
        student.setTeacher(true);
        student.setEnergy(0);
        student.setGold(0);
        return student;
    }

    /**
     * 我个人的数据
     */
    private UserRTCStatus getMyDefaultRtcStatus() {
       // Integer.parseInt throws NumberFormatException on a user id that is not numeric or is out
       // of int range, unlike the tryParse helpers used elsewhere.
       int stuId =  Integer.parseInt(dataStorage.getUserInfo().getId());
        UserRTCStatus userRtcStatus = tutorVideoMicBll.getUserRtcStatus(stuId);
        userRtcStatus.setJoined(true);
        return userRtcStatus;
    }

    /**
     * Same shape as getGroupHonorTeacher, but flagged as me and filled with the user's nickname
     * and English name.
     */
    private GroupHonorStudent getMyGroupStudent() {
        UserInfoProxy userInfo = dataStorage.getUserInfo();
        int stuId = Integer.parseInt(userInfo.getId());
        GroupHonorStudent student = new GroupHonorStudent();
        student.setStuId(stuId);
        student.setStuName(userInfo.getNickName());
        student.setEnName(userInfo.getEnglishName());
        student.setIconUrl(userInfo.getAvatar());
        student.setMe(true);
        student.setTeacher(false);
        student.setEnergy(0);
        student.setGold(0);
        return student;
    }



    /**
     * Does nothing until initVideoView has set mTeacherRtcStatus; the tile is not redrawn here,
     * because invalidateTeacherView does that.
     */
    public void setVideoPrepared(boolean videoPrepared) {
        if (mTeacherRtcStatus != null) {
            mTeacherRtcStatus.setVideoPrepared(videoPrepared);
        }
    }

    /**
     * Builds a new dialog on each call. Only confirming logs event 103.4 and asks the bll to break
     * off the call; cancelling triggers nothing here.
     */
    public void showConfirmDialog() {
        confirmAlertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(),
                false, 6);
        confirmAlertDialog.initInfo(null, "确定关闭视频通话弹窗?");
        confirmAlertDialog.setVerifyShowText("确定");
        confirmAlertDialog.setCancelShowText("取消");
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
        // Any uid other than the counselor's is treated as the student's own. With counselor id
        // "52", uid 52 drives the teacher tile's volume, and uid 7 drives the student tile's.
        if (uid == XesConvertUtils.tryParseLong(dataStorage.getCounselorInfo().getId(),0L)){
            photoTeacherView.reportAudioVolumeOfSpeaker(volume);
        }else {
            photoStudentView.reportAudioVolumeOfSpeaker(volume);
        }
    }

    public void removeStartTime() {
        photoStudentView.removePlayTime();
    }

    public void setTeacherSurfaceView(final SurfaceView surfaceView) {
        // The surface is attached inside a Runnable posted to LiveMainHandler rather than inline.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                photoTeacherView.setVideoView(surfaceView);
            }
        });
    }

    /**
     * Clearing the field makes a second onDestroy a no-op.
     */
    public void onDestroy() {
        if (confirmAlertDialog != null) {
            confirmAlertDialog.cancelDialog();
            confirmAlertDialog = null;
        }
    }

    /**
     * Links the preview surface's lifecycle to RtcCutVideo for one stream id: a non-null surface
     * starts the stream, a null surface stops the last one started, and size changes are forwarded
     * only while a surface is held.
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
        public void onSizeChanged(int w, int h) {
            if (mSurface != null) {
                RtcCutVideo.getInstance().javaChangeRtmp(mSurface, id, w, h);
            }
        }

        @Override
        public void onCreate(Surface surface) {
            // A null surface is the signal to stop; if no surface was started, nothing happens.
            if (surface != null) {
                mSurface = surface;
                RtcCutVideo.getInstance().javastart(surface, rectF.left, rectF.top, rectF.right, rectF.bottom, id, isMirror);
            } else {
                if (mSurface != null) {
                    RtcCutVideo.getInstance().javastop(mSurface, id);
                    mSurface = null;
                }
            }
        }
    }
}
