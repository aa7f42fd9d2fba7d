/*
 * Runs a video link-mic session between the student and the counselor teacher in a group class,
 * driven by IRC messages. A message of type 167 with business 1 either gets reply 4 right away, if
 * any interactive-audio flag is set, or gets reply 5 and starts awaitLinkMic, which shows the
 * waiting pager, mutes the main teacher and arms a 30-second timeout. agreeLinkMic gets an RTC
 * token, joins the counselor room and wires the listener that renders the teacher's video;
 * refuseLinkMic declines. The seven activity flags and the tutorAwaitLinkPager reference are the
 * shared state: a non-null pager marks a live session, and breakOffLinkMic tears the session down
 * only while it exists.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutorvideomic.bll;

import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.eaydu.omni.RTCEngine;
import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.http.bean.CounselorInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.datastorage.TokenEnum;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.rtc.core.BaseRtcBusinessBll;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.core.room.RoomListener;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.listener.RtcEventListenerAdapter;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.groupclass.GroupClassActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager.VoiceAnswerQuestionPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutorvideomic.log.TutorLinkMicLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutorvideomic.pager.TutorAwaitLinkPager;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description : 辅导老师视频连麦
 */
public class TutorVideoMicBll extends BaseRtcBusinessBll<GroupClassUserRtcStatus> {

    public static final String TAG = "tutorVideo";

    /**
     * Debug logger that writes under TAG, built from the room provider's logger in the
     * constructor.
     */
    private final DLLoggerToDebug mLogtf;
    /**
     * Logger handed to TutorLinkMicLog events and to the waiting pager.
     */
    private final ILiveLogger ILiveLogger;
    private BaseLivePluginDriver pluginDriver;
    /**
     * Parsed from the user info id, falling back to 0 when it is not numeric; used to look up this
     * student's RTC status and to bind the local preview.
     */
    private final long myStuId;//自己stuId

    /**
     * The seven flags below are read together by isExclusive; each one mirrors the latest "pub"
     * (or operateType) value received for its IRC key.
     */
    private boolean groupSpeechPub;  //群发语音答题
    private boolean rollPub;    //轮播语音答题
    private boolean groupAudioOpen;  //群发语音
    private boolean gamePub;
    private boolean photoWallPub;  //网络版拍照答题
    private boolean groupPhotoPub;  //群发拍照
    private boolean superSpeakerPub;//超级语音答题
    /**
     * Non-null only between awaitLinkMic and the posted removal in removeTutorAwaitPager, so
     * several methods use it as the "session in progress" test.
     */
    private TutorAwaitLinkPager tutorAwaitLinkPager;

    protected IRtcRoom mTutorRtcRoom;

    private LiveHttpAction liveHttpAction;
    private DataStorage dataStorage;
    private UserRTCStatus userRTCStatus;
    /**
     * Recreated on every awaitLinkMic call; agreeLinkMic, refuseLinkMic, breakOffLinkMic and
     * removeTutorAwaitPager dereference it, so awaitLinkMic must run first.
     */
    private Handler mainHandler;
    private SurfaceView surfaceView;
    /**
     * Counselor uid, set in agreeLinkMic; every RTC callback compares incoming uids against it,
     * and it is 0 before then.
     */
    private int teacherId;

    public TutorVideoMicBll(ILiveRoomProvider liveRoomProvider, ILiveLogger mDLLogger, String mInitModuleJsonStr, BaseLivePluginDriver pluginDriver, String rtcType) {
        super(pluginDriver, rtcType, mInitModuleJsonStr, liveRoomProvider);
        liveHttpAction = liveRoomProvider.getHttpManager();
        mLogtf = new DLLoggerToDebug(liveRoomProvider.getDLLogger(),TAG);
        dataStorage = liveRoomProvider.getDataStorage();
        myStuId = XesConvertUtils.tryParseLong(dataStorage.getUserInfo().getId(),0);
        ILiveLogger = mDLLogger;
        this.pluginDriver = pluginDriver;
    }

