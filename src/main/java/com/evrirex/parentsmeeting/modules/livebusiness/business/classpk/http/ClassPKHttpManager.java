/*
 * Builds the JSON request bodies for the class PK network calls and posts them through the shared
 * LiveHttpAction. Each method looks up its endpoint URL by calling getProperties with 113 and a
 * per-call key, and sets a write/read timeout of 12. It then fills a JSON object from the live
 * info (plan, business, class and course ids), adds the logged-in student where needed and the
 * caller's PK ids, and hands the serialized body and the caller's callback to the HTTP layer. Only
 * the two collaborators from the constructor are kept, so the calls may be made in any order, and
 * results come back only through the callback.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.http;

import com.garrora.speech.aiteacher.Logger;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassPKHttpManager {
    private static final String TAG = "ClassPKHttpManager";
    /**
     * Either collaborator may be null; every request method checks both first and then returns
     * without sending anything or invoking the callback.
     */
    private final LiveHttpAction mLiveHttpManager;
    private final LiveGetInfo mGetInfo;

    public ClassPKHttpManager(LiveHttpAction liveHttpManager, LiveGetInfo getInfo) {
        this.mLiveHttpManager = liveHttpManager;
        this.mGetInfo = getInfo;
    }

    /**
     * Fetches the PK group data for this plan. Unlike the other requests, it sends the student id
     * but no sourceId, and it goes through the auto-retry send path rather than
     * sendJsonPostDefault.
     */
    public void getClassPkInfo(HttpCallBack httpCallBack) {
        // Returning here skips the callback entirely, so a caller waiting on it gets neither a
        // success nor a failure.
        if (mGetInfo == null || mLiveHttpManager == null) {
            return;
        }
        String url = mGetInfo.getProperties(113, "pkGetGroup");
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setWriteAndreadTimeOut(12);
        JSONObject jsonObject = new JSONObject();
        // A JSONException is logged and reported but not rethrown, so the request is still sent
        // with whatever fields were put before the failure.
        try {
            jsonObject.put("planId", Integer.valueOf(mGetInfo.getId()));
            jsonObject.put("bizid", mGetInfo.getBizId());
            jsonObject.put("stuId", Integer.valueOf(UserBll.getInstance().getMyUserInfoEntity().getStuId()));
            jsonObject.put("classId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
            jsonObject.put("courseId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getCourseId()));
        } catch (JSONException e1) {
            Logger.e(TAG, e1.getMessage());
            LiveCrashReport.postCatchedException(TAG, e1);
        }
        // Each method serializes the body only after all puts have run, so every field set above
        // is included.
        httpRequestParams.setJson(jsonObject.toString());
        mLiveHttpManager.sendJsonPostDefaultWithAutoRetry(url, httpRequestParams, httpCallBack);
    }

    /**
     * Posts to the getPkStat key with sourceId 1, the plan, business, class and course ids, and
     * the three PK ids; it sends no student id.
     */
    public void getClassPkStat(long groupId, long rivalGroupId, long pkId, HttpCallBack httpCallBack) {
        if (mGetInfo == null || mLiveHttpManager == null) {
            return;
        }
        String url = mGetInfo.getProperties(113, "getPkStat");
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setWriteAndreadTimeOut(12);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sourceId", 1);
            jsonObject.put("planId", Integer.valueOf(mGetInfo.getId()));
            jsonObject.put("bizid", mGetInfo.getBizId());
            jsonObject.put("classId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
            jsonObject.put("courseId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getCourseId()));
            jsonObject.put("groupId", groupId);
            jsonObject.put("rivalGroupId", rivalGroupId);
            jsonObject.put("pkId", pkId);
        } catch (JSONException e1) {
            Logger.e(TAG, e1.getMessage());
            LiveCrashReport.postCatchedException(TAG, e1);
        }
        httpRequestParams.setJson(jsonObject.toString());
        mLiveHttpManager.sendJsonPostDefault(url, httpRequestParams, httpCallBack);
    }

    /**
     * The body is built the same way as in getClassPkStat (sourceId 1, no student id); only the
     * property key differs.
     */
    public void getPkResult(long groupId, long rivalGroupId, long pkId, HttpCallBack httpCallBack) {
        if (mGetInfo == null || mLiveHttpManager == null) {
            return;
        }
        String url = mGetInfo.getProperties(113, "getPkResult");
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setWriteAndreadTimeOut(12);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sourceId", 1);
            jsonObject.put("planId", Integer.valueOf(mGetInfo.getId()));
            jsonObject.put("bizid", mGetInfo.getBizId());
            jsonObject.put("classId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
            jsonObject.put("courseId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getCourseId()));
            jsonObject.put("groupId", groupId);
            jsonObject.put("rivalGroupId", rivalGroupId);
            jsonObject.put("pkId", pkId);
        } catch (JSONException e1) {
            Logger.e(TAG, e1.getMessage());
            LiveCrashReport.postCatchedException(TAG, e1);
        }
        httpRequestParams.setJson(jsonObject.toString());
        mLiveHttpManager.sendJsonPostDefault(url, httpRequestParams, httpCallBack);
    }

    /**
     * The only request that combines the student id with the group and PK ids. The caller's
     * winStat is added as given, without any check on its value.
     */
    public void getPkBox(int winStat, long groupId, long rivalGroupId, long pkId, HttpCallBack httpCallBack) {
        if (mGetInfo == null || mLiveHttpManager == null) {
            return;
        }
        String url = mGetInfo.getProperties(113, "getPkBox");
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setWriteAndreadTimeOut(12);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sourceId", 1);
            jsonObject.put("planId", Integer.valueOf(mGetInfo.getId()));
            jsonObject.put("bizid", mGetInfo.getBizId());
            jsonObject.put("stuId", Integer.valueOf(UserBll.getInstance().getMyUserInfoEntity().getStuId()));
            jsonObject.put("classId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
            jsonObject.put("courseId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getCourseId()));
            jsonObject.put("groupId", groupId);
            jsonObject.put("rivalGroupId", rivalGroupId);
            jsonObject.put("pkId", pkId);
            jsonObject.put("winStat", winStat);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
            LiveCrashReport.postCatchedException(TAG, e);
        }
        httpRequestParams.setJson(jsonObject.toString());
        mLiveHttpManager.sendJsonPostDefault(url, httpRequestParams, httpCallBack);
    }

    /**
     * Sends a smaller body than the others: sourceId, plan, business and class ids plus the
     * caller's titleType and titleStyle, with no course, student, group or PK ids.
     */
    public void openPkBox(long titleType, long titleStyle, HttpCallBack httpCallBack) {
        if (mGetInfo == null || mLiveHttpManager == null) {
            return;
        }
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
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
            LiveCrashReport.postCatchedException(TAG, e);
        }
        httpRequestParams.setJson(jsonObject.toString());
        mLiveHttpManager.sendJsonPostDefault(url, httpRequestParams, httpCallBack);
    }

    /** getClassPkStat with the PK id as the PK info holds it (a number in text). */
    public void getClassPkStat(long groupId, long rivalGroupId, String pkId, HttpCallBack httpCallBack) {
        // Long.parseLong turns "42" into 42L and forwards it unchanged. Null or non-numeric text
        // such as "12a" throws NumberFormatException here, before any request is built.
        getClassPkStat(groupId, rivalGroupId, Long.parseLong(pkId), httpCallBack);
    }

    /** getPkResult with the PK id as the PK info holds it (a number in text). */
    public void getPkResult(long groupId, long rivalGroupId, String pkId, HttpCallBack httpCallBack) {
        // Same parsing rule as the getClassPkStat overload: a bad pkId throws before the null
        // checks of the long version run.
        getPkResult(groupId, rivalGroupId, Long.parseLong(pkId), httpCallBack);
    }

    /** getPkBox with the PK id as the PK info holds it (a number in text). */
    public void getPkBox(int winStat, long groupId, long rivalGroupId, String pkId, HttpCallBack httpCallBack) {
        // winStat and the group ids pass through untouched; only pkId is converted.
        getPkBox(winStat, groupId, rivalGroupId, Long.parseLong(pkId), httpCallBack);
    }
}
