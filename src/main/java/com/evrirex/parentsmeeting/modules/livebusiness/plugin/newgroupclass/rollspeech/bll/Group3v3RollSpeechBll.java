/*
 * Runs the 3v3 appointed-speech interaction over a group-class video frame, picking one student to
 * speak and opening only that student's remote audio. Live-room messages drive it: a publish
 * message opens the interaction, and a close message tears it all down through onDestroy. Once the
 * RTC room is joined, the class asks the server for the chosen student, retrying once after a
 * delay if peer states are not yet synced; a separate peer message can also supply the choice
 * directly. A chosen id is stored in selectRollUid (0 means none yet) and shown by a highlight
 * animation on that student's tile. The rolling highlight in setStudentChooseAnimation reads the
 * same selectRollUid to know where to stop, and the optional groupCamera receives lifecycle and
 * join callbacks forwarded from the RTC overrides.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.bll;

import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.entity.GroupHonorInfo3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.data.RtcStateChange;
import com.evrirex.base.live.rtc.util.RtcStateUtils;
import com.evrirex.base.live.rtc.view.AbsStudentView;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.groupclass.GroupClassActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.thumbsup.ThumbsUpBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event.AchieveEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.SwitchPlayerAudioToRtc;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera.AiFaceSupport;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera.GroupCamera;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.TcpAudioStateChange;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.bll.GroupClassFrameBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.driver.GroupClassDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.ReportSpeakEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.log.GroupSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager.GroupClassRTCPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager.InteractivePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.RtcItemPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.Student3v3View;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.StudentView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.entity.GetSpeechInfoParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.entity.RollSpeechGroupsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.http.RollSpeechHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SoundPoolHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as iGroupClassView in the constructor, so calls made through iGroupClassView
 * reach this instance's own tile-view methods on Student3v3View items.
 */
public class Group3v3RollSpeechBll extends GroupClassFrameBll<GroupClassUserRtcStatus, Student3v3View> {


    /**
     * Kept apart from the base driver so the audio switcher can be built from its room provider
     * and so onDestroy can ask it to destroy the interactive logic.
     */
    private GroupClassDriver pluginDriver;

    /**
     * Created only in initEvent, when hasFaceSticker is set and AiFaceSupport reports support;
     * every use elsewhere checks it for null first.
     */
    protected GroupCamera groupCamera;

    private DLLoggerToDebug mLogtf;

    private final RollSpeechHttpManager mRollSpeechHttpManager;

    private ViewEvent viewEvent;

    /**
     * Number of full passes the rolling highlight has made over the tile list; reaching 15 ends
     * the roll with an error toast.
     */
    private int rollAnimationCount = 0;

    /**
     * Id of the student chosen to speak; 0 means no choice is known yet, which getRollSpeechInfo
     * and rollStudentAnimation test for.
     */
    private long selectRollUid = 0;

    /**
     * True while the rolling highlight loop runs; each step checks it, so clearing it stops the
     * loop at its next step.
     */
    private boolean isStartRollAnimation;

    boolean lastFullState;

    /**
     * Overwritten by every appointed-speech message and read later by the delayed request and by
     * volume reports, so those use the latest id, not the one current when they were scheduled.
     */
    private String interactId;

    /**
     * Last publish state received; a message that repeats it is ignored, so opening and closing
     * each take effect once per change.
     */
    private boolean rollSpeechStatus = false;

