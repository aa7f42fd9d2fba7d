/*
 * Fetches the student's own medal level over HTTP and posts it as a sticky MyselfMedalEvent on
 * EventBus. The request runs in the constructor and again on each onResume after that. It handles
 * no notices or topics. If any required input is missing, the constructor returns early and no
 * request is ever made.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.driver.MultiVideoCallAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.MyselfMedalEvent;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 勋章
 */
public class MedalEventHandler extends AbsEventHandler {

    private LiveBaseBll mDriver;
    private String medalApi;
    private String mStuId;

    /**
     * This stays true only when the constructor returns early, so onResume never calls
     * getMyselfMedal with unset fields.
     */
    private boolean isFirstResume = true;

    public MedalEventHandler(Context mContext,
                             LiveBaseBll mManyPeopleDriver,
                             MultiVideoCallAction multiVideo,
                             LiveGetInfo mGetInfo,
                             LogToFile logToFile,
                             String medalApi) {
        super(mContext, mManyPeopleDriver, multiVideo, mGetInfo, logToFile);
        // A missing HTTP manager, info, student id or API path leaves the fields unset and skips
        // every fetch.
        if (mManyPeopleDriver == null
                || mManyPeopleDriver.getHttpManager() == null
                || mGetInfo == null
                || TextUtils.isEmpty(mGetInfo.getStuId())
                || TextUtils.isEmpty(medalApi)) {
            return;
        }
        this.mStuId = mGetInfo.getStuId();
        this.mDriver = mManyPeopleDriver;
        this.medalApi = medalApi;
        // The flag is cleared only after this first fetch starts, so later resumes refresh the
        // medal.
        getMyselfMedal();
        isFirstResume = false;
    }

    @Override
    public int[] getNoticeStatus() {
        // An empty array means this handler claims no notice status codes.
        return new int[0];
    }

    @Override
    public boolean subscribeTopic() {
        return false;
    }

    @Override
    public void handleNotice(int status, JSONObject data) {

    }

    @Override
    public void handleTopic(JSONObject jsonObject) {

    }

    /**
     * 获取自己勋章
     */
    private void getMyselfMedal() {
        mDriver.getHttpManager().getUserMedal(medalApi,
                mStuId, new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws JSONException {
                        // Only the first entry of medal_list is used. An absent or empty list
                        // posts nothing, and a missing level makes getInt throw a JSONException.
                        JSONObject responseJson = (JSONObject) responseEntity.getJsonObject();
                        JSONArray jsonArray = responseJson.optJSONArray("medal_list");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            JSONObject jsonObject = jsonArray.optJSONObject(0);
                            int level = jsonObject.getInt("level");
                            // EventBus keeps this sticky event, so subscribers that register later
                            // still receive the level.
                            EventBus.getDefault().postSticky(new MyselfMedalEvent(level));
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // When setup has failed, the flag is still true and no request is made.
        if (!isFirstResume) {
            getMyselfMedal();
        }
    }
}
