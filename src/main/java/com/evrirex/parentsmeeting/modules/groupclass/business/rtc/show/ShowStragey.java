/*
 * Runs one reading-aloud interaction inside a group class, for both live lessons and playback.
 * prepareShow resets the per-round state, works out the student's group and role, then posts for
 * the courseware page and, for live grouped students, for earlier recorded scenes. When the
 * courseware view reports it has loaded, the code either ends at once for an already-answered live
 * item or restores the answer index and hands control to the subclass's show(). Each answer then
 * runs a countdown timer and a speech test whose result is stored under a "pageId-wordId" key,
 * while TCP progress from the group can move the index forward. quit stops timers, submits once
 * guarded by isSubmit, and releases the view and audio.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc.show;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.eaydu.omni.RTCEngine;
import com.garrora.speech.delegate.PhoneScoreDelegate;
import com.garrora.speech.delegate.ResultEntityDelegate;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.http.GroupClassGameHttpConfig;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.RTCVideoBackBll;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.RTCVideoBll;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.RTCVideoPager;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity.ShowCoursewareEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity.ShowPostEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity.ShowProgressPostEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.config.SubgroupHttpConfig;
import com.evrirex.parentsmeeting.modules.groupclass.businessbase.BusinessGroupUtils;
import com.evrirex.parentsmeeting.modules.groupclass.businessbase.SpeechSubmitManager;
import com.evrirex.parentsmeeting.modules.livevideo.achievement.business.RTCVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.ContextLiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubGroupEntity;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubMemberEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.GroupClassAnswerResultEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.event.ArtsAnswerResultEvent;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.stablelog.ShowUpLog;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply show, startVoice and playNextShowAnimation. This base class receives
 * courseware view events, RTC pager state (including captured audio) and speech-test end
 * callbacks, and keeps all per-round state in the fields below.
 */
public abstract class ShowStragey implements CousewareMessageListener, RtcPagerStateListener, AnswerTestHelper.OnShowVoiceEndListener {
    /**
     * log对象
     */
    protected LogToFile logger;
    /**
     * Static, so each constructor overwrites it for every instance. The last constructed strategy
     * decides the tag that later loggers pick up.
     */
    public static String SHOW_BUSINESS_LOG_TAG = "showBusinessLogLive";
    protected ShowPager mShowCoursewarePager;
    private Context mContext;
    protected ShowCoursewareEntity mShowCoursewareEntity;
    protected ShowPostEntity mShowEntity;
    protected RTCVideoPager mPager;
    private final LiveGetInfo mGetInfo;
    protected LiveHttpManager liveHttpManager;
    /**
     * Written only by onProgressChanged; volatile so a write from one thread is seen by readers on
     * another.
     */
    private volatile int mCurProgress = 0;
    /**
     * Position in getAnswerList(). restoreScene sets it from saved scenes, nextAnswer adds one,
     * and syncProgress jumps it forward to the group's progress.
     */
    protected int mCurrentAnswerIndex;
    protected String mCurrentShow = "";
    //下面是保存的答题场景数据
    protected Map<String, AnswerTestHelper.VoiceResult> mVoiceResults = new HashMap<>();
    /**
     * All students' scenes from the server. Only the last entry is used, by restoreScene, to find
     * where to resume.
     */
    protected List<AnswerTestHelper.VoiceResult> scenes = new ArrayList<>();
    /**
     * Robot results parsed from the subgroup data. The countdown replays them at their report
     * time, and submitFalseVideoResult averages them.
     */
    protected List<AnswerTestHelper.VoiceResult> mFalseVideoResults = new ArrayList<>();
    protected boolean mIsFalseVideo = false;
    /**
     * At most one is live at a time, because startAnswerCountDown and syncProgress cancel the old
     * timer before replacing or skipping it.
     */
    protected AnswerCountDown mAnswerCountDown = null;
    protected Handler handler = LiveMainHandler.getMainHandler();
    protected boolean isPlayBack = false;
    protected LiveViewAction liveViewAction;
    protected String mMyRole;
    /**
     * Set in onCourseDataLoadComplete: 21 when one role reads every answer, 22 when one student
     * alternates roles, 23 for any other package kind.
     */
    protected int mShowType = 21;
    /**
     * Set when prepareShow runs. submitResult uses it to measure the round's duration, and
     * checkVoiceResult uses it as the start of a made-up result.
     */
    private long startTime;
    /**
     * True once results are submitted, or when the item was already answered. It blocks a second
     * submit in quit and ignores late timers and speech callbacks.
     */
    private boolean isSubmit;
    private int finalScore;
    /**
     * When true, nextAnswer and syncProgress do not start the next answer themselves;
     * onShowAnimationEnd starts it once the animation has finished.
     */
    protected boolean isNeedWaitAnmationEnd = false;
    /**
     * Records that TCP progress moved the index while an animation was pending, so
     * onShowAnimationEnd replays that progress instead of starting a local speech test.
     */
    protected boolean isTcpMessageSynProgress = false;
    private ShowProgressPostEntity mTcpProgress;
    /**
     * False until the first onShowAnimationEnd, which starts the first countdown and speech test.
     * Later animation ends only act when a wait was requested.
     */
    private boolean isGoUp;
    /**
     * Cleared whenever a speech test ends. checkVoiceResult only makes up a timeout result while
     * this is still true.
     */
    protected volatile boolean isNeedVoice = false;
    protected SubGroupEntity subGroupEntity;
    /**
     * True only when the cached or live group has exactly two members, which is also the only case
     * where mMyRole is set.
     */
    protected boolean isGroup;
    protected RTCVideoAction mRTCVideoAction;
    private ShowHttpParser mHttpParser;
    private SpeechSubmitManager speechSubmitManager;
    private ContextLiveAndBackDebug liveAndBackDebug;
    protected AnswerTestHelper mAnswerTestHelpler;

    /**
     * Playback constructor. isPlayBack is always true here, so roleByGroup, getShowTimeScene,
     * onTcpMessage handling and sendStop are all skipped for this instance.
     */
    public ShowStragey(Context context, RTCVideoBackBll rtcVideoBackBll,
                       RTCVideoPager showPager, LiveGetInfo getInfo) {
        // Assigned before the logger is created, so this instance's logger uses the playback tag.
        SHOW_BUSINESS_LOG_TAG = "showBusinessLogPlayBack";
        liveHttpManager = rtcVideoBackBll.getmHttpManager();
        liveViewAction = rtcVideoBackBll.getLiveViewAction();
        mRTCVideoAction = rtcVideoBackBll;
        logger = new LogToFile(context, SHOW_BUSINESS_LOG_TAG);
        mPager = showPager;
        isPlayBack = true;
        mGetInfo = getInfo;
        mContext = context;
        liveAndBackDebug = new ContextLiveAndBackDebug(context);
        mHttpParser = new ShowHttpParser();
        speechSubmitManager = new SpeechSubmitManager(liveHttpManager, mGetInfo, logger);
        mAnswerTestHelpler = new AnswerTestHelper(context, showPager, true, ShowStragey.this);
    }

