/*
 * Runs the small-group-class RTC video overlay. It creates one RTCVideoPager on show, passes
 * lifecycle, course progress, volume and spread changes to it, and keeps the student's and
 * teammate's gold counts in step with the server and the rest of the group. Live notices, private
 * IRC messages and TCP messages are decoded into actions: starting or stopping a virtual partner
 * video, opening a voice test, preparing a show interaction through a ShowStragey, and updating
 * the teammate's microphone and gold. Outgoing sync goes as an IRC notice of type 10150 when
 * ircReplaceTcp() is true, and as a TCP message on action 11 otherwise. The pager, showStragey,
 * teamGold, hasSession and beginProgress are shared between HTTP callbacks and Runnables queued
 * with post(), which is why pager calls are guarded by null checks.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.groupclass.business.classreport.BackEventIntercept;
import com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.listener.GroupRollCallBll;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.config.RTCVideoConfig;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity.FalseAddGoldRquestParam;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity.ShowPostEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity.ShowProgressPostEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity.VoiceTestEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.pager.RTCPagerListener;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.show.LiveShowStragegy;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.show.ShowHttpParser;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.show.ShowPager;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.show.ShowStragey;
import com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.config.SubgroupHttpConfig;
import com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.entity.SubGroupPostEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.http.SubgroupHttpManager;
import com.evrirex.parentsmeeting.modules.groupclass.businessbase.TestNoticeUtils;
import com.evrirex.parentsmeeting.modules.livevideo.achievement.business.RTCVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.GroupClassActionInterface;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LivePagerBack;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.ProgressAction;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubGroupEntity;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubMemberEntity;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp.TcpMessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp.TcpMessageReg;
import com.evrirex.parentsmeeting.modules.livevideo.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.GroupClassAnswerResultEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.HonourRequestParams;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.event.ArtsAnswerResultEvent;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveSoundPool;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.StandLiveMethod;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小组课 RTC 视频业务：虚拟视频、语音测评、展示互动，以及组内金币和麦克风状态同步
 */
