/*
 * Runs the tutor-accompany mode of a group class: it registers for divide_group and chat_message
 * plugin events, shows the accompany pager in the chat region, and joins an RTC channel once group
 * data and a token have arrived. Startup is a chain: the constructor asks for group data,
 * DivideGroupEvent receives it and requests a token, onGetRtcTokenSuccess joins, and onJoinRtcRoom
 * loads group info and my status on the main thread. After that, onMessage turns room messages
 * into changes to the video and audio interaction switches, teacher bans, link-mic state and peer
 * status, and the pager is refreshed after each change. Per-student state is read through
 * getUserRtcStatus, while mGroupsInfo, the interaction flags and activeCount are shared by all
 * handlers. Switching to in-class mode tears the pagers and plugin down.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.bll;

import android.app.Activity;
import android.app.Application;
import android.view.SurfaceView;
import android.view.View;

import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.bean.CourseInfoProxy;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.rtc.core.BaseRtcBusinessBll;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.data.RtcStateChangeEntity;
import com.evrirex.base.live.rtc.strategy.GroupClassStrategy;
import com.evrirex.base.live.rtc.util.RtcStateUtils;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager.VoiceAnswerQuestionPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.entity.RaiseHandInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.entity.RaiseHandParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.entity.UpdateQueueInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.entity.UpdateQueueParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.http.TutorAccompanyHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.log.StudentTutorialLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.page.TutorAccompanyPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.page.VideoLinkMicPager;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Typed on GroupClassUserRtcStatus, so each per-student lookup yields flags such as user audio and
 * video state, teacher mute and link-mic.
 */
public class TutorAccompanyBll extends BaseRtcBusinessBll<GroupClassUserRtcStatus> {
    /**
     * Also used as the tag of the debug logger built in the constructor.
     */
    public static final String TAG = "tutorAccompany";

    /**
     * 数据
     */
    private GroupHonorGroups3v3 mGroupsInfo;
    /**
     * Parsed from the logged-in user's id in the constructor, 0 when that id is not numeric;
     * compared with ids from messages and group lists to tell me apart from other students.
     */
    private long myStuId = 0;
    /**
     * Changed only through statusChange from tutorial_listen_f; outside a link it gates whether my
     * audio and other members' audio are pushed.
     */
    private boolean mAudioInteractOpen;
    /**
     * Changed only through statusChange from tutorial_look_f; opening it also takes one count on
     * activeCount and closing it releases that count.
     */
    private boolean mVideoInteractOpen;
    /**
     * True from a tutorial_mic pub=true until its close or in-class mode; a repeated pub=true
     * while it is set is ignored.
     */
    private boolean mVideoLinkMicOpen;


    /**
     * Cached status of the local student, filled on room join or lazily by getMyUserRtcStatus;
     * MessageEvent reads it to restore my audio after a voice answer.
     */
    private GroupClassUserRtcStatus myUserRtcStatus;
    /**
     * Count of reasons the RTC room should be active: an open video interaction and a started link
     * each add one, and setActive passes activeCount > 0 to the room.
     */
    private int activeCount = 0;
    /**
     * Set by startLinkMic and cleared by closeLinkMic(long), so a close that arrives without a
     * start on this client does not decrement activeCount.
     */
    private boolean mLinkMicStarted = false;
    /**
     * Becomes true once a tutorial_push_f list contains my id and is not reset anywhere here; read
     * through isTutorialPush.
     */
    private boolean isTutorialPush = false;

    /**
     * Type codes shared by statusChange and the peer sync message body: 1 is video, 2 is audio.
     */
    public static final int VIDEO = 1;
    public static final int AUDIO = 2;


    /**
     * 视图
     */
    private TutorAccompanyPager mTutorAccompanyPager;
    private DivideGroupEvent divideGroupEvent;
    private MessageEvent messageEvent;
    private BaseLivePluginDriver pluginDriver;
    private ILiveRoomProvider liveRoomProvider;
    private ILiveLogger mDLLogger;
    private VideoLinkMicPager videoLinkMicPager;
    private TutorAccompanyHttpManager mTutorAccompanyHttpManager;
    /**
     * Interaction id of the latest tutorial_mic message; raiseCancelHand sends it with each raise
     * or cancel.
     */
    private String micInteractId;
    private DLLoggerToDebug mLogtf;

    /**
     * Order matters: both observers are registered before the divide_group request is posted at
     * the end, so the getGroupHonorOnSuccess reply can reach DivideGroupEvent.
     */
    public TutorAccompanyBll(String rtcTag, BaseLivePluginDriver pluginDriver, ILiveLogger mDLLogger, final ILiveRoomProvider liveRoomProvider, String mInitModuleJsonStr) {
        super(pluginDriver, rtcTag, mInitModuleJsonStr,liveRoomProvider);
        this.pluginDriver = pluginDriver;
        this.liveRoomProvider = liveRoomProvider;
        this.mDLLogger = mDLLogger;
        mLogtf = new DLLoggerToDebug(mLiveRoomProvider.getDLLogger(), TAG);
        mTutorAccompanyHttpManager = new TutorAccompanyHttpManager(liveRoomProvider.getHttpManager(), mInitModuleJsonStr);
        initEvent();
        createTutorPager();
        // Raises this plugin's priority under the "mode" key; onModeChange restores it when the
        // class moves to in-class.
        mLiveRoomProvider.increasePriority(pluginDriver, "mode");
        // Falls back to 0 when the user id is not a number.
        myStuId = XesConvertUtils.tryParseLong(liveRoomProvider.getDataStorage().getUserInfo().getId(), 0L);
        // Asks the group plugin for group data; the reply comes back asynchronously through
        // DivideGroupEvent, which then requests the RTC token.
        PluginEventBus.onEvent("divide_group", PluginEventData.obtainData(getClass(), "getGroupHonor"));
    }

