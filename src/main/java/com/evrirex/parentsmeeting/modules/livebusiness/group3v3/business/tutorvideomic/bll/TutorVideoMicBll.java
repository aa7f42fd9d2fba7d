/*
 * Runs a tutor-started video link-mic session in a live class. Notices of type 167 from the tutor
 * start or end a request. Other notice types and topic snapshots track whether any class
 * interaction is open, and an open interaction makes the student answer busy or cuts a live link.
 * A request shows a waiting pager, silences the main teacher in the group channel and arms a
 * 30-second timeout; agreeing joins a separate tutor RTC channel with a token taken from config or
 * fetched over HTTP. Timeout, tutor hang-up, tutor leaving, training mode and interaction
 * conflicts all end through breakOffLinkMic, and a non-null pager is the shared sign that a
 * session is in progress.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.tutorvideomic.bll;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.eaydu.omni.RTCChannel;
import com.eaydu.omni.RTCEngine;
import com.eaydu.omni.listener.RTCConnectionStateType;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.core.GroupSpeechVideo;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.GroupClassInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config.ShareDataConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.RtcToken;
import com.evrirex.base.live.rtc.data.RtcTokenParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.tutorvideomic.log.TutorLinkMicLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.tutorvideomic.pager.TutorAwaitLinkPager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.IrcDispatch;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.RtcConfigEngity;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:辅导老师视频连麦业务
 * <p>
 */
public class TutorVideoMicBll extends BusinessBaseBll implements TutorVideoMicAction {
    public static final String TAG = "tutorVideo";
    private final LogToFile mLogtf;
    private LiveHttpAction liveHttpAction;
    private IrcDispatch mIrcDispatch;
    private RTCEngine rtcEngine;
    /**
     * Parsed from the student id in the constructor, so a non-numeric id makes construction throw
     * NumberFormatException.
     */
    private long myStuId;
    /**
     * Each of these eight flags records whether one classroom interaction is open. onNotice and
     * onTopic write them, and isExclusive ORs them together to decide whether the student is busy.
     */
    private boolean gamePub;
    private boolean photoWallPub;
    private boolean groupPhotoPub;
    private boolean superSpeakerPub;
    private boolean groupSpeechPub;
    private boolean rollPub;
    private boolean groupAudioOpen;
    private boolean group1v1Pub;
    /**
     * Group speech sub-channel, looked up lazily and used here only to set the main teacher's
     * remote volume.
     */
    private RTCChannel mainChannel;
    private SurfaceView surfaceView;
    private RTCEngine.IRtcEngineEventListener engineListener;
    /**
     * Created anew each time the student agrees, and left and destroyed in disconnectLinkMic.
     */
    private RTCChannel tutorChannel;
    /**
     * Created in awaitLinkMic to hold the timeout task; agree, refuse and breakOffLinkMic clear
     * its queue.
     */
    private Handler mainHandler;
    /**
     * Parsed from the teacher id when the student agrees; channel callbacks compare remote uids
     * with it, so events from other users are ignored.
     */
    private int teacherId;
    private GroupClassInfo classInfo;
    /**
     * Non-null while a request is waiting or a link is active; breakMic and breakOffLinkMic do
     * nothing while it is null. It is assigned inside a posted runnable, so it stays null for a
     * short time after awaitLinkMic.
     */
    private TutorAwaitLinkPager tutorAwaitLinkPager;
    private LiveAndBackDebug liveAndBackDebug;
    private LiveBll2 liveBll2;

    /**
     * Timeout task. Business -1 makes sendTeacherMessage send nothing, and the empty text
     * suppresses the toast.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            breakOffLinkMic(-1, "");
        }
    };
    /**
     * Cached RTC status of this student, read in disconnectLinkMic to restore the student's own
     * camera and mic mute state after a link.
     */
    private UserRTCStatus userRTCStatus;

