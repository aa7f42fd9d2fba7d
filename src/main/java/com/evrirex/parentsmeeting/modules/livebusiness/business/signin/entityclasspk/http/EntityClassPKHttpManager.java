/*
 * Builds and sends the HTTP requests for the class PK feature. Each request method reads the plan,
 * business, class, course and student ids from the shared LiveGetInfo, puts them with its own
 * arguments into a request body, and posts it through LiveHttpAction with the caller's
 * HttpCallBack, so results arrive only through that callback. URLs come from module 119's
 * properties (113 for opening a box), or from the caller for the round list and round result.
 * Several bodies also carry pkType, read from module 119's plugin config. The two String pkId
 * overloads parse the id and delegate to the long versions.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.http;

import com.garrora.speech.aiteacher.Logger;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.RankingListResultView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.utils.RoundType;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 互动PK
 *
 */
public class EntityClassPKHttpManager {
    /**
     * Tag for both the log line and the crash report posted when a JSON body cannot be built.
     */
    private final static  String TAG = "EntityClassPKHttpManager";
    private final LiveHttpAction mLiveHttpManager;
    private final LiveGetInfo mGetInfo;

    public EntityClassPKHttpManager(LiveHttpAction liveHttpManager, LiveGetInfo liveGetInfo) {
        mLiveHttpManager = liveHttpManager;
        mGetInfo = liveGetInfo;
    }

