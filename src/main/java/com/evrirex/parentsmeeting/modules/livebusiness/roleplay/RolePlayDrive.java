/*
 * Runs a role-play speaking exercise inside a live or playback class. Notices and topic data open
 * a question, and acceptOpenPager pulls its content, either from the QuestionManager cache or
 * through the task repository. That content is combined with grouping data that arrives over TCP
 * or IRC, and the result drives a RolePlayerPagerThree that is added to the view tree. The answer
 * is submitted through requestNewArtsResult, and the page is torn down through closeCurPage.
 * requesEntity, groupsEntity, rolePlayerEntity, interactionId, hasRequestHttp and isCloseTest are
 * shared across all these steps. The notice and topic paths rely on logToFile, the live/RTC flags
 * and the plugin URLs that onLiveInited sets.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garrora.speech.delegate.OnFileSuccessDelegate;
import com.garrora.speech.delegate.SpeechInitParam;
import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.toast.XesToast;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.GoldEnergyToastView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.ResultDataNotifyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.event.ForceCloseContributePageEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.common.animationfactory.AnimationBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionPubEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.constant.RoleplayConstant;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data.ITaskDataSource;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data.RolePlayTaskRepository;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data.irc.IRolePlayIRCAction;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data.irc.RolePlayIRC;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data.tcp.IRolePlayTCPAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayGroupEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayGroupsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayRequesEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerMP3Entity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.http.BusinessRolePlayerResponseParser;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.http.LiveBusinessRolePlayerHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.log.RolePlayLog;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.page.RolePlayerPagerThree;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.room.BigRTCRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.room.RTC3V3And1V6Room;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.room.RTCRoomBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.utils.Inject;
import com.evrirex.parentsmeeting.modules.livevideo.business.AudioRequest;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.AllLiveBasePagerIml;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LivePagerBack;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcAuditStatusListener;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveActivityPermissionCallback;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The notice, topic and back-press callbacks come in through the implemented interfaces. The pager
 * reports reading results, likes, uploads and close requests back through IRolePlayActionThree.
 */