    /**
     * Live constructor. isFalseVideo turns on robot data parsing, report-time setup and
     * timer-driven robot results for this round.
     */
    public ShowStragey(Context context, RTCVideoBll mRTCVideoBll, RTCVideoPager showPager,
                       LiveGetInfo getInfo, boolean isFalseVideo) {
        SHOW_BUSINESS_LOG_TAG = "showBusinessLogLive";
        liveHttpManager = mRTCVideoBll.getHttpManager();
        liveViewAction = mRTCVideoBll.getLiveViewAction();
        mRTCVideoAction = mRTCVideoBll;
        logger = new LogToFile(context, SHOW_BUSINESS_LOG_TAG);
        mPager = showPager;
        mGetInfo = getInfo;
        mContext = context;
        this.mIsFalseVideo = isFalseVideo;
        liveAndBackDebug = new ContextLiveAndBackDebug(context);
        mHttpParser = new ShowHttpParser();
        speechSubmitManager = new SpeechSubmitManager(liveHttpManager, mGetInfo, logger);
        mAnswerTestHelpler = new AnswerTestHelper(context, showPager, mIsFalseVideo, ShowStragey.this);
    }

    /**
     * 准备展示
     *
     * @param showEntity
     */
    public void prepareShow(final ShowPostEntity showEntity) {
        // Must run before the courseware callbacks, because later steps read mShowEntity and rely
        // on the state reset below.
        this.mShowEntity = showEntity;

        ShowUpLog.reciveQuestion(liveAndBackDebug, isPlayBack, showEntity.getInteractionId());
        startTime = System.currentTimeMillis();
        isSubmit = false;
        if (mPager != null) {
            // Registration lets didCapturedAuidoData forward RTC audio to the speech helper; quit
            // unregisters it.
            mPager.setRtcPagerStateListener(this);
        }
        mAnswerTestHelpler.setVoiceEndListener(this);
        mFalseVideoResults.clear();
        mVoiceResults.clear();
        // Replaced with a new list rather than cleared, because getShowTimeScene may already have
        // assigned the parser's list to this field.
        scenes = new ArrayList<>();
        mTcpProgress = null;
        isGoUp = false;
        isNeedWaitAnmationEnd = false;
        //检查分组情况，获取角色信息
        roleByGroup();
        // Must come after roleByGroup, which writes the group id into mShowEntity, the body posted
        // here. The two requests are independent: if the scene response arrives after the view has
        // loaded, restoreScene sees no scenes and starts at the first answer.
        getCoursewarePage();
        if (!isPlayBack && subGroupEntity != null && subGroupEntity.getGroupId() > 0) {
            getShowTimeScene();
        }
    }

    /**
     * 获取多轮答题场景
     */
    private void getShowTimeScene() {
        // Posted only for live students in a group. On failure or error it only logs, so scenes
        // stays empty and the round starts from the first answer.
        logger.d("getShowTimeScene " + JsonUtil.toJson(mShowEntity));
        String url = mGetInfo.getProperties(200, "puzzleGetShowTimeSceneUrl");
        liveHttpManager.sendJsonPost(url, mShowEntity, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Every returned scene goes into scenes, but only entries whose student id,
                // compared as a string, equals this student's id go into mVoiceResults. That way
                // submitResult re-sends only this student's earlier scores.
                List<AnswerTestHelper.VoiceResult> results = mHttpParser.parseShowScenes(responseEntity);
                if (results != null && !results.isEmpty()) {
                    scenes = results;
                    for (int i = 0; i < results.size(); i++) {
                        AnswerTestHelper.VoiceResult voiceResult = results.get(i);
                        if (mGetInfo.getStuId().equals(String.valueOf(voiceResult.getStuId()))) {
                            mVoiceResults.put(voiceResult.getKey(), voiceResult);
                        }
                    }
                }
                logger.d("getShowTimeScene() -> onPmSuccess : " + responseEntity.getJsonObject().toString() + "size=" + mVoiceResults.size());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                logger.d("getShowTimeScene() -> onPmFailure" + ":msg=" + msg);

            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                logger.d("getShowTimeScene() -> onPmError" + ":msg=" + responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * 获取课件页数据
     */
    private void getCoursewarePage() {
        // Fetches the courseware description for mShowEntity. On failure it only logs, so no
        // question view is built and the round does not start.
        liveHttpManager.sendJsonPost(GroupClassGameHttpConfig.LIVE_HTTP_COURSEWARE_PAGE_GET, mShowEntity,
                new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        if (AppConfig.DEBUG) {
                            logger.d("getCoursewarePage() -> onPmSuccess : " +
                                    responseEntity.getJsonObject().toString());
                        }
                        mShowCoursewareEntity = mHttpParser.parseCourseWarePage(responseEntity);
                        // A response that cannot be parsed stops here. No view is added and
                        // mShowCoursewareEntity stays null, so getAnswerList returns null for the
                        // rest of the round.
                        if (mShowCoursewareEntity == null) {
                            return;
                        }
                        // 拉伸拉起视频，显示题目区域
                        if (mRTCVideoAction != null && !isPlayBack) {
                            // Only in live mode is the video area widened to make room for the
                            // question area.
                            mRTCVideoAction.updateSpread(true);
                        }

                        // Page ids, date and package attribute come from the request entity,
                        // because the pager built next reads them from the parsed entity.
                        mShowCoursewareEntity.setPageIds(mShowEntity.getPageIds());
                        mShowCoursewareEntity.setDate(mShowEntity.getDate());
                        mShowCoursewareEntity.setPackageAttr(mShowEntity.getPackageAttr());
                        mShowCoursewarePager = new ShowPager(mContext, mGetInfo, mShowCoursewareEntity);
                        // The listener is set before the view is added, so onLoadComplete and the
                        // animation callbacks reach this strategy.
                        mShowCoursewarePager.setCousewareListener(ShowStragey.this);
                        // 添加题区
                        liveViewAction.addView(LiveVideoLevel.LEVEL_QUES, mShowCoursewarePager.getRootView());
                        logger.d("AX=" + mShowCoursewareEntity.getRoleAX() + ",AY=" + mShowCoursewareEntity.getRoleAY() +
                                ",BX=" + mShowCoursewareEntity.getRoleBX() + ",BY=" + mShowCoursewareEntity.getRoleBY());
                        onCourseDataLoadComplete();
                    }


                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        logger.d("getCoursewarePage() -> onPmFailure" + " : ");


                    }
                });
    }

