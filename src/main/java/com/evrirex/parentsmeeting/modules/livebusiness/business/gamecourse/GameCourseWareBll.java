/*
 * Runs a game courseware page during a live class: it loads the page, feeds it start-up data and
 * questions, and handles what the page posts back. loadCourseWareIfNeed creates a
 * GameCourseWarePager. On a new thread it fetches card, answer-history and user lists in parallel,
 * builds one init message, then loads the page on the main thread. Until the page posts
 * "loadComplete", a question is held in mTransmitTopic. Once loaded, the init message goes out
 * first and then the held question. Answers posted by the page are uploaded as game data and
 * submitted, and the submission is also saved locally.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse.bean.AnswerBean;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse.bean.CardBean;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse.bean.ExtraInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse.http.GetAnswerHistoryRunnable;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse.http.GetCardListRunnable;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse.http.GetUserListRunnable;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.StaticWeb;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：游戏课件业务
 */
public class GameCourseWareBll {
    private final Context mContext;
    private final LiveGetInfo mGetInfo;
    private final LiveViewAction mLiveViewAction;
    private final LiveHttpManager mLiveHttpManager;
    private final LiveAndBackDebug mLiveAndBackDebug;
    private final LogToFile mLogToFile;
    /**
     * All endpoint URLs are looked up once in the constructor and never change afterwards.
     */
    private final String mCardListUrl;
    private final String mAnswerHistoryUrl;
    private final String mUploadGameDataUrl;
    private final String mSubmitAnswerUrl;
    private final String mUserListUrl;
    /**
     * Set from the "url" field at each load and reused by the load and status reports.
     */
    private String previewUrl;
    /**
     * Latest question waiting for the page to finish loading. A newer one overwrites an older one,
     * so only the last question is kept. Access is guarded by mTopicLock, which also guards writes
     * to isLoadComplete.
     */
    private String mTransmitTopic;
    private final Object mTopicLock = new Object();
    /**
     * Init message built on the fetch thread and read in the loadComplete handler, both under
     * mUserInfoLock. It is not cleared after sending, so it stays set for any later loadComplete.
     */
    private String mTransmitUserInfo;
    private final Object mUserInfoLock = new Object();

    /**
     * Null means no courseware is loaded. Every load replaces it, and releaseCourseWare drops it.
     */
    private GameCourseWarePager mPager;

    /**
     * 互动id
     */
    private String mInteractId;

    /**
     * 模板id
     */
    private String mTemplateId;

    /**
     * 课件包id
     */
    private String mPackageId;

    /**
     * 课件id
     */
    private String mCourseWareId;

    /**
     * 课件页id
     */
    private String mPageIds;

    /**
     * False from the start of a load until the page posts "loadComplete". Together with
     * mTransmitTopic, it decides whether a question is sent now or held.
     */
    private boolean isLoadComplete;
    /**
     * Index of the last question sent to the current page. -1 means none. transmitTopic drops a
     * question whose testIndex equals it; for example, two questions with testIndex 3 in a row
     * deliver only the first.
     */
    private int mLastPageIndex = -1;

    GameCourseWareBll(Context context, LiveGetInfo getInfo, LiveViewAction liveViewAction,
                      LiveHttpManager liveHttpManager, LiveAndBackDebug liveAndBackDebug) {
        mContext = context;
        mGetInfo = getInfo;
        mLiveViewAction = liveViewAction;
        mLiveHttpManager = liveHttpManager;
        mLiveAndBackDebug = liveAndBackDebug;
        // Every log line from this class goes to this named log file.
        mLogToFile = new LogToFile(context, "GameCourseWareLog");

        // 2 << 9 evaluates to 1024, the same first argument as the user-list lookup below, so all
        // five URLs are read by key from one property group.
        mCardListUrl = getInfo.getProperties(2 << 9, "cardList");
        mAnswerHistoryUrl = getInfo.getProperties(2 << 9, "historyAnswers");
        mUploadGameDataUrl = getInfo.getProperties(2 << 9, "gameInfoReport");
        mSubmitAnswerUrl = getInfo.getProperties(2 << 9, "submitV2");
        mUserListUrl = getInfo.getProperties(1024, "userList");
    }