public class RTCVideoBll extends LiveBaseBll implements NoticeAction, RTCVideoAction, TcpMessageAction, ProgressAction,
        LivePagerBack, GroupClassActionInterface, BackEventIntercept.InterceptBackPressed, MessageAction {

    /**
     * Tag passed to the LogToFile logger built in the constructor.
     */
    public static final String TAG = "rtcLog";

    /**
     * File logger that carries most of this class's diagnostic output; the inherited logger is
     * used only in a few places.
     */
    private LogToFile mLogtf;
    private TestNoticeUtils testNoticeUtils;
    /**
     * Set from partner type 2 in onLiveInited and overwritten by show(falseVideo). It decides
     * whether robot gold, the robots map in setSession and fake gold from getFalseGold take
     * effect.
     */
    private boolean mIsFalseVideo;
    /**
     * Null until the first show() and again after onDestroy. close() only hides it and keeps the
     * instance, so a later show() returns early and reuses the same pager.
     */
    private RTCVideoPager pager;
    /**
     * Last value handed to updateSpread; starts as spread.
     */
    private boolean spreadState = true;
    /**
     * Team fields are cached by initTeamInfo so that show() can pass them to a pager that did not
     * exist yet when the team info arrived.
     */
    private String token = null;
    private String userId = null;
    private String userName = null;
    private String userLogo = null;
    private String teamId = null;
    private String teamName = null;
    private String teamLogo = null;
    /**
     * Teammate gold kept as a string. It is filled by getStuGoldCount for a non-self stuId or by
     * the getSession response. Once it is non-null, getSession pushes it to the pager and sends no
     * request.
     */
    private String teamGold = null;
    private boolean haveTeamUser = false;
    private SubgroupHttpManager subgroupHttpmanager;
    private ShowHttpParser mShowHttpParser;
    /**
     * One reusable entity. A -10000 notice with packageAttr 7 fills it and stores an uptimeMillis
     * start mark in answerTimeDuration; submitVoiceTest later replaces that mark with the elapsed
     * seconds.
     */
    private VoiceTestEntity mVoiceTestEntity = new VoiceTestEntity();
    private int interactType;
    /**
     * Created in show() or lazily in handleShowNotice. It is set to null when a show is closed by
     * a -10001 notice or interrupted from the back dialog, so the next show notice builds a fresh
     * LiveShowStragegy.
     */
    private ShowStragey showStragey = null;
    /**
     * Guards getSession against duplicate requests. It is set true before the request goes out and
     * reset to false on failure or error, so a later call can retry.
     */
    private boolean hasSession = false;
    /**
     * Becomes 1 in show() and 0 in close(); getRtcPagerState reports it to callers.
     */
    private int rtcPagerState = 0;
    /**
     * Looked up in onLiveInited and may stay null. In that case TCP sends are logged and dropped,
     * and onMessage is never registered.
     */
    private TcpMessageReg tcpMessageReg;
    private AchievementEntity achievementEntity;
    /**
     * Keeps the most recent gold-fall sound task returned by StandLiveMethod.goldFallDown.
     */
    private LiveSoundPool.SoundPlayTask task;
    /**
     * Created lazily on the first positive gold in updateGold and released in onDestroy.
     */
    private LiveSoundPool mLiveSoundPool;
    /**
     * A value of -1 means no progress has been seen. Progress that arrives before the pager exists
     * is parked here and applied in show().
     */
    private int beginProgress = -1;
    /**
     * Holds at most the one anchor view added by getTargetViews. It is cleared on close and
     * destroy so the view is fetched again from the pager.
     */
    List<View> anchorViews = new ArrayList<>();
    // 虚拟视频假加钱
    private boolean isHandleFalseGold;

    /**
     * Registers this object under both RTCVideoAction and GroupClassActionInterface via
     * putInstance. The achievement entity is created up front so that getAchieveState normally
     * reuses it.
     */
    public RTCVideoBll(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
        mLogtf = new LogToFile(context, TAG);
        testNoticeUtils = new TestNoticeUtils(liveBll);
        putInstance(RTCVideoAction.class, this);
        putInstance(GroupClassActionInterface.class, this);
        achievementEntity = new AchievementEntity();
    }

    /**
     * Must run before show() and before notices arrive, because most methods read mGetInfo and
     * subgroupHttpmanager, which are set here. Partner type 2 marks the lesson as virtual video.
     */
    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        mIsFalseVideo = mGetInfo.getRecordStandliveEntity().getPartnerType() == 2;
        userName = LiveAppUserInfo.getInstance().getEnglishNameProcess();
        userLogo = getInfo.getHeadImgPath();
        subgroupHttpmanager = new SubgroupHttpManager(getHttpManager(), getInfo);

        mShowHttpParser = new ShowHttpParser();
        // TCP messages reach onMessage only when the registry object is found here.
        tcpMessageReg = ProxUtil.getProxUtil().get(activity, TcpMessageReg.class);
        if (tcpMessageReg != null) {
            tcpMessageReg.registTcpMessageAction(this);
        }
        // Hooks this object into back-press handling; onInterceptBack answers false, so the press
        // is never consumed.
        new BackEventIntercept(mContext).setInterceptBackPressed(this);
    }

    @Override
    public void onResume() {
        // The pager is resumed after the base class and paused before it in onPause, so it only
        // runs while the base business is active.
        super.onResume();
        if (pager != null) {
            pager.onResume();
        }
    }

    @Override
    public void onPause() {
        if (pager != null) {
            pager.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases pager resources before destroying it and drops both the pager and the show
        // strategy. The anchor list is cleared only when a pager existed; the sound pool is
        // released but the field keeps its reference.
        super.onDestroy();
        if (pager != null) {
            pager.releaseRes();
            pager.onDestroy();
            pager = null;
            anchorViews.clear();
        }

        if (showStragey != null) {
            showStragey.onDestroy();
            showStragey = null;
        }

        if (mLiveSoundPool != null) {
            mLiveSoundPool.release();
        }
    }


    @Override
    public void initTeamInfo(String token, String userId, String userLogo, String teamId, String teamName,
                             String teamLogo, boolean haveTeamUser) {
        // May arrive before or after show(). The cached fields cover the case where it arrives
        // before; the setupParams call below covers the case where it arrives after.
        this.token = token;
        this.userId = userId;
        // The user name is always re-read from LiveAppUserInfo, not taken from the caller.
        this.userName = LiveAppUserInfo.getInstance().getEnglishNameProcess();
        this.userLogo = userLogo;
        this.teamId = teamId;
        this.teamName = teamName;
        this.teamLogo = teamLogo;
        this.haveTeamUser = haveTeamUser;
        // For virtual video with a live pager, the robot teammate's gold is loaded from the stored
        // session.
        if (mIsFalseVideo && pager != null) {
            getSession();
        }

        if (pager != null) {
            pager.setupParams(token, userId, userName, userLogo, teamId, teamName, teamLogo, haveTeamUser);
        }
    }

    @Override
    public void show(boolean falseVideo) {
        // A repeat call while the pager exists only updates mIsFalseVideo and logs; no second
        // pager is built.
        mIsFalseVideo = falseVideo;
        logger.d("show falseVideo=" + falseVideo);
        if (pager != null) {
            return;
        }
        // The pager is added full-screen at LiveVideoLevel(30) and owns the RTC views.
        pager = new RTCVideoPager(mContext, false, falseVideo, activity);
        pager.setRtcPagerListener(new RTCPagerListener() {
            @Override
            public void startReadyGO() {
                if (pager != null) {
                    pager.showReadyGoAnimation();
                }
            }

            @Override
            public void endReadyGo() {

            }
        });
        addView(new LiveVideoLevel(30), pager.getRootView(), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Local microphone changes are broadcast to teammates as sync type 2, either as an IRC
        // notice or as a TCP message depending on ircReplaceTcp().
        pager.setOnMicrophoneStatusChanedListener(new OnMicrophoneStatusChanedListener() {
            @Override
            public void onMicrophoneStatusChaned(boolean status) {
                if (mGetInfo.ircReplaceTcp()) {
                    sendSyncRtcStatusAndGoldNotice(2, 0, status);// 同步麦克风状态
                } else {
                    sendTcpMessage(2, status);// 同步麦克风状态
                }
            }
        });

        pager.setOnVoiceTestEndListener(new OnVoiceTestEndListener() {
            @Override
            public void onVoiceTestEndListener(int score, int isForce, double voiceTime) {
                // A score inside the inclusive range [min, max] is replaced by the configured fake
                // score. With min 40 and max 60, a score of 50 becomes getFakeScore(), while 61 or
                // 39 is submitted unchanged.
                int minFakeScore = mGetInfo.getMinToFakeScore();
                int maxFakeScore = mGetInfo.getMaxToFakeScore();
                if (score >= minFakeScore && score <= maxFakeScore) {
                    score = mGetInfo.getFakeScore();
                }
                submitVoiceTest(score, isForce, voiceTime);
            }
        });

        // The state is set to 1 before the gold requests, so getRtcPagerState reports the pager as
        // open while its gold loads.
        rtcPagerState = 1;
        // The student's own gold is always requested. Teammate gold comes from the session for
        // virtual video, or from an honour request for a real teammate whose id is non-zero.
        getStuGoldCount(Integer.valueOf(mGetInfo.getStuId()));
        if (falseVideo) {
            getSession();
        } else {
            SubGroupEntity subGroupEntity = mGetInfo.getSubGroupEntity();
            if (subGroupEntity != null) {
                int teamStuId = subGroupEntity.getTeamStuId();
                if (teamStuId != 0) {
                    getStuGoldCount(teamStuId);//拉取真实队友的金币
                }
            }
        }
        // Applies team info cached before the pager existed. If initTeamInfo has not run yet,
        // these fields are still null and the pager gets them later from initTeamInfo.
        pager.setupParams(token, userId, userName, userLogo, teamId, teamName, teamLogo, haveTeamUser);
        // Replays progress parked by onProgressChanged or onProgressBegin while no pager existed.
        if (beginProgress >= 0) {
            pager.initCourseProgress(beginProgress);
        }
        // The show strategy is built up front and registered as the pager's state listener;
        // handleShowNotice reuses it while it is non-null.
        showStragey = new LiveShowStragegy(mContext, this, pager, mGetInfo, mIsFalseVideo);
        pager.setRtcPagerStateListener((LiveShowStragegy) showStragey);
    }

    @Override
    public void close() {
        // Hides the pager without destroying it. The pager stays non-null, so show() will not
        // recreate it.
        mLogtf.d("[devuser] close RTCVideoPager");
        if (pager != null) {
            pager.closePager();
        }
        anchorViews.clear();
        rtcPagerState = 0;
    }

    @Override
    public void updateSpread(final boolean isSpread) {
        // Only the flag is recorded when no pager exists.
        spreadState = isSpread;
        if (pager != null) {
            pager.updateSpread(isSpread);
        }
    }

    @Override
    public void updateGold(int gold, float x, float y, int type) {
        // Nothing happens without a pager, including no sync to teammates.
        mLogtf.d("updateGold gold=" + gold + ",type=" + type + ",mIsFalseVideo=" + mIsFalseVideo);
        if (pager != null) {
            if (mGetInfo.ircReplaceTcp()) {
                // The new total is sent before the pager is updated, because getUserGoldNum still
                // holds the old value at this point. For example, a pager showing 20 with gold 5
                // syncs 25.
                sendSyncRtcStatusAndGoldNotice(3, pager.getUserGoldNum() + gold, false);// 同步金币数
            } else {
                sendTcpMessage(3, pager.getUserGoldNum() + gold);// 同步金币数
            }
            pager.updateUserGold(gold, x, y, type);
            // The sound plays only for a positive gain; the pool is created on first use and
            // reused afterwards.
            if (gold > 0) {
                if (mLiveSoundPool == null) {
                    mLiveSoundPool = LiveSoundPool.createSoundPool();
                }
                task = StandLiveMethod.goldFallDown(mLiveSoundPool);
            }
        }
    }

    /**
     * Same teammate sync as updateGold, but it adds the gold to the pager without the flying-gold
     * animation or sound.
     */
    public void updateGoldNoAnima(int gold) {
        mLogtf.d("updateGoldNoAnima gold=" + gold);
        if (pager != null) {
            if (mGetInfo.ircReplaceTcp()) {
                sendSyncRtcStatusAndGoldNotice(3, pager.getUserGoldNum() + gold, false);// 同步金币数
            } else {
                sendTcpMessage(3, pager.getUserGoldNum() + gold);// 同步金币数
            }
            pager.addUserGold(gold);
        }
    }

    @Override
    public void updateRobotGold(int i) {
        mLogtf.d("updateRobotGold gold=" + i + ",mIsFalseVideo=" + mIsFalseVideo);
        if (mIsFalseVideo && i != 0) {// 金币为0时不处理
            if (pager != null) {
                pager.addTeamGold(i);
                // 只有虚拟视频才有的
                setSession(pager.getUserGoldNum());
            }
        }
    }

    @Override
    public void startTeamGoldAnimition(int gold, float getX,
                                       float getY) {
        if (pager != null) {
            pager.startTeamGoldAnimition(gold, getX, getY);
        }
    }

    /**
     * Fills the voice test entity prepared by the -10000 notice with plan, class and group ids and
     * the scored answer, then posts it as a "data" body field.
     */
    private void submitVoiceTest(int score, int isForce, double voiceTime) {
        mVoiceTestEntity.setPlanId(Integer.valueOf(mGetInfo.getId()));
        mVoiceTestEntity.setBizId(3);
        mVoiceTestEntity.setStuCouId(Long.parseLong(mGetInfo.getStuCouId()));
        mVoiceTestEntity.setGroupId(mGetInfo.getSubGroupEntity() != null ?
                mGetInfo.getSubGroupEntity().getGroupId() : 0);
        mVoiceTestEntity.setClassId(mGetInfo.getStudentLiveInfo() != null ?
                Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()) : 0);
        mVoiceTestEntity.setIsForce(isForce);
        mVoiceTestEntity.setIsPlayback(0);
        // At open, answerTimeDuration holds an uptimeMillis mark; here it becomes elapsed seconds.
        // Opened at 100000 ms and submitted at 112500 ms gives 12.5.
        mVoiceTestEntity.setAnswerTimeDuration((SystemClock.uptimeMillis() -
                mVoiceTestEntity.getAnswerTimeDuration()) / 1000.0);
        // Only the first answer item is scored. When the notice carried no testUIds, the list is
        // sent as it already stands.
        List<VoiceTestEntity.AnswerItem> list = mVoiceTestEntity.getSpeechAnswerDetail();
        if (list != null && !list.isEmpty()) {
            VoiceTestEntity.AnswerItem answerItem = list.get(0);
            answerItem.setScore(score);
            answerItem.setSentenceNo(1);
            // The voice time is truncated toward zero to an int.
            answerItem.setVoiceTime((int) voiceTime);
        }
        mVoiceTestEntity.setSpeechAnswerDetail(list);
        mLogtf.d("submitVoiceTest data=" + JsonUtil.toJson(mVoiceTestEntity));
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("data", JsonUtil.toJson(mVoiceTestEntity));
        getHttpManager().sendPostDefault(RTCVideoConfig.LIVE_HTTP_SUBMIT_VOICE_TEST, httpRequestParams,
                new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        int gold = jsonObject.getInt("gold");
                        mLogtf.d("submitVoiceTest onPmSuccess gold=" + gold);
                        GroupClassAnswerResultEntity resultEntity = new GroupClassAnswerResultEntity();
                        resultEntity.setType(200);
                        resultEntity.setInteractType(mVoiceTestEntity.getInteractType());// 互动类型
                        GroupClassAnswerResultEntity.Answer user = new GroupClassAnswerResultEntity.Answer();
                        user.setGold(gold);
                        user.setScore(score);
                        resultEntity.setMyAnswer(user);
                        EventBus.getDefault().post(new ArtsAnswerResultEvent(resultEntity));
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        mLogtf.d("submitVoiceTest onPmFailure");
                    }
                });
    }


    @Override
    public void setReceiveVoice(boolean b) {
        if (pager != null) {
            pager.setReceiveVoice(b);
        }
    }

    @Override
    public void updateAssessmentMode(boolean isOpen, boolean singleInstance) {
        if (pager == null) {
            return;
        }
        if (isOpen) {
            pager.startUserVoiceWave("updateAssessmentMode");
        } else {
            pager.stopUserVoiceWave("updateAssessmentMode");
        }
    }

    @Override
    public void onVolumeUpdate(int volum) {
        if (pager != null) {
            pager.onVolumeUpdate(volum);
        }
    }

    @Override
    public void showAction(int action) {
        GroupRollCallBll rollCallBll = ProxUtil.getProxUtil().get(mContext, GroupRollCallBll.class);
        if (rollCallBll != null) {
            rollCallBll.showAction(action);
        }
    }

    @Override
    public AchievementEntity getAchieveState() {
        if (achievementEntity == null) {
            achievementEntity = new AchievementEntity();
        }
        if (pager != null) {
            achievementEntity.setGold(pager.getUserGoldNum());
        } else {
            achievementEntity.setGold(0);
        }
        return achievementEntity;
    }

    @Override
    public void seekVideoTime(int beginTime) {
        if (pager != null) {
            pager.seekVideoTime(beginTime);
        }
    }

    @Override
    public int getRtcPagerState() {
        return rtcPagerState;
    }

    @Override
    public void showShortToast(String s) {
        if (pager != null) {
            pager.showShortToast(s);
        }
    }

    @Override
    public void startVideoByInteractionId(final String interactionId, final int beginTime) {
        mLogtf.d("startVideoByInteractionId interactionId=" + interactionId + ",beginTime=" + beginTime);
        SubGroupEntity subGroup = mGetInfo.getSubGroupEntity();
        // 没有分组信息时读取缓存的分组信息
        if (subGroup == null || subGroup.getGroupId() <= 0) {
            // Falls back to the cached team info when the live group is absent or has no positive
            // group id.
            subGroup = getSubGroupCatchInfo();
        }
        //首先判断真假视频
        if (mGetInfo.getRecordStandliveEntity().getPartnerType() == 2 && subGroup != null) {
            if (mGetInfo.isUse1v2Sdk()) {
                JSONObject videoPathJson = subGroup.getVideoPathJson();
                if (videoPathJson != null) {
                    JSONObject videoJSONObject = videoPathJson.optJSONObject(interactionId);
                    if (videoJSONObject != null) {
                        String hlsUrl = videoJSONObject.optString("hlsUrl");
                        if (!TextUtils.isEmpty(hlsUrl)) {
                            final String finalVideoPath = hlsUrl;
                            // Starting is queued through post(), and the overlay is spread open at
                            // the same time.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    mLogtf.d("startVideoByInteractionId hlsUrl=" + finalVideoPath);
                                    startFalseVideo(interactionId, finalVideoPath, beginTime);
                                    updateSpread(true);
                                }
                            });
                        }
                    }
                }
            } else {
                JSONObject videoPath = subGroup.getVideoJson();
                if (videoPath != null) {
                    final String videoUrl = videoPath.optString(interactionId);
                    if (!TextUtils.isEmpty(videoUrl)) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                startFalseVideo(interactionId, videoUrl, beginTime);
                                updateSpread(true);
                            }
                        });
                    }
                }
            }
        }
    }

    private SubGroupEntity getSubGroupCatchInfo() {
        // Reads the team info cached under a key built from the prefix and the live id. A missing
        // or unparseable entry ends in the caught JSONException and a null result.
        ShareDataManager.getInstance();
        String infoCatch = ShareDataManager.getInstance().getString(
                SubgroupHttpConfig.LIVE_GROUP_CLASS_SUB_GROUP_TAEAM_INFO + mGetInfo.getId(), "", 1);
        try {
            mLogtf.d("getSubGroupCatchInfo:teamInfo=" + infoCatch);
            JSONObject jsonObject = new JSONObject(infoCatch);
            return mShowHttpParser.getGroupingInfoParese(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void stopVideoByInteractionId(String interactionId) {
        // Stops whichever virtual video the pager is playing; the work is queued through post().
        post(new Runnable() {
            @Override
            public void run() {
                stopFalseVideo();
            }
        });
    }

    /**
     * 开启虚拟视频
     *
     * @param url
     */
    public void startFalseVideo(String interactionID, String url, int beiginTime) {
        mLogtf.d("startFalseVideo() interactionId = " + interactionID
                + ", url = " + url
                + ", beginTime = " + beiginTime
                + ", isUse1v2Sdk = " + mGetInfo.isUse1v2Sdk());
        if (pager != null) {
            String vitualVideo = DownloadFiler.getVitualVideo(mGetInfo.getId(), interactionID);
            File file = null;
            if (!TextUtils.isEmpty(vitualVideo)) {
                file = new File(vitualVideo);
            }
            if (file != null && file.exists() && file.length() > 0) {
                mLogtf.d("startFalseVideo from cache path=" + file.getAbsolutePath());
                pager.startFalseVideo(file.getAbsolutePath(), beiginTime, true, mGetInfo.isUse1v2Sdk(),
                        interactionID, mGetInfo.getId());
            } else {
                pager.startFalseVideo(url, beiginTime, false, mGetInfo.isUse1v2Sdk(), interactionID, mGetInfo.getId());
            }
            pager.updateSpread(true);
        }
    }

    /**
     * 关闭虚拟视频
     */
    public void stopFalseVideo() {
        // Stops the pager's virtual video and collapses the overlay.
        mLogtf.d("[devuser] stopFalseVideo()");
        if (pager != null) {
            pager.stopFalseVideo();
            pager.updateSpread(false);
        }
    }

    /**
     * Requests honour data for one student and routes the reply by stuId. The student's own gold
     * goes to mGetInfo and to the pager's user gold; any other id becomes teamGold and the pager's
     * team gold. If the pager is gone when the reply arrives, teamGold is still stored for
     * getSession to reuse.
     */
    private void getStuGoldCount(final int stuId) {
        mLogtf.d("getStuGoldCount");
        HonourRequestParams requestParams = new HonourRequestParams();
        requestParams.setPlanId(Integer.parseInt(mGetInfo.getId()));
        requestParams.setBizId(mGetInfo.getBizId());
        requestParams.setClassId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getClassId()));
        requestParams.setStuId(stuId);
        requestParams.setIsPlayback(0);
        // The honour URL comes from configuration property 200 under "honourGetUrl".
        String interactionHonourUrl = mGetInfo.getProperties(200, "honourGetUrl");

        getHttpManager().requestHonour(interactionHonourUrl, requestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                AchievementEntity achievementEntity = getHttpResponseParser().parseAchievement(responseEntity);
                if (achievementEntity != null) {
                    if (stuId == Integer.valueOf(mGetInfo.getStuId())) {
                        mGetInfo.setGoldCount(achievementEntity.getGold());
                        if (pager != null) {
                            pager.updateUserGold(achievementEntity.getGold());
                        }
                    } else {
                        teamGold = String.valueOf(achievementEntity.getGold());
                        if (pager != null && teamGold != null) {
                            pager.updateTeamGold((achievementEntity.getGold()));
                        }
                    }
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
            }
        });
    }

    // 虚拟视频互动结束后加金币
    private void addGoldByVideoInteraction(String videoInteractionId) {
        mLogtf.d("addGoldByVideoInteraction");
        FalseAddGoldRquestParam requestParam = new FalseAddGoldRquestParam();
        requestParam.setBizId(3);
        requestParam.setPlanId(Integer.valueOf(mGetInfo.getId()));
        requestParam.setClassId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
        requestParam.setStuId(Integer.valueOf(mGetInfo.getStuId()));
        requestParam.setTeacherId(Integer.valueOf(mGetInfo.getMainTeacherId()));
        requestParam.setInteractionId(videoInteractionId);
        requestParam.setIsPlayback(0);
        // The endpoint comes from configuration property 200 under "oneV2AddGoldUrl".
        String interactionAddGoldUrl = mGetInfo.getProperties(200, "oneV2AddGoldUrl");
        getHttpManager().sendJsonPost(interactionAddGoldUrl, requestParam, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                int gold = jsonObject.optInt("gold");
                if (gold != 0) {
                    GroupClassAnswerResultEntity resultEntity = new GroupClassAnswerResultEntity();
                    resultEntity.setType(100);
                    GroupClassAnswerResultEntity.Answer user = new GroupClassAnswerResultEntity.Answer();
                    user.setGold(gold);
                    resultEntity.setMyAnswer(user);
                    GroupClassAnswerResultEntity.Answer robot = new GroupClassAnswerResultEntity.Answer();
                    robot.setGold(gold);// 队友获得同样的金币
                    resultEntity.setTeamAnswer(robot);
                    EventBus.getDefault().post(new ArtsAnswerResultEvent(resultEntity));
                }

            }
        });
    }

    /**
     * Exposes the live shared entity, so any changes made through it affect the next submit.
     */
    public VoiceTestEntity getEntity() {
        return mVoiceTestEntity;
    }

    @Override
    public void setSession(int gold) {
        if (mGetInfo.getSubGroupEntity() == null) {
            return;
        }

        HttpRequestParams params = new HttpRequestParams();
        try {
            JSONObject obj = new JSONObject();
            obj.put("bizId", 3);
            obj.put("planId", Integer.valueOf(mGetInfo.getId()));
            obj.put("groupId", mGetInfo.getSubGroupEntity().getGroupId());
            JSONObject values = new JSONObject();
            values.put("gold", String.valueOf(gold));
            if (mIsFalseVideo) {
                // A single robotGoldCnt object is put under every non-self member, so all robots
                // are saved with the same gold.
                JSONObject robots = new JSONObject();
                JSONObject robotGoldCnt = new JSONObject();
                try {
                    // Without a pager, each robot entry is an empty object.
                    if (pager != null) {
                        robotGoldCnt.put("gold", pager.getTeamGoldNum());
                    }

                    for (int i = 0; i < mGetInfo.getSubGroupEntity().getGroupList().size(); i++) {
                        if (!mGetInfo.getSubGroupEntity().getGroupList().get(i).isMy()) {
                            robots.put(String.valueOf(mGetInfo.getSubGroupEntity().getGroupList().get(i).getStuId()),
                                    robotGoldCnt);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                values.put("robots", robots.toString());
            }

            obj.put("values", values);
            mLogtf.d("setSession " + obj.toString());
            params.setJson(obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The server reply is not used on success; failures and errors are only logged.
        subgroupHttpmanager.setSession(params, new HttpCallBack(false) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mLogtf.d("setSession : onPmFailure : msg = " + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mLogtf.d("setSession : onPmError : error = " + responseEntity.getErrorMsg());
            }

        });
    }

    /**
     * Loads the robot's gold back from the session. It returns early when a request is already
     * done or in flight, when there is no group or the group list is empty, or when teamGold is
     * known and a pager can show it.
     */
    private void getSession() {
        if (hasSession) {
            return;
        }

        if (mGetInfo.getSubGroupEntity() == null || mGetInfo.getSubGroupEntity().getGroupList().isEmpty()) {
            return;
        }

        // Uses gold already fetched by the honour request or an earlier session. With no pager,
        // control falls through to a request.
        if (teamGold != null && pager != null) {
            pager.updateTeamGold(Integer.valueOf(teamGold));
            return;
        }

        SubGroupPostEntity entity = new SubGroupPostEntity();
        entity.setPlanId(Integer.valueOf(mGetInfo.getId()));
        entity.setGroupId(mGetInfo.getSubGroupEntity().getGroupId());

        int stuId = 0;
        // The teammate id is the last non-self member in the list; it also picks the robots entry
        // in the response.
        for (int i = 0; i < mGetInfo.getSubGroupEntity().getGroupList().size(); i++) {
            if (!mGetInfo.getSubGroupEntity().getGroupList().get(i).isMy()) {
                stuId = mGetInfo.getSubGroupEntity().getGroupList().get(i).getStuId();
                entity.setStuId(stuId);
            }
        }

        // In virtual video the request is made with the student's own id, while finalTeamStuId
        // still selects the robot. For group [me 1001, robot 2002] the request is sent with 1001
        // and robots["2002"].gold is read.
        if (mIsFalseVideo) {
            entity.setStuId(Integer.valueOf(mGetInfo.getStuId()));
        }

        // With no teammate and no virtual video the id stays 0, so no request is made and
        // hasSession stays false.
        if (entity.getStuId() == 0) {
            return;
        }
        // Set before the asynchronous call so that repeated triggers from initTeamInfo and show()
        // do not send a second request.
        hasSession = true;
        final int finalTeamStuId = stuId;
        subgroupHttpmanager.getSession(entity, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                hasSession = true;

                String gold = null;
                try {
                    if (mIsFalseVideo) {
                        JSONObject values = ((JSONObject) responseEntity.getJsonObject()).getJSONObject("values");
                        // robots is stored as a JSON string inside values, matching the
                        // robots.toString() written by setSession, so it has to be parsed a second
                        // time.
                        JSONObject robots = new JSONObject(values.getString("robots"));
                        JSONObject robot = robots.getJSONObject(String.valueOf(finalTeamStuId));
                        gold = robot.getString("gold");
                    }
                } catch (JSONException e) {
                    mLogtf.d(e.getMessage());
                }

                teamGold = gold;

                if (pager != null && gold != null) {
                    pager.updateTeamGold(Integer.valueOf(gold));
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // Clearing the flag lets the next getSession call retry.
                hasSession = false;
                mLogtf.d("getSession : onPmFailure : msg = " + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                hasSession = false;
                mLogtf.d("getSession : onPmError : error = " + responseEntity.getErrorMsg());
            }

        });
    }

    @Override
    public int[] getNoticeFilter() {
        return new int[]{
                -10000,
                -10001,
                -10002,
                -10003,
                115,
                105,
                112,
                10150,
                10143
        };
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int type) {
        mLogtf.d("onNotice: " + data);
        switch (type) {
            // Spreads the overlay open and starts the virtual video at the event's beginTime.
            case -10002:
                if (data != null) {
                    try {
                        JSONObject jsonObject = data.getJSONObject("events");
                        JSONObject properties = jsonObject.optJSONObject("properties");
                        final String interactionId = properties.optString("interactionId");
                        final int beginTime = jsonObject.optInt("beginTime");
                        post(new Runnable() {
                            @Override
                            public void run() {
                                updateSpread(true);
                            }
                        });
                        if (interactionId != null) {
                            startVideoByInteractionId(interactionId, beginTime);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Collapses the overlay, stops the virtual video, then requests the interaction gold
            // for this id.
            case -10003:
                if (data != null) {
                    try {
                        JSONObject jsonObject = data.getJSONObject("events");
                        JSONObject properties = jsonObject.optJSONObject("properties");
                        final String interactionId = properties.optString("interactionId");
                        post(new Runnable() {
                            @Override
                            public void run() {
                                updateSpread(false);
                            }
                        });
                        if (interactionId != null) {
                            stopVideoByInteractionId(interactionId);
                        }
                        // 隐藏的时候给学生加金币
                        addGoldByVideoInteraction(interactionId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Closing notice. Show interactions are torn down by closing and dropping the
            // strategy, then the video stops; packageAttr 7 closes the pager's voice test.
            // packageAttr is compared as a string because it is read with optString.
            case -10001: {
                if (data != null) {
                    try {
                        JSONObject jsonObject = data.getJSONObject("events");

                        JSONObject properties = jsonObject.optJSONObject("properties");
                        final String packageAttr = properties.optString("packageAttr");
                        final String interactionId = properties.optString("interactionId");
                        // 29 / 30 展示互动，关闭
                        if (String.valueOf(29).equals(packageAttr) || String.valueOf(30).equals(packageAttr)) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (pager != null) {
                                        pager.setWillStartShow(false);
                                    }
                                    if (showStragey != null) {
                                        showStragey.close();
                                        showStragey = null;
                                    }
                                    updateSpread(false);
                                }
                            });
                            if (interactionId != null) {
                                stopVideoByInteractionId(interactionId);
                            }
                        }
                        if (String.valueOf(7).equals(packageAttr)) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (pager != null) {
                                        pager.closeVoiceTest();
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            // Opening notice. Show interactions set the pager's will-start flag, prepare the show
            // from these events and start the matching virtual video; packageAttr 7 prepares and
            // opens a voice test.
            case -10000: {
                if (data != null) {
                    try {
                        final JSONObject events = data.getJSONObject("events");
                        if (events == null) {
                            return;
                        }
                        JSONObject properties = events.optJSONObject("properties");
                        final String packageAttr = properties.optString("packageAttr");
                        final String interactionId = properties.optString("interactionId");
                        // beginTime is read from events, while the ids come from properties.
                        int beginTime = events.optInt("beginTime");
                        // 29 / 30 展示互动，开启
                        if ((String.valueOf(29).equals(packageAttr) || String.valueOf(30).equals(packageAttr))) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (pager != null) {
                                        pager.setWillStartShow(true);
                                    }
                                    handleShowNotice(events);
                                }
                            });
                            if (interactionId != null) {
                                startVideoByInteractionId(interactionId, beginTime);
                            }
                        }
                        if (String.valueOf(7).equals(packageAttr)) {
                            mVoiceTestEntity.setInteractionId(properties.optString("interactionId"));
                            mVoiceTestEntity.setPackageId(properties.optInt("packageId"));
                            mVoiceTestEntity.setCourseWareId(properties.optInt("coursewareId"));
                            mVoiceTestEntity.setInteractType(properties.optInt("interactType", 0));
                            // The uptimeMillis mark is stored so that submitVoiceTest can turn it
                            // into elapsed seconds.
                            mVoiceTestEntity.setAnswerTimeDuration(SystemClock.uptimeMillis());

                            String pageIds = "";
                            // Only the first testUIds entry is used, and a missing pageId counts
                            // as 1. Without testUIds, the entity keeps whatever answer list it had
                            // before.
                            JSONArray jsonArray = events.optJSONArray("testUIds");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                List<VoiceTestEntity.AnswerItem> list = new ArrayList<>();
                                VoiceTestEntity.AnswerItem answerItem = new VoiceTestEntity.AnswerItem();
                                list.add(answerItem);
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                String answer = jsonObject.optString("answer");
                                int pageId = jsonObject.optInt("pageId", 1);
                                answerItem.setAnswer(answer);
                                answerItem.setPageId(pageId);
                                pageIds = pageIds + answerItem.getPageId();
                                mVoiceTestEntity.setSpeechAnswerDetail(list);
                            }
                            mVoiceTestEntity.setPageIds(pageIds);

                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (pager != null) {
                                        pager.openVoiceTest(mVoiceTestEntity);
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }

            case 115: {
                // setReceiveVoice runs immediately, while muting and the voice wave are queued.
                boolean pub = data.optBoolean("pub");// pub 为 true 表示开麦
                if (pager != null) {
                    pager.setReceiveVoice(pub);
                    if (!pub) {
                        // Closing the microphone also switches the pager off the new recognizer.
                        pager.setUseNewRecognizer(false);
                    }
                }
                if (pub) {
                    // Arms a single fake-gold addition for the next updateAchievementGold call.
                    isHandleFalseGold = true;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            BasePlayerFragment basePlayerFragment = ProxUtil.getProxUtil().get(mContext,
                                    BasePlayerFragment.class);
                            if (basePlayerFragment != null) {
                                // 开麦时播放器静音
                                basePlayerFragment.setMuteMode(true);
                            }
                            if (pager != null) {
                                // The overlay collapses when the microphone opens.
                                pager.updateSpread(false);
                            }
                            updateAssessmentMode(true, true);
                        }
                    });
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            BasePlayerFragment basePlayerFragment = ProxUtil.getProxUtil().get(mContext,
                                    BasePlayerFragment.class);
                            if (basePlayerFragment != null) {
                                // 关麦时取消播放器静音
                                basePlayerFragment.setMuteMode(false);
                            }
                            updateAssessmentMode(false, true);
                        }
                    });

                }
            }
            break;
            case 112: {
                // Only arms fake gold; a false pub leaves the flag as it was.
                boolean pub = data.optBoolean("pub");
                // 加金币
                if (pub) {
                    isHandleFalseGold = true;
                }
            }
            break;

            case 105: {// 虚拟视频假加分
                // nextInt(10) yields 0 to 9, so the robot gains 1 to 10 gold. updateRobotGold
                // ignores the amount outside virtual video.
                final int gold = new Random().nextInt(10) + 1;
                post(new Runnable() {
                    @Override
                    public void run() {
                        updateRobotGold(gold);
                    }
                });
            }
            break;

            case 10150: {
                // Teammate sync sent by sendSyncRtcStatusAndGoldNotice, also reached through
                // onPrivateMessage. The payload is read from body.data; it is applied only when
                // data.id matches a group member's stuId, with type 2 for microphone and type 3
                // for gold.
                SubGroupEntity subGroup = mGetInfo.getSubGroupEntity();
                if (subGroup == null) {
                    return;
                }
                JSONObject contentBody = data.optJSONObject("body");
                if (contentBody != null) {
                    JSONObject dataBody = contentBody.optJSONObject("data");
                    if (dataBody != null) {
                        int type2 = dataBody.optInt("type");
                        String id = dataBody.optString("id");
                        if (2 == type2) {
                            // Read into a local variable so the queued Runnable can capture it.
                            boolean enable = dataBody.optInt("enable") == 1;// 小组麦(0表示关闭，1表示开启)

                            for (int i = 0; i < subGroup.getGroupList().size(); i++) {
                                if (id.equals(String.valueOf(subGroup.getGroupList().get(i).getStuId()))) {
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (pager != null) {
                                                pager.updateTeamMacrophone(enable);
                                            }
                                        }
                                    });
                                }
                            }

                        } else if (3 == type2) {
                            // goldcount is the sender's full total, not a delta, so the pager's
                            // team gold is set to it.
                            final int goldcount = dataBody.optInt("goldcount");

                            for (int i = 0; i < subGroup.getGroupList().size(); i++) {
                                if (id.equals(String.valueOf(subGroup.getGroupList().get(i).getStuId()))) {
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (pager != null) {
                                                pager.updateTeamGold(goldcount);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            }
            break;
            case 10143:
                // Game progress for gameType 4 is forwarded to the show strategy. A missing extra
                // is logged and the Extra keeps its defaults; this mirrors the TCP action 14
                // branch of onMessage.
                JSONObject jsonObject = data;
                if (jsonObject.optInt("gameType") == 4) {
                    final ShowProgressPostEntity tcpProgress = new ShowProgressPostEntity();
                    tcpProgress.setInteractionId(jsonObject.optString("interactionId"));
                    tcpProgress.setWordId(jsonObject.optInt("wordId"));
                    tcpProgress.setPageId(jsonObject.optInt("pageId"));
                    tcpProgress.setScore(jsonObject.optInt("score"));

                    ShowProgressPostEntity.Extra extra = new ShowProgressPostEntity.Extra();
                    try {
                        JSONObject jsonObject_extra = data.getJSONObject("extra");
                        extra.setRestTime(jsonObject_extra.getInt("restTime"));
                        extra.setVoiceTime(jsonObject_extra.getDouble("voiceTime"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    tcpProgress.setExtra(extra);
                    logger.d("LIVE_BUSINESS_1V2_GROUP_GAMEo=" + data.toString());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (showStragey != null) {
                                showStragey.onTcpMessage(tcpProgress);
                            }
                        }
                    });
                }
                break;
            default:

                break;
        }
    }

    /**
     * Outside virtual video the result is 0. stuLevel 1 returns the group's maxScore whatever num
     * is. stuLevel 2 returns num minus 0 or 1, so num 6 gives 6 or 5. Any other level, or num 0
     * with a level other than 1, gives 0.
     */
    private int getFalseGold(final int num) {
        SubGroupEntity subGroup = mGetInfo.getSubGroupEntity();
        int stuLevel = 0;
        if (subGroup != null) {
            stuLevel = subGroup.getStuLevel();
        }
        if (mGetInfo != null && mIsFalseVideo && (stuLevel == 1 || num != 0)) {
            if (subGroup != null) {
                if (stuLevel == 1) {
                    mLogtf.d("getFalseGold stuLevel 111=" + subGroup.getMaxScore());
                    return subGroup.getMaxScore();
                } else if (stuLevel == 2) {
                    int max = 2;
                    int gold = new Random().nextInt(max);
                    mLogtf.d("getFalseGold stuLevel 222=" + (num - gold));
                    return num - gold;
                }
            }
        }
        return 0;
    }

    public void testShow() {
        // Feeds a hard-coded show notice to handleShowNotice for manual testing. A parse failure
        // leaves the object null, which handleShowNotice ignores.
        JSONObject jsonObject = null;
        String str = "{\"category\":\"2000\",\"begintime\":\"1278\",\"id\":\"7555292030540588\",\"type\":\"0\",\"url\":\"\",\"date\":\"1111-11-11 11-11-11\",\"packageId\":\"128440\",\"courseWareId\":\"1006277\",\"packageAttr\":\"29\",\"interactType\":\"2\",\"releaseInfos\":[{\"pageId\":\"150417\",\"id\":\"128440_150417\"}],\"endtime\":\"1319\"}";
        try {
            jsonObject = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handleShowNotice(jsonObject);
    }

    public void testStop() {
        // Closes the current show but keeps the strategy reference.
        if (showStragey != null) {
            showStragey.close();
        }
    }

    /**
     * Builds a ShowPostEntity from events.properties and hands it to the show strategy, creating
     * the strategy when none exists. A null input returns at once.
     */
    private void handleShowNotice(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            JSONObject properties = jsonObject.optJSONObject("properties");

            ShowPostEntity entity = new ShowPostEntity();
            entity.setPackageAttr(properties.optInt("packageAttr"));
            entity.setPlanId(Integer.valueOf(mGetInfo.getId()));
            entity.setInteractionId(properties.optString("interactionId"));
            entity.setCourseWareId(properties.optInt("coursewareId"));
            entity.setPackageId(properties.optInt("packageId"));
            entity.setDate(properties.optString("date"));

            // beginTime and endTime are taken from properties here, unlike the opening notice,
            // which reads beginTime from events.
            entity.setBegintime(properties.optInt("beginTime"));
            entity.setEndtime(properties.optInt("endTime"));
            entity.setInteractType(properties.optInt("interactType", 0));
            entity.setGold(properties.optInt("gold"));

            if (mGetInfo.getSubGroupEntity() != null) {
                entity.setGroupId(mGetInfo.getSubGroupEntity().getGroupId());
            }
            entity.setIsPlayback(0);
            String pageIds = "";
            JSONArray jsonArray = properties.optJSONArray("testUIds");
            // Page ids are joined with commas in array order, and a missing pageId counts as 1.
            // For testUIds with pageIds 11, 12 and 13 the result is "11,12,13".
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    VoiceTestEntity.AnswerItem answerItem = new VoiceTestEntity.AnswerItem();
                    answerItem.setPageId(jsonArray.getJSONObject(i).optInt("pageId", 1));

                    if (i == jsonArray.length() - 1) {
                        pageIds = pageIds + answerItem.getPageId();
                    } else {
                        pageIds = pageIds + answerItem.getPageId() + ",";
                    }
                }
            }
            entity.setPageIds(pageIds);

            // 展示策略为空时才创建
            if (showStragey == null) {
                // The strategy is built with the current pager, which may be null; it is
                // registered as the state listener only when a pager exists.
                showStragey = new LiveShowStragegy(mContext, this, pager, mGetInfo, mIsFalseVideo);
                if (pager != null) {
                    pager.setRtcPagerStateListener((LiveShowStragegy) showStragey);
                }
            }
            // 准备答题
            showStragey.prepareShow(entity);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过 IRC 与组内其他用户同步状态：type=2 麦克风状态，type=3 金币数
     */
    private void sendSyncRtcStatusAndGoldNotice(int type, int goldcount, boolean enable) {
        mLogtf.d("RTCVideoBll sendIrcNotice: type = " + type + ", gold = " + goldcount + ", enable = " + enable);
        if (mGetInfo.getSubGroupEntity() == null) {
            return;
        }

        JSONObject sendTargetJSONObject = new JSONObject();
        try {
            sendTargetJSONObject.put("type", 10150);
            JSONObject body = new JSONObject();
            body.put("live_id", mGetInfo.getId());

            // The users list holds nicknames, used as message targets, while team_mate holds stuId
            // strings, which receivers match against data.id.
            List<String> users = new ArrayList<>();
            JSONArray jsonArray = new JSONArray();
            SubGroupEntity subGroup = mGetInfo.getSubGroupEntity();
            for (int i = 0; i < subGroup.getGroupList().size(); i++) {
                SubMemberEntity subMember = subGroup.getGroupList().get(i);
                if (!subMember.isMy()) {
                    jsonArray.put(String.valueOf(subMember.getStuId()));// 小组成员id
                    users.add(subMember.getNickName());
                }
            }
            body.put("team_mate", jsonArray);

            JSONObject data = new JSONObject();
            data.put("id", mGetInfo.getStuId());// 用户id
            data.put("type", type);// 2小组麦状态 3小组金币
            // Only the field for the given type is added: enable is written as 1 or 0 for type 2,
            // goldcount for type 3.
            if (2 == type) {
                data.put("enable", enable ? 1 : 0);
            } else if (3 == type) {
                data.put("goldcount", goldcount);
            }
            body.put("data", data);
            sendTargetJSONObject.put("body", body);
            mLogtf.d("RTCVideoBll sendIrcNotice sendTargetJSONObject = " + sendTargetJSONObject.toString());
            mLiveBll.sendMessage(users, sendTargetJSONObject, 1);
        } catch (JSONException e) {
            mLogtf.e("RTCVideoBll sendIrcNotice", e);
        }
    }

    /**
     * 同步组队模式下的工作状态（金币）通知 与当前通道内的其他用户同步金币数 P.N:type=3
     */
    private void sendTcpMessage(int type, int goldcount) {
        if (mGetInfo.getSubGroupEntity() == null) {
            return;
        }

        try {
            JSONObject sendTargetJSONObject = new JSONObject();
            sendTargetJSONObject.put("live_id", mGetInfo.getId());

            JSONArray jsonArray = new JSONArray();
            SubGroupEntity subGroup = mGetInfo.getSubGroupEntity();
            for (int i = 0; i < subGroup.getGroupList().size(); i++) {
                SubMemberEntity subMember = subGroup.getGroupList().get(i);
                if (!subMember.isMy()) {
                    jsonArray.put(String.valueOf(subMember.getStuId()));// 小组成员id
                }
            }
            sendTargetJSONObject.put("team_mate", jsonArray);

            JSONObject data = new JSONObject();
            data.put("id", mGetInfo.getStuId());// 用户id
            data.put("type", type);// 2小组麦状态 3小组金币
            data.put("goldcount", goldcount);
            sendTargetJSONObject.put("data", data);

            if (tcpMessageReg != null) {
                tcpMessageReg.send((short) 11, 16, sendTargetJSONObject.toString());
            } else {
                mLogtf.d("sync gold sendTcpMessage error tcpMessageReg is null");
            }
            mLogtf.d("sendTcpMessage : " + sendTargetJSONObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            mLogtf.d("sendTcpMessage : e = " + e.getMessage());
        }
    }

    /**
     * 同步组队模式下的工作状态（麦克风）通知 与当前通道内的其他用户同步工作状态 P.N:type=2
     */
    private void sendTcpMessage(int type, boolean enable) {
        if (mGetInfo.getSubGroupEntity() == null) {
            return;
        }

        try {
            JSONObject sendTargetJSONObject = new JSONObject();
            sendTargetJSONObject.put("live_id", mGetInfo.getId());

            JSONArray jsonArray = new JSONArray();
            SubGroupEntity subGroup = mGetInfo.getSubGroupEntity();
            for (int i = 0; i < subGroup.getGroupList().size(); i++) {
                SubMemberEntity subMember = subGroup.getGroupList().get(i);
                if (!subMember.isMy()) {
                    jsonArray.put(String.valueOf(subMember.getStuId()));// 小组成员id
                }
            }
            sendTargetJSONObject.put("team_mate", jsonArray);

            JSONObject data = new JSONObject();
            data.put("id", mGetInfo.getStuId());// 用户id
            data.put("type", type);// 2小组麦状态 3小组金币
            data.put("enable", enable ? 1 : 0);
            sendTargetJSONObject.put("data", data);

            if (tcpMessageReg != null) {
                tcpMessageReg.send((short) 11, 16, sendTargetJSONObject.toString());
            } else {
                mLogtf.d("sync gold sendTcpMessage error tcpMessageReg is null");
            }
            mLogtf.d("sendTcpMessage : " + sendTargetJSONObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            mLogtf.d("sendTcpMessage : e = " + e.getMessage());
        }
    }

    // 接收TCP消息 - 麦克、金币变化、游戏进度
    @Override
    public void onMessage(short action, int actionId, String message) {
        mLogtf.d("receiveTcoMessage = " + message);
        {
            if (11 == action) {
                // Without group info there is no member to match, so the message is dropped before
                // the ircReplaceTcp check.
                if (mGetInfo.getSubGroupEntity() == null) {
                    return;
                }
                if (actionId == 18) {
                    if (mGetInfo.ircReplaceTcp()) {
                        mLogtf.d("RTCVideoBll onMessage: TCP消息已被忽略, type = " + action + ", operation = " + actionId);
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        // id and type are required; a missing one throws, and the exception is
                        // caught and logged below.
                        String id = jsonObject.getString("id");

                        int type = jsonObject.getInt("type");
                        if (type == 2) {
                            int enable = jsonObject.getInt("enable");
                            final boolean enable2 = enable == 1;

                            SubGroupEntity subGroup = mGetInfo.getSubGroupEntity();
                            for (int i = 0; i < subGroup.getGroupList().size(); i++) {
                                // The update is applied only when the sender id matches a group
                                // member, as in the IRC case 10150.
                                if (id.equals(String.valueOf(subGroup.getGroupList().get(i).getStuId()))) {
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (pager != null) {
                                                pager.updateTeamMacrophone(enable2);
                                            }
                                        }
                                    });
                                }
                            }
                        } else if (type == 3) {
                            final int goldcount = jsonObject.getInt("goldcount");

                            SubGroupEntity subGroup = mGetInfo.getSubGroupEntity();
                            for (int i = 0; i < subGroup.getGroupList().size(); i++) {
                                if (id.equals(String.valueOf(subGroup.getGroupList().get(i).getStuId()))) {
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (pager != null) {
                                                pager.updateTeamGold(goldcount);
                                            }
                                        }
                                    });
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        mLogtf.d("receiveTcoMessage : e = " + e.getMessage());
                    }
                }

            } else if (16 == action) {

            } else if (14 == action) {
                if (mGetInfo.ircReplaceTcp()) {
                    mLogtf.d("RTCVideoBll onMessage: TCP消息已被忽略, type = " + action + ", operation = " + actionId);
                    return;
                }
                if (actionId == 18) {
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        // Same parsing as notice 10143; only gameType 4 is forwarded to the show
                        // strategy.
                        if (jsonObject.optInt("gameType") == 4) {
                            final ShowProgressPostEntity tcpProgress = new ShowProgressPostEntity();
                            tcpProgress.setInteractionId(jsonObject.optString("interactionId"));
                            tcpProgress.setWordId(jsonObject.optInt("wordId"));
                            tcpProgress.setPageId(jsonObject.optInt("pageId"));
                            tcpProgress.setScore(jsonObject.optInt("score"));

                            ShowProgressPostEntity.Extra extra = new ShowProgressPostEntity.Extra();
                            try {
                                JSONObject jsonObject_extra = jsonObject.getJSONObject("extra");
                                extra.setRestTime(jsonObject_extra.getInt("restTime"));
                                extra.setVoiceTime(jsonObject_extra.getDouble("voiceTime"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            tcpProgress.setExtra(extra);

                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (showStragey != null) {
                                        showStragey.onTcpMessage(tcpProgress);
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }

    }

    @Override
    public short[] getMessageFilter() {
        // Actions this object receives in onMessage; each one matches a branch there.
        return new short[]{
                11,
                16,
                14
        };
    }

    @Override
    public void onProgressChanged(int progress) {
        if (pager != null) {
            pager.setCourseProgress(progress);
        } else {
            beginProgress = progress;
        }
        if (showStragey != null) {
            showStragey.onProgressChanged(progress);
        }
    }

    @Override
    public void onProgressBegin(int beginProgress) {
        if (pager != null) {
            if (pager.getCourseProgress() == 0) {
                pager.initCourseProgress(beginProgress);
            }
        } else {
            this.beginProgress = beginProgress;
        }
        if (showStragey != null) {
            showStragey.onProgressBegin(beginProgress);
        }
    }

    @Override
    public void onBack(LiveBasePager liveBasePager) {
        if (liveBasePager instanceof ShowPager) {
            VerifyCancelAlertDialog dialog = new VerifyCancelAlertDialog(mContext, ContextManager.getApplication(), false, 1);
            dialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pager != null) {
                        pager.setWillStartShow(false);
                    }
                    if (showStragey != null) {
                        showStragey.interrupt();
                        showStragey = null;
                    }
                    updateSpread(false);
                }
            });
            // The dialog asks the student whether to stop answering, with cancel and confirm
            // buttons.
            dialog.setCancelShowText("取消").setVerifyShowText("确定").initInfo("您正在答题，是否结束作答？", 200).showDialog();
        }
    }

    @Override
    public void testGame(int gameType, boolean isEnd) {
        if (gameType == 14) {
            if (isEnd) {
                testNoticeUtils.testYuyinpaodanEnd();
            } else {
                testNoticeUtils.testYuyinpaodanStart();
            }
        } else if (gameType == 15) {
            if (isEnd) {
                testNoticeUtils.testReqiqiuEnd();
            } else {
                testNoticeUtils.testReqiqiuStart();
            }
        } else if (gameType == 16) {
            if (isEnd) {
                testNoticeUtils.testQiangshuiguoEnd();
            } else {
                testNoticeUtils.testQiangshuiguoStart();
            }
        }
    }

    @Override
    public void updateAchievementGold(int defaultType, int gold) {
        mLogtf.d("updateAchievementGold type=" + defaultType + " ,gold=" + gold + ",isHandleFalseGold=" + isHandleFalseGold);
        if (pager != null) {
            if (gold > 0) {
                switch (defaultType) {
                    case 1:
                        pager.updateUserGold(gold);
                        break;
                    case 2:
                        updateGoldNoAnima(gold);
                        break;
                }
            }
            // Consumes the armed flag once. Fake robot gold is derived from the same gold: in
            // virtual video at stuLevel 2, gold 6 adds 6 or 5 to the robot, while outside virtual
            // video getFalseGold returns 0 and updateRobotGold skips it.
            if (isHandleFalseGold) {
                isHandleFalseGold = false;
                // 虚拟假加金币
                updateRobotGold(getFalseGold(gold));
            }
        }
    }

    @Override
    public List<View> getTargetViews() {
        mLogtf.d("getTargetViews =");
        if (anchorViews.size() < 1 && pager != null && pager.getAnchorViews() != null) {
            anchorViews.add(pager.getAnchorViews());
        }
        return anchorViews;
    }

    @Override
    public void onPrivateMessage(boolean isLocal, String sender, String login, String hostname, String target, String message) {
        mLogtf.d("RTCVideoBll onPrivateMessage isSelf=" + isLocal + ",message=" + message + ",login=" + login);
        if (isLocal && "T".equals(message)) {
            LiveMainHandler.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    final String kickOut = "您的帐号已在其他设备登录，请重新进入直播间";
                    XesToastUtils.showToast(kickOut);
                    Intent intent = new Intent();
                    intent.putExtra("msg", kickOut);
                    activity.setResult(104, intent);
                    activity.finish();
                }
            });
        }
        try {
            // Every message is then tried as JSON. Types 10150 and 10143 go to onNotice without
            // nick or target; non-JSON text such as "T" ends in the caught exception.
            JSONObject jsonObject = new JSONObject(message);
            int type = jsonObject.optInt("type");
            if (10150 == type || 10143 == type) {
                onNotice(null, null, jsonObject, type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUseNewRecognizer(boolean useNewRecognizer) {
        if (pager != null) {
            pager.setUseNewRecognizer(useNewRecognizer);
        }
    }

    @Override
    public void checkPermission() {
        if (pager != null) {
            pager.checkPermissons();
        }
    }

    //**************************************IRC回调-start******************************************//
    @Override
    public void onConnect(IRCConnection conn) {

    }

    /**
     * The IRC connection and channel callbacks below are empty; only onPrivateMessage acts on IRC
     * traffic.
     */
    @Override
    public void onDisconnect(IRCConnection conn, boolean quitting) {

    }

    @Override
    public void onMessage(String target, String sender, String login, String hostname, String message) {

    }

    @Override
    public void onMediaControllerHide() {

    }

    @Override
    public void onMediaControllerShow() {

    }

    @Override
    public void onRegister() {

    }

    @Override
    public void onStartConnect() {

    }

    public void onKick(String channel, String kickerNick, String kickerLogin, String kickerHostname,
                       String recipientNick, String reason) {

    }

    public void onJoin(String channel, String sender, String login, String hostname) {

    }

    public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {

    }

    public void onUnknown(String line) {

    }

    public void onUserList(String channel, User[] users) {

    }

    public void onChannelInfo(String channel, int userCount, String topic) {

    }

    public void onUserList(String channel, int mode) {

    }

    @Override
    public boolean onInterceptBack() {
        return false;
    }
    //**************************************IRC回调-end********************************************//
}