    @Override
    protected void onGetRtcTokenSuccess() {
        super.onGetRtcTokenSuccess();
        // Joining waits for the token, so the channel is entered only after group data has led to
        // a token request.
        joinChannel();
    }

    /**
     * Both observers are unregistered in onDestroy with the same keys.
     */
    private void initEvent() {
        divideGroupEvent = new DivideGroupEvent();
        PluginEventBus.register(pluginDriver, "divide_group", divideGroupEvent);
        messageEvent = new MessageEvent();
        PluginEventBus.register(pluginDriver, "chat_message", messageEvent);
    }

    /**
     * Does nothing when a pager already exists; a new pager is seeded with the current interaction
     * flags and placed in the chat_message region under the tutor_accompany key.
     */
    public void createTutorPager() {
        if (mTutorAccompanyPager == null) {
            mTutorAccompanyPager = new TutorAccompanyPager(this, mContext, mLogtf,liveRoomProvider, mDLLogger,pluginDriver,mInitModuleJsonStr);
            mTutorAccompanyPager.setVideoInteractOpen(mVideoInteractOpen);
            mTutorAccompanyPager.setAudioInteractOpen(mAudioInteractOpen);
            //添加伴学视图
            liveRoomProvider.addView(pluginDriver, mTutorAccompanyPager, "tutor_accompany", new LiveViewRegion("chat_message"));
        }
    }

    /**
     * 指定发言者
     */
    public void createVideoLinkMicPager() {
        // Reuses an existing link-mic pager, then puts it into the raise-hand state every time.
        if (videoLinkMicPager == null) {
            videoLinkMicPager = new VideoLinkMicPager(mContext, mDLLogger, liveRoomProvider, this,pluginDriver);
        }
        videoLinkMicPager.raiseHand();
    }

    @Override
    public void onResume() {
        if (mTutorAccompanyPager != null) {
            mTutorAccompanyPager.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mTutorAccompanyPager != null) {
            mTutorAccompanyPager.onPause();
        }
    }

    /**
     * Releases the RTC room, the accompany pager and both event observers; the link-mic pager is
     * left as it is.
     */
    @Override
    public void onDestroy() {
        if (mRtcRoom != null) {
            mRtcRoom.destroy();
        }
        if (mTutorAccompanyPager != null) {
            mTutorAccompanyPager.onDestroy();
        }
        PluginEventBus.unregister("divide_group", divideGroupEvent);
        PluginEventBus.unregister("chat_message", messageEvent);
    }

    /**
     * 静音或恢复其他同学的音量
     */
    private void muteAllVolume(boolean value) {
        // Without group data there are no ids to adjust. Volume 0 mutes and 100 restores; robot
        // opponents and my own entry in my group are skipped, and every other student gets the
        // same volume.
        if (mGroupsInfo == null) {
            return;
        }
        List<GroupHonorStudent> rivalList = mGroupsInfo.getRivalList();
        List<GroupHonorStudent> selfList = mGroupsInfo.getSelfList();
        for (GroupHonorStudent selfStudent : rivalList) {
            boolean isRobot = selfStudent.isRobot();
            if (!isRobot) {
                mRtcRoom.setRemoteVolume(selfStudent.getStuId(), value ? 0 : 100);
            }

        }
        for (GroupHonorStudent selfStudent : selfList) {
            boolean isMe = selfStudent.isMe();
            if (!isMe) {
                mRtcRoom.setRemoteVolume(selfStudent.getStuId(), value ? 0 : 100);
            }

        }
    }