    /**
     * 课件数据加载完成
     */
    protected void onCourseDataLoadComplete() {
        // Package attribute 29 means single person. For example, roles A, A, B stop at the third
        // answer with type 22, while A, A, A keeps type 21. Any other attribute gives 23.
        int packageAttr = mShowEntity.getPackageAttr();
        if (29 == packageAttr) {// 单人
            mShowType = 21;
            List<ShowCoursewareEntity.Answer> answerList = getAnswerList();
            if (answerList != null && !answerList.isEmpty()) {
                String role = answerList.get(0).getRole();
                for (int i = 1; i < answerList.size(); i++) {
                    ShowCoursewareEntity.Answer answer = answerList.get(i);
                    String role1 = answer.getRole();
                    if (!role.equals(answer.getRole())) {// 轮流
                        mShowType = 22;
                        break;
                    } else {
                        role = role1;
                    }
                }
            }
            if (mShowType == 21) {
                logger.d("single person");
            } else {
                logger.d("single person turn");
            }
        } else {
            mShowType = 23;
            logger.d("much person");
        }
        // Parsing must come first, because setFalseAnswerReportTime matches answers against
        // mFalseVideoResults.
        if (mIsFalseVideo) {
            parseFalseVideoData();
            setFalseAnswerReportTime();
        }
    }


    /**
     * 场景恢复
     * 如果结束返回 false
     */
    private boolean restoreScene() {
        // Returns true to go on showing and false when nothing is left to answer. With no scenes
        // it starts at index 0; otherwise it resumes after the last saved answer.
        if (!scenes.isEmpty()) {
            AnswerTestHelper.VoiceResult lastResult = scenes.get(scenes.size() - 1);
            logger.d("restoreScene:pageId=" + lastResult.getPageId() + "," + lastResult.getId() + ",test=" + lastResult.getText());
            List<ShowCoursewareEntity.Answer> answerList = getAnswerList();
            if (answerList != null && !answerList.isEmpty()) {
                int time = 0;
                boolean find = false;
                for (int i = 0; i < answerList.size(); i++) {
                    ShowCoursewareEntity.Answer answer = answerList.get(i);
                    // time adds up each answer's singleTime up to and including the matched one.
                    // With times of 10, 10 and 10 and a match at index 1, time is 20 and the index
                    // becomes 2.
                    time = time + answer.getSingleTime();
                    if (answer.getPageId() == lastResult.getPageId() && answer.getId() == lastResult.getId()) {
                        // A match on the last answer leaves find false, so onLoadComplete calls
                        // answerOver. A scene matching no answer does the same and leaves the
                        // index unchanged.
                        if (i < answerList.size() - 1) {
                            mCurrentAnswerIndex = i + 1;
                            find = true;
                        }
                        logger.d("restoreScene mCurrentAnswerIndex=" + mCurrentAnswerIndex +
                                ",key=" + buildKey(answer.getPageId(), answer.getId()) + ",text=" +
                                answer.getText() + ",find=" + find);
                        break;
                    }
                }
                // Only for a robot round that still has answers left: the video is moved to the
                // start of the next answer. In the example above that is 20 + 3 = 23 seconds.
                if (find && mIsFalseVideo && mPager != null) {
                    //3是抢答动画的时间
                    time = time + 3;
                    logger.d("restoreScene startfalsevide seek=" + time);
                    mPager.seekVideoTime(time);
                }
                return find;
            }
            return false;
        } else {
            mCurrentAnswerIndex = 0;
        }
        return true;
    }

