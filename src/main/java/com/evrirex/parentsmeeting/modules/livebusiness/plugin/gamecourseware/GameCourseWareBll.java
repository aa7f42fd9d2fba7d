/*
 * Hosts a web-based game courseware in a GameCourseWarePager, gives it initial user data and topic
 * data once the page reports it has loaded, and forwards the page's answer messages to an upload
 * endpoint and a submit endpoint. loadCourseWareIfNeed replaces the pager and calls
 * getDataAndLoadCourseWare, which fetches cards, answer history and users in parallel, builds the
 * init payload, then loads the page on the main thread. transmitTopic sends topic data at once if
 * the page is loaded, otherwise parks it; the onMessage "loadComplete" branch later flushes the
 * parked init data and then the parked topic. isLoadComplete and mTransmitTopic are guarded by
 * mTopicLock and mTransmitUserInfo by mUserInfoLock, because they are touched from background and
 * main threads.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.StaticWeb;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware.bean.AnswerBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware.bean.CardBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware.bean.ExtraInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware.http.GetAnswerHistoryRunnable;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware.http.GetCardListRunnable;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware.http.GetUserListRunnable;
import com.evrirex.parentsmeeting.modules.livebusiness.question.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.question.QuestionManager;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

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

public class GameCourseWareBll {
    private final BaseLivePluginDriver mDriver;
    private final ILiveRoomProvider mLiveRoomProvider;
    private final Context mContext;
    private final DataStorage mDataStorage;
    private final LiveHttpManager mLiveHttpManager;

    /**
     * Endpoint URLs are read once in the constructor from the plugin's init-module JSON, under the
     * keys cardList, historyAnswers, gameInfoReport, submitV2 and userList.
     */
    private final String mCardListUrl;
    private final String mAnswerHistoryUrl;
    private final String mUploadGameDataUrl;
    private final String mSubmitAnswerUrl;
    private final String mUserListUrl;
    private final DLLogger mDLLogger;
    private final DLLoggerToDebug mLogToFile;

    /**
     * A new pager is created on every load and set to null on release, so each use checks for null
     * first.
     */
    private GameCourseWarePager mPager;//加载课件的页面

    /**
     * Used as the fallback interaction id whenever a message from the page carries an empty one.
     */
    private String mInteractId;

    /**
     * Holding mTopicLock while reading or setting isLoadComplete makes "send now or park" atomic
     * with the load-complete flush, so a topic arriving during that flush is not lost.
     */
    private final Object mTopicLock = new Object();//发题数据锁
    private final Object mUserInfoLock = new Object();//初始化业务数据锁

    /**
     * 发题数据
     */
    private String mTransmitTopic;

    /**
     * 初始化业务数据
     */
    private String mTransmitUserInfo;
    /**
     * Cleared before each new pager is created and set by the page's "loadComplete" message.
     */
    private boolean isLoadComplete;
    /**
     * 最近一次发题的 页面索引
     */
    private int mLastPageIndex = -1;

    /**
     * 模板ID
     */
    private String mTemplateId;
    /**
     * 页面ID
     */
    private String mPageIds;
    /**
     * 资源包ID
     */
    private String mPackageId;
    /**
     * 课件ID
     */
    private String mCourseWareId;
    /**
     * 是否预加载
     */
    private boolean preload;
    /**
     * Set just before the page load starts; while it is still 0 the load-complete log reports a
     * fixed duration of 200.
     */
    private long loadCourseWareStartTime;
    /**
     * Used only in log entries.
     */
    private int startLoadPageIndex;
    private String previewUrl;
    /**
     * Caps "loadStatus" logging: it starts at 1 and grows after each entry, so entries 1 through
     * 20 are logged and later ones dropped.
     */
    private int logIndex = 1;

    GameCourseWareBll(BaseLivePluginDriver driver, ILiveRoomProvider liveRoomProvider) {
        this.mDriver = driver;
        this.mLiveRoomProvider = liveRoomProvider;
        // The context is taken from the weak reference once and then held by this object for its
        // whole life.
        this.mContext = liveRoomProvider.getWeakRefContext().get();

        mDataStorage = liveRoomProvider.getDataStorage();
        mLiveHttpManager = liveRoomProvider.getHttpManager();
        mDLLogger = liveRoomProvider.getDLLogger();
        mLogToFile = new DLLoggerToDebug(mDLLogger, "GameCourseWareLog");
        String url = driver.getInitModuleJsonStr();
        mCardListUrl = LivePluginConfigUtil.getStringValue(url, "cardList");
        mAnswerHistoryUrl = LivePluginConfigUtil.getStringValue(url, "historyAnswers");
        mUploadGameDataUrl = LivePluginConfigUtil.getStringValue(url, "gameInfoReport");
        mSubmitAnswerUrl = LivePluginConfigUtil.getStringValue(url, "submitV2");
        mUserListUrl = LivePluginConfigUtil.getStringValue(url, "userList");
    }

    /**
     * 加载课件
     *
     * @param testInfo  题目信息
     * @param pageIndex 开始加载时的页面索引
     */
    public void loadCourseWareIfNeed(JSONObject testInfo, int pageIndex) {
        mLogToFile.d("开始加载课件，testInfo = " + testInfo + " ， mPager = " + mPager);
        // A null testInfo only clears the ids; any existing pager is left as it is.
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

        // Releasing the old pager first means at most one courseware page is held at a time.
        if (mPager != null) {
            //如果mPage不为空，则释放bridge
            mPager.releaseCourseWare();
            mPager = null;
        }
        // Reset so that the new page's first topic is not dropped by the repeated-index check in
        // transmitTopic, even if it has the same testIndex as the last one.
        mLastPageIndex = -1;
        // The flag is cleared under the lock before the new pager exists, so topics that arrive
        // during the load are parked rather than sent to a page that is not ready.
        synchronized (mTopicLock) {
            isLoadComplete = false;
        }
        mLogToFile.d("开始加载课件，mPager为空");
        mPager = new GameCourseWarePager(mContext, mDLLogger, mDriver.getLiveRoomProvider(),
                mDataStorage.getPlanInfo().getId(), mPageIds, onMessage);

        // Both values are kept for the load-complete and loadStatus log entries.
        startLoadPageIndex = pageIndex;
        previewUrl = testInfo.optString("url");
        getDataAndLoadCourseWare(previewUrl, pageIndex);
    }

    /**
     * 发题
     *
     * @param testInfo  题目信息
     * @param timestamp 消息中的时间戳
     */
    public void transmitTopic(final JSONObject testInfo, long timestamp) {
        mLogToFile.d("开始发题，testInfo = " + testInfo + " ， mPager = " + mPager + " ，isLoadComplete = "
                + isLoadComplete + " , mLastPageIndex = " + mLastPageIndex);
        // A null testInfo clears the ids and sends nothing; the pager is kept.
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
        int testIndex = testInfo.optInt("testIndex");
        // The topic payload is built from testInfo and the message timestamp before deciding
        // whether to send it or park it.
        String topicData = GameCourseParser.adaptTopicData(testInfo, timestamp);

        //课件尚未创建时先加载课件，发题数据待加载完成后发送
        if (mPager == null) {
            // The load runs on the main thread, and mPager is checked again there because another
            // load may already have started before the task runs.
            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                if (mPager == null) {
                    loadCourseWareIfNeed(testInfo, testIndex);
                }
            });
            // The topic is parked right away; it is sent by the "loadComplete" handler once the
            // page created by the scheduled load reports that it is ready.
            synchronized (mTopicLock) {
                mTransmitTopic = topicData;
            }
            return;
        }

        int currentTestIndex = testInfo.optInt("testIndex");
        // Drops repeated topics for the same page: with mLastPageIndex 3, a second message with
        // testIndex 3 returns here, while testIndex 4 passes and becomes the new last index.
        if (mLastPageIndex == currentTestIndex) {
            return;
        }
        mLastPageIndex = currentTestIndex;
        // Either sends now or replaces any earlier parked topic, so only the latest unsent topic
        // is kept.
        synchronized (mTopicLock) {
            if (isLoadComplete) {
                mPager.sendToCourseware(topicData);
            } else {
                mTransmitTopic = topicData;
            }
        }
    }

    public void releaseCourseWare() {
        mLogToFile.d("游戏结束，销毁WebView");
        // Only the interaction id is cleared here; the other ids stay until the next load or
        // topic.
        mInteractId = null;
        if (mPager != null) {
            mPager.releaseCourseWare();
            mPager = null;
        }
    }

    /**
     * 获取初始业务数据，然后加载课件
     *
     * @param previewUrl 课件地址
     * @param pageIndex  开始加载时的页面索引（用于日志）
     */
    private void getDataAndLoadCourseWare(final String previewUrl, final int pageIndex) {
        // Runs on its own thread because it blocks on the latch while the three requests run.
        Schedulers.newThread().scheduleDirect(() -> {
            // The latch is sized for the three requests started below.
            CountDownLatch countDownLatch = new CountDownLatch(3);
            GetCardListRunnable cardListRunnable = new GetCardListRunnable(mLiveHttpManager,
                    mCardListUrl, countDownLatch, mDataStorage.getPlanInfo().getId(), mDataStorage.getUserInfo().getId(), mLogToFile);
            GetAnswerHistoryRunnable answerHistoryRunnable = new GetAnswerHistoryRunnable(mLiveHttpManager,
                    mAnswerHistoryUrl, countDownLatch, mDataStorage.getPlanInfo().getId(), mDataStorage.getUserInfo().getId(), mLogToFile);
            GetUserListRunnable userListRunnable = new GetUserListRunnable(mLiveHttpManager,
                    mUserListUrl, countDownLatch, mDataStorage.getPlanInfo().getId(), mDataStorage.getUserInfo().getId(), mLogToFile);
            Schedulers.io().scheduleDirect(cardListRunnable);
            Schedulers.io().scheduleDirect(answerHistoryRunnable);
            Schedulers.io().scheduleDirect(userListRunnable);
            try {
                // Waits at most 20 seconds; the result of await is ignored, so after a timeout or
                // interrupt the code continues with whatever the three runnables hold.
                countDownLatch.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            List<CardBean> cards = cardListRunnable.getCardList();
            List<AnswerBean> answers = answerHistoryRunnable.getAnswerList();
            JSONArray users = userListRunnable.getUserList();
            // The init payload is stored, not sent; the "loadComplete" handler sends it after
            // updating its base timestamp to the server time at that moment.
            synchronized (mUserInfoLock) {
                mTransmitUserInfo = GameCourseParser.adaptInitInfo(
                        answers, cards, users, mDataStorage.getUserInfo(), mDataStorage.getRoomData().getServeNowTime());
            }
            GameCourseWareLog.sno2_2(mDLLogger, mTemplateId, mPageIds, "" + pageIndex, previewUrl, mInteractId);
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    // Checked on the main thread because releaseCourseWare may have cleared the
                    // pager while the requests were running.
                    if (mPager != null) {
                        loadCourseWareStartTime = System.currentTimeMillis();
                        // The returned preload flag is stored for the load-complete log.
                        preload = mPager.loadCourseWare(mDriver, mInteractId, previewUrl);
                        GameCourseWareLog.sno2_1(mDLLogger, preload ? "1" : "0", "Y", "", mInteractId);
                    }
                }
            });
        });
    }

    /**
     * Reports the game state for one answer through an auto-retrying JSON POST whose callbacks
     * only log. Numeric ids are parsed with 0 as the fallback, and the page's interaction id is
     * preferred over mInteractId.
     */
    private void uploadGameData(ExtraInfo extraInfo, String testId) {
        mLogToFile.d("开始上传游戏数据 url = " + mUploadGameDataUrl);
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        String interactId;
        if (!TextUtils.isEmpty(extraInfo.interactionId)) {
            interactId = extraInfo.interactionId;
        } else {
            interactId = mInteractId;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("plan_id", XesConvertUtils.tryParseInt(mDataStorage.getPlanInfo().getId(), 0));
            jsonObject.put("user_id", XesConvertUtils.tryParseInt(mDataStorage.getUserInfo().getId(), 0));
            jsonObject.put("interaction_id", interactId);
            jsonObject.put("test_id", XesConvertUtils.tryParseInt(testId, 0));
            jsonObject.put("aggressivity", extraInfo.aggressivity);
            jsonObject.put("conti_right_num", extraInfo.contiRightNum);
            int cardId = 0;
            int isCardConsumed = 0;
            // With no card info, both card_id and is_card_consumed stay 0; otherwise
            // is_card_consumed is the inverse of cardState, so cardState true gives 0 and false
            // gives 1.
            if (extraInfo.cardInfo != null) {
                cardId = XesConvertUtils.tryParseInt(extraInfo.cardInfo.cardId, 0);
                isCardConsumed = extraInfo.cardInfo.cardState ? 0 : 1;
            }
            jsonObject.put("card_id", cardId);
            jsonObject.put("is_card_consumed", isCardConsumed);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpRequestParams.setJson(jsonObject.toString());
        mLiveHttpManager.sendJsonPostDefaultWithAutoRetry(mUploadGameDataUrl, httpRequestParams, new HttpCallBack() {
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
                mLogToFile.d("上传游戏数据失败：error = " + Log.getStackTraceString(error));
            }
        });
    }

    /**
     * Records the answer in QuestionManager under the chosen interaction id, with isAnswer 1 and
     * test type 112, before posting it. On success, the stored entry is marked as submitted, and
     * every outcome is logged with the elapsed time.
     */
    private void submitAnswer(JSONArray jsonArray, int contiRightNum, int answerTimeDuration,
                              final String interactionId) {
        mLogToFile.d("开始提交答案 url = " + mSubmitAnswerUrl);
        String interactId;
        if (!TextUtils.isEmpty(interactionId)) {
            interactId = interactionId;
        } else {
            interactId = mInteractId;
        }
        JSONObject params = getSubmitFutureH5CourseInfo(jsonArray, contiRightNum, answerTimeDuration, interactId);
        AnswerStateEntity entity = new AnswerStateEntity();
        entity.setInterectionId(interactId);
        entity.setIsAnswer(1);
        entity.setAnswerData(params.toString());
        entity.setSubmitUrl(mSubmitAnswerUrl);
        entity.setPlanId(mDataStorage.getPlanInfo().getId());
        // The plan start stamp is in seconds, so it is multiplied by 1000 and then formatted as
        // yyyyMMdd in the device's default time zone.
        entity.setPlanDate(new SimpleDateFormat("yyyyMMdd")
                .format(new Date(mLiveRoomProvider.getDataStorage().getPlanInfo().getStartStampTime() * 1000L)));
        entity.setTestType(112);
        QuestionManager.getInstance().saveAnswerState(entity);
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setJson(params.toString());
        // Taken before sending, so the logged cost covers the whole request.
        final long reqStartTime = System.currentTimeMillis();
        // A final copy lets the callback look up the same answer-state entry that was saved above.
        final String id = interactId;
        mLiveHttpManager.sendJsonPost(mSubmitAnswerUrl, httpRequestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                mLogToFile.d("提交答案成功 data = " + responseEntity.getJsonObject());
                long reqEndTime = System.currentTimeMillis();
                long costTime = reqEndTime - reqStartTime;
                GameCourseWareLog.sno100_3(mDLLogger, "Y", costTime, null, interactionId);
                AnswerStateEntity answerState = QuestionManager.getInstance().getAnswerState(id);
                if (answerState != null) {
                    answerState.setIsSubmit(1);
                    QuestionManager.getInstance().saveAnswerState(answerState);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mLogToFile.d("提交答案失败 error = " + Log.getStackTraceString(error));
                long reqEndTime = System.currentTimeMillis();
                long costTime = reqEndTime - reqStartTime;
                GameCourseWareLog.sno100_3(mDLLogger, "N", costTime, msg, interactionId);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mLogToFile.d("提交答案失败 data = " + responseEntity.getJsonObject());
                long reqEndTime = System.currentTimeMillis();
                long costTime = reqEndTime - reqStartTime;
                GameCourseWareLog.sno100_3(mDLLogger, "N", costTime, responseEntity.getErrorMsg(), interactionId);
            }
        });
    }

    /**
     * Builds the submit body from the plan, course and user data plus the current package, page
     * and courseware ids. Numeric ids fall back to 0 if parsing fails, isForce is always true and
     * isPlayback is always 0. Any exception is reported, and the object built so far is returned.
     */
    private JSONObject getSubmitFutureH5CourseInfo(JSONArray jsonArray, int contiRightNum, int answerTimeDuration, String interactId) {
        JSONObject params = new JSONObject();
        try {
            params.put("planId", XesConvertUtils.tryParseInt(mDataStorage.getPlanInfo().getId(), 0));
            params.put("bizid", mDataStorage.getPlanInfo().getBizId());
            params.put("stuId", XesConvertUtils.tryParseInt(UserBll.getInstance().getMyUserInfoEntity().getStuId(), 0));
            params.put("interactionId", interactId);
            params.put("teamId", mDataStorage.getCourseInfo().getTeamId());
            params.put("classId", mDataStorage.getCourseInfo().getClassId());
            params.put("packageId", XesConvertUtils.tryParseInt(mPackageId, 0));
            params.put("pageIds", mPageIds);
            params.put("courseWareId", XesConvertUtils.tryParseInt(mCourseWareId, 0));
            params.put("isPlayback", 0);
            params.put("contiRightNum", contiRightNum);
            params.put("answerTimeDuration", answerTimeDuration);
            params.put("isForce", true);
            // If the page sent no answer array, the null value leaves the testAnswerDetail key
            // out, because org.json's put with null removes the key.
            params.put("testAnswerDetail", jsonArray);
        } catch (Exception e) {
            LiveCrashReport.postCatchedException("GameCourseWareLog", e);
        }
        return params;
    }

    /**
     * Handles messages from the page based on their "type": "answer", "loadComplete" and
     * "loadStatus" are handled and other types are ignored. A message with no type makes getString
     * throw, and the exception is reported.
     */
    StaticWeb.OnMessage onMessage = new StaticWeb.OnMessage() {
        @Override
        public void postMessage(String url, String nativeAgent, final JSONObject data, String questionID) {
            mLogToFile.d("收到来自H5的消息, message = " + data.toString());
            try {
                String type = data.getString("type");
                if ("answer".equals(type)) { //提交答案
                    JSONArray jsonArray = data.optJSONArray("data");
                    List<AnswerBean> list = new ArrayList<>();
                    // Entries are parsed only to get the testId of the first one; the raw array is
                    // what gets submitted.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            AnswerBean answer = GameCourseParser.parseAnswer(jsonObject);
                            list.add(answer);
                        }
                    }
                    ExtraInfo extraInfo = GameCourseParser.parseExtraInfo(data.optJSONObject("extraInfo"));
                    int contiRightNum = extraInfo.contiRightNum;
                    int answerTimeDuration = extraInfo.answerTime;
                    String interactionId = extraInfo.interactionId;
                    // testId is null when the page sent no answers.
                    String testId = XesEmptyUtils.isNotEmpty(list) ? list.get(0).testId : null;
                    // The upload and the submit are both asynchronous and do not depend on each
                    // other.
                    uploadGameData(extraInfo, testId);
                    submitAnswer(jsonArray, contiRightNum, answerTimeDuration, interactionId);
                } else if ("loadComplete".equals(type)) { //课件加载完成
                    long loadCourseWareDuration;
                    // The duration is measured from the time the page load was requested, or
                    // reported as 200 when no start time was recorded.
                    if (loadCourseWareStartTime != 0) {
                        loadCourseWareDuration = System.currentTimeMillis() - loadCourseWareStartTime;
                    } else {
                        loadCourseWareDuration = 200;
                    }
                    GameCourseWareLog.sno2_3(mDLLogger, mTemplateId, mPageIds, preload, loadCourseWareDuration, null,
                            "" + startLoadPageIndex, previewUrl, "N", mInteractId);
                    // The flag is set before the flush, so any topic arriving after this point is
                    // sent directly.
                    synchronized (mTopicLock) {
                        isLoadComplete = true;
                    }
                    // If the pager was already released, the parked data is kept and not sent.
                    if (mPager != null) {
                        mPager.onLoadComplete(url, data);
                        // The init data is sent before the parked topic, and its base timestamp is
                        // moved to the current server time because the data may have been fetched
                        // some time before the page finished loading.
                        synchronized (mUserInfoLock) {
                            if (mTransmitUserInfo != null) {
                                mTransmitUserInfo = GameCourseParser.resetBaseTimeStamp(mTransmitUserInfo,
                                        mDataStorage.getRoomData().getServeNowTime());
                                mPager.sendToCourseware(mTransmitUserInfo);
                                mTransmitUserInfo = null;
                            }
                        }
                        synchronized (mTopicLock) {
                            if (mTransmitTopic != null) {
                                mPager.sendToCourseware(mTransmitTopic);
                                mTransmitTopic = null;
                            }
                        }
                    }
                } else if (TextUtils.equals("loadStatus", type)) {
                    if (logIndex <= 20) {
                        GameCourseWareLog.sno2_4(mDLLogger, mTemplateId, mPageIds, "" + startLoadPageIndex, previewUrl,
                                String.valueOf(data.optJSONObject("data")), data.optString("loadStatus"), mInteractId);
                        logIndex++;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LiveCrashReport.postCatchedException("GameCourseWareLog", e);
            }
        }
    };

}
