/*
 * Runs the group video-speech layer of an interactive courseware page. It shows online group
 * members in a pager, opens and closes a speech session keyed by an interaction id, and tells each
 * RTC stream to play or not based on the onlineUsers list. It also exchanges each student's mic
 * and video state with teammates as peer messages of type 10150. The courseware drives it through
 * showInteractivePager and hideInteractivePager, speech open/close and the RTC callbacks, which
 * read the shared fields mInteractId, onlineUsers, isMuteMode and the queued-uid list. onDestroy
 * cancels pending work and drops the pager, so callbacks that check iGroupClassView return early
 * afterward.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.bll;

import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.bean.CourseInfoProxy;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.GroupClassShareData;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorInfo3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.data.RtcStateChange;
import com.evrirex.base.live.rtc.util.RtcStateUtils;
import com.evrirex.base.live.rtc.view.AbsStudentView;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.fullmodechange.FullChangeEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.groupclass.GroupClassActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.SpeechGesture;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.SpeechSendMsg;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.ParserInitModuleUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.Group1v6MediaControlLiveDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.SwitchPlayerAudioToRtc;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera.AiFaceSupport;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera.GroupCamera;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.MotivateTcpEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.TcpAudioStateChange;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.ReportSpeakParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.IStateListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.log.GroupSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager.GroupClassRTCPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager.InteractiveH5Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.RtcItemPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.Student3v3View;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.bll.InteractiveCourseWareAction;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Frame controller whose student views are Student3v3View and whose per-user state is
 * GroupClassUserRtcStatus. Implementing InteractiveCourseWareAction lets courseware show or hide
 * the pager and set remote volumes.
 */
