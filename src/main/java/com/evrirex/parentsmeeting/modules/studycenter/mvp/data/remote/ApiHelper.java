/*
 * Turns study-center requests into HTTP POSTs. Each request method builds a fresh
 * HttpRequestParams, copies values from a request entity or from its arguments into named body
 * fields, and passes them to a shared BaseHttpBusiness. That BaseHttpBusiness call also receives
 * the target URL and the caller's HttpCallBack. Some methods take the URL from the caller; others
 * use a fixed constant from ApiEndPoint or StudyCenterConfig. Two methods read the student id from
 * the UserBll singleton instead of taking it as an argument. Nothing but the HTTP manager is kept
 * between calls, so request methods need no particular order after construction.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.data.remote;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.DownloadCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.parentsmeeting.modules.studycenter.config.StudyCenterConfig;
import com.evrirex.parentsmeeting.modules.studycenter.entity.AQGetEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.AQSubmitEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.TaskFilterReqEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.TaskReqEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.AdvertisingNoLoginRequest;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CardRequest;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CourseInfoRequest;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.EncourageBean;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanRequest;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.TaskInfoRequest;

import java.util.Map;

import okhttp3.Call;

public class ApiHelper {
    /**
     * Created once in the constructor and reused by every request and download below, so all
     * traffic from one ApiHelper goes through the same BaseHttpBusiness.
     */
    private BaseHttpBusiness mHttpManager;
    private Context mContext;

    public ApiHelper(Context context) {
        this.mContext = context;
        // Building the manager here makes the helper usable as soon as it is constructed; no
        // separate setup call is needed before the request methods.
        mHttpManager = new BaseHttpBusiness(context);
    }


    /**
     * 获取课表列表
     *
     * @param url
     * @param callBack
     * @param requestEntity
     */
    public void getTaskInfo(String url, HttpCallBack callBack, TaskInfoRequest requestEntity) {
        // Values are copied exactly as TaskInfoRequest returns them, with no conversion or
        // defaults, so formatting date and num is up to whoever fills the entity.
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("date", requestEntity.getDate());
        requestParams.addBodyParam("num", requestEntity.getNum());
        requestParams.addBodyParam("type", requestEntity.getType());
        requestParams.addBodyParam("direction", requestEntity.getDirection());
        mHttpManager.sendPost(url, requestParams, callBack);
    }
    /**
     * 获取单个课表
     *
     * @param url
     * @param callBack
     * @param requestEntity
     */
    public void getSingleTask(String url, HttpCallBack callBack, TaskInfoRequest requestEntity) {
        // Reads a different subset of TaskInfoRequest than getTaskInfo: only courseType, planId
        // and stuCouId. The same entity class serves both calls with different fields filled.
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("courseType", requestEntity.getCourseType());
        requestParams.addBodyParam("planId", requestEntity.getPlanId());
        requestParams.addBodyParam("stuCouId", requestEntity.getStuCouId());
        mHttpManager.sendPost(url, requestParams, callBack);
    }

    /**
     * 获取课程配置信息
     *
     * @param url
     * @param callBack
     */
    public void getCourseConfig(String url, HttpCallBack callBack) {
        // An empty params object is still passed, so the POST carries no body fields.
        // getEntryConfig, noticeLiveRadio and getConfig follow the same pattern.
        HttpRequestParams requestParams = new HttpRequestParams();
        mHttpManager.sendPost(url, requestParams, callBack);
    }

    /**
     * 获取课程信息
     *
     * @param url
     * @param callBack
     * @param requestEntity
     */
    public void getCourseInfo(String url, HttpCallBack callBack, CourseInfoRequest requestEntity) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("zone", requestEntity.getZone());
        requestParams.addBodyParam("position", requestEntity.getPosition());
        requestParams.addBodyParam("subjectId", requestEntity.getSubjectId());
        requestParams.addBodyParam("couStatus", requestEntity.getCouStatus());
        mHttpManager.sendPost(url, requestParams, callBack);
    }

    /**
     * 学员课程列表
     *
     * @param url
     * @param requestEntity
     * @param callBack
     */
    public void getStuCourseList(String url, CourseInfoRequest requestEntity, HttpCallBack callBack) {
        // Only couType is passed through String.valueOf here, so a numeric couType of 3 is sent as
        // "3". The other fields go out as the entity returns them.
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("couType", String.valueOf(requestEntity.getCouType()));
        requestParams.addBodyParam("couStatus", requestEntity.getCouStatus());
        requestParams.addBodyParam("subjectId", requestEntity.getSubjectId());
        requestParams.addBodyParam("zone", requestEntity.getZone());
        requestParams.addBodyParam("position", requestEntity.getPosition());
        requestParams.addBodyParam("gradeId", requestEntity.getGradeId());
        requestParams.addBodyParam("lastStuCouId", requestEntity.getLastStuCouId());
        requestParams.addBodyParam("lastCouType", requestEntity.getLastCouType());
        mHttpManager.sendPost(url, requestParams, callBack);
    }
    /**
     * 获取入口配置
     * @param callBack
     */
    public void getEntryConfig(HttpCallBack callBack){
        HttpRequestParams requestParams=new HttpRequestParams();
        // Unlike the methods that take a url argument, this endpoint is fixed by ApiEndPoint, so
        // callers cannot point the request elsewhere.
        mHttpManager.sendPost(ApiEndPoint.ENDPOINT_STUDY_CENTER_ENTRY_CONFIG, requestParams, callBack);
    }
    /**
     * 获取广告运营位
     *
     * @param callBack
     */
    public void getAdvertNoLogin(AdvertisingNoLoginRequest requestEntity, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // Appending "" turns each value into text, so an advert id of 12 is sent as "12". A null
        // value becomes the text null rather than being left out.
        requestParams.addBodyParam("adslot_uniid", requestEntity.getAdvertId() + "");
        requestParams.addBodyParam("user_id", requestEntity.getUserId() + "");
        // The whole info object is serialized by GSONUtil into one JSON string and sent as a
        // single body field, not as separate keys.
        requestParams.addBodyParam("info", GSONUtil.toJson(requestEntity.getInfo()));
        mHttpManager.sendPost(ApiEndPoint.ENDPOINT_STUDY_ADVERT_NO_LOGIN, requestParams, callBack);
    }

    /**
     * 添加考勤
     *
     * @param url
     * @param callBack
     * @param stuId
     * @param stuCouId
     * @param courseId
     * @param bean
     */
    public void getEncourageAdd(String url, HttpCallBack callBack, String stuId, String stuCouId, String courseId, EncourageBean bean) {
        // courseId, stuId and stuCouId come from the arguments, and the rest come from the bean.
        // The bean must not be null, because its getters are called without a check.
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("courseId", courseId);
        requestParams.addBodyParam("stuId", stuId);
        requestParams.addBodyParam("stuCouId", stuCouId);
        requestParams.addBodyParam("planId", bean.getPlanId());
        // Concatenating with "" converts planIndex, status, sign and classId to text; for example,
        // a planIndex of 2 is sent as "2". planId is passed as the bean returns it.
        requestParams.addBodyParam("planIndex", "" + bean.getPlanIndex());
        requestParams.addBodyParam("status", "" + bean.getStatus());
        requestParams.addBodyParam("sign", "" + bean.getSign());
        requestParams.addBodyParam("classId", "" + bean.getClassId());
        mHttpManager.sendPost(url, requestParams, callBack);
    }

    /**
     * 考勤列表
     *
     * @param url
     * @param callBack
     * @param stuId
     * @param stuCouId
     * @param courseId
     * @param type
     */
    public void getEncourageList(String url, HttpCallBack callBack, String stuId, String stuCouId, String courseId, String type) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("stuId", stuId);
        requestParams.addBodyParam("stuCouId", stuCouId);
        requestParams.addBodyParam("courseId", courseId);
        requestParams.addBodyParam("type", type);
        mHttpManager.sendPost(url, requestParams, callBack);
    }

    /**
     * 获取课程教学计划列表
     *
     * @param url
     * @param callBack
     * @param requestEntity
     */
    public void getPlanList(String url, HttpCallBack callBack, PlanRequest requestEntity) {
        // PlanRequest is shared with getPlanDetial, getMetadataDetial and getPlanSingle, but only
        // this call reads courseId from it.
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("stuCouId", requestEntity.getStuCouId());
        requestParams.addBodyParam("courseId", requestEntity.getCourseId());
        requestParams.addBodyParam("type", requestEntity.getType());
        mHttpManager.sendPost(url, requestParams, callBack);
    }

    /**
     * 获取学习任务教学计划详情
     *
     * @param url
     * @param callBack
     * @param requestEntity
     */
    public void getPlanDetial(String url, HttpCallBack callBack, PlanRequest requestEntity) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("planId", requestEntity.getPlanId());
        requestParams.addBodyParam("stuCouId", requestEntity.getStuCouId());
        requestParams.addBodyParam("type", requestEntity.getType());

        // firstPlanId is sent only when type is exactly "10" and the value is non-empty. Type "10"
        // with firstPlanId "p1" adds it; type "10" with null or "" omits it; type "2" omits it
        // whatever its value. TextUtils.equals and isEmpty both accept null, so a null type or
        // firstPlanId simply skips the field.
        if (TextUtils.equals(requestEntity.getType(), "10") && !TextUtils.isEmpty(requestEntity.getFirstPlanId())) {
            requestParams.addBodyParam("firstPlanId", requestEntity.getFirstPlanId());
        }
        mHttpManager.sendPost(url, requestParams, callBack);
    }


    /**
     * 获取阶段内所有未完成的任务
     *
     * @param url
     * @param requestCallBack
     * @param entity
     */
    public void getUnfinishedTask(String url, HttpCallBack requestCallBack, TaskFilterReqEntity entity) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // page is converted with String.valueOf, so page 1 is sent as "1". The other four values
        // are passed unchanged.
        requestParams.addBodyParam("page", String.valueOf(entity.getPage()));
        requestParams.addBodyParam("planId", entity.getPlanId());
        requestParams.addBodyParam("stuCouId", entity.getStuCouId());
        requestParams.addBodyParam("courseId", entity.getCourseId());
        requestParams.addBodyParam("type", entity.getType());
        mHttpManager.sendPost(url, requestParams, requestCallBack);
    }

    /**
     * 获取单个未完成的任务
     *
     * @param url
     * @param requestCallBack
     * @param request
     */
    public void getUnfinishedSingleTask(String url, HttpCallBack requestCallBack, TaskReqEntity request) {
        // Unlike getUnfinishedTask there is no page field, and catalogId and taskType are added.
        // The values come from TaskReqEntity rather than TaskFilterReqEntity.
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("planId", request.getPlanId());
        requestParams.addBodyParam("stuCouId", request.getStuCouId());
        requestParams.addBodyParam("type", request.getType());
        requestParams.addBodyParam("courseId", request.getCourseId());
        requestParams.addBodyParam("catalogId", request.getCatalogId());
        requestParams.addBodyParam("taskType", request.getTaskType());
        mHttpManager.sendPost(url, requestParams, requestCallBack);
    }

    /**
     * 获取学习任务内容详情
     *
     * @param url
     * @param callBack
     * @param requestEntity
     */
    public void getMetadataDetial(String url, HttpCallBack callBack, PlanRequest requestEntity) {
        // Sends the same three fields as getPlanSingle, so only the url the caller passes tells
        // these two requests apart.
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("planId", requestEntity.getPlanId());
        requestParams.addBodyParam("stuCouId", requestEntity.getStuCouId());
        requestParams.addBodyParam("type", requestEntity.getType());
        mHttpManager.sendPost(url, requestParams, callBack);
    }

    /**
     * 获取单个教学计划
     *
     * @param url
     * @param callBack
     * @param requestEntity
     */
    public void getPlanSingle(String url, HttpCallBack callBack, PlanRequest requestEntity) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("planId", requestEntity.getPlanId());
        requestParams.addBodyParam("stuCouId", requestEntity.getStuCouId());
        requestParams.addBodyParam("type", requestEntity.getType());
        mHttpManager.sendPost(url, requestParams, callBack);
    }

    /**
     * 获取当月有课的日期
     *
     * @param month
     */
    public void getCourseDateForMonth(String month, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // The student id is looked up from the UserBll singleton at call time. The user info
        // entity must therefore already be present; if getMyUserInfoEntity returns null, this line
        // throws before any request is sent.
        requestParams.addBodyParam("stuId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        requestParams.addBodyParam("month", month);
        mHttpManager.sendPost(ApiEndPoint.ENDPOINT_STUDY_CENTER_SCHEDULE_COURSE_DAY, requestParams, callBack);
    }

    /**
     * 按日期获取课程计划
     *
     * @param date
     */
    public void getCoursePlanByDate(String date, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // Same precondition as getCourseDateForMonth. Because the id is read on every call, a
        // change of current user is picked up without rebuilding the helper.
        requestParams.addBodyParam("stuId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        requestParams.addBodyParam("date", date);
        mHttpManager.sendPost(ApiEndPoint.ENDPOINT_STUDY_CENTER_SCHEDULE_DAY_PLAN, requestParams, callBack);
    }

    /**
     * 获取优秀的(文)答案list
     *
     * @param stuCourseId
     * @param callBack
     */
    public void getExcellentEnList(String stuCourseId, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // The argument is called stuCourseId, but the body key is stuCouId, the key the other
        // methods use for the same value.
        requestParams.addBodyParam("stuCouId", stuCourseId);
        mHttpManager.sendPost(ApiEndPoint.ENDPOINT_STUDY_CENTER_EXCELLENT_EG_LIST, requestParams, callBack);
    }

    /**
     * 获取课程调换计划列表
     *
     * @param callBack
     */
    public void getCourseChangePlanList(String stuCourseId, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("stuCouId", stuCourseId);
        mHttpManager.sendPost(ApiEndPoint.ENDPOINT_STUDY_CENTER_CHANGE_PLAN_LIST, requestParams, callBack);
    }


    /**
     * 切换班级
     *
     * @param args
     * @param callBack
     */
    public void checkAcrossStuCourse(Map<String, String> args, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // Each map entry becomes a body field under its own key, in the map's iteration order. An
        // empty map sends no fields, and a null map throws when keySet is called. A Map holds each
        // key once, so no field is added twice.
        for (String key : args.keySet()) {
            requestParams.addBodyParam(key, args.get(key));
        }
        mHttpManager.sendPost(ApiEndPoint.ENDPOINT_STUDY_CHECK_ACROSSSTU_COURSE, requestParams, callBack);
    }

    /**
     * 获取老师笔记
     *
     * @param planId
     * @param stuCouId
     * @param callBack
     */
    public void getTeacherNote(String planId, String stuCouId, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("planId", planId);
        requestParams.addBodyParam("stuCouId", stuCouId);
        mHttpManager.sendPost(ApiEndPoint.ENDPOINT_TEACHER_NOTE, requestParams, callBack);
    }

    /**
     * 课表中查询当前广播
     *
     * @param callBack
     */
    public void noticeLiveRadio(HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        mHttpManager.sendPost(ApiEndPoint.ENDPOINT_STUDY_CENTER_CLASS_BELL, requestParams, callBack);
    }

    /**
     * 网络文件下载接口
     *
     * @param url
     * @param callBack
     * @return
     */
    public Call download(String url, String dir, DownloadCallBack callBack) {
        // No params object is built; the request is delegated unchanged. The returned okhttp Call
        // lets the caller cancel the transfer, which the void request methods do not offer.
        return mHttpManager.download(url, dir, callBack);
    }

    /**
     * 获取课程变更类型
     *
     * @param stuCouId
     * @param requestCallBack
     */
    public void getChangeCourseType(String stuCouId, HttpCallBack requestCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // For a String argument, String.valueOf yields the same text, except that a null stuCouId
        // is sent as "null". This endpoint comes from StudyCenterConfig rather than ApiEndPoint.
        requestParams.addBodyParam("stuCouId", String.valueOf(stuCouId));
        mHttpManager.sendPost(StudyCenterConfig.URL_GET_CHANGE_COURSE_TYPE, requestParams, requestCallBack);
    }

    /**
     * 获取课前计划
     *
     * @param planId
     * @param stuCouId
     * @param counsellorId
     * @param callBack
     */
    public void getPreClassPlan(String planId, String stuCouId, String type, String counsellorId, String courseId, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("planId", planId);
        requestParams.addBodyParam("stuCouId", stuCouId);
        requestParams.addBodyParam("type", type);
        // The counsellorId argument is sent under the body key counselorId; the key, not the
        // parameter name, is what the request carries.
        requestParams.addBodyParam("counselorId", counsellorId);
        requestParams.addBodyParam("courseId", courseId);
        mHttpManager.sendPost(ApiEndPoint.ENDPOINT_STUDY_CENTER_PRE_CLASS, requestParams, callBack);
    }

    /**
     * 隐藏恢复课程
     *
     * @param stuCouId
     * @param callBack
     */
    public void hideAndRestore(String op, String stuCouId, String couType, HttpCallBack callBack) {
        // op decides which of the two actions in the Javadoc is requested. It is not checked here
        // and is sent exactly as given, alongside the course it applies to.
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("op", op);
        requestParams.addBodyParam("stuCouId", stuCouId);
        requestParams.addBodyParam("couType", couType);
        mHttpManager.sendPost(ApiEndPoint.ENDPOINT_STUDY_CENTER_HIDE_RESTORE, requestParams, callBack);
    }

    /**
     * 获取AQ练习题
     *
     * @param aqGetEntity
     * @param callBack
     */
    public void getAQPractice(AQGetEntity aqGetEntity, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // All eight identifiers are copied without any condition, so no field of AQGetEntity is
        // skipped, whatever its value.
        requestParams.addBodyParam("mcubeId", aqGetEntity.getMcubeId());
        requestParams.addBodyParam("planId", aqGetEntity.getPlanId());
        requestParams.addBodyParam("stuCouId", aqGetEntity.getStuCouId());
        requestParams.addBodyParam("catalogId", aqGetEntity.getCatalogId());
        requestParams.addBodyParam("classId", aqGetEntity.getClassId());
        requestParams.addBodyParam("courseId", aqGetEntity.getCourseId());
        requestParams.addBodyParam("gradeId", aqGetEntity.getGradeId());
        requestParams.addBodyParam("subjectId", aqGetEntity.getSubjectId());
        mHttpManager.sendPost(ApiEndPoint.ENDPOINT_STUDY_CENTER_GET_AQ_PRACTICE, requestParams, callBack);
    }

    /**
     * 提交AQ练习
     *
     * @param submitEntity
     * @param callBack
     */
    public void submitAQPractice(AQSubmitEntity submitEntity, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // json is passed as the string the entity already holds. Unlike getAdvertNoLogin, no
        // serialization happens here, so the caller must supply it ready to send.
        requestParams.addBodyParam("gameId", submitEntity.getGameId());
        requestParams.addBodyParam("planId", submitEntity.getPlanId());
        requestParams.addBodyParam("gameResourceId", submitEntity.getGameResourceId());
        requestParams.addBodyParam("stuCouId", submitEntity.getStuCouId());
        requestParams.addBodyParam("catalogId", submitEntity.getCatalogId());
        requestParams.addBodyParam("spendTime", submitEntity.getSpendTime());
        requestParams.addBodyParam("json", submitEntity.getJson());
        mHttpManager.sendPost(ApiEndPoint.ENDPOINT_STUDY_CENTER_SUBMIT_AQ_PRACTICE, requestParams, callBack);
    }

    /**
     * 提交卡片点击
     *
     * @param cardRequest
     * @param callBack
     */
    public void submitCardClick(CardRequest cardRequest, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // Posts only stuCouId, planId and catalogId to a fixed endpoint, together identifying the
        // card that was clicked.
        requestParams.addBodyParam("stuCouId", cardRequest.getStuCouId());
        requestParams.addBodyParam("planId", cardRequest.getPlanId());
        requestParams.addBodyParam("catalogId", cardRequest.getCatalogId());
        mHttpManager.sendPost(ApiEndPoint.ENDPOINT_STUDY_CENTER_GET_CARD, requestParams, callBack);
    }

    /**
     * 配置
     *
     * @param callBack
     */
    public void getConfig(HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        mHttpManager.sendPost(ApiEndPoint.ENDPOINT_STUDY_CENTER_GET_CONFIG, requestParams, callBack);
    }

    /**
     * 获取问卷详情
     *
     * @param stuCouId
     * @param planId
     */
    public void getQuestionnaireDetails(String url, String stuCouId, String planId, String courseId, String stuMode, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("stuCouId", stuCouId);
        // planId is optional: it is added only when non-empty, so a null or "" planId leaves the
        // key out. stuCouId, courseId and stuMode are always added.
        if (!TextUtils.isEmpty(planId))
            requestParams.addBodyParam("planId", planId);
        requestParams.addBodyParam("courseId", courseId);
        requestParams.addBodyParam("stuMode", stuMode);
        mHttpManager.sendPost(url, requestParams, callBack);
    }
}