    /**
     * Routes one IRC message by key: "mode" can end a session, 167 carries teacher link commands,
     * and the remaining keys update the activity flags.
     */
    public void onMessage(String ircKey, String content) {
        mLogtf.d("onMessage===" + content);
        // While the stored room mode is "in-training", every message is ignored, including a new
        // mode message.
        if(TextUtils.equals("in-training", dataStorage.getRoomData().getMode())) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(content);
            if ("mode".equals(ircKey)) {
                /** 退出互动课 **/
                String roomMode = jsonObject.getString("mode");
                if(TextUtils.equals("in-training", roomMode)) {
                    // Switching into "in-training" ends any open session silently, because
                    // business -1 sends no notice and the tip is empty.
                    breakOffLinkMic(-1,"");
                }
                return;
            }

            /** 老师界面操作 **/
            if(TextUtils.equals(String.valueOf(167), ircKey)) {
                // Missing "business" reads as 0, which matches neither branch and is dropped.
                int business = jsonObject.optInt("business");
                if(business == 1) {
                    /** 老师发起连麦 **/
                    TutorLinkMicLog.sno103_1(ILiveLogger);
                    // An occupied interactive audio stream makes the student reply with business 4
                    // and never shows the waiting pager.
                    if(isExclusive()) {
                        sendTeacherMessage(4);
                    } else {
                        sendTeacherMessage(5);
                        awaitLinkMic();
                    }
                }else if(business == 2) {
                    /** 老师挂断 **/
                    TutorLinkMicLog.sno103_5(ILiveLogger);
                    breakOffLinkMic(-1,"老师已挂断");
                }
                return;
            }

            // For the remaining keys the payload is nested under the key itself, e.g.
            // {"slide_speaker":{"pub":true}}; without that object the message is dropped.
            JSONObject params = jsonObject.optJSONObject(ircKey);
            if(params == null) {
                return;
            }
            switch (ircKey) {
                case "take_photos_interact":
                    //拍照答题
                    int operateType = params.optInt("operateType");
                    // OPEN raises the flag and interrupts a session; CLOSE lowers it; TAKE_PHOTO
                    // and any other value leave it unchanged.
                    switch (operateType) {
                        case IRC_OPERATION.OPEN:
                            groupPhotoPub = true;
                            breakMic();
                            break;
                        case IRC_OPERATION.CLOSE:
                            groupPhotoPub = false;
                            break;
                        default:
                    }
                    // The same payload's "pub" also updates superSpeakerPub, keeping its previous
                    // value when the field is absent.
                    superSpeakerPub = params.optBoolean("pub", superSpeakerPub);
                    if(superSpeakerPub) {
                        breakMic();
                    }
                    break;
                case "photo_to_answer":
                    photoWallPub = params.optBoolean("pub");
                    if(photoWallPub) {
                        breakMic();
                    }
                    break;
                case "slide_speaker"://超级语音答题
                    // For this key and the ones below, "pub" true sets the flag and interrupts a
                    // running session, while false only clears the flag so later invites are
                    // accepted again.
                    superSpeakerPub = params.optBoolean("pub");
                    if(superSpeakerPub) {
                        breakMic();
                    }
                    break;
                case "3v3_appointed_speech"://指名语音答题
                    rollPub = params.optBoolean("pub");
                    if(rollPub) {
                        breakMic();
                    }
                    break;
                case "3v3_collective_speech"://语音答题
                    groupSpeechPub = params.optBoolean("pub");
                    if(groupSpeechPub) {
                        breakMic();
                    }
                    break;
                case "order_speech":
                    // Shares rollPub with "3v3_appointed_speech", so whichever of the two arrives
                    // last decides the flag.
                    rollPub = params.optBoolean("pub");
                    if(rollPub) {
                        breakMic();
                    }
                    break;
                case "slide_3v3_test"://王者对决
                    gamePub = params.optBoolean("pub");
                    if(gamePub) {
                        breakMic();
                    }
                    break;
                case "3v3_audio_speech"://语音互动
                    groupAudioOpen = params.optBoolean("pub");
                    if(groupAudioOpen) {
                        breakMic();
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 连麦被中断
     */
    private void breakMic() {
        // Acts only during a session; it notifies the counselor with business 7 and shows the
        // interruption toast.
        if(tutorAwaitLinkPager != null){
            TutorLinkMicLog.sno103_5(ILiveLogger);
            breakOffLinkMic(7,"连麦被中断，音视频互动中");
        }
    }

    /**
     * 判断互动音频流是否占用(如果互动流被占用，则不能连老师视频)
     *
     * @return true 被占用
     */
    private boolean isExclusive() {
        // True if any activity still holds the interactive stream; checked when a new invite
        // (business 1) arrives.
        return groupSpeechPub || rollPub || groupAudioOpen || gamePub || photoWallPub || groupPhotoPub || superSpeakerPub;
    }

    public void awaitLinkMic() {
        mLogtf.d("awaitLinkMic");
        // A repeated invite reuses the existing pager rather than adding a second view.
        if(tutorAwaitLinkPager == null) {
            /** 等待连麦界面**/
            tutorAwaitLinkPager = new TutorAwaitLinkPager(mContext, this, ILiveLogger, mLiveRoomProvider);
            mLiveRoomProvider.addView(pluginDriver, tutorAwaitLinkPager, "tutor_video_mic", new LiveViewRegion("all"));
        }
        // Mutes the main teacher while waiting and during the call; disconnectLinkMic and
        // refuseLinkMic restore 100.
        setMainTeacherVolume(0);
        if(mainHandler != null) {
            // Cancels the timeout on the previous handler, so a second invite at 10 s restarts the
            // full 30 s instead of leaving two timers.
            mainHandler.removeCallbacks(runnable);
        }
        mainHandler = AppMainHandler.createMainHandler();
        // After 30000 ms without an answer, runnable calls breakOffLinkMic(-1, ""), closing
        // silently without notifying the counselor.
        mainHandler.postDelayed(runnable,30000);
    }

    /**
     * Accepts the invite: stops the timeout, sends business 6, then joins the room either now or
     * after a token fetch.
     */
    public void agreeLinkMic(boolean hasCamera, boolean hasMic) {
        mLogtf.d("agreeLinkMic");
        mainHandler.removeCallbacksAndMessages(null);
        sendTeacherMessage(6);

        // Integer.parseInt throws NumberFormatException for a non-numeric counselor id, before any
        // room is created.
        teacherId = Integer.parseInt(dataStorage.getCounselorInfo().getId());
        String token = dataStorage.getGroupClassShareData().getToken(TokenEnum.COUNSELOR);
        if(TextUtils.isEmpty(token)) {
            // With no cached counselor token, onGetRtcTokenSuccess later joins the room, passing
            // permission checks instead of the flags given here.
            getRtcTokenLazy(0);
        } else {
            initRtcRoom(hasCamera,hasMic,token);
        }
    }

    private void initRtcRoom(boolean hasCamera, boolean hasMic, String token) {
        // Gets the counselor room keyed by rtcBusinessTag and this token; its callbacks drive the
        // video setup.
        mTutorRtcRoom = mLiveRoomProvider.getRtcBridge().getRoom(rtcBusinessTag, token, new RoomListener() {
            @Override
            public void onRoomCreate() {
            }

            @Override
            public void onJoinRoom(int result) {
                if(tutorAwaitLinkPager != null) {
                    // On join the pager prepares its video views, then this student's camera and
                    // mic state is applied.
                    tutorAwaitLinkPager.initVideoView();
                }
                setRtcStatus(hasCamera,hasMic);
            }

            @Override
            public void onError(int result, String msg) {
                BigLiveToast.showToast(String.format(Locale.getDefault(), "RtcRoom error [%d]: %s", result, msg));
            }
        });
        //设置监听器
        mTutorRtcRoom.setEventListener(createIRTCChannelEventListener());
        //加入房间
        mTutorRtcRoom.joinRoom();
    }

    public void sendTeacherMessage(int message) {
        // -1 is the "send nothing" value used by silent teardowns such as the timeout or a teacher
        // going offline.
        if(message == -1) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            // Sent as {"type":"167","business":n}, with the type as a string and business as a
            // number.
            json.put("type",String.valueOf(167));
            json.put("business",message);
            mLiveRoomProvider.getIrcControllerProvider().sendNoticeToCounselor(json.toString());
            mLogtf.d("sendMessage : " + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            mLogtf.d("sendMessage : e = " + e.getMessage());
        }catch (Exception e) {
            // Any failure other than JSON building is passed to the crash reporter instead of
            // propagating.
            XrsCrashReport.postCatchedException(e);
        }
    }

    /**
     * Leaves and destroys the room if one was created, turns off the stream flags through the
     * group-class bridge and restores the main teacher volume.
     */
    public void disconnectLinkMic() {
        /** 取消连麦 **/
        if(mTutorRtcRoom != null) {
            mTutorRtcRoom.leaveRoom();
            mTutorRtcRoom.destroy();
        }
        GroupClassActionBridge.enableVideoAudioStream(getClass(),false,false);
        setMainTeacherVolume(100);
    }

    /**
     * Declines the invite: stops the timeout, sends business 3, unmutes the main teacher and
     * removes the pager.
     */
    public void refuseLinkMic() {
        /** 拒绝连麦 **/
        mainHandler.removeCallbacksAndMessages(null);
        sendTeacherMessage(3);
        setMainTeacherVolume(100);
        removeTutorAwaitPager();
    }

    public void removeTutorAwaitPager() {
        // Posted to mainHandler so the view is removed on the main thread; the field stays
        // non-null until the post runs.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(tutorAwaitLinkPager != null){
                    tutorAwaitLinkPager.removeStartTime();
                    tutorAwaitLinkPager.onDestroy();
                    mLiveRoomProvider.removeView(tutorAwaitLinkPager);
                }
                tutorAwaitLinkPager = null;
            }
        });
    }

    //=======================================================================
    // RTC相关
    public RtcEventListenerAdapter createIRTCChannelEventListener() {
        return new RtcEventListenerAdapter() {

            @Override
            public void localUserJoindWithUid(long uid) {
                super.localUserJoindWithUid(uid);
            }

            /**
             * Called when remote user did joined.
             */
            @Override
            public void remoteUserJoinWitnUid(long vuid) {
                super.remoteUserJoinWitnUid(vuid);
                mLogtf.d("remoteUserJoinWithUid==" + vuid);
                // vuid is a long and teacherId an int, so the int is widened before comparing.
                if (vuid == teacherId) {
                    // Marks the counselor as joined in the shared RTC status store when an entry
                    // exists.
                    UserRTCStatus userStatus = mLiveRoomProvider.getRtcBridge().getUserStatus(rtcBusinessTag, teacherId, GroupClassUserRtcStatus.class);
                    if(userStatus != null) {
                        userStatus.setJoined(true);
                    }

                    CounselorInfoProxy counselorInfo = dataStorage.getCounselorInfo();
                    GroupHonorStudent student = new GroupHonorStudent();
                    student.setStuId(teacherId);
                    student.setStuName(counselorInfo.getName());
                    student.setEnName(counselorInfo.getNickName());
                    student.setIconUrl(counselorInfo.getAvatar());
                    student.setMe(false);
                    student.setTeacher(true);
                    student.setEnergy(0);
                    student.setGold(0);
                    // Video is bound and the render mode and full volume are set only when the
                    // room returns a renderer view.
                    surfaceView = mTutorRtcRoom.obtainRendererView(teacherId);
                    if (surfaceView != null) {
                        // Reads the field once into a local so that a concurrent removal cannot
                        // null it between the check and the call.
                        TutorAwaitLinkPager pager = tutorAwaitLinkPager;
                        if(pager != null) {
                            pager.setTeacherSurfaceView(surfaceView);
                        }
                        mTutorRtcRoom.setRemoteRenderMode(vuid, RTCEngine.RTCVideoRenderMode.RTCVideoRenderModeFit);
                        mTutorRtcRoom.setRemoteVolume(teacherId, 100);
                    }
                }
            }

            /**
             * Called when the first remote video frame is received.
             */
            @Override
            public void remotefirstVideoRecvWithUid(long vuid) {
                super.remotefirstVideoRecvWithUid(vuid);
                mLogtf.d("remotefirstVideoRecvWithUid==" + vuid);
                if(vuid == teacherId) {
                    TutorAwaitLinkPager pager = tutorAwaitLinkPager;
                    if(pager != null) {
                        pager.setVideoPrepared(true);
                    }
                    // The pager is flagged first, and its redraw is posted to the main thread.
                    AppMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(tutorAwaitLinkPager != null) {
                                tutorAwaitLinkPager.invalidateTeacherView();
                            }
                        }
                    });
                }
            }

            @Override
            public void didOccurError(RTCEngine.RTCEngineErrorCode errorCode) {
                super.didOccurError(errorCode);
                if (RTCEngine.RTCEngineErrorCode.RTCEngineErrorCodeInvalidToken == errorCode
                        || RTCEngine.RTCEngineErrorCode.RTCEngineErrorCodeTokenExpired == errorCode) {
                }
            }

            @Override
            public void didOfflineOfUid(long uid) {
                super.didOfflineOfUid(uid);
                if(uid == teacherId) {
                    // The counselor leaving the room ends the session with no notice and no toast.
                    breakOffLinkMic(-1, "");
                }
            }

            @Override
            public void reportAudioVolumeOfSpeaker(long uid, int volume) {
                super.reportAudioVolumeOfSpeaker(uid, volume);
                // Passes every speaker's volume report to the pager, whatever the uid.
                if(tutorAwaitLinkPager != null) {
                    tutorAwaitLinkPager.reportAudioVolumeOfSpeaker(uid,volume);
                }
            }
        };
    }

    /**
     * Sets the main teacher player volume through the player bridge: 0 while linked or waiting,
     * 100 afterwards.
     */
    private void setMainTeacherVolume(float volume) {
        mLogtf.d("setMainTeacherVolume   volume==" + volume);
        PlayerActionBridge.setVolume(VoiceAnswerQuestionPager.class,volume);
    }

    /**
     * Shared teardown for hang-up, timeout, interruption and mode change, and a no-op when no
     * pager exists. It cancels the timers, queues pager removal, notifies the counselor (skipped
     * for -1), shows the tip if one is given, then leaves the room.
     */
    public void breakOffLinkMic(int business, String tip) {
        if(tutorAwaitLinkPager != null) {
            mLogtf.d("breakOffLinkMic   business==" + business + " hint==" + tip);
            mainHandler.removeCallbacksAndMessages(null);
            removeTutorAwaitPager();
            sendTeacherMessage(business);
            if(!TextUtils.isEmpty(tip)) {
                BigLiveToast.showToast(tip);
            }
            disconnectLinkMic();
        }
    }

    /**
     * Timeout task armed by awaitLinkMic.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            breakOffLinkMic(-1,"");
        }
    };

    @Override
    protected void onGetRtcTokenSuccess() {
        super.onGetRtcTokenSuccess();
        // If the session ended while the token was being fetched, no room is joined.
        if(tutorAwaitLinkPager == null) {
            return;
        }
        String token = dataStorage.getGroupClassShareData().getToken(TokenEnum.COUNSELOR);
        initRtcRoom(XesPermission.checkPermissionHave(mContext, 201),XesPermission.checkPermissionHave(mContext, 202),token);
    }

    /**
     * Records this student's camera and mic in its RTC status, turns the matching local streams on
     * through the bridge, and enables the counselor's audio and video streams.
     */
    private void setRtcStatus(boolean hasCamera, boolean hasMic) {
        getMyRtcStatus().setHasCamera(hasCamera);
        getMyRtcStatus().setHasMic(hasMic);

        GroupClassActionBridge.enableVideoAudioStream(getClass(),hasCamera, hasMic);

        mTutorRtcRoom.enableAudioNetStream(teacherId, true);
        mTutorRtcRoom.enableVideoNetStream(teacherId, true);
    }

    public void preview(SurfaceView localSurfaceView) {
        // Needs mTutorRtcRoom, so it works only after initRtcRoom has run.
        mTutorRtcRoom.setupVideo(myStuId, localSurfaceView);
    }

    @Override
    public void onDestroy() {
        if(mainHandler != null) {
            mainHandler.removeCallbacks(runnable);
        }
        if(tutorAwaitLinkPager != null) {
            tutorAwaitLinkPager.onDestroy();
        }
        setMainTeacherVolume(100);
    }

    /**
     * 获取我的状态
     */
    private UserRTCStatus getMyRtcStatus() {
        // Looked up once by myStuId and then cached for later calls.
        if (userRTCStatus == null) {
            userRTCStatus = mLiveRoomProvider.getRtcBridge().getUserStatus(rtcBusinessTag, myStuId, GroupClassUserRtcStatus.class);
        }
        return userRTCStatus;
    }

    /**
     * 获取用户的状态
     */
    public UserRTCStatus getUserRtcStatus(long studentId) {
        // Not cached: each call queries the bridge for the given id.
        return mLiveRoomProvider.getRtcBridge().getUserStatus(rtcBusinessTag, studentId, GroupClassUserRtcStatus.class);
    }

    @Override
    protected void getRtcTokenOnError() {

    }

    @Override
    protected void onRtcRoomCreate() {

    }

    @Override
    protected void onJoinRtcRoom(int error) {

    }

    /**
     * operateType values for "take_photos_interact"; onMessage acts only on OPEN and CLOSE.
     */
    public static class IRC_OPERATION {

        public static final int OPEN = 1;

        public static final int TAKE_PHOTO = 2;

        public static final int CLOSE = 3;

    }
}
