/*
 * Runs the 3v3 group-class simultaneous speech session. Messages arriving in onMessage open or
 * close the session, toggle mute, apply remote mic and camera states, and forward gesture and
 * thumbs events. Opening and closing both happen through the main handler. Opening records the
 * interaction id, activates the pager and may move player audio onto RTC. Closing clears that id,
 * deactivates the room and views, and asks the driver to destroy the interactive component. RTC
 * callbacks (join, first frame, volume) feed the per-student views and send this student's mic and
 * video state to teammates by peer TCP. When packaging is enabled, the first joins are batched
 * into one send.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.videospeech.bll;

import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.data.RtcStateChange;
import com.evrirex.base.live.rtc.util.RtcStateUtils;
import com.evrirex.base.live.rtc.view.AbsStudentView;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.groupclass.GroupClassActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.thumbsup.ThumbsUpBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event.AchieveEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.SpeechGesture;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.ParserInitModuleUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.SwitchPlayerAudioToRtc;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera.AiFaceSupport;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera.GroupCamera;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.MotivateTcpEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.TcpAudioStateChange;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.bll.GroupClassFrameBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.driver.GroupClassDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.ReportSpeakEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.IStateListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.log.GroupSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager.GroupClassRTCPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager.InteractivePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.RtcItemPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.Student3v3View;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频发言，3v3
 */
public class VideoSpeech3v3Bll extends GroupClassFrameBll<GroupClassUserRtcStatus, Student3v3View> {
    /**
     * 是否是ircTcp方式
     */
    boolean isPackageIrc = false;
    /**
     * Registered in initEvent only in in-class mode and unregistered in onDestroy; it refreshes
     * student views on request.
     */
    private ViewEvent viewEvent;
    /**
     * 语音互动id
     */
    private String mInteractId;
    /**
     * Null-checked before every use here; it receives 10202 messages and is stopped on close
     * (false) and on destroy (true).
     */
    SpeechGesture speechGesture;
    /**
     * Used to start the player-to-RTC audio switch and to destroy the interactive component on
     * close; set to null in onDestroy.
     */
    GroupClassDriver pluginDriver;
    /**
     * Set by 182 messages and by openVideoSpeech even when no room exists yet, so onJoinRtcRoom
     * and localUserJoindWithUidRtc re-apply it once the room is available.
     */
    private boolean isMuteMode = false;
    /**
     * Last accepted pub value of a 3v3_collective_speech message; a message repeating the same
     * value is dropped, and 128 thumbs are forwarded only while it is true.
     */
    private boolean rollSpeechStatus = false;
    /**
     * Snapshot of the room's full-screen flag, taken each time a speech session opens.
     */
    boolean lastFullState = false;
    private int pattern;

    /**
     * The superclass takes the room provider, HTTP manager and init-module JSON from the driver.
     * iGroupClassView then receives whatever rtcPager holds once the superclass constructor has
     * returned.
     */
    public VideoSpeech3v3Bll(GroupClassDriver pluginDriver, String rtcBusinessTag, boolean mVideoInteractOpen, boolean mAudioInteractOpen, int pattern) {
        super(pluginDriver.getLiveRoomProvider(), pluginDriver, rtcBusinessTag, pluginDriver.getLiveRoomProvider().getHttpManager(), pluginDriver.getInitModuleJsonStr());
        this.iGroupClassView = rtcPager;
        this.pluginDriver = pluginDriver;
        this.pattern = pattern;
        this.mVideoInteractOpen = mVideoInteractOpen;
        this.mAudioInteractOpen = mAudioInteractOpen;
    }