    /**
     * 禁言
     *
     * @param type 1 禁视频  2 禁语音
     */
    private void handleBan(JSONArray array, int type) {
        // Rebuilds a mute flag for every group member except me: an id on the list gets
        // teacher-mute 0 and an id not on it gets 1, so each message replaces the earlier ban
        // state. E.g., members 11, 12, 13 with me as 11, list [12] and type 2: 12 gets
        // teacherMuteAudio 0, 13 gets 1, and the pager refreshes audio for both.
        if (array == null) {
            return;
        }
        long[] allIds = new long[0];
        if (mGroupsInfo != null) {
            allIds = mGroupsInfo.getAllIds();
        }
        for (int i = 0; i < allIds.length; i++) {
            long value = allIds[i];
            if (value == myStuId) {
                continue;
            }
            boolean isBan = false;

            // Linear scan of the ban list; each element is cast to Integer before comparing with
            // the long id.
            for (int j = 0; j < array.length(); j++) {
                try {
                    if (value == (Integer) array.get(j)) {
                        //在禁止名单中
                        isBan = true;
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (mRtcRoom == null) {
                return;
            }
            GroupClassUserRtcStatus userStatus = getUserRtcStatus(value);
            // Type 1 changes only video flags; any other type changes audio flags.
            if (type == 1) {
                //1 禁视频
                userStatus.setTeacherMuteVideo(isBan ? 0 : 1);
                if (mTutorAccompanyPager != null) {
                    mTutorAccompanyPager.updateVideoState(value);
                }
            } else {
                //2 禁语音
                userStatus.setTeacherMuteAudio(isBan ? 0 : 1);
                if (mTutorAccompanyPager != null) {
                    mTutorAccompanyPager.updateAudioState(value);
                }
            }
        }
    }

    /**
     * Dispatches room messages by type: three numeric types carry link-mic and peer state at the
     * top level, "mode" switches the view, and any other type must carry its payload under a key
     * equal to its own name. A message that fails to parse as JSON is logged and dropped.
     */
    public void onMessage(String type, String message) {
        mLogtf.d("tutorAccompany onMessage===" + type + " data==" + message);
        try {
            JSONObject jsonObject = new JSONObject(message);
            // Link start or stop for one student: the mic flag is set first, then for linkingType
            // 1 the queue position is refreshed and the link started, otherwise the link is
            // closed.
            if ("10149".equals(type)) {
                long stuId = jsonObject.optLong("linkingStuId");
                boolean opened = jsonObject.optInt("linkingType") == 1;
                String interactionId = jsonObject.optString("interactionId");
                setUserMicStatus(stuId, opened);
                if (opened) {
                    updateQueue(interactionId, "notice");
                    startLinkMic(stuId);
                } else {
                    closeLinkMic(stuId);
                }
            } else if ("10148".equals(type)) {
                // Only refreshes the queue position this client shows.
                updateQueue(jsonObject.optString("interactionId"), "notice");
            } else if ("10127".equals(type)) {
                // Peer state in the shape syncPeerMessage sends: body.id is the sender, body.type
                // 1 or 2 picks video or audio, and an optional videoStatus comes along with audio.
                RtcStateChangeEntity back = new Gson().fromJson(jsonObject.toString(), RtcStateChangeEntity.class);
                long chmod = Long.parseLong(back.body.id);
                if (mRtcRoom == null) {
                    return;
                }
                GroupClassUserRtcStatus userRtcStatus = getUserRtcStatus(chmod);
                if (userRtcStatus == null) {
                    return;
                }
                // Status reported for the local student is not applied; only remote students'
                // states change here.
                if (userRtcStatus.getStuId() != myStuId) {
                    if (back.body.type == 1) {
                        RtcStateUtils.setUserVideoState(back.body.status, userRtcStatus);
                    } else if (back.body.type == 2) {
                        RtcStateUtils.setUserAudioState(back.body.status, userRtcStatus);
                        //判断状态有没有videoStatus字段
                        if (back.body.videoStatus != null) {
                            RtcStateUtils.setUserVideoState(Integer.parseInt(back.body.videoStatus), userRtcStatus);
                        }
                    }
                    if (mTutorAccompanyPager != null) {
                        mTutorAccompanyPager.updateStudentUI(chmod);
                    }
                }
            } else if ("mode".equals(type)) {
                onModeChange(jsonObject.getString("mode"));
            } else {
                // Types not handled above must carry an object under their own name; any other
                // message is ignored.
                JSONObject data = jsonObject.optJSONObject(type);
                if (data == null) {
                    return;
                }
                final String key = type;
                switch (type) {
                    // stuIds lists the students asked to push; updateSelfVideoState decides my own
                    // video from it.
                    case "tutorial_push_f":
                        JSONArray array = data.optJSONArray("stuIds");
                        updateSelfVideoState(array);
                        break;
                    case "tutorial_listen_f":
                    case "tutorial_look_f":
                        // pub is read now and the switch change runs on the main handler; the look
                        // type maps to VIDEO and the listen type to AUDIO.
                        final boolean interact = data.optBoolean("pub");
                        LiveMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                int inter;
                                if ("tutorial_look_f".equals(key)) {
                                    inter = VIDEO;
                                } else {
                                    inter = AUDIO;
                                }
                                statusChange(inter, interact);
                            }
                        });
                        break;
                    // Both lists are applied on each message; a missing list leaves that kind of
                    // ban unchanged because handleBan returns on null.
                    case "tutorial_ban_f":
                        JSONArray audioIds = data.optJSONArray("banAudioStuList");
                        JSONArray videoIds = data.optJSONArray("banVideoStuList");
                        handleBan(audioIds, 2);
                        handleBan(videoIds, 1);
                        break;
                    case "tutorial_mic":
                        // Stored before anything else so that later raise or cancel requests carry
                        // this interaction id.
                        micInteractId = data.optString("interactId");
                        boolean pub = data.optBoolean("pub");
                        // pub=true opens link-mic once and requests the queue in topic mode, whose
                        // reply can start a link already running; pub=false closes it.
                        if (pub) {
                            if (mVideoLinkMicOpen) {
                                return;
                            }
                            handleLinkMic(true);
                            updateQueue(micInteractId, "topic");
                        } else {
                            handleLinkMic(false);
                        }
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除连麦这人
     *
     * @param selectStuId
     */
    private void closeLinkMic(long selectStuId) {
        // Nothing to undo if no link was started on this client.
        if (!mLinkMicStarted) {
            return;
        }
        // Tears down one link: the teacher hint is cleared and one active count released in each
        // case. For me, the pager returns to raise-hand, the link view hides and remote audio plus
        // my own push are recomputed; for another student, their tile refreshes and their audio is
        // pushed again only if their own audio, the teacher and the audio switch all allow it.
        GroupClassUserRtcStatus userRtcStatus = getUserRtcStatus(selectStuId);

        if (videoLinkMicPager != null) {
            videoLinkMicPager.teacherHint(false);
        }
        removeActive();
        mLinkMicStarted = false;
        if (selectStuId == myStuId) {
            //关闭连麦
            StudentTutorialLog.sno102_4(mDLLogger);
            if (videoLinkMicPager != null) {
                videoLinkMicPager.raiseHand();
            }
            if (mTutorAccompanyPager != null) {
                mTutorAccompanyPager.hideLinkMicPager();
            }
            resetLinkMicMuteRemoteAudio();
            updateSelfAudioVideoState();
        } else {
            if (mTutorAccompanyPager != null) {
                mTutorAccompanyPager.updateStudentUI(selectStuId);
            }

            if (userRtcStatus.getUserAudioState() != 0 && userRtcStatus.getTeacherMuteAudio() != 0 && mAudioInteractOpen) {
                enableAudio(selectStuId, true);
            } else {
                enableAudio(selectStuId, false);
            }
            // Restores the teacher player to 100, undoing the 0 set when another student's link
            // started.
            setTeacherVolume(100.0f);
        }
    }

    /**
     * Routed through PlayerActionBridge keyed by VoiceAnswerQuestionPager.class; this class passes
     * only 0.0 or 100.0.
     */
    private void setTeacherVolume(float volume) {
        PlayerActionBridge.setVolume(VoiceAnswerQuestionPager.class, volume);
    }

    /**
     * Pushes my audio exactly when my own audio state is nonzero, without checking teacher mute or
     * the audio switch; called only when my own link starts.
     */
    private void setSelfRtcAudio(GroupClassUserRtcStatus userRtcStatus) {
        enableAudio(myStuId, userRtcStatus.getUserAudioState() != 0);
    }

    private void setSelfRtcVideo(GroupClassUserRtcStatus userRtcStatus) {
        enableVideo(myStuId, userRtcStatus.getUserVideoState() != 0);
    }

    /**
     * 增加连麦这人
     *
     * @param selectStuId
     */
    private void startLinkMic(long selectStuId) {
        // Counterpart of closeLinkMic(long): sets mLinkMicStarted and takes one active count. For
        // me, my audio and video follow my own states, every other member's audio is cut and the
        // link view shows; for another student, their audio stream is cut here and the teacher
        // player volume drops to 0.
        GroupClassUserRtcStatus userRtcStatus = getUserRtcStatus(selectStuId);

        if (videoLinkMicPager != null) {
            videoLinkMicPager.teacherHint(true);
        }
        //打开连麦
        addActive();
        mLinkMicStarted = true;
        if (selectStuId == myStuId) {
            StudentTutorialLog.sno102_3(mDLLogger);
            setSelfRtcAudio(userRtcStatus);
            setSelfRtcVideo(userRtcStatus);
            linkMicMuteRemoteAudio();
            // The success views need both pagers; if either is missing the RTC changes still
            // happen but no link view shows.
            if (videoLinkMicPager != null && mTutorAccompanyPager != null) {
                videoLinkMicPager.linkSuccess();
                mTutorAccompanyPager.showLinkMicPager(userRtcStatus);
            }
            setTeacherVolume(100.0f);
        } else {
            if (mTutorAccompanyPager != null) {
                mTutorAccompanyPager.updateStudentUI(selectStuId);
            }

            enableAudio(selectStuId, false);
            setTeacherVolume(0.0f);
        }
    }

    /**
     * 视频连麦状态改变
     *
     * @param opened 打开连麦
     */
    private void handleLinkMic(boolean opened) {
        // Opening creates or reuses the link-mic pager; closing uses the no-argument closeLinkMic,
        // which removes that pager and clears the first linked member it finds.
        if (opened) {
            //打开连麦
            mVideoLinkMicOpen = true;
            createVideoLinkMicPager();
        } else {
            //关闭连麦
            mVideoLinkMicOpen = false;
            closeLinkMic();
        }
    }

    /**
     * Writes link-mic 2 for an open link and 0 for a closed one; nothing changes while no RTC room
     * exists or no status is found.
     */
    private void setUserMicStatus(long stuId, boolean opened) {
        if (mRtcRoom == null) {
            return;
        }
        GroupClassUserRtcStatus userStatus = getUserRtcStatus(stuId);
        if (userStatus != null) {
            if (opened) {
                //打开连麦
                userStatus.setLinkMic(2);
            } else {
                //关闭连麦
                userStatus.setLinkMic(0);
            }
        }
    }

    /**
     * Builds the queue request from plan and course data with interactType 1; the plan id goes
     * through Integer.parseInt. In topic mode the recover flag is set, and on success the first
     * linking student's link is started and my queue place is shown; any other mode only refreshes
     * the displayed position.
     */
    private void updateQueue(String interactionId, final String type) {
        PlanInfoProxy planInfo = mDataStorage.getPlanInfo();
        CourseInfoProxy courseInfo = mDataStorage.getCourseInfo();
        UpdateQueueParams params = new UpdateQueueParams();
        params.setBizId(planInfo.getBizId());
        params.setPlanId(Integer.parseInt(planInfo.getId()));
        params.setClassId(courseInfo.getClassId());
        params.setInteractionId(interactionId);
        params.setInteractType(1);
        if ("topic".equals(type)) {
            params.setIsRecover(1);
        }
        mTutorAccompanyHttpManager.updateQueue(params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                UpdateQueueInfo info = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(),
                        UpdateQueueInfo.class);
                int ownPosition = info.getOwnPosition();
                int totalPosition = info.getTotalPosition();
                if ("topic".equals(type)) {
                    // Only the first linking id is used; e.g., linking [42] with my id 42 starts
                    // my own link.
                    if (info.getLinking() != null && info.getLinking().length > 0) {
                        setUserMicStatus(info.getLinking()[0], true);
                        startLinkMic(info.getLinking()[0]);
                    }
                    // A zero own position skips the raise-hand success view; e.g., position 2 of 5
                    // shows it.
                    if (ownPosition != 0 && videoLinkMicPager != null) {
                        videoLinkMicPager.raiseHandOnSuccess(ownPosition, totalPosition);
                    }
                } else if (videoLinkMicPager != null) {
                    videoLinkMicPager.updateQueue(ownPosition, totalPosition);
                }
            }
        });
    }

    /**
     * The room follows the counter: e.g., video interaction open (1) plus a link (2) stays active
     * when the link closes (1) and turns inactive only at 0.
     */
    private void setActive() {
        if (mRtcRoom != null) {
            mRtcRoom.setActive(activeCount > 0);
        }
    }

    private void removeActive() {
        activeCount--;
        setActive();
    }

    private void addActive() {
        activeCount++;
        setActive();
    }

    /**
     * @param key    1 视频 2 语音
     * @param opened 是否开启
     */
    private void statusChange(int key, boolean opened) {
        // Repeated values return early, so activeCount moves only on a real video toggle; an audio
        // change only flips its flag. Afterwards the pager switch, every member's tile and the
        // permission tips are refreshed.
        if (key == VIDEO) {
            if (mVideoInteractOpen == opened) {
                return;
            }
            mVideoInteractOpen = opened;
            if (opened) {
                addActive();
            } else {
                removeActive();
            }
        } else {
            if (mAudioInteractOpen == opened) {
                return;
            }
            mAudioInteractOpen = opened;
        }
        // Ids are gathered before the pager check; with no group data the refresh loop below does
        // nothing.
        long[] allIds = new long[0];
        if (mGroupsInfo != null) {
            allIds = mGroupsInfo.getAllIds();
        }
        if (mTutorAccompanyPager == null) {
            return;
        }

        if (key == VIDEO) { //视频
            if (opened) {
                //流畅模式中并且开启的情况下，进行相关提示
                if (isFluentMode()) {
                    BigLiveToast.showToast(mContext.getString(R.string.group_class_fluent_tips),true, 1);
                }
            }
            mTutorAccompanyPager.setVideoInteractOpen(opened);
        } else {  //语音
            mTutorAccompanyPager.setAudioInteractOpen(opened);
        }

        // Without an RTC room the switch is still shown, but tiles and permission tips are not
        // refreshed.
        if (mRtcRoom == null) {
            return;
        }
        for (long stuId : allIds
        ) {
            if (key == VIDEO) { //视频
                if (mTutorAccompanyPager != null) {
                    mTutorAccompanyPager.updateVideoState(stuId);
                }
            } else {
                if (mTutorAccompanyPager != null) {
                    mTutorAccompanyPager.updateAudioState(stuId);
                }
            }
        }
        if (mTutorAccompanyPager != null) {
            mTutorAccompanyPager.checkPermissionTips(false, false);
        }
    }

    private boolean isFluentMode() {
        return liveRoomProvider.getDataStorage().getRoomData().isFluentMode();
    }

    /**
     * 更新自己视频状态
     *
     * @param stuIds
     */
    private void updateSelfVideoState(JSONArray stuIds) {
        if (stuIds == null) {
            return;
        }
        for (int i = 0; i < stuIds.length(); i++) {
            boolean isStuPush = false;
            try {
                // Each element is cast to Integer before comparing with my long id.
                isStuPush = myStuId == (Integer) stuIds.get(i);
                if (isStuPush) {
                    isTutorialPush = true;
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (mVideoInteractOpen || mRtcRoom == null) {
            return;
        }
        GroupClassUserRtcStatus rtcStatus = getMyUserRtcStatus();
        if (rtcStatus != null && rtcStatus.getUserVideoState() == 0) {
            enableVideo(myStuId, false);
        } else {
            enableVideo(myStuId, true);
        }

    }
    /**
     * in-class ends the accompany session: priority under "mode" is restored, both pagers are
     * closed and cleared, and the plugin driver is destroyed. In any other mode the popup is
     * closed only when the room is not in accompany state.
     */
    public void onModeChange(String mode) {
        if (mTutorAccompanyPager != null) {
            mTutorAccompanyPager.onModeChange(mode);
        }
        if ("in-class".equals(mode)) {
            mLiveRoomProvider.restorePriority("mode");
            if (null != mTutorAccompanyPager) {
                mTutorAccompanyPager.closePopupWindow();
                mTutorAccompanyPager.onDestroy();
                mTutorAccompanyPager = null;
            }
            if (videoLinkMicPager != null) {
                videoLinkMicPager.removeVideoLinkMicPager("");
                mVideoLinkMicOpen = false;
                videoLinkMicPager = null;
            }
            pluginDriver.onDestroy();
        } else if(!liveRoomProvider.getDataStorage().getRoomData().isAccompany()) {
            if(null != mTutorAccompanyPager){
                mTutorAccompanyPager.closePopupWindow();
            }
        }
    }

    @Override
    protected void getRtcTokenOnError() {

    }

    @Override
    protected void onRtcRoomCreate() {
        // Installs a group-class strategy built from the module config and the current plan and
        // course data.
        if (mRtcRoom != null) {
            mRtcRoom.setStrategy(mContext, new GroupClassStrategy(mInitModuleJsonStr, mDataStorage.getPlanInfo(), mDataStorage.getCourseInfo()));
        }
    }

    @Override
    protected void onJoinRtcRoom(int roomId) {
        // Posted to the main thread because it updates the pager; group data and my status are
        // reloaded from shared storage on each join.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mGroupsInfo = getGroupHonorData();
                myUserRtcStatus = getUserRtcStatus(myStuId);
                if (mTutorAccompanyPager != null) {
                    mTutorAccompanyPager.updateData(mGroupsInfo);
                }
            }
        });
    }

    public void startPreView(SurfaceView localSurfaceView) {

    }

    /**
     * Recomputes my own push from stored status. In either branch video is pushed exactly when my
     * video state is nonzero. For audio without a link, e.g., audio on and teacher-mute flag 1 but
     * the switch off gives no push.
     */
    public void updateSelfAudioVideoState() {
        GroupClassUserRtcStatus userStatus = getUserRtcStatus(myStuId);

        boolean mVideoOpen = userStatus.getUserVideoState() != 0;
        //视频互动开启时按自身视频状态推流
        if (mVideoInteractOpen) {
            enableVideo(myStuId, mVideoOpen);
        } else {
            if (userStatus.getUserVideoState() == 0) {
                enableVideo(myStuId, false);
            } else {
                enableVideo(myStuId, true);
            }
        }

        boolean audio = userStatus.getUserAudioState() != 0;
        // While linked, audio follows the student's own audio state. Otherwise it also needs the
        // audio interaction switch on and no teacher mute.
        if (userStatus.isLinkMic()) {
            enableAudio(myStuId, audio);
        } else {
            enableAudio(myStuId, mAudioInteractOpen && audio && userStatus.getTeacherMuteAudio() != 0);
        }
        if (mTutorAccompanyPager != null) {
            mTutorAccompanyPager.updateStudentUI(myStuId);
        }
    }

    @Override
    public void localUserJoindWithUidRtc(long uid) {
        // My push is set up before the pager previews my own tile.
        updateSelfAudioVideoState();
        if (mTutorAccompanyPager != null) {
            mTutorAccompanyPager.preview(myStuId);
            mTutorAccompanyPager.localUserJoindWithUid(uid);
        }
    }

    /**
     * RTC callbacks only forward to the pager; once in-class mode has cleared it they do nothing.
     */
    @Override
    public void remotefirstVideoRecvWithUidRtc(long uid) {
        mLogtf.d("TutorAccompanyBll remotefirstVideoRecvWithUid:uid=" + uid);
        if (mTutorAccompanyPager != null) {
            mTutorAccompanyPager.updateVideoState(uid);
        }
    }

    @Override
    public void remotefirstAudioRecvWithUidRtc(long uid) {
        if (mTutorAccompanyPager != null) {
            mTutorAccompanyPager.updateAudioState(uid);
        }
    }

    @Override
    public void remoteUserJoinWitnUidRtc(long uid) {
        if (mTutorAccompanyPager != null) {
            mTutorAccompanyPager.remoteUserJoin(uid);
        }
    }

    @Override
    public void didOfflineOfUidRtc(long uid) {
        // Only remote students' tiles are refreshed when they go offline.
        if (uid != myStuId) {
            if (mTutorAccompanyPager != null) {
                mTutorAccompanyPager.updateStudentUI(uid);
            }
        }
    }

    @Override
    public void reportAudioVolumeOfSpeakerRtc(long uid, int totalVolume) {
        if (mTutorAccompanyPager != null) {
            mTutorAccompanyPager.reportAudioVolumeOfSpeaker(uid, totalVolume);
        }
    }

    /**
     * Shorthand that never adds the extra videoStatus field.
     */
    public void sendPeerMessage(int type, int goldNumber, long... stuId) {
        syncPeerMessage(type, goldNumber, false, stuId);
    }

    /**
     * 同步对方状态
     *
     * @param type       1 视频 2 语音
     * @param goldNumber 金币数
     */
    public void syncPeerMessage(int type, int goldNumber, boolean syncVideoState, long... stuId) {
        // Builds the same message type onMessage parses for peer state. Every id other than mine
        // goes into team_mate and its nickname into the recipient list. The body carries my id,
        // the type, the gold count and my current video or audio state; with syncVideoState and
        // audio my video state is added too, and a type other than 1 or 2 sends no status.
        try {
            List<String> nameList = new ArrayList<>();
            JSONObject object = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            if (stuId != null && stuId.length > 0) {
                for (long id : stuId) {
                    // Compared as strings, which gives the same result as comparing the long
                    // values.
                    if (!String.valueOf(myStuId).equals(String.valueOf(id))) {
                        jsonArray.put(String.valueOf(id));
                        nameList.add("" + getUserRtcStatus(id).getGroupHonorStudent().getNickName());
                    }
                }
            }

            object.put("team_mate", jsonArray);
            object.put("type", "10127");
            JSONObject data = new JSONObject();
            data.put("id", String.valueOf(myStuId));
            data.put("type", type);
            data.put("goldcount", goldNumber);
            object.put("body", data);
            if (type == VIDEO) {
                data.put("status", RtcStateUtils.getRtcVideoState(getUserRtcStatus(myStuId)));
            } else if (type == AUDIO) {
                data.put("status", RtcStateUtils.getRtcAudioState(getUserRtcStatus(myStuId)));
                //同步对方音视频状态
                if (syncVideoState) {
                    data.put("videoStatus", RtcStateUtils.getRtcVideoState(getUserRtcStatus(myStuId)));
                }
            }
            if (liveRoomProvider != null) {
                final String names[] = nameList.toArray(new String[nameList.size()]);
                // Sent only to the nicknames gathered above; with no other ids the name array is
                // empty.
                liveRoomProvider.getIrcControllerProvider().sendPeerMessage(names, object.toString(), 1);
            }
            mLogtf.d("sendTcpMessage : " + object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            mLogtf.d("sendTcpMessage : e = " + e.getMessage());
        } catch (Exception e) {
            // Any failure other than JSON is reported to the crash reporter and not rethrown.
            XrsCrashReport.postCatchedException(e);
        }

    }

    /**
     * This and the RTC wrappers below do nothing until the room exists.
     */
    public void enableOnlyPush(boolean enable) {
        if (mRtcRoom != null) {
            mRtcRoom.enablePushOnly(myStuId, enable);
        }
    }

    public void enableVideo(long uid, boolean enable) {
        if (mRtcRoom != null) {
            mRtcRoom.enableVideoNetStream(uid, enable);
        }
    }

    public void enableAudio(long uid, boolean enable) {
        if (mRtcRoom != null) {
            mRtcRoom.enableAudioNetStream(uid, enable);
        }
    }

    public void muteAllRemoteVideo(boolean mute) {
        if (mRtcRoom != null) {
            mRtcRoom.muteAllRemoteVideo(mute);
        }
    }

    /**
     * Returns null while no room exists.
     */
    public SurfaceView getSurfaceView(long stuId) {
        if (mRtcRoom == null) {
            return null;
        }
        return mRtcRoom.obtainRendererView(stuId);
    }

    public boolean isTutorialPush() {
        return isTutorialPush;
    }

    public IRtcRoom getRtcRoom() {
        return mRtcRoom;
    }

    /**
     * Toggles my audio stream off and then on, so it always ends with my audio pushed regardless
     * of switches or mute flags.
     */
    public void permissionUpdateLocalAudio() {
        enableAudio(myStuId, false);
        enableAudio(myStuId, true);
    }

    @Override
    public void showChangeDialog() {
        // The token is cleared when the dialog is built and again on confirm; confirming leaves
        // the live room through the provider, or finishes the activity when there is no provider.
        ConfirmAlertDialog alertDialog = new ConfirmAlertDialog(mContext,
                (Application) mContext.getApplicationContext(), false, 7);
        alertDialog.initInfo("",
                "连接不小心断开了，退出重进才能看到老师同学哦！");
        alertDialog.setVerifyShowText("好的");
        clearToken();
        alertDialog
                .setVerifyBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearToken();
                        if (mLiveRoomProvider != null) {
                            mLiveRoomProvider.backLiveRoom();
                        } else {
                            ((Activity) mContext).finish();
                        }
                    }
                });
        alertDialog.showDialog();
    }

    /**
     * Plan id as an int, 0 when it is not numeric.
     */
    private int getId() {
        return XesConvertUtils.tryParseInt(mDataStorage.getPlanInfo().getId(), 0);
    }

    public boolean isVideoLinkMicOpen() {
        return mVideoLinkMicOpen;
    }

    /**
     * Lazy cache: the first call looks up my status, and later calls return that object until
     * onJoinRtcRoom replaces it.
     */
    public GroupClassUserRtcStatus getMyUserRtcStatus() {
        if (myUserRtcStatus == null) {
            myUserRtcStatus = getUserRtcStatus(myStuId);
        }
        return myUserRtcStatus;
    }

    /**
     * 伴学题目互动消息事件
     */
    private class MessageEvent implements Observer<PluginEventData> {

        @Override
        public void onChanged(PluginEventData event) {
            // Ignored outside accompany mode. voice_start enables capture but stops pushing my
            // stream and mutes others; voice_success and voice_error restore others' volume and
            // recompute my push.
            String type = event.getOperation();
            if (!mDataStorage.getRoomData().isAccompany()) {
                return;
            }
            switch (type) {
                case "voice_start":
                    //禁音别人语音
                    mLogtf.d("TutorAccompanyBll onVoiceSpeechEvent===" + " startSpeech");
                    mRtcRoom.enableAudioCapture(true);
                    //关闭我的音频流
                    mRtcRoom.enableAudioNetStream(myStuId, false);
                    muteAllVolume(true);
                    break;
                case "voice_success":
                case "voice_error":
                    // 恢复别人语音
                    muteAllVolume(false);
                    //重新更新 伴学状态
                    if (myUserRtcStatus != null) {
                        boolean canPush;
                        // Without a mic my audio stays off; with one it needs my own audio on, no
                        // teacher mute and the audio switch open, the same rule
                        // resetLinkMicMuteRemoteAudio applies to others.
                        if (myUserRtcStatus.hasMic()) {
                            canPush = myUserRtcStatus.getUserAudioState() != 0 && myUserRtcStatus.getTeacherMuteAudio() != 0 && mAudioInteractOpen;
                        } else {
                            canPush = false;
                        }
                        mLogtf.d("TutorAccompanyBll onVoiceSpeechEvent===" + " endSpeech canPush = " + canPush);
                        mRtcRoom.enableAudioNetStream(myStuId, canPush);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads group info from shared storage, stores it in mGroupsInfo and returns it.
     */
    private GroupHonorGroups3v3 getGroupHonorData() {
        mGroupsInfo = mDataStorage.getGroupClassShareData().getGroupInfo();
        mLogtf.d("TutorAccompanyBll  分组数据===" + mGroupsInfo.toString());
        return mGroupsInfo;
    }


    /**
     * 获取组内成员数据
     */
    private class DivideGroupEvent implements Observer<PluginEventData> {

        @Override
        public void onChanged(PluginEventData event) {
            // The group reply drives the rest of startup: it caches share data and group info,
            // gives them to the pager with a permission check, and requests an RTC token for the
            // pk id, whose success joins the channel.
            switch (event.getOperation()) {
                case "getGroupHonorOnSuccess":
                    //获取到组数据后
                    mGroupClassShareData = mDataStorage.getGroupClassShareData();
                    mGroupsInfo = mGroupClassShareData.getGroupInfo();
                    if (mTutorAccompanyPager != null) {
                        mTutorAccompanyPager.setGroupsInfo(mGroupsInfo);
                        mTutorAccompanyPager.onCheckPermission();
                    }
                    getRtcTokenLazy(mGroupClassShareData.getPkId());
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Maps 1 to the open label and any other value to the close label.
     */
    public String getTestDes(int type) {
        if (type == 1) {
            return "开启";
        } else {
            return "关闭";
        }
    }

    /**
     * 指定发言
     */
    public void raiseCancelHand(final int type) {
        // type is sent as the apply status: 1 shows the queue place on success, and any other
        // value is handled as a cancel. A non-numeric plan id becomes 0.
        PlanInfoProxy planInfo = mDataStorage.getPlanInfo();
        CourseInfoProxy courseInfo = mDataStorage.getCourseInfo();
        RaiseHandParams params = new RaiseHandParams();
        params.setBizId(planInfo.getBizId());
        params.setPlanId(XesConvertUtils.tryParseInt(planInfo.getId(), 0));
        params.setClassId(courseInfo.getClassId());
        params.setCourseId(courseInfo.getCourseId());
        params.setInteractionId(micInteractId);
        params.setInteractType(1);
        params.setApplyStatus(type);
        params.setPkId(mDataStorage.getGroupClassShareData().getPkId());
        mTutorAccompanyHttpManager.raiseHand(params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                RaiseHandInfo info = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(),
                        RaiseHandInfo.class);
                if (videoLinkMicPager != null) {
                    if (type == 1) {
                        videoLinkMicPager.raiseHandOnSuccess(info.getOwnPosition(), info.getTotalPosition());
                    } else {
                        videoLinkMicPager.cancelHandOnSuccess();
                    }
                }
            }
        });
    }

    /**
     * 关闭连麦
     */
    public void closeLinkMic() {
        // Removes the link-mic pager with the close notice, then clears the link flag of the first
        // linked member only and refreshes that tile, hiding my link view if it was me.
        // mLinkMicStarted and activeCount are released only by closeLinkMic(long).
        if (videoLinkMicPager != null) {
            videoLinkMicPager.removeVideoLinkMicPager("老师已关闭连麦提问");
            videoLinkMicPager = null;
        }
        long[] allIds = new long[0];
        if (mGroupsInfo != null) {
            allIds = mGroupsInfo.getAllIds();
        }
        for (long stuId : allIds
        ) {
            GroupClassUserRtcStatus userRtcStatus = getUserRtcStatus(stuId);
            if (userRtcStatus.isLinkMic()) {
                userRtcStatus.setLinkMic(0);
                if (stuId == myStuId) {
                    //关闭连麦
                    if (mTutorAccompanyPager != null) {
                        mTutorAccompanyPager.hideLinkMicPager();
                    }
                }
                if (mTutorAccompanyPager != null) {
                    mTutorAccompanyPager.updateStudentUI(stuId);
                }
                break;
            }
        }
    }

    /**
     * 连麦时静音远程音频
     * <p>
     * 关闭所有用户声音
     */
    public void linkMicMuteRemoteAudio() {
        //关闭所有人声音
        long[] allIds = new long[0];
        if (mGroupsInfo != null) {
            allIds = mGroupsInfo.getAllIds();
        }
        // Every other member's audio stream is cut without changing stored flags, so
        // resetLinkMicMuteRemoteAudio can rebuild from them.
        for (long stuId : allIds
        ) {
            if (stuId != myStuId) {
                enableAudio(stuId, false);
            }
        }
    }

    /**
     * 重置关闭所有用户声音，更新音频状态
     */
    public void resetLinkMicMuteRemoteAudio() {
        // Restores each other member's audio by the shared rule: pushed only when their own audio
        // is on, the teacher has not muted them and the audio switch is open; e.g., audio on with
        // teacher-mute flag 0 stays off.
        long[] allIds = new long[0];
        if (mGroupsInfo != null) {
            allIds = mGroupsInfo.getAllIds();
        }
        for (long stuId : allIds
        ) {
            if (stuId != myStuId) {
                GroupClassUserRtcStatus userRtcStatus = getUserRtcStatus(stuId);
                if (userRtcStatus.getUserAudioState() != 0 && userRtcStatus.getTeacherMuteAudio() != 0 && mAudioInteractOpen) {
                    enableAudio(stuId, true);
                } else {
                    enableAudio(stuId, false);
                }
            }
        }
    }

    /**
     * Every status lookup in this class goes through this call, keyed by the RTC business tag and
     * student id.
     */
    public GroupClassUserRtcStatus getUserRtcStatus(long stuId) {
        return mLiveRoomProvider.getRtcBridge().getUserStatus(rtcBusinessTag, stuId, GroupClassUserRtcStatus.class);
    }
}