    /**
     * 加载课件，已有课件时先销毁
     *
     * @param testInfo  数据
     * @param pageIndex 开始加载的页
     */
    public void loadCourseWareIfNeed(JSONObject testInfo, int pageIndex) {
        // Whenever testInfo is non-null, any existing page is torn down and a new one is built,
        // whatever the name suggests.
        mLogToFile.d("开始加载课件，testInfo = " + testInfo + " ， mPager = " + mPager);
        // A null testInfo only clears the ids. The current pager and any held messages are left as
        // they are.
        if (testInfo == null) {
            mInteractId = null;
            mTemplateId = null;
            mPageIds = null;
            mPackageId = null;
            mCourseWareId = null;
            return;
        }
        // optString returns an empty string for a missing key, so these ids become "" rather than
        // null. Later tryParseInt calls turn them into 0.
        mInteractId = testInfo.optString("interactId");
        mTemplateId = testInfo.optString("templateId");
        mPackageId = testInfo.optString("packageId");
        mCourseWareId = testInfo.optString("coursewareId");
        mPageIds = testInfo.optString("pageIds");
        // The old page is released before a new pager is built, so its view is taken out of
        // mLiveViewAction first.
        if (mPager != null) {
            mPager.releaseCourseWare(mLiveViewAction);
            mPager = null;
        }
        mLogToFile.d("开始加载课件，mPager为空");
        // Reset so the first question for the new page is not dropped as a repeat of one sent to
        // the old page.
        mLastPageIndex = -1;
        // Cleared under the lock so that transmitTopic holds any question until the new page
        // reports it has loaded.
        synchronized (mTopicLock) {
            isLoadComplete = false;
        }
        // onMessage is passed in here, and it is the only path by which the page's messages reach
        // this class.
        mPager = new GameCourseWarePager(mContext, mGetInfo.getId(), mPageIds, onMessage);
        startLoadPageIndex = pageIndex;
        // The fetch runs off the main thread, so this returns before the page starts loading.
        getDataAndLoadCourseWare(previewUrl = testInfo.optString("url"), pageIndex);
    }

