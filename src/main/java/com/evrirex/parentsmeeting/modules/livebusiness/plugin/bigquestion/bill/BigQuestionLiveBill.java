/*
 * Runs one large in-class question at a time. loadCourseWare2 replaces any existing
 * BigQuestionPagerManager with a fresh one and, unless a live question is already answered, routes
 * its submissions back through submitFutureCourseWare and loads the courseware. Submissions POST
 * the pager-built JSON, show a loading overlay only for final submissions, and report the outcome
 * to the pager that sent them. closeCourseWare, onModeChange, closeView and onDestroy forward to
 * the current pager, and the last two destroy it and clear the field. submitWrongQuestionBook
 * posts getBaseJson, built from room data plus the entity from the last load, and reports through
 * WrongQuestionBookBridge.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion.bill;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cyranor.uitls.utils.StringUtils;
import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionAnswerSubmitNotifyListener;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionDestroySelfListener;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.interactionnotice.InteractionNoticeBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.wrongquestion.WrongQuestionBookBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion.BigQuestionPagerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion.QuestionAnswerSubmitListener;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大班题目
 */
public class BigQuestionLiveBill {

    /**
     * Tag for XesLog and the prefix passed to the mLogtf logger.
     */
    private static final String TAG = "BigQuestionLiveBill";
    /**
     * 互动题控制器
     */
    protected BigQuestionPagerManager h5CoursewarePager;
    /**
     * Interaction id of the most recently loaded question; the close notice sends it even after
     * the pager is gone, and it is null before any load.
     */
    private String mInteractId;
    /**
     * Stored here and handed to each pager when createFutureCourseWarePagerManager runs, so it
     * must be set before loading to reach that pager.
     */
    private QuestionDestroySelfListener questionDestroySelfListener;
    /**
     * Module config passed unchanged to every pager constructor.
     */
    private String mInitModuleJsonStr;
    /**
     * Read once from the room's weak reference at construction; it is cast to Activity for loading
     * overlays during final submissions.
     */
    private Context mContext;
    private BaseLivePluginDriver baseLivePluginDriver;
    private ILiveRoomProvider liveRoomProvider;
    protected QuestionAnswerSubmitNotifyListener questionAnswerSubmitNotifyListener;
    /**
     * Shared loading state: drives the overlays and is given to every HttpCallBack.
     */
    protected DataLoadEntity dataLoadEntity;
    protected DLLoggerToDebug mLogtf;
    /**
     * Set by loadCourseWare2 and read by getBaseJson, so submitWrongQuestionBook expects a load to
     * have happened first.
     */
    protected CourseWarePageEntity courseWarePageEntity;
    /**
     * Last course type given to loadCourseWare2, also forwarded to the pager.
     */
    int courseType;


