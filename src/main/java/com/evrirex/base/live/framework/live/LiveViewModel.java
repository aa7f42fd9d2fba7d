/*
 * Sends the live and playback enter requests and publishes the parsed EnterEntity, or an error
 * code, through mEnterLiveData. All requests go through the LiveHttpManager given to
 * setHttpManager, which must be called before any request. After a successful enter,
 * initHeaderParams stores plan, course, grade, subject, session and device values as header and
 * business params on that manager for the requests that follow, such as requestInitModule and
 * getEventsData. Transport failures post code 2, server errors post the server status and message,
 * and an unparseable body posts code 1.
 */
package com.evrirex.base.live.framework.live;

import android.text.TextUtils;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.http.gson.GsonStore;
import com.evrirex.base.live.framework.http.param.BigLiveEnterParam;
import com.evrirex.base.live.framework.http.param.EventDataParam;
import com.evrirex.base.live.framework.http.param.LivePluginRequestParam;
import com.evrirex.base.live.framework.http.response.EnterEntity;
import com.evrirex.common.base.BaseViewModel;
import com.evrirex.common.base.StateLiveData;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.lib.analytics.umsagent.DeviceInfo;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.share.business.biglive.config.BigLiveConfig;

/**
 * 直播ViewModel
 */
public class LiveViewModel extends BaseViewModel {

    /**
     * Single observable for both the live and the playback enter flows; a posted value does not
     * say which flow produced it.
     */
    public StateLiveData<EnterEntity> mEnterLiveData = new StateLiveData<>();

    private LiveHttpManager mHttpManager;

    public void setHttpManager(LiveHttpManager mHttpManager) {
        this.mHttpManager = mHttpManager;
    }

    /**
     * 发送请求的入口
     */
    public void requestEnter(String planId, final String stuCouId, int bizId, int userType) {
        // Unparseable ids become 0 instead of throwing, and the request is still sent; for
        // example, planId "abc" is sent as 0.
        final int planIdInt = XesConvertUtils.tryParseInt(planId, 0);
        final long stuCouIdLong = XesConvertUtils.tryParseLong(stuCouId, 0L);
        // Start time for requestDuration, which covers the network round trip up to parsing of the
        // response.
        final long enterStartTime = System.currentTimeMillis();
        bigLiveEnter(planIdInt, bizId, stuCouIdLong, BigLiveConfig.getPlanVersion(), userType, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                EnterEntity enterEntity = null;
                // Parsed with the shared GsonStore Gson. A missing JSON body leaves enterEntity
                // null and leads to error code 1.
                if (responseEntity.getJsonObject() != null) {
                    enterEntity = GsonUtils.fromJson(GsonStore.getGson(), responseEntity.getJsonObject().toString(), EnterEntity.class);
                }
                if (enterEntity != null) {
                    // Stores the caller's original string rather than the parsed long, so "00123"
                    // stays "00123".
                    enterEntity.getPlanInfo().setStuCouId(stuCouId);
                    // false marks a live session, so the isPlayback business param becomes 0.
                    initHeaderParams(enterEntity, false);
                    enterEntity.setRequestDuration(System.currentTimeMillis() - enterStartTime);
                    // The raw response JSON is kept on the entity alongside the parsed fields.
                    enterEntity.setEnterJson(responseEntity.getJsonObject().toString());
                    mEnterLiveData.postSuccess(enterEntity);
                } else {
                    mEnterLiveData.postError(1, "信息解析失败");
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // Transport failures are posted as a failure with the fixed code 2, separate from
                // the server errors posted by postError.
                mEnterLiveData.postFailure(2, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // The server's own status and error message are passed through unchanged.
                mEnterLiveData.postError(responseEntity.getmStatus(), responseEntity.getErrorMsg());
            }
        });
    }