    public Group3v3RollSpeechBll(GroupClassDriver pluginDriver, String rtcBusinessTag, String initModuleJsonStr, ILiveRoomProvider liveRoomProvider) {
        super(pluginDriver.getLiveRoomProvider(), pluginDriver, rtcBusinessTag, pluginDriver.getLiveRoomProvider().getHttpManager(),pluginDriver.getInitModuleJsonStr());
        this.pluginDriver = pluginDriver;
        iGroupClassView = this;
        mLogtf = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), "group3v3");
        // mLiveHttpManager is assigned by the super constructor, so the HTTP manager can only be
        // built after that call.
        mRollSpeechHttpManager = new RollSpeechHttpManager(mLiveHttpManager, initModuleJsonStr);

    }

    @Override
    protected void initProperty() {
        super.initProperty();
        // Runs after super.initProperty and overrides whatever value it set; initEvent's camera
        // branch and the pager constructor both read this flag.
        hasFaceSticker = false;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Only the in-class mode listens for frame view events and may set up the camera; other
        // modes skip both.
        if ("in-class".equals(mode)) {
            viewEvent = new ViewEvent();
            // viewEvent is unregistered in onDestroy using the same event key.
            PluginEventBus.register(mDriver, "group_frame_event", viewEvent);
            if (hasFaceSticker && AiFaceSupport.isSuport()) {
                if (groupCamera == null) {
                    groupCamera = new GroupCamera();
                    groupCamera.init((FragmentActivity) mContext, mLiveRoomProvider, mDriver);
                    if (rtcPager != null) {
                        // Hands the camera's texture view to the pager if the pager already
                        // exists; obtainRendererView then returns null for the local user so this
                        // view is kept.
                        rtcPager.setCameraTextureView(groupCamera.getCameraTextureView());
                    }
                }
                // If the local user joined RTC before the camera existed, localUserJoindWithUidRtc
                // found groupCamera null, so the camera is told about the join here.
                GroupClassUserRtcStatus userRtcStatus = mLiveRoomProvider.getRtcBridge().getUserStatus("", myStuId, GroupClassUserRtcStatus.class);
                if (userRtcStatus.isJoined()) {
                    groupCamera.localUserJoindWithUid(myStuId);
                }
            }
        }
    }

    @Override
    public void onMessage(String messageType, String message) {
        try {
            // Malformed JSON drops the whole message; the exception is printed in the catch at the
            // end.
            JSONObject messageObj = new JSONObject(message);
            // Forwarded unchanged to the question publish and close events.
            boolean localInitTopic = messageObj.optBoolean("local_init_topic");
            if ("3v3_appointed_speech".equals(messageType)) {
                JSONObject issueRmRollSpeech = messageObj.optJSONObject("3v3_appointed_speech");
                if(issueRmRollSpeech!=null){
                    boolean pub = issueRmRollSpeech.optBoolean("pub");
                    interactId = issueRmRollSpeech.optString("interactId");
                    int roundNum = issueRmRollSpeech.optInt("roundNum");
                    // interactId has already been updated at this point, even though training mode
                    // then ignores the message.
                    if (isInTraningMode()) {
                        return;
                    }
                    // Example: two pub=true messages in a row publish once; a pub=false with the
                    // state already closed does not destroy a second time.
                    if (this.rollSpeechStatus == pub) {
                        return;
                    }
                    if (pub) {
                        this.rollSpeechStatus = true;
                        openRollSpeech(messageType, interactId, roundNum, localInitTopic);
                    } else {
                        this.rollSpeechStatus = false;
                        // Base-class flag cleared so a later session starts with it unset.
                        reportedSpeech = false;
                        // Only the student who was selected posts the result view and may need to
                        // stop routing audio.
                        if (selectRollUid == myStuId) {
                            ResultViewBridge.onIrcPub(getClass(), 101, issueRmRollSpeech.toString(), 2, 0);
                        }
                        if (myStuId == selectRollUid) {

                            // Same condition as the start in showRollSpeechSelectAnimation, so a
                            // stop is paired with a start.
                            if (LiveBussUtil.isNewRecordAndMain(mLiveRoomProvider)) {
                                startSwitchAudio(false);
                            }
                        }
                        GroupClassActionBridge.businessInteractive(getClass(), false);
                        GroupClassActionBridge.changeFrameActiveness(getClass(), false, false, false);
                        QuestionActionBridge.questionCloseEvent(getClass(), messageType, interactId, false, localInitTopic);

                        GroupSpeechLog.sno102_1(mDLLogger, interactId, GroupSpeechLog.EVENT_TYPE_3v3_POINTED_SPEECH);
                        // Ends with full teardown: cancels the pending request, resets selection
                        // and tiles, and asks the driver to destroy this interactive logic.
                        onDestroy();
                    }
                }
            } else if ("10137".equals(messageType)) {
                // optLong yields 0 when the field is missing; the id then goes through the same
                // display path as the server's answer.
                long selectStuId = messageObj.optLong("selectStuId");
                setSelectUid(selectStuId);
                showRollSpeechSelectAnimation(selectRollUid);
            }else if("10150".equals(messageType)){
                // Re-parses the same message to read its body, which holds an RtcStateChange as a
                // JSON string.
                JSONObject object = new JSONObject(message);
                RtcStateChange rtcStateChange = JsonUtil.getEntityFromJson(object.optString("body"), RtcStateChange.class);
                if (rtcStateChange != null && rtcStateChange.data != null) {
                    try {
                        if (null == mRtcRoom) {
                            return;
                        }
                        // A non-numeric id raises NumberFormatException, which is caught just
                        // below and only printed.
                        long stuId = Long.parseLong(rtcStateChange.data.id);
                        GroupClassUserRtcStatus userRtcStatus = getUserRtcStatus(stuId);
                        // Peer messages never overwrite the local student's own status; only
                        // another student's tile is updated.
                        if(null !=userRtcStatus&& userRtcStatus.getStuId()!=myStuId){
                            RtcStateUtils.updateStateByIrc(rtcStateChange, userRtcStatus);
                            if (null != iGroupClassView) {
                                iGroupClassView.updateStudentUI(stuId);
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                }
            }else if("128".equals(messageType)){
                // Only the selected speaker's client sends the thumbs event.
                if (selectRollUid == myStuId) {
                    ThumbsUpBridge.sendCommonThumbs(getClass(), null);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * type:1音频,2:音频视频
     */
    @Override
    public void syncMicState(int type, int goldNumber, boolean videoEnable, long... sendStuids) {
        // Every call goes to the protected overload with event 10150 and
        // TcpAudioStateChange.STATE_TYPE_2, whatever type argument came in.
        syncMicState(10150, TcpAudioStateChange.STATE_TYPE_2, goldNumber, videoEnable, sendStuids);
    }

    @Override
    protected void syncMicState(int event, int type, int goldNumber, boolean videoEnable, long... sendStuids) {
        try {
            List<String> stuNames = new ArrayList<>();
            JSONObject object = new JSONObject();

            JSONArray jsonArray = new JSONArray();
            // Ids of 0 and the local student are skipped. Example: sendStuids {0, myStuId, 42}
            // leaves only 42 in team_mate and 42's nickname in the recipient list.
            if (sendStuids != null && sendStuids.length > 0) {
                for (long i : sendStuids) {
                    if (i != 0 && myStuId != i) {

                        jsonArray.put(String.valueOf(i));
                        // A missing status or honor student here throws, and the generic catch
                        // below reports it to crash reporting instead of sending.
                        String name = getUserRtcStatus(i).getGroupHonorStudent().getNickName();
                        stuNames.add("" + name);
                    }
                }

            }
            // Nothing is sent when no other recipient remains, including when sendStuids is null
            // or empty.
            if (stuNames.isEmpty()) {
                return;
            }
            object.put("team_mate", jsonArray);
            object.put("live_id", mDataStorage.getPlanInfo().getId());
            JSONObject dataObject = new JSONObject();
            dataObject.put("id", String.valueOf(myStuId));

            dataObject.put("type", 2);
            // Audio and video flags are read from the local student's current RTC status and sent
            // as 1 or 0, not taken from the arguments.
            dataObject.put("enable", RtcStateUtils.isAudioEnable(getUserRtcStatus(myStuId))?1:0);
            if (type == 2 && videoEnable) {
                dataObject.put("videoEnable", RtcStateUtils.isVideoEnable(getUserRtcStatus(myStuId)) ? 1 : 0);
            }
            dataObject.put("goldcount", goldNumber);
            object.put("data", dataObject);

            JSONObject sendObject = new JSONObject();
            sendObject.put("type", 10150);
            sendObject.put("body", object);
            // Recipients are the collected nicknames, while the payload lists the same students by
            // id under team_mate.
            String[] sendTo = stuNames.toArray(new String[stuNames.size()]);
            mLiveRoomProvider.getIrcControllerProvider().sendPeerMessage(sendTo, sendObject.toString(), 1);
            log2File("sendTcpMessage : " + object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            log2File("sendTcpMessage : e = " + e.getMessage());
        } catch (Exception e){
            // Any other failure is reported and swallowed, so a caller never sees an exception
            // from a sync.
            XrsCrashReport.postCatchedException(e);
        }

    }




    @Override
    protected SurfaceView obtainRendererView(long uid) {
        if (myStuId == uid && groupCamera != null) {
            return null;
        }
        return super.obtainRendererView(uid);
    }


    /**
     * Publishes the interaction and checks permissions and group data; the speaker choice is not
     * requested here but after the RTC join in onJoinRtcRoom.
     */
    private void openRollSpeech(String messageType, String interactId, int roundNum, boolean localInitTopic) {
        //pub
        GroupClassActionBridge.businessInteractive(getClass(), true);
        QuestionActionBridge.questionPublishEvent(getClass(), messageType, interactId, roundNum, localInitTopic);
        GroupSpeechLog.sno100_1(mDLLogger, interactId, GroupSpeechLog.EVENT_TYPE_3v3_POINTED_SPEECH);
        liveMessageShow(1);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        onCheckPermission(mGroupsInfo);
        checkGroupData();
    }


    /**
     * Starting builds the switcher lazily from the current mRtcRoom and reuses it afterwards;
     * stopping does nothing if it was never built.
     */
    private void startSwitchAudio(boolean start){
        if(start){
            if (pluginDriver != null&&LiveBussUtil.isNewRecordAndMain(pluginDriver.getLiveRoomProvider())) {
                if(mSwitchPlayerAudioToRtc==null){
                    mSwitchPlayerAudioToRtc = new SwitchPlayerAudioToRtc(pluginDriver.getLiveRoomProvider(), mRtcRoom);
                }
                mSwitchPlayerAudioToRtc.start();
            }
        }else{
            if(mSwitchPlayerAudioToRtc!=null){
                mSwitchPlayerAudioToRtc.stop();
            }
        }
    }



    /**
     * With a known choice it goes straight to the select animation; otherwise it starts the
     * rolling loop once at tile 0 with a 166 ms step, and the flag keeps a second call from
     * starting a parallel loop.
     */
    public void rollStudentAnimation() {
        if (selectRollUid != 0) {
            showRollSpeechSelectAnimation(selectRollUid);
        } else {
            if (!isStartRollAnimation) {
                // Toast telling the student the teacher has started appointed speech.
                XesToastUtils.showToast("老师开启点名发言");
                selectRollUid = 0;
                rollAnimationCount = 0;
                isStartRollAnimation = true;
                setStudentChooseAnimation(iGroupClassView.getAllStudentView(), 0, 115 + 51);
            }
        }
    }

    /**
     * Both the peer message and the HTTP answer call this, so the null and already-chosen checks
     * keep the highlight from playing twice on the same tile.
     */
    public void showRollSpeechSelectAnimation(long selectRollUid) {
        Student3v3View studentView = iGroupClassView.getStudentView(selectRollUid);
        if (studentView == null) {
            return;
        }
        if (studentView.isChoose()) {
            return;
        }

        // When the local student is chosen and the session is a new-record main session, player
        // audio is routed into RTC before the animation starts.
        if (myStuId == selectRollUid && LiveBussUtil.isNewRecordAndMain(mLiveRoomProvider)) {
            startSwitchAudio(true);
        }
        studentView.playRollSpeechSelectAnimation(new Student3v3View.AnimationEndListener() {
            @Override
            public void animationStart() {

            }

            @Override
            public void animationEnd() {
                // Runs when the animation finishes: the tile is marked chosen with audio open, the
                // volume indicator is shown only on the chosen student's own screen, and the tip
                // varies by self and team.
                studentView.setChoose(true);
                studentView.setOpenAudio(true);

                if (selectRollUid == myStuId) {
                    if (rtcPager != null) {
                        rtcPager.setShowSpeechVolume(true);
                    }
                    if (iGroupClassView != null) {
                        iGroupClassView.showSpeechVolume(true);
                    }
                }
                boolean isMyTeam = BusinessDataUtil.isMyTeamByUid(mGroupsInfo, selectRollUid);
                studentView.showSpeechTip(selectRollUid == myStuId, isMyTeam);
                // Opens the remote audio stream for the chosen student only; initAudioState keeps
                // it closed for everyone else.
                mRtcRoom.enableAudioNetStream(selectRollUid, true);
                studentView.invalidate();
            }
        });

    }

    /**
     * Does nothing once a choice is known. If any peer is still unsynced it retries once after
     * 6000 ms through delayRunnable, which requests without checking sync again.
     */
    public void getRollSpeechInfo(final String interactId) {
        if (selectRollUid != 0) {
            return;
        }
        boolean allAlreadySync = isAllAlreadySync();
        if (!allAlreadySync) {
            LiveMainHandler.postDelayed(delayRunnable, 6000);
            return;
        } else {
            requestRollSpeechInfo(interactId);
        }
    }

    /**
     * Counts only tiles that have a status with a nonzero student id and an honor student that is
     * not the local user. An empty tile list, or tiles holding only the local user, returns true.
     */
    public boolean isAllAlreadySync() {
        boolean allSync = true;
        List<Student3v3View> studentViews = iGroupClassView.getAllStudentView();
        for (Student3v3View view : studentViews) {
            GroupClassUserRtcStatus groupClassUserRtcStatus = view.getUserRTCStatus();
            if (groupClassUserRtcStatus != null && groupClassUserRtcStatus.getStuId() != 0 && groupClassUserRtcStatus.getGroupHonorStudent() != null) {
                if (!groupClassUserRtcStatus.getGroupHonorStudent().isMe()) {
                    if (!groupClassUserRtcStatus.isSyncStatus()) {
                        allSync = false;
                    }
                }
            }
        }
        return allSync;
    }

    /**
     * The response's stuId is read with optInt, so a missing field gives 0; the result then
     * follows the same path as the peer message in onMessage.
     */
    public void requestRollSpeechInfo(final String interactId) {
        GetSpeechInfoParams getSpeechInfoParams = getSpeechInfoParams(interactId);
        mLogtf.d("GroupSpeech start getRollSpeechInfo: " + getSpeechInfoParams.toString());

        mRollSpeechHttpManager.getRollSpeechInfo(getSpeechInfoParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = new JSONObject(responseEntity.getJsonObject().toString());
                int stuId = jsonObject.optInt("stuId");
                setSelectUid(stuId);
                showRollSpeechSelectAnimation(selectRollUid);
            }
        });
    }

    /**
     * Reads the interactId field when it runs, not the value passed to getRollSpeechInfo;
     * onDestroy removes it so it cannot fire after teardown.
     */
    Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            requestRollSpeechInfo(interactId);
        }
    };

    private SwitchPlayerAudioToRtc mSwitchPlayerAudioToRtc;
    /**
     * Fills the request from stored plan, course and user data with speakType 4, then adds the
     * self group before the rival. Any exception is printed and the partly filled params are still
     * returned.
     */
    public GetSpeechInfoParams getSpeechInfoParams(String interactId) {
        GetSpeechInfoParams params = new GetSpeechInfoParams();
        try {
            params.setPlanId(XesConvertUtils.tryParseInt(mDataStorage.getPlanInfo().getId(), 0));
            params.setClassId(mDataStorage.getCourseInfo().getClassId());
            params.setBizId(mDataStorage.getPlanInfo().getBizId());
            params.setStuId(XesConvertUtils.tryParseInt(mDataStorage.getUserInfo().getId(), 0));
            params.setSpeakType(4);
            params.setInteractionId(interactId);
            params.setPkId(mGroupClassShareData.getPkId());

            List<RollSpeechGroupsEntity> speechGroupsEntities = new ArrayList<>();
            GroupHonorInfo3v3 rivalGroup = mGroupsInfo.getRival();
            GroupHonorInfo3v3 selfGroup = mGroupsInfo.getSelfGroup();
            speechGroupsEntities.add(getSpeechStatusBeans(selfGroup.getGroupId(), selfGroup.getList()));
            speechGroupsEntities.add(getSpeechStatusBeans(rivalGroup.getGroupId(), rivalGroup.getList()));
            params.setGroups(speechGroupsEntities);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * Status codes: 2 means no device, 3 means the device exists but the local user's own state is
     * 0, and 1 covers the rest. Example: a local student with a camera and video state 0 gets
     * cameraStatus 3, while a peer in the same state gets 1. Online is 1 when joined, otherwise 2.
     */
    private RollSpeechGroupsEntity getSpeechStatusBeans(long groupId, List<GroupHonorStudent> studentInfos) {
        RollSpeechGroupsEntity entity = new RollSpeechGroupsEntity();
        entity.setGroupId(groupId);
        ArrayList<RollSpeechGroupsEntity.SpeechStatusBean> speechStatusBeans = new ArrayList<>();
        for (GroupHonorStudent student : studentInfos) {
            RollSpeechGroupsEntity.SpeechStatusBean speechStatusBean = new RollSpeechGroupsEntity.SpeechStatusBean();
            speechStatusBean.setStuName(student.getStuName());
            speechStatusBean.setStuId(student.getStuId());
            GroupClassUserRtcStatus rtcStatus = getUserRtcStatus(student.getStuId());
            // A robot is left out of its group; students after it are still reported.
            if (rtcStatus.isRobot()) {
                continue;
            }
            if (!rtcStatus.hasCamera()) {
                speechStatusBean.setCameraStatus(2);
            } else {
                if (rtcStatus.getUserVideoState() == 0 && rtcStatus.getGroupHonorStudent() != null && rtcStatus.getGroupHonorStudent().isMe()) {
                    speechStatusBean.setCameraStatus(3);
                } else {
                    speechStatusBean.setCameraStatus(1);
                }
            }

            if (!rtcStatus.hasMic()) {
                speechStatusBean.setMicStatus(2);
            } else {
                if (rtcStatus.getUserAudioState() == 0 && rtcStatus.getGroupHonorStudent() != null && rtcStatus.getGroupHonorStudent().isMe()) {
                    speechStatusBean.setMicStatus(3);
                } else {
                    speechStatusBean.setMicStatus(1);
                }
            }

            speechStatusBean.setOnlineStatus(rtcStatus.isJoined() ? 1 : 2);
            speechStatusBeans.add(speechStatusBean);
        }
        entity.setList(speechStatusBeans);
        return entity;
    }

    @Override
    public void showRtcItemPopupWindow(int dpislast, int margin, GroupClassUserRtcStatus userRtcStatus, AbsStudentView view, boolean hasAudio, boolean hasVideo) {
        // Stays {0, 0} unless the view is a Student3v3View, so other views place the popup from
        // the window origin.
        int[] xy = new int[2];
        popupWindow = new RtcItemPopupWindow(mContext, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, mDataStorage, userRtcStatus, false, hasVideo);
        View nameView;
        if (view instanceof Student3v3View) {
            nameView = ((Student3v3View) view).getNameView();
            nameView.getLocationInWindow(xy);
        } else {
            nameView = view;
        }
        // Centres the popup over the name view and places it just above. Example: name at x=200
        // with width 40 and popup width 120 gives 200 - (60 - 20) = 160.
        dpislast = xy[0] - (popupWindow.getContentView().getMeasuredWidth() / 2 - nameView.getWidth() / 2);
        margin = xy[1] - popupWindow.getContentView().getMeasuredHeight();

        // The incoming position and hasAudio are replaced; the popup is always shown with hasAudio
        // false.
        super.showRtcItemPopupWindow(dpislast, margin, userRtcStatus, view, false, hasVideo);
    }


    @Override
    protected void onJoinRtcRoom(int joinChannelSuccessful) {
        GroupClassActionBridge.changeFrameActiveness(getClass(), true, false, true);

        if (rtcPager != null) {
            rtcPager.setShowSpeechVolume(false);
        }
        if (iGroupClassView != null) {
            iGroupClassView.setActive(true);
            iGroupClassView.setVideoInteract(getClass().getSimpleName(), true);
            iGroupClassView.setAudioInteract(getClass().getSimpleName(), false);
            checkPermissionTips(iGroupClassView.getStudentView(myStuId), !iGroupClassView.isActive());
        }

        //获取选中的人
        getRollSpeechInfo(interactId);

        if (groupCamera != null) {
            groupCamera.onJoinRtcRoom(mRtcRoom, false);
        }
    }

    @Override
    protected void getRtcTokenOnError() {

    }

    @Override
    protected void onGetRtcTokenSuccess() {
        super.onGetRtcTokenSuccess();
        if (groupCamera != null) {
            GroupHonorStudent groupHonorStudent = mGroupsInfo.getSelfInfo();
            if (groupHonorStudent != null) {
                int rights = groupHonorStudent.getContinueRights();
                String name = groupHonorStudent.getContinueName();
                XesLog.dt("group3v3", "onGetGroupHonour:rights=" + rights + ",name=" + name);
                groupCamera.setContinueName(name);
            }
        }
    }

    @Override
    protected void onRtcRoomCreate() {


    }



    /**
     * updateStudentUI gets the id before resetRollSpeech zeroes it, so the previously chosen
     * student's tile is refreshed.
     */
    public void hideRollSpeechPager() {
        if (isStartRollAnimation) {
            setStartRollAnimation(false);
            resetRollSpeech();
        }
        iGroupClassView.updateStudentUI(selectRollUid);
        resetRollSpeech();
    }


    /**
     * 重置点名发言
     */
    public void resetRollSpeech() {
        // Closes any permission popup, then zeroes the choice and pass count and clears the chosen
        // flag on every tile.
        if (permissionPopupWindow != null) {
            permissionPopupWindow.forceDismiss();
        }
        setSelectUid(0);
        setRollAnimationCount(0);
        resetStudentChoose();

    }

    @Override
    public void localUserJoindWithUidRtc(long myRtcUid) {
        super.localUserJoindWithUidRtc(myRtcUid);
        if (groupCamera != null) {
            groupCamera.localUserJoindWithUid(myRtcUid);
        }
    }

    @Override
    public void didOfflineOfUidRtc(long uid) {
        super.didOfflineOfUidRtc(uid);
        if (groupCamera != null) {
            groupCamera.didOfflineOfUid(uid);
        }
    }

    @Override
    public void initAudioState(long uid) {
        if (TextUtils.equals(mDataStorage.getTeacherInfo().getId(), String.valueOf(uid))) {
            return;
        }
        if (mRtcRoom != null && isActive) {
            boolean mAudioInteractOpen = selectRollUid == uid;
            mRtcRoom.enableAudioNetStream(uid, mAudioInteractOpen);
        }
        // The tile update is posted to the main thread because RTC callbacks may arrive on another
        // thread.
        LiveMainHandler.post(() -> {
            StudentView studentView = rtcPager.getStudentView(uid);
            if (studentView != null) {
                studentView.setUserStatus(getUserRtcStatus(uid));
                studentView.invalidate();
            }

        });
    }


    @Override
    public void initVideoState(long uid) {
        if (TextUtils.equals(mDataStorage.getTeacherInfo().getId(), String.valueOf(uid))) {
            return;
        }
        if (mRtcRoom != null && isActive) {
            boolean mVideoInteractOpen = this.mVideoInteractOpen;
            mRtcRoom.enableVideoNetStream(uid, mVideoInteractOpen);
        }
        LiveMainHandler.post(() -> {
            StudentView remote1V6Holder = rtcPager.getStudentView(uid);
            if (remote1V6Holder != null && mRtcRoom != null) {
                remote1V6Holder.setUserStatus(getUserRtcStatus(uid));
                SurfaceView sfView = obtainRendererView(uid);
                // The renderer is swapped only when one exists and differs from the current view;
                // a null (local user with camera) leaves the tile as it is.
                if (sfView != null && !sfView.equals(remote1V6Holder.getVideoView())) {
                    remote1V6Holder.setVideoView(sfView);
                }
                remote1V6Holder.invalidate();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (groupCamera != null) {
            groupCamera.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (groupCamera != null) {
            groupCamera.onResume();
        }
    }

    /**
     * Each step highlights tile selectIndex, clears the others, plays a tick and schedules the
     * next step on the main handler. Steps run every 166 ms. Once a choice is known and at least 3
     * passes are done, the next pass slows to 300 ms, and the loop stops when a slow step lands on
     * the chosen tile.
     */
    private void setStudentChooseAnimation(final List<Student3v3View> holderList, int selectIndex, long delay) {
        if (holderList == null) {
            return;
        }
        boolean isAnimEndSelectCamera = false;
        for (int i = 0; i < holderList.size(); i++) {
            Student3v3View holder = holderList.get(i);

            UserRTCStatus rtcStatus = holder.getUserRTCStatus();
            if (rtcStatus != null) {
                // The stop test needs delay to be exactly 300, so a fast step passing over the
                // chosen tile does not end the roll.
                if (selectIndex == i && rtcStatus.getStuId() == selectRollUid && delay == 300) {
                    isAnimEndSelectCamera = true;
                }
                rtcStatus.setChoosed(selectIndex == i);
            }
            holder.setChoose(selectIndex == i);
            holder.setOpenAudio(selectIndex == i);
        }
        getSoundPoolHelper().playMusic(R.raw.live_business_1v6_roll, 1.0f, false);
        // A step that finds the flag cleared, for example by hideRollSpeechPager, undoes the
        // highlight it just set and schedules nothing more.
        if (!isStartRollAnimation) {
            resetStudentChoose();
            return;
        }
        if (isAnimEndSelectCamera) {
            getSoundPoolHelper().playMusic(R.raw.live_business_1v6_roll_select, 1.0f, false);
            showRollSpeechSelectAnimation(selectRollUid);
            // Cleared so rollStudentAnimation can start a new roll later.
            isStartRollAnimation = false;
        } else {
            if (selectIndex < holderList.size() - 1) {
                selectIndex += 1;
                // keep the current pace once the selected student is known
                if (selectRollUid == 0) {
                    delay = 115 + 51;
                }
            } else {
                selectIndex = 0;
                rollAnimationCount++;
                // Example with 6 tiles and a known choice: passes 0 to 2 run at 166 ms, the wrap
                // that makes the count 3 switches to 300 ms, and the roll stops on the chosen tile
                // during that pass.
                if (rollAnimationCount < 15) {
                    // slow down after a few rounds so the roll can stop on the selected student
                    if (selectRollUid != 0 && rollAnimationCount >= 3) {
                        delay = 300;
                    } else {
                        delay = 115 + 51;
                    }
                } else {
                    // After 15 passes without stopping, the highlight is cleared, an error toast
                    // is shown and the count is reset.
                    resetStudentChoose();
                    XesToastUtils.showToast("啊喔，系统开小差了…");
                    rollAnimationCount = 0;
                    return;
                }

            }
            // The delayed Runnable captures these copies for the next step.
            final int finalSelectIndex = selectIndex;
            final long finalDelay = delay;
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setStudentChooseAnimation(holderList, finalSelectIndex, finalDelay);
                }
            }, delay);
        }
    }

    public boolean isStartRollAnimation() {
        return isStartRollAnimation;
    }

    public void setStartRollAnimation(boolean startRollAnimation) {
        isStartRollAnimation = startRollAnimation;
    }

    public void setRollAnimationCount(int rollAnimationCount) {
        this.rollAnimationCount = rollAnimationCount;
    }

    /**
     * No check is made; 0 clears the choice, and every caller stores the id before showing the
     * animation.
     */
    public void setSelectUid(long selectRollUid) {
        this.selectRollUid = selectRollUid;
    }

    public long getSelectRollUid() {
        return selectRollUid;
    }

    public void resetStudentChoose() {
        // Clears the chosen flag on both the status and the tile for every student.
        List<Student3v3View> holderList = iGroupClassView.getAllStudentView();
        for (int i = 0; i < holderList.size(); i++) {
            Student3v3View holder = holderList.get(i);

            UserRTCStatus rtcStatus = holder.getUserRTCStatus();
            if (rtcStatus != null) {

                rtcStatus.setChoosed(false);
            }
            holder.setChoose(false);
        }

    }

    public SoundPoolHelper getSoundPoolHelper() {
        // Built lazily on first use; both tick and select sounds go through this one instance.
        if (soundPoolHelper == null) {
            soundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
        }
        return soundPoolHelper;
    }

    private SoundPoolHelper soundPoolHelper;


    @Override
    protected GroupClassRTCPager createPager() {
        // Built once and added to the live room across the whole region; later calls return the
        // same pager.
        if (rtcPager == null) {
            rtcPager = new InteractivePager(Group3v3RollSpeechBll.this, mContext, mLiveRoomProvider, mDriver, loggerToDebug, mGroupClassShareData.getGroupInfo(), hasFaceSticker);
            mLiveRoomProvider.addView(mDriver, rtcPager, "frame_view", new LiveViewRegion("all"));
        }
        return rtcPager;
    }

    @Override
    public void reportAudioVolumeOfSpeakerRtc(long uid, int totalVolume) {
        super.reportAudioVolumeOfSpeakerRtc(uid, totalVolume);
        // Reports speech only for callbacks with uid 0 when the local student is the chosen
        // speaker and an interaction id is known.
        if (uid == 0 && selectRollUid == myStuId && !TextUtils.isEmpty(interactId)) {
            reportSpeak(interactId, GroupSpeechLog.EVENT_TYPE_3v3_POINTED_SPEECH);
        }
    }

    @Override
    protected void onEnergyAdd(ReportSpeakEntity reportSpeakEntity) {
        // Uses 101, the same id passed with the result view in onMessage.
        AchieveEventBridge.onEnergyFlyAdd(getClass(), 101

                , reportSpeakEntity.getEnergy());
    }


    @Override
    public void onDestroy() {
        // Order: unregister events, cancel the delayed request, hide message state, stop and reset
        // the roll, close the popup, reactivate and refresh the frame, then release the driver's
        // interactive logic and the camera.
        super.onDestroy();
        PluginEventBus.unregister("group_frame_event", viewEvent);

        LiveMainHandler.removeCallbacks(delayRunnable);
        liveMessageShow(0);
        hideRollSpeechPager();
        dismissPopupWindow();

        iGroupClassView.setActive(true);
        iGroupClassView.updateView();

        if (pluginDriver != null) {
            pluginDriver.destroyInteractiveBll();
        }
        if (groupCamera != null) {
            groupCamera.destory();
            // Nulled so later null checks in lifecycle and RTC callbacks skip the destroyed
            // camera.
            groupCamera = null;
        }

    }

    /**
     * Refreshes the frame only for the update_student_view operation; every other operation on
     * this key is ignored.
     */
    private class ViewEvent implements Observer<PluginEventData> {
        @Override
        public void onChanged(PluginEventData eventData) {
            String operation = eventData.getOperation();
            if ("update_student_view".equals(operation)) {
                Group3v3RollSpeechBll.this.updateView();
            }
        }
    }
}
