/*
 * Sends study-center requests through one shared ApiHelper and turns each reply into a typed
 * entity or a failure message for the caller's contract callback. Most public methods build an
 * anonymous HttpCallBack whose three hooks map to that callback: onPmSuccess for a usable reply,
 * onPmFailure for a request that failed with a message, and onPmError for an error reply from the
 * server. Most successes go through the private fromJson, which reads the response's JSON object
 * with GsonUtil's Gson. The singleton owns the ApiHelper and PreferenceHelper. Some endpoints also
 * record parse or request failures through LogDot or MobAgent.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.data;

import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.MobAgent;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.studycenter.entity.AQGetEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.AQSubmitEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.PreClassPlanEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.StudyChapterTaskEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.StudyConfigEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.TaskFilterReqEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.TaskReqEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.UnitListEntity;
import com.evrirex.parentsmeeting.modules.studycenter.http.CourseInfoHttpResponseParser;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.AQPracticeContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.CourseChangePlanContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.CourseConfigContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.CourseInfoContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.EncourageContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.GetCardContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.IEncourageListBack;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.MetadataDetailContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.PlanContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.PlanDetailContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.StudyCenterContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.StudyExcellentEnContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.StudyScheduleContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.StudyTaskContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.UnfinishedContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.data.local.PreferenceHelper;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.data.remote.ApiEndPoint;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.data.remote.ApiHelper;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.AQPracticeBean;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.AdvertEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.AdvertisingNoLoginEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.AdvertisingNoLoginRequest;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CardRequest;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CourseConfigResponse;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CourseInfoReponse;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CourseInfoRequest;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.EncourageBean;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.EntryConfigsBean;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.LiveNoticeEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.MetadataDetailInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanDetailInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanRequest;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanResponse;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.QuestionnaireDetailsEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyCenterResponse;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyDetailInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyScheduleCourseResponse;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyScheduleDateResponse;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyTaskResponse;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.SubmitResponse;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.TaskInfoRequest;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.UnfinishedTask;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.IRequestCallback;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.LiveNoticeCallBack;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.ContextUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.GsonUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.LogDot;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class DataManager {
    /**
     * Marked volatile so that a thread which sees a non-null INSTANCE in the unlocked check of
     * getInstance also sees its fully built fields.
     */
    private static volatile DataManager INSTANCE;

    /**
     * Guard counter for getLiveNotice. While it is above zero, getLiveNotice returns without
     * sending a request or calling its callback. It is public and static, so other code can read
     * or reset it.
     */
    public static int addRef = 0;
    public static boolean isLiveNoticeShow;

    /**
     * Set once in the constructor and shared by every request method. All network calls in this
     * class go through it.
     */
    private ApiHelper mApiHelper;

    /**
     * Built once in the constructor. None of the methods here read it.
     */
    private PreferenceHelper mPreferenceHelper;

    /**
     * Double-checked locking. The unlocked null test avoids taking the lock once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static DataManager getInstance() {
        if (INSTANCE == null) {
            synchronized (DataManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DataManager();
                }
            }
        }

        return INSTANCE;
    }

    /**
     * Private, so getInstance is the only way to get an instance. The ApiHelper is built with
     * whatever context ContextUtil returns at the time of the first getInstance call.
     */
    private DataManager() {
        mApiHelper = new ApiHelper(ContextUtil.getContext());
        mPreferenceHelper = new PreferenceHelper();
    }

    /**
     * Loads the study-center task list. A parsed StudyTaskResponse goes to onTaskSuccess. Parse
     * errors, request failures and server errors all go to onTaskFailure, with the exception text,
     * the failure message or the server's error message.
     */
    public void getTaskInfo(final StudyTaskContract.DataCallBack callback, TaskInfoRequest request) {
        // Only the callback is checked, despite the message text. A null callback throws
        // NullPointerException before any request is sent.
        Objects.requireNonNull(callback, "request or dataCallBack is null");

        mApiHelper.getTaskInfo(ApiEndPoint.ENDPOINT_STUDY_CENTER_TASK_LIST, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                StudyTaskResponse response = new StudyTaskResponse();
                try {
                    // fromJson reads the response's JSON object with toString. A null body
                    // therefore throws NullPointerException rather than JsonParseException, and
                    // this catch does not handle it.
                    response = fromJson(StudyTaskResponse.class, responseEntity);
                } catch (JsonParseException e) {
                    // 抛出异常的话统一Json解析异常
                    callback.onTaskFailure(e.getMessage());
                    // On a parse error the endpoint path and the error text are joined into one
                    // string for LogDot, after the callback has already been told.
                    LogDot.performFail(ApiEndPoint.ENDPOINT_STUDY_CENTER_TASK_LIST + e.getMessage());
                    e.printStackTrace();
                    return;
                }
                callback.onTaskSuccess(response);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {

                callback.onTaskFailure(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callback.onTaskFailure(responseEntity.getErrorMsg());
            }
        }, request);
    }

    /**
     * Loads a single task as StudyDetailInfo and passes it to onSingleTaskSuccess. A parse error
     * goes to onTaskFailure.
     */
    public void getSingleTask(final StudyTaskContract.DataCallBack callback, TaskInfoRequest request) {
        Objects.requireNonNull(callback, "request or dataCallBack is null");

        mApiHelper.getSingleTask(ApiEndPoint.ENDPOINT_STUDY_CENTER_TASK_SINGLE, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                StudyDetailInfo response = new StudyDetailInfo();
                try {
                    response = fromJson(StudyDetailInfo.class, responseEntity);
                } catch (JsonParseException e) {
                    // 抛出异常的话统一Json解析异常
                    callback.onTaskFailure(e.getMessage());
                    LogDot.performFail(ApiEndPoint.ENDPOINT_STUDY_CENTER_TASK_SINGLE + e.getMessage());
                    e.printStackTrace();
                    return;
                }
                callback.onSingleTaskSuccess(response);
            }

            // Request failures and error replies for this endpoint are only logged through LogDot.
            // No callback method runs for them, so the caller hears nothing on those paths.
            @Override
            public void onPmFailure(Throwable error, String msg) {
                LogDot.performFail(ApiEndPoint.ENDPOINT_STUDY_CENTER_TASK_SINGLE + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                LogDot.performFail(ApiEndPoint.ENDPOINT_STUDY_CENTER_TASK_SINGLE + responseEntity.getErrorMsg());
            }
        }, request);
    }

    /**
     * Loads the plan list. The reply is parsed, and list items without a course id are filled in
     * before onPlanSuccess runs. Any exception in that work, not only a parse error, ends in
     * onPlanFailure.
     */
    public void getPlanList(PlanRequest request, final PlanContract.DataCallBack callBack) {
        Objects.requireNonNull(callBack, "request or dataCallBack is null");
        mApiHelper.getPlanList(ApiEndPoint.ENDPOINT_STUDY_CENTER_PLEAN_LIST, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                PlanResponse response = new PlanResponse();
                try {
                    response = fromJson(PlanResponse.class, responseEntity);
                    // The reply can parse to null, which is reported with a fixed "data error"
                    // message instead of reaching onPlanSuccess.
                    if (response == null) {
                        callBack.onPlanFailure("数据异常");
                        return;
                    }
                    // Back-fills each plan item whose courseId is null or empty with the current
                    // course id from the reply's courseInfo. For example, items with courseId "7"
                    // and "" under curCourseId "9" become "7" and "9". If courseInfo is null while
                    // such an item exists, the NullPointerException is caught below and reported
                    // through onPlanFailure.
                    if (response.getList() != null) {
                        for (PlanDetailInfo info : response.getList()) {
                            if (TextUtils.isEmpty(info.getCourseId())) {
                                info.setCourseId(response.getCourseInfo().getCurCourseId());
                            }
                        }
                    }
                } catch (Exception e) {
                    // 抛出异常的话统一Json解析异常
                    callBack.onPlanFailure(e.getMessage());
                    LogDot.performFail(ApiEndPoint.ENDPOINT_STUDY_CENTER_PLEAN_LIST + e.getMessage());
                    e.printStackTrace();
                    return;
                }
                // Reached only when parsing and back-filling both finished, so the callback gets
                // the list with every course id filled where courseInfo allowed it.
                callBack.onPlanSuccess(response);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.onPlanFailure(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onPlanFailure(responseEntity.getErrorMsg());
            }
        }, request);
    }

    /**
     * 鼓励语列表，stuCouId 和 courseId 含多个时只取第一个
     */
    public void getEncourageList(String stuId, String stuCouId, String courseId, String type, final IEncourageListBack.DataCallBack callBack) {
        Objects.requireNonNull(callBack, "request or dataCallBack is null");

        // Null or empty ids become "", and a comma-separated id keeps only its first part. For
        // example, stuCouId "12,34" is sent as "12", and a null courseId is sent as "".
        if (TextUtils.isEmpty(stuCouId)) {
            stuCouId = "";
        } else if (stuCouId.contains(",")) {
            stuCouId = stuCouId.split(",")[0];
        }
        if (TextUtils.isEmpty(courseId)) {
            courseId = "";
        } else if (courseId.contains(",")) {
            courseId = courseId.split(",")[0];
        }
        // The reply body is a JSON array of encourage entries, so it is read with a TypeToken list
        // type instead of fromJson. A null response or null JSON body fails early with the fixed
        // "data error" message.
        mApiHelper.getEncourageList(ApiEndPoint.ENDPOINT_STUDY_CENTER_ENCOURAGE_LIST, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                List<EncourageBean> list;
                if (responseEntity == null || responseEntity.getJsonObject() == null) {
                    callBack.onEncourageFail("数据异常");
                    return;
                }
                try {
                    Gson gson = new Gson();
                    String jsonStr = responseEntity.getJsonObject().toString();
                    // Gson's generic list type needs the anonymous TypeToken subclass. Without it,
                    // the element type would be lost and items would not be read as EncourageBean.
                    list = gson.fromJson(jsonStr, new TypeToken<List<EncourageBean>>() {
                    }.getType());
                } catch (Exception e) {
                    // 抛出异常的话统一Json解析异常
                    callBack.onEncourageFail(e.getMessage());
                    LogDot.performFail(ApiEndPoint.ENDPOINT_STUDY_CENTER_ENCOURAGE_LIST + e.getMessage());
                    e.printStackTrace();
                    return;
                }
                callBack.onEncourageSuccess(list);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.onEncourageFail(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // A null error response is tolerated here and falls back to the fixed "data error"
                // message.
                if (responseEntity != null) {
                    callBack.onEncourageFail(responseEntity.getErrorMsg());
                } else {
                    callBack.onEncourageFail("数据异常");
                }
            }
        }, stuId, stuCouId, courseId, type);
    }

    /**
     * Adds an encourage entry for the given student and course. No body is parsed: success is
     * reported as soon as the reply's JSON object can be turned into a string.
     */
    public void getEncourageAdd(EncourageBean bean, String stuId, String stuCourseId, String courseId, final EncourageContract.DataCallBack callBack) {
        Objects.requireNonNull(callBack, "request or dataCallBack is null");

        mApiHelper.getEncourageAdd(ApiEndPoint.ENDPOINT_STUDY_CENTER_ENCOURAGE_ADD, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // A null JSON body makes toString throw. That is caught below and reported through
                // onEncourageAddFail and LogDot instead of success.
                try {
                    String jsonStr = responseEntity.getJsonObject().toString();
                } catch (Exception e) {
                    // 抛出异常的话统一Json解析异常
                    callBack.onEncourageAddFail(e.getMessage());
                    LogDot.performFail(ApiEndPoint.ENDPOINT_STUDY_CENTER_ENCOURAGE_ADD + e.getMessage());
                    e.printStackTrace();
                    return;
                }
                callBack.onEncourageAddSuccess();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {

                callBack.onEncourageAddFail(msg);
                LogDot.performFail(ApiEndPoint.ENDPOINT_STUDY_CENTER_ENCOURAGE_ADD + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                String defaultStr = "数据异常";
                if (responseEntity != null) {
                    callBack.onEncourageAddFail(responseEntity.getErrorMsg());
                } else {
                    callBack.onEncourageAddFail(defaultStr);
                }
                // The same text that went to the callback is logged: the server's error message,
                // or the fixed default when the response is null.
                LogDot.performFail(ApiEndPoint.ENDPOINT_STUDY_CENTER_ENCOURAGE_ADD + (responseEntity != null ? responseEntity.getErrorMsg() : defaultStr));
            }
        }, stuId, stuCourseId, courseId, bean);
    }

    /**
     * Loads unfinished tasks for the filter in entity. The DataLoadEntity is handed to
     * HttpCallBack, and the request body is the same filter entity. Parse errors are reported
     * through onTaskError, LogDot and MobAgent.
     */
    public void getUnfinishedTask(final TaskFilterReqEntity entity, DataLoadEntity mDataLoadEntity, final UnfinishedContract.DataCallBack callBack) {
        Objects.requireNonNull(callBack, "request or dataCallBack is null");
        mApiHelper.getUnfinishedTask(ApiEndPoint.ENDPOINT_STUDY_CENTER_UNFINISHED_TASKS, new HttpCallBack(mDataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                UnfinishedTask response;
                try {
                    response = fromJson(UnfinishedTask.class, responseEntity);
                } catch (JsonParseException e) {
                    // 抛出异常的话统一Json解析异常
                    callBack.onTaskError(e.getMessage());
                    LogDot.performFail(ApiEndPoint.ENDPOINT_STUDY_CENTER_UNFINISHED_TASKS + e.getMessage());
                    MobAgent.httpResponseParserError("DataManager", "getUnfinishedTask", e.getMessage());
                    return;
                }
                callBack.onTaskSuccess(response);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Request failures are routed by page. On page 0 they go to onTaskError, and on
                // any later page to onTaskFailure, so the receiver can treat a failed first load
                // differently from a failed further page.
                if (entity.getPage() == 0) {
                    callBack.onTaskError(msg);
                } else {
                    callBack.onTaskFailure(msg);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onTaskError(responseEntity.getErrorMsg());
            }
        }, entity);
    }


    /**
     * Loads one unfinished plan item and delivers it through onSingleTaskSuccess. Parse errors are
     * handled the same way as in getUnfinishedTask.
     */
    public void getUnfinishedSingleTask(final TaskReqEntity entity, DataLoadEntity mDataLoadEntity, final UnfinishedContract.DataCallBack callBack) {
        Objects.requireNonNull(callBack, "request or dataCallBack is null");
        mApiHelper.getUnfinishedSingleTask(ApiEndPoint.ENDPOINT_STUDY_CENTER_UNFINISHED_SINGLE_TASKS, new HttpCallBack(mDataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                UnfinishedTask.PlanItem response;
                try {
                    response = fromJson(UnfinishedTask.PlanItem.class, responseEntity);
                } catch (JsonParseException e) {
                    // 抛出异常的话统一Json解析异常
                    callBack.onTaskError(e.getMessage());
                    LogDot.performFail(ApiEndPoint.ENDPOINT_STUDY_CENTER_UNFINISHED_SINGLE_TASKS + e.getMessage());
                    MobAgent.httpResponseParserError("DataManager", "getUnfinishedSingleTask", e.getMessage());
                    return;
                }
                callBack.onSingleTaskSuccess(response);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // With no request entity, a request failure goes to onTaskError; with one, it goes
                // to onTaskFailure.
                if (entity == null) {
                    callBack.onTaskError(msg);
                } else {
                    callBack.onTaskFailure(msg);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onTaskError(responseEntity.getErrorMsg());
            }
        }, entity);
    }

    /**
     * Loads the course configuration with no request arguments. Every failure path ends in
     * onConfigFailure.
     */
    public void getCourseConfig(final CourseConfigContract.DataCallBack callback) {
        Objects.requireNonNull(callback, "request or dataCallBack is null");

        mApiHelper.getCourseConfig(ApiEndPoint.ENDPOINT_STUDY_CENTER_COURSE_CONFIG, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                CourseConfigResponse response = new CourseConfigResponse();
                try {
                    response = fromJson(CourseConfigResponse.class, responseEntity);
                } catch (JsonParseException e) {
                    // 抛出异常的话统一Json解析异常
                    LogDot.performFail(ApiEndPoint.ENDPOINT_STUDY_CENTER_COURSE_CONFIG + e.getMessage());
                    callback.onConfigFailure(e.getMessage());
                    e.printStackTrace();
                    return;
                }
                callback.onConfigSuccess(response);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callback.onConfigFailure(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callback.onConfigFailure(responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * Loads course info for the request. A parsed CourseInfoReponse goes to onInfoSuccess, and
     * every failure path ends in onInfoFailure.
     */
    public void getCourseInfo(final CourseInfoContract.DataCallBack callback, CourseInfoRequest request) {
        Objects.requireNonNull(callback, "request or dataCallBack is null");
        mApiHelper.getCourseInfo(ApiEndPoint.ENDPOINT_STUDY_CENTER_COURSE_LIST, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                CourseInfoReponse reponse = new CourseInfoReponse();
                try {
                    reponse = fromJson(CourseInfoReponse.class, responseEntity);
                } catch (JsonParseException e) {
                    // 抛出异常的话统一Json解析异常
                    LogDot.performFail(ApiEndPoint.ENDPOINT_STUDY_CENTER_COURSE_LIST + e.getMessage());
                    callback.onInfoFailure(e.getMessage());
                    e.printStackTrace();
                    return;
                }
                callback.onInfoSuccess(reponse);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callback.onInfoFailure(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callback.onInfoFailure(responseEntity.getErrorMsg());
            }
        }, request);
    }

    /**
     * Loads the student's course list. The callback is not null-checked, so a null callback fails
     * only when a reply arrives. Parse errors and empty results are all shown with the same fixed
     * retry message.
     */
    public void getStuCourseList(CourseInfoRequest request, final StudyCenterContract.DataCallBack dataCallBack) {

        mApiHelper.getStuCourseList(ApiEndPoint.ENDPOINT_STUDY_CENTER_COURSE_LIST_NEW, request, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // A null response, a parse error and a null parse result all lead to the same
                // fixed retry message, so the receiver cannot tell them apart.
                if (responseEntity == null) {
                    dataCallBack.onStudyFailure("网络开小差了，稍后重试");
                    return;
                }
                StudyCenterResponse response;
                try {
                    response = fromJson(StudyCenterResponse.class, responseEntity);
                } catch (JsonParseException e) {
                    // 抛出异常的话统一Json解析异常
                    LogDot.performFail(ApiEndPoint.ENDPOINT_STUDY_CENTER_COURSE_LIST_NEW + e.getMessage());
                    dataCallBack.onStudyFailure("网络开小差了，稍后重试");
                    e.printStackTrace();
                    return;
                }
                if (response == null) {
                    dataCallBack.onStudyFailure("网络开小差了，稍后重试");
                    return;
                }
                dataCallBack.onStudySuccess(response);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                dataCallBack.onStudyFailure(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // The base HttpCallBack handling runs first, then the caller gets the server's
                // error message.
                super.onPmError(responseEntity);
                dataCallBack.onStudyFailure(responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * Loads entry configuration into EntryConfigsBean. The callback may be null, and every failure
     * path, including any exception thrown while parsing, reports onDataFail with code -1 and the
     * same fixed text.
     */
    public void getEntryConfig(AbstractBusinessDataCallBack dataCallBack) {
        mApiHelper.getEntryConfig(new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                try {
                    // Checks for a missing body before fromJson, which would otherwise throw on a
                    // null JSON object. The catch below would also report that case the same way.
                    if (responseEntity == null || responseEntity.getJsonObject() == null) {
                        if (dataCallBack != null) {
                            dataCallBack.onDataFail(-1, "数据获取失败");
                        }
                        return;
                    }
                    EntryConfigsBean response = fromJson(EntryConfigsBean.class, responseEntity);
                    // A null parse result is also a failure, so onDataSucess only ever receives a
                    // non-null EntryConfigsBean.
                    if (dataCallBack != null && response != null) {
                        dataCallBack.onDataSucess(response);
                    } else {
                        if (dataCallBack != null) {
                            dataCallBack.onDataFail(-1, "数据获取失败");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (dataCallBack != null) {
                        dataCallBack.onDataFail(-1, "数据获取失败");
                    }
                }
            }


            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (dataCallBack != null) {
                    dataCallBack.onDataFail(-1, "数据获取失败");
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (dataCallBack != null) {
                    dataCallBack.onDataFail(-1, "数据获取失败");
                }
            }
        });
    }

    /**
     * 广告拉取接口
     */

    public void getAdvertNoLogin(AdvertisingNoLoginRequest noLoginRequest, AbstractBusinessDataCallBack dataCallBack) {
        // Sends the no-login advert request. Only the first advert of the reply is delivered.
        mApiHelper.getAdvertNoLogin(noLoginRequest, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                try {
                    // With no callback there is nothing to report, so the reply is ignored.
                    if (dataCallBack == null) {
                        return;
                    }
                    if (responseEntity == null || responseEntity.getJsonObject() == null) {
                        dataCallBack.onDataFail(-1, "数据获取失败");
                        return;
                    }
                    AdvertisingNoLoginEntity advertisingNoLoginEntity = fromJson(AdvertisingNoLoginEntity.class, responseEntity);
                    if (advertisingNoLoginEntity != null) {
                        List<AdvertEntity> adverts = advertisingNoLoginEntity.getAdverts();
                        // An advert list missing from the reply counts as a failure, while an
                        // empty list counts as success.
                        if (adverts == null) {
                            dataCallBack.onDataFail(-1, "数据获取失败");
                            return;
                        }
                        // An empty list yields a new, empty AdvertEntity instead of failing, so
                        // the receiver gets an object whichever way the reply went.
                        if (adverts.size() == 0) {
                            dataCallBack.onDataSucess(new AdvertEntity());
                            return;
                        }
                        // With several adverts, only index 0 is passed on. For example, a reply
                        // with three adverts delivers only the first.
                        dataCallBack.onDataSucess(adverts.get(0));
                    } else {
                        dataCallBack.onDataFail(-1, "数据获取失败");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    dataCallBack.onDataFail(-1, "数据获取失败");
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (dataCallBack != null) {
                    dataCallBack.onDataFail(-1, "数据获取失败");
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (dataCallBack != null) {
                    dataCallBack.onDataFail(-1, "数据获取失败");
                }
            }
        });
    }

    /**
     * Loads the schedule dates for one month. The DataLoadEntity and false are handed to
     * HttpCallBack. The month string is passed back in the success callback so the receiver can
     * match the reply to its request.
     */
    public void getCourseDateForMonth(DataLoadEntity dataLoadEntity, String month, StudyScheduleContract.DataCallback dataCallback) {
        mApiHelper.getCourseDateForMonth(month, new HttpCallBack(dataLoadEntity, false) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                try {
                    if (dataCallback != null) {
                        // Parsing happens inside the try, so a parse error or missing body ends in
                        // onScheduleDateFailure with an empty message.
                        dataCallback.onScheduleDateSuccess(month, fromJson(StudyScheduleDateResponse.class, responseEntity));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dataCallback.onScheduleDateFailure("");
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (dataCallback != null) {
                    dataCallback.onScheduleDateFailure(responseEntity.getErrorMsg());
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (dataCallback != null) {
                    dataCallback.onScheduleDateFailure(msg);
                }
            }
        });
    }

    /**
     * Loads the course plan for the given date string. The parsed StudyScheduleCourseResponse goes
     * to onScheduleCourseSuccess. A parse exception reports an empty message, and other failures
     * report the server's or the request's message.
     */
    public void getCoursePlanByDate(DataLoadEntity dataLoadEntity, String month, final StudyScheduleContract.DataCallback dataCallback) {
        mApiHelper.getCoursePlanByDate(month, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                try {
                    if (dataCallback != null) {
                        dataCallback.onScheduleCourseSuccess(fromJson(StudyScheduleCourseResponse.class, responseEntity));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dataCallback.onScheduleCourseFailure("");
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (dataCallback != null) {
                    dataCallback.onScheduleCourseFailure(responseEntity.getErrorMsg());
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (dataCallback != null) {
                    dataCallback.onScheduleCourseFailure(msg);
                }
            }
        });
    }

    /**
     * Loads the unit list for a student course into UnitListEntity. The DataLoadEntity is handed
     * to HttpCallBack.
     */
    public void getExcellentEnList(DataLoadEntity dataLoadEntity, String stuCourseId, StudyExcellentEnContract.DataCallback dataCallback) {
        mApiHelper.getExcellentEnList(stuCourseId, new HttpCallBack(dataLoadEntity) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                try {
                    if (dataCallback != null) {
                        dataCallback.onCourseListSuccess(fromJson(UnitListEntity.class, responseEntity));
                    }
                } catch (Exception e) {
                    // A parse exception is reported as success with null, not as failure, so
                    // onCourseListSuccess must accept a null entity.
                    dataCallback.onCourseListSuccess(null);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (dataCallback != null) {
                    dataCallback.onCourseListFailure(msg);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                if (dataCallback != null) {
                    dataCallback.onCourseListFailure(responseEntity.getErrorMsg());
                }
            }
        });
    }

    /**
     * Loads the plan list for a course change. Parsing is done by CourseInfoHttpResponseParser,
     * not by fromJson.
     */
    public void getCourseChangePlanList(DataLoadEntity dataLoadEntity, String vStuCourseId, CourseChangePlanContract.DataCallBack dataCallBack) {
        mApiHelper.getCourseChangePlanList(vStuCourseId, new HttpCallBack(dataLoadEntity) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                try {
                    if (dataCallBack != null) {
                        StringBuilder  endTime = new StringBuilder();
                        // endTime is an out-parameter: the parser writes into the StringBuilder
                        // and the same builder is passed to onChangePlanSuccess with the list. Any
                        // exception in parsing ends in onChangePlanFailure with a null message.
                        List<StudyChapterTaskEntity> studyChapterTaskEntityList = new CourseInfoHttpResponseParser().parserchangePlanList(responseEntity,endTime);
                        dataCallBack.onChangePlanSuccess(studyChapterTaskEntityList,endTime);
                    }
                } catch (Exception e) {
                    dataCallBack.onChangePlanFailure(null);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (dataCallBack != null) {
                    dataCallBack.onChangePlanFailure(msg);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                if (dataCallBack != null) {
                    dataCallBack.onChangePlanFailure(responseEntity.getErrorMsg());
                }
            }
        });
    }

    /**
     * Checks a student course for a cross-course rule. onRuleIdSuccess receives the rule id,
     * status and status name. Both failure paths call onRuleIdFailure with no message.
     */
    public void getRuleId(DataLoadEntity dataLoadEntity, String vStuCourseId, final StudyExcellentEnContract.DataCallback dataCallBack) {
        // The only parameter sent is stuCouId.
        HashMap<String, String> params = new HashMap<>(3);
        params.put("stuCouId", vStuCourseId);
        mApiHelper.checkAcrossStuCourse(params, new HttpCallBack(dataLoadEntity) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject object = (JSONObject) responseEntity.getJsonObject();
                // A missing ruleId key gives null. A key that is present but set to JSON null
                // gives "" through optString.
                String ruleId = object.has("ruleId") ? object.optString("ruleId") : null;
                // optInt and optString do not throw on a missing key: status falls back to 0 and
                // the name to "". A null JSON object does throw, because the object is used
                // without a check.
                int status = object.optInt("acrossCourseStatus");
                String acrossCourseStatName = object.optString("statusName");
                if (dataCallBack != null) {
                    dataCallBack.onRuleIdSuccess(status, ruleId, acrossCourseStatName);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (dataCallBack != null) {
                    dataCallBack.onRuleIdFailure();
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                if (dataCallBack != null) {
                    dataCallBack.onRuleIdFailure();
                }
            }
        });
    }

    /**
     * 获取直播通知，只保留未结束的
     */
    public void getLiveNotice(final LiveNoticeCallBack dataCallBack) {
        // Only one live-notice request may be in flight. A second call made while addRef is
        // positive returns at once, and its callback is never called.
        if (addRef > 0) {
            return;
        }
        addRef += 1;
        // Error replies and request failures deliver null to the callback and lower addRef, which
        // lets the next call through.
        mApiHelper.noticeLiveRadio(new HttpCallBack(false) {
            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                dataCallBack.callBackData(null);
                addRef -= 1;
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                dataCallBack.callBackData(null);
                addRef -= 1;
            }

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                addRef += 1;
                String json = responseEntity.getJsonObject().toString();
                List<LiveNoticeEntity> liveNoticeEntityList = GSONUtil.fromJsonList(json, LiveNoticeEntity.class);
                List<LiveNoticeEntity> realList = new ArrayList<>();
                if (!liveNoticeEntityList.isEmpty()) {
                    // Notice end times are compared in seconds, so the current time in
                    // milliseconds is divided by 1000. For example, at 1,700,000,000,500 ms the
                    // cut-off is 1,700,000,000, and a notice with eTime 1,699,999,999 is dropped.
                    long systemTime = System.currentTimeMillis() / 1000;
                    int count = liveNoticeEntityList.size();
                    for (int i = 0; i < count; i++) {
                        LiveNoticeEntity liveNoticeEntity = liveNoticeEntityList.get(i);
                        // A notice is kept when it ends at or after now. A notice ending in this
                        // very second still counts as live.
                        if (liveNoticeEntity.geteTime() >= systemTime) {
                            realList.add(liveNoticeEntityList.get(i));
                        }
                    }
                }
                // On success the callback receives a list, never null, though it may be empty when
                // every notice has ended or the reply held none.
                dataCallBack.callBackData(realList);
            }
        });
    }


    /**
     * Loads one plan as PlanDetailInfo and delivers it through onPlanSingleSuccess. A parse error
     * goes to onPlanFailure.
     */
    public void getPlanSingle(PlanRequest request, final PlanContract.DataCallBack callBack) {
        Objects.requireNonNull(callBack, "request or dataCallBack is null");
        mApiHelper.getPlanSingle(ApiEndPoint.ENDPOINT_STUDY_CENTER_PLEAN_SINGLE, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                PlanDetailInfo response = new PlanDetailInfo();
                try {
                    response = fromJson(PlanDetailInfo.class, responseEntity);
                } catch (JsonParseException e) {
                    // 抛出异常的话统一Json解析异常
                    callBack.onPlanFailure(e.getMessage());
                    LogDot.performFail(ApiEndPoint.ENDPOINT_STUDY_CENTER_PLEAN_SINGLE + e.getMessage());
                    e.printStackTrace();
                    return;
                }
                callBack.onPlanSingleSuccess(response);
            }

            // Request failures and error replies are only logged through LogDot. No PlanContract
            // callback runs for them.
            @Override
            public void onPmFailure(Throwable error, String msg) {
                LogDot.performFail(ApiEndPoint.ENDPOINT_STUDY_CENTER_PLEAN_SINGLE + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                LogDot.performFail(ApiEndPoint.ENDPOINT_STUDY_CENTER_PLEAN_SINGLE + responseEntity.getErrorMsg());
            }
        }, request);
    }

    /**
     * Loads plan detail. Every failure path ends in onPlanDetailFailure.
     */
    public void getPlanDetail(PlanRequest request, final PlanDetailContract.DataCallBack callBack) {
        Objects.requireNonNull(callBack, "request or dataCallBack is null");
        mApiHelper.getPlanDetial(ApiEndPoint.ENDPOINT_STUDY_CENTER_PLEAN_DETAIL, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                PlanDetailInfo response = new PlanDetailInfo();
                try {
                    response = fromJson(PlanDetailInfo.class, responseEntity);
                } catch (JsonParseException e) {
                    // 抛出异常的话统一Json解析异常
                    callBack.onPlanDetailFailure(e.getMessage());
                    LogDot.performFail(ApiEndPoint.ENDPOINT_STUDY_CENTER_PLEAN_DETAIL + e.getMessage());
                    e.printStackTrace();
                    // Besides LogDot, a parse error is reported to MobAgent with this class and
                    // method name.
                    MobAgent.httpResponseParserError("DataManager", "getPlanDetail", e.getMessage());
                    return;
                }
                callBack.onPlanDetailSuccess(response);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.onPlanDetailFailure(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onPlanDetailFailure(responseEntity.getErrorMsg());
            }
        }, request);
    }


    /**
     * Loads metadata detail for a plan. A parsed MetadataDetailInfo goes to
     * onMetadataDetailSuccess, and all failures go to onMetadataDetailFailure.
     */
    public void getMetadataDetail(PlanRequest request, final MetadataDetailContract.DataCallBack callBack) {
        Objects.requireNonNull(callBack, "request or dataCallBack is null");
        mApiHelper.getMetadataDetial(ApiEndPoint.ENDPOINT_STUDY_CENTER_METADATA_DETAIL, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                MetadataDetailInfo response = new MetadataDetailInfo();
                try {
                    response = fromJson(MetadataDetailInfo.class, responseEntity);
                } catch (JsonParseException e) {
                    // 抛出异常的话统一Json解析异常
                    callBack.onMetadataDetailFailure(e.getMessage());
                    LogDot.performFail(ApiEndPoint.ENDPOINT_STUDY_CENTER_METADATA_DETAIL + e.getMessage());
                    e.printStackTrace();
                    return;
                }
                callBack.onMetadataDetailSuccess(response);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.onMetadataDetailFailure(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onMetadataDetailFailure(responseEntity.getErrorMsg());
            }
        }, request);
    }

    /**
     * Passes the caller's own HttpCallBack straight to ApiHelper. No parsing or error mapping is
     * done here.
     */
    public void getChangeCourseType(String stuCouId, HttpCallBack requestCallBack) {
        mApiHelper.getChangeCourseType(stuCouId, requestCallBack);
    }

    /**
     * Sends the plan, course, code and counsellor ids taken from param, and parses the reply with
     * JsonUtil instead of fromJson. A null param fails with NullPointerException before any
     * request is sent.
     */
    public void getPreClassPlan(PreClassPlanEntity.RequestParam param, final AbstractBusinessDataCallBack callBack) {
        mApiHelper.getPreClassPlan(param.planId, param.stuCouId, param.code, param.counsellorId, param.courseId,
                new HttpCallBack() {

                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        // Parsing is not wrapped in a try. A null body or a bad reply throws out
                        // of onPmSuccess, and onDataSucess is not called.
                        PreClassPlanEntity entity = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), PreClassPlanEntity.class);
                        callBack.onDataSucess(entity);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        // Server errors pass the response status as the failure code. Request
                        // failures below use a fixed code of 0.
                        callBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        callBack.onDataFail(0, msg);
                    }
                });
    }

    /**
     * Loads questionnaire details and reports through PlanDetailContract. A parse error goes to
     * onQuestionnaireDetailsFailure without any LogDot entry.
     */
    public void getQuestionnaireDetails(String stuCouId, String planId, String courseId, String stuMode, final PlanDetailContract.DataCallBack callBack) {
        Objects.requireNonNull(callBack, "request or dataCallBack is null");
        mApiHelper.getQuestionnaireDetails(ApiEndPoint.QUESTIONNAIRE_DETAILS,stuCouId,planId,courseId,stuMode, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                QuestionnaireDetailsEntity response = new QuestionnaireDetailsEntity();
                try {
                    response = fromJson(QuestionnaireDetailsEntity.class, responseEntity);
                } catch (JsonParseException e) {
                    // 抛出异常的话统一Json解析异常
                    callBack.onQuestionnaireDetailsFailure(e.getMessage());
                    e.printStackTrace();
                    return;
                }
                callBack.onQuestionnaireDetailsSuccess(response);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.onQuestionnaireDetailsFailure(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onQuestionnaireDetailsFailure(responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * Calls the same questionnaire endpoint as getQuestionnaireDetails, but reports through
     * PlanContract, so the plan-list screen can receive the same data.
     */
    public void getPlanListQuestionnaireDetails(String stuCouId, String planId, String courseId, String stuMode, final PlanContract.DataCallBack callBack) {
        Objects.requireNonNull(callBack, "request or dataCallBack is null");
        mApiHelper.getQuestionnaireDetails(ApiEndPoint.QUESTIONNAIRE_DETAILS,stuCouId,planId,courseId,stuMode, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                QuestionnaireDetailsEntity response = new QuestionnaireDetailsEntity();
                try {
                    response = fromJson(QuestionnaireDetailsEntity.class, responseEntity);
                } catch (JsonParseException e) {
                    // 抛出异常的话统一Json解析异常
                    callBack.onQuestionnaireDetailsFailure(e.getMessage());
                    e.printStackTrace();
                    return;
                }
                callBack.onQuestionnaireDetailsSuccess(response);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.onQuestionnaireDetailsFailure(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onQuestionnaireDetailsFailure(responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * Sends the op, stuCouId and couType values to the hide-and-restore endpoint. The reply body
     * is not read: any success reply calls onRequestSuccess, and the callback may be null.
     */
    public void hideAndRestore(String op, String stuCouId, String couType, final PlanContract.IRequestCallback callBack) {
        mApiHelper.hideAndRestore(op, stuCouId, couType, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (callBack != null) {
                    callBack.onRequestSuccess();
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (callBack != null) {
                    callBack.onRequestFailure(responseEntity.getErrorMsg());
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (callBack != null) {
                    callBack.onRequestFailure(msg);
                }
            }
        });
    }

    /**
     * Loads a practice set into AQPracticeBean. A parse error is logged through LogDot and
     * reported with its message, and other failures pass on the server or request message.
     */
    public void getAQPractice(AQGetEntity aqGetEntity, final AQPracticeContract.IRequestCallback callBack) {
        mApiHelper.getAQPractice(aqGetEntity, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                AQPracticeBean response;
                try {
                    response = fromJson(AQPracticeBean.class, responseEntity);
                } catch (JsonParseException e) {
                    // 抛出异常的话统一Json解析异常
                    LogDot.performFail(ApiEndPoint.ENDPOINT_STUDY_CENTER_GET_AQ_PRACTICE + e.getMessage());
                    callBack.onRequestFailure(e.getMessage());
                    e.printStackTrace();
                    return;
                }
                if (callBack != null) {
                    callBack.onRequestSuccess(response);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (callBack != null) {
                    callBack.onRequestFailure(responseEntity.getErrorMsg());
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (callBack != null) {
                    callBack.onRequestFailure(msg);
                }
            }
        });
    }

    /**
     * Submits practice answers and parses the reply into SubmitResponse. The failure handling
     * mirrors getAQPractice.
     */
    public void submitAQPractice(AQSubmitEntity submitEntity, final IRequestCallback callBack) {
        mApiHelper.submitAQPractice(submitEntity, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                SubmitResponse response;
                try {
                    response = fromJson(SubmitResponse.class, responseEntity);
                } catch (JsonParseException e) {
                    // 抛出异常的话统一Json解析异常
                    LogDot.performFail(ApiEndPoint.ENDPOINT_STUDY_CENTER_SUBMIT_AQ_PRACTICE + e.getMessage());
                    callBack.onRequestFailure(e.getMessage());
                    e.printStackTrace();
                    return;
                }
                if (callBack != null) {
                    callBack.onRequestSuccess(response);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (callBack != null) {
                    callBack.onRequestFailure(responseEntity.getErrorMsg());
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (callBack != null) {
                    callBack.onRequestFailure(msg);
                }
            }
        });
    }


    /**
     * Serializes the response's JSON object back to text and reads it with the shared Gson from
     * GsonUtil. A null response or JSON object throws NullPointerException, while bad JSON throws
     * JsonParseException, and those are the only ones most callers here catch.
     */
    private <T> T fromJson(Class<T> Class, ResponseEntity responseEntity) {
        return GsonUtil.getGson().fromJson(responseEntity.getJsonObject().toString(), Class);
    }

    /**
     * Asks for the card's link and passes the "url" value to onRequestSuccess. optString yields ""
     * when the key is missing.
     */
    public void getCardUrl(CardRequest cardRequest, final GetCardContract.IRequestCallback callback) {
        mApiHelper.submitCardClick(cardRequest, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject response = (JSONObject) responseEntity.getJsonObject();
                callback.onRequestSuccess(response.optString("url"));
            }

            // Both failure hooks only run the base HttpCallBack handling. The callback is not told
            // about errors here.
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


    /**
     * Loads study configuration while driving the loading, success and error states of
     * DataLoadManager on vRoot. dataLoadEntity must not be null, because it is used before the
     * request is sent.
     */
    public void getConfigByView(final View vRoot, final DataLoadEntity dataLoadEntity, final AbstractBusinessDataCallBack abstractBusinessDataCallBack) {
        // The loading state is shown before the request goes out, so the view changes even if the
        // request fails at once.
        DataLoadManager.newInstance().loadDataStyle(ContextUtil.getContext(), vRoot, dataLoadEntity.beginLoading());
        mApiHelper.getConfig(new HttpCallBack(dataLoadEntity) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The success state is shown before parsing, so the view shows success even when
                // the parse below falls back to an empty entity.
                DataLoadManager.newInstance().loadDataStyle(ContextUtil.getContext(), vRoot, dataLoadEntity.webDataSuccess());
                StudyConfigEntity response = null;
                try {
                    response = fromJson(StudyConfigEntity.class, responseEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure becomes an empty StudyConfigEntity, so onDataSucess always
                    // receives a non-null object.
                    response = new StudyConfigEntity();
                }
                abstractBusinessDataCallBack.onDataSucess(response);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                DataLoadManager.newInstance().loadDataStyle(ContextUtil.getContext(), vRoot, dataLoadEntity.webDataError(responseEntity.getErrorMsg()));
                abstractBusinessDataCallBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                DataLoadManager.newInstance().loadDataStyle(ContextUtil.getContext(), vRoot, dataLoadEntity.webDataError(msg));
                // Request failures report a fixed code of -1, while server errors above pass the
                // response status.
                abstractBusinessDataCallBack.onDataFail(-1, msg);
            }
        });
    }


    /**
     * Same request and fallback rules as getConfigByView, without any view state handling.
     */
    public void getConfig(final AbstractBusinessDataCallBack abstractBusinessDataCallBack) {
        mApiHelper.getConfig(new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                StudyConfigEntity response = null;
                try {
                    response = fromJson(StudyConfigEntity.class, responseEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                    response = new StudyConfigEntity();
                }
                abstractBusinessDataCallBack.onDataSucess(response);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                abstractBusinessDataCallBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                abstractBusinessDataCallBack.onDataFail(-1, msg);
            }
        });
    }
}