    public void requestInitModule(LivePluginRequestParam requestParam, HttpCallBack httpCallBack) {
        String url = requestParam.url;
        // Falls back to URL_MODULE_INIT when the param carries a null or empty url.
        if (TextUtils.isEmpty(url)) {
            url = LiveInterConfig.URL_MODULE_INIT;
        }
        mHttpManager.sendJsonPost(url, requestParam, httpCallBack);
    }

    /**
     * 大直播进入接口
     *
     * @param planId
     * @param bizId
     * @param stuCouId
     * @param acceptPlanVersion
     * @param userType          新增上课摸底 0老用户无需测试 1新用户
     * @param httpCallBack
     */
    public void bigLiveEnter(int planId, int bizId, long stuCouId, int acceptPlanVersion, int userType, HttpCallBack httpCallBack) {
        BigLiveEnterParam param = new BigLiveEnterParam();
        param.setBizId(bizId);
        param.setPlanId(planId);
        param.setAcceptPlanVersion(acceptPlanVersion);
        param.setUserType(userType);
        param.setStuCouId(stuCouId);
        // planId and bizId go onto the shared manager, not into this request's own params as in
        // bigLivePlayBackEnter.
        mHttpManager.addHeaderParams("planId", "" + planId);
        mHttpManager.addHeaderParams("bizId", "" + bizId);
        mHttpManager.sendJsonPost(LiveInterConfig.getLiveEnter(bizId), param, httpCallBack);
    }

    /**
     * 登录后调用的进入接口
     *
     * @param planId
     * @param bizId
     * @param stuCouId
     * @param acceptPlanVersion
     * @param httpCallBack
     */
    public void bigLiveEnterAfterLogin(int planId, int bizId, long stuCouId, int acceptPlanVersion, HttpCallBack httpCallBack) {
        BigLiveEnterParam param = new BigLiveEnterParam();
        param.setBizId(bizId);
        param.setPlanId(planId);
        param.setAcceptPlanVersion(acceptPlanVersion);
        // stuCouId is sent only when positive; a 0 from a failed parse is left out.
        if (stuCouId > 0) {
            param.setStuCouId(stuCouId);
        }
        mHttpManager.addHeaderParams("planId", "" + planId);
        mHttpManager.addHeaderParams("bizId", "" + bizId);
        mHttpManager.sendJsonPost(LiveInterConfig.getLiveEnterAfterLogin(bizId), param, httpCallBack);
    }