public class RolePlayDrive extends LiveBaseBll implements NoticeAction,
        TopicAction, IRolePlayActionThree, LivePagerBack, RtcAuditStatusListener {
    /**
     * onTopic reads the rolePlay_f object in training mode and the rolePlay object otherwise.
     */
    private static final String TOPIC_KEY_WORD_F = "rolePlay_f";
    private static final String TOPIC_KEY_WORD_T = "rolePlay";
    /**
     * Debug switch for extra toasts and logs; getTest honours it only when AppConfig.DEBUG is also
     * true.
     */
    public static boolean rolePlayTest;
    public static final int TEST_OPEN = 2;
    public static final int TEST_CLOSE = 3;
    /**
     * liveType is compared against these two values. LIVE_TYPE_BACK makes acceptOpenPager read its
     * ids from a nested "properties" object, and the value is also sent as the request's
     * isPlayback field.
     */
    public static final int LIVE_TYPE_LIVE = 0;
    public static final int LIVE_TYPE_BACK = 1;
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    /**
     * 拉题结果的等待秒数
     */
    private final int MATCH_WAIT_SECOND = 4;
    /**
     * Replaced with a new instance on each question pull. It is disposed on close, mode change and
     * destroy, which cancels the pending wait timer.
     */
    private CompositeDisposable disposables;
    /**
     * Set true when the IRC grouping notice arrives and cleared whenever the question is closed.
     */
    private AtomicBoolean questionOpen = new AtomicBoolean(false);
    int liveType;
    static final int TEST_GROUP = 1;
    /**
     * Only the second constructor sets this; close() is called whenever the pager's root view is
     * removed.
     */
    RolePlayBackDrive.ViewListener viewListener;
    protected LiveHttpAction liveHttpAction;
    AllLiveBasePagerIml allLiveBasePagerIml;

    /**
     * Live-mode constructor: the HTTP and view actions come from the base class, and this is the
     * constructor that creates the IRC sender.
     */
    public RolePlayDrive(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
        this.liveType = LIVE_TYPE_LIVE;
        liveHttpAction = getLiveHttpAction();
        liveViewAction = getLiveViewAction();
        allLiveBasePagerIml = liveBll.getAllLiveBasePagerIml();
        rolePlayIRCAction = new RolePlayIRC(mLiveBll, mContext);
    }

    /**
     * Constructor for callers that supply their own mode, HTTP action, view action and close
     * listener.
     */
    public RolePlayDrive(Activity context, LiveBll2 liveBll, int type, LiveHttpAction liveHttpAction, LiveViewAction liveViewAction, RolePlayBackDrive.ViewListener viewListener) {
        super(context, liveBll);
        this.liveType = type;
        this.liveHttpAction = liveHttpAction;
        this.liveViewAction = liveViewAction;
        this.viewListener = viewListener;
    }

    public static boolean getTest() {
        return AppConfig.DEBUG && rolePlayTest;
    }

    /**
     * 判断当前模式
     *
     * @return
     */
    public boolean getIsLive() {
        return liveType == LIVE_TYPE_LIVE;
    }

    /**
     * 评测工具
     */
    protected SpeechManagerDelegate speechManagerDelegate;

    /**
     * Sets the assessment language from the subjectName property of plugin 65, where "english"
     * turns it on, then starts offline assessment loading. The delegate flips isPrepareSuccess
     * when the files are ready.
     */
    void prepareSpeech() {
        boolean isEnglish = false;
        String subjcetName = mGetInfo.getProperties(65, "subjectName");
        if (!TextUtils.isEmpty(subjcetName) && subjcetName.equals("english")) {
            isEnglish = true;
        }
        speechManagerDelegate = SpeechManagerDelegate.getInstance(mContext.getApplicationContext());

        Loger.i("RolePlayerPagerThree", "当时是否时英语" + isEnglish);
        SpeechInitParam initparam = new SpeechInitParam("Roleplay", isEnglish, com.evrirex.common.config.AppConfig.DEBUG);
        speechManagerDelegate.initSpeechAssessOffline(initparam, new RolePlayOnFileSuccessDelegate(this));
    }

    /**
     * Holds the drive only weakly, so the speech manager can keep this delegate without keeping
     * the drive alive after it is released.
     */
    static class RolePlayOnFileSuccessDelegate implements OnFileSuccessDelegate {
        WeakReference<RolePlayDrive> rolePlayDriveWeakReference;

        RolePlayOnFileSuccessDelegate(RolePlayDrive rolePlayDrive) {
            this.rolePlayDriveWeakReference = new WeakReference<>(rolePlayDrive);
        }

        @Override
        public void onFileInit(int code) {
            Loger.i("RolePlayerPagerThree", "onFileInit");
        }

        @Override
        public void onFileSuccess() {
            // The drive may already be collected by the time loading finishes; in that case the
            // success is just logged.
            RolePlayDrive drive = rolePlayDriveWeakReference.get();
            if (drive != null) {
                drive.isPrepareSuccess = true;
            }
            Loger.i("RolePlayerPagerThree", "onFileSuccess");
        }

        @Override
        public void onFileFail() {
            Loger.i("RolePlayerPagerThree", "onFileFail");
        }
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        // logToFile must exist before prepareSpeech and the permission path run, because both can
        // lead into methods that log through it.
        super.onLiveInited(getInfo);

        logToFile = new LogToFile(mContext, "RolePlayerPagerThree");
        prepareSpeech();

        // Plugin 64 supplies the pull URL (getCourseWare) and the submit URL (speechSubmit) passed
        // to the repository. Both stay null when the plugin or its properties are absent.
        plugin = mGetInfo.getLivePluginByModuleId(64);
        if (plugin != null && plugin.properties != null) {
            getCourseWare = plugin.properties.get("getCourseWare");
            speechSubmit = plugin.properties.get("speechSubmit");
        }
        animationBusiness = new AnimationBusiness(mContext);

        // These flags are fixed here and later decide the room type, whether the RTC player is
        // paused, and whether grouping is dropped for a missing RTC engine.
        isLive = (liveType == LIVE_TYPE_LIVE);
        is3v3or1v6 = mGetInfo != null && (LiveVideoConfig.is1v6(mGetInfo.getPattern()) || LiveVideoConfig.is3v3(mGetInfo.getPattern()));
        isRtc = mGetInfo != null && (mGetInfo.getPattern() == 13 || mGetInfo.getPattern() == 25);
        // Live 3v3/1v6 only checks the three permissions and closes the page if the check fails.
        // Every other case goes through checkPermission, whose callback can still start role-play
        // after the user grants them.
        if (isLive && is3v3or1v6) {
            if (XesPermission.checkPermissionHave(mContext, 202, 201, 205)) {
                initRoleplay();
            } else {
                closeCurPage();
            }
        } else {
            checkPermission();
        }
        // Playback gets a BigRTCRoom straight away, so later createRoleplayRoom calls find a room
        // and keep it.
        if (!isLive) {
            rtcRoom = new BigRTCRoom(mContext, this);
        }
    }

    /**
     * unList counts the permissions that are still missing. Each grant removes one entry, and
     * initRoleplay runs when the list empties. For example, two missing permissions need two
     * grants, and setup starts on the second. If nothing was missing, setup starts straight after
     * the check. A denial closes the page.
     */
    public void checkPermission() {
        final List<Object> unList = new ArrayList<>();
        List<?> unpermissionItems = XesPermission.checkPermissionUnPerList(mContext, new LiveActivityPermissionCallback() {
            @Override
            public void onFinish() {
                Loger.i("onFinish");
            }

            @Override
            public void onDeny(String permission, int position) {
                XesToastUtils.showToast("没开启录音权限无法参与RolePlayer");
                Loger.i("没开启录音权限无法参与RolePlayer");
                closeCurPage();
            }

            @Override
            public void onGuarantee(String permission, int position) {
                logger.i("开启了" + permission + "权限");
                // Removes one entry per grant, whichever permission it was, so only the count of
                // grants matters.
                unList.remove(0);
                if (unList.isEmpty()) {
                    Loger.i("开启了录音拍照权限，且离线加载成功开始去请求分组");
                    initRoleplay();
                }
            }
        }, 202, 201, 205);
        Loger.i("unpermissionItems " + unpermissionItems.size() + "  SpeechEvaluatorUtils.isOfflineSuccess() = ");
        unList.addAll(unpermissionItems);
        if (unList.isEmpty()) {
            Loger.i("开启了录音拍照权限，且离线加载成功开始去请求分组");
            initRoleplay();
        }
    }

    /**
     * The repository must exist before reportGroupData, because the report is sent through it.
     * This step may also replay a buffered question.
     */
    private void initRoleplay() {
        createTaskRepositoryAndRegiesterIfNull();

        reportGroupData();
    }

    /**
     * 直播时上报组队数据
     */
    private void reportGroupData() {
        if (liveType == LIVE_TYPE_LIVE) {
            taskRepository.reportGroupDataAsyn(RoleplayConstant.REPORT_BIZID_URL, liveHttpAction, mGetInfo.getId(), mGetInfo.getStuId(),
                    "" + mGetInfo.bizId, "" + LiveAppUserInfo.getInstance().getSex(), mGetInfo.getEn_name(),
                    LiveAppUserInfo.getInstance().getHeadImg(),
                    new ITaskDataSource.CallBackLoad<RolePlayerEntity>() {
                        @Override
                        public void getDataSuccess(RolePlayerEntity rolePlayerEntity) {

                        }

                        @Override
                        public void getTestDataSuccess(Object responseEntity) {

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


    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int type) {
        Loger.i("RolePlayerPagerThree", "data = " + data);
        switch (type) {
            // Reminder toast for a student who has not reached the result page yet. The field is
            // copied first so the null check and the read see the same object.
            case 111: {
                RolePlayerEntity temp = rolePlayerEntity;
                if (temp != null && !temp.isShowedResultPager()) {
                    XesToastUtils.showToast("老师在等你，快快作答哦");
                }
            }
            break;
            case 117:
                if (noticePermissionCheck(data)) {
                    int status = data.optInt("status");
                    if (status == 2) {//开始答题
                        // Keeps the interaction id that is already set and fills it from the
                        // notice only when it is empty.
                        if (TextUtils.isEmpty(interactionId)) {
                            interactionId = data.optString("interactId");
                        }
                        // Reset so the pull result that follows is not dropped by
                        // getQuestionInfoSuccessHandle's closed-question check.
                        isCloseTest = false;
                        // For live RTC patterns outside training mode, the class stream player is
                        // paused while answering. The status 3 branch restarts it.
                        if (isLive && isRtc && !isInTraningMode()) {
                            RtcPlayer rtcPlayer = ProxUtil.getProxUtil().get(activity, RtcPlayer.class);
                            rtcPlayer.pauseRtcPlayer();
                        }
                        // The room must exist before the pager is built, because
                        // createRolePlayPagerIfNull hands the current rtcRoom to the pager.
                        createRoleplayRoom();
                        Loger.i("RolePlayerPagerThree", "准备进入acceptOpenPager onNotice");
                        // Makes sure requesEntity exists. Otherwise acceptOpenPager takes its else
                        // branch and does not pull the question.
                        createTaskRepositoryAndRegiesterIfNullAndNotAddPager();
                        acceptOpenPager(data, "notice");
                        if (rtcRoom != null) {
                            rtcRoom.openQuestion();
                        }
                        RoleplayAssessLog.show(mContext, interactionId);
                        // Tells other modules to close their contribution page, passing along the
                        // notice's round number.
                        ForceCloseContributePageEvent forceCloseContributePageEvent = new ForceCloseContributePageEvent();
                        forceCloseContributePageEvent.setNoticeType(117);
                        forceCloseContributePageEvent.setRoundNum(data.optInt("roundNum"));
                        EventBus.getDefault().post(forceCloseContributePageEvent);
                        questionPubEvent(interactionId);
                    } else if (status == 3) {//结束答题
                        //提交未作答状态
                        QuestionManager.getInstance().submitUnAnswer(getHttpManager(), interactionId);
                        // isCloseTest makes the submit callbacks and requestNewArtsResult close
                        // the page. isForce "1" is later copied into
                        // ResultDataNotifyEvent.setForce.
                        isCloseTest = true;
                        if (requesEntity != null) {
                            requesEntity.setIsForce("1");
                        }
                        // Broadcast with showResultView false, so listeners learn the question
                        // ended without a result view.
                        if (questionResultEvent == null) {
                            questionResultEvent = new QuestionResultEvent();
                        }
                        if (TextUtils.isEmpty(interactionId)) {
                            interactionId = data.optString("interactId");
                        }
                        questionResultEvent.setInteractionId(interactionId);
                        questionResultEvent.setNoticeType(117);
                        questionResultEvent.setShowResultView(false);
                        EventBus.getDefault().post(questionResultEvent);
                        // Either closes a page whose result has already been shown, or submits the
                        // current answer first.
                        receiveClosePager();
                        if (interactionId != null) {

                            RoleplayAssessLog.end(mContext, interactionId);
                        }
                        if (rtcRoom != null) {
                            rtcRoom.closedQuestions();
                        }
                        // Resumes the stream player that the start branch paused, under the same
                        // conditions.
                        if (isLive && isRtc && !isInTraningMode()) {
                            RtcPlayer rtcPlayer = ProxUtil.getProxUtil().get(activity, RtcPlayer.class);
                            rtcPlayer.reStart();
                        }
                        if (rtcRoom != null) {
                            rtcRoom.openVolume();
                        }


                    } else if (status == 1) {//IRC组队成功
                        // The room and request entity must exist before receiveIRCGroupNotice,
                        // because it writes into requesEntity and getRTCToken needs rtcRoom.
                        createRoleplayRoom();
                        createTaskRepositoryAndRegiesterIfNullAndNotAddPager();
                        receiveIRCGroupNotice(data);
                    }


                } else {
                    // When the permission check rejects the notice, only the room is prepared and
                    // the refusal is logged with the current mode.
                    String from = data.optString("from");
                    createRoleplayRoom();
                    mLogtf.d("RolePlayDrive_onNotice_permission refuse:from=" + from + ":mode=" + (mGetInfo != null ? mGetInfo.getMode() : ""));
                }

                break;
            case 10145: {
                mLogtf.d("onNotice 收到分组消息: data = " + data);
                logToFile.d("onNotice 收到分组消息: data = " + data);
                RolePlayGroupEntity groupEntity;
                // Copies the group id and members into a RolePlayGroupsEntity, the same shape the
                // TCP group listener receives.
                groupEntity = JsonUtil.getEntityFromJson(data.toString(), RolePlayGroupEntity.class);
                RolePlayGroupsEntity groupsEntities = new RolePlayGroupsEntity();
                groupsEntities.setGroupId(groupEntity.getGroupId());
                groupsEntities.setRolePlayGroupMemberEntities(groupEntity.getList());
                Loger.i(TAG, "IRC group success" + groupsEntities.toString());
                // Live 3v3/1v6 outside training mode with no RTC engine discards the group.
                // groupsEntity stays null, so the pull result is later treated as robot mode.
                if (isLive && is3v3or1v6 && !isInTraningMode() && (RTCControler.getInstance(mContext).getRTCEngine() == null)) {
                    groupsEntity = null;
                } else {
                    groupsEntity = groupsEntities;
                    {//若为组队消息，则进入组队玩法
                        // Stores the group id on the request and asks the room for grouping.
                        // getRTCToken returns silently until the interaction id and group id are
                        // both known.
                        if (requesEntity == null) {
                            createRequestEntity();
                        }
                        requesEntity.setGroupId(groupsEntities.getGroupId());
                        groupdId = "" + groupsEntities.getGroupId();
                        getRTCToken();
                    }
                    if (getTest()) {
                        XesToastUtils.showToast("group success");
                    }
                }
            }
            break;
            case 10151: {
                mLogtf.d("onNotice 收到朗读、MP3、点赞消息: data = " + data);
                try {
                    // The payload is nested twice as JSON strings: "body" holds an object whose
                    // "data" is another JSON string. Either parse failing is caught and logged,
                    // and the notice is dropped.
                    JSONObject jsonObject = new JSONObject(data.optString("body"));
                    JSONObject bodyJson = new JSONObject(jsonObject.optString("data"));
                    int index = bodyJson.optInt("index");
                    int dataType = bodyJson.optInt("type");
                    // Dispatches on the inner type to the like, read-aloud-finished and MP3-link
                    // handlers. Any other type is ignored.
                    switch (dataType) {
                        case 100:
                            handDZNotice(bodyJson);
                            break;
                        case 110:
                            handReadAloudOverNotice(bodyJson);
                            break;
                        case 120: {
                            handMp3LinkNotice(bodyJson, index);
                        }
                        break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    mLogtf.e("onNotice getBody error", e);
                }
            }
            break;
        }
    }

    /**
     * 处理mp3链接通知
     *
     * @param bodyJson
     */
    private void handMp3LinkNotice(JSONObject bodyJson, int index) {
        String url = bodyJson.optString("content");
        RolePlayerMP3Entity mp3Entity = new RolePlayerMP3Entity();
        mp3Entity.setIndex(index);
        mp3Entity.setMp3Url(url);
        mLogtf.d("handMp3LinkNotice mp3Entity = " + mp3Entity);
        String mp3Url = mp3Entity.getMp3Url();
        if (!TextUtils.isEmpty(mp3Url)) {
            int position = mp3Entity.getIndex();
            if(position>=0&&rolePlayerEntity != null){
                if(position<rolePlayerEntity.getLstRolePlayerMessage().size()){
                    rolePlayerEntity.getLstRolePlayerMessage().get(position).setWebVoiceUrl(mp3Url);
                }
            }
        }
    }

    /**
     * 处理朗读完成通知
     *
     * @param bodyJson
     */
    private void handReadAloudOverNotice(JSONObject bodyJson) {
        JSONObject fromBodyJson = new JSONObject();
        try {
            fromBodyJson = new JSONObject(bodyJson.optString("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RolePlayerEntity.RolePlayerMessage message = new RolePlayerEntity.RolePlayerMessage();
        message.setPosition(bodyJson.optInt("index"));
        message.setSpeechScore(fromBodyJson.optInt("totalScore"));
        message.setFluency(fromBodyJson.optInt("fluency"));
        message.setAccuracy(fromBodyJson.optInt("accuracy"));
        message.setOtherStart(fromBodyJson.optInt("stars"));
        mLogtf.d("message = " + message);
        // In robot mode no partner exists, so a partner's reading results are ignored.
        if (isGoToRobot) {
            return;
        }
        int position = message.getPosition();
        int speechScore = message.getSpeechScore();
        int fluency = message.getFluency();
        int accuracy = message.getAccuracy();
        if(position>=0){
            if(rolePlayerEntity!=null&&position<rolePlayerEntity.getLstRolePlayerMessage().size()){
                // Scores are copied onto the message already in the list, not replaced with the
                // parsed message. This way the pager sees the same instance it already shows.
                RolePlayerEntity.RolePlayerMessage srcMessage = rolePlayerEntity.getMessageByIndex(position);
                if (srcMessage != null) {

                    srcMessage.setSpeechScore(speechScore);

                    srcMessage.setFluency(fluency);
                    srcMessage.setAccuracy(accuracy);
                    srcMessage.setOtherStart(message.getOtherStars());
                    // The list refresh and the move to the next line are posted to the main
                    // looper, and the pager is checked again when the runnable runs, because it
                    // may have been closed in between.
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

        }


    }

    /**
     * 处理点赞通知
     *
     * @param bodyJson
     */
    private void handDZNotice(JSONObject bodyJson) {
        String from = bodyJson.optString("uid");
        mLogtf.d("收到" + from + "的点赞");
        if (isGoToRobot || rolePlayerEntity == null) {
            return;
        }
        for (final RolePlayerEntity.RolePlayerMessage message : rolePlayerEntity.getLstRolePlayerMessage()) {
            if (message.getRolePlayer().getStuId().equals(from)) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (message.getRolePlayer() != null && mRolePlayerPager != null) {
                            mRolePlayerPager.showDZ(message.getRolePlayer().getNickName());
                        }
                    }
                });
                break;
            }
        }
    }

    /**
     * 接收IRC组队消息
     *
     * @param data
     */
    private void receiveIRCGroupNotice(JSONObject data) {
        // The interaction id goes onto requesEntity, and the question is marked open before the
        // RTC grouping is attempted.
        String interactId = data.optString("interactId");
        if (requesEntity == null) {
            createRequestEntity();
        }
        requesEntity.setInteractionId(interactId);
        questionOpen.set(true);
        getRTCToken();
    }

    /**
     * If the result page was already shown, the page closes. Otherwise the answer is submitted,
     * and requestNewArtsResult closes the page itself when there is nothing to submit and
     * isCloseTest is set.
     */
    void receiveClosePager() {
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
     * 切换模式的时候关闭页面
     */
    void closePagerByModeChange() {
        // Clearing filterTestId lets the same interaction load again after the mode switch.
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
     * Guards acceptOpenPager against a second pull while one is in flight. It is set when a pull
     * starts and cleared on close, mode change and clearRoleGroupsInfo.
     */
    private AtomicBoolean hasRequestHttp = new AtomicBoolean(false);

    void stopSpeech() {
        if (mRolePlayerPager != null) {
            mRolePlayerPager.stopSpeech();
        }
    }

    /**
     * Set when a pull starts. requestNewArtsResult turns the elapsed time into whole seconds:
     * opened at 10000 ms and submitted at 75500 ms gives 65.
     */
    protected long startTime;

    @Override
    public int[] getNoticeFilter() {
        // onNotice receives only these notice types.
        return new int[]{117, 111, 10135, 10145, 10151};
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject data, boolean modeChange) {
        Loger.i("RolePlayerPagerThree", "data = " + data);
        // The topic object is taken from the key that matches the current mode; a missing key
        // means no role-play is active.
        JSONObject roleInfo = data.optJSONObject(isInTraningMode() ? TOPIC_KEY_WORD_F : TOPIC_KEY_WORD_T);
        if (roleInfo != null) {
            int status = roleInfo.optInt("status");
            if (status == 2) {
                createRoleplayRoom();
                Loger.i("RolePlayerPagerThree", "准备进入acceptOpenPager onTopic");
                createTaskRepositoryAndRegiesterIfNullAndNotAddPager();
                // Topic data can arrive before any notice has built the request entity, so it is
                // created here before acceptOpenPager checks for it.
                createRequestEntity();
                acceptOpenPager(roleInfo, "topic");
                if (rtcRoom != null) {
                    rtcRoom.openQuestion();
                }
            }
        }
    }

    /**
     * 接收开始信号
     *
     * @param data
     */
    public synchronized void acceptOpenPager(JSONObject data, String signalType) {
        Loger.i("RolePlayerPagerThree", "进入acceptOpenPager");
        logToFile.d("进入acceptOpenPager");
        if (!hasRequestHttp.get() && requesEntity != null) {
            RoleplayAssessLog.start(mContext, data.optString("interactId"), signalType);
            startTime = System.currentTimeMillis();
            Loger.i("RolePlayerPagerThree", "准备请求拉题接口0");
            try {
                questionJsonObj = null;
                // Playback data nests the ids under "properties" and names the key interactionId.
                // Live data uses interactId at the top level.
                if (liveType == LIVE_TYPE_BACK) {
                    data = data.optJSONObject("properties");
                    interactionId = data.optString("interactionId");
                    requesEntity.setInteractionId(interactionId);
                } else {
                    interactionId = data.optString("interactId");
                    requesEntity.setInteractionId(interactionId);
                }
                //题目缓存机制
                if (requesEntity.getInteractionId() != null && requesEntity.getInteractionId().equals(filterTestId)) {
                    logger.w("已经加载过这个题目了，不需要再次加载，直接返回");
                    return;
                }
                filterTestId = requesEntity.getInteractionId();

                Loger.i("RolePlayerPagerThree", "准备请求拉题接口1");
                // Marked before the request is issued, so a notice that arrives while this pull is
                // pending falls into the else branch.
                hasRequestHttp.set(true);
                disposables = new CompositeDisposable();
                String courseWareId = data.optString("coursewareId");
                requesEntity.setCourseWareId(courseWareId);
                String packageId = data.optString("packageId");
                requesEntity.setPackageId(packageId);
                Loger.i("RolePlayerPagerThree", "准备请求拉题接口2");
                String pageIds = data.optString("pageIds");
                requesEntity.setPageIds(pageIds);
                requesEntity.setPointIds("");
                requesEntity.setIsPlayback("" + liveType);
                requesEntity.setLoadType("1");
                requesEntity.setRole(data.optString("role"));
                requesEntity.setTime(data.optInt("time"));
                Loger.i("RolePlayerPagerThree", "准备请求拉题接口3");
                requestTestInfos();
            } catch (Exception e) {
                Loger.e("RolePlayerPagerThree", Log.getStackTraceString(e));
            }
            Loger.i("RolePlayerPagerThree", "准备请求拉题接口4");
            // On the main thread, a pager is created and added if none exists yet. It is in robot
            // mode when no group has arrived. After MATCH_WAIT_SECOND the chain emits only if the
            // pull has still not produced rolePlayerEntity, and that emission closes the page.
            Observable.just(true)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            boolean groupsNull = groupsEntity == null;
                            if (mRolePlayerPager == null) {
                                Loger.i("RolePlayerPagerThree", "rxjava初始化roleplaypager");
                                mRolePlayerPager = createRolePlayPagerIfNull(groupsNull, 0);
                                if (mRolePlayerPager != null) {
                                    Loger.i("RolePlayerPagerThree", "rxjava initDataPager");
                                    mRolePlayerPager.initData();
                                    Loger.i("RolePlayerPagerThree", "rxjava addView");
                                    addRolePlayPager();
                                }
                            }
                        }
                    })
                    .delay(MATCH_WAIT_SECOND, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .map(new Function<Boolean, Boolean>() {
                        @Override
                        public Boolean apply(Boolean aBoolean) throws Exception {
                            return !getRequestQuestionInfoSuccess();
                        }
                    })
                    .filter(new Predicate<Boolean>() {
                        @Override
                        public boolean test(Boolean aBoolean) throws Exception {
                            return aBoolean;
                        }
                    })
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Registering the subscription in disposables lets closeCurPage and
                            // mode changes cancel the pending check.
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            Loger.i("RolePlayerPagerThree", "rxjava onNext拉题结果未返回，请退出重试");
                            closeCurPage();
                        }

                        @Override
                        public void onError(Throwable e) {
                            XesToastUtils.showToast(mContext.getString(com.evrirex.parentsmeeting.modules.livebusiness.R.string.fetch_roleplay_test_failure));
                            Loger.i("RolePlayerPagerThree", "rxjava onError拉题结果未返回，请退出重试" + Log.getStackTraceString(e));
                            closeCurPage();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            // The data is buffered only when no pull is running, so
            // createTaskRepositoryAndRegiesterIfNull can replay it once a request entity exists.
            if (!hasRequestHttp.get()) {
                questionJsonObj = data;
            }
            Loger.i("RolePlayerPagerThree", "requesEntity = " + (requesEntity == null) + " hasRequestHttp:" + hasRequestHttp.get());
            logToFile.d("requesEntity = " + (requesEntity == null) + " hasRequestHttp:" + hasRequestHttp.get());
        }
    }

    /**
     * 拉题结果是否已返回
     *
     * @return
     */
    boolean getRequestQuestionInfoSuccess() {
        return rolePlayerEntity != null;
    }

    /**
     * 清除当前的分组和题目信息
     */
    protected void clearRoleGroupsInfo() {
        groupsEntity = null;
        rolePlayerEntity = null;
        requesEntity = null;
        questionJsonObj = null;
        hasRequestHttp.set(false);
        isCloseTest = false;
    }


    /**
     * 取消点赞状态
     */
    @Override
    public synchronized void cancelDZ() {
        if (rolePlayerEntity == null || mRolePlayerPager == null) {
            Loger.i(" roleplay界面已经销毁，数据为空，不再向下执行 ");
            return;
        }
        List<RolePlayerEntity.RolePlayerMessage> list1 = rolePlayerEntity.getLstRolePlayerMessage();
        for (int i = 0; i < list1.size(); i++) {
            RolePlayerEntity.RolePlayerMessage data = rolePlayerEntity.getLstRolePlayerMessage().get(i);
            data.getRolePlayer();
            rolePlayerEntity.getLstRolePlayerMessage().get(i).setMsgStatus(6);
            mRolePlayerPager.updateRolePlayList(list1.get(i), false);
        }
    }


    /**
     * 模式切换时关闭页面
     *
     * @param oldMode
     * @param mode
     * @param isPresent
     */
    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        // Posted, so the teardown runs through the base class post. Nulling rtcRoom makes the next
        // createRoleplayRoom build the room type for the new mode.
        super.onModeChange(oldMode, mode, isPresent);

        post(new Runnable() {
            @Override
            public void run() {
                rtcRoom = null;
                if (mRolePlayerPager != null) {
                    //关闭页面以及分组信息
                    closePagerByModeChange();
                }
            }
        });

    }

    @Override
    public void release() {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (liveViewAction != null && mRolePlayerPager != null) {
                    liveViewAction.removeView(mRolePlayerPager.getRootView());
                    if (viewListener != null) {
                        viewListener.close();
                    }
                    mRolePlayerPager = null;
                    logger.d("移除了原生页面");
                }
            }
        });
    }


    /**
     * 发送本人的评测结果
     *
     * @param stars
     * @param totalScore
     * @param fluency
     * @param accuracy
     * @param index
     * @param entity
     */
    @Override
    public void selfReadEnd(int stars, int totalScore, int fluency, int accuracy, int index,
                            RolePlayerEntity entity, int selfRoleId) {
        if (taskRepository != null && mGetInfo != null) {
            //切换为IRC发送个人评测信息
            if (mGetInfo.ircReplaceTcp()) {
                mLogtf.d("RolePlayDrive selfReadEnd 使用IRC发送");
                rolePlayIRCAction.sendReadOverIRCMessage(rolePlayerEntity.getLstRoleInfo(), mGetInfo.getStuId(), mGetInfo.getId(),
                        stars, totalScore, fluency, accuracy, index, entity, selfRoleId);
            } else {
                //未切换前使用TCP发送个人评测信息
                mLogtf.d("RolePlayDrive selfReadEnd 使用TCP发送");
                taskRepository.sendSelfReadEnd(rolePlayerEntity.getLstRoleInfo(), mGetInfo.getStuId(), mGetInfo.getId(),
                        stars, totalScore, fluency, accuracy, index, entity, selfRoleId);
            }
        }
    }

    private LogToFile logToFile;

    /**
     * 老师或者时间到提交答案
     */
    @Override
    public void requestNewArtsResult() {
        Loger.i("RolePlayerPagerThree", "isCloseTest = " + isCloseTest);
        if (rolePlayerEntity == null || rolePlayerEntity.isResult() || rolePlayerEntity.isShowedResultPager()) {
            Loger.e("RolePlayerPagerThree", "已经作答过或者正在提交 isCloseTest = " + isCloseTest);
            if (isCloseTest) {
                closeCurPage();
            }
            return;
        }

        RolePlayLog.sno6(getLiveAndBackDebug(), rolePlayerEntity, mContext);
        // Whole seconds since the pull began, sent as the answer duration.
        requesEntity.setAnswerTimeDuration((System.currentTimeMillis() - startTime) / 1000);
        rolePlayerEntity.setResult(true);
        taskRepository.getResultDataAsyn(speechSubmit, rolePlayerEntity, requesEntity, new ITaskDataSource.CallBackLoad<RolePlayerEntity>() {
            @Override
            public void getTestDataSuccess(Object responseEntity) {

            }

            @Override
            public void getDataSuccess(RolePlayerEntity rolePlayerEntity) {
                Loger.i("RolePlayerPagerThree", "提交成功 isCloseTest = " + isCloseTest);
                if (requesEntity != null) {
                    AnswerStateEntity answerStateEntity = QuestionManager.getInstance()
                            .getAnswerState(requesEntity.getInteractionId());
                    if (answerStateEntity != null) {
                        answerStateEntity.setIsSubmit(1);
                        QuestionManager.getInstance().saveAnswerState(answerStateEntity);
                    }
                }
                // Clears the in-flight flag and marks the result shown, so receiveClosePager will
                // close instead of resubmitting.
                rolePlayerEntity.setResult(false);
                rolePlayerEntity.setShowedResultPager(true);
                questionResultEvent = new QuestionResultEvent();
                questionResultEvent.setInteractionId(interactionId);
                questionResultEvent.setNoticeType(117);
                if (rolePlayerEntity != null) {
                    if (requesEntity != null) {
                        RoleplayAssessLog.receive(mContext, requesEntity.getInteractionId());
                    }
                    RolePlayDrive.this.rolePlayerEntity = rolePlayerEntity;
                    goldNum = rolePlayerEntity.getGoldCount();
                    Loger.i("RolePlayerPagerThree", "金币数量为:" + goldNum);
                    logToFile.d("roleplay金币数量为:" + goldNum);
                    rolePlayerEntity.setIsLive(liveType);

                    boolean isEngish = false;
                    String subjcetName = mGetInfo.getProperties(65, "subjectName");
                    if (!TextUtils.isEmpty(subjcetName) && subjcetName.equals("english")) {
                        isEngish = true;
                    }
                    if (mRolePlayerPager != null) {
                        Loger.i("RolePlayerPagerThree", "恢复列表滑动");
                        mRolePlayerPager.setWaveViewGone();
                        mRolePlayerPager.recoverScroll();
                        // Leaving the channel and resetting the likes before the result view
                        // appears ends the live interaction on the pager.
                        mRolePlayerPager.leaveChannel();
                        cancelDZ();
                    }

                    // Without result JSON nothing can be displayed; the page is closed only when
                    // the question was force-closed.
                    JSONObject jsonObject = (JSONObject) rolePlayerEntity.getResponseEntity().getJsonObject();
                    if (jsonObject == null) {
                        showToast("服务端返回结束页数据是空");
                        if (isCloseTest) {
                            closeCurPage();
                        }
                        return;
                    }
                    // When module 145 is not allowed, the gold/energy toast view is drawn here.
                    // For a forced close it is removed and the page closed after 2 seconds;
                    // otherwise the view schedules its own removal.
                    if (!isNewResultView()) {
                        final GoldEnergyToastView goldEnergyToastView = new GoldEnergyToastView(mContext, liveViewAction, mGetInfo,
                                !getIsLive(), 64);
                        final boolean finalIsEngish = isEngish;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                goldEnergyToastView.createGoldToastView(jsonObject, false, finalIsEngish, false);
                                activity.getWindow().getDecorView().requestLayout();
                                activity.getWindow().getDecorView().invalidate();
                            }
                        });
                        if (isCloseTest) {//老师强制收题
                            Loger.i("RolePlayerPagerThree", "老师强制收题");
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    goldEnergyToastView.removeGoldEnergyToastViewNow();
                                    closeCurPage();
                                }
                            }, 2_000L);
                        } else {
                            goldEnergyToastView.removeCurrentResultShowDelayForSafe();
                        }
                    } else {
                        // The newer path hands the result JSON to the result module through
                        // EventBus. isForce "1", set on teacher close, marks the event as forced.
                        ResultDataNotifyEvent resultDataNotifyEvent = new ResultDataNotifyEvent();
                        resultDataNotifyEvent.setResultData(jsonObject);
                        resultDataNotifyEvent.setDelayShowResult(false);
                        resultDataNotifyEvent.setInteractId(interactionId);
                        resultDataNotifyEvent.setFlyEnergy(true);
                        resultDataNotifyEvent.setFlyGold(true);
                        if (requesEntity.getIsForce() != null) {
                            resultDataNotifyEvent.setForce("1".equals(requesEntity.getIsForce()));
                        }
                        resultDataNotifyEvent.setPluginId(64);
                        EventBus.getDefault().post(resultDataNotifyEvent);
                        if (isCloseTest) {
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    closeCurPage();
                                }
                            }, 2_000L);
                        }
                    }
                    // Only live mode announces the result view to other modules.
                    if (liveType == LIVE_TYPE_LIVE) {
                        questionResultEvent.setShowResultView(true);
                        EventBus.getDefault().post(questionResultEvent);
                    }
                }
            }

            @Override
            public void getDataFail() {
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
        });

    }

    /**
     * The module 145 check picks the EventBus result path; without mGetInfo the gold toast path is
     * used.
     */
    private boolean isNewResultView() {
        if (mGetInfo != null) {
            return mGetInfo.isMoudleAllowed(145);
        }
        return false;
    }

    /**
     * 更新成就页面信息
     *
     * @param rolePlayerEntity
     */
    protected void upDateAchiveInfo(RolePlayerEntity rolePlayerEntity) {
        IAchievementAction achievementAction = ProxUtil.getProxUtil().get(mContext, IAchievementAction.class);
        if (achievementAction != null) {
            UpdateRequest request = new UpdateRequest();
            request.setUpdateType(2);
            achievementAction.update(request);
        }
    }

    @Override
    public void closeCurPage() {
        Loger.i("RolePlayerPagerThree", "closeCurPage:bottomContent=null?" + (liveViewAction == null)
                + ",pager=null?" + (mRolePlayerPager == null));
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
        if (questionResultEvent != null) {
            RoleplayAssessLog.closeShow(mContext, questionResultEvent.getInteractionId());
        }
    }

    /**
     * One shared instance lets perfromClosePager remove a queued close with removeCallbacks.
     */
    private class CloseRun implements Runnable {

        @Override
        public void run() {
            perfromClosePager();
        }
    }

    private CloseRun closeRun;
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Leaves the RTC channel and stops speech before the view goes, then destroys the pager and
     * releases audio. Question and group state is cleared even when no pager exists. Any queued
     * CloseRun is removed, so the close does not repeat.
     */
    private void perfromClosePager() {
        if (mRolePlayerPager != null) {
            mRolePlayerPager.leaveChannel();
        }
        stopSpeech();
        if (liveViewAction != null && mRolePlayerPager != null) {
            Loger.i("RolePlayerPagerThree", "onStopQuestion 关闭当前页面 rolePlayerEntity=" + (rolePlayerEntity == null));
            liveViewAction.removeView(mRolePlayerPager.getRootView());
            if (viewListener != null) {
                viewListener.close();
            }
            mRolePlayerPager.onDestroy();
            releaseAudio();
            isTeamPk();
            goldNum = 0;
            mRolePlayerPager = null;
        }
        clearRoleGroupsInfo();

        mainHandler.removeCallbacks(closeRun);
    }

    /**
     * 刷新金币页面
     *
     * @param goldCount
     */
    private void updateAchievement(int goldCount) {
        if (goldCount > 0) {
            AchievementEntity achievementEntity = new AchievementEntity();
            achievementEntity.setGold(goldCount);
            if (animationBusiness != null) {
                animationBusiness.goldFlyAndUpdate(mContext, achievementEntity, liveViewAction,null);
            }
        }
    }


    /**
     * Releases the shared audio request if another module has registered one.
     */
    void releaseAudio() {
        AudioRequest audioAction = ProxUtil.getProxUtil().get(mContext, AudioRequest.class);
        if (audioAction != null) {
            audioAction.release();
        }
    }


    /**
     * isGoToRobot is updated even when a pager already exists. The read-over and like handlers
     * then follow the latest mode, while the existing pager keeps the settings it was built with.
     */
    RolePlayerPagerThree createRolePlayPagerIfNull(boolean isRobot, int stype) {
        isGoToRobot = isRobot;
        Loger.i("RolePlayerPagerThree", "createRolePlayPagerIfNull" + " " + (mRolePlayerPager == null) + ":" + isRobot + ":" + stype);
        if (mRolePlayerPager == null) {
            mRolePlayerPager = RolePlayerPagerThree.getInstance(mContext, this, mGetInfo, isRobot, this, stype, rtcRoom);
            mRolePlayerPager.setLivePagerBack(this);
        }
        return mRolePlayerPager;
    }

    /**
     * 初始化分组页面和创建 taskRepository
     */
    protected synchronized void createTaskRepositoryAndRegiesterIfNull() {
        createTaskRepositoryAndRegiesterIfNullAndNotAddPager();
        if (questionJsonObj != null) {
            Loger.i("RolePlayerPagerThree", "准备进入acceptOpenPager createTaskRepositoryAndRegiesterIfNull");
            acceptOpenPager(questionJsonObj, "");
        }
    }

    /**
     * 初始化分组页面和创建 taskRepository
     */
    synchronized void createTaskRepositoryAndRegiesterIfNullAndNotAddPager() {
        createRolePlayerHttpManagerIfNull();
        createRolePlayerHttpResponseParser();
        createRequestEntity();
        // The repository and its listeners are built once, so the TCP callbacks are registered a
        // single time.
        if (taskRepository == null) {
            taskRepository = Inject.provideTasksRepository(mContext, rolePlayerHttpManager,
                    businessRolePlayerResponseParser);
            setAllListener();
        }
        // Refreshed on every call, so the repository always holds the current view action and live
        // info.
        taskRepository.setLiveViewActionAndGetInfo(liveViewAction, mGetInfo);
    }

    /**
     * 创建roleplay房间
     */
    private void createRoleplayRoom() {
        if (isLive && is3v3or1v6 && !isInTraningMode()) {
            if (rtcRoom == null) {
                rtcRoom = new RTC3V3And1V6Room(mContext, mGetInfo);
            }
        } else {
            if (rtcRoom == null) {
                rtcRoom = new BigRTCRoom(mContext, this);
            }
        }
    }

    /**
     * Registers the TCP counterparts of the IRC group, like, MP3 and read-over notices. Each
     * callback updates the same shared fields as its onNotice twin.
     */
    void setAllListener() {
        if (taskRepository == null) {
            return;
        }
        taskRepository.getGroupDataAsync(new IRolePlayTCPAction.TCPCallBack<RolePlayGroupsEntity>() {

            @Override
            public void getDataSuccess(RolePlayGroupsEntity groups) {
                Loger.i("RolePlayerPagerThree", "group success" + groups.toString());
                logToFile.d("roleplay分组消息" + groups.toString());
                if (groups != null) {
                    // As in the IRC group branch, a missing RTC engine in live 3v3/1v6 drops the
                    // group, so the question later runs in robot mode.
                    if (isLive && is3v3or1v6 && !isInTraningMode() && (RTCControler.getInstance(mContext).getRTCEngine() == null)) {
                        groupsEntity = null;
                        return;
                    } else {
                        groupsEntity = groups;
                        {//若为组队消息，则进入组队玩法
                            if (requesEntity == null) {
                                createRequestEntity();
                            }
                            requesEntity.setGroupId(groups.getGroupId());
                            groupdId = "" + groups.getGroupId();
                            getRTCToken();
                        }
                    }
                }
                if (getTest()) {
                    XesToastUtils.showToast("group success");
                }
            }
        });

        taskRepository.setTCPDZListener(new IRolePlayTCPAction.TCPCallBack<String>() {
            @Override
            public void getDataSuccess(final String from) {
                Loger.i("RolePlayerPagerThree", "收到" + from + "的点赞");
                if (isGoToRobot || rolePlayerEntity == null) {
                    return;
                }
                for (final RolePlayerEntity.RolePlayerMessage message : rolePlayerEntity.getLstRolePlayerMessage()) {
                    if (message.getRolePlayer().getStuId().equals(from)) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (message.getRolePlayer() != null && mRolePlayerPager != null) {
                                    mRolePlayerPager.showDZ(message.getRolePlayer().getNickName());
                                }
                            }
                        });
                        break;
                    }
                }
            }
        });

        // Same bounds rule as handMp3LinkNotice: only a non-empty URL for an index inside the
        // message list is stored.
        taskRepository.setTCPMP3Listener(new IRolePlayTCPAction.TCPCallBack<RolePlayerMP3Entity>() {
            @Override
            public void getDataSuccess(final RolePlayerMP3Entity mp3Entity) {
                Loger.i("RolePlayerPagerThree", "收到" + mp3Entity.getIndex() + "的mp3文件");
                logToFile.d("收到" + mp3Entity.getIndex() + "的mp3文件");
                if (mp3Entity != null) {
                    String mp3Url = mp3Entity.getMp3Url();
                    if (!TextUtils.isEmpty(mp3Url)) {
                        int index = mp3Entity.getIndex();
                        if(index>=0){
                            if(rolePlayerEntity != null&&index<rolePlayerEntity.getLstRolePlayerMessage().size()){

                                rolePlayerEntity.getLstRolePlayerMessage().get(index).setWebVoiceUrl(mp3Url);
                            }
                        }

                    }
                }
            }
        });

        // Mirrors handReadAloudOverNotice for TCP. Scores go onto the existing message, and the UI
        // refresh and move to the next line are posted to the main looper.
        taskRepository.setTCPReadOverListener(new IRolePlayTCPAction.TCPCallBack<RolePlayerEntity.RolePlayerMessage>() {
            @Override
            public void getDataSuccess(final RolePlayerEntity.RolePlayerMessage message) {
                if (isGoToRobot) {
                    return;
                }
                Loger.i("RolePlayerPagerThree", "收到" + message.getPosition() + "读完");
                logToFile.d("收到" + message.getPosition() + "读完");
                int position = message.getPosition();
                int speechScore = message.getSpeechScore();
                int fluency = message.getFluency();
                int accuracy = message.getAccuracy();

                if(position>=0){
                    if(rolePlayerEntity!=null&&position<rolePlayerEntity.getLstRolePlayerMessage().size()){
                        final RolePlayerEntity.RolePlayerMessage srcMessage = rolePlayerEntity.getMessageByIndex(position);
                        if (srcMessage != null) {

                            srcMessage.setSpeechScore(speechScore);

                            srcMessage.setFluency(fluency);
                            srcMessage.setAccuracy(accuracy);
                            srcMessage.setOtherStart(message.getOtherStars());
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

                }



            }
        });
    }

    LiveBusinessRolePlayerHttpManager rolePlayerHttpManager;
    BusinessRolePlayerResponseParser businessRolePlayerResponseParser;

    /**
     * Created lazily, because liveHttpAction can come from the constructor and the manager is
     * shared with the RTC room.
     */
    protected void createRolePlayerHttpManagerIfNull() {
        if (rolePlayerHttpManager == null) {
            rolePlayerHttpManager = new LiveBusinessRolePlayerHttpManager(mContext, liveHttpAction);
        }
    }

    protected void createRolePlayerHttpResponseParser() {
        if (businessRolePlayerResponseParser == null) {
            synchronized (this) {
                businessRolePlayerResponseParser = new BusinessRolePlayerResponseParser();
            }
        }
    }

    /**
     * Built only once mGetInfo exists. The class, team and student ids come from the live info,
     * and isForce starts at "0" until a teacher close sets it to "1".
     */
    protected synchronized void createRequestEntity() {
        if (requesEntity == null && mGetInfo != null) {
            requesEntity = new RolePlayRequesEntity();
            requesEntity.setLiveHttpAction(liveHttpAction);
            requesEntity.setLiveId(mGetInfo.getId());
            requesEntity.setPlanTime(mGetInfo.getsTime());
            requesEntity.setBizId("" + mGetInfo.getBizId());
            requesEntity.setClassId(mGetInfo.getStudentLiveInfo().getClassId());
            requesEntity.setTeamId(mGetInfo.getStudentLiveInfo().getTeamId());
            requesEntity.setStuId(mGetInfo.getStuId());
            requesEntity.setStuCouId(mGetInfo.getStuCouId());
            requesEntity.setIsForce("0");
        }
    }

    String token;

    /**
     * 请求rtctoken
     */
    synchronized void getRTCToken() {
        if (taskRepository == null) {
            return;
        }
        boolean empty = TextUtils.isEmpty(interactionId);
        boolean groupsNull = !empty && requesEntity.getGroupId() == 0;
        if (empty || groupsNull || rtcRoom == null) {
            logger.i("requesEntity.getInteractionId()=" + empty + " groupsNull=" + groupsNull);
        } else {
            logger.i("requesEntity.getInteractionId()=" + interactionId + " groups=" + groupdId);
            rtcRoom.preGrouping(rolePlayerHttpManager, requesEntity, new RTCRoomBridge.CallBack() {
                @Override
                public void getDataSuccess(Object data) {
                    Loger.i("RolePlayerPagerThree", "requestRTCToken " + !TextUtils.isEmpty(token));
                    RolePlayDrive.this.token = token;
                }

                @Override
                public void pmDataError() {
                    groupsEntity = null;
                    Loger.i("RolePlayerPagerThree", "requestRTCToken:pmDataError");
                }
            });

        }
    }

    protected String interactionId;

    /**
     * Tries the QuestionManager cache first, keyed by live, courseware, package, page and
     * interaction ids. A cached hit is handled in a posted runnable. Bad cached JSON falls through
     * to the network request.
     */
    protected void requestTestInfos() {
        final long requestTime = System.currentTimeMillis();

        String question = QuestionManager.getInstance().getQuestion(requesEntity.getLiveId(),
                requesEntity.getCourseWareId(),
                requesEntity.getPackageId(),
                requesEntity.getPageIds(),
                requesEntity.getInteractionId());
        if (!TextUtils.isEmpty(question)) {
            try {
                final JSONObject json = new JSONObject(question);
                post(new Runnable() {
                    @Override
                    public void run() {
                        Loger.i("RolePlayerPagerThree", "预先题目信息" + json.toString());
                        logToFile.d("预先题目信息" + json.toString());
                        RoleplayAssessLog.roleplayReceive(mContext, liveType, interactionId,
                                String.valueOf((System.currentTimeMillis() - requestTime)), true);
                        getQuestionInfoSuccessHandle(json);
                    }
                });

                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (taskRepository != null) {
            Loger.i("RolePlayerPagerThree", "请求拉题接口");
            // The question JSON arrives through getTestDataSuccess as a ResponseEntity. Both
            // failure callbacks show a toast and close the page.
            taskRepository.getTaskDataAsyn(getCourseWare, requesEntity, new ITaskDataSource.CallBackLoad<RolePlayerEntity>() {
                @Override
                public void getTestDataSuccess(Object testData) {
                    RoleplayAssessLog.roleplayReceive(mContext, liveType, interactionId,
                            String.valueOf((System.currentTimeMillis() - requestTime)), false);
                    ResponseEntity responseEntity = (ResponseEntity) testData;
                    JSONObject json = (JSONObject) responseEntity.getJsonObject();
                    Loger.i("RolePlayerPagerThree", "预先题目信息" + json.toString());
                    getQuestionInfoSuccessHandle(json);
                }

                @Override
                public void getDataSuccess(RolePlayerEntity rolePlayerEntity) {

                }

                @Override
                public void getDataFail() {
                    XesToast.makeText(mContext, mContext.getString(com.evrirex.parentsmeeting.modules.livebusiness.R.string.fetch_roleplay_test_failure), Toast.LENGTH_SHORT).show();
                    Loger.i("RolePlayerPagerThree", "拉题失败，请退出重试");
                    closeCurPage();
                }

                @Override
                public void pmDataError() {
                    XesToast.makeText(mContext, mContext.getString(com.evrirex.parentsmeeting.modules.livebusiness.R.string.fetch_roleplay_test_failure), Toast.LENGTH_SHORT).show();
                    Loger.i("RolePlayerPagerThree", "getTaskDataAsyn拉题出现错误，请退出重试");
                    closeCurPage();
                }

            });
        } else {
            Loger.i("RolePlayerPagerThree", "taskRepository != null :" + (taskRepository != null));

        }


    }

    protected RolePlayerEntity rolePlayerEntity;
    protected volatile JSONObject questionJsonObj;

    /**
     * Turns the question JSON plus any group into rolePlayerEntity. A result that arrives after
     * the question closed, or after the request entity was cleared, is dropped. An unparsable
     * result shows a toast and closes the page.
     */
    public void getQuestionInfoSuccessHandle(final JSONObject json) {
        // Incomplete offline assessment loading only produces a debug toast; the question still
        // proceeds.
        if (!isPrepareSuccess) {
            if (getTest()) {
                XesToastUtils.showToast("识别库未初始化完成");
                logToFile.d("识别库未初始化完成");
            }
        }
        if (isCloseTest || requesEntity == null) {
            logger.w("题目已经关闭，此时拉题接口返回了,requestEntity==null" + (requesEntity == null));
            logToFile.d("题目已经关闭，此时拉题接口返回了,requestEntity==null" + (requesEntity == null));
            return;
        }


        createRolePlayerHttpResponseParser();

        rolePlayerEntity = businessRolePlayerResponseParser.parserNewRolePlayGroupAndTestInfos(json, requesEntity,
                groupsEntity,
                mGetInfo.getStuId());
        if (rolePlayerEntity == null) {
            XesToast.makeText(mContext, mContext.getString(com.evrirex.parentsmeeting.modules.livebusiness.R.string.fetch_roleplay_test_failure), Toast.LENGTH_SHORT).show();
            if (getTest()) {
                Loger.i("RolePlayerPagerThree", "拉题接口失败(rolePlayerEntity == null");
                logToFile.d("拉题接口失败(rolePlayerEntity == null");
            }
            closeCurPage();
            return;
        }
        rolePlayerEntity.setIsLive(liveType);
        // With no group received, the question runs against the robot.
        boolean groupsNull = groupsEntity == null;
        if (getTest()) {
            XesToast.makeText(mContext, "拉题成功" + groupsNull, Toast.LENGTH_SHORT).show();
            Loger.i("RolePlayerPagerThree", "拉题成功mRolePlayerPager == null" + (mRolePlayerPager == null) + " : " + rolePlayerEntity.toString());
            logToFile.d("拉题成功mRolePlayerPager == null" + (mRolePlayerPager == null) + " : " + rolePlayerEntity.toString());
        }
        if (questionResultEvent != null) {
            RoleplayAssessLog.loading(mContext, interactionId);
        }
        onPullQuestionSuccess(groupsNull);
    }


    private String getCourseWare;
    private String speechSubmit;
    private LivePlugin plugin;
    protected volatile RolePlayRequesEntity requesEntity;
    protected volatile RolePlayGroupsEntity groupsEntity;
    protected QuestionResultEvent questionResultEvent;

    /**
     * Robot mode starts with an empty token. A grouped question asks the repository for an RTC
     * token and starts on any outcome, with an empty token on failure. Without an interaction id
     * or group id it only logs.
     */
    protected void onPullQuestionSuccess(final boolean isRobot) {
        if (isRobot) {
            startRoleplay("", isRobot);
        } else {
            if (taskRepository != null) {
                if (TextUtils.isEmpty(interactionId) || requesEntity.getGroupId() == 0) {
                    logger.i("requesEntity.getInteractionId()=" + interactionId + " groupsNull=" + requesEntity.getGroupId());
                } else {
                    logToFile.d("requesEntity.getInteractionId()=" + interactionId + " groups=" + groupdId);
                    logger.i("requesEntity.getInteractionId()=" + interactionId + " groups=" + groupdId);
                    taskRepository.requestRTCToken(requesEntity, new ITaskDataSource.CallBackLoad<String>() {
                        @Override
                        public void getTestDataSuccess(Object testData) {
                            Loger.i("RolePlayerPagerThree", "requestRTCToken:getTestDataSuccess");
                            logToFile.d("requestRTCToken:getTestDataSuccess");
                        }

                        @Override
                        public void getDataSuccess(final String token) {
                            Loger.i("RolePlayerPagerThree", "requestRTCToken " + !TextUtils.isEmpty(token));
                            logToFile.d("requestRTCToken " + !TextUtils.isEmpty(token));
                            startRoleplay(token, isRobot);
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
            }
        }
    }

    /**
     * A new pager is built, filled and added to the view. An existing pager, such as the one the
     * wait timer created, is refilled. In both branches matchSuccess is called after the entity,
     * interaction id and token are set.
     */
    private void startRoleplay(final String token, boolean isRobot) {
        this.token = token;
        isGoToRobot = isRobot;
        boolean hasToken = !TextUtils.isEmpty(token);
        if (mRolePlayerPager == null) {
            if (getTest()) {
                XesToast.makeText(mContext, "拉题成功0" + isRobot, Toast.LENGTH_SHORT).show();
            }
            Loger.i("RolePlayerPagerThree", "拉题成功0 mRolePlayerPager == null1:token" + hasToken + isRobot + (mRolePlayerPager == null) + " : " + rolePlayerEntity.toString());
            logToFile.d("拉题成功0 mRolePlayerPager == null1:token" + hasToken + isRobot + (mRolePlayerPager == null) + " : " + rolePlayerEntity.toString());
            mRolePlayerPager = createRolePlayPagerIfNull(isRobot, 0);
            mRolePlayerPager.initData();
            mRolePlayerPager.setEntity(rolePlayerEntity);
            mRolePlayerPager.isInTraningMode(isInTraningMode());
            mRolePlayerPager.setInteractId(interactionId);
            mRolePlayerPager.setToken(token);
            mRolePlayerPager.matchSuccess();
            Loger.i("RolePlayerPagerThree", "拉题成功00 mRolePlayerPager == null1:" + (mRolePlayerPager == null) + " : " + rolePlayerEntity.toString());
            logToFile.d("拉题成功00 mRolePlayerPager == null1:" + (mRolePlayerPager == null) + " : " + rolePlayerEntity.toString());
            addRolePlayPager();
        } else {
            if (getTest()) {
                XesToast.makeText(mContext, "拉题成功1" + isRobot, Toast.LENGTH_SHORT).show();
            }
            Loger.i("RolePlayerPagerThree", "拉题成功11 mRolePlayerPager == null1:token" + hasToken + isRobot + (mRolePlayerPager == null) + " : " + rolePlayerEntity.toString());
            mRolePlayerPager.setEntity(rolePlayerEntity);
            mRolePlayerPager.setInteractId(interactionId);
            mRolePlayerPager.isInTraningMode(isInTraningMode());
            mRolePlayerPager.setToken(token);
            mRolePlayerPager.matchSuccess();
        }
        if (questionResultEvent != null) {
            RoleplayAssessLog.loaded(mContext, interactionId);
        }
    }

    /**
     * Resets the gold count before closing.
     */
    private void errorClosePager() {
        goldNum = 0;
        closeCurPage();
    }


    /**
     * The parent check stops the same root view from being added twice when both the wait timer
     * and startRoleplay try to add it.
     */
    private void addRolePlayPager() {
        if (liveViewAction != null && mRolePlayerPager != null && mRolePlayerPager.getRootView().getParent() == null) {
            Loger.i("RolePlayerPagerThree", "准备添加rolePlayPager");
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            liveViewAction.addView(LiveVideoLevel.LEVEL_QUES_ROLE_PLAY, mRolePlayerPager.getRootView(), layoutParams);
            activity.getWindow().getDecorView().requestLayout();
            activity.getWindow().getDecorView().invalidate();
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

    /**
     * 页面关闭回调
     *
     * @param liveBasePager
     */
    @Override
    public void onBack(LiveBasePager liveBasePager) {
        Loger.i("RolePlayerPagerThree", "调用了onBack函数");
        if (mRolePlayerPager != null && liveBasePager.getRootView() == mRolePlayerPager.getRootView()) {
            receiveClosePager();
        }
    }

    @Override
    public RolePlayerPagerThree getRolePlayPager() {
        return mRolePlayerPager;
    }

    @Override
    public LiveViewAction getBottomView() {
        return liveViewAction;
    }

    /**
     * Repeats the question pull with the current request entity.
     */
    @Override
    public void reTry() {
        requestTestInfos();
    }

    /**
     * 上传音频文件
     *
     * @param path
     * @param message
     */
    @Override
    public void uploadFileToAliCloud(final String path, final RolePlayerEntity.RolePlayerMessage message,
                                     final RolePlayerEntity entity, final int selfRoleId) {
        if (taskRepository != null) {
            taskRepository.uploadFileToAliCloud(mContext, mGetInfo.getId(), mGetInfo.getStuId(), path,
                    message, entity, selfRoleId, rolePlayIRCAction);
        }
    }

    private RTCRoomBridge rtcRoom;
    boolean is3v3or1v6;

    /**
     * Like selfReadEnd, the channel for the like is chosen by mGetInfo.ircReplaceTcp(); only the
     * IRC message carries the group.
     */
    @Override
    public void toOtherDZ(int index, String uId) {
        if (taskRepository != null) {
            //切换为通过IRC发送点赞信息
            if (mGetInfo.ircReplaceTcp()) {
                logger.d("RolePlayDrive toOtherDZ 使用IRC发送");
                rolePlayIRCAction.sendClickPraiseIRCMessage(index, uId, mGetInfo.getId(), mGetInfo.getStuId(), groupsEntity);
            } else {
                //切换前通过TCP发送点赞信息
                logger.d("RolePlayDrive toOtherDZ 使用TCP发送");
                taskRepository.toOtherDZ(index, uId, mGetInfo.getId(), mGetInfo.getStuId());
            }
        }
    }

    @Override
    public RolePlayerEntity getRoleEntry() {
        return rolePlayerEntity;
    }

    boolean isRtc;
    boolean isLive;

    protected int goldNum;
    private AnimationBusiness animationBusiness;
    private String groupdId;
    private String filterTestId;

    private boolean isGoToRobot = false;

    protected RolePlayerPagerThree mRolePlayerPager;
    protected RolePlayTaskRepository taskRepository;
    protected volatile boolean isCloseTest;

    /**
     * True only for big primary-school live classes whose team PK setting is "1".
     */
    public boolean isTeamPk() {
        return mGetInfo != null && mGetInfo.isBigLivePrimarySchool() && "1".equals(mGetInfo.getIsAllowTeamPk());
    }

    /**
     * Tells other modules that this interaction's question was published.
     */
    public void questionPubEvent(String interactId) {
        QuestionPubEvent event = new QuestionPubEvent();
        event.setInteractionId(interactId);
        event.setNoticeType(117);
        EventBus.getDefault().post(event);
    }

    @Override
    public void sendAudioToServer() {
        if (taskRepository != null && mGetInfo != null) {
            taskRepository.sendAudioList(mGetInfo, liveType == LIVE_TYPE_LIVE, liveHttpAction, interactionId);
        }
    }

    /**
     * Cancels a pending wait timer and lets the repository release its connections.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            disposables.dispose();
        }
        if (taskRepository != null) {
            taskRepository.onDestroy();
        }
    }

    @Override
    public void goToRobot() {

    }

    /**
     * Reports RTC interaction state to the audit helper: "rtchudong" while audited, "rtcready"
     * otherwise.
     */
    public void auditStatusChange(boolean audit) {
        AuditHelper.getInstance().auditStatusChange(mContext, mGetInfo, audit ? "rtchudong" : "rtcready");
    }

    @Override
    public boolean getAuditStatus() {
        return AuditHelper.getInstance().getAuditStatus(mContext);
    }

    protected IRolePlayIRCAction rolePlayIRCAction;

    /**
     * Set from the offline loading callback; read in getQuestionInfoSuccessHandle for a debug
     * toast only.
     */
    protected boolean isPrepareSuccess = false;

}
