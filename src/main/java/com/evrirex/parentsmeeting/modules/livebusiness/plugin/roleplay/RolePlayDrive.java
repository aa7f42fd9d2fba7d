/*
 * Runs the role-play interaction of a live or playback class: it reacts to room messages, fetches
 * the question script, shows a role-play pager in a full-screen view, and submits the result when
 * the teacher closes the question. Room messages enter through onMessage. Status 2 opens a
 * question through acceptOpenPager, which fetches the script via requestTestInfos and starts a 4
 * second timeout; status 1 and the group message 10145 collect the group and pre-group the RTC
 * room; status 3 submits through requestNewArtsResult and then closes. Per-question state (request
 * entity, group, parsed script, fetch flag) is shared by these paths and reset by
 * clearRoleGroupsInfo whenever the page closes. View work is posted to the main thread, and
 * closeCurPage checks which thread it runs on before closing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garrora.speech.delegate.OnFileSuccessDelegate;
import com.garrora.speech.delegate.SpeechInitParam;
import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.http.bean.CourseInfoProxy;
import com.evrirex.base.live.framework.http.bean.EnterConfigProxy;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.RoomData;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.toast.GoldEnergyToastView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event.AchieveEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.constant.RoleplayConstant;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.data.ITaskDataSource;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.data.RolePlayTaskRepository;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.data.irc.IRolePlayIRCAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.data.irc.RolePlayIRC;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayGroupEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayGroupsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayRequesEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerMP3Entity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.http.BusinessRolePlayerResponseParser;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.http.LiveBusinessRolePlayerHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.log.RolePlayLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.page.RolePlayerPagerThree;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.room.BigRTCRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.room.RTC3V3And1V6Room;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.room.RTCRoomBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.utils.Inject;
import com.evrirex.parentsmeeting.modules.livebusiness.question.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.question.QuestionManager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveActivityPermissionCallback;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RolePlayer  角色扮演
 */
public class RolePlayDrive extends BaseLivePluginDriver implements IRolePlayActionThree {
    /**
     * Plugin id sent with the gold-fly achievement event in updateAchievement; the result and
     * achievement events elsewhere use 64 instead.
     */
    private static final int pluginId = 1;
    // 0 直播，1 回放；默认直播
    int liveType = LIVE_TYPE_LIVE;
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    public static final int LIVE_TYPE_LIVE = 0;//线上课，互动环节
    public static final int LIVE_TYPE_BACK = 1;//回放
    public static final int LIVE_BIG_TYPE = 1;//大班课
    public static final int LIVE_1V6_TYPE = 2;//1V6小班课
    public static final int LIVE_3V3_TYPE = 3;//3V3小班课
    public static final int LIVE_YOUWANG_TYPE = 4;
    /**
     * Debug-only switch: getTest returns true only when this is set and the build is a debug
     * build, and every test toast in this class is gated on getTest.
     */
    public static boolean rolePlayTest = false;//是否是测试
    static final int TEST_GROUP = 0x1;
    public static final int TEST_OPEN = 0x2;
    public static final int TEST_CLOSE = 0x3;
    /**
     * 上下文
     */
    private Context mContext;
    protected ILiveRoomProvider mLiveRoomProvider;
    /**
     * 用户信息代理类
     */
    private UserInfoProxy mUserInfoProxy;
    private PlanInfoProxy mPlanInfoProxy;
    private CourseInfoProxy mCourseInfoProxy;
    private EnterConfigProxy mEnterConfigProxy;
    private RoomData mRoomData;
    private UserInfoProxy userInfoProxy;
    /**
     * Seconds acceptOpenPager waits after showing the pager before it checks whether a script has
     * been parsed; if none has, the page is closed.
     */
    private final int MATCH_WAIT_SECOND = 4;
    /**
     * Parsed script of the current question. It stays null until getQuestionInfoSuccessHandle
     * parses one, which is what getRequestQuestionInfoSuccess tests, and it is replaced by the
     * server result after submission.
     */
    protected RolePlayerEntity rolePlayerEntity;
    /**
     * Group taken from message 10145; null when the script is parsed means robot mode. Volatile
     * because it is written while handling messages and read in the main-thread pager setup.
     */
    protected volatile RolePlayGroupsEntity groupsEntity;
    /**
     * Request parameters for the current question. Null means no question is set up, in which case
     * acceptOpenPager only stores the message. Cleared on every close.
     */
    protected volatile RolePlayRequesEntity requesEntity;
    /**
     * Open-question message stored while no request entity exists;
     * createTaskRepositoryAndRegiesterIfNull replays it.
     */
    protected volatile JSONObject questionJsonObj;
    /**
     * Set by status 3 and cleared by status 2. While set, a finished submission closes the page
     * and a script response that arrives late is dropped.
     */
    protected volatile boolean isCloseTest;//老师是否已收题
    EmptyRelePlugView emptyRelePlugView;
    protected LiveHttpManager liveHttpAction;
    protected DLLogger dlLogger;
    boolean isRtc;

    /**
     * Main-thread handler used to post view work and the delayed close after a forced submission.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    RolePlayBackDrive.ViewListener viewListener;
    /**
     * Set when acceptOpenPager starts a fetch and cleared on every close, so another open message
     * during the same run is only logged.
     */
    private AtomicBoolean hasRequestHttp = new AtomicBoolean(false);//是否开始拉题到失败或者成功

    /**
     * Holds the timeout subscription of the last acceptOpenPager call; disposing it on close keeps
     * the 4 second check from closing a later page.
     */
    private CompositeDisposable disposables;//用来取消rxjava

    /**
     * Set by the offline speech callback; only read to show a debug toast when the script arrives
     * before the speech engine is ready.
     */
    protected boolean isPrepareSuccess;

    /**
     * roleplay角色扮演界面
     */

    protected RolePlayerPagerThree mRolePlayerPager;
    /**
     * Gold count from the last submitted result; reset to 0 when the pager closes.
     */
    protected int goldNum;
    /**
     * Reused runnable for closing from a non-main thread; perfromClosePager removes it from the
     * queue so a close that is still pending does not run a second time.
     */
    private CloseRun closeRun;
    /**
     * Values read from the module config under getCourseWare and speechSubmit; they are passed to
     * the repository for the script fetch and for the result submission.
     */
    private String getCourseWare;
    private String speechSubmit;
    /**
     * Captured once in the constructor from getIsLive; later changes to liveType do not update it.
     */
    boolean isLive;
    protected SpeechManagerDelegate speechManagerDelegate;
    /**
     * 问题id
     */
    protected String interactionId;
    /**
     * Interaction id of the last fetched script; an open message for the same id is skipped. Only
     * a mode change clears it.
     */
    private String filterTestId;
    protected IRolePlayIRCAction rolePlayIRCAction;
    protected RolePlayTaskRepository taskRepository;
    protected long startTime;
    /**
     * Set by the status 1 message and cleared on close and on mode change.
     */
    private AtomicBoolean questionOpen = new AtomicBoolean(false);

    private DLLoggerToDebug logToFile;
    private DLLoggerToDebug mLogtf;
    /**
     * Group id as a string, kept for logging and cleared when the question closes.
     */
    private String groupdId;