    //直播回放入口
    public void requestPlayBackEnter(String planId, final String stuCouId, int bizId) {
        final int planIdInt = XesConvertUtils.tryParseInt(planId, 0);
        final long stuCouIdLong = XesConvertUtils.tryParseLong(stuCouId, 0L);
        final long startStartTime = System.currentTimeMillis();

        // The playback enter carries no userType, unlike the live enter.
        bigLivePlayBackEnter(planIdInt, bizId, stuCouIdLong, BigLiveConfig.getPlanVersion(), new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                EnterEntity enterEntity = null;
                if (responseEntity.getJsonObject() != null) {
                    // Uses GsonUtils' default parsing, not the GsonStore Gson used by the live
                    // enter, and enterJson is not set. A null entity still goes to
                    // onPlayBackEnterSuccess, which posts error code 1.
                    enterEntity = GsonUtils.fromJson(responseEntity.getJsonObject().toString(), EnterEntity.class);
                }
                if (enterEntity != null) {
                    enterEntity.setRequestDuration(System.currentTimeMillis() - startStartTime);
                }
                onPlayBackEnterSuccess(enterEntity, stuCouId);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mEnterLiveData.postFailure(2, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mEnterLiveData.postError(responseEntity.getmStatus(), responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * true marks playback, so the isPlayback business param becomes 1.
     */
    public void onPlayBackEnterSuccess(EnterEntity enterEntity, final String stuCouId) {
        if (enterEntity != null) {
            enterEntity.getPlanInfo().setStuCouId(stuCouId);
            initHeaderParams(enterEntity, true);
            mEnterLiveData.postSuccess(enterEntity);
        } else {
            mEnterLiveData.postError(1, "信息解析失败");
        }
    }

    public void bigLivePlayBackEnter(int planId, int bizId, long stuCouId, int acceptPlanVersion, HttpCallBack httpCallBack) {

        BigLiveEnterParam param = new BigLiveEnterParam();
        param.setBizId(bizId);
        param.setPlanId(planId);
        param.setStuCouId(stuCouId);
        param.setAcceptPlanVersion(acceptPlanVersion);

        // Headers are attached only to this request's HttpRequestParams, so the shared headers on
        // the manager are not changed here.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        String params = JsonUtil.toJson(param);
        httpRequestParams.setJson(params);
        httpRequestParams.getHeaderParams().put("planId", "" + planId);
        httpRequestParams.getHeaderParams().put("bizId", "" + bizId);
        mHttpManager.sendJsonPost(LiveInterConfig.getLiveBackEnter(bizId), httpRequestParams, httpCallBack);
    }

    //获取回放事件
    public void getEventsData(String url, int planId, int bizId, int backVideoType, HttpCallBack httpCallBack) {
        EventDataParam eventDataParam = new EventDataParam();
        eventDataParam.setBizId(bizId);
        eventDataParam.setPlanId(planId);
        // backVideoType is sent as the playback status field.
        eventDataParam.setPlaybackStatus(backVideoType);
        mHttpManager.sendJsonPost(url, eventDataParam, httpCallBack);
    }

    /**
     * 添加头部参数
     *
     * @param enterEntity
     */
    private void initHeaderParams(EnterEntity enterEntity, boolean isPlayBack) {
        // Without a manager nothing is recorded.
        if (mHttpManager != null) {
            if (enterEntity != null && enterEntity.getPlanInfo() != null && enterEntity.getPlanInfo().getGradeIds() != null) {
                String[] gradeIds = enterEntity.getPlanInfo().getGradeIds();
                // Only the first grade id is used, and an empty array adds no header; the same
                // holds for subject ids below.
                if (gradeIds.length > 0)
                    mHttpManager.addHeaderParams("switch-grade", enterEntity.getPlanInfo().getGradeIds()[0]);
            }

            if (enterEntity != null && enterEntity.getPlanInfo() != null && enterEntity.getPlanInfo().getSubjectIds() != null) {
                String[] subjectIds = enterEntity.getPlanInfo().getSubjectIds();
                if (subjectIds.length > 0)
                    mHttpManager.addHeaderParams("switch-subject", enterEntity.getPlanInfo().getSubjectIds()[0]);
            }

            // bizId and planId are overwritten with the plan values from the response, replacing
            // those set from the request arguments.
            mHttpManager.addHeaderParams("bizId", enterEntity.getPlanInfo().getLiveTypeId());
            mHttpManager.addHeaderParams("planId", enterEntity.getPlanInfo().getId());
            mHttpManager.addHeaderParams("SESSIONID", AppBll.getInstance().getLiveSessionId());
            mHttpManager.addHeaderParams("imei", DeviceInfo.getDeviceIMEI());
            mHttpManager.addHeaderParams("imsi", DeviceInfo.getIMSI());

            // classId and teamId stay 0 when the response has no course info.
            int classId = 0;
            int teamId = 0;
            if (enterEntity.getCourseInfo() != null) {
                classId = enterEntity.getCourseInfo().getClassId();
                teamId = enterEntity.getCourseInfo().getTeamId();
            }
            // This is the caller's stuCouId string, which both enter flows copy into the plan info
            // before this method runs.
            mHttpManager.addBusinessParams("stuCouId", String.valueOf(enterEntity.getPlanInfo().getStuCouId()));
            mHttpManager.addBusinessParams("classId", classId);
            mHttpManager.addBusinessParams("teamId", teamId);
            mHttpManager.addBusinessParams("isPlayback", isPlayBack ? 1 : 0);
            mHttpManager.addHeaderParams("subPattern", String.valueOf(enterEntity.getPlanInfo().getSubPattern()));
        }

    }

}
