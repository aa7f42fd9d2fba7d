/*
 * Builds the JSON bodies for class PK requests from the room's stored plan, course and user info,
 * then posts them through the live HTTP action and leaves the reply to the caller's HttpCallBack.
 * The group-info, box-fetch, box-open and student-list requests look up their URL by key through
 * ClassPkUtils with the room provider. Round polling and sign-in ranking take their URL from the
 * caller. Every body is filled inside a JSONException catch, so a failed put still sends whatever
 * fields were added before it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.http;

import com.garrora.speech.aiteacher.Logger;
import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.utils.ClassPkUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.utils.RoundType;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityClassPKHttpManager {
    private static final String TAG = "EntityClassPKHttpManager";

    /**
     * 直播的网络请求
     */
    private final LiveHttpAction mLiveHttpManager;
    private final DataStorage mDataStorage;
    private ILiveRoomProvider mRoomProvider;

    /**
     * The provider must be non-null. Its DataStorage is captured once here and read again by every
     * request, so each request sees the room's current plan and course data.
     */
    public EntityClassPKHttpManager(LiveHttpAction liveHttpAction, ILiveRoomProvider provider) {
        this.mLiveHttpManager = liveHttpAction;
        this.mDataStorage = provider.getDataStorage();
        this.mDataStorage.getEnterJson();
        mRoomProvider = provider;
    }

    /**
     * 班级PK信息
     *
     * @param callBack
     */
    public void getClassPkInfo(HttpCallBack callBack) {
        // If either dependency is null, nothing is sent and the callback is never invoked. The
        // caller gets no error in that case.
        if (mDataStorage != null && mLiveHttpManager != null) {
            String classpkGetGroup  = getValue("pkGetGroup");
            HttpRequestParams httpRequestParams = new HttpRequestParams();
            // Every JSON request in this class uses the same timeout of 12.
            httpRequestParams.setWriteAndreadTimeOut(12);
            JSONObject jsonObject = new JSONObject();
            try {
                // The stored ids are strings and are converted to integers with Integer.valueOf,
                // so they must hold decimal numbers.
                jsonObject.put("planId", Integer.valueOf(mDataStorage.getPlanInfo().getId()));
                jsonObject.put("bizid", mDataStorage.getPlanInfo().getBizId());
                jsonObject.put("classId", Integer.valueOf(mDataStorage.getCourseInfo().getClassId()));
                jsonObject.put("courseId", Integer.valueOf(mDataStorage.getCourseInfo().getCourseId()));
                jsonObject.put("groupType", 6);
                XesLog.dt("SignInDriver -ClassPk ",jsonObject.toString());
            } catch (JSONException e) {
                Logger.e(TAG, e.getMessage());
                LiveCrashReport.postCatchedException(TAG, e);
            }
            httpRequestParams.setJson(jsonObject.toString());

            // The URL comes from the room config key "pkGetGroup". If that key has no value, the
            // URL passed on is whatever ClassPkUtils returns for it.
            mLiveHttpManager.sendJsonPostDefault(classpkGetGroup, httpRequestParams, callBack);
        }
    }

    /**
     * pk宝箱
     *
     * @param callBack
     */
    public void getPkBox(int winStat, long groupId, long rivalGroupId, long pkId,HttpCallBack callBack) {
        // Unlike getClassPkInfo, this method checks only the data storage and not the HTTP action.
        if (mDataStorage != null) {
            String classpkgetPkBox  = getValue("getPkBox");
            HttpRequestParams httpRequestParams = new HttpRequestParams();
            httpRequestParams.setWriteAndreadTimeOut(12);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sourceId", 1);
                jsonObject.put("planId", Integer.valueOf(mDataStorage.getPlanInfo().getId()));
                jsonObject.put("bizid", mDataStorage.getPlanInfo().getBizId());
                // Here stuId is put as the stored value without conversion, while roundListGet and
                // getRoundResult convert it to an integer.
                jsonObject.put("stuId", mDataStorage.getUserInfo().getId());
                jsonObject.put("classId", Integer.valueOf(mDataStorage.getCourseInfo().getClassId()));
                jsonObject.put("courseId", Integer.valueOf(mDataStorage.getCourseInfo().getCourseId()));
                jsonObject.put("groupId", groupId);
                jsonObject.put("rivalGroupId", rivalGroupId);
                jsonObject.put("pkId", pkId);
                jsonObject.put("winStat", winStat);
                // pkType is read from the room config rather than passed in, and it must parse as
                // an integer.
                jsonObject.put("pkType", Integer.valueOf(getValue("pkType")));
            } catch (JSONException e) {
                Logger.e(TAG, e.getMessage());
                LiveCrashReport.postCatchedException(TAG, e);
            }
            httpRequestParams.setJson(jsonObject.toString());

            mLiveHttpManager.sendJsonPostDefault(classpkgetPkBox, httpRequestParams, callBack);
        }
    }

    /**
     * This is the shared lookup for endpoint URLs and the pkType value. It resolves keys against
     * the room provider given to the constructor.
     */
    private String getValue(String key) {
        return ClassPkUtils.getValue(key, mRoomProvider);
    }

    /**
     * 开宝箱 时传递的参数
     *
     * @param titleType
     * @param titleStyle
     * @param callBack
     */
    public void openPkBox(long titleType,long titleStyle,HttpCallBack callBack) {
        if (mDataStorage != null) {
            // The URL is resolved by the config key "openPkBox". The body carries the title type
            // and style along with plan, biz and class ids.
            String classpkopenPkBox  = getValue("openPkBox");
            HttpRequestParams httpRequestParams = new HttpRequestParams();
            httpRequestParams.setWriteAndreadTimeOut(12);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sourceId", 1);
                jsonObject.put("planId", Integer.valueOf(mDataStorage.getPlanInfo().getId()));
                jsonObject.put("bizid", mDataStorage.getPlanInfo().getBizId());
                jsonObject.put("classId", Integer.valueOf(mDataStorage.getCourseInfo().getClassId()));
                jsonObject.put("titleType", titleType);
                jsonObject.put("titleStyle", titleStyle);
                jsonObject.put("pkType", Integer.valueOf(getValue("pkType")));
            } catch (JSONException e) {
                Logger.e(TAG, e.getMessage());
                LiveCrashReport.postCatchedException(TAG, e);
            }
            httpRequestParams.setJson(jsonObject.toString());

            mLiveHttpManager.sendJsonPostDefault(classpkopenPkBox, httpRequestParams, callBack);
        }
    }


    /**
     * 学生列表
     *
     * @param httpCallBack
     */
    public void getStudentListData(HttpCallBack httpCallBack) {
        // Unlike the other requests, this one has no null guard. It sends a map through
        // sendJsonPost, so no 12 timeout is set. It uses the key "bizId" and keeps classId as a
        // string.
        HashMap<String, Object> map = new HashMap<>();
        map.put("bizId", mDataStorage.getPlanInfo().getBizId());
        map.put("planId", Integer.valueOf(mDataStorage.getPlanInfo().getId()));
        map.put("classId", mDataStorage.getCourseInfo().getClassId());
        String classpkgetStudentListData  = getValue("classpkGetList");
        mLiveHttpManager.sendJsonPost(classpkgetStudentListData, map, httpCallBack);

    }

    /**
     * 支持 pk 轮询接口
     *
     * @param interactId
     * @param groupId
     * @param rivalGroupId
     * @param pkId
     * @param callBack
     */
    public void roundListGet(String baseUrl,String interactId, long groupId, long rivalGroupId, long pkId,String pktype,HttpCallBack callBack) {
        // The caller supplies both the URL and the pk type string. The pk type is parsed to an
        // integer, so it must be numeric.
        if (mDataStorage != null) {
            HttpRequestParams httpRequestParams = new HttpRequestParams();
            httpRequestParams.setWriteAndreadTimeOut(12);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sourceId", 1);
                jsonObject.put("planId", Integer.valueOf(mDataStorage.getPlanInfo().getId()));
                jsonObject.put("bizid", mDataStorage.getPlanInfo().getBizId());
                jsonObject.put("stuId", Integer.valueOf(mDataStorage.getUserInfo().getId()));
                jsonObject.put("classId", mDataStorage.getCourseInfo().getClassId());
                jsonObject.put("courseId", Integer.valueOf(mDataStorage.getCourseInfo().getCourseId()));
                jsonObject.put("groupId", groupId);
                jsonObject.put("rivalGroupId", rivalGroupId);
                jsonObject.put("pkId", pkId);
                jsonObject.put("interactId", interactId);
                jsonObject.put("pkType", Integer.valueOf(pktype));
            } catch (JSONException e) {
                Logger.e(TAG, e.getMessage());
                LiveCrashReport.postCatchedException(TAG, e);
            }
            httpRequestParams.setJson(jsonObject.toString());
            mLiveHttpManager.sendJsonPostDefault(baseUrl, httpRequestParams, callBack);
        }
    }


    /**
     * 获取签到排名接口
     *
     * @param httpCallBack
     */
    public void getRoundResult(String baseUrl,HttpCallBack httpCallBack) {
        if (mDataStorage != null) {
            HttpRequestParams httpRequestParams = new HttpRequestParams();
            httpRequestParams.setWriteAndreadTimeOut(12);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sourceId", 1);
                // Integer.parseInt is used here instead of valueOf. The value put is the same, and
                // it also requires a numeric id.
                jsonObject.put("planId", Integer.parseInt(mDataStorage.getPlanInfo().getId()));
                jsonObject.put("bizid", mDataStorage.getPlanInfo().getBizId());
                jsonObject.put("stuId", Integer.parseInt(mDataStorage.getUserInfo().getId()));
                jsonObject.put("classId", mDataStorage.getCourseInfo().getClassId());
                jsonObject.put("courseId", Integer.valueOf(mDataStorage.getCourseInfo().getCourseId()));
                // roundType is fixed to the sign-in constant, so this request only asks for
                // sign-in round results.
                jsonObject.put("roundType", RoundType.RoundTypeSign);
            } catch (JSONException e) {
                Logger.e(TAG, e.getMessage());
                LiveCrashReport.postCatchedException(TAG, e);
            }
            httpRequestParams.setJson(jsonObject.toString());


            mLiveHttpManager.sendJsonPostDefault(baseUrl, httpRequestParams, httpCallBack);
        }
    }

    /**
     * This exposes the shared HTTP action to subclasses, so they can send requests on the same
     * connection settings.
     */
    protected LiveHttpAction getLiveHttpManager() {
        return mLiveHttpManager;
    }
}