    public BigQuestionLiveBill(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider, String initModuleJsonStr) {
        // The context is resolved here only once; later code uses this snapshot rather than
        // re-reading the weak reference.
        mContext = liveRoomProvider.getWeakRefContext().get();
        this.baseLivePluginDriver = baseLivePluginDriver;
        this.liveRoomProvider = liveRoomProvider;
        mInitModuleJsonStr = initModuleJsonStr;
        dataLoadEntity = new DataLoadEntity(mContext);
        mLogtf = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), TAG);
    }


    /**
     * 加载未来课件
     */
    public void loadCourseWare2(final int time, int loadType, final CourseWarePageEntity courseWarePageEntity, final int courseType) {
        // Entity and type are stored before the already-answered check, so getBaseJson still sees
        // this question when loading stops early.
        this.courseWarePageEntity = courseWarePageEntity;
        this.courseType = courseType;
        mLogtf.d("互动题开始创建答题器控制器, mInteractId: " + courseWarePageEntity.getInteractIds());
        mInteractId = courseWarePageEntity.getInteractIds();
        // An earlier pager is closed and dropped, so the null check in
        // createFutureCourseWarePagerManager builds a new one instead of reusing it.
        if (h5CoursewarePager != null) {
            XesLog.d(TAG, "未来课件 已经创建 直接关闭view:code=" + h5CoursewarePager.hashCode());
            h5CoursewarePager.closeView("loadCourseWare");
            h5CoursewarePager = null;
        }
        createFutureCourseWarePagerManager();
        XesLog.d(TAG, "创建code=" + h5CoursewarePager.hashCode());
        h5CoursewarePager.setCourseType(courseType);
        h5CoursewarePager.setLoadType(loadType);
        /*
            isAnswer----	Integer	是否作答（0未作答1已作答）
            回放模式下，不做是否作答判断
         */
        if (courseWarePageEntity.getIsAnswer() == 1
                && !liveRoomProvider.getDataStorage().isPlayback()) {
            // Only the boolean argument of the toast differs, depending on LiveBussUtil.isPrimary.
            if (LiveBussUtil.isPrimary(liveRoomProvider.getDataStorage())) {
                BigLiveToast.showToast("本题已作答", true);
            } else {
                BigLiveToast.showToast("本题已作答", false);
            }
            return;
        }
        // The pager passes itself as the last argument, so results go back to the pager that
        // submitted even if a newer one has replaced it.
        h5CoursewarePager.setQuestionAnswerSubmitListener(new QuestionAnswerSubmitListener() {

            @Override
            public void submitQuestionAnswer(int showType, boolean isEnd, FeatureAnswerRequestInfo requestInfo, BigQuestionPagerManager questionPagerManager) {
                submitFutureCourseWare(showType, isEnd, requestInfo, questionPagerManager);
            }
        });
        h5CoursewarePager.loadCourseWare(courseWarePageEntity, true, true);

    }

    /**
     * 题目关闭
     */
    public void closeCourseWare(final String step) {
        // Sent before the null checks, so the notice goes out even when no pager exists.
        InteractionNoticeBridge.sendInteractionNotice(getClass(), 1, 1, 62, mInteractId, "", "");
        if (courseWarePageEntity != null) {
            mLogtf.d("大题互动题 收题, mInteractId: " + courseWarePageEntity.getInteractIds());
        }
        // Only closes the courseware; unlike closeView, the pager reference is kept.
        if (h5CoursewarePager != null) {
            h5CoursewarePager.closeCourseWare();
        }
    }

    public void onModeChange() {
        if (h5CoursewarePager != null) {
            h5CoursewarePager.onModeChange();
        }
    }

    /**
     * Posts one answer built by a pager and hands success, failure or error back to that pager
     * with the same showType.
     */
    public void submitFutureCourseWare(final int showType, final boolean isEnd, FeatureAnswerRequestInfo
            featureAnswerRequestInfo,
            final BigQuestionPagerManager questionPagerManager) {
        String finalUrl = featureAnswerRequestInfo.getUrl();
        JSONObject requestJsonObject = featureAnswerRequestInfo.getJsonObject();
        courseWarePageEntity.getIsAnswer();
        // Only final submissions (isEnd) show the loading overlay, and each callback ends it under
        // the same condition.
        if (isEnd) {
            DataLoadManager.newInstance().loadDataStyle(((Activity) mContext), dataLoadEntity.beginLoading());
        }
        // 未指定提交地址时走默认提交接口
        String url = TextUtils.isEmpty(finalUrl) ? LiveInterConfig.HTTP_HOST + "/v1/student/courseware/submitV2" : finalUrl;
        // The request body is the pager's JSON object sent as a JSON string.
        HttpRequestParams params = new HttpRequestParams();
        params.setJson(requestJsonObject.toString());
        liveRoomProvider.getHttpManager().sendJsonPostDefault(url, params, new HttpCallBack(dataLoadEntity, false) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (isEnd) {
                    DataLoadManager.newInstance().loadDataStyle((Activity) mContext, dataLoadEntity.webDataSuccess());
                }
                // Logs whether the submitting pager is still the current one; the result is
                // delivered to questionPagerManager either way.
                boolean equals = h5CoursewarePager == questionPagerManager;
                mLogtf.d("大班未来课件_提交请求成功:equals=" + equals);
                XesLog.d(TAG, "submitFutureCourseWare:equals=" + equals);
                // optInt yields 0 when the request has no answerTimeDuration.
                int answerTimeDuration = requestJsonObject.optInt(
                        "answerTimeDuration");
                questionPagerManager.submitSuccess((JSONObject) responseEntity.getJsonObject(),
                        answerTimeDuration, showType);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // The superclass handler runs first, then the overlay is ended and the pager told
                // of the failure.
                super.onPmFailure(error, msg);
                if (isEnd) {
                    DataLoadManager.newInstance().loadDataStyle((Activity) mContext, dataLoadEntity.webDataError());
                }
                boolean equals = h5CoursewarePager == questionPagerManager;
                mLogtf.d("大班未来课件_提交请求失败:" + msg + ",equals=" + equals);
                questionPagerManager.submitFailure(showType, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (isEnd) {
                    DataLoadManager.newInstance().loadDataStyle(((Activity) mContext), dataLoadEntity.webDataError());
                }
                // Server-side errors also raise an analytics warning with the error message,
                // unlike transport failures.
                UmsAgentManager.warningLog("livenew_tests_submit_fail", responseEntity.getErrorMsg());
                boolean equals = h5CoursewarePager == questionPagerManager;
                mLogtf.d("大班未来课件_提交请求失败:" + responseEntity.getErrorMsg() + ",equals=" + equals);
                // The business code is passed on so the pager can tell server error kinds apart.
                questionPagerManager.submitError(showType, responseEntity.getBusinessCode(), responseEntity
                        .getErrorMsg());
            }
        });
    }

    /**
     * 设置关闭卡片的监听器
     *
     * @param questionDestroySelfListener
     */
    public void setQuestionDestroySelfListener(QuestionDestroySelfListener questionDestroySelfListener) {
        // Only affects pagers created after this call; an existing pager keeps its listener until
        // createFutureCourseWarePagerManager runs again.
        this.questionDestroySelfListener = questionDestroySelfListener;
    }

    protected void createFutureCourseWarePagerManager() {
        // A pager is built only when none exists, but the listener is reassigned on every call.
        if (h5CoursewarePager == null) {
            h5CoursewarePager = new BigQuestionPagerManager(baseLivePluginDriver, liveRoomProvider, mInitModuleJsonStr);
        }
        h5CoursewarePager.setQuestionDestroySelfListener(questionDestroySelfListener);
    }


    /**
     * 关闭view
     */
    public void closeView() {
        // Destroys and clears the pager, the same as onDestroy; the next loadCourseWare2 then
        // creates a fresh one.
        if (h5CoursewarePager != null) {
            h5CoursewarePager.destroy("BigQuestionLiveBill onDestroy");
            h5CoursewarePager = null;
        }
    }


    public void onDestroy() {
        if (h5CoursewarePager != null) {
            h5CoursewarePager.destroy("BigQuestionLiveBill onDestroy");
            h5CoursewarePager = null;
        }
    }

    /**
     * 提交错题本
     */
    public void submitWrongQuestionBook(String urlWrongQuestionBook) {
        JSONObject baseJson = getBaseJson();
        // Without plan info, no request is made and the bridge gets a failure with an empty
        // message and code 0.
        if (baseJson == null) {
            WrongQuestionBookBridge.wrongQuestionBookCallBack(getClass(), 1, false, "", 0);
            return;
        }
        HttpRequestParams params;
        params = new HttpRequestParams();
        params.setJson(baseJson.toString());
        // An empty URL falls back to the fixed add-test endpoint.
        urlWrongQuestionBook = StringUtils.isEmpty(urlWrongQuestionBook) ? "https://studentlive.example/v1/student/wrongtest/addTest" : urlWrongQuestionBook;
        liveRoomProvider.getHttpManager().sendJsonPostDefault(urlWrongQuestionBook, params, new HttpCallBack(dataLoadEntity, false) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Success and failure are both reported to the bridge with the same first
                // arguments, so listeners see one result per call.
                WrongQuestionBookBridge.wrongQuestionBookCallBack(getClass(), 1, true);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                WrongQuestionBookBridge.wrongQuestionBookCallBack(getClass(), 1, false, msg, 0);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                WrongQuestionBookBridge.wrongQuestionBookCallBack(getClass(), 1, false, responseEntity.getErrorMsg(), responseEntity.getBusinessCode());
            }
        });
    }

    /**
     * Builds the wrong-question payload. It returns null only when plan info is missing, and an
     * empty object when there is no data storage.
     */
    public JSONObject getBaseJson() {
        JSONObject baseJson = new JSONObject();
        try {
            if (liveRoomProvider.getDataStorage() != null) {
                DataStorage dataStorage = liveRoomProvider.getDataStorage();
                if (dataStorage.getPlanInfo() == null) {
                    return null;
                }
                baseJson.put("bizId", dataStorage.getPlanInfo().getBizId());
                // Ids stored as strings are parsed to numbers, e.g. plan id "123" becomes 123; a
                // non-numeric value throws NumberFormatException, which the JSONException catch
                // does not handle.
                baseJson.put("planId", Integer.parseInt(dataStorage.getPlanInfo().getId()));
                baseJson.put("packageId", Integer.valueOf(courseWarePageEntity.getPackageId()));
                baseJson.put("pageIds", courseWarePageEntity.getPageIds());
                baseJson.put("courseWareId", Integer.valueOf(courseWarePageEntity.getCourseWareId()));
                baseJson.put("classId", dataStorage.getCourseInfo().getClassId());
                baseJson.put("teamId", dataStorage.getCourseInfo().getTeamId());
                baseJson.put("stuId", Integer.parseInt(dataStorage.getUserInfo().getId()));
                baseJson.put("stuCouId", dataStorage.getPlanInfo().getStuCouId());
                baseJson.put("interactionId", courseWarePageEntity.getInteractIds());
                baseJson.put("isPlayback", dataStorage.isPlayback() ? 1 : 0);
                //知识点id
                baseJson.put("pointIds", String.valueOf(courseWarePageEntity.getDotId()));
                JSONObject text = new JSONObject();
                // pageIds must be a single numeric id for this parse, e.g. "45" gives 45; testId
                // comes from the first page only.
                text.put("pageId", Integer.parseInt(courseWarePageEntity.getPageIds()));
                text.put("testId", courseWarePageEntity.getPageList().get(0).getSourceId());
                text.put("pointId", courseWarePageEntity.getDotId());
                JSONArray array = new JSONArray();
                array.put(text);
                // testAnswer is a one-element array serialized to a string, not a nested JSON
                // array.
                baseJson.put("testAnswer", array.toString());
            }

        } catch (JSONException e) {
            // On a JSON error the partly filled object is still returned, not null.
            e.printStackTrace();
        }
        return baseJson;
    }

}