    /**
     * Reads the room proxies, starts the offline speech engine and sets up role-play when
     * permissions allow. liveType still holds its default here, so isLive is true unless getIsLive
     * is overridden. In this class getClass_Type returns the big-class type, so the 1v6 and 3v3
     * branch is reached only through an override. That branch initialises only when the
     * permissions are already granted and closes otherwise, while the other branch goes through
     * checkPermission and its callbacks.
     */
    public RolePlayDrive(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        dlLogger = mLiveRoomProvider.getDLLogger();
        // The context comes from a weak reference read once; it is used for toasts, views and
        // speech init.
        mContext = mLiveRoomProvider.getWeakRefContext().get();
        userInfoProxy = mLiveRoomProvider.getDataStorage().getUserInfo();
        mPlanInfoProxy = mLiveRoomProvider.getDataStorage().getPlanInfo();
        mCourseInfoProxy = mLiveRoomProvider.getDataStorage().getCourseInfo();
        mEnterConfigProxy = mLiveRoomProvider.getDataStorage().getEnterConfig();
        mRoomData = mLiveRoomProvider.getDataStorage().getRoomData();
        this.mLiveRoomProvider = mLiveRoomProvider;
        liveHttpAction = mLiveRoomProvider.getHttpManager();
        isPrepareSuccess = false;
        // Room messages sent by this driver, such as read-over scores and likes, go through this
        // IRC action.
        rolePlayIRCAction = new RolePlayIRC(mLiveRoomProvider, mContext);
        logToFile = new DLLoggerToDebug(dlLogger, TAG);
        mLogtf = logToFile;
        // prepareSpeech needs mContext and logToFile, which are both set above.
        prepareSpeech();
        getCourseWare = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "getCourseWare");
        speechSubmit = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "speechSubmit");
        isLive = getIsLive();
        if (isLive && isClass_1v6_3v3()) {
            if (XesPermission.checkPermissionHave(mContext, 202, 201, 205)) {
                initRoleplay();
            } else {
                closeCurPage();
            }
        } else {
            checkPermission();
        }
        // Playback drivers get a big-class RTC room up front; live rooms create theirs in
        // createRoleplayRoom when a question arrives.
        if (!isLive) {
            rtcRoom = new BigRTCRoom(mLiveRoomProvider);
        }
    }

    public static boolean getTest() {
        return AppConfig.DEBUG && rolePlayTest;
    }

    /**
     * True while liveType holds the live value; acceptOpenPager switches liveType to playback when
     * it is called with isPlayback.
     */
    public boolean getIsLive() {
        return liveType == LIVE_TYPE_LIVE;
    }

    /**
     * Same as the two-argument constructor, plus a listener notified when the pager view is
     * removed. The listener is assigned after this(...) returns, so a close done synchronously
     * inside the main constructor does not reach it.
     */
    public RolePlayDrive(ILiveRoomProvider mLiveRoomProvider, Bundle bundle, RolePlayBackDrive.ViewListener viewListener) {
        this(mLiveRoomProvider, bundle);
        this.viewListener = viewListener;
    }

    private boolean isClass_1v6_3v3() {
        int class_type = getClass_Type();
        return class_type == LIVE_1V6_TYPE || class_type == LIVE_3V3_TYPE;
    }

    /**
     * Initialises offline speech assessment in English mode only when the module config's
     * subjectName is exactly "english"; any other value, including a missing one, selects
     * non-English. RolePlayOnFileSuccessDelegate receives the result.
     */
    void prepareSpeech() {
        String subjectName = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "subjectName");
        boolean isEn = false;
        if (!TextUtils.isEmpty(subjectName) && subjectName.equals("english")) {
            isEn = true;
        }
        speechManagerDelegate = SpeechManagerDelegate.getInstance(mContext.getApplicationContext());
        Loger.i("RolePlayerPagerThree", "当时是否时英语" + isEn);
        logToFile.d("当时是否时英语" + isEn);
        SpeechInitParam speechInitParam = new SpeechInitParam("Roleplay", isEn ? true : false, AppConfig.DEBUG);
        speechManagerDelegate.initSpeechAssessOffline(speechInitParam, new RolePlayOnFileSuccessDelegate(this));
    }

    /**
     * Receives the offline speech init callbacks. It holds the driver through a weak reference, so
     * the speech manager does not keep the driver reachable; a callback that arrives after the
     * driver is gone is only logged.
     */
    static class RolePlayOnFileSuccessDelegate implements OnFileSuccessDelegate {

        WeakReference<RolePlayDrive> rolePlayDriveWeakReference;

        RolePlayOnFileSuccessDelegate(RolePlayDrive rolePlayDrive) {
            rolePlayDriveWeakReference = new WeakReference<>(rolePlayDrive);
        }

        @Override
        public void onFileInit(int i) {
            Loger.i("RolePlayerPagerThree", "onFileInit");
        }

        @Override
        public void onFileSuccess() {
            RolePlayDrive rolePlayDrive = rolePlayDriveWeakReference.get();
            if (rolePlayDrive != null) {
                rolePlayDrive.isPrepareSuccess = true;
            }
            Loger.i("RolePlayerPagerThree", "onFileSuccess");
        }

        @Override
        public void onFileFail() {
            Loger.i("RolePlayerPagerThree", "onFileFail");
        }
    }

    /**
     * Decides whether a message fits the current class mode. A null message is rejected. When
     * "from" is set, training mode accepts only senders starting with "f" and normal mode accepts
     * only the others; when it is empty, only normal mode accepts. For example, from "f123" passes
     * in training mode and fails outside it.
     */
    public boolean noticePermissionCheck(JSONObject data) {
        boolean permission = false;

        if (data != null) {
            String from = data.optString("from");
            if (!TextUtils.isEmpty(from)) {
                if (isInTraningMode()) {
                    if (!(from.startsWith("f"))) {
                        return false;
                    }
                } else {
                    if (from.startsWith("f")) {
                        return false;
                    }
                }
            } else {
                if (isInTraningMode()) {
                    return false;
                }
            }
            permission = true;
        }
        return permission;
    }

    /**
     * Training mode is the room mode string "in-training"; it decides which message key and which
     * RTC room type apply.
     */
    protected boolean isInTraningMode() {
        return "in-training".equals(mRoomData.getMode());
    }

    /**
     * Parses each room message as JSON and dispatches on its key. Any JSONException, from the
     * parse or from a required field such as "mode", is printed and the message is dropped.
     */
    @Override
    public void onMessage(String ircTypeKey, String message) {
        try {
            JSONObject data = new JSONObject(message);
            switch (ircTypeKey) {
                // Reminder shown while the result page has not been shown yet.
                case "111":
                    if (rolePlayerEntity != null && !rolePlayerEntity.isShowedResultPager()) {
                        XesToastUtils.showToast("老师在等你，快快作答哦");
                    }
                    break;
                case "10145": {//IRC分组反馈
                    // The first id seen wins; later messages do not overwrite it.
                    if (TextUtils.isEmpty(interactionId)) {
                        interactionId = data.optString("interactId");
                    }
                    mLogtf.d("onNotice 收到分组消息: data = " + data);
                    logToFile.d("onNotice 收到分组消息: data = " + data);
                    // Copies the group id and members into a new groups entity, which makes the
                    // next script parse run in group mode rather than robot mode.
                    RolePlayGroupEntity groupEntity = JsonUtil.getEntityFromJson(data.toString(), RolePlayGroupEntity.class);

                    RolePlayGroupsEntity rolePlayGroupsEntity = new RolePlayGroupsEntity();
                    rolePlayGroupsEntity.setGroupId(groupEntity.getGroupId());
                    rolePlayGroupsEntity.setRolePlayGroupMemberEntities(groupEntity.getList());
                    Loger.i(TAG, "IRC group success" + rolePlayGroupsEntity.toString());
                    groupsEntity = rolePlayGroupsEntity;
                    // The group message can arrive before any question has set up the request
                    // entity, so the entity is created here to hold the group id.
                    if (requesEntity == null) {
                        createRequestEntity();
                    }
                    requesEntity.setGroupId(rolePlayGroupsEntity.getGroupId());
                    groupdId = requesEntity.getGroupId() + "";
                    getRTCToken();
                    if (getTest()) {
                        XesToastUtils.showToast("group success");
                    }
                }
                break;
                case "mode"://课模式
                    String mode = data.getString("mode");
                    // Only a real change of mode triggers a reset; the new mode is passed as both
                    // arguments.
                    if (!TextUtils.equals(mLiveRoomProvider.getDataStorage().getRoomData().getOldMode(), mode)) {
                        onModeChange(mode, mode);
                    }
                    break;
                case "rolePlay"://角色扮演
                    // Normal and training messages arrive under different keys, and each is
                    // handled only in its own mode.
                    if (isInTraningMode()) {
                        return;
                    }
                    noticeRoleplay(ircTypeKey, data);
                    break;
                case "rolePlay_f"://in-training
                    if (!isInTraningMode()) {
                        return;
                    }
                    noticeRoleplay(ircTypeKey, data);
                    break;
                case "10151":
                    mLogtf.d("onNotice 收到朗读、MP3、点赞消息: data = " + data);
                    JSONObject dataBody;
                    // The body field is a JSON string whose data field is another JSON string, so
                    // two parses are needed; a malformed body drops the message.
                    try {
                        dataBody = new JSONObject(new JSONObject(data.optString("body")).optString("data"));
                    } catch (JSONException e) {
                        mLogtf.e("onNotice getBody error", e);
                        return;
                    }
                    // Index of the script line the notice refers to. Only the MP3 handler takes it
                    // from here; the read-over handler reads the same field itself.
                    int index = dataBody.optInt("index");
                    int type2 = dataBody.optInt("type");
                    switch (type2) {
                        case 100://点赞
                            handDZNotice(dataBody);
                            break;
                        case 110://朗读结束
                            handReadAloudOverNotice(dataBody);
                            break;
                        case 120://发送mp3
                            handMp3LinkNotice(dataBody, index);
                            break;
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 处理角色扮演
     */
    private void noticeRoleplay(String key, JSONObject data) {
        // Handles the open (2), close (3) and group (1) states of the teacher's role-play message;
        // other status values are ignored. The state object sits under the key that matches the
        // current mode.
        JSONObject rolePlayObj = data.optJSONObject(isInTraningMode() ? "rolePlay_f" : "rolePlay");
        // Passed through unchanged to the publish and close events.
        boolean local_reject_before = data.optBoolean("local_init_topic");
        int status = rolePlayObj.optInt("status");
        if (status == 2) {
            isCloseTest = false;
            if (isLive && isClass_youwang()) {
                isInTraningMode();
            }
            if (TextUtils.isEmpty(interactionId)) {
                interactionId = rolePlayObj.optString("interactId");
            }
            // The room must exist before the pager is built, because createRolePlayPagerIfNull
            // hands rtcRoom to the pager.
            createRoleplayRoom();
            Loger.i("RolePlayerPagerThree", "准备进入acceptOpenPager onNotice");
            // Ensures the request entity exists, so acceptOpenPager fetches at once instead of
            // storing the message.
            createTaskRepositoryAndRegiesterIfNullAndNotAddPager();
            acceptOpenPager(rolePlayObj, "notice", false, this);
            if (rtcRoom != null) {
                rtcRoom.openQuestion();
            }
            int roundNum = rolePlayObj.optInt("roundNum");
            QuestionActionBridge.questionPublishEvent(RolePlayDrive.class, key, interactionId, roundNum, local_reject_before);
        } else if (status == 3) {
            // Reports the question as unanswered to QuestionManager before the submission below.
            QuestionManager.getInstance().submitUnAnswer(liveHttpAction, this.interactionId);
            isCloseTest = true;
            if (requesEntity != null) {
                // Marks the submission started by receiveClosePager as forced; the flag is read
                // back when the result view is shown.
                requesEntity.setIsForce("1");
            }
            if (TextUtils.isEmpty(interactionId)) {
                interactionId = rolePlayObj.optString("interactId");
            }
            QuestionActionBridge.questionCloseEvent(RolePlayDrive.class, key, interactionId, false, local_reject_before);
            // Submits the answer if it has not been submitted yet, or closes the page when the
            // result was already shown.
            receiveClosePager();
            if (interactionId != null) {
                RoleplayAssessLog.end(dlLogger, interactionId);
            }
            if (rtcRoom != null) {
                rtcRoom.closedQuestions();
            }
            if (isLive && isClass_youwang()) {
                isInTraningMode();
            }
            if (rtcRoom != null) {
                rtcRoom.openVolume();
            }
            // Dropping the room makes the next question build a new one for the mode in force at
            // that time.
            rtcRoom = null;
            destroySelf();
        } else if (status == 1) {
            if (TextUtils.isEmpty(interactionId)) {
                interactionId = rolePlayObj.optString("interactId");
            }
            createRoleplayRoom();
            createTaskRepositoryAndRegiesterIfNullAndNotAddPager();
            // Records the interaction id on the request entity and tries RTC pre-grouping, which
            // goes ahead once the group message 10145 has also arrived.
            receiveIRCGroupNotice(rolePlayObj);
        }
    }

    /**
     * MP3 链接通知
     *
     * @param jsonObject
     */
    private void handMp3LinkNotice(JSONObject jsonObject, int index) {
        // Stores the MP3 URL of a peer's recording on the script line at index. Empty URLs and
        // out-of-range indexes, for example index 5 in a five-line script, are ignored, and so is
        // any notice that arrives before a script is parsed.
        String content = jsonObject.optString("content");
        RolePlayerMP3Entity entity = new RolePlayerMP3Entity();
        entity.setIndex(index);
        entity.setMp3Url(content);
        mLogtf.d("handMp3LinkNotice mp3Entity = " + entity);

        String mp3Url = entity.getMp3Url();
        if (TextUtils.isEmpty(mp3Url)) {
            return;
        }
        int position2 = entity.getIndex();
        if (position2 < 0 || rolePlayerEntity == null || position2 >= rolePlayerEntity.getLstRolePlayerMessage().size()) {
            return;
        }
        rolePlayerEntity.getLstRolePlayerMessage().get(position2).setWebVoiceUrl(mp3Url);
    }

    /**
     * 点赞通知
     *
     * @param jsonObject
     */
    private void handDZNotice(JSONObject jsonObject) {
        // Shows the like from uid on the first script line whose role belongs to that student.
        // Nothing happens in robot mode, before a script exists, or when no line matches; the view
        // call is posted to the main thread.
        String id = jsonObject.optString("uid");
        mLogtf.d("收到" + id + "的点赞");
        if (isGoToRobot || rolePlayerEntity == null) {
            return;
        }
        for (RolePlayerEntity.RolePlayerMessage message : rolePlayerEntity.getLstRolePlayerMessage()) {
            if (message.getRolePlayer().getStuId().equals(id)) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (message.getRolePlayer() != null && mRolePlayerPager != null) {
                            mRolePlayerPager.showDZ(message.getRolePlayer().getNickName());
                        }
                    }
                });
                return;
            }
        }
    }

    /**
     * 朗读结束通知
     *
     * @param jsonObject
     */
    private void handReadAloudOverNotice(JSONObject jsonObject) {
        // If the inner data string does not parse, the empty object stays and every score reads as
        // 0.
        JSONObject readDataBody = new JSONObject();
        try {
            readDataBody = new JSONObject(jsonObject.optString("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Temporary message that only carries the parsed scores; the matching line of the script
        // is updated below.
        final RolePlayerEntity.RolePlayerMessage message = new RolePlayerEntity.RolePlayerMessage();
        message.setPosition(jsonObject.optInt("index"));
        message.setSpeechScore(readDataBody.optInt("totalScore"));
        message.setFluency(readDataBody.optInt("fluency"));
        message.setAccuracy(readDataBody.optInt("accuracy"));
        message.setOtherStart(readDataBody.optInt("stars"));
        mLogtf.d("message = " + message);
        // Peer scores are ignored in robot mode.
        if (isGoToRobot) {
            return;
        }
        final int position = message.getPosition();
        final int score = message.getSpeechScore();
        final int fluency = message.getFluency();
        final int accuracy = message.getAccuracy();

        // The index must fall inside the script, for example 0 to 4 for five lines; otherwise the
        // notice is dropped.
        if (position < 0 || rolePlayerEntity == null || position >= rolePlayerEntity.getLstRolePlayerMessage().size()) {
            return;
        }
        final RolePlayerEntity.RolePlayerMessage srcMessage = rolePlayerEntity.getMessageByIndex(position);
        if (srcMessage != null) {
            srcMessage.setSpeechScore(score);
            srcMessage.setFluency(fluency);
            srcMessage.setAccuracy(accuracy);
            srcMessage.setOtherStart(message.getOtherStars());
            // Refreshes the scored line and moves on from that position, on the main thread.
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mRolePlayerPager != null) {
                        mRolePlayerPager.updateRolePlayList(srcMessage, true);
                        mRolePlayerPager.nextRextMessage(position);
                    }
                }
            });
        }
    }


    /**
     * @param data
     */
    private void receiveIRCGroupNotice(JSONObject data) {
        // interactId from the status 1 message becomes the request's interaction id.
        String id = data.optString("interactId");
        if (requesEntity == null) {
            createRequestEntity();
        }
        requesEntity.setInteractionId(id);
        questionOpen.set(true);
        getRTCToken();

    }

    /**
     * 收到关闭测试题指令时
     */
    void receiveClosePager() {
        // Resets the flags first so a new open message can fetch again. Without a shown result the
        // answer is submitted, and requestNewArtsResult closes the page itself when the close was
        // forced.
        questionOpen.set(false);
        hasRequestHttp.set(false);
        if (rolePlayerEntity != null && rolePlayerEntity.isShowedResultPager()) {
            closeCurPage();
        } else {
            requestNewArtsResult();
            groupdId = null;
        }
    }

    /**
     * 当前模式发生变化，关闭所有页面
     */
    void closePagerByModeChange() {
        // Resets everything a question set up, including filterTestId, so the same interaction can
        // be loaded again in the new mode, and cancels any pending timeout.
        filterTestId = "";
        questionOpen.set(false);
        hasRequestHttp.set(false);
        perfromClosePager();
        if (disposables != null) {
            disposables.dispose();
        }
        if (hasRequestHttp != null) {
            hasRequestHttp.set(false);
        }
        groupdId = null;
    }

    /**
     * Driver that owns the pager view. acceptOpenPager sets it, and it is used as the owner when
     * adding the view and when building the gold toast.
     */
    private BaseLivePluginDriver baseLivePluginDriver;

    /**
     * 接收老师发布的互动题目，开始拉题
     *
     * @param data
     * @param signalType
     * @param isPlayback 是否回放
     * @param baseLivePluginDriver
     */
    public synchronized void acceptOpenPager(JSONObject data, String signalType, boolean isPlayback, BaseLivePluginDriver baseLivePluginDriver) {
        // Starts a script fetch for an open message and shows the pager. It is synchronized with
        // the other setup methods, so two open messages cannot both pass the hasRequestHttp check.
        // The steps are: record the driver, ensure the RTC room, fill the request entity, call
        // requestTestInfos, then on the main thread create and add the pager and, 4 seconds later,
        // close it if no script was parsed.
        this.baseLivePluginDriver = baseLivePluginDriver;
        createRoleplayRoom();
        Loger.i("RolePlayerPagerThree", "进入acceptOpenPager");
        logToFile.d("进入acceptOpenPager");
        // While a fetch is in progress the message is ignored; when no request entity exists it is
        // kept in questionJsonObj for a later replay.
        if (hasRequestHttp.get() || requesEntity == null) {
            if (!hasRequestHttp.get()) {
                questionJsonObj = data;
            }
            Loger.i("RolePlayerPagerThree", "requesEntity = " + (requesEntity == null) + " hasRequestHttp:" + hasRequestHttp.get());
            logToFile.d("requesEntity = " + (requesEntity == null) + " hasRequestHttp:" + hasRequestHttp.get());
            return;
        }
        RoleplayAssessLog.start(dlLogger, data.optString("interactId"), signalType);
        startTime = System.currentTimeMillis();
        Loger.i("RolePlayerPagerThree", "准备请求拉题接口0");
        try {
            // Clears the stored message so it is not replayed once this fetch has started.
            questionJsonObj = null;
            // Playback messages carry interactionId and switch liveType; live messages carry
            // interactId.
            if (isPlayback) {
                liveType = RolePlayDrive.LIVE_TYPE_BACK;
                interactionId = data.optString("interactionId");
                requesEntity.setInteractionId(interactionId);
            } else {
                interactionId = data.optString("interactId");
                requesEntity.setInteractionId(interactionId);
            }
            // Repeated open messages for an interaction already fetched stop here, before the
            // fetch flag is set and before a new timeout starts.
            if (requesEntity.getInteractionId() != null && requesEntity.getInteractionId().equals(filterTestId)) {
                logger.w("已经加载过这个题目了，不需要再次加载，直接返回");
                return;
            }
            filterTestId = requesEntity.getInteractionId();

            Loger.i("RolePlayerPagerThree", "准备请求拉题接口1");
            // Set before the request so an open message that arrives during the fetch is ignored.
            hasRequestHttp.set(true);
            CompositeDisposable disposables = new CompositeDisposable();
            this.disposables = disposables;
            String courseWareId = data.optString("coursewareId");
            requesEntity.setCourseWareId(courseWareId);
            String packageId = data.optString("packageId");
            requesEntity.setPackageId(packageId);

            Loger.i("RolePlayerPagerThree", "准备请求拉题接口2");

            String pageIds = data.optString("pageIds");
            requesEntity.setPageIds(pageIds);

            requesEntity.setPointIds("");
            // Sends liveType as a string: 0 for live, 1 for playback.
            requesEntity.setIsPlayback("" + liveType);
            requesEntity.setLoadType("1");
            requesEntity.setRole(data.optString("role"));
            requesEntity.setTime(data.optInt("time"));
            Loger.i("RolePlayerPagerThree", "准备请求拉题接口3");
            // May answer from QuestionManager's cache by posting to the main thread, or
            // asynchronously through the repository.
            requestTestInfos();
        } catch (Exception e) {
            Loger.e("RolePlayerPagerThree", Log.getStackTraceString(e));
        }

        Loger.i("RolePlayerPagerThree", "准备请求拉题接口4");

        // On the main thread this step does nothing if a pager already exists; otherwise it
        // creates, initialises and adds one, choosing robot mode when no group has been received
        // yet.
        Observable.just(true).subscribeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                boolean isRobot = groupsEntity == null;
                if (mRolePlayerPager == null) {
                    Loger.i("RolePlayerPagerThree", "rxjava初始化roleplaypager");
                    mRolePlayerPager = createRolePlayPagerIfNull(isRobot, 0);
                    if (mRolePlayerPager != null) {
                        Loger.i("RolePlayerPagerThree", "rxjava initDataPager");
                        mRolePlayerPager.initData();
                        Loger.i("RolePlayerPagerThree", "rxjava addView");
                        addRolePlayPager();
                    }
                }
            }
        }).delay(MATCH_WAIT_SECOND, TimeUnit.SECONDS, AndroidSchedulers.mainThread())//延迟等待拉题结果
                .map(new Function<Boolean, Boolean>() {
                    // True means the script is still missing after the wait. For example, a
                    // response parsed after 2 seconds makes this false and the filter drops it,
                    // while no parse by 4 seconds makes it true and onNext closes the page.
                    @Override
                    public Boolean apply(Boolean aBoolean) throws Exception {
                        //返回的值是取反
                        return !getRequestQuestionInfoSuccess();
                    }
                }).filter(new Predicate<Boolean>() {
            @Override
            public boolean test(Boolean aBoolean) throws Exception {
                //如果延迟后拉题结果还没有返回，就提示学生，并退出
                return aBoolean;
            }
        }).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registers the timer so closeCurPage, a mode change and onDestroy can cancel it.
                disposables.add(d);
            }

            @Override
            public void onNext(Boolean aBoolean) {
                Loger.i("RolePlayerPagerThree", "rxjava onNext拉题结果未返回，请退出重试");
                closeCurPage();
            }

            @Override
            public void onError(Throwable e) {
                XesToastUtils.showToast(mContext.getString(R.string.fetch_roleplay_test_failure));
                Loger.i("RolePlayerPagerThree", "rxjava onError拉题结果未返回，请退出重试" + Log.getStackTraceString(e));
                closeCurPage();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * A parsed script is the only success signal; a page still waiting for RTC grouping counts as
     * success.
     */
    boolean getRequestQuestionInfoSuccess() {
        return rolePlayerEntity != null;
    }


    /**
     * Resets the per-question state. Afterwards requesEntity is null, so
     * getQuestionInfoSuccessHandle drops a late script response, and a new open message is stored
     * until the request entity is built again.
     */
    protected void clearRoleGroupsInfo() {
        groupsEntity = null;
        rolePlayerEntity = null;
        requesEntity = null;
        questionJsonObj = null;
        hasRequestHttp.set(false);
        isCloseTest = false;
    }

    void stopSpeech() {
        if (mRolePlayerPager != null) {
            mRolePlayerPager.stopSpeech();
        }
    }

    /**
     * @description 取消所有点赞
     */
    @Override
    public synchronized void cancelDZ() {
        // Sets every line's message status to 6 and refreshes its row once a submission ends the
        // round; does nothing when the script or the pager is gone.
        if (rolePlayerEntity != null && mRolePlayerPager != null) {
            List<RolePlayerEntity.RolePlayerMessage> messages = rolePlayerEntity.getLstRolePlayerMessage();
            for (int i = 0; i < messages.size(); i++) {
                rolePlayerEntity.getLstRolePlayerMessage().get(i).getRolePlayer();
                rolePlayerEntity.getLstRolePlayerMessage().get(i).setMsgStatus(6);
                mRolePlayerPager.updateRolePlayList(messages.get(i), false);
            }
            return;
        }
        Loger.i(" roleplay界面已经销毁，数据为空，不再向下执行 ");
    }

    /**
     * 模式发生变化， 回到初始化状态
     *
     * @param oldMode
     * @param mode
     */
    public void onModeChange(String oldMode, String mode) {
        // Posted so the reset runs on the main thread along with the view work. Clearing rtcRoom
        // makes createRoleplayRoom pick a room for the new mode; the page reset runs only when a
        // pager exists.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                rtcRoom = null;
                if (mRolePlayerPager != null) {
                    closePagerByModeChange();
                }
            }
        });
    }


    @Override
    public void release() {
        // Removes the pager's view and notifies the listener on the main thread. Unlike
        // perfromClosePager, it does not destroy the pager or clear the question state.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLiveRoomProvider != null) {
                    if (mRolePlayerPager != null) {
                        mLiveRoomProvider.removeView(emptyRelePlugView);
                        if (viewListener != null) {
                            viewListener.close();
                        }
                        mRolePlayerPager = null;
                        logger.d("移除了原生页面");
                    }
                }
            }
        });
    }

    /**
     * @description 自己朗读结束，通过IRC发送结果
     */
    @Override
    public void selfReadEnd(int stars, int totalScore, int fluency, int accuracy,
                            int index, RolePlayerEntity entity, int selfRoleId) {
        // Broadcasts this student's line scores to the group through room messages; nothing is
        // sent before the repository exists. The role list comes from the driver's current script,
        // not from the entity argument.
        if (taskRepository != null) {
            mLogtf.d("RolePlayDrive selfReadEnd 使用IRC发送");
            rolePlayIRCAction.sendReadOverIRCMessage(rolePlayerEntity.getLstRoleInfo(), mLiveRoomProvider.getDataStorage().getUserInfo().getId(), mLiveRoomProvider.getDataStorage().getPlanInfo().getId(),
                    stars, totalScore, fluency, accuracy, index, entity, selfRoleId);
        }
    }


    //结束后获取新的结果
    @Override
    public void requestNewArtsResult() {
        // Submits the answer once. isResult marks a submission in flight and isShowedResultPager a
        // finished one, so a call while either is set only closes the page, and only when the
        // close was forced. Answer time is in whole seconds since the fetch started; for example,
        // 95,400 ms gives 95.
        Loger.i("RolePlayerPagerThree", "isCloseTest = " + isCloseTest);
        if (rolePlayerEntity != null && !rolePlayerEntity.isResult() && !rolePlayerEntity.isShowedResultPager()) {
            RolePlayLog.sno6(dlLogger, rolePlayerEntity, mContext);
            requesEntity.setAnswerTimeDuration((System.currentTimeMillis() - startTime) / 1000);
            rolePlayerEntity.setResult(true);
            taskRepository.getResultDataAsyn(speechSubmit, rolePlayerEntity, requesEntity, new ITaskDataSource.CallBackLoad<RolePlayerEntity>() {
                @Override
                public void getDataSuccess(RolePlayerEntity data) {
                    Loger.i("RolePlayerPagerThree", "提交成功 isCloseTest = " + isCloseTest);
                    if (requesEntity != null) {
                        // Marks the interaction as submitted in QuestionManager's saved state, if
                        // such a state exists.
                        AnswerStateEntity state = QuestionManager.getInstance().getAnswerState(requesEntity.getInteractionId());
                        if (state != null) {
                            state.setIsSubmit(1);
                            QuestionManager.getInstance().saveAnswerState(state);
                        }
                    }
                    data.setResult(false);
                    data.setShowedResultPager(true);
                    if (data == null) {
                        return;
                    }
                    upDateAchiveInfo(data);
                    if (requesEntity != null) {
                        RoleplayAssessLog.receive(dlLogger, requesEntity.getInteractionId());
                    }
                    // The server result replaces the script entity, with isShowedResultPager set
                    // so later submissions are refused.
                    rolePlayerEntity = data;
                    goldNum = rolePlayerEntity.getGoldCount();
                    Loger.i("RolePlayerPagerThree", "金币数量为:" + goldNum);
                    logToFile.d("roleplay金币数量为:" + goldNum);
                    data.setIsLive(liveType);
                    boolean isEn = false;
                    String subjectName = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "subjectName");
                    if (!TextUtils.isEmpty(subjectName) && subjectName.equals("english")) {
                        isEn = true;
                    }
                    // Returns the pager to a browsable state: hides the wave, restores scrolling,
                    // leaves the channel and clears likes.
                    if (mRolePlayerPager != null) {
                        Loger.i("RolePlayerPagerThree", "恢复列表滑动");
                        mRolePlayerPager.setWaveViewGone();
                        mRolePlayerPager.recoverScroll();
                        mRolePlayerPager.leaveChannel();
                        cancelDZ();
                    }

                    JSONObject jsonObject = (JSONObject) data.getResponseEntity().getJsonObject();
                    // isNewResultView returns true, so the ResultViewBridge branch below is the
                    // one taken.
                    if (!isNewResultView()) {
                        final GoldEnergyToastView view = new GoldEnergyToastView(baseLivePluginDriver, mLiveRoomProvider,
                                64);
                        if (jsonObject != null) {
                            final JSONObject finalJsonObject = jsonObject;
                            final boolean finalIsEn = isEn;
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    view.createGoldToastView(finalJsonObject, false, finalIsEn,
                                            false);
                                }
                            });
                        } else {
                            BigLiveToast.showToast("服务端返回结束页数据是空");
                            if (isCloseTest) {
                                closeCurPage();
                            }
                            return;
                        }
                        int liveType = RolePlayDrive.this.liveType;
                        if (isCloseTest) {
                            Loger.i("RolePlayerPagerThree", "老师强制收题");
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    closeCurPage();
                                }
                            }, 2000);
                        }
                    } else {
                        if (jsonObject == null) {
                            BigLiveToast.showToast("服务端返回结束页数据是空");
                            if (isCloseTest) {
                                closeCurPage();
                            }
                            return;
                        }
                        // Forced means the status 3 handler set isForce to "1" on the request
                        // entity before submitting.
                        boolean isForced = (requesEntity != null) && (requesEntity.getIsForce() != null) && ("1".equals(requesEntity.getIsForce()));
                        ResultViewBridge.onResultData(getClass(), 64, jsonObject.toString(), true,
                                true, false, interactionId, isForced);
                        int liveType = RolePlayDrive.this.liveType;
                        // After a forced close the result stays visible for 2 seconds before the
                        // page closes.
                        if (isCloseTest) {
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    closeCurPage();
                                }
                            }, 2000);
                        }
                    }

                }

                @Override
                public void getDataFail() {
                    // Clearing isResult lets a later call submit again.
                    if (rolePlayerEntity != null) {
                        rolePlayerEntity.setResult(false);
                    }
                    if (mRolePlayerPager != null) {
                        Loger.i("RolePlayerPagerThree", "恢复列表滑动");
                        mRolePlayerPager.setWaveViewGone();
                        mRolePlayerPager.recoverScroll();
                        mRolePlayerPager.leaveChannel();
                        cancelDZ();
                    }
                    Loger.i("RolePlayerPagerThree", "提交失败");
                }

                @Override
                public void pmDataError() {
                    Loger.i("RolePlayerPagerThree", "老师强制收题 pmDataError: " + isCloseTest);
                    // A data error counts as finished: the result is marked shown, so no later
                    // call submits again.
                    if (rolePlayerEntity != null) {
                        rolePlayerEntity.setResult(false);
                        rolePlayerEntity.setShowedResultPager(true);
                    }
                    if (mRolePlayerPager != null) {
                        Loger.i("RolePlayerPagerThree", "恢复列表滑动");
                        mRolePlayerPager.setWaveViewGone();
                        mRolePlayerPager.recoverScroll();
                        mRolePlayerPager.leaveChannel();
                        cancelDZ();
                    }
                    if (isCloseTest) {
                        Loger.i("RolePlayerPagerThree", "老师强制收题");
                        closeCurPage();
                    }
                    Loger.i("RolePlayerPagerThree", "提交失败");
                }

                @Override
                public void getTestDataSuccess(Object data) {

                }
            });
        } else {
            Loger.e("RolePlayerPagerThree", "已经作答过或者正在提交 isCloseTest = " + isCloseTest);
            if (isCloseTest) {
                closeCurPage();
            }
        }
    }

    /**
     * 更新成就（奖杯）
     *
     * @param data
     */
    protected void upDateAchiveInfo(RolePlayerEntity data) {
        //更新奖杯和成就
        AchieveEventBridge.achieveUpdate(RolePlayDrive.class, 64, new AchievementEntity());
    }


    @Override
    public void closeCurPage() {
        // Can be called from any thread. On the main thread the page closes at once; elsewhere a
        // single reused CloseRun is posted. Disposing the timer and resetting the fetch flag
        // happen immediately either way, so a close requested from a background callback stops the
        // timeout before the posted close runs.
        Loger.i("RolePlayerPagerThree", "closeCurPage:bottomContent=null?," + "pager=null?" + (mRolePlayerPager == null));
        if (Looper.getMainLooper() == Looper.myLooper()) {
            perfromClosePager();
        } else {
            if (closeRun == null) {
                closeRun = new CloseRun();
            }
            mainHandler.post(closeRun);
        }
        if (disposables != null) {
            disposables.dispose();
        }
        if (hasRequestHttp != null) {
            hasRequestHttp.set(false);
        }
        RoleplayAssessLog.closeShow(dlLogger, interactionId);
    }

    /**
     * 在主线程退出当前页面
     */
    private class CloseRun implements Runnable {
        @Override
        public void run() {
            perfromClosePager();
        }
    }

    /**
     * Leaves the channel and stops speech before destroying the pager, removes the wrapper view
     * and notifies the listener. Question state is cleared even when no pager exists, and any
     * queued CloseRun is removed so a close posted earlier does not run again.
     */
    private void perfromClosePager() {
        if (mRolePlayerPager != null) {
            mRolePlayerPager.leaveChannel();
        }
        stopSpeech();
        if (mRolePlayerPager != null) {
            Loger.i("RolePlayerPagerThree", "onStopQuestion 关闭当前页面" + " rolePlayerEntity=" + (rolePlayerEntity == null));
            mLiveRoomProvider.removeView(emptyRelePlugView);
            if (viewListener != null) {
                viewListener.close();
            }
            mRolePlayerPager.onDestroy();
            releaseAudio();
            goldNum = 0;
            mRolePlayerPager = null;
        }
        clearRoleGroupsInfo();
        mainHandler.removeCallbacks(closeRun);
    }

    /**
     * Hook run after the pager is destroyed; it does nothing in this class.
     */
    void releaseAudio() {

    }

    protected void ywRTCOpen() {

    }

    protected void ywRTCClose() {

    }

    protected boolean isClass_youwang() {
        return false;
    }

    /**
     * 更新角色扮演成就
     *
     * @param goldSum 金币数
     */
    private void updateAchievement(int goldSum) {
        // Only positive amounts fire the gold-fly event, tagged with pluginId.
        if (goldSum > 0) {
            AchievementEntity event = new AchievementEntity();
            event.setGold(goldSum);
            AchieveEventBridge.achieveGoldFly(RolePlayDrive.class, pluginId, goldSum);
        }
    }

    /**
     * Records robot mode on every call, even when the pager already exists and is returned
     * unchanged. A new pager receives the current rtcRoom, so the room must be created first.
     */
    RolePlayerPagerThree createRolePlayPagerIfNull(boolean isGoToRobot, int type) {
        this.isGoToRobot = isGoToRobot;
        Loger.i("RolePlayerPagerThree", "createRolePlayPagerIfNull " + (mRolePlayerPager == null) + ":" + isGoToRobot
                + ":" + type);
        if (mRolePlayerPager == null) {
            mRolePlayerPager = RolePlayerPagerThree.getInstance(mContext, this, mLiveRoomProvider, mInitModuleJsonStr, isGoToRobot, type, rtcRoom);
        }
        return mRolePlayerPager;
    }

    /***************************************************和服务器接口交互********************************************************************/

    protected synchronized void createTaskRepositoryAndRegiesterIfNull() {

        // Sets up the repository, then replays an open message that was stored while no request
        // entity existed. initRoleplay calls this once permissions are granted.
        createTaskRepositoryAndRegiesterIfNullAndNotAddPager();
        if (questionJsonObj != null) {
            Loger.i("RolePlayerPagerThree", "准备进入acceptOpenPager createTaskRepositoryAndRegiesterIfNull");
            acceptOpenPager(questionJsonObj, "", false, this);
        }
    }

    synchronized void createTaskRepositoryAndRegiesterIfNullAndNotAddPager() {
        // Creates the HTTP manager, the parser and the request entity before the repository, which
        // is built from the first two. The repository is built only once, but each call refreshes
        // its live view action.
        createRolePlayerHttpManagerIfNull();
        createRolePlayerHttpResponseParser();
        createRequestEntity();
        if (taskRepository == null) {
            taskRepository = Inject.provideTasksRepository(mContext, rolePlayerHttpManager, mLiveRoomProvider,
                    mInitModuleJsonStr, businessRolePlayerResponseParser);
            setAllListener();
        }
        taskRepository.setLiveViewActionAndGetInfo(mLiveRoomProvider);
    }

    void setAllListener() {
        if (taskRepository == null) {

        }
    }

    @Override
    public void goToRobot() {
    }

    private RTCRoomBridge rtcRoom;

    /**
     * Live 1v6 or 3v3 classes outside training get a small-class room typed by class; every other
     * case gets a big-class room. An existing room is kept, so its type stays fixed until rtcRoom
     * is cleared by a mode change, status 3 or onDestroy.
     */
    private void createRoleplayRoom() {
        if (isLive) {
            if (isClass_1v6_3v3()) {
                if (isInTraningMode()) {
                    if (rtcRoom == null) {
                        rtcRoom = new BigRTCRoom(mLiveRoomProvider);
                    }
                } else {
                    if (rtcRoom == null) {
                        rtcRoom = new RTC3V3And1V6Room(mLiveRoomProvider, getClass_Type());
                    }
                }
            } else {
                if (rtcRoom == null) {
                    rtcRoom = new BigRTCRoom(mLiveRoomProvider);
                }
            }
        } else {
            if (rtcRoom == null) {
                rtcRoom = new BigRTCRoom(mLiveRoomProvider);
            }
        }
    }

    protected void createRolePlayerHttpManagerIfNull() {
        if (rolePlayerHttpManager == null) {
            rolePlayerHttpManager = new LiveBusinessRolePlayerHttpManager(mContext, liveHttpAction);
        }
    }


    BusinessRolePlayerResponseParser businessRolePlayerResponseParser;

    protected void createRolePlayerHttpResponseParser() {
        if (businessRolePlayerResponseParser == null) {
            synchronized (this) {
                businessRolePlayerResponseParser = new BusinessRolePlayerResponseParser();
            }
        }
    }

    LiveBusinessRolePlayerHttpManager rolePlayerHttpManager;

    /**
     * Builds the request entity once from the plan, course and user proxies. isForce starts at "0"
     * and status 3 sets it to "1"; later calls refresh nothing.
     */
    protected synchronized void createRequestEntity() {
        if (requesEntity == null) {
            requesEntity = new RolePlayRequesEntity();
            requesEntity.setLiveHttpAction(liveHttpAction);
            requesEntity.setLiveId(mPlanInfoProxy.getId());
            requesEntity.setPlanTime(mPlanInfoProxy.getStartStampTime());
            requesEntity.setBizId(mPlanInfoProxy.getBizId() + "");
            requesEntity.setClassId(String.valueOf(mCourseInfoProxy.getClassId()));
            requesEntity.setTeamId(String.valueOf(mCourseInfoProxy.getTeamId()));
            requesEntity.setStuId(userInfoProxy.getId());
            requesEntity.setStuCouId(userInfoProxy.getId());
            requesEntity.setIsForce("0");
        }
    }

    /**
     * Class type used by isClass_1v6_3v3 and by the small-class room; because this returns the
     * big-class value, both small-class paths depend on an override.
     */
    protected int getClass_Type() {
        return LIVE_BIG_TYPE;
    }

    /**
     * 分组后通过 RTC 房间预分组
     */
    synchronized void getRTCToken() {
        // The RTC pre-grouping needs the RTC room, the repository, an interaction id and a non-zero
        // group id. The group message (10145) and the status 1 message can arrive in either order,
        // and both call this method; only the later one finds all of them set.
        if (taskRepository == null || rtcRoom == null) {
            return;
        }
        // groupsNull is evaluated only when an interaction id exists, so a missing id is logged as
        // empty rather than as a zero group.
        boolean empty = TextUtils.isEmpty(interactionId);
        boolean groupsNull = !empty && requesEntity.getGroupId() == 0;
        if (empty || groupsNull) {
            logger.i("requesEntity.getInteractionId()=" + empty + " groupsNull=" + groupsNull);
            return;
        }

        logger.i("requesEntity.getInteractionId()=" + interactionId + " groups=" + groupdId);
        // On success the token is kept in token; on a data error the group is dropped, so a script
        // parsed afterwards runs in robot mode.
        rtcRoom.preGrouping(rolePlayerHttpManager, requesEntity, new RTCRoomBridge.CallBack() {

            @Override
            public void getDataSuccess(Object data) {
                Loger.i("RolePlayerPagerThree", "requestRTCToken success");
                token = data.toString();
            }

            @Override
            public void pmDataError() {
                groupsEntity = null;
                Loger.i("RolePlayerPagerThree", "requestRTCToken:pmDataError");
            }

        });

    }

    protected void requestTestInfos() {
        // Tries QuestionManager's cached script first, keyed by live id, courseware, package,
        // pages and interaction. A cached hit is handled on the main thread and logged as coming
        // from the cache; a cached string that does not parse falls through to the network
        // request.
        final long requestTime = System.currentTimeMillis();
        final String question = QuestionManager.getInstance().getQuestion(requesEntity.getLiveId(), requesEntity.getCourseWareId(), requesEntity.getPackageId(),
                requesEntity.getPageIds(), requesEntity.getInteractionId());
        if (!TextUtils.isEmpty(question)) {
            try {
                final JSONObject json = new JSONObject(question);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Loger.i("RolePlayerPagerThree", "预先题目信息" + json.toString());
                        logToFile.d("预先题目信息" + json.toString());
                        RoleplayAssessLog.roleplayReceive(dlLogger, liveType, interactionId, String.valueOf(System.currentTimeMillis() - requestTime), true);
                        getQuestionInfoSuccessHandle(json);
                    }
                });
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Without a repository no request is made; when the call came from acceptOpenPager, its
        // timeout then closes the page after 4 seconds.
        if (taskRepository != null) {
            Loger.i("RolePlayerPagerThree", "请求拉题接口");
            taskRepository.getTaskDataAsyn(getCourseWare, requesEntity, new ITaskDataSource.CallBackLoad<RolePlayerEntity>() {
                @Override
                public void getDataSuccess(RolePlayerEntity data) {

                }

                @Override
                public void getTestDataSuccess(Object data) {
                    RoleplayAssessLog.roleplayReceive(dlLogger, liveType, interactionId, String.valueOf(System.currentTimeMillis() - requestTime), false);
                    // The raw response arrives as a ResponseEntity whose JSON object holds the
                    // script.
                    JSONObject reponseEntity = (JSONObject) ((ResponseEntity) data).getJsonObject();
                    Loger.i("RolePlayerPagerThree", "预先题目信息" + reponseEntity.toString());
                    getQuestionInfoSuccessHandle(reponseEntity);
                }


                @Override
                public void getDataFail() {
                    XesToastUtils.showToast(mContext.getString(R.string.fetch_roleplay_test_failure));
                    Loger.i("RolePlayerPagerThree", "拉题失败，请退出重试");
                    closeCurPage();
                }


                @Override
                public void pmDataError() {
                    Toast.makeText(mContext, mContext.getString(R.string.fetch_roleplay_test_failure), Toast.LENGTH_SHORT).show();
                    Loger.i("RolePlayerPagerThree", "getTaskDataAsyn拉题出现错误，请退出重试");
                    closeCurPage();
                }

            });
        } else {
            Loger.i("RolePlayerPagerThree", "taskRepository != null :" + (taskRepository != null));
        }
    }

    /**
     * 1.是否机器人
     * 2.脚本解析
     *
     * @param jsonObject
     */
    public void getQuestionInfoSuccessHandle(JSONObject jsonObject) {
        // Handles a fetched script. It is dropped if the question was closed or the state was
        // cleared in the meantime; otherwise it is parsed with the current group, and the page
        // closes when parsing yields nothing. A null group at this point means robot mode.
        if (!isPrepareSuccess && getTest()) {
            XesToastUtils.showToast("识别库未初始化完成");
            logToFile.d("识别库未初始化完成");
        }
        if (isCloseTest || requesEntity == null) {
            logger.w("题目已经关闭，此时拉题接口返回了,requestEntity==null" + (requesEntity == null));
            logToFile.d("题目已经关闭，此时拉题接口返回了,requestEntity==null" + (requesEntity == null));
            return;
        }

        createRolePlayerHttpResponseParser();
        rolePlayerEntity = businessRolePlayerResponseParser.parserNewRolePlayGroupAndTestInfos(jsonObject, requesEntity, groupsEntity, userInfoProxy.getId());
        if (rolePlayerEntity == null) {
            Toast.makeText(mContext, mContext.getString(R.string.fetch_roleplay_test_failure), Toast.LENGTH_SHORT).show();
            if (getTest()) {
                Loger.i("RolePlayerPagerThree", "拉题接口失败(rolePlayerEntity == null");
                logToFile.d("拉题接口失败(rolePlayerEntity == null");
            }
            closeCurPage();
            return;
        }
        rolePlayerEntity.setIsLive(liveType);

        boolean isRobot = groupsEntity == null;
        if (getTest()) {
            Toast.makeText(mContext, "拉题成功" + (isRobot), Toast.LENGTH_SHORT).show();
            Loger.i("RolePlayerPagerThree", "拉题成功" + "mRolePlayerPager == null" + (mRolePlayerPager == null) + " : " + rolePlayerEntity.toString());
            logToFile.d("拉题成功" + "mRolePlayerPager == null" + (mRolePlayerPager == null) + " : " + rolePlayerEntity.toString());
        }
        onPullQuestionSuccess(isRobot);
    }

    /**
     * Robot mode starts at once with no token. Group mode needs the repository, the interaction id
     * and a non-zero group id; if any is missing it returns without starting, and a pending 4
     * second check finds the parsed script and does not close the page. Every outcome of the token
     * request starts the role-play, with an empty token on failure.
     */
    protected void onPullQuestionSuccess(final boolean isRobot) {
        if (isRobot) {
            startRoleplay("", isRobot);
            return;
        }
        if (taskRepository == null) {
            return;
        }
        if (TextUtils.isEmpty(interactionId) || requesEntity.getGroupId() == 0) {
            logger.i("requesEntity.getInteractionId()=" + interactionId + " groupsNull=" + requesEntity.getGroupId());
            return;
        }

        logToFile.d("requesEntity.getInteractionId()=" + interactionId + " groups=" + groupdId);
        logger.i("requesEntity.getInteractionId()=" + interactionId + " groups=" + groupdId);
        taskRepository.requestRTCToken(requesEntity, new ITaskDataSource.CallBackLoad<String>() {

            @Override
            public void getTestDataSuccess(Object data) {
                Loger.i("RolePlayerPagerThree", "requestRTCToken:getTestDataSuccess");
                logToFile.d("requestRTCToken:getTestDataSuccess");
            }

            @Override
            public void getDataSuccess(final String data) {

                Loger.i("RolePlayerPagerThree", "requestRTCToken success");
                logToFile.d("requestRTCToken success");
                startRoleplay(data, isRobot);
            }

            @Override
            public void getDataFail() {
                Loger.i("RolePlayerPagerThree", "requestRTCToken:getDataFail");
                logToFile.d("requestRTCToken:getDataFail");
                startRoleplay("", isRobot);
            }


            @Override
            public void pmDataError() {
                Loger.i("RolePlayerPagerThree", "requestRTCToken:pmDataError");
                logToFile.d("requestRTCToken:pmDataError");
                startRoleplay("", isRobot);

            }

        });
    }

    /**
     * RTC token last received, from pre-grouping or from startRoleplay.
     */
    String token;
    /**
     * True in robot mode; peer like and score notices are ignored while it is set.
     */
    private boolean isGoToRobot;

    /**
     * Hands the script, interaction id, mode and token to the pager and calls matchSuccess last.
     * If the acceptOpenPager setup has not created a pager yet, one is created, initialised and
     * added here; otherwise the existing pager is updated.
     */
    private void startRoleplay(String data, boolean isRobot) {
        token = data;
        isGoToRobot = isRobot;
        if (mRolePlayerPager == null) {
            if (getTest()) {
                Toast.makeText(mContext, "拉题成功0" + isRobot, Toast.LENGTH_SHORT).show();
            }
            Loger.i("RolePlayerPagerThree", "拉题成功0 mRolePlayerPager == null1:token" + TextUtils.isEmpty(data) + isRobot + (mRolePlayerPager == null) + " : " + rolePlayerEntity.toString());
            logToFile.d("拉题成功0 mRolePlayerPager == null1:token" + TextUtils.isEmpty(data) + isRobot + (mRolePlayerPager == null) + " : " + rolePlayerEntity.toString());
            mRolePlayerPager = createRolePlayPagerIfNull(isRobot, 0);
            mRolePlayerPager.initData();
            mRolePlayerPager.setEntity(rolePlayerEntity);
            mRolePlayerPager.isInTraningMode(isInTraningMode());
            mRolePlayerPager.setInteractId(interactionId);
            mRolePlayerPager.setToken(data);
            mRolePlayerPager.matchSuccess();
            Loger.i("RolePlayerPagerThree", "拉题成功00 mRolePlayerPager == null1:" + (mRolePlayerPager == null) + " : " + rolePlayerEntity.toString());
            logToFile.d("拉题成功00 mRolePlayerPager == null1:" + (mRolePlayerPager == null) + " : " + rolePlayerEntity.toString());
            addRolePlayPager();
        } else {
            if (getTest()) {
                Toast.makeText(mContext, "拉题成功1" + isRobot, Toast.LENGTH_SHORT).show();
            }
            Loger.i("RolePlayerPagerThree", "拉题成功11 mRolePlayerPager == null1:token" + TextUtils.isEmpty(data) + isRobot + (mRolePlayerPager == null) + " : " + rolePlayerEntity.toString());
            mRolePlayerPager.setEntity(rolePlayerEntity);
            mRolePlayerPager.setInteractId(interactionId);
            mRolePlayerPager.isInTraningMode(isInTraningMode());
            mRolePlayerPager.setToken(data);
            mRolePlayerPager.matchSuccess();
        }
        RoleplayAssessLog.loaded(dlLogger, interactionId);
        RoleplayAssessLog.show(dlLogger, interactionId);
    }

    /**
     * Resets the gold count before closing the page.
     */
    private void errorClosePager() {
        goldNum = 0;
        closeCurPage();
    }


    private void addRolePlayPager() {
        // Adds the pager only when its root view has no parent, which keeps the two callers, the
        // acceptOpenPager setup and startRoleplay, from adding it twice. The root view is wrapped
        // in a full-size EmptyRelePlugView registered for the whole region under
        // baseLivePluginDriver, and that wrapper is what the close paths remove.
        if (mRolePlayerPager != null && mRolePlayerPager.getRootView().getParent() == null) {
            Loger.i("RolePlayerPagerThree", "准备添加rolePlayPager");
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout
                    .LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            emptyRelePlugView = new EmptyRelePlugView(mContext);
            emptyRelePlugView.addView(mRolePlayerPager.getRootView(), layoutParams);
            mLiveRoomProvider.addView(baseLivePluginDriver, emptyRelePlugView, "roleplay", new LiveViewRegion("all"));

            Loger.i("RolePlayerPagerThree", "添加rolePlayPager成功");
            logToFile.d("添加rolePlayPager成功");
        } else {
            logger.e("添加rolePlayPager失败," + (mRolePlayerPager != null));
            logToFile.d("添加rolePlayPager失败," + (mRolePlayerPager != null));
            if (mRolePlayerPager != null) {
                Loger.e("RolePlayerPagerThree", "roleplay是否有parent" + mRolePlayerPager.getRootView().getParent());
                logToFile.d("roleplay是否有parent" + mRolePlayerPager.getRootView().getParent());
            }
        }
    }

    @Override
    public RolePlayerPagerThree getRolePlayPager() {
        return mRolePlayerPager;
    }

    @Override
    public void reTry() {
        // Repeats the script fetch with the current request entity, checking the cache first.
        requestTestInfos();
    }

    @Override
    public void uploadFileToAliCloud(String filePath, final RolePlayerEntity.RolePlayerMessage message, final RolePlayerEntity entity, final int selfRoleId, final AbstractBusinessDataCallBack callBack) {
        // Forwards the recording upload to the repository with the plan and user ids and the
        // message sender; without a repository nothing happens and the callback is not called.
        if (taskRepository != null) {
            taskRepository.uploadFileToAliCloud(mContext, mPlanInfoProxy.getId(), userInfoProxy.getId(), filePath, message, entity, selfRoleId, rolePlayIRCAction, callBack);
        }
    }

    @Override
    public void toOtherDZ(int index, String otherId) {
        // Sends a like for line index to otherId through room messages, along with the current
        // group.
        if (taskRepository != null) {
            logger.d("RolePlayDrive toOtherDZ 使用IRC发送");
            rolePlayIRCAction.sendClickPraiseIRCMessage(index, otherId, mPlanInfoProxy.getId(), userInfoProxy.getId(), groupsEntity);
        }
    }

    @Override
    public RolePlayerEntity getRoleEntry() {
        return rolePlayerEntity;
    }


    public void checkPermission() {

        // Holds the permissions still missing. Each grant in onGuarantee removes one entry, and
        // initRoleplay runs when the list is empty. For example, two missing permissions leave two
        // entries; the first grant leaves one and the second starts initRoleplay.
        List unList = new ArrayList<>();

        List unpermissionItems = XesPermission.checkPermissionUnPerList(mContext,
                new LiveActivityPermissionCallback() {
                    @Override
                    public void onFinish() {
                        Loger.i("onFinish");
                    }

                    @Override
                    public void onDeny(String permission, int position) {
                        // A single denial closes the page.
                        XesToastUtils.showToast("没开启录音权限无法参与RolePlayer");
                        Loger.i("没开启录音权限无法参与RolePlayer");
                        closeCurPage();
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        logger.i("开启了" + permission + "权限");
                        // Permissions granted before the request are reported at once, before
                        // unList holds the missing ones; only later grants are counted.
                        if (unList.isEmpty()) {
                            return;
                        }
                        unList.remove(0);
                        if (unList.isEmpty()) {
                            Loger.i("开启了录音拍照权限，且离线加载成功开始去请求分组");
                            initRoleplay();
                        }
                    }
                }, 202, 201, 205);

        Loger.i("unpermissionItems " + unpermissionItems.size() + "  SpeechEvaluatorUtils.isOfflineSuccess() = ");
        // If nothing is missing, initialisation runs at once.
        unList.addAll(unpermissionItems);
        if (unList.isEmpty()) {
            Loger.i("开启了录音拍照权限，且离线加载成功开始去请求分组");
            initRoleplay();
        }
    }

    public String getHeadImg() {
        // Prefers the head image from the shared user info and falls back to the room's avatar
        // when that is empty.
        String headImg = UserBll.getInstance().getMyUserInfoEntity().getHeadImg();
        if (XesStringUtils.isEmpty(headImg)) {
            headImg = userInfoProxy.getAvatar();
        }
        return headImg;
    }

    private void reportGroupData() {
        // Reports the student's profile for grouping only in live mode; the callbacks ignore every
        // outcome. taskRepository must already exist, which initRoleplay ensures.
        if (liveType == LIVE_TYPE_LIVE) {
            taskRepository.reportGroupDataAsyn(RoleplayConstant.REPORT_BIZID_URL, liveHttpAction, mPlanInfoProxy.getId(), userInfoProxy.getId(), mPlanInfoProxy.getBizId() + "", userInfoProxy.getSex() + "", userInfoProxy.getEnglishName(), getHeadImg(), new ITaskDataSource.CallBackLoad<RolePlayerEntity>() {
                @Override
                public void getDataSuccess(RolePlayerEntity data) {

                }

                @Override
                public void getTestDataSuccess(Object data) {

                }

                @Override
                public void getDataFail() {

                }

                @Override
                public void pmDataError() {

                }
            });
        }
    }

    /**
     * @description 初始化rolePlayer
     */
    private void initRoleplay() {
        // The repository is set up first because reportGroupData uses it.
        createTaskRepositoryAndRegiesterIfNull();
        // 直播时上报分组信息
        reportGroupData();
    }

    @Override
    public void sendAudioToServer() {
        // Sends the collected audio with a flag that tells live from playback.
        if (taskRepository != null) {
            taskRepository.sendAudioList(mLiveRoomProvider, liveType == LIVE_TYPE_LIVE, liveHttpAction, interactionId);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the pending timeout and drops the RTC room.
        if (disposables != null) {
            disposables.dispose();
        }
        rtcRoom = null;
    }

    public void auditStatusChange(boolean isUsing) {
        // Maps true and false to the two RTC audit status strings.
        AuditHelper.getInstance(mLiveRoomProvider.getDataStorage()).auditStatusChange(isUsing ? "rtchudong" : "rtcready");
    }

    private boolean isNewResultView() {
        return true;
    }

}