    @Override
    protected void initProperty() {
        super.initProperty();
        // Only the exact string "1" turns packaging on; any other or missing value makes each
        // remote join sync on its own.
        isPackageIrc = "1".equals(LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "packageSendIRC"));
        //默认直播不能人脸贴纸
        hasFaceSticker = false;
    }

    /**
     * Listeners and the face-sticker camera are set up only in in-class mode; the camera branch
     * also requires hasFaceSticker and device support for face AI.
     */
    @Override
    protected void initEvent() {
        super.initEvent();
        if ("in-class".equals(mode)) {
            viewEvent = new ViewEvent();
            PluginEventBus.register(mDriver, "group_frame_event", viewEvent);
            if (hasFaceSticker) {//启用人脸贴纸
                //启动人脸贴纸
                if (AiFaceSupport.isSuport()) {
                    // The camera is created once, and its texture view goes to the pager so the
                    // local picture comes from the camera.
                    if (groupCamera == null) {
                        groupCamera = new GroupCamera();
                        groupCamera.init((FragmentActivity) mContext, mLiveRoomProvider, mDriver);
                        if (rtcPager != null) {
                            rtcPager.setCameraTextureView(groupCamera.getCameraTextureView());
                        }
                    }
                    //本人已加入时标记joined的状态
                    if (mLiveRoomProvider.getRtcBridge().getUserStatus("", myStuId,
                            GroupClassUserRtcStatus.class).isJoined()) {
                        // Covers a local join that already happened before the camera existed,
                        // which localUserJoindWithUidRtc would otherwise have reported to it.
                        groupCamera.localUserJoindWithUid(myStuId);
                    }
                }
            }
        }
    }

    @Override
    public void onMessage(String type, String data) {
        // Data that is not a JSON object is logged and the message is ignored.
        JSONObject msg = null;
        try {
            msg = new JSONObject(data);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (msg == null) {
            return;
        }
        // Read for every message, but only the collective-speech branch passes it on.
        boolean isLocalInitTopic = msg.optBoolean("local_init_topic");
        switch (type) {
            // A mode change closes the current speech only when the room has switched to training
            // mode.
            case "mode":
                if (isInTraningMode()) {
                    closeVideoSpeech(mInteractId);
                }
                break;
            case "101":
                // A 101 message with open false or missing ends the class; open true does nothing
                // here.
                boolean open = msg.optBoolean("open", false);
                if (!open) {
                    classEnd();
                }
                break;
            case "182":
                boolean mute = msg.optBoolean("mute", false);
                muteAllMode(mute);
                break;
            case "128":
                if (rollSpeechStatus) {
                    ThumbsUpBridge.sendCommonThumbs(getClass(), null);
                }
                break;
            case "10202":
                if (speechGesture != null) {
                    try {
                        speechGesture.onReceiceMsg(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "3v3_collective_speech":
                // The payload is nested under the same key as the type, for example
                // {"3v3_collective_speech":{"pub":true,"roundNum":1,"interactId":"a"}}.
                JSONObject data1 = msg.optJSONObject(type);
                boolean pub = data1.optBoolean("pub");
                int roundNum = data1.optInt("roundNum");
                boolean isAllMute = data1.optBoolean("mute", false);
                String interactId = data1.optString("interactId");
                // Outside in-class mode the message is dropped before rollSpeechStatus changes, so
                // a later copy in class is still handled.
                if (!LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
                    return;
                }
                // Example: pub true arrives twice, and the second copy returns here. A change to
                // false first publishes result-view event 218 with the raw payload, then closes.
                if (pub == rollSpeechStatus) {
                    return;
                } else {
                    rollSpeechStatus = pub;
                    if (!pub) {
                        ResultViewBridge.onIrcPub(getClass(), 218, data1.toString(), 2, 0);
                    }
                }
                handleSpeechCommand(type, interactId, pub, roundNum, isAllMute, isLocalInitTopic);
                break;
            case "10150":
                // The body is parsed into an RtcStateChange whose data.id is a numeric student id;
                // a non-numeric id is logged and dropped.
                RtcStateChange rtcStateChange = JsonUtil.getEntityFromJson(msg.optString("body"), RtcStateChange.class);
                if (rtcStateChange != null && rtcStateChange.data != null) {
                    String id = rtcStateChange.data.id;
                    try {
                        if (mRtcRoom == null) {
                            return;
                        }
                        long mid = Long.parseLong(id);
                        GroupClassUserRtcStatus user = getUserRtcStatus(mid);
                        // Only known users other than this student are updated from IRC, so the
                        // local state is never overwritten by a relayed copy.
                        if (user != null && user.getStuId() != myStuId) {
                            RtcStateUtils.updateStateByIrc(rtcStateChange, user);
                            if (iGroupClassView != null) {
                                iGroupClassView.updateStudentUI(mid);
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
    public void muteAllMode(boolean isMute) {
        // The flag is stored even without a room, so a later join can apply it.
        isMuteMode = isMute;
        if (mRtcRoom != null) {
            mRtcRoom.muteAllRemoteAudio(isMuteMode);
        }
        if (iGroupClassView != null) {
            iGroupClassView.muteAllMode(isMute);
        }
    }

    /**
     * Opens only when the id differs from the current one and publish is true. Every other case
     * closes, including a publish that repeats the current id. Example: mInteractId "a" with
     * publish true and id "a" takes the close branch.
     */
    private void handleSpeechCommand(String type, String interactId, boolean isPublish, int roundNum, boolean mute, boolean isLocalInitTopic) {
        //互动布课
        View parent;
        if (iGroupClassView != null) {
            parent = iGroupClassView.getRootView();
        } else {
            parent = null;
        }
        if (!TextUtils.equals(mInteractId, interactId) && isPublish) {
            // The open and close themselves run on the main handler and log inside
            // openVideoSpeech and closeVideoSpeech; the question events go out on the calling thread.
            LiveMainHandler.post(() -> {
                openVideoSpeech(interactId, mute);
            });
            QuestionActionBridge.questionPublishEvent(getClass(), type, interactId, roundNum, isLocalInitTopic);
        } else {
            LiveMainHandler.post(() -> {
                closeVideoSpeech(interactId);
            });
            QuestionActionBridge.questionCloseEvent(getClass(), type, interactId, false, isLocalInitTopic);
        }
    }

    /**
     * Does nothing if this id is already open. Otherwise it records the id and mute flag and
     * resets reportedSpeech for the new interaction. It then starts monitoring, snapshots full
     * screen, announces the interactive state, dismisses any item popup, checks permissions,
     * switches audio and shows a toast unless the AI gesture is active.
     */
    public void openVideoSpeech(String interactId, boolean mute) {
        if (TextUtils.equals(mInteractId, interactId)) {
            return;
        }
        isMuteMode = mute;
        this.mInteractId = interactId;
        this.reportedSpeech = false;
        GroupSpeechLog.sno100_1(mDLLogger, interactId, GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH);
        if (iGroupClassView != null) {
            monitor(true, iGroupClassView.getRootView());
        }
        if (mDataStorage != null) {
            lastFullState = mDataStorage.getRoomData().isFullScreen();
        }
        GroupClassActionBridge.businessInteractive(getClass(), true);
        liveMessageShow(1);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // Permission checking runs against the current group info before player audio is moved to
        // RTC.
        onCheckPermission(mGroupsInfo);

        startSwitchAudio(true);
        if (!isAiGesture) {
            BigLiveToast.showToast("老师开启同时发言");
        }
    }

    /**
     * Not guarded by the id, so it runs even when nothing is open. It logs start and end, clears
     * mInteractId to "" so any later non-empty id reopens, and resets rollSpeechStatus so the next
     * pub true is accepted.
     */
    public void closeVideoSpeech(String interactId) {
        GroupSpeechLog.sno102_1(mDLLogger, interactId, GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH);
        if (iGroupClassView != null) {
            monitor(false, iGroupClassView.getRootView());
        }
        //是否全员发言
        GroupClassActionBridge.businessInteractive(getClass(), false);
        // Cleared so that a later onJoinRtcRoom hides the speech volume and reports audio
        // interaction off.
        mAudioInteractOpen = false;
        mInteractId = "";
        rollSpeechStatus = false;
        GroupClassActionBridge.changeFrameActiveness(getClass(), false, false, false);
        if (mRtcRoom != null) {
            mRtcRoom.setActive(false);
        }
        liveMessageShow(0);
        if (iGroupClassView != null) {
            iGroupClassView.showSpeechVolume(false);
            iGroupClassView.setActive(false);
        }
        GroupSpeechLog.sno102_2(mDLLogger, interactId, GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH);
        if (speechGesture != null) {
            speechGesture.onStop(false);
        }
        startSwitchAudio(false);
        if (pluginDriver != null) {
            // Closing tears down the whole interactive component through the driver, not just this
            // session's views.
            pluginDriver.destroyInteractiveBll();
        }
        // Reset last so the next open shows the teacher toast again unless the gesture flag is set
        // anew.
        isAiGesture = false;
    }

    /**
     * Here mRtcRoom is used without a null check, on the assumption that the superclass sets the
     * room before reporting the join. A mute chosen before the room existed is applied first, then
     * the room and frame are activated.
     */
    @Override
    protected void onJoinRtcRoom(int result) {
        super.onJoinRtcRoom(result);
        if (isMuteMode) {
            mRtcRoom.muteAllRemoteAudio(true);
        }
        mRtcRoom.setActive(true);
        GroupClassActionBridge.changeFrameActiveness(getClass(), true, true, true);
        if (iGroupClassView != null) {
            iGroupClassView.setActive(true);
            iGroupClassView.showSpeechVolume(mAudioInteractOpen);
            iGroupClassView.setVideoInteract(getClass().getSimpleName(), true);
            iGroupClassView.setAudioInteract(getClass().getSimpleName(), mAudioInteractOpen, isMuteMode);
            // Passes stateListener so the view can call back into initVideoState and
            // initAudioState for each student it lays out.
            iGroupClassView.updateView(stateListener);
            Student3v3View studentView = iGroupClassView.getStudentView(myStuId);
            // Called after setActive(true), so the second argument reflects the view's state at
            // that point.
            checkPermissionTips(studentView, !iGroupClassView.isActive());
        }
        ParserInitModuleUtils.getInitModuleString(mInitModuleJsonStr,
                "isSupportGesture");
        // The camera receives the joined room so it can feed the local stream.
        if (groupCamera != null) {
            groupCamera.onJoinRtcRoom(mRtcRoom, false);
        }
    }

    /**
     * When the camera exists and self info is present, only the continue name goes to the camera;
     * the rights value is just logged.
     */
    @Override
    protected void onGetRtcTokenSuccess() {
        super.onGetRtcTokenSuccess();
        if (groupCamera != null) {
            GroupHonorStudent selfInfo = mGroupsInfo.getSelfInfo();
            if (selfInfo != null) {
                int continueRights = selfInfo.getContinueRights();
                String continueName = selfInfo.getContinueName();
                XesLog.dt("group3v3", "onGetGroupHonour:rights=" + continueRights + ",name=" + continueName);
                groupCamera.setContinueName(continueName);
            }
        }
    }

    /**
     * Created lazily once and added over the whole live region under the "frame_view" tag.
     * onDestroy removes it and clears the field, so a later call builds a new pager.
     */
    @Override
    protected GroupClassRTCPager createPager() {
        if (rtcPager == null) {
            rtcPager = new InteractivePager(this, mContext, mLiveRoomProvider, mDriver, loggerToDebug, mGroupClassShareData.getGroupInfo(), hasFaceSticker);
            mLiveRoomProvider.addView(mDriver, rtcPager, "frame_view", new LiveViewRegion("all"));
        }
        return rtcPager;
    }

    /**
     * Builds a 10150 TCP message with this student's audio (and optionally video) state and sends
     * it to teammates addressed by nickname. Zero ids and this student's own id are skipped, and
     * nothing is sent when no teammate remains. Example: ids {0, own, 42} send to 42 only, with
     * body {"team_mate":["42"],"live_id":..,"data":{"id":own,"type":2,"enable":1,"goldcount":0}}.
     */
    @Override
    protected void syncMicState(int action, int audioState, int addNum, boolean isFalseStudentUserGain, long... teammate_stuIds) {
        try {
            List<String> studentNickNames = new ArrayList<>();
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            if (teammate_stuIds != null && teammate_stuIds.length > 0) {
                for (long teammate_stuId : teammate_stuIds) {
                    if (teammate_stuId != 0 && myStuId != teammate_stuId) {
                        jsonArray.put(teammate_stuId + "");
                        GroupClassUserRtcStatus user = getUserRtcStatus(teammate_stuId);
                        studentNickNames.add("" + user.getGroupHonorStudent().getNickName());
                    }
                }
            }
            if (studentNickNames.isEmpty()) {
                return;
            }
            jsonObject.put("team_mate", jsonArray);
            jsonObject.put("live_id", mDataStorage.getPlanInfo().getId());
            JSONObject jsonData = new JSONObject();
            jsonData.put("id", String.valueOf(myStuId));
            jsonData.put("type", 2);
            jsonData.put("enable", RtcStateUtils.isAudioEnable(getUserRtcStatus(myStuId)) ? 1 : 0);
            // videoEnable is added only for audio state 2 when the caller's flag is set; otherwise
            // the receiver gets audio state alone.
            if (audioState == 2 && isFalseStudentUserGain) {
                jsonData.put("videoEnable", RtcStateUtils.isVideoEnable(getUserRtcStatus(myStuId)) ? 1 : 0);
            }
            jsonData.put("goldcount", addNum);
            jsonObject.put("data", jsonData);
            JSONObject tcpMsg = new JSONObject();
            tcpMsg.put("type", 10150);
            tcpMsg.put("body", jsonObject);
            String[] strings = studentNickNames.toArray(new String[studentNickNames.size()]);
            String tcpmsgStr = tcpMsg.toString();
            //一对多tcp发送
            mLiveRoomProvider.getIrcControllerProvider().sendPeerMessage(strings, tcpmsgStr, 1);
            log2File("sendTcpMessage : " + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            log2File("sendTcpMessage : e = " + e.getMessage());
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
        }
    }

    @Override
    public void syncMicState(int type, int goldNumber, boolean isSync, long... uid) {
        // The type argument is ignored: action is always 10150 with STATE_TYPE_2, and isSync
        // becomes the videoEnable flag.
        syncMicState(10150, TcpAudioStateChange.STATE_TYPE_2, goldNumber, isSync, uid);
    }

    /**
     * Centres the popup horizontally over the student's name view and places it directly above it.
     * Example: name at x=100 with width 60 and popup width 200 gives x=100-(100-30)=30 and
     * y=nameTop-popupHeight. For other view types the location stays (0,0). The greeting flag is
     * always passed on as false.
     */
    @Override
    public void showRtcItemPopupWindow(int width, int height, GroupClassUserRtcStatus user, AbsStudentView parent, boolean isGreeting, boolean isStartRecord) {
        int[] location = new int[2];
        popupWindow = new RtcItemPopupWindow(mContext, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, mDataStorage, user, false, isStartRecord);
        View nameView = parent;
        if (parent instanceof Student3v3View) {
            Student3v3View parent1 = (Student3v3View) parent;
            nameView = parent1.getNameView();
            nameView.getLocationInWindow(location);
        }
        super.showRtcItemPopupWindow(location[0] - (popupWindow.getContentView().getMeasuredWidth() / 2 - nameView.getWidth() / 2),
                location[1] - popupWindow.getContentView().getMeasuredHeight(), user, parent, false, isStartRecord);
    }

    /**
     * Exists only when face stickers are enabled and supported; every use is null-checked and
     * onDestroy releases it.
     */
    protected GroupCamera groupCamera;

    /**
     * Bridges the pager's state callbacks back to this instance; set to null in onDestroy.
     */
    IStateListener stateListener = new IStateListener() {
        @Override
        public void initVideoState(long uid) {
            VideoSpeech3v3Bll.this.initVideoState(uid);
        }

        @Override
        public void initAudioState(long uid) {
            VideoSpeech3v3Bll.this.initAudioState(uid);
        }
    };

    /**
     * The teacher is skipped by comparing id strings. Each student's audio stream follows
     * mAudioInteractOpen, and the view is redrawn on the main thread, where the view reference is
     * checked again because it may have been cleared by then.
     */
    @Override
    public void initAudioState(final long uid) {
        if (TextUtils.equals(mDataStorage.getTeacherInfo().getId(), String.valueOf(uid))) {
            return;
        }
        if (mRtcRoom != null) {
            mRtcRoom.enableAudioNetStream(uid, mAudioInteractOpen);
        }

        LiveMainHandler.post(() -> {
            if (iGroupClassView != null) {
                Student3v3View studentView = iGroupClassView.getStudentView(uid);
                if (studentView != null) {
                    studentView.invalidate();
                }
            }
        });
    }

    @Override
    protected void onSmoothChange(boolean isSmooth) {
        super.onSmoothChange(isSmooth);
    }

    /**
     * The video stream is always enabled for students. The renderer is attached only when it
     * differs from the current one, and the view is redrawn only when a renderer exists, so the
     * local user with a camera (null renderer) is left untouched.
     */
    @Override
    public void initVideoState(final long uid) {
        if (TextUtils.equals(mDataStorage.getTeacherInfo().getId(), String.valueOf(uid))) {
            return;
        }
        if (mRtcRoom != null) {
            mRtcRoom.enableVideoNetStream(uid, true);
        }
        LiveMainHandler.post(() -> {
            if (iGroupClassView != null) {
                Student3v3View studentView = iGroupClassView.getStudentView(uid);
                if (studentView != null && mRtcRoom != null) {
                    final SurfaceView renderView = obtainRendererView(uid);
                    if (renderView != null) {
                        if (!renderView.equals(studentView.getVideoView())) {
                            studentView.setVideoView(renderView);
                        }
                        studentView.invalidate();
                    }
                }
            }
        });
    }

    /**
     * Uids collected during the batching window, drained by syncRunnable.
     */
    private final List<Long> uidArrayList = new ArrayList<>();

    /**
     * With a face camera active, the local user gets no RTC renderer because the camera texture
     * already shows that picture.
     */
    @Override
    protected SurfaceView obtainRendererView(long uid) {
        if (myStuId == uid) {//本人不走这个流程
            if (groupCamera != null) {
                return null;
            }
        }
        return super.obtainRendererView(uid);
    }

    /**
     * True until the first batch is sent; after that every join syncs individually.
     */
    private boolean isCollectData = true;
    /**
     * Copies at most the first ten uids. Later slots stay 0, and syncMicState skips them. Example:
     * 12 uids give an array of 12 where slots 10 and 11 are 0. The list is then cleared and
     * collection ends before both sync calls.
     */
    Runnable syncRunnable = new Runnable() {
        @Override
        public void run() {
            long[] jj = new long[uidArrayList.size()];
            for (int i = 0; i < uidArrayList.size(); i++) {
                if (i<10){
                    jj[i] = uidArrayList.get(i);
                }
            }
            uidArrayList.clear();
            isCollectData = false;
            syncMicState(1, 0, true, jj);
            syncMicState(2, 0, true, jj);
        }
    };

    /**
     * With packaging on, the first uid in the window schedules syncRunnable after getDelayTime()
     * and later uids join that batch. Once collection has ended, or with packaging off, each join
     * schedules its own sync after the same delay.
     */
    @Override
    public void remoteUserJoinWitnUidRtc(final long uid) {
        if (iGroupClassView == null) {
            return;
        }
        Student3v3View studentView = iGroupClassView.getStudentView(uid);
        int delay = getDelayTime();
        // The contains check keeps a uid that rejoins during the window from being queued twice.
        if (!uidArrayList.contains(uid) && isCollectData && isPackageIrc) {
            uidArrayList.add(uid);
            if (uidArrayList.size() == 1) {
                LiveMainHandler.postDelayed(syncRunnable, delay);
            }
        }
        if (!isCollectData || !isPackageIrc) {
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    syncMicState(1, 0, true, uid);
                    syncMicState(2, 0, true, uid);
                }
            }, delay);
        }
        // If the view for this uid is not laid out yet, group data is requested from divide_group
        // instead of initialising streams.
        if (studentView != null) {
            initVideoState(uid);
            initAudioState(uid);
            LiveMainHandler.post(() -> studentView.invalidate());
        } else {
            PluginEventBus.onEvent("divide_group", PluginEventData.obtainData(getClass(), "getDivideGroup"));
        }
    }

    /**
     * Re-applies a mute set before the join, then initialises the local video; the camera is told
     * about the join separately.
     */
    @Override
    public void localUserJoindWithUidRtc(long uid) {
        super.localUserJoindWithUidRtc(uid);
        if (mRtcRoom != null) {
            if (isMuteMode) {
                mRtcRoom.muteAllRemoteAudio(isMuteMode);
            }
            initVideoState(uid);
        }
        if (groupCamera != null) {
            groupCamera.localUserJoindWithUid(uid);
        }
    }

    /**
     * The first decoded frame is a point at which a renderer is known to exist, so the video state
     * is initialised again.
     */
    @Override
    public void remotefirstVideoRecvWithUidRtc(long uid) {
        initVideoState(uid);
    }

    @Override
    public void remotefirstAudioRecvWithUidRtc(long uid) {
        initAudioState(uid);
    }

    /**
     * uid 0 means the local speaker and is mapped to myStuId. Any local volume report triggers
     * reportSpeak for the current interaction id.
     */
    @Override
    public void reportAudioVolumeOfSpeakerRtc(long uid, int totalVolume) {
        if (uid == 0) {
            uid = myStuId;
        }
        if (rtcPager != null) {
            rtcPager.reportAudioVolumeOfSpeaker(uid, totalVolume);
        }
        if (uid == 0 || uid == myStuId) {
            reportSpeak(mInteractId, GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH);
        }
    }

    @Override
    protected void onEnergyAdd(ReportSpeakEntity parseReportSpeak) {
        // Forwards the reported energy to the achievement fly animation under source 101.
        AchieveEventBridge.onEnergyFlyAdd(getClass(), 101, parseReportSpeak.getEnergy());
    }

    /**
     * Switching on applies only to new-record main rooms. If the room is missing, checkGroupData
     * is called first, and the switcher is created once with the room held at that moment.
     * Switching off only stops an existing switcher.
     */
    private void startSwitchAudio(boolean isSwitch) {
        if (isSwitch) {
            if (pluginDriver != null && LiveBussUtil.isNewRecordAndMain(pluginDriver.getLiveRoomProvider())) {
                if (mRtcRoom == null) {
                    checkGroupData();
                }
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

    public void initView() {
    }

    public void updateEneryByTcp(MotivateTcpEntity motivateMsg) {
    }

    /**
     * In class, the local streams are re-initialised after returning to the foreground; the camera
     * resumes either way.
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

    @Override
    public void onPause() {
        super.onPause();
        if (groupCamera != null) {
            groupCamera.onPause();
        }
    }

    /**
     * Created lazily by startSwitchAudio, stopped on close and destroy, and set to null in
     * onDestroy.
     */
    private SwitchPlayerAudioToRtc mSwitchPlayerAudioToRtc;


    /**
     * Clears iGroupClassView along with the pager, so main-thread runnables posted earlier find no
     * view and skip their work.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PluginEventBus.unregister("group_frame_event", viewEvent);
        dismissPopupWindow();
        stateListener = null;
        if (speechGesture != null) {
            speechGesture.onStop(true);
        }
        if (rtcPager != null) {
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
     * The close is posted, and mInteractId is read when the runnable runs rather than when
     * classEnd is called.
     */
    public void classEnd() {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                closeVideoSpeech(mInteractId);
            }
        });
    }

    @Override
    public List<AnchorViewInfo> getEnergyAnchorViews() {
        // No energy anchors are provided by this speech session.
        return null;
    }

    /**
     * Only the update_student_view operation is handled; other operations on the group_frame_event
     * channel are ignored.
     */
    private class ViewEvent implements Observer<PluginEventData> {
        @Override
        public void onChanged(PluginEventData eventData) {
            String operation = eventData.getOperation();
            if ("update_student_view".equals(operation)) {
                updateView();
            }
        }
    }
}
