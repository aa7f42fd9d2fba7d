/*
 * Sends the courseware's HTTP requests as JSON POSTs through one shared LiveHttpManager, with the
 * caller giving the URL and callback for each. The login call builds its parameter object from
 * plain arguments, while the result and info calls pass a caller-built parameter object through
 * unchanged.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.http;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.entity.NbExperimentInfoParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.entity.NbLoginParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.entity.NbResultSubmitParams;

public class NbHttpManager {
    /**
     * Held for the object's lifetime; all three request methods go through it, and none of them
     * checks it for null.
     */
    private LiveHttpManager mLiveHttpAction;

    public NbHttpManager(LiveHttpManager liveHttpAction) {
        this.mLiveHttpAction = liveHttpAction;
    }

    public void nbLogin(String url, int bizId, int planId, int stuId,
                        String nickName, int type, HttpCallBack httpCallBack) {
        // Each call builds a fresh parameter object, so nothing from one login carries into the
        // next.
        NbLoginParams courseWareLoginParams = new NbLoginParams();
        courseWareLoginParams.setBizId(bizId);
        courseWareLoginParams.setPlanId(planId);
        courseWareLoginParams.setStuId(stuId);
        courseWareLoginParams.setNickName(nickName);
        courseWareLoginParams.setType(type);
        mLiveHttpAction.sendJsonPost(url, courseWareLoginParams, httpCallBack);
    }

    public void submitResult(String url, NbResultSubmitParams nbResultSubmitParams, HttpCallBack httpCallBack) {
        mLiveHttpAction.sendJsonPost(url, nbResultSubmitParams, httpCallBack);
    }

    public void nbTestInfoGet(String url, NbExperimentInfoParams nbExperimentInfoParams, HttpCallBack httpCallBack) {
        mLiveHttpAction.sendJsonPost(url, nbExperimentInfoParams, httpCallBack);
    }


}
