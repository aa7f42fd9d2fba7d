/*
 * Runs the speaking stage of a 1v1 speech interaction in a six-student class, showing only the
 * local student's own camera tile. setGroupHonorGroups3v3 is the entry point that builds
 * everything: it picks the student record, configures pStudentView with the local RTC status,
 * attaches a rounded SurfaceTextureView and binds it to a full-area render. RTC callbacks mark
 * myRtcStatus as video-prepared and post redraws to the main handler. Clicking the tile opens a
 * popup whose mute choices go to rtcRoom, are persisted through RTCLocalCtrlSaveHelper and pause
 * or resume speech recognition. onDestroy releases the surface and the sound pool.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.pager;

import android.app.Activity;
import android.graphics.RectF;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.view.AbsStudentView;
import com.evrirex.base.live.rtc.view.RTCVideoState;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.module.videoplayer.media.SurfaceTextureView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.groupclass.GroupClassActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.OnUserClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.RtcItemPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.bll.Group1v1Action;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.log.Group1V1LogUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.monitor.persistence.RTCLocalCtrlSaveHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.listen.UserVideoActionListener;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.PermissionChecker;
import com.evrirex.parentsmeeting.modules.livebusiness.util.TextureVideoViewOutlineProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.LiveSurfaceCreate;

import java.util.Locale;

public class Group1v1Speech1v6NewPager extends Group1v1SpeechBasePager implements OnUserClickListener {

    private SurfaceTextureView svVideoMine;
    private GroupClassUserRtcStatus myRtcStatus;
    private float radius;
    RtcItemPopupWindow popupWindow;
    private boolean isRtcPlay;

    public Group1v1Speech1v6NewPager(ILiveRoomProvider iLiveRoomProvider, BaseLivePluginDriver pluginDriver,
                                     boolean is1v6Class, Group1v1Action group1v1Action, IRtcRoom rtcRoom,
                                     boolean isPlayBack) {
        super(iLiveRoomProvider, pluginDriver, is1v6Class, group1v1Action,
                R.layout.page_group1v6_1v1_speech, isPlayBack);
        this.rtcRoom = rtcRoom;
        // Computed once from the room provider as the negation of LiveBussUtil.isNewRecordAndMain.
        isRtcPlay = !LiveBussUtil.isNewRecordAndMain(mILiveRoomProvider);
    }

    /**
     * Turns on both outgoing streams for the local student, then binds the view to that student's
     * status. It must run before initMineVideo, which dereferences the svVideoMine created here.
     */
    private void initVideoView() {
        rtcRoom.enableVideoNetStream(myStuId, true);
        rtcRoom.enableAudioNetStream(myStuId, true);
        pStudentView.setDataStorage(mILiveRoomProvider.getDataStorage(), mBaseLivePluginDriver.getInitModuleJsonStr());
        pStudentView.setOnUserClickListener(this);
        myRtcStatus = getUserRtcStatus(myStuId);
        pStudentView.setUserStatus(myRtcStatus);
        pStudentView.setOpenVideo(true);
        pStudentView.setOpenAudio(true);
        // Clearing first means a repeated call leaves exactly these three blocked states instead
        // of piling up duplicates.
        pStudentView.clearBlockedRTCVideoStateList();
        pStudentView.addBlockedRTCVideoState(RTCVideoState.CHOOSE);
        pStudentView.addBlockedRTCVideoState(RTCVideoState.READY_SPEECH);
        pStudentView.addBlockedRTCVideoState(RTCVideoState.NEXT_CHOOSE);
        pStudentView.setShowOpenCameraTip(true);
        pStudentView.setNameTVLeftMargin(getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_8));
        pStudentView.setEnergyRightMargin(getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_8));
        pStudentView.invalidate();
        // A new SurfaceTextureView is created on every call and handed to the view.
        svVideoMine = new SurfaceTextureView(mContext);
        pStudentView.setVideoView(svVideoMine);

        if (svVideoMine != null) {
            // Outline clipping needs API 21. The 8 dp radius becomes device pixels, so at density
            // 3.0 the corners are rounded by 24 px.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                radius = XesDensityUtils.dp2px(8);
                svVideoMine.setOutlineProvider(new TextureVideoViewOutlineProvider(radius));
                svVideoMine.setClipToOutline(true);
            }
        }
    }

    @Override
    public void setGroupHonorGroups3v3(GroupHonorGroups3v3 mGroupHonorGroups3v3) {
        super.setGroupHonorGroups3v3(mGroupHonorGroups3v3);
        // Each link is null-checked, and only a non-empty self-group list replaces
        // mGroupHonorStudent with its first entry. Otherwise the value set by the superclass
        // stays.
        if(null != this.mGroupHonorGroups3v3 && this.mGroupHonorGroups3v3.getSelfGroup() != null
        && this.mGroupHonorGroups3v3.getSelfGroup().getList() != null
        && this.mGroupHonorGroups3v3.getSelfGroup().getList().size() > 0) {
            this.mGroupHonorStudent = this.mGroupHonorGroups3v3.getSelfGroup().getList().get(0);
        }
        // The order matters: initVideoView creates svVideoMine and must come before init1v1Data,
        // which calls setSurfaceCreate on it.
        initVideoView();
        layoutView();
        init1v1Data();
        initListener();
    }

    public void init1v1Data() {
        initMineVideo();
    }

    private void initMineVideo() {
        // Normalized coordinates: 0..1 on both axes means the stream fills the whole surface.
        RectF rect = new RectF(0.0f, 0.0f, 1.00f, 1.00f);
        svVideoMine.setSurfaceCreate(new LiveSurfaceCreate(0, rect, 1, true));
    }

    @Override
    public void checkPermission() {
        // Checks permission codes 201 and 202 without using the results. Then PermissionChecker
        // resolves 201, and the callback hides the message pager and shows the start view whatever
        // isOk is.
        XesPermission.checkPermissionHave(mContext, 201);
        XesPermission.checkPermissionHave(mContext, 202);
        PermissionChecker.getStatus((Activity) mContext, new PermissionChecker.OnPermissionFinish() {
            @Override
            public void onFinish(boolean isOk) {
                Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "checkPermission" + ">>>ok");
                setMsgPagerVisibility(false);
                showStartView();
            }
        }, 201);
    }

    @Override
    public void CloseView() {
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "Group1v1Speech1v6NewPager" + ">>>CloseView");
        // Dismissing the popup first keeps it from staying on screen over a closed stage before
        // the result is played.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        playLavResult();
    }

    @Override
    public void localUserJoin(long stuId) {
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "Group1v1Speech1v6NewPager" + ">>>localUserJoin," + "uid=" + stuId);
        // Callbacks that arrive before setGroupHonorGroups3v3 has created myRtcStatus are ignored.
        if (myRtcStatus == null) {
            return;
        }
        myRtcStatus.setVideoPrepared(true);
        // The redraw is posted to the main handler so the view is touched on the main thread,
        // whichever thread delivers the callback.
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                pStudentView.invalidate();
            }
        });
    }

    @Override
    public void remoteFirstVideoRecve(long stuId) {
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "Group1v1Speech1v6NewPager" + ">>>remoteFirstVideoRecve," + "uid=" + stuId + ",myStuId=" + myStuId);
        if (myRtcStatus == null) {
            return;
        }
        // Only the first frame of the local student's own stream marks video as prepared; frames
        // for other ids are just logged.
        if (stuId == myStuId) {
            myRtcStatus.setVideoPrepared(true);
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    pStudentView.invalidate();
                }
            });
        }
    }

    @Override
    public void didOffline(long stuId) {
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "Group1v1Speech1v6NewPager" + ">>>didOffline," + "uid=" + stuId);
    }

    @Override
    public void onRemoteVideoStateChanged(long stuId, int state) {
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "Group1v1Speech1v6NewPager" + ">>>onRemoteVideoStateChanged," + "uid=" + stuId + ",state=" + state);
    }

    @Override
    public void reportAudioVolumeOfSpeakerRtc(long stuId, int stuVolume) {
        // A null status or an audio state of 0 drops the volume report. isUserAudioEnable, by
        // contrast, treats a null status as enabled.
        boolean isEnableAudio = myRtcStatus != null && myRtcStatus.getUserAudioState() != 0;
        if (isEnableAudio) {
            onAudioVolumeUpdate(stuId, stuVolume);
        }
    }

    @Override
    public void onUserClick(UserRTCStatus userStatus, AbsStudentView pStudentView) {
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "Group1v1Speech1v6NewPager" + ">>>onUserClick");
        // Clicks are ignored unless the status carries an honor student, and also while that
        // user's camera is off.
        final GroupClassUserRtcStatus userRtcStatus = (GroupClassUserRtcStatus) userStatus;
        if (null != userRtcStatus && null != userRtcStatus.getGroupHonorStudent()) {
            //用户关闭摄像头的时候不能点击
            if (!userRtcStatus.hasCamera()) {
                return;
            }
            // Any popup already showing is dismissed so at most one is open.
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            popupWindow = new RtcItemPopupWindow(mContext, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    mILiveRoomProvider.getDataStorage(), (GroupClassUserRtcStatus) userStatus, true, true);
            int[] location = new int[2];
            rlGroup3v31v1RtcBg.getLocationInWindow(location);

            // Centers the popup horizontally over rlGroup3v31v1RtcBg. With the background at
            // window x 100, width 600, and a measured popup width of 200, x = 100 + (600 - 200) /
            // 2 = 300.
            int x = location[0] + (rlGroup3v31v1RtcBg.getWidth() - popupWindow.getContentView().getMeasuredWidth()) / 2;
            // Scales a 45-unit offset by rootViewWidth / bgViewWidth, multiplying before the
            // integer division. With a root width of 1080 and a background width of 540, y is the
            // background top plus 90.
            int y = location[1] + (45 * rootViewWidth) / bgViewWidth;
            popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y);

            popupWindow.setUserVideoActionListener(new UserVideoActionListener() {
                @Override
                public void onMuteAudio(UserRTCStatus rtcStatus, boolean shouldMute) {
                    popupWindow.dismiss();
                    // The key combines the student id, the interaction id and type 2 for audio;
                    // student 42 in interaction "abc" gives "mute_1v1_speech_tips_key__42_abc_2".
                    // The stored flag defaults to true.
                    String tipsKey = String.format(Locale.getDefault(), "mute_1v1_speech_tips_key_" + "_%s_%s_%s", rtcStatus.getStuId(), mInteractionId, 2);
                    boolean needTips = ShareDataManager.getInstance().getBoolean(tipsKey,
                            true, 1);
                    Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "Group1v1Speech1v6NewPager" + ">>>onMuteAudio," + "mute=" + shouldMute + ",needTips=" + needTips);
                    // Only muting can trigger the confirm dialog; unmuting, or a stored flag of
                    // false, applies the change at once. The outer click's status is passed on,
                    // not the listener's argument.
                    if (needTips && shouldMute) {
                        showConfirmDialog(2, userRtcStatus, true);
                    } else {
                        muteAudio(userRtcStatus, shouldMute);
                    }
                }

                @Override
                public void onMuteVideo(UserRTCStatus rtcStatus, boolean shouldMute) {
                    popupWindow.dismiss();
                    // Same key scheme as audio, with type 1 marking video.
                    String tipsKey = String.format(Locale.getDefault(), "mute_1v1_speech_tips_key_" + "_%s_%s_%s", rtcStatus.getStuId(), mInteractionId, 1);
                    boolean needTips = ShareDataManager.getInstance().getBoolean(tipsKey,
                            true, 1);
                    Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "Group1v1Speech1v6NewPager" + ">>>onMuteVideo," + "mute=" + shouldMute + ",needTips=" + needTips);
                    if (needTips && shouldMute) {
                        showConfirmDialog(1, userRtcStatus, true);
                    } else {
                        muteVideo(userRtcStatus, shouldMute);
                    }
                }
            });
        }
    }

    @Override
    public void muteAudio(UserRTCStatus userRtcStatus, boolean mute) {
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "Group1v1Speech1v6NewPager" + ">>>muteAudio," + "mute=" + mute);
        // The stream toggled is always the local student's, whatever status is passed. The extra
        // true argument selects the three-argument overload of rtcRoom.
        rtcRoom.enableAudioNetStream(myStuId, !mute, true);
        // Saves the status after the RTC change, so the stored control state matches what was just
        // applied.
        new RTCLocalCtrlSaveHelper(userRtcStatus).saveLocalRtcCtrlStatus();
        pStudentView.invalidate();
        // Speech recognition follows the microphone: it pauses on mute and resumes on unmute.
        if (mute) {
            pauseSpeechRecognition();
        } else {
            resumeSpeechRecognition();
        }
    }

    @Override
    public void muteVideo(UserRTCStatus userRtcStatus, boolean mute) {
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "Group1v1Speech1v6NewPager" + ">>>muteVideo," + "mute=" + mute);
        rtcRoom.enableVideoNetStream(myStuId, !mute, true);
        // Sends an audit status change to AuditHelper before saving the status locally.
        auditSendMsg(mute);
        new RTCLocalCtrlSaveHelper(userRtcStatus).saveLocalRtcCtrlStatus();
        pStudentView.invalidate();
    }

    public void auditSendMsg(boolean mute) {
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "Group1v1Speech1v6NewPager" + ">>>auditSendMsg," + "mute=" + mute);
        // Reports "cameraclosed" when the camera is muted and "rtcready" when it is turned back
        // on; the first argument is always false here.
        AuditHelper.getInstance(mILiveRoomProvider.getDataStorage()).auditStatusChange(false, mute ? "cameraclosed" : "rtcready");
    }

    @Override
    public void onDestroy() {
        // The superclass is torn down first; then the surface callback is detached before the view
        // is destroyed.
        super.onDestroy();
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "Group1v1Speech1v6NewPager" + ">>>onDestroy");
        if (svVideoMine != null) {
            svVideoMine.setSurfaceCreate(null);
            svVideoMine.destroy();
        }
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
        }
    }

    @Override
    public void initAudioAndVideoState() {
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "Group1v1Speech1v6NewPager" + ">>>initAudioAndVideoState");
        // Turns both outgoing streams of the local student back on, the same two calls
        // initVideoView makes.
        rtcRoom.enableVideoNetStream(myStuId, true);
        rtcRoom.enableAudioNetStream(myStuId, true);
    }

    @Override
    public void onResultAnimationEnd() {
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "Group1v1Speech1v6NewPager" + ">>>onResultAnimationEnd");
        // Marks the pager hidden and notifies mGroup1v1Action when it is set. It then clears the
        // local speaking flag, brings the message pager back and asks GroupClassActionBridge to
        // refresh the frame for this class.
        isShow = false;
        if (null != mGroup1v1Action) {
            mGroup1v1Action.closeCallback();
        }
        if (null != myRtcStatus) {
            myRtcStatus.setSpeak(false);
        }
        setMsgPagerVisibility(true);
        GroupClassActionBridge.updateFrame(getClass());
    }

    @Override
    public boolean isUserAudioEnable() {
        // A missing status counts as enabled, so audio is reported on before initialization. Only
        // an explicit audio state of 0 reports it off.
        boolean isEnableAudio = myRtcStatus == null || myRtcStatus.getUserAudioState() != 0;
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "Group1v1Speech1v6NewPager" + ">>>isUserAudioEnable=" + isEnableAudio);
        return isEnableAudio;
    }
}