    /**
     * 根据TCP进度同步
     */
    private void syncProgress(final ShowProgressPostEntity tcpProgress) {
        // Finds the index of the TCP page and word. A key not in the list counts as index 0, so it
        // is treated as current progress while still on the first answer.
        List<ShowCoursewareEntity.Answer> answerList = getAnswerList();
        if (answerList != null && !answerList.isEmpty()) {
            mTcpProgress = tcpProgress;
            int teamProgess = 0;
            for (int i = 0; i < answerList.size(); i++) {
                ShowCoursewareEntity.Answer answer = answerList.get(i);
                if (answer.getPageId() == tcpProgress.getPageId()
                        && answer.getId() == tcpProgress.getWordId()) {
                    teamProgess = i;
                    break;
                }
            }
            logger.d( "onTcpMessage key=" + buildKey(tcpProgress.getPageId(), tcpProgress.getWordId()) + ",teamProgess=" + teamProgess + ",mCurrentAnswerIndex=" + mCurrentAnswerIndex);

            /*队内进度小于组内等待中的进度*/
            if (teamProgess < mCurrentAnswerIndex) {
                logger.d("onTcpMessage loss key" + buildKey(tcpProgress.getPageId(), tcpProgress.getWordId()));
                return;
            } else if (teamProgess == mCurrentAnswerIndex) {
                logger.d("onTcpMessage send score key =" + buildKey(tcpProgress.getPageId(), tcpProgress.getWordId()) + ",score=" +
                        tcpProgress.getScore() + ",isme=" + mCurrentShow.equals(mMyRole) + ",isNeedWaitAnmationEnd=" + isNeedWaitAnmationEnd);
                if (!isNeedWaitAnmationEnd) {
                    mShowCoursewarePager.sendVoiceTestScore(tcpProgress.getScore());
                } else {
                    isTcpMessageSynProgress = true;
                }
                return;
            } else {
                // The group is ahead, for example at local index 1 and TCP index 3. The local
                // timer is cancelled, the index jumps to 3, and that answer's animation plays. The
                // new countdown uses the full singleTime, while the view gets the reported rest
                // time.
                if (mAnswerCountDown != null) {
                    mAnswerCountDown.cancel();
                }
                mCurrentAnswerIndex = teamProgess;
                ShowProgressPostEntity.Extra extra = tcpProgress.getExtra();
                logger.d("syncProgress follow =" + buildKey(tcpProgress.getPageId(), tcpProgress.getWordId()));
                playNextShowAnimation(getCurrentAnswer(mCurrentAnswerIndex));
                if (!isNeedWaitAnmationEnd) {
                    sendSubjectInfo(tcpProgress.getPageId(), tcpProgress.getWordId(), extra.getRestTime());
                    startAnswerCountDown(answerList.get(mCurrentAnswerIndex));
                    //打开跟读麦
                    LiveMainHandler.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mShowCoursewarePager.sendVoiceTestScore(tcpProgress.getScore());
                        }
                    }, 100);

                } else {
                    isTcpMessageSynProgress = true;
                }
                return;

            }
        }
    }

    /**
     * A time of -1 is passed for answers started locally; TCP-driven starts pass the group's
     * remaining seconds instead.
     */
    private void sendSubjectInfo(int pageId, int answerId, long time) {

        mShowCoursewarePager.sendSubjectInfo(pageId, answerId, time, isGroup);
    }

    /**
     * 课件加载完毕
     */
    @Override
    public void onLoadComplete() {
        // Mutes the player fragment for the round; quit unmutes it only on a forced exit.
        ShowUpLog.loadCoursewareStatus(liveAndBackDebug, isPlayBack, true, mShowEntity.getInteractionId());
        // 静音
        BasePlayerFragment basePlayerFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        if (basePlayerFragment != null) {
            basePlayerFragment.setMuteMode(true);
        }
        logger.d("courseware onLoadComplete");
        if (mShowCoursewareEntity == null) {
            return;
        }
        int isAnswer = mShowCoursewareEntity.getIsAnswer();
        // The server marks this live item as already answered. isSubmit is set so quit will not
        // submit again, the view is told the answer ended, and the interaction's video stops
        // without restoring any scene.
        if (isAnswer == 1 && !isPlayBack) {
            isSubmit = true;

            if (mShowCoursewarePager != null) {
                mShowCoursewarePager.sendAnswerEnd();
            }
            // 停止本次互动的视频
            if (mRTCVideoAction != null) {
                mRTCVideoAction.stopVideoByInteractionId(mShowEntity.getInteractionId());
            }
            return;
        }
        // restoreScene has already set mCurrentAnswerIndex, so show() starts from the resumed
        // answer. A false return submits at once through answerOver.
        if (restoreScene()) {
            show();
        } else {
            answerOver();
        }

    }

    /**
     * 开始答题总控
     */
    public abstract void show();

    /**
     * 解析假视频
     */
    private void parseFalseVideoData() {
        // Robot entries sit under the interaction id in the group's data JSON. An entry that
        // throws JSONException is skipped, and the time-point log runs even when nothing was
        // found.
        if (subGroupEntity != null) {
            JSONObject dataJson = subGroupEntity.getDataJson();
            logger.d("total false video data=" + dataJson + "，id=" + mShowEntity.getInteractionId());
            if (dataJson != null) {
                JSONArray array = dataJson.optJSONArray(mShowEntity.getInteractionId());
                logger.d("current false video data=" + array);
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = null;
                        try {
                            object = array.getJSONObject(i);
                            AnswerTestHelper.VoiceResult voiceResult = new AnswerTestHelper.VoiceResult();
                            voiceResult.setSecond(object.optInt("second"));
                            voiceResult.setPageId(object.optInt("pageId"));
                            voiceResult.setId(object.optInt("wordId"));
                            voiceResult.setScore(object.optInt("score"));
                            voiceResult.setKey(buildKey(voiceResult.getPageId(), voiceResult.getId()));
                            // Absolute start = entry second + interaction begin time + 3. For
                            // example, second 5 with a begin time of 100 gives 108.
                            voiceResult.setFalseStartTime(voiceResult.getSecond() + mShowEntity.getBegintime() + 3);
                            JSONObject eObject = object.optJSONObject("extra");
                            if (eObject != null) {
                                voiceResult.setSpeechDuration(eObject.optDouble("voiceTime"));
                            }
                            mFalseVideoResults.add(voiceResult);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            printFalseVideoTimePoint();
        }
    }

    /**
     * 当前是假视频，设置跟读模式下，答案停留的时间用
     */
    protected void setFalseAnswerReportTime() {
        // For each answer, time is the sum of the earlier answers' singleTime. Its robot result is
        // shown at second + 3 - time into the answer, and only the first matching robot entry
        // counts.
        List<ShowCoursewareEntity.Answer> answerList = getAnswerList();
        if (answerList == null) {
            logger.d("setFalseAnswerReportTime answerList is null!!!");
            return;
        }
        int time = 0;
        String key = "";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < answerList.size(); i++) {
            ShowCoursewareEntity.Answer answer = answerList.get(i);
            key = buildKey(answer.getPageId(), answer.getId());
            for (int j = 0; j < mFalseVideoResults.size(); j++) {
                AnswerTestHelper.VoiceResult r = mFalseVideoResults.get(j);
                if (key.equals(r.getKey())) {
                    //3是动画时间
                    int reportTime = r.getSecond() + 3 - time;
                    // Out-of-range values fall back to a third of the answer time. With times of
                    // 10 and 10, a robot second of 12 for the second answer gives 5; a second of
                    // 20 gives 13, which becomes 10 / 3 = 3.
                    if (reportTime < 0 || reportTime >= answer.getSingleTime()) {
                        reportTime = answer.getSingleTime() / 3;
                        logger.d("false video report time modify=" + reportTime + ",key=" + key);
                    }
                    answer.setFalseVideoReportTime(reportTime);
                    // Copies the answer text into the robot result, so progress reports and logs
                    // carry the sentence.
                    r.setText(answer.getText());
                    builder.append(answer.getText()).append("---").append(reportTime).append(",");
                    break;
                }
            }
            time = time + answer.getSingleTime();
        }
        logger.d("setFalseAnswerReportTime=" + builder.toString());
    }

    /**
     * 打印假视频时间点
     */
    private void printFalseVideoTimePoint() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < mFalseVideoResults.size(); i++) {
            AnswerTestHelper.VoiceResult voiceResult = mFalseVideoResults.get(i);
            builder.append(voiceResult.getFalseStartTime()).append(",");
        }
        logger.d("current false video timepoint=" + builder.toString() + ",falsevideosize=" + mFalseVideoResults.size());
    }

    @Override
    public void onReadyGoAnimationStart() {
        // A null view means the courseware response was not parsed, so no subject can be sent.
        if (mShowCoursewarePager == null) {
            return;
        }
        //发送命令打开跟读   初始化得分-1
        ShowCoursewareEntity.Answer answer = getCurrentAnswer(mCurrentAnswerIndex);
        if (answer != null) {
            sendSubjectInfo(answer.getPageId(), answer.getId(), -1);
            logger.d("onReadyGoAnimationStart turn on " + buildKey(answer.getPageId(), answer.getId()));
        }
    }

    @Override
    public void onReadyGoAnimationEnd() {

    }

    @Override
    public void onShowAnimationEnd() {
        //启动剩余时间倒计时
        ShowCoursewareEntity.Answer answer = getCurrentAnswer(mCurrentAnswerIndex);
        logger.d("onShowAnimationEnd key=" + buildKey(answer.getPageId(), answer.getId()) + ",text=" +
                answer.getText() + ",isNeedWaitAnmationEnd=" + isNeedWaitAnmationEnd + ",isTcpMessageSynProgress=" +
                isTcpMessageSynProgress + ",mTcpProgress=" + mTcpProgress + ",isGoUp=" + isGoUp);
        // First animation end of the round: the timer and speech test start, and only the first
        // one sets isGoUp.
        if (!isGoUp) {
            startAnswerCountDown(answer);
            startVoice(answer);
            isGoUp = true;
        } else {
            // Later animation ends do nothing unless nextAnswer or syncProgress deferred a start.
            // The wait flag is cleared after handling it.
            if (isNeedWaitAnmationEnd) {
                // 此时tcp已经同步提前到下一题
                if (isTcpMessageSynProgress) {
                    isTcpMessageSynProgress = false;
                    if (mTcpProgress == null) {
                        return;
                    }
                    // Replays the deferred TCP progress: its page, word and rest time go to the
                    // view, and its score is posted 100 ms later. No local speech test starts.
                    sendSubjectInfo(mTcpProgress.getPageId(), mTcpProgress.getWordId(),
                            mTcpProgress.getExtra().getRestTime());
                    startAnswerCountDown(answer);
                    LiveMainHandler.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mShowCoursewarePager.sendVoiceTestScore(mTcpProgress.getScore());
                        }
                    }, 100);
                } else {
                    sendSubjectInfo(answer.getPageId(), answer.getId(), -1);
                    startAnswerCountDown(answer);
                    startVoice(answer);
                }
                isNeedWaitAnmationEnd = false;
            }
        }
    }

    public void onProgressBegin(int progress) {

    }

    /**
     * Stores the latest progress value reported through this callback.
     */
    public void onProgressChanged(int progress) {
        mCurProgress = progress;
    }

    /**
     * 启动跟读
     *
     * @param answer
     */
    protected abstract void startVoice(ShowCoursewareEntity.Answer answer);

    /**
     * singleTime is in seconds and the timer ticks once per second; for example, 8 gives an 8000
     * ms timer. Any running timer is cancelled first, so a stale onFinish cannot advance the
     * index.
     */
    protected void startAnswerCountDown(ShowCoursewareEntity.Answer answer) {
        logger.d("startAnswerCountDown key=" + buildKey(answer.getPageId(), answer.getId()) +
                ",text=" + answer.getText() + ",time=" + answer.getSingleTime());
        if (mAnswerCountDown != null) {
            mAnswerCountDown.cancel();
        }
        mAnswerCountDown = new AnswerCountDown(answer.getSingleTime() * 1000, 1000, answer);
        mAnswerCountDown.start();
    }

    /**
     * 进入下一题，全部答完则结束
     */
    protected void nextAnswer() {
        // Called from the timer's onFinish. With three answers, going from index 2 to 3 reaches
        // the end, and answerOver submits the results.
        logger.d("nextAnswer method called");
        List<ShowCoursewareEntity.Answer> answerList = getAnswerList();
        if (answerList == null || answerList.isEmpty()) {
            return;
        }
        mCurrentAnswerIndex++;
        if (mCurrentAnswerIndex >= answerList.size()) {
            logger.d("anwser over");
            answerOver();
        } else {
            ShowCoursewareEntity.Answer answer = answerList.get(mCurrentAnswerIndex);
            logger.d("nextAnswer start key=" + buildKey(answer.getPageId(), answer.getId()) + ",text=" + answer.getText());

            playNextShowAnimation(answer);
            // If the subclass asked to wait for the animation, the subject info, timer and speech
            // test start later in onShowAnimationEnd.
            if (!isNeedWaitAnmationEnd) {
                sendSubjectInfo(answer.getPageId(), answer.getId(), -1);
                startAnswerCountDown(answer);
                startVoice(answer);
            }
        }
    }

    public abstract void playNextShowAnimation(ShowCoursewareEntity.Answer answer);

    /**
     * 下台动画结束
     */
    @Override
    public void onGoDownAnimationEnd() {

    }

    @Override
    public void onVoiceTestEndListener(final AnswerTestHelper.VoiceResult voiceResult,
                                       boolean isFalseVideo, boolean isTimeout) {
        // Runs for real speech results, for robot results replayed by the timer, and for made-up
        // timeout results. Anything arriving after submission or with a null result is dropped.
        if (mAnswerTestHelpler != null) {
            mAnswerTestHelpler.cancel();
        }
        isNeedVoice = false;
        if (isSubmit) {
            return;
        }
        if (voiceResult == null) {
            return;
        }
        logger.d("onVoiceTestEndListener key=" + voiceResult.getKey() + ",score=" + voiceResult.getScore() +
                ",text=" + voiceResult.getText() + ",isFalseVideo=" + isFalseVideo + ",isTimeout=" + isTimeout + ",isSubmit=" +
                isSubmit);
        ShowUpLog.voiceTestResult(liveAndBackDebug, voiceResult.getText(), voiceResult.getScore(), isPlayBack,
                mShowEntity.getInteractionId());
        if (!isFalseVideo) {

            // Scores inside the configured range are replaced by the fake score. For example, with
            // a range of 40 to 59 and a fake score of 60, a score of 45 is stored as 60.
            int minToFakeScore = mGetInfo.getMinToFakeScore();
            int maxToFakeScore = mGetInfo.getMaxToFakeScore();
            int score = voiceResult.getScore();
            if (score >= minToFakeScore && score <= maxToFakeScore) {
                voiceResult.setScore(mGetInfo.getFakeScore());
            }
            // Robot results are not stored here, so submitResult counts only this student's own
            // readings.
            mVoiceResults.put(voiceResult.getKey(), voiceResult);
        }
        // In a group the result is reported as progress. Otherwise a real result is pushed
        // straight to the view, while a timeout result is not pushed.
        if (subGroupEntity != null && subGroupEntity.getGroupId() > 0) {
            reportProgress(voiceResult, isFalseVideo);
        } else {
            if (!isTimeout) {
                mShowCoursewarePager.sendVoiceTestScore(voiceResult.getScore());
            }
        }
    }

    /**
     * 获取用户结束跟读上报进度
     */
    private void reportProgress(final AnswerTestHelper.VoiceResult voiceResult, boolean isFalseVideo) {
        // Builds the progress hit for the group; bizId 3 matches the value sendStop posts. For a
        // robot result, the robot's student id is sent, or -1 if the group has no robot info.
        ShowProgressPostEntity showProgressPostEntity = new ShowProgressPostEntity();
        showProgressPostEntity.setBizId(3);
        showProgressPostEntity.setPlanId(mShowEntity.getPlanId());
        showProgressPostEntity.setGroupId(subGroupEntity.getGroupId());
        showProgressPostEntity.setPageId(voiceResult.getPageId());
        showProgressPostEntity.setWordId(voiceResult.getId());
        showProgressPostEntity.setScore(voiceResult.getScore());
        showProgressPostEntity.setWordText(voiceResult.getText());
        if (isFalseVideo) {
            //当前小组信息获取然后获取假人信息
            showProgressPostEntity.setRobotId(subGroupEntity.getVirStuInfo() != null ? subGroupEntity.getVirStuInfo().getStuId() : -1);
            showProgressPostEntity.setRobot(true);
        }

        ShowProgressPostEntity.Extra extra = new ShowProgressPostEntity.Extra();
        extra.setVoiceTime(voiceResult.getSpeechDuration());
        // Rest = singleTime minus whole seconds since the voice started, never below 0. For
        // example, 10 s with 4.5 s elapsed gives 10 - 4 = 6. For timeout results the start is
        // prepareShow's time, so rest reaches 0 once the whole round has run longer than
        // singleTime.
        long time = System.currentTimeMillis() - voiceResult.getStartTime();
        int rest = voiceResult.getSingleTime() - (int) (time / 1000);
        if (rest < 0) {
            rest = 0;
        }
        extra.setRestTime(rest);
        showProgressPostEntity.setExtra(extra);
        showProgressPostEntity.setInteractionId(mShowEntity.getInteractionId());
        logger.d("reportProgress" + JsonUtil.toJson(showProgressPostEntity));
        String url = mGetInfo.getProperties(200, "puzzleShowTimeHitUrl");
        // The response is only logged on success and failure; nothing local changes.
        liveHttpManager.sendJsonPost(url, showProgressPostEntity, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (AppConfig.DEBUG) {
                    logger.d("syncProgress() -> onPmSuccess : " +
                            responseEntity.getJsonObject().toString());

                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                logger.d("syncProgress() -> onPmFailure" + " : ");

            }
        });
    }

    /**
     * 获取当前题目信息
     *
     * @param currentIndex
     * @return
     */
    protected ShowCoursewareEntity.Answer getCurrentAnswer(int currentIndex) {
        // Looks only at the first page's answers. An index at or past the end, such as the index
        // after the last answer, gives null.
        List<ShowCoursewareEntity.Page> pageList = mShowCoursewareEntity.getPageList();
        if (pageList == null || pageList.isEmpty()) {
            return null;
        }
        ShowCoursewareEntity.CoursewareInfo coursewareInfo = pageList.get(0).getCoursewareInfo();
        if (coursewareInfo != null) {
            List<ShowCoursewareEntity.Answer> answerList = coursewareInfo.getAnswerList();
            if (answerList != null && !answerList.isEmpty()) {
                if (currentIndex < answerList.size()) {
                    return answerList.get(currentIndex);
                }
            }
        }
        return null;
    }

    /**
     * For example, (3, 7) gives "3-7". The same format keys scenes, robot data, stored results and
     * submit lookups.
     */
    protected String buildKey(int pageId, int wordId) {
        return pageId + "-" + wordId;
    }

    /**
     * The inverse of buildKey: pos 0 gives the page and pos 1 the word, so ("3-7", 1) gives 7. An
     * empty key, a key that does not split into exactly two parts (such as one with a negative
     * id), a bad pos or a non-number all give 0.
     */
    protected int parseKey(String key, int pos) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        String[] values = key.split("-");
        if (values != null && values.length == 2) {
            if (pos >=0 && pos < 2) {
                try {
                    return Integer.parseInt(values[pos]);
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * 按页号和题号查找题目
     */
    protected ShowCoursewareEntity.Answer getCurrentAnswer(int pageId, int answerId) {
        // Linear search of the first page's answers by page and id; returns null when none match.
        List<ShowCoursewareEntity.Page> pageList = mShowCoursewareEntity.getPageList();
        if (pageList == null || pageList.isEmpty()) {
            return null;
        }
        ShowCoursewareEntity.CoursewareInfo coursewareInfo = pageList.get(0).getCoursewareInfo();
        if (coursewareInfo != null) {
            List<ShowCoursewareEntity.Answer> answerList = coursewareInfo.getAnswerList();
            for (int i = 0; i < answerList.size(); i++) {
                ShowCoursewareEntity.Answer answer = answerList.get(i);
                if (pageId == answer.getPageId() && answerId == answer.getId()) {
                    return answer;
                }
            }
        }
        return null;
    }

    /**
     * Runs one answer's time limit. Each tick can replay the matching robot result at its report
     * time, and the finish moves on to the next answer.
     */
    class AnswerCountDown extends CountDownTimer {
        private long secondInFuture;
        /**
         * The answer is held weakly, so once it is collected, ticks and the timeout check do
         * nothing.
         */
        private WeakReference<ShowCoursewareEntity.Answer> answerWeakReference;

        public AnswerCountDown(long millisInFuture, long countDownInterval, ShowCoursewareEntity.Answer answer) {
            super(millisInFuture, countDownInterval);
            answerWeakReference = new WeakReference<>(answer);
            secondInFuture = millisInFuture / 1000;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            ShowCoursewareEntity.Answer answer = answerWeakReference.get();
            if (answer == null) {
                return;
            }
            // prog is the remaining seconds rounded up, and secondInFuture - prog is the elapsed
            // seconds. On a 10 s timer, a tick at 6500 ms gives prog 7 and elapsed 3, which fires
            // a robot result whose report time is 3.
            long prog = millisUntilFinished / 1000 + 1;
            logger.d("onTick =" + prog + ",poptime=" + (secondInFuture - prog));
            if (mFalseVideoResults != null && mIsFalseVideo) {
                if ((secondInFuture - prog) == answer.getFalseVideoReportTime()) {
                    for (int i = 0; i < mFalseVideoResults.size(); i++) {
                        AnswerTestHelper.VoiceResult r = mFalseVideoResults.get(i);
                        if (r.getKey().equals(buildKey(answer.getPageId(), answer.getId()))) {
                            onVoiceTestEndListener(r, true, false);
                            return;
                        }
                    }
                }
            }
        }

        @Override
        public void onFinish() {
            // After submission the timer must not advance the index or make up results.
            if (isSubmit) {
                return;
            }
            checkVoiceResult();
            nextAnswer();
        }

        /**
         * 倒计时结束仍未收到评测结果时补发一条记录
         */
        private void checkVoiceResult() {
            // If the time ran out with no stored result while a speech test was still expected, a
            // result scored 60 is passed on as a timeout. It is stored and reported in groups, but
            // not pushed to the view.
            ShowCoursewareEntity.Answer answer = answerWeakReference.get();
            if (answer == null) {
                return;
            }
            String key = buildKey(answer.getPageId(), answer.getId());
            logger.d("time countdown over key=" + key + ",text=" + answer.getText() + ",containskey=" + mVoiceResults.containsKey(key));
            if (!mVoiceResults.containsKey(key) && isNeedVoice) {
                AnswerTestHelper.VoiceResult voiceResult = new AnswerTestHelper.VoiceResult();
                voiceResult.setKey(key);
                voiceResult.setScore(60);
                voiceResult.setStartTime(startTime);
                voiceResult.setSingleTime(answer.getSingleTime());
                voiceResult.setPageId(answer.getPageId());
                voiceResult.setId(answer.getId());
                voiceResult.setText(answer.getText());
                onVoiceTestEndListener(voiceResult, false, true);
            }

        }
    }

    /**
     * 强制关闭，未提交时提交结果
     */
    public void close() {
        // Forced exit that still submits if nothing was submitted, and removes the courseware
        // view.
        quit(true, false);
    }

    /**
     * 中断，不提交结果
     */
    public void interrupt() {
        // Forced exit without submitting: collapses the video area, brings the student down from
        // the platform and removes the view.
        quit(true, true);
    }


    public void onDestroy() {
        // Same path as interrupt, so destroying never submits.
        quit(true, true);
    }


    /**
     * Normal end: submits if needed but keeps the courseware view and does not unmute the player.
     */
    public void answerOver() {
        quit(false, false);
    }

    /**
     * isForce controls unmuting and view removal, and isInterrupt skips submission. Listeners and
     * timers are detached first, so no callback can restart an answer while quitting.
     */
    private void quit(boolean isForce, boolean isInterrupt) {
        logger.d("quit:isSubmit=" + isSubmit + ",isForce=" + isForce + ",isInterrupt=" + isInterrupt);
        if (isForce) {
            BasePlayerFragment basePlayerFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
            if (basePlayerFragment != null) {
                basePlayerFragment.setMuteMode(false);
            }
        }
        if (mShowCoursewarePager != null) {
            mShowCoursewarePager.setCousewareListener(null);
        }
        if (mAnswerCountDown != null) {
            mAnswerCountDown.cancel();
        }
        if (mAnswerTestHelpler != null) {
            mAnswerTestHelpler.cancel();
            mAnswerTestHelpler.setVoiceEndListener(null);
        }
        if (mRTCVideoAction != null && isInterrupt) {
            mRTCVideoAction.updateSpread(false);
            if (mPager != null) {
                mPager.goDownPlatform();
            }
        }
        logger.d("quit:isSubmit=" + isSubmit + ",isInterrupt=" + isInterrupt);
        // The submit block runs at most once per round, because isSubmit is set at its end and
        // reset only by prepareShow.
        if (!isSubmit && !isInterrupt) {
            if (mPager != null) {
                mPager.goDownPlatform();
            }
            if (mShowCoursewarePager != null) {
                mShowCoursewarePager.sendAnswerEnd();
            }
            //跟读提交假视频结果
            if (mIsFalseVideo && !mFalseVideoResults.isEmpty()) {
                submitFalseVideoResult();
            }
            //提交答题结果
            if (isNeedDisplayResult()) {
                submitResult(isForce);
            }
            // The stop request goes out only for live, non-robot rounds, and sendStop itself also
            // requires a group.
            if (!isPlayBack && !mIsFalseVideo) {
                sendStop(isForce);
            }
            isSubmit = true;
        }


        //销毁当前VIEW
        if (mShowCoursewarePager != null && isForce) {
            mShowCoursewarePager.onDestroy();
            View rootView = mShowCoursewarePager.getRootView();
            if (rootView != null) {
                ViewParent parent = rootView.getParent();
                if (parent instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) rootView.getParent();
                    viewGroup.removeView(rootView);
                }
            }

        }
        // Runs on every exit path: team and own audio are unmuted and the pager stops calling back
        // into this strategy.
        if (mPager != null) {
            mPager.muteTeamAudioByBusiness(false);
            mPager.muteSelfAudioByBusiness(false);
            mPager.setRtcPagerStateListener(null);
        }
    }

    private void sendStop(boolean isForce) {
        try {

            // Only grouped rounds send a stop. The stop type is 2 when forced and 1 otherwise, and
            // the response is ignored.
            if (subGroupEntity == null || subGroupEntity.getGroupId() <= 0 || mShowEntity == null) {
                return;
            }

            HttpRequestParams params = new HttpRequestParams();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bizId", 3);
            jsonObject.put("planId", mShowEntity.getPlanId());
            jsonObject.put("groupId", subGroupEntity.getGroupId());
            jsonObject.put("gameType", 4);
            //停止类型：1-主动关闭，2-强制关闭
            jsonObject.put("stopType", isForce ? 2 : 1);
            jsonObject.put("interactionId", mShowEntity.getInteractionId());
            logger.d("sendStop data=" + jsonObject.toString());
            params.setJson(jsonObject.toString());
            liveHttpManager.sendJsonPostDefault(GroupClassGameHttpConfig.LIVE_HTTP_GAME_STOP, params, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否提交并显示结果
     */
    protected boolean isNeedDisplayResult() {

        // Subclasses can return false to skip submitResult in quit; here it always submits.
        return true;
    }

    @Override
    public void didCapturedAuidoData(RTCEngine.RTCAudioData data) {
        // Forwards each captured RTC audio frame to the speech helper while this strategy is the
        // pager's listener.
        if (mAnswerTestHelpler != null) {
            mAnswerTestHelpler.didCapturedAuidoData(data);
        }
    }

    //用户分组情况
    private void roleByGroup() {
        // Prefers the group from the live info and falls back to the cached copy. The group id is
        // written into mShowEntity so both later posts carry it.
        if (mShowEntity == null || isPlayBack) {
            return;
        }
        subGroupEntity = mGetInfo.getSubGroupEntity();
        if (subGroupEntity == null || subGroupEntity.getGroupId() <= 0) {
            subGroupEntity = getSubGroupCatchInfo();
        }
        if (subGroupEntity != null) {
            mShowEntity.setGroupId(subGroupEntity.getGroupId());
        }
        if (subGroupEntity != null && subGroupEntity.getGroupList() != null &&
                subGroupEntity.getGroupList().size() == 2) {
            isGroup = true;
            mShowEntity.setGroupId(subGroupEntity.getGroupId());
            List<SubMemberEntity> groupList = subGroupEntity.getGroupList();
            SubMemberEntity first = groupList.get(0);
            int firstPos = first.getIndex();
            SubMemberEntity second = groupList.get(1);
            int secondPos = second.getIndex();
            // The member with the lower index plays "A". For example, with indices 2 and 1 the
            // second member is "A", so if the second is this student the role is "A", otherwise
            // "B".
            if (firstPos < secondPos) {
                if (first.isMy()) {
                    mMyRole = "A";
                } else {
                    mMyRole = "B";
                }
            } else {
                if (second.isMy()) {
                    mMyRole = "A";
                } else {
                    mMyRole = "B";
                }
            }
        }
        logger.d("roleByGroup:isGroup=" + isGroup+",mMyRole ="+mMyRole +",subGroupEntity="+subGroupEntity+",groupid="+(subGroupEntity!=null?subGroupEntity.getGroupId():0));
    }

    /**
     * 缓存的分组信息
     *
     * @return
     */
    private SubGroupEntity getSubGroupCatchInfo() {
        ShareDataManager.getInstance();
        // Reads the cached team text for this live id. Text that is not valid JSON fails parsing
        // and yields null.
        String teamInfo = ShareDataManager.getInstance().getString(SubgroupHttpConfig
                .LIVE_GROUP_CLASS_SUB_GROUP_TAEAM_INFO + mGetInfo.getId(), "", 1);
        try {
            logger.d("getSubGroupCatchInfo:teamInfo=" + teamInfo);
            JSONObject object = new JSONObject(teamInfo);
            return mHttpParser.getGroupingInfoParese(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void onTcpMessage(ShowProgressPostEntity tcpProgress) {
        logger.d("onTcpMessage subGroupEntity=" + subGroupEntity + ",groupId=" + (subGroupEntity == null ? -1 : subGroupEntity
                .getGroupId()) + ",tcpProgress=" + tcpProgress);
        // Group progress only applies to live rounds; in playback, and for null messages, it is
        // ignored.
        if (tcpProgress != null && !isPlayBack) {
            syncProgress(tcpProgress);
        }
    }


    /**
     * 按假视频跟读平均分计算金币并提交
     */
    private void submitFalseVideoResult() {
        if (mShowEntity == null) {
            return;
        }
        // Gold comes from the integer average of the robot scores. For example, 80, 90 and 95
        // average 265 / 3 = 88. The list is cleared only when the RTC action is there to receive
        // the gold.
        int gold = 0;
        int score = 0;
        if (mFalseVideoResults != null && !mFalseVideoResults.isEmpty()) {
            for (int i = 0; i < mFalseVideoResults.size(); i++) {
                score = score + mFalseVideoResults.get(i).getScore();
            }
            score = score / mFalseVideoResults.size();
            gold = BusinessGroupUtils.falseGoldCaculate(score, mShowEntity.getGold());
            if (mRTCVideoAction != null) {
                mRTCVideoAction.updateRobotGold(gold);
                mFalseVideoResults.clear();
            }
        }
    }

    /**
     * 提交跟读结果
     */
    private void submitResult(final boolean isForce) {
        if (mShowEntity == null) {
            return;
        }

        // Only answers that have a stored result are sent, in answer-list order. Each entry
        // carries its sentence number, page, score, whole-second voice time and, when present,
        // pronunciation, fluency and per-word scores.
        List<ShowCoursewareEntity.Answer> answerList = getAnswerList();
        JSONArray speechArr = new JSONArray();
        if (answerList != null && !answerList.isEmpty()) {
            int num = 0;
            int totalScore = 0;
            for (int i = 0; i < answerList.size(); i++) {
                ShowCoursewareEntity.Answer answer = answerList.get(i);
                String key = buildKey(answer.getPageId(), answer.getId());
                if (mVoiceResults.containsKey(key)) {
                    num++;
                    try {
                        JSONObject o = new JSONObject();
                        speechArr.put(o);
                        AnswerTestHelper.VoiceResult r = mVoiceResults.get(key);
                        o.put("sentenceNo", answer.getId());
                        o.put("pageId", answer.getPageId());
                        o.put("score", r.getScore());
                        totalScore += r.getScore();
                        o.put("voiceTime", (int) mVoiceResults.get(key).getSpeechDuration());
                        //携带评测详细信息
                        ResultEntityDelegate entityDelegate = r.getResultEntity();
                        if (entityDelegate != null) {
                            o.put("accurateScore", entityDelegate.getPronScore());
                            o.put("fluencyScore", entityDelegate.getFluencyScore());

                            // Per-word scores are joined as "word:score" pairs separated by commas
                            // into one string, which is placed in a one-element array.
                            StringBuffer stringBuffer = new StringBuffer();
                            if (entityDelegate.getLstPhonemeScore().size() > 0) {
                                for (int k = 0; k < entityDelegate.getLstPhonemeScore().size(); k++) {
                                    PhoneScoreDelegate phoneScore = entityDelegate.getLstPhonemeScore().get(k);
                                    if (k > 0) {
                                        stringBuffer.append(",");
                                    }
                                    stringBuffer.append(phoneScore.getWord());
                                    stringBuffer.append(":");
                                    stringBuffer.append(phoneScore.getScore());
                                }
                            }
                            JSONArray jsonArray = new JSONArray();
                            jsonArray.put(stringBuffer.toString());
                            o.put("termsScore", jsonArray);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // finalScore is the integer average of the sent scores; for example, 70 and 85 give
            // 77. With no results it keeps its earlier value.
            if (num > 0) {
                finalScore = totalScore / num;
            }
        }
        // Flags are sent as 1/0 for playback and forced exit, the group id is 0 when there is no
        // group, and the duration is in whole seconds since prepareShow.
        speechSubmitManager.coursewareSpeechSubmit(isPlayBack ? 1 : 0, subGroupEntity != null ? subGroupEntity.getGroupId() : 0, isForce ? 1 : 0,
                (int) (System.currentTimeMillis() - startTime) / 1000, mShowEntity.getInteractionId(),
                mShowEntity.getCourseWareId(), mShowEntity.getPackageId(), mShowEntity.getPageIds(), speechArr, new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        JSONObject object = (JSONObject) responseEntity.getJsonObject();
                        if (AppConfig.DEBUG) {
                            logger.d("submitResult onPmSuccess result=" + object.toString() + ",score=" + finalScore);
                        }
                        // On success the returned gold and finalScore are posted on the event bus
                        // as a result of type 200, and the stored results are cleared. Failure
                        // also clears them, while a server error keeps them.
                        int gold = object.getInt("gold");
                        GroupClassAnswerResultEntity resultEntity = new GroupClassAnswerResultEntity();
                        resultEntity.setType(200);
                        resultEntity.setInteractType(mShowEntity.getInteractType());
                        GroupClassAnswerResultEntity.Answer myAnswer = new GroupClassAnswerResultEntity.Answer();
                        myAnswer.setGold(gold);
                        myAnswer.setScore(finalScore);
                        resultEntity.setMyAnswer(myAnswer);
                        EventBus.getDefault().post(new ArtsAnswerResultEvent(resultEntity));
                        mVoiceResults.clear();

                        ShowUpLog.popResultPage(liveAndBackDebug, isPlayBack, mShowEntity.getInteractionId());
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        logger.d("submitResult onPmFailure msg=" + msg);
                        mVoiceResults.clear();
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        logger.d("submitResult onPmError msg=" + responseEntity.getErrorMsg());
                    }
                });

    }

    /**
     * Returns the first page's answer list, or null if the entity, page list or courseware info is
     * missing. Callers treat null as having no answers.
     */
    private List<ShowCoursewareEntity.Answer> getAnswerList() {
        if (mShowCoursewareEntity == null) {
            return null;
        }
        List<ShowCoursewareEntity.Page> pageList = mShowCoursewareEntity.getPageList();
        if (pageList == null || pageList.isEmpty()) {
            return null;
        }
        ShowCoursewareEntity.CoursewareInfo coursewareInfo = pageList.get(0).getCoursewareInfo();
        if (coursewareInfo != null) {
            return coursewareInfo.getAnswerList();
        }
        return null;
    }

}
