/*
 * Sends the NB courseware's HTTP requests. Each method posts a JSON body to a URL chosen by the
 * caller through the shared LiveHttpAction, and hands the reply, unparsed, to the caller's
 * HttpCallBack; NbHttpParser turns those replies into entities.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity.NbExperimentInfoParams;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity.NbLoginParams;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity.NbResultSubmitParams;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

public class NbHttpManager {
    /**
     * Set once by the constructor; every request goes through it.
     */
    private LiveHttpAction mLiveHttpAction;

    public NbHttpManager(LiveHttpAction liveHttpAction) {
        this.mLiveHttpAction = liveHttpAction;
    }

    /**
     * Packs the login fields into one NbLoginParams body; the values are copied as given, with no
     * checks.
     */
    public void nbLogin(String url, int bizId, int planId, int stuId, String nickName, int type, HttpCallBack httpCallBack) {
        NbLoginParams nbLoginParams = new NbLoginParams();
        nbLoginParams.setBizId(bizId);
        nbLoginParams.setPlanId(planId);
        nbLoginParams.setStuId(stuId);
        nbLoginParams.setNickName(nickName);
        nbLoginParams.setType(type);
        mLiveHttpAction.sendJsonPost(url, nbLoginParams, httpCallBack);
    }

    /**
     * 提交互动结果
     */
    public void submitResult(String url, NbResultSubmitParams nbResultSubmitParams, HttpCallBack httpCallBack) {
        // The caller builds the params; nothing here changes them.
        mLiveHttpAction.sendJsonPost(url, nbResultSubmitParams, httpCallBack);
    }

    /**
     * 获取实验信息
     */
    public void nbTestInfoGet(String url, NbExperimentInfoParams nbExperimentInfoParams, HttpCallBack httpCallBack) {
        mLiveHttpAction.sendJsonPost(url, nbExperimentInfoParams, httpCallBack);
    }
}