    /**
     * Used only as a field in the load and status reports.
     */
    private int startLoadPageIndex;
    /**
     * 发题，课件未加载时先加载课件，课件未加载完成时缓存题目
     *
     * @param testInfo  数据
     * @param timestamp 时间戳
     */
    public void transmitTopic(final JSONObject testInfo, final long timestamp) {
        mLogToFile.d("开始发题，testInfo = " + testInfo + " ， mPager = " + mPager + " ，isLoadComplete = " + isLoadComplete + " , mLastPageIndex = " + mLastPageIndex);
        // Null input is handled the same way as in loadCourseWareIfNeed: only the ids are cleared.
        if (testInfo == null) {
            mInteractId = null;
            mTemplateId = null;
            mPageIds = null;
            mPackageId = null;
            mCourseWareId = null;
            return;
        }
        mInteractId = testInfo.optString("interactId");
        mTemplateId = testInfo.optString("templateId");
        mPackageId = testInfo.optString("packageId");
        mCourseWareId = testInfo.optString("coursewareId");
        mPageIds = testInfo.optString("pageIds");
        // optInt gives 0 when "testIndex" is missing, so such a question starts the page at index
        // 0.
        final int pageIndex = testInfo.optInt("testIndex");

        // The question is converted once, before the branch, so both the held and the sent paths
        // carry the same message and timestamp.
        final String topicData = GameCourseParser.adaptTopicData(testInfo, timestamp);
        // With no page yet, the load is posted to the main thread and the question is held. The
        // loadComplete handler sends it later.
        if (mPager == null) {
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the main thread, because an earlier posted load may already
                    // have created a pager by the time this runs.
                    if (mPager == null) {
                        loadCourseWareIfNeed(testInfo, pageIndex);
                    }
                }
            });
            // mLastPageIndex is not updated on this path. The load this triggers resets it to -1
            // anyway.
            synchronized (mTopicLock) {
                mTransmitTopic = topicData;
            }
        } else {
            int testIndex = testInfo.optInt("testIndex");
            // Repeat questions for the same index are ignored before any lock is taken.
            if (mLastPageIndex == testIndex) {
                return;
            }
            mLastPageIndex = testIndex;
            // The check and the hold happen under one lock, as does the flag set in the
            // loadComplete handler. Either the page is already loaded and gets the question now,
            // or it is held and the handler's later block sends it.
            synchronized (mTopicLock) {
                if (isLoadComplete) {
                    mPager.sendToCourseware(topicData);
                } else {
                    mTransmitTopic = topicData;
                }
            }
        }
    }

    /**
     * 游戏结束，销毁webview
     */
    public void releaseCourseWare() {
        // Only mInteractId is cleared. The other ids, mTransmitTopic and mTransmitUserInfo keep
        // their values until the next load.
        mLogToFile.d("游戏结束，销毁WebView");
        mInteractId = null;
        if (mPager != null) {
            mPager.releaseCourseWare(mLiveViewAction);
            mPager = null;
        }
    }

    /**
     * Cap on "loadStatus" reports. logIndex starts at 1 and is only ever incremented, so at most
     * 20 such reports go out for the life of this object.
     */
    private static final int MAX_LOG_COUNT_ONE_ROUND = 20;
    private int logIndex = 1;

    /**
     * Messages are dispatched by their "type" field. Any other type is ignored.
     */
    StaticWeb.OnMessage onMessage = new StaticWeb.OnMessage() {
        @Override
        public void postMessage(String where, String type, final JSONObject model, String origin) {
            mLogToFile.d("收到来自H5的消息, message = " + model.toString());
            try {
                // getString throws when "type" is missing. The catch below then reports the
                // exception and the message is dropped.
                String answerType = model.getString("type");
                if ("answer".equals(answerType)) {
                    JSONArray answerJson = model.optJSONArray("data");
                    List<AnswerBean> answerList = new ArrayList<>();
                    if (answerJson != null && answerJson.length() > 0) {
                        int answerLength = answerJson.length();
                        for (int i = 0; i < answerLength; i++) {
                            // Each entry of "data" is parsed. The list is used only to take the
                            // question id from its first entry.
                            AnswerBean answerBean = GameCourseParser.parseAnswer(//解析
                                    answerJson.optJSONObject(i)
                            );
                            answerList.add(answerBean);
                        }
                    }
                    ExtraInfo extraInfo = GameCourseParser.parseExtraInfo(model.optJSONObject("extraInfo"));
                    int contiRightNum = extraInfo.contiRightNum;
                    int answerTime = extraInfo.answerTime;
                    String interactId = extraInfo.interactionId;
                    // With no answers, testId stays null, and uploadGameData sends 0 for it via
                    // tryParseInt.
                    String testId = XesEmptyUtils.isNotEmpty(answerList)
                            ? answerList.get(0).testId
                            : null;
                    // 上传游戏数据
                    uploadGameData(extraInfo, testId);
                    // 提交答案
                    submitAnswer(answerJson, contiRightNum, answerTime, interactId);
                } else if ("loadComplete".equals(answerType)) {
                    // Time from the page load call to this message. If no load start was recorded
                    // (still 0), a fixed 200 ms is reported instead.
                    long loadMillis = loadCourseWareStartTime != 0L
                            ? System.currentTimeMillis() - loadCourseWareStartTime
                            : 200L;
                    GameCourseWareLog.sno2_3(mLiveAndBackDebug, mTemplateId
                            , mPageIds, preload, loadMillis
                            , null, "" + startLoadPageIndex
                            , previewUrl, "N", mInteractId);
                    // Set before the held messages are sent, so any transmitTopic call from here
                    // on sends directly instead of holding.
                    synchronized (mTopicLock) {
                        isLoadComplete = true;
                    }
                    // Init data goes before the held question, so the page has user and card state
                    // before it sees a question.
                    if (mPager != null) {
                        mPager.onLoadComplete(where, model);
                        synchronized (mUserInfoLock) {
                            mLogToFile.d("课件加载完成，mUserInfo = " + mTransmitUserInfo);
                            // getDataAndLoadCourseWare sets this before it schedules the page
                            // load, so for a page it loaded, the value is already present here.
                            if (mTransmitUserInfo != null) {

                                // Timestamps inside the init message are rebased with the server
                                // time offset right before sending.
                                mTransmitUserInfo = GameCourseParser.resetBaseTimeStamp(
                                        mTransmitUserInfo, mGetInfo.getSysTimeOffset());

                                mPager.sendToCourseware(mTransmitUserInfo);
                            }
                        }
                        synchronized (mTopicLock) {
                            mLogToFile.d("课件加载完成，mTopicInfo = " + mTransmitTopic);
                            if (mTransmitTopic != null) {
                                mPager.sendToCourseware(mTransmitTopic);
                                mTransmitTopic = null;
                            }
                        }
                    } else {
                        // The pager was released before the page finished loading, so neither
                        // message is sent. The question stays held.
                        mLogToFile.d("课件加载完成，mPager为空" + "  mUserInfo = " + mTransmitUserInfo);
                    }
                } else if (TextUtils.equals("loadStatus", answerType)) {
                    if (logIndex <= MAX_LOG_COUNT_ONE_ROUND) {
                        // Reports the page's load progress: its "data" object as a string and its
                        // "loadStatus" value.
                        GameCourseWareLog.sno2_4(mLiveAndBackDebug, mTemplateId
                                , mPageIds, "" + startLoadPageIndex
                                , previewUrl
                                , String.valueOf(model.optJSONObject("data"))
                                , model.optString("loadStatus")
                                , mInteractId);
                        logIndex++;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                //上报异常
                LiveCrashReport.postCatchedException("GameCourseWareLog", e);
            }
        }
    };

    private boolean preload;
    private long loadCourseWareStartTime;
    /**
     * A new thread sends the three lookups to the io scheduler with one shared latch of 3. It
     * waits until the latch reaches zero or 20 seconds pass, then reads whatever each runnable
     * holds at that point.
     */
    private void getDataAndLoadCourseWare(final String previewUrl, final int pageIndex) {
        Schedulers.newThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                final CountDownLatch countDownLatch = new CountDownLatch(3);
                GetCardListRunnable cardListRunnable = new GetCardListRunnable(mLiveHttpManager, mCardListUrl,
                        countDownLatch, mGetInfo.getId(), mGetInfo.getStuId(), mLogToFile);
                GetAnswerHistoryRunnable answerHistoryRunnable = new GetAnswerHistoryRunnable(mLiveHttpManager, mAnswerHistoryUrl,
                        countDownLatch, mGetInfo.getId(), mGetInfo.getStuId(), mLogToFile);
                GetUserListRunnable userListRunnable = new GetUserListRunnable(mLiveHttpManager, mUserListUrl,
                        countDownLatch, mGetInfo.getId(), mGetInfo.getStuId(), mLogToFile);
                Schedulers.io().scheduleDirect(cardListRunnable);
                Schedulers.io().scheduleDirect(answerHistoryRunnable);
                Schedulers.io().scheduleDirect(userListRunnable);
                try {
                    // The return value is ignored, so after a timeout the init message is built
                    // from whatever results are there.
                    countDownLatch.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // After an interrupt, the thread also goes on and builds the init message from
                    // whatever has arrived.
                    e.printStackTrace();
                }

                List<CardBean> cardList = cardListRunnable.getCardList();
                List<AnswerBean> answerList = answerHistoryRunnable.getAnswerList();
                JSONArray userList = userListRunnable.getUserList();

                // Built before the page load is scheduled below, so the loadComplete handler for
                // this page finds it already set.
                synchronized (mUserInfoLock) {
                    mTransmitUserInfo = GameCourseParser.adaptInitInfo(answerList, cardList, userList, mGetInfo);
                }
                GameCourseWareLog.sno2_2(mLiveAndBackDebug
                        , mTemplateId, mPageIds, "" + pageIndex
                        , previewUrl, mInteractId);
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        // Skipped if the pager was released while the data was being fetched.
                        if (mPager != null) {
                            // Start time for the duration reported on loadComplete.
                            loadCourseWareStartTime = System.currentTimeMillis();
                            preload = mPager.loadCourseWare(mGetInfo, mLiveViewAction, mInteractId, previewUrl);
                            GameCourseWareLog.sno2_1(mLiveAndBackDebug
                                    , preload ? "1" : "0"
                                    , "Y", "", mInteractId);
                        }
                    }
                });
            }
        });
    }

    /**
     * 上传游戏数据
     *
     * @param testId 题目id
     */
    private void uploadGameData(ExtraInfo extraInfo, String testId) {
        // The interaction id from the page's extra info is used in preference to mInteractId.
        // Numeric ids that fail to parse are sent as 0.
        mLogToFile.d("开始上传游戏数据 url = " + mUploadGameDataUrl);
        HttpRequestParams params = new HttpRequestParams();
        String tempInteractId = mInteractId;
        if (!TextUtils.isEmpty(extraInfo.interactionId)) {
            tempInteractId = extraInfo.interactionId;
        }
        JSONObject paramObj = new JSONObject();
        try {
            paramObj.put("plan_id", XesConvertUtils.tryParseInt(mGetInfo.getId(), 0));
            paramObj.put("user_id", XesConvertUtils.tryParseInt(mGetInfo.getStuId(), 0));
            paramObj.put("interaction_id", tempInteractId);
            paramObj.put("test_id", XesConvertUtils.tryParseInt(testId, 0));
            paramObj.put("aggressivity", extraInfo.aggressivity);
            paramObj.put("conti_right_num", extraInfo.contiRightNum);
            int cardId = extraInfo.cardInfo == null
                    ? 0
                    : XesConvertUtils.tryParseInt(extraInfo.cardInfo.cardId, 0);
            paramObj.put("card_id", cardId);
            // Without card info this is 0. Otherwise cardState true maps to 0 and false maps to 1.
            int cardState = extraInfo.cardInfo == null
                    ? 0
                    : extraInfo.cardInfo.cardState ? 0 : 1;
            paramObj.put("is_card_consumed", cardState);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setJson(paramObj.toString());
        // This uses the auto-retry post. All three callbacks only write to the log.
        mLiveHttpManager.sendJsonPostDefaultWithAutoRetry(mUploadGameDataUrl, params, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                mLogToFile.d("上传游戏数据成功：data = " + responseEntity.getJsonObject());
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mLogToFile.d("上传游戏数据失败：data = " + responseEntity.getJsonObject());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mLogToFile.d("上传游戏数据成功：error = " + Log.getStackTraceString(error));
            }
        });
    }

    /**
     * 提交答案
     *
     * @param answerJson    题目答案Json
     * @param contiRightNum 连续答对数
     * @param answerTime    答题时间
     */
    private void submitAnswer(JSONArray answerJson, int contiRightNum,
                              int answerTime, final String interactionId) {
        // Takes the id the page sent if there is one, otherwise mInteractId.
        mLogToFile.d("开始提交答案 url = " + mSubmitAnswerUrl);
        //提交答案，一定要先保存
        String tempInteractId;
        if (!TextUtils.isEmpty(interactionId)) {
            tempInteractId = interactionId;
        } else {
            tempInteractId = mInteractId;
        }
        JSONObject json = getSubmitFutureH5CourseInfo(answerJson, contiRightNum, answerTime, tempInteractId);
        // The state is saved with isAnswer 1 before the request goes out. Only the success
        // callback flips isSubmit to 1, so a failed send leaves a record that is answered but not
        // submitted.
        AnswerStateEntity answerStateEntity = new AnswerStateEntity();
        answerStateEntity.setInterectionId(tempInteractId);
        answerStateEntity.setIsAnswer(1);
        answerStateEntity.setAnswerData(json.toString());
        answerStateEntity.setSubmitUrl(mSubmitAnswerUrl);
        answerStateEntity.setPlanId(mGetInfo.getId());
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMdd");

        // sTime is in seconds and is multiplied by 1000 for Date. It is formatted as yyyyMMdd in
        // the device's default time zone.
        answerStateEntity.setPlanDate(dataFormat
                .format(new Date(mGetInfo.getsTime() * 1000L)));
        //112游戏课件
        answerStateEntity.setTestType(112);
        QuestionManager.getInstance().saveAnswerState(answerStateEntity);

        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setJson(json.toString());
        final long reqStartTime = System.currentTimeMillis();
        final String interactId = tempInteractId;
        // A plain post with no automatic retry. Each callback reports the elapsed time since
        // reqStartTime along with a Y or N result.
        mLiveHttpManager.sendJsonPost(mSubmitAnswerUrl, httpRequestParams,
                new HttpCallBack() {

                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity)
                            throws Exception {
                        mLogToFile.d("提交答案成功 data = " + responseEntity.getJsonObject());
                        long millis = System.currentTimeMillis() - reqStartTime;
                        GameCourseWareLog.sno100_3(mLiveAndBackDebug
                                , "Y", millis, null, interactionId);
                        //答案提交成功，更新答案状态信息
                        AnswerStateEntity answerState = QuestionManager
                                .getInstance().getAnswerState(interactId);
                        if (null != answerState) {
                            answerState.setIsSubmit(1);
                            QuestionManager.getInstance().saveAnswerState(answerState);
                        }
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        mLogToFile.d("提交答案失败 error = " + Log.getStackTraceString(error));
                        long millis = System.currentTimeMillis() - reqStartTime;
                        GameCourseWareLog.sno100_3(mLiveAndBackDebug
                                , "N", millis, msg, interactionId);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        mLogToFile.d("提交答案失败 data = " + responseEntity.getJsonObject());
                        long millis = System.currentTimeMillis() - reqStartTime;
                        GameCourseWareLog.sno100_3(mLiveAndBackDebug
                                , "N", millis
                                , responseEntity.getErrorMsg()
                                , interactionId);
                    }
                });
    }

    /**
     * appId holds the interaction id chosen by submitAnswer. isPlayback is always 0 and isForce is
     * always true.
     */
    private JSONObject getSubmitFutureH5CourseInfo(JSONArray answerArray,
                                                   int contiRightNum, int answerTimeDuration,
                                                   String appId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("planId", XesConvertUtils.tryParseInt(mGetInfo.getId(), 0));
            jsonObject.put("bizid", mGetInfo.getBizId());
            jsonObject.put("stuId", XesConvertUtils.tryParseInt(UserBll.getInstance()
                    .getMyUserInfoEntity().getStuId(), 0));
            jsonObject.put("interactionId", appId);
            jsonObject.put("teamId", XesConvertUtils.tryParseInt(mGetInfo.getStudentLiveInfo().getTeamId(), 0));
            jsonObject.put("classId", XesConvertUtils.tryParseInt(mGetInfo.getStudentLiveInfo().getClassId(), 0));
            jsonObject.put("packageId", XesConvertUtils.tryParseInt(mPackageId, 0));
            jsonObject.put("pageIds", mPageIds);
            jsonObject.put("courseWareId", XesConvertUtils.tryParseInt(mCourseWareId, 0));
            jsonObject.put("isPlayback", 0);
            jsonObject.put("contiRightNum", contiRightNum);
            jsonObject.put("answerTimeDuration", answerTimeDuration);
            jsonObject.put("isForce", true);
            jsonObject.put("testAnswerDetail", answerArray);

        } catch (Exception e) {
            // Any exception, not only a JSON one, stops the filling here. The partly filled object
            // is still returned and submitted.
            LiveCrashReport.postCatchedException("GameCourseWareLog", e);
        }
        return jsonObject;
    }

}
