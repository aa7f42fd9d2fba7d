/*
 * Sends the subgroup requests: grouping report, grouping info, robot info, RTC token, and session
 * get and set. Each method reads its endpoint URL from mGetInfo.getProperties under 200 and a
 * per-request key, then posts through LiveHttpAction. Results reach the caller only through the
 * HttpCallBack it supplies. Five methods post a SubGroupPostEntity with sendJsonPost. setSession
 * instead posts prepared HttpRequestParams with sendJsonPostDefault. No state is kept beyond the
 * two injected collaborators.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.entity.SubGroupPostEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubgroupHttpManager {
    /**
     * TAG is a compile-time constant, so it is already set when this instance field is
     * initialized, even though it is declared further down.
     */
    private final Logger logger = LoggerFactory.getLogger(TAG);
    private final LiveHttpAction mLiveHttpManager1;
    private final LiveGetInfo mGetInfo;
    private static final String TAG = "SubgroupHttpManager";

    public SubgroupHttpManager(LiveHttpAction liveHttpAction, LiveGetInfo getInfo) {
        this.mLiveHttpManager1 = liveHttpAction;
        this.mGetInfo = getInfo;
    }

    /**
     * 上报用户信息 post方式
     */
    public void sendUserInfo(SubGroupPostEntity entity, HttpCallBack httpCallBack) {
        // The URL is looked up on every call, so a changed property value takes effect on the next
        // request.
        String groupingReportUrl = mGetInfo.getProperties(200, "groupingReportUrl");
        // String concatenation calls the entity's toString. Only this request logs its body.
        logger.debug("sendUserInfo entity = " + entity);
        mLiveHttpManager1.sendJsonPost(groupingReportUrl, entity, httpCallBack);
    }

    /**
     * 获取分组信息 post方式
     */
    public void getGroupingInfo(SubGroupPostEntity entity, HttpCallBack httpCallBack) {
        String groupingGetUrl = mGetInfo.getProperties(200, "groupingGetUrl");
        mLiveHttpManager1.sendJsonPost(groupingGetUrl, entity, httpCallBack);
    }

    /**
     * 获取机器人信息
     */
    public void getGroupingRobotInfo(SubGroupPostEntity entity, HttpCallBack httpCallBack) {
        String groupingRobotUrl = mGetInfo.getProperties(200, "groupingRobotUrl");
        mLiveHttpManager1.sendJsonPost(groupingRobotUrl, entity, httpCallBack);
    }

    /**
     * 获取 RTC Token
     */
    public void getGroupingToken(SubGroupPostEntity entity, HttpCallBack httpCallBack) {
        String groupingGetRtcTokenUrl = mGetInfo.getProperties(200, "groupingGetRtcTokenUrl");
        mLiveHttpManager1.sendJsonPost(groupingGetRtcTokenUrl, entity, httpCallBack);
    }

    /**
     * 设置Session数据 post方式
     */
    public void setSession(HttpRequestParams params, HttpCallBack httpCallBack) {
        String groupingSetSessionUrl = mGetInfo.getProperties(200, "groupingSetSessionUrl");
        // The only request that takes HttpRequestParams rather than an entity, so it goes through
        // the Default variant of the JSON post.
        mLiveHttpManager1.sendJsonPostDefault(groupingSetSessionUrl, params, httpCallBack);
    }

    /**
     * 获取Session数据 post方式
     */
    public void getSession(SubGroupPostEntity entity, HttpCallBack httpCallBack) {
        String groupingGetSessionUrl = mGetInfo.getProperties(200, "groupingGetSessionUrl");
        mLiveHttpManager1.sendJsonPost(groupingGetSessionUrl, entity, httpCallBack);
    }


}
