/*
 * Wraps the group-related HTTP requests. Each method posts its parameter object as JSON through
 * the LiveHttpAction given to the constructor and passes the response to the caller's
 * HttpCallBack. Some target URLs are GroupClassConfig constants. Others are looked up from the
 * LiveGetInfo using a plan-type number and a key. The only state is those two references, fixed at
 * construction.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.ContributeStarParmas;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.ReportStudentInfoParmas;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.pkresult.GetPkResultParam;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.config.GroupClassConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

/**
 * 分组相关 接口
 *
 */

public class DivideGroupHttpManager {

    private final LiveHttpAction mLiveHttpManager;

    private final LiveGetInfo mGetInfo;


    public DivideGroupHttpManager(LiveHttpAction liveHttpAction, LiveGetInfo info) {
        mLiveHttpManager = liveHttpAction;
        mGetInfo = info;
    }


    /**
     * Posts to a fixed constant URL, with no lookup through mGetInfo.
     */
    public void reportInfo(ReportStudentInfoParmas reportStudentInfoParmas, HttpCallBack httpCallBack) {
        mLiveHttpManager.sendJsonPost(GroupClassConfig.GROUP_3V3_REPORT_STUDENT_INFO_URL,
                reportStudentInfoParmas, httpCallBack);
    }

    /**
     * 强制分组
     */
    public void forceGroup(ReportStudentInfoParmas reportStudentInfoParmas, HttpCallBack httpCallBack) {
        int pattern;
        // The plan type depends on the live pattern: if is3v3 is true, the lookup is
        // getProperties(101, "getGroupV2"); otherwise it is getProperties(218, "getGroupV2").
        if (LiveVideoConfig.is3v3(mGetInfo.getPattern())) {
            pattern = 101;
        } else {
            pattern = 218;
        }
        int plantype = pattern;
        String url = mGetInfo.getProperties(plantype, "getGroupV2");
        mLiveHttpManager.sendJsonPost(url,
                reportStudentInfoParmas, httpCallBack);
    }

    /**
     * 判断分组结果
     */
    public void keepGrouping(ReportStudentInfoParmas reportStudentInfoParmas, HttpCallBack httpCallBack) {
        // Same parameter type as reportInfo and forceGroup, but sent to the fixed keep-group URL.
        mLiveHttpManager.sendJsonPost(GroupClassConfig.GROUP_3V3_KEEP_GROUP_URL,
                reportStudentInfoParmas, httpCallBack);
    }

    public void getPKResult(GetPkResultParam mParams, HttpCallBack httpCallBack) {
        int plantype = 100;
        mGetInfo.getProperties(plantype, "getPKResult");
        mLiveHttpManager.sendJsonPost(GroupClassConfig.GROUP_3V3_GET_PK_RESULT,
                mParams, httpCallBack);
    }

    public void getContributeStar(ContributeStarParmas mParams, HttpCallBack httpCallBack) {
        int plantype = 100;
        // The URL comes from mGetInfo under plan type 100 and the key "getContributeStar".
        String url = mGetInfo.getProperties(plantype, "getContributeStar");
        mLiveHttpManager.sendJsonPost(url,
                mParams, httpCallBack);
    }

}