    /**
     * @param liveViewAction 界面操作
     */
    public TutorVideoMicBll(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo, LiveBll2 liveBll2,LiveHttpAction liveHttpAction) {
        super(context, liveViewAction, getInfo);
        this.liveBll2 = liveBll2;
        this.liveHttpAction = liveHttpAction;
        mLogtf = new LogToFile(context, TAG);
        this.myStuId = Long.parseLong(mGetInfo.getStuId());
        // Debug logger used by the TutorLinkMicLog event calls.
        liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int type) {
        mLogtf.d("onNotice===" + data.toString());
        // In training mode every notice is ignored, so the flags keep their values and no tutor
        // request is answered.
        if ("in-training".equals(mGetInfo.getMode())) {
            return;
        }
        // For each interaction type, "pub" true sets the flag and cuts any active link through
        // breakMic; false only clears the flag, so a later tutor request is accepted again.
        switch (type) {
            case 127:
                gamePub = data.optBoolean("pub");
                if (gamePub) {
                    breakMic();
                }
                break;
            case 148:
                groupAudioOpen = data.optBoolean("pub");
                if (groupAudioOpen) {
                    breakMic();
                }
                break;
            case 131:
                rollPub = data.optBoolean("pub");
                if (rollPub) {
                    breakMic();
                }
                break;
            case 129:
                groupSpeechPub = data.optBoolean("pub");
                if (groupSpeechPub) {
                    breakMic();
                }
                break;
            case 136:
                photoWallPub = data.optBoolean("pub");
                if (photoWallPub) {
                    breakMic();
                }
                break;
            case 146:
                // operateType 1 opens the group photo and 3 closes it; any other value leaves
                // groupPhotoPub unchanged.
                int operateType = data.optInt("operateType");
                if (operateType == 1) {
                    groupPhotoPub = true;
                    breakMic();
                } else if (operateType == 3) {
                    groupPhotoPub = false;
                }
                // This same notice also sets superSpeakerPub from its "pub" field; a notice without
                // "pub" leaves superSpeakerPub as it was.
                superSpeakerPub = data.optBoolean("pub", superSpeakerPub);
                if (superSpeakerPub) {
                    breakMic();
                }
                break;
            case 135:
                superSpeakerPub = data.optBoolean("pub");
                if (superSpeakerPub) {
                    breakMic();
                }
                break;
            case 167:
                // Business 2 is the tutor hanging up and 1 is a new request. For example,
                // {business:1} while rollPub is true replies 4 and shows no pager.
                int business = data.optInt("business");
                if (business == 2) {
                    TutorLinkMicLog.sno103_5(liveAndBackDebug);
                    // -1 sends nothing back to the tutor, because the hang-up came from the tutor;
                    // only the toast is shown.
                    breakOffLinkMic(-1, "老师已挂断");
                } else if (business == 1) {
                    TutorLinkMicLog.sno103_1(liveAndBackDebug);
                    if (isExclusive()) {
                        //互斥占用
                        sendTeacherMessage(4);
                    } else {
                        //非互斥：老师等待连麦，注意掐麦
                        sendTeacherMessage(5);
                        // Reply 5 goes out first, then the waiting pager and the timeout are set
                        // up.
                        awaitLinkMic();
                    }
                }
                break;
            case 175:
                group1v1Pub = data.optBoolean("pub");
                if (group1v1Pub) {
                    breakMic();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 连麦被中断，上课时/老师连麦时都要被中断
     */
    private void breakMic() {
        // Acts only when a session exists, and tells the tutor with business 7 that an interaction
        // interrupted the link.
        if (tutorAwaitLinkPager != null) {
            TutorLinkMicLog.sno103_5(liveAndBackDebug);
            breakOffLinkMic(7, "连麦被中断，音视频互动中");
        }
    }

    /**
     * 根据topic恢复各互动的开启状态
     */
    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject data, boolean isPlayBack) {
        // Unlike onNotice, this never calls breakMic, so a topic only updates the flags. A key
        // absent from the topic leaves its flag as it was.
        JSONObject slide_3v3_test = data.optJSONObject("slide_3v3_test");
        if (slide_3v3_test != null) {
            gamePub = slide_3v3_test.optBoolean("pub");
        }
        JSONObject photo_to_answer = data.optJSONObject("photo_to_answer");
        if (photo_to_answer != null) {
            photoWallPub = photo_to_answer.optBoolean("pub");
        }
        JSONObject register_sign_interact = data.optJSONObject("take_photos_interact");
        if (register_sign_interact != null) {
            // Same 1/3 rule as notice 146: other operateType values keep groupPhotoPub as it was.
            int operateType = register_sign_interact.optInt("operateType");
            if (operateType == 1) {
                groupPhotoPub = true;
            } else if (operateType == 3) {
                groupPhotoPub = false;
            }
        }
        JSONObject slide_speaker = data.optJSONObject("slide_speaker");
        if (slide_speaker != null) {
            superSpeakerPub = slide_speaker.optBoolean("pub");
        }
        JSONObject collective_speech = data.optJSONObject("3v3_collective_speech");
        if (collective_speech != null) {
            groupSpeechPub = collective_speech.optBoolean("pub");
        }
        JSONObject appointed_speech = data.optJSONObject("3v3_appointed_speech");
        // Like the keys above, these three follow the topic's "pub" value whenever the key is
        // present.
        if (appointed_speech != null) {
            rollPub = appointed_speech.optBoolean("pub");
        }
        JSONObject audio_speech = data.optJSONObject("3v3_audio_speech");
        if (audio_speech != null) {
            groupAudioOpen = audio_speech.optBoolean("pub");
        }
        JSONObject oneToOne_speech = data.optJSONObject("1v1_speech");
        if (oneToOne_speech != null) {
            group1v1Pub = oneToOne_speech.optBoolean("pub");
        }
    }

    /**
     * 切到培训模式时断开连麦
     */
    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        // The business -1 break sends no message. The engine listener is removed even when no
        // session exists, because breakOffLinkMic returns early in that case.
        if ("in-training".equals(mode)) {
            this.breakOffLinkMic(-1, "");
            RTCControler.getInstance(mContext).removeRtcEngineEventListener(getIRTCEngineEventListener());
        }
    }

    /**
     * 是否是互斥占用
     *
     * @return
     */
    private boolean isExclusive() {
        // True when any of the eight interaction flags is set.
        return (groupSpeechPub || rollPub || groupAudioOpen || gamePub || photoWallPub
                || groupPhotoPub || superSpeakerPub || group1v1Pub);
    }

    /**
     * 接收老师发来的等待连麦notice
     */
    public void awaitLinkMic() {
        mLogtf.d("awaitLinkMic");
        // A repeated request reuses an existing pager, but still silences the main teacher again
        // and restarts the timer.
        if (tutorAwaitLinkPager == null) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    tutorAwaitLinkPager = new TutorAwaitLinkPager(mContext, TutorVideoMicBll.this, mGetInfo, mViewManager);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    mViewManager.addView(LiveVideoLevel.LEVEL_LIVE_TUTOR_VIDEO_LINK_MIC, tutorAwaitLinkPager.getRootView(), layoutParams);
                }
            });
        }
        // The main teacher stays at volume 0 while the student waits and while the link is active;
        // disconnectLinkMic and refuseLinkMic set it back to 100.
        this.setMainTeacherVolume(0);
        if (this.mainHandler != null) {
            // Removing the old task before replacing the handler keeps one timeout pending. For
            // example, requests at t=0s and t=10s give a single timeout at t=40s.
            this.mainHandler.removeCallbacks(runnable);
        }
        this.mainHandler = AppMainHandler.createMainHandler();
        // 30秒内未响应则自动断开
        mainHandler.postDelayed(runnable, 30000L);
    }

    /**
     * view内点击同意连麦，移除handler,发送同意消息
     *
     * @param videoEnable 是否开启摄像头
     * @param audioEnable 是否开启麦克风
     */
    public void agreeLinkMic(boolean videoEnable, boolean audioEnable) {
        if (mGetInfo == null) {
            return;
        }
        mLogtf.d("agreeLinkMic");
        // Cancels the 30-second timeout, along with anything else queued on this handler.
        mainHandler.removeCallbacksAndMessages(null);
        // Business 6 tells the tutor the student agreed.
        sendTeacherMessage(6);
        //同意连麦后，用辅导老师token初始化channel并加入
        teacherId = Integer.parseInt(mGetInfo.getTeacherId());
        // A fresh channel is bound to the shared engine for every agreement.
        tutorChannel = new RTCChannel(getRtcEngine());
        RtcConfigEngity rtcConfig = mGetInfo.getRtcConfig();
        // With no config, the token request joins the channel when it returns and sets local media
        // from permission checks. The early return skips the caller's video and audio choices.
        if (rtcConfig == null) {
            getRtcToken();
            return;
        } else {
            String tutorToken = rtcConfig.getTutorToken();
            int result = tutorChannel.initWithToken(tutorToken);
            // 0 means the token was accepted. When it is rejected, a new token is fetched and the
            // code still applies setRtcStatus below, so the status is set again when the token
            // arrives.
            if (result == 0) {
                tutorChannel.setEventListener(createIRTCChannelEventListener());
                tutorChannel.joinChannel();
                mLogtf.d("joinChannel");
            } else {
                getRtcToken();
            }
        }
        setRtcStatus(videoEnable, audioEnable);
    }

    /**
     * 发送消息到辅导老师用于更改状态
     *
     * @param type
     */
    public void sendTeacherMessage(int type) {
        // -1 marks a break that needs no reply to the tutor.
        if (type == -1) {
            return;
        }
        if (liveBll2 != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                // The type goes out as the string "167", matching the notice type this class
                // receives, while business stays an int; "from" is the tutor's id string from
                // liveBll2.
                jsonObject.put("type", String.valueOf(167));
                jsonObject.put("business", type);
                jsonObject.put("from", liveBll2.getCounTeacherStr());
                liveBll2.sendMessageCoun(jsonObject);
                mLogtf.d("sendMessage : " + jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                mLogtf.d("sendMessage : e = " + e.getMessage());
            } catch (Exception e) {
                XrsCrashReport.postCatchedException(e);
            }
        }
    }

    /**
     * 断开老师连麦
     */
    public void disconnectLinkMic() {
        // Leaves the tutor channel and then restores the main teacher's volume and the student's
        // own camera and mic mute state from UserRTCStatus, so the link's media settings do not
        // persist.
        if (tutorChannel != null) {
            tutorChannel.leaveChannel();
            tutorChannel.destroy();
        }
        this.setMainTeacherVolume(100);
        if (getRtcEngine() != null) {
            // Mute is the inverse of the stored enable flag: if video was enabled,
            // muteLocalVideo(false).
            getRtcEngine().muteLocalVideo(!getUserRtcStatus().isEnableVideo());
            getRtcEngine().muteLocalAudio(!getUserRtcStatus().isEnableAudio());
            RTCControler.getInstance(mContext).removeRtcEngineEventListener(getIRTCEngineEventListener());
        }
    }

    public void refuseLinkMic() {
        // Business 3 is the refusal. The tutor channel was never joined, so only the timer, volume
        // and pager are undone and disconnectLinkMic is not called.
        mainHandler.removeCallbacksAndMessages(null);
        sendTeacherMessage(3);
        this.setMainTeacherVolume(100);
        removeTutorAwaitPager();
    }

    public void removeTutorAwaitPager() {
        // Removal runs on mainHandler, and the field is cleared inside the task, so checks for a
        // live session still pass until the task has run.
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (tutorAwaitLinkPager != null) {
                    tutorAwaitLinkPager.removeStartTime();
                    tutorAwaitLinkPager.onDestroy();
                    mViewManager.removeView(tutorAwaitLinkPager.getRootView());
                }
                tutorAwaitLinkPager = null;
            }
        });
    }

    /**
     * 创建和老师连麦的channel的事件监听
     *
     * @return
     */
    public RTCChannel.IRTCChannelEventListener createIRTCChannelEventListener() {
        // Listener for the tutor channel; most callbacks act only when the uid equals teacherId.
        return new RTCChannel.IRTCChannelEventListener() {
            @Override
            public void remoteUserJoinWithUid(String sid, long uid) {
                super.remoteUserJoinWithUid(sid, uid);
                mLogtf.d("remoteUserJoinWithUid==" + uid);
                if (uid == teacherId) {
                    // Marks the teacher joined in the shared RTC status and attaches a teacher
                    // entry with zero energy and gold, so other views can show the tutor like a
                    // member.
                    UserRTCStatus userRTCStatus2 = RTCControler.getInstance(mContext).getUserRTCStatus(uid);
                    if (userRTCStatus2 != null) {
                        userRTCStatus2.setJoined(true);
                    }
                    GroupHonorStudent groupHonorStudent = new GroupHonorStudent();
                    groupHonorStudent.setStuId((int) uid);
                    groupHonorStudent.setStuName(mGetInfo.getTeacherName());
                    groupHonorStudent.setEnName(mGetInfo.getTeacherName());
                    groupHonorStudent.setIconUrl(mGetInfo.getTeacherIMG());
                    groupHonorStudent.setMe(false);
                    groupHonorStudent.setTeacher(true);
                    groupHonorStudent.setEnergy(0);
                    groupHonorStudent.setGold(0);
                    if (userRTCStatus2 != null) {
                        userRTCStatus2.setGroupHonorStudent(groupHonorStudent);
                    }
                    // If no render view can be created, the remote video, render mode and tutor
                    // volume below are all skipped.
                    surfaceView = tutorChannel.createRendererView();
                    if (surfaceView != null) {
                        tutorChannel.setupRemoteVideo(surfaceView, uid);
                        // The field is copied to a local first, so the null check and the call use
                        // the same pager.
                        TutorAwaitLinkPager pager = tutorAwaitLinkPager;
                        if (pager != null) {
                            pager.setTeacherSurfaceView(surfaceView);
                        }
                        // Fit mode keeps the teacher's whole frame visible inside the view.
                        tutorChannel.setRemoteRenderMode(uid, RTCEngine.RTCVideoRenderMode.RTCVideoRenderModeFit);
                        getRtcEngine().setRemoteMirror(false);
                        tutorChannel.setRemoteVolume(teacherId, 100);
                    }
                }
            }

            @Override
            public void remotefirstVideoRecvWithUid(String sid, long uid) {
                super.remotefirstVideoRecvWithUid(sid, uid);
                mLogtf.d("remotefirstVideoRecvWithUid==" + uid);
                // The first video frame marks the pager ready, then its teacher view is redrawn on
                // the main thread.
                if (uid == teacherId) {
                    TutorAwaitLinkPager pager = tutorAwaitLinkPager;
                    if (pager != null) {
                        pager.setVideoPrepared(true);
                    }
                    AppMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (tutorAwaitLinkPager != null) {
                                tutorAwaitLinkPager.invalidateTeacherView();
                            }
                        }
                    });
                }
            }

            @Override
            public void remotefirstAudioRecvWithUid(String sid, long uid) {
                super.remotefirstAudioRecvWithUid(sid, uid);
                mLogtf.d("remotefirstAudioRecvWithUid==" + uid);
            }

            @Override
            public void onRemoteVideoStateChanged(String sid, long uid, int state) {
                super.onRemoteVideoStateChanged(sid, uid, state);
            }

            @Override
            public void didOccurError(String sid, RTCEngine.RTCEngineErrorCode code) {
                super.didOccurError(sid, code);
                // An invalid or expired token triggers a new token request; on success the same
                // tutorChannel is initialised and joined again.
                if (RTCEngine.RTCEngineErrorCode.RTCEngineErrorCodeInvalidToken == code
                        || RTCEngine.RTCEngineErrorCode.RTCEngineErrorCodeTokenExpired == code) {
                    getRtcToken();
                }
            }

            @Override
            public void localUserJoinedWithUid(String sid, long uid) {
                super.localUserJoinedWithUid(sid, uid);
                mLogtf.d("localUserJoinedWithUid==" + uid);
            }

            @Override
            public void didOfflineOfUid(String sid, long uid) {
                super.didOfflineOfUid(sid, uid);
                // The teacher leaving ends the link without sending any message back.
                if (uid == teacherId) {
                    breakOffLinkMic(-1, "");
                }
            }

            @Override
            public void onStreamMessage(long uid, byte[] data) {
                super.onStreamMessage(uid, data);
                if (mIrcDispatch == null) {
                    mIrcDispatch = ProxUtil.getProxUtil().get(mContext, IrcDispatch.class);
                }
                if (mIrcDispatch == null) {
                    return;
                }
                mIrcDispatch.dispatchMessage(new String(data), "rtc");
            }
        };
    }

    /**
     * One cached listener, so the add in setRtcStatus and the removes in disconnectLinkMic and
     * onModeChange refer to the same object. Only the speaker-volume callback does work.
     */
    public RTCEngine.IRtcEngineEventListener getIRTCEngineEventListener() {
        if (engineListener == null) {
            engineListener = new RTCEngine.IRtcEngineEventListener() {

                @Override
                public void didOfflineOfUid(long uid) {

                }

                @Override
                public void remotefirstVideoRecvWithUid(long uid) {
                    mLogtf.d("remotefirstVideoRecvWithUid==" + uid);
                }

                @Override
                public void remotefirstAudioRecvWithUid(long uid) {
                    mLogtf.d("remotefirstAudioRecvWithUid==" + uid);
                }

                @Override
                public void reportAudioVolumeOfSpeaker(long uid, int volume) {
                    // Forwards speaker volumes to the pager while it exists.
                    if (tutorAwaitLinkPager != null) {
                        tutorAwaitLinkPager.reportAudioVolumeOfSpeaker(uid, volume);
                    }
                }

                @Override
                public void remoteUserJoinWitnUid(long uid) {

                }

                @Override
                public void localUserJoindWithUid(long uid) {

                }


                @Override
                public void didAudioMuted(long uid, boolean muted) {

                }

                @Override
                public void didVideoMuted(long uid, boolean muted) {

                }

                @Override
                public void connectionChangedToState(RTCConnectionStateType state, String reason) {

                }

                @Override
                public void reportRtcStats(RTCEngine.ReportRtcStats rtcStats) {

                }

                @Override
                public void didOccurError(RTCEngine.RTCEngineErrorCode errorCode) {

                }

                @Override
                public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY deteted) {

                }


                @Override
                public void onRemoteVideoStateChanged(long uid, int state) {

                }

            };
        }
        return engineListener;
    }

    public RTCEngine getRtcEngine() {
        // Cached after the first lookup from RTCControler.
        if (rtcEngine == null) {
            rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
        }
        return rtcEngine;
    }

    /**
     * 群语音的rtc
     *
     * @return
     */
    public RTCChannel getMainRTCChannel() {
        if (mainChannel == null) {
            // Cached after the first lookup; this assumes GroupSpeechVideo is registered with
            // ProxUtil.
            mainChannel = ProxUtil.getProxUtil().get(mContext, GroupSpeechVideo.class).getSubChannel();
        }
        return mainChannel;
    }

    /**
     * @param tutorVolume 老师音量
     */
    private void setMainTeacherVolume(int tutorVolume) {
        if (getMainRTCChannel() != null) {
            mLogtf.d("setMainTeacherVolume   volume==" + tutorVolume);
            // Targets the main teacher's uid in the group channel: 0 while linking with the tutor,
            // 100 to restore.
            getMainRTCChannel().setRemoteVolume(Integer.parseInt(mGetInfo.getMainTeacherId()), tutorVolume);
        }
    }

    /**
     * 断开老师连麦
     */
    public void breakOffLinkMic(int business, String toastContent) {
        // With no pager there is no session, so a timeout, hang-up or teacher-offline event
        // arriving after a break does nothing.
        if (tutorAwaitLinkPager == null) {
            return;
        }
        mLogtf.d("breakOffLinkMic   business==" + business + " hint==" + toastContent);
        // Order: cancel the timeout, remove the pager, notify the tutor, show the toast, then
        // leave the channel and restore media.
        mainHandler.removeCallbacksAndMessages(null);
        removeTutorAwaitPager();
        sendTeacherMessage(business);
        if (!TextUtils.isEmpty(toastContent)) {
            BigLiveToast.showToast(toastContent);
        }
        disconnectLinkMic();
    }

    /*******
     * 请求辅导老师频道的rtc token，成功后加入频道
     */
    private synchronized void getRtcToken() {
        // Synchronized, so two token requests cannot build and send their parameters at the same
        // time.
        if (mGetInfo == null) {
            return;
        }
        RtcTokenParams params = new RtcTokenParams();
        params.setBizId(mGetInfo.getBizId());
        // pkId comes from the cached class info, which is blank when nothing is cached; planId is
        // the live id parsed as an int.
        params.setPkId(getClassInfo().getPkId());
        params.setPlanId(Integer.parseInt(mGetInfo.getId()));
        params.setAppVersionNumber(String.valueOf(AppUtils.getAppVersionCode(mContext)));
        params.setSystemName("android");
        params.setPsId(LiveAppUserInfo.getInstance().getPsimId());
        liveHttpAction.sendJsonPost(getTokenUrl(), params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

                String jsonString = responseEntity.getJsonObject().toString();
                // The counsellor token replaces the whole RTC config with a new object holding
                // only that token, so later agreements skip the fetch.
                RtcToken rtcToken = JsonUtil.jsonToObject(jsonString, RtcToken.class);
                RtcConfigEngity rtcConfigEngity = new RtcConfigEngity();
                rtcConfigEngity.setTutorToken(rtcToken.getTokenInCounselor());
                mGetInfo.setRtcConfig(rtcConfigEngity);
                // If the session ended while the request was in flight, the token is still cached
                // but the channel is not joined.
                if (tutorAwaitLinkPager == null) {
                    return;
                }
                int result = tutorChannel.initWithToken(rtcToken.getTokenInCounselor());
                if (result == 0) {
                    tutorChannel.setEventListener(createIRTCChannelEventListener());
                    tutorChannel.joinChannel();
                }
                // Local video and audio follow these permission checks, not the choices passed to
                // agreeLinkMic.
                boolean hasCameraPermission = XesPermission.checkPermissionHave(mContext, 201);
                boolean hasAudioPermission = XesPermission.checkPermissionHave(mContext, 202);
                setRtcStatus(hasCameraPermission, hasAudioPermission);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // Errors go only to the base callback; nothing retries or ends the session here.
                super.onPmError(responseEntity);
            }
        });

    }

    /**
     * @param needVideo 开启摄像头
     * @param needAudio 开启麦克风
     */
    private void setRtcStatus(boolean needVideo, boolean needAudio) {
        // Records the choices in the student's RTC status, enables and unmutes local media to
        // match them, and makes sure the teacher's remote streams are not muted.
        if (getRtcEngine() != null) {
            getUserRtcStatus().setHasCamera(needVideo);
            getUserRtcStatus().setHasMic(needAudio);
            getRtcEngine().enableLocalVideo(needVideo);
            getRtcEngine().enableLocalAudio(needAudio);
            getRtcEngine().muteLocalAudio(!needAudio);
            getRtcEngine().muteLocalVideo(!needVideo);
            getRtcEngine().muteRemoteVideo(teacherId, false);
            getRtcEngine().muteRemoteAudio(teacherId, false);
        }
        // The engine listener is registered even when no engine exists.
        RTCControler.getInstance(mContext).addRtcEngineEventListener(getIRTCEngineEventListener());
    }

    /**
     * @return 获取token地址
     */
    public String getTokenUrl() {
        // The token URL is read from the module properties, keyed by getModuleId.
        return mGetInfo.getProperties(getModuleId(), "gropuingGetRtcToken");
    }

    /**
     * @return 缓存中的班级信息
     */
    public GroupClassInfo getClassInfo() {
        if (classInfo == null) {
            // Read once and cached; an empty cache gives a blank GroupClassInfo instead of null.
            String s = mShareDataManager.getString(ShareDataConfig.GROUP3V3_CLASS_INFO_CACHE + mGetInfo.getId(), "", 1);
            if (TextUtils.isEmpty(s)) {
                classInfo = new GroupClassInfo();
            } else {
                classInfo = JsonUtil.jsonToObject(s, GroupClassInfo.class);
            }
        }
        return classInfo;
    }

    /**
     * @return 获取token接口判断模块名
     */
    public int getModuleId() {
        // 3v3 patterns map to 101 and 1v6 to 218; any other pattern gives 0.
        int moduleId = 0;
        if (LiveVideoConfig.is3v3(this.mGetInfo.getPattern())) {
            moduleId = 101;
        } else if (LiveVideoConfig.is1v6(this.mGetInfo.getPattern())) {
            moduleId = 218;
        }
        return moduleId;
    }

    @Override
    public void onDestroy() {
        // Stops the pending timeout and destroys the pager; the tutor channel and engine listener
        // are not touched here.
        if (mainHandler != null) {
            //退出时移除等待超时任务
            mainHandler.removeCallbacks(runnable);
        }
        if (tutorAwaitLinkPager != null) {
            tutorAwaitLinkPager.onDestroy();
        }
    }

    private UserRTCStatus getUserRtcStatus() {
        if (userRTCStatus == null) {
            // Cached status for this student's own uid, parsed from the student id.
            userRTCStatus = RTCControler.getUserRTCStatus(mContext, Integer.parseInt(mGetInfo.getStuId()));
        }
        return userRTCStatus;
    }
}
