/*
 * Sends the divide-group HTTP requests as JSON POSTs through a LiveHttpAction, and each reply goes
 * to the caller's HttpCallBack. The caller passes the student-info report URL directly. The
 * forced-group and group-achievement calls instead look up their URLs by key in the module's init
 * JSON string each time they run.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.http;

import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.GetGroupHonorParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.ReportStudentInfoParmas;

public class DivideGroupHttpManager {

    private final LiveHttpAction mLiveHttpManager;
    /**
     * Module config JSON that endpoint URLs are read from on every forceGroup and getGroupHonor
     * call, so replacing it changes where later requests go.
     */
    protected String mInitModuleJsonStr;

    public DivideGroupHttpManager(LiveHttpAction liveHttpManager, String initModuleJsonStr) {
        mLiveHttpManager = liveHttpManager;
        this.mInitModuleJsonStr = initModuleJsonStr;

    }


    /**
     * 上报学生信息
     */
    public void reportInfo(String url, ReportStudentInfoParmas reportInfoParmas,HttpCallBack httpCallBack) {
        // Unlike the other two requests, the URL comes from the caller, not from the module
        // config.
        mLiveHttpManager.sendJsonPost(url, reportInfoParmas, httpCallBack);
    }

    /**
     * 主动获取分组信息
     */
    public void forceGroup(ReportStudentInfoParmas reportInfoParmas,HttpCallBack httpCallBack) {
        // Posts the same parameter type as reportInfo, but to the URL configured under
        // "getGroupV2".
        String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "getGroupV2");
        mLiveHttpManager.sendJsonPost(url, reportInfoParmas, httpCallBack);
    }

    /**
     * 获取小组战绩
     */
    public void getGroupHonor(GetGroupHonorParams httpParmas, HttpCallBack httpCallBack) {
        // The URL is read under "getGroupAchievement"; the request body is the given
        // GetGroupHonorParams.
        String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "getGroupAchievement");
        mLiveHttpManager.sendJsonPost(url, httpParmas, httpCallBack);
    }


}
