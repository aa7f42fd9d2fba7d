/*
 * Variant of the online-duration heartbeat that builds its request from a different set of fields
 * and can send one immediate entry report. It reuses the base class's task, handler, interval and
 * enterLiveSent flag and overrides only the request body, so scheduling still runs through start()
 * and stop() in UserOnlineBll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.bll;

import android.text.TextUtils;

import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.entity.UserOnLineRequestParam;

import java.util.Map;

/**
 * 新用户行为上报bll（精准上报的使用）
 */
public class MultiUserOnlineBll extends UserOnlineBll {

    private Map<String, Object> intimateInfoMap;

    public MultiUserOnlineBll(LiveHttpAction httpManager, String mUrl, int tryParseInt, DataStorage provider) {
        super(httpManager, mUrl, tryParseInt, provider);
    }

    /**
     * 执行一次强制上报
     * */
    public void firstSendUserOnline() {
        // Clearing the flag makes this report carry duration 0, as the first report after start
        // does; sendUserOnline then also queues mUserOnlineTask again after the interval.
        enterLiveSent = false;
        sendUserOnline();
    }

    @Override
    protected void sendUserOnline() {
        if (mLiveData != null) {
            String serveTime = "" + mLiveData.getRoomData().getServeNowTime();
            // Unlike the base version, LiveStatus is read without a null check and no hasStream
            // value is set.
            int planStatus = UserOnlineBll.getPlanStatus(mLiveData.getLiveStatus().getStreamMode());
            UserOnLineRequestParam requestParam = new UserOnLineRequestParam();
            requestParam.setBizId(mLiveData.getPlanInfo().getBizId());
            requestParam.setClassId("" + mLiveData.getCourseInfo().getClassId());
            requestParam.setDottingTime(serveTime);
            requestParam.setFromType(4);
            requestParam.setDuration(enterLiveSent ? mInterval : 0);
            enterLiveSent = true;
            requestParam.setLive(true);

            requestParam.setPlanStatus(planStatus);
            requestParam.setPlanId(mLiveData.getPlanInfo().getId());
            requestParam.setSuspend(suspend);
            // The student-course id here comes from the course info's course id, not from the plan
            // info as in the base class.
            if (!TextUtils.isEmpty("" + mLiveData.getCourseInfo().getCourseId())) {
                requestParam.setStuCouId("" + mLiveData.getCourseInfo().getCourseId());
            }

            if (intimateInfoMap != null) {
                requestParam.setIntimateInfoMap(intimateInfoMap);
            }
            mHttpManager.uploadUserOnLine(mUrl, requestParam, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                }
            });
            // Reposts without the base class's interval check; an interval of 30 gives a delay of
            // 30000 ms.
            postDelayedIfNotFinish(mUserOnlineTask, mInterval * 1000);
        }
    }

    /**
     * The map is kept by reference and attached to every later report while it is non-null;
     * passing null stops sending it.
     */
    public void setIntimateInfoMap(Map<String, Object> extendedFiled) {
        this.intimateInfoMap = extendedFiled;
    }
}