public class InteractiveH5Bll extends GroupClassFrameBll<GroupClassUserRtcStatus, Student3v3View>
        implements InteractiveCourseWareAction {

    /**
     * Kept apart from the base driver for SpeechGesture and SwitchPlayerAudioToRtc; onDestroy sets
     * it to null.
     */
    BaseLivePluginDriver pluginDriver;
    /**
     * Built only in initEvent when in-class, hasFaceSticker is set and AiFaceSupport allows it.
     * While non-null, obtainRendererView returns null for the own uid.
     */
    protected GroupCamera groupCamera;
    /**
     * Id of the speech session now open. openVideoSpeech and handleSpeechCommand compare against
     * it to ignore repeats, and closeVideoSpeech sets it to an empty string.
     */
    private String mInteractId;
    boolean isPackageIrc = false;
    /**
     * Set from the open command. When true, all remote audio is muted both on room join and on
     * local-user join.
     */
    private boolean isMuteMode = false;
    /**
     * True from showInteractivePager until hideInteractivePager; setRemoteVolume does nothing
     * outside that span.
     */
    boolean isShow = false;
    SpeechGesture speechGesture;
    /**
     * Created lazily by startSwitchAudio(true) and stopped on close or destroy.
     */
    private SwitchPlayerAudioToRtc mSwitchPlayerAudioToRtc;
    /**
     * Passed unchanged to SpeechGesture when gesture support is on.
     */
    private int pattern;

    /**
     * Full-screen state saved when a speech opens; closeVideoSpeech passes it back to videoFull.
     */
    boolean lastFullState = false;

    /**
     * The view interface is taken from rtcPager as it stands after the base constructor;
     * createPager later fills rtcPager if it is still null.
     */
    public InteractiveH5Bll(BaseLivePluginDriver pluginDriver, String tag, int pattern) {
        super(pluginDriver.getLiveRoomProvider(), pluginDriver,
                tag, pluginDriver.getLiveRoomProvider().getHttpManager(), pluginDriver.getInitModuleJsonStr());
        iGroupClassView = rtcPager;
        this.pluginDriver = pluginDriver;
        this.pattern = pattern;
    }


    @Override
    protected void initProperty() {
        super.initProperty();
        // Only the exact string "1" turns packaged IRC on; a missing or different value leaves it
        // off. With it on, remote joins are queued in uidArrayList and get one shared delayed
        // mic-state sync.
        isPackageIrc = "1".equals(LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "packageSendIRC"));
        // Setting hasFaceSticker to false after the base setup turns off the camera branch in
        // initEvent and the flag given to InteractiveH5Pager, unless something sets it back before
        // they run.
        hasFaceSticker = false;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Only in-class mode registers the view-refresh observer and may create the camera; in
        // other modes viewEvent stays null.
        if ("in-class".equals(mode)) {
            viewEvent = new ViewEvent();
            PluginEventBus.register(mDriver, "group_frame_event", viewEvent);
            if (hasFaceSticker) {
                if (AiFaceSupport.isSuport()) {
                    if (groupCamera == null) {
                        groupCamera = new GroupCamera();
                        groupCamera.init((FragmentActivity) mContext, mLiveRoomProvider, mDriver);
                        if (rtcPager != null) {
                            rtcPager.setCameraTextureView(groupCamera.getCameraTextureView());
                        }
                    }
                    // If the local user has already joined RTC when the camera is made, the camera
                    // is told now rather than waiting for a join callback.
                    if (mLiveRoomProvider.getRtcBridge().getUserStatus("", myStuId, GroupClassUserRtcStatus.class).isJoined()) {
                        groupCamera.localUserJoindWithUid(myStuId);
                    }
                }
            }
        }
    }

    @Override
    public void onGetGroupHonourSuccess(GroupHonorGroups3v3 mGroupsInfo) {
        // Clears the in-flight flag so another honour request can go out, then checks permissions
        // against the new groups and sets up the PK.
        requesting = false;
        onCheckPermission(mGroupsInfo);
        ensurePk();
    }

    private List<Integer> onlineUsers;

    /**
     * onlineUsers is stored first because createPager, adapterOnlineUser and the later init*State
     * calls all read it. createPager does nothing if the pager exists, so updateData is what
     * refreshes a shown pager.
     */
    @Override
    public void showInteractivePager(List<Integer> onlineUsers, boolean singleMode) {
        isShow = true;
        this.onlineUsers = onlineUsers;
        checkGroupData();
        createPager();
        rtcPager.updateData(adapterOnlineUser(onlineUsers, singleMode));
        if (rtcPager instanceof InteractiveH5Pager) {
            ((InteractiveH5Pager) rtcPager).setSingleMode(singleMode);
        }
        updateView();
    }

    @Override
    public void hideInteractivePager() {
        // Resets stream subscriptions and volumes through resetRtcStatus, then tears everything
        // down via destroy, the same path as onDestroy.
        isShow = false;
        resetRtcStatus();
        destroy();
    }

    @Override
    public void setRemoteVolume(int uid, int volume) {
        // Volume is applied only while the pager is shown and an RTC room exists; otherwise the
        // call is dropped.
        if (isShow) {
            if (mRtcRoom != null) {
                mRtcRoom.setRemoteVolume(uid, volume);
            }
        }
    }

    @Override
    protected GroupClassRTCPager createPager() {
        // The pager is built once, with its first data in single mode, and added to the "ppt"
        // region. Later calls return the same instance until onDestroy sets it to null.
        if (rtcPager == null) {
            rtcPager = new InteractiveH5Pager(this, mContext, mLiveRoomProvider, mDriver, loggerToDebug, adapterOnlineUser(onlineUsers, true),
                    hasFaceSticker);
            mLiveRoomProvider.addView(mDriver, rtcPager, "InteractionRtcView", new LiveViewRegion("ppt"));
        }
        return rtcPager;
    }

    /**
     * Builds a group object holding only the own group, with members kept if they are online; in
     * single mode only the current user is kept. It returns null if share data or group info is
     * missing or onlineUsers is empty. Example: self list 101 (me), 102, 103 and onlineUsers [101,
     * 102] gives 101 and 102, or only 101 in single mode.
     */
    public GroupHonorGroups3v3 adapterOnlineUser(List<Integer> onlineUsers, boolean singleMode) {
        if (mGroupClassShareData == null || mGroupClassShareData.getGroupInfo() == null || onlineUsers == null
                || onlineUsers.size() == 0) {
            return null;
        }
        GroupHonorGroups3v3 mGroupsInfo = new GroupHonorGroups3v3();
        GroupHonorInfo3v3 honorInfo3v3 = new GroupHonorInfo3v3();
        honorInfo3v3.setGroupId(mGroupClassShareData.getGroupInfo().getSelfGroup().getGroupId());
        honorInfo3v3.setGroupName(mGroupClassShareData.getGroupInfo().getSelfGroup().getGroupName());
        honorInfo3v3.setGroupNameIcon(mGroupClassShareData.getGroupInfo().getSelfGroup().getGroupNameIcon());
        honorInfo3v3.setGroupEnergy(mGroupClassShareData.getGroupInfo().getSelfGroup().getGroupEnergy());
        honorInfo3v3.setMyGroup(mGroupClassShareData.getGroupInfo().getSelfGroup().isMyGroup());
        List<GroupHonorStudent> selfList = new ArrayList<>();
        honorInfo3v3.setList(selfList);
        mGroupsInfo.setSelf(honorInfo3v3);
        if (mGroupClassShareData == null && mGroupClassShareData.getGroupInfo() == null) {
            return mGroupsInfo;
        }
        List<GroupHonorStudent> selfList2 = mGroupClassShareData.getGroupInfo().getSelfList();
        // The rival group is never added here, so the pager built from this result lists own-group
        // members only.
        for (GroupHonorStudent selfStudent : selfList2) {
            if (onlineUsers.contains(selfStudent.getStuId()) && (!singleMode || selfStudent.isMe())) {
                selfList.add(selfStudent);
            }
        }
        return mGroupsInfo;
    }

    /**
     * In in-class mode, the own video and audio stream settings are applied again on resume before
     * the camera resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
            initVideoState(myStuId);
            initAudioState(myStuId);
        }
        if (groupCamera != null) {
            groupCamera.onResume();
        }
    }

    /**
     * Starts a session when status is true and the id differs from mInteractId, and stops it when
     * status is false and the id matches; any other combination does nothing. Open and close are
     * posted to the main thread, while question events are sent at once.
     */
    private void handleSpeechCommand(String binType, String interactionId, boolean status, int voteTime,
                                     boolean mute, boolean post) {
        View view = null;
        if (iGroupClassView != null) {
            view = iGroupClassView.getRootView();
        }

        if (!TextUtils.equals(mInteractId, interactionId) && status) {
            GroupSpeechLog.sno100_1(mDLLogger, interactionId, GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH);
            monitor(true, view);
            LiveMainHandler.post(() -> openVideoSpeech(interactionId, mute));
            QuestionActionBridge.questionPublishEvent(getClass(), binType, interactionId, voteTime, post);
        } else if (TextUtils.equals(mInteractId, interactionId) && !status) {
            GroupSpeechLog.sno102_1(mDLLogger, interactionId, GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH);

            monitor(false, view);
            LiveMainHandler.post(() -> closeVideoSpeech(interactionId));
            QuestionActionBridge.questionCloseEvent(getClass(), binType, interactionId, false, post);
        }
    }

    @Override
    public void showRtcItemPopupWindow(int x, int y, GroupClassUserRtcStatus rtcStatus, AbsStudentView studentView,
                                       boolean audioInteract, boolean videoInteract) {
        // location stays {0, 0} unless the view is a Student3v3View, in which case it is the name
        // view's position in the window.
        int[] location = new int[2];
        View nameView = studentView;
        popupWindow = new RtcItemPopupWindow(mContext, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, mDataStorage, rtcStatus, false, videoInteract);
        if (studentView instanceof Student3v3View) {
            nameView = ((Student3v3View) studentView).getNameView();
            nameView.getLocationInWindow(location);
        }
        // Centres the popup over the name view and places it above it. Example: name view at
        // x=200, width 80, popup width 120, height 50, y=300 gives popupX = 200 - (60 - 40) = 180
        // and popupY = 250.
        int popupX = location[0] - (popupWindow.getContentView().getMeasuredWidth() / 2 - nameView.getWidth() / 2);
        int popupY = location[1] - popupWindow.getContentView().getMeasuredHeight();
        // Audio interaction is passed as false both to the new popup and to the base call; only
        // the video flag is forwarded.
        super.showRtcItemPopupWindow(popupX, popupY, rtcStatus, studentView, false, videoInteract);
    }

    /**
     * 请求视频发言
     */
    private void openVideoSpeech(String interactionId, boolean mute) {
        // A repeat of the current id does nothing. For a new id, the mute flag and id are stored
        // before any UI work, and reportedSpeech is reset so this session can be reported again.
        if (!TextUtils.equals(mInteractId, interactionId)) {
            isMuteMode = mute;
            mInteractId = interactionId;
            reportedSpeech = false;

            GroupSpeechLog.sno100_1(mDLLogger, interactionId, GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH);

            monitor(true, iGroupClassView.getRootView());
            if (mDataStorage != null) {
                // The current full-screen state is saved before full screen is forced off and
                // disabled, so closeVideoSpeech can put it back.
                lastFullState = mDataStorage.getRoomData().isFullScreen();
            }
            FullChangeEventBridge.videoFull(Group1v6MediaControlLiveDriver.class, false);
            //切换全屏
            FullChangeEventBridge.fullEnable(Group1v6MediaControlLiveDriver.class, false);
            liveMessageShow(1);

            if (popupWindow != null) {
                popupWindow.dismiss();
            }

            // Re-checks permissions against the base class's current group data and requests it if
            // missing, then moves player audio to RTC.
            onCheckPermission(mGroupsInfo);
            checkGroupData();
            startSwitchAudio(true);
            BigLiveToast.showToast("老师开启同时发言");
        }
    }

    /**
     * The logging, monitor and full-screen restore run only when the id matches the open session;
     * everything after that runs for any id, including the empty id classEnd may pass.
     */
    private void closeVideoSpeech(String interactionId) {
        if (interactionId != null && TextUtils.equals(mInteractId, interactionId)) {
            GroupSpeechLog.sno102_1(mDLLogger, interactionId, GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH);
            monitor(false, iGroupClassView.getRootView());
            FullChangeEventBridge.videoFull(Group1v6MediaControlLiveDriver.class, lastFullState);
            //切换全屏
            FullChangeEventBridge.fullEnable(Group1v6MediaControlLiveDriver.class, true);
        }

        GroupClassActionBridge.changeFrameActiveness(getClass(), true, true, true);
        // Clearing the id lets a later open command with the same id start a new session.
        mInteractId = "";
        if (mRtcRoom != null) {
            mRtcRoom.setActive(false);
        }
        liveMessageShow(0);

        if (iGroupClassView != null) {
            iGroupClassView.showSpeechVolume(false);
            iGroupClassView.setActive(true);
            iGroupClassView.updateView();
        }
        if (mLiveRoomProvider != null) {
            // Removes the pager's view but keeps the object; onDestroy destroys and removes it
            // again.
            mLiveRoomProvider.removeView(rtcPager);
        }

        // Runs after mInteractId is cleared, so this log uses the id passed in.
        GroupSpeechLog.sno102_2(mDLLogger, interactionId, GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH);
        // false tells the gesture helper this is a session end, not the final teardown that
        // onDestroy signals with true.
        if (speechGesture != null) {
            speechGesture.onStop(false);
        }

        startSwitchAudio(false);
    }

    /**
     * Runs once the RTC room is joined. Remote audio is muted first when mute mode is on, then the
     * room is made active, all known users' streams are set again and the view switches into
     * speech mode.
     */
    @Override
    protected void onJoinRtcRoom(int openId) {
        super.onJoinRtcRoom(openId);

        if (isMuteMode) {
            mRtcRoom.muteAllRemoteAudio(true);
        }

        mRtcRoom.setActive(true);

        GroupClassActionBridge.changeFrameActiveness(getClass(), true, true, true);

        invalidateAllRtc();

        iGroupClassView.setActive(false);

        iGroupClassView.showSpeechVolume(true);

        iGroupClassView.setVideoInteract(getClass().getSimpleName(), true);
        iGroupClassView.setAudioInteract(getClass().getSimpleName(), true, isMuteMode);

        iGroupClassView.updateView(stateListener);
        // The permission tip is shown for the own student view, with a flag set when the view is
        // not active, which setActive(false) above makes it.
        checkPermissionTips(iGroupClassView.getStudentView(myStuId), !iGroupClassView.isActive());
        // Gesture reporting is set up only when the init module value is exactly "1". A new
        // SpeechGesture is made on each join and started with the current interaction id.
        if ("1".equals(ParserInitModuleUtils.getInitModuleString(mInitModuleJsonStr, "isSupportGesture"))) {
            speechGesture = new SpeechGesture(mContext, mLiveRoomProvider, pluginDriver, pattern);
            speechGesture.setSendMsg(new SpeechSendMsg() {
                @Override
                public void reportSpeakGesture(int gestureType, final AbstractBusinessDataCallBack callBack) {
                    ReportSpeakParams reportSpeakParams = new ReportSpeakParams();
                    try {
                        // Ids that fail to parse become 0. Any exception while filling the params,
                        // such as missing plan info, is reported, and the request is still sent
                        // with whatever fields were set.
                        reportSpeakParams.setPlanId(XesConvertUtils.tryParseInt(mDataStorage.getPlanInfo().getId(), 0));
                        CourseInfoProxy courseInfoProxy = mDataStorage.getCourseInfo();
                        if (courseInfoProxy != null) {
                            reportSpeakParams.setClassId(courseInfoProxy.getClassId());
                            reportSpeakParams.setTeamId(courseInfoProxy.getTeamId());
                            reportSpeakParams.setCourseId(courseInfoProxy.getCourseId());
                        }
                        reportSpeakParams.setStuCouId(mDataStorage.getPlanInfo().getStuCouId());
                        reportSpeakParams.setBizId(mDataStorage.getPlanInfo().getBizId());
                        reportSpeakParams.setStuId(XesConvertUtils.tryParseInt(mDataStorage.getUserInfo().getId(), 0));
                        reportSpeakParams.setInteractionId(mInteractId);
                        reportSpeakParams.setIsPlayback(0);
                        reportSpeakParams.setGestureType(gestureType);
                        reportSpeakParams.setSpeakType(1);
                        GroupClassShareData groupClassShareData = mDataStorage.getGroupClassShareData();
                        if (groupClassShareData != null) {
                            reportSpeakParams.setPkId(groupClassShareData.getPkId());
                        }
                    } catch (Exception e) {
                        XrsCrashReport.postCatchedException(new LiveException("group3v3", e));
                    }

                    // On success the JSON goes to the gesture callback and then to the result view
                    // as type 218. On error or failure the callback gets HTTP_ERROR_ERROR or
                    // HTTP_ERROR_FAIL with the message.
                    reportSpeak(2, reportSpeakParams, GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH, new HttpCallBack() {
                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                            XesLog.dt("group3v3", "reportSpeakGesture:onPmSuccess:json=" +
                                    responseEntity.getJsonObject());
                            callBack.onDataSucess(responseEntity.getJsonObject());
                            // mInteractId is read when the response arrives, so a session closed
                            // in the meantime sends an empty id here.
                            ResultViewBridge.onResultData(getClass(), 218, responseEntity.getJsonObject().toString(),
                                    false, false, true, mInteractId, false);
                        }

                        @Override
                        public void onPmError(ResponseEntity responseEntity) {
                            super.onPmError(responseEntity);
                            XesLog.dt("group3v3", "reportSpeakGesture:onPmError:msg=" +
                                    responseEntity.getErrorMsg());
                            callBack.onDataFail(HTTP_ERROR_ERROR, responseEntity.getErrorMsg());
                        }

                        @Override
                        public void onPmFailure(Throwable error, String msg) {
                            super.onPmFailure(error, msg);
                            XesLog.dt("group3v3", "reportSpeakGesture:onPmFailure:msg=" + msg);
                            callBack.onDataFail(HTTP_ERROR_FAIL, msg);
                        }
                    });
                }

                @Override
                public void sendMessage(List<String> toStudentIds, JSONObject object, int priority) {
                    // The list of recipient ids is turned into an array for the IRC peer send; the
                    // JSON object is sent as its string form with the given priority.
                    mLiveRoomProvider.getIrcControllerProvider().sendPeerMessage(
                            toStudentIds.toArray(new String[toStudentIds.size()]), object.toString(), priority);
                }
            });
            speechGesture.onStart(mInteractId);
        }
    }

    @Override
    public void localUserJoindWithUidRtc(long uid) {
        // After the base handling, nothing more is done until the room exists. Mute mode is then
        // applied again and the own video stream is set up.
        super.localUserJoindWithUidRtc(uid);
        loggerToDebug.d("Group3v3ThreeRTCPager localUserJoindWithUidRtc:uid=" + uid);
        if (mRtcRoom == null) {
            return;
        }
        if (isMuteMode) {
            mRtcRoom.muteAllRemoteAudio(isMuteMode);
        }
        initVideoState(uid);
    }

    @Override
    public void remotefirstVideoRecvWithUidRtc(long uid) {
        loggerToDebug.d("Group3v3ThreeRTCPager remotefirstVideoRecvWithUid:uid=" + uid);
        // The user's video stream and view are set up once its first frame arrives.
        initVideoState(uid);
    }

    @Override
    public void remotefirstAudioRecvWithUidRtc(long uid) {
        // The user's audio stream and volume are set up once its first audio arrives.
        initAudioState(uid);
    }

    @Override
    public void remoteUserJoinWitnUidRtc(final long uid) {
        // After onDestroy the view is null, so late join callbacks end here.
        if (iGroupClassView == null) {
            return;
        }
        final Student3v3View infoView = iGroupClassView.getStudentView(uid);
        loggerToDebug.d("remoteUserJoinWithUid " + uid + " -> " + (infoView == null ? "null" : ("Student3v3ThreeView@" + infoView.hashCode())));
        // While collecting with packaged IRC on, each uid is queued once and the queue is sent in
        // one sync after getDelayTime. Otherwise the own mic state is sent to that user after
        // getDelayTime.
        synchronized (uidArrayList) {
            if (!uidArrayList.contains(uid) && isCollectData && isPackageIrc) {
                uidArrayList.add(uid);
                // Only the first uid queued posts the batch runnable, so one delayed send covers
                // everyone who joins before it fires.
                if (uidArrayList.size() == 1) {
                    LiveMainHandler.postDelayed(collectedMicStateRunnable, getDelayTime());
                }
            }
        }
        // The delay is read once and used for the per-user send, which pushes audio state (type 1)
        // and then video state (type 2) to the one user who joined.
        int delayTime = getDelayTime();
        if (!isCollectData || !isPackageIrc) {
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    syncMicState(1, 0, true, uid);
                    syncMicState(2, 0, true, uid);
                }
            }, delayTime);
        }

        // With a view for this uid, its streams are set up and the view redrawn. Without one, a
        // divide_group request is raised so group data can be loaded and the view made later.
        if (infoView != null) {
            initVideoState(uid);
            initAudioState(uid);
            LiveMainHandler.post(() -> infoView.invalidate());
        } else {
            PluginEventBus.onEvent("divide_group", PluginEventData.obtainData(getClass(), "getDivideGroup"));
        }
    }

    /**
     * Copies and clears the queue under its lock, and clears isCollectData so later joins use the
     * per-user send. The messages go out after the lock is released.
     */
    private void sendCollectedMicState() {
        long[] ids;
        synchronized (uidArrayList) {
            ids = new long[uidArrayList.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = uidArrayList.get(i);
            }
            uidArrayList.clear();
            isCollectData = false;
        }
        syncMicState(1, 0, true, ids);
        syncMicState(2, 0, true, ids);
    }

    /**
     * Forwards with IRC code 10150 and STATE_TYPE_2, passing goldNumber, isSync and ids through
     * unchanged.
     */
    @Override
    public void syncMicState(int type, int goldNumber, boolean isSync, long... ids) {
        syncMicState(10150, TcpAudioStateChange.STATE_TYPE_2, goldNumber, isSync, ids);
    }

    /**
     * 这是当前用户发送的状态, 而不是同步
     */
    @Override
    protected void syncMicState(int ircCode, int type, int goldNumber, boolean isSync, long... ids) {
        try {
            List<String> toIds = new ArrayList<>();
            JSONObject rtcDataBody = new JSONObject();
            JSONArray teamMate = new JSONArray();
            if (ids != null && ids.length > 0) {
                for (long id : ids) {
                    if (id == 0 || myStuId == id) {
                        continue;
                    }
                    GroupClassUserRtcStatus rtcStatus = getUserRtcStatus(id);
                    // A target without a status yet is skipped; the others still get the message.
                    if (rtcStatus == null) {
                        continue;
                    }
                    teamMate.put(String.valueOf(id));
                    GroupHonorStudent honorStudent = rtcStatus.getGroupHonorStudent();
                    toIds.add("" + honorStudent.getNickName());
                }
            }
            // Nothing is sent when no valid recipient is left.
            if (toIds.isEmpty()) {
                return;
            }
            rtcDataBody.put("team_mate", teamMate);
            rtcDataBody.put("live_id", mDataStorage.getPlanInfo().getId());
            //uid
            JSONObject userIdData = new JSONObject();
            userIdData.put("id", String.valueOf(myStuId));
            userIdData.put("type", 2);
            GroupClassUserRtcStatus rtcStatus = getUserRtcStatus(myStuId);
            // enable and videoEnable are taken from the current user's own status, not from the
            // recipients'.
            userIdData.put("enable", RtcStateUtils.isAudioEnable(rtcStatus) ? 1 : 0);
            if (type == 2 && isSync) {
                userIdData.put("videoEnable", RtcStateUtils.isVideoEnable(rtcStatus) ? 1 : 0);
            }
            userIdData.put("goldcount", goldNumber);
            rtcDataBody.put("data", userIdData);
            //最外层数据
            JSONObject rtcData = new JSONObject();
            rtcData.put("type", 10150);
            rtcData.put("body", rtcDataBody);

            String[] toStudentIds = toIds.toArray(new String[toIds.size()]);
            // Sent at priority 1 and logged to file with the body only.
            mLiveRoomProvider.getIrcControllerProvider().sendPeerMessage(toStudentIds, rtcData.toString(), 1);
            log2File("sendTcpMessage : " + rtcDataBody.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            log2File("sendTcpMessage : e = " + e.getMessage());
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
        }
    }

    @Override
    public void onMessage(String type, String data) {
        // Data that is not valid JSON is dropped without further action.
        JSONObject object = null;
        try {
            object = new JSONObject(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (object == null) {
            return;
        }
        switch (type) {
            case "101":
                // A "101" message whose "open" is missing or false ends the class and closes the
                // current speech session.
                if (!object.optBoolean("open", false)) {
                    classEnd();
                }
                break;
            case "10150":
                // A "10150" message updates another user's stored state from the message body and
                // redraws that student's view. Messages about the own id, unknown users or a
                // non-numeric id are ignored.
                RtcStateChange rtcState = JsonUtil.getEntityFromJson(object.optString("body"), RtcStateChange.class);
                if (rtcState != null && rtcState.data != null) {
                    String id = rtcState.data.id;
                    try {
                        if (mRtcRoom == null) {
                            // Returns from the whole method, not just the switch, when there is no
                            // RTC room yet.
                            return;
                        }
                        long sid = Long.parseLong(id);
                        GroupClassUserRtcStatus rtcStatus = getUserRtcStatus(sid);
                        if (rtcStatus != null && rtcStatus.getStuId() != myStuId) {
                            RtcStateUtils.updateStateByIrc(rtcState, rtcStatus);
                            if (iGroupClassView != null) {
                                iGroupClassView.updateStudentUI(sid);
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void didOfflineOfUidRtc(final long uid) {
        // The view redraw runs on the main thread and skips the own uid; the camera is told of
        // every offline uid.
        if (iGroupClassView == null) {
            return;
        }
        Student3v3View infoView = iGroupClassView.getStudentView(uid);
        loggerToDebug.d("didOfflineOfUid " + uid + " -> " + (infoView == null ? "null" : ("Student3v3ThreeView@" + infoView.hashCode())));
        if (infoView != null) {
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (uid != myStuId) {
                        infoView.invalidate();
                    }
                }
            });
        }
        if (groupCamera != null) {
            groupCamera.didOfflineOfUid(uid);
        }
    }

    /**
     * Moving player audio to RTC happens only in new-record main mode, and the helper is built
     * once with the room as it is at that moment. Stopping needs no mode check.
     */
    private void startSwitchAudio(boolean start) {
        if (start) {
            if (LiveBussUtil.isNewRecordAndMain(pluginDriver.getLiveRoomProvider())) {
                if (mSwitchPlayerAudioToRtc == null) {
                    mSwitchPlayerAudioToRtc = new SwitchPlayerAudioToRtc(pluginDriver.getLiveRoomProvider(), mRtcRoom);
                }
                mSwitchPlayerAudioToRtc.start();
            }

        } else {
            if (mSwitchPlayerAudioToRtc != null) {
                mSwitchPlayerAudioToRtc.stop();
            }
        }
    }

    @Override
    public void reportAudioVolumeOfSpeakerRtc(long uid, int volume) {
        // uid 0 stands for the local user here, so the volume is reported under myStuId.
        if (uid == 0) {
            uid = myStuId;
        }

        if (rtcPager != null) {
            rtcPager.reportAudioVolumeOfSpeaker(uid, volume);
        }

        if (uid != 0) {
            if (myStuId == uid) {
                uid = 0;
            }

        }
    }

    /**
     * Sets streams and redraws views for every member of both the own and the rival group; whether
     * each stream is received still depends on onlineUsers. Missing group data leaves everything
     * as is.
     */
    public void invalidateAllRtc() {
        if (mDataStorage == null || mDataStorage.getGroupClassShareData() == null
                || mDataStorage.getGroupClassShareData().getGroupInfo() == null) {
            return;
        }
        // 更新自己的
        GroupHonorInfo3v3 selfGroupInfo = mDataStorage.getGroupClassShareData().getGroupInfo().getSelfGroup();
        if (selfGroupInfo != null) {
            List<GroupHonorStudent> selfList = selfGroupInfo.getList();
            for (GroupHonorStudent selfStudent : selfList) {
                initVideoState(selfStudent.getStuId());
                initAudioState(selfStudent.getStuId());
            }
        }
        // 更新对手的
        GroupHonorInfo3v3 rivalGroupInfo = mDataStorage.getGroupClassShareData().getGroupInfo().getRival();
        if (rivalGroupInfo != null) {
            List<GroupHonorStudent> selfList = rivalGroupInfo.getList();
            for (GroupHonorStudent selfStudent : selfList) {
                initVideoState(selfStudent.getStuId());
                initAudioState(selfStudent.getStuId());
            }
        }
    }

    /**
     * For each member of both groups that has a status, sets volume back to 100 and stops
     * receiving its audio and video. Nothing is done without a room or group data.
     */
    public void resetRtcStatus() {
        if (mRtcRoom == null) {
            return;
        }
        if (mDataStorage == null || mDataStorage.getGroupClassShareData() == null
                || mDataStorage.getGroupClassShareData().getGroupInfo() == null) {
            return;
        }
        // 更新自己的
        GroupHonorInfo3v3 selfGroupInfo = mDataStorage.getGroupClassShareData().getGroupInfo().getSelfGroup();
        if (selfGroupInfo != null) {
            List<GroupHonorStudent> selfList = selfGroupInfo.getList();
            for (GroupHonorStudent selfStudent : selfList) {
                if (getUserRtcStatus(selfStudent.getStuId()) != null) {
                    setRemoteVolume(selfStudent.getStuId(), 100);
                    mRtcRoom.enableAudioNetStream(selfStudent.getStuId(), false);
                    mRtcRoom.enableVideoNetStream(selfStudent.getStuId(), false);
                }
            }
        }
        // 更新对手的
        GroupHonorInfo3v3 rivalGroupInfo = mDataStorage.getGroupClassShareData().getGroupInfo().getRival();
        if (rivalGroupInfo != null) {
            List<GroupHonorStudent> selfList = rivalGroupInfo.getList();
            for (GroupHonorStudent selfStudent : selfList) {
                if (getUserRtcStatus(selfStudent.getStuId()) != null) {
                    setRemoteVolume(selfStudent.getStuId(), 100);
                    mRtcRoom.enableAudioNetStream(selfStudent.getStuId(), false);
                    mRtcRoom.enableVideoNetStream(selfStudent.getStuId(), false);
                }
            }
        }
    }

    /**
     * The teacher's id is skipped. A stream is received only if its uid is in onlineUsers, and the
     * stored volume is applied again. onlineUsers holds Integers, so the uid is narrowed to int
     * for the lookup.
     */
    @Override
    public void initAudioState(final long uid) {
        if (TextUtils.equals(mDataStorage.getTeacherInfo().getId(), String.valueOf(uid))) {
            return;
        }
        if (mRtcRoom != null) {
            boolean isSubscribe = onlineUsers != null && onlineUsers.contains((int) uid);
            mRtcRoom.enableAudioNetStream(uid, isSubscribe);
            if (getUserRtcStatus(uid) != null) {
                setRemoteVolume((int) uid, getUserRtcStatus(uid).getVolume());
            }
        }
        // The redraw is posted to the main thread and checks the view again, since onDestroy may
        // have cleared it by then.
        LiveMainHandler.post(() -> {
            if (iGroupClassView != null) {
                Student3v3View infoView = iGroupClassView.getStudentView(uid);
                if (infoView != null) {
                    infoView.invalidate();
                }
            }
        });
    }


    /**
     * Adds nothing to the base behaviour.
     */
    @Override
    protected void onSmoothChange(boolean smooth) {
        super.onSmoothChange(smooth);
    }

    /**
     * Same rules as initAudioState for the teacher and onlineUsers. On the main thread, the
     * renderer is attached only if it differs from the view's current one, which avoids
     * re-attaching the same surface.
     */
    @Override
    public void initVideoState(final long uid) {
        if (TextUtils.equals(mDataStorage.getTeacherInfo().getId(), String.valueOf(uid))) {
            return;
        }


        if (mRtcRoom != null) {
            boolean isSubscribe = onlineUsers != null && onlineUsers.contains((int) uid);
            mRtcRoom.enableVideoNetStream(uid, isSubscribe);
        }
        LiveMainHandler.post(() -> {
            if (iGroupClassView != null) {
                Student3v3View infoView = iGroupClassView.getStudentView(uid);
                if (infoView != null && mRtcRoom != null) {
                    SurfaceView videoView = obtainRendererView(uid);
                    if (videoView != null) {
                        if (!videoView.equals(infoView.getVideoView())) {
                            infoView.setVideoView(videoView);
                        }
                        infoView.invalidate();
                    }
                }
            }
        });
    }

    @Override
    protected SurfaceView obtainRendererView(long uid) {
        // When the camera exists, the own uid gets no RTC renderer, so initVideoState leaves the
        // own view's video alone.
        if (myStuId == uid && groupCamera != null) {
            return null;
        } else {
            return super.obtainRendererView(uid);
        }
    }

    /**
     * Queue of remote uids awaiting the batched mic-state send; all access goes through its own
     * lock.
     */
    private final List<Long> uidArrayList = new ArrayList<>();
    /**
     * True until the first batch is sent; after that every join uses the per-user delayed send.
     */
    private boolean isCollectData = true;
    /**
     * A single runnable instance so that posting and removeCallbacks in onDestroy refer to the
     * same object.
     */
    private final Runnable collectedMicStateRunnable = this::sendCollectedMicState;
    /**
     * Passed to updateView in onJoinRtcRoom so the view can ask for stream setup; onDestroy sets
     * it to null.
     */
    IStateListener stateListener = new IStateListener() {
        @Override
        public void initVideoState(long uid) {
            InteractiveH5Bll.this.initVideoState(uid);
        }

        @Override
        public void initAudioState(long uid) {
            InteractiveH5Bll.this.initAudioState(uid);
        }
    };

    /**
     * Energy updates from TCP are accepted and ignored.
     */
    public void updateEneryByTcp(MotivateTcpEntity motivateTcpEntity) {

    }

    /**
     * No energy anchor views are offered; callers get null.
     */
    @Override
    public List<AnchorViewInfo> getEnergyAnchorViews() {
        return null;
    }

    /**
     * Has no body.
     */
    public void initView() {

    }

    private ViewEvent viewEvent;

    /**
     * Posted to the main thread. mInteractId is read when the runnable runs, not when classEnd is
     * called.
     */
    public void classEnd() {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                closeVideoSpeech(mInteractId);
            }
        });
    }

    /**
     * Routes to onDestroy, the single teardown path.
     */
    @Override
    public void destroy() {
        onDestroy();
    }


    /**
     * Cancels any pending batch send before unregistering and closing the UI. The pager, gesture
     * helper, audio switch and camera are then stopped and their references set to null, so later
     * callbacks find nothing to act on.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LiveMainHandler.removeCallbacks(collectedMicStateRunnable);
        PluginEventBus.unregister("group_frame_event", viewEvent);

        dismissPopupWindow();
        stateListener = null;
        if (speechGesture != null) {
            speechGesture.onStop(true);
        }
        if (rtcPager != null) {
            rtcPager.onDestroy();
            mLiveRoomProvider.removeView(rtcPager);
            rtcPager = null;
            iGroupClassView = null;
        }
        speechGesture = null;
        if (mSwitchPlayerAudioToRtc != null) {
            mSwitchPlayerAudioToRtc.stop();
        }

        pluginDriver = null;
        mSwitchPlayerAudioToRtc = null;
        if (groupCamera != null) {
            groupCamera.destory();
            groupCamera = null;
        }
    }

    /**
     * Redraws the student views when a "update_student_view" operation arrives on
     * "group_frame_event"; other operations are ignored.
     */
    private class ViewEvent implements Observer<PluginEventData> {
        @Override
        public void onChanged(PluginEventData data) {
            if ("update_student_view".equals(data.getOperation())) {
                updateView();
            }
        }
    }


}