    /**
     * 获取pk分组
     *
     * @param responseEntityCallBack
     */
    public void getClassPkInfo(HttpCallBack responseEntityCallBack) {
        // When either dependency is null, nothing is sent and the callback is never invoked, so
        // the caller gets no response at all.
        if(mGetInfo!=null&&mLiveHttpManager!=null) {
            String url = mGetInfo.getProperties(119, "pkGetGroup");
            HttpRequestParams httpRequestParams = new HttpRequestParams();
            httpRequestParams.setWriteAndreadTimeOut(12);
            JSONObject jsonObject = new JSONObject();
            try {
                // The ids are held as text and sent as JSON numbers, so they must hold decimal
                // integers: Integer.valueOf throws NumberFormatException, which this catch does
                // not handle.
                jsonObject.put("planId", Integer.valueOf(mGetInfo.getId()));
                jsonObject.put("bizid", mGetInfo.getBizId());
                jsonObject.put("classId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
                jsonObject.put("courseId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getCourseId()));
                jsonObject.put("groupType", 6);
            } catch (JSONException e) {
                Logger.e(TAG, e.getMessage());
                LiveCrashReport.postCatchedException(TAG, e);
            }
            httpRequestParams.setJson(jsonObject.toString());
            mLiveHttpManager.sendJsonPostDefault(url, httpRequestParams, responseEntityCallBack);
        }
    }

    /**
     * 互动pk宝箱领取
     *
     * @param winStat
     * @param responseEntityCallBack
     */
    public void getPkBox(int winStat, long groupId, long rivalGroupId,
                         final long pkId, HttpCallBack responseEntityCallBack) {
        // Only mGetInfo is checked here, so mLiveHttpManager must already be set.
        if (mGetInfo != null) {
            String url = mGetInfo.getProperties(119, "getPkBox");
            HttpRequestParams httpRequestParams = new HttpRequestParams();
            httpRequestParams.setWriteAndreadTimeOut(12);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sourceId", 1);
                jsonObject.put("planId", Integer.valueOf(mGetInfo.getId()));
                jsonObject.put("bizid", mGetInfo.getBizId());
                // stuId goes out exactly as LiveGetInfo returns it, while roundListGet and
                // getRoundResult parse it to an int first.
                jsonObject.put("stuId", mGetInfo.getStuId());
                jsonObject.put("classId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
                jsonObject.put("courseId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getCourseId()));
                jsonObject.put("groupId", groupId);
                jsonObject.put("rivalGroupId", rivalGroupId);
                jsonObject.put("pkId", pkId);
                jsonObject.put("winStat", winStat);
                // pkType sits as text in module 119's plugin config and is sent as an int; a
                // non-numeric value throws NumberFormatException from parseInt.
                LivePlugin livePluginByModuleId = mGetInfo.getLivePluginByModuleId(119);
                String pkType = livePluginByModuleId.getString("pkType");
                jsonObject.put("pkType", Integer.parseInt(pkType));
            } catch (JSONException e) {
                Logger.e(TAG, e.getMessage());
                LiveCrashReport.postCatchedException(TAG, e);
            }
            httpRequestParams.setJson(jsonObject.toString());
            mLiveHttpManager.sendJsonPostDefault(url, httpRequestParams, responseEntityCallBack);
        }
    }

    /**
     * 获取轮次列表
     *
     * @param url
     * @param groupId
     * @param rivalGroupId
     * @param pkId
     * @param responseEntityCallBack
     */
    public void roundListGet(String url, long groupId, long rivalGroupId, final long pkId, HttpCallBack responseEntityCallBack) {
        // The caller supplies the URL. The body identifies the round list by the two group ids and
        // pkId, plus the student and class context.
        if (mGetInfo != null) {
            HttpRequestParams httpRequestParams = new HttpRequestParams();
            httpRequestParams.setWriteAndreadTimeOut(12);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sourceId", 1);
                jsonObject.put("planId", Integer.parseInt(mGetInfo.getId()));
                jsonObject.put("bizid", mGetInfo.getBizId());
                jsonObject.put("stuId", Integer.parseInt(mGetInfo.getStuId()));
                jsonObject.put("classId", Integer.parseInt(mGetInfo.getStudentLiveInfo().getClassId()));
                jsonObject.put("courseId", Integer.parseInt(mGetInfo.getStudentLiveInfo().getCourseId()));
                jsonObject.put("groupId", groupId);
                jsonObject.put("rivalGroupId", rivalGroupId);
                jsonObject.put("pkId", pkId);
                // interactId is read from a static field on RankingListResultView, so the body
                // carries whatever value that field holds at the moment of this call.
                jsonObject.put("interactId", RankingListResultView.lastinteractId);
                LivePlugin livePluginByModuleId = mGetInfo.getLivePluginByModuleId(119);
                String pkType = livePluginByModuleId.getString("pkType");
                jsonObject.put("pkType", Integer.parseInt(pkType));
            } catch (JSONException e) {
                Logger.e(TAG, e.getMessage());
                LiveCrashReport.postCatchedException(TAG, e);
            }
            httpRequestParams.setJson(jsonObject.toString());
            mLiveHttpManager.sendJsonPostDefault(url, httpRequestParams, responseEntityCallBack);
        }
    }

    /**
     * b. 计算签到环节得分
     *
     * @param url
     * @param responseEntityCallBack
     */
    public void getRoundResult(String url, HttpCallBack responseEntityCallBack) {
        // The caller supplies the URL. The body carries no group or PK id, only the class context
        // and a fixed round type.
        if (mGetInfo != null) {
            HttpRequestParams httpRequestParams = new HttpRequestParams();
            httpRequestParams.setWriteAndreadTimeOut(12);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sourceId", 1);
                jsonObject.put("planId", Integer.parseInt(mGetInfo.getId()));
                jsonObject.put("bizid", mGetInfo.getBizId());
                jsonObject.put("stuId", Integer.parseInt(mGetInfo.getStuId()));
                jsonObject.put("classId", Integer.parseInt(mGetInfo.getStudentLiveInfo().getClassId()));
                jsonObject.put("courseId", Integer.parseInt(mGetInfo.getStudentLiveInfo().getCourseId()));
                int roundType = RoundType.RoundTypeSign;
                jsonObject.put("roundType", roundType);
            } catch (JSONException e) {
                Logger.e(TAG, e.getMessage());
                LiveCrashReport.postCatchedException(TAG, e);
            }
            httpRequestParams.setJson(jsonObject.toString());
            mLiveHttpManager.sendJsonPostDefault(url, httpRequestParams, responseEntityCallBack);
        }
    }

    /**
     * a. 开启宝箱
     *
     * @param titleType
     * @param titleStyle
     * @param responseEntityCallBack
     */
    public void openPkBox(long titleType, long titleStyle, HttpCallBack responseEntityCallBack) {
        // The URL comes from module 113's properties, but pkType is still read from module 119's
        // plugin. Unlike the other bodies, this one has no stuId or courseId.
        if (mGetInfo != null) {
            String url = mGetInfo.getProperties(113, "openPkBox");
            HttpRequestParams httpRequestParams = new HttpRequestParams();
            httpRequestParams.setWriteAndreadTimeOut(12);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sourceId", 1);
                jsonObject.put("planId", Integer.valueOf(mGetInfo.getId()));
                jsonObject.put("bizid", mGetInfo.getBizId());
                jsonObject.put("classId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
                jsonObject.put("titleType", titleType);
                jsonObject.put("titleStyle", titleStyle);
                LivePlugin livePluginByModuleId = mGetInfo.getLivePluginByModuleId(119);
                String pkType = livePluginByModuleId.getString("pkType");
                jsonObject.put("pkType", Integer.parseInt(pkType));
            } catch (JSONException e) {
                Logger.e(TAG, e.getMessage());
                LiveCrashReport.postCatchedException(TAG, e);
            }
            httpRequestParams.setJson(jsonObject.toString());
            mLiveHttpManager.sendJsonPostDefault(url, httpRequestParams, responseEntityCallBack);
        }
    }

    /**
     * 获取互动PK列表数据
     *
     * @param responseEntityCallBack
     */
    public void getStudentListData(HttpCallBack responseEntityCallBack) {
        // Sends a Map through sendJsonPost rather than a JSONObject, and spells the key bizId
        // rather than bizid. There is no null check, so mGetInfo and mLiveHttpManager must be set
        // before this is called.
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("bizId", mGetInfo.getBizId());
        requestParams.put("planId", Integer.valueOf(mGetInfo.getId()));
        requestParams.put("classId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
        String url = mGetInfo.getProperties(119, "classpkGetList");
        mLiveHttpManager.sendJsonPost(url, requestParams, responseEntityCallBack);
    }


    /** roundListGet with the PK id as the PK info holds it (a number in text). */
    public void roundListGet(String url, long groupId, long rivalGroupId, String pkId, HttpCallBack responseEntityCallBack) {
        // Long.parseLong throws NumberFormatException for null or non-numeric text, so the id must
        // be plain digits, such as "12345".
        roundListGet(url, groupId, rivalGroupId, Long.parseLong(pkId), responseEntityCallBack);
    }

    /** getPkBox with the PK id as the PK info holds it (a number in text). */
    public void getPkBox(int winStat, long groupId, long rivalGroupId, String pkId, HttpCallBack responseEntityCallBack) {
        // Parses pkId the same way as the roundListGet overload, with the same need for plain
        // digits.
        getPkBox(winStat, groupId, rivalGroupId, Long.parseLong(pkId), responseEntityCallBack);
    }
}
