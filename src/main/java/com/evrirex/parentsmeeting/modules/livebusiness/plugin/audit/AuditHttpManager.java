/*
 * Fetches an RTC room and its token with two chained JSON POST requests and reports the outcome to
 * an OnTokenSuccessListener. getRtcGroupInfo posts the plan, student, business, class, team and
 * course ids with group type 8. A non-zero room id in the reply starts getRtcToken with user type
 * 1. getRtcToken posts link type 5 and passes the room id and a non-empty token to onTokenSuccess.
 * A zero room id, an empty token, a null body, a transport failure or a server error each end in
 * onFailed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit;

import android.text.TextUtils;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit.entity.RequestGroupInfoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit.entity.RequestGroupTokenEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.Groups3v3;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginHttpConfig;

import org.json.JSONObject;

public class AuditHttpManager {
    private final static String TAG = "AuditHttpManager";
    private DLLoggerToDebug mLoggerToDebug;
    private final LiveHttpManager mLiveHttpManager;
    private final DataStorage mDataStorage;
    /**
     * Receives the final result of the chain; called from the HTTP callbacks.
     */
    private OnTokenSuccessListener mOnTokenSuccessListener;

    public AuditHttpManager(DLLoggerToDebug loggerToDebug,
                            LiveHttpManager liveHttpAction, DataStorage dataStorage,
                            OnTokenSuccessListener onTokenSuccessListener) {
        this.mLoggerToDebug = loggerToDebug;
        this.mLiveHttpManager = liveHttpAction;
        this.mDataStorage = dataStorage;
        this.mOnTokenSuccessListener = onTokenSuccessListener;
    }

    public void getRtcGroupInfo(String channelGroupUrl, final String channelTokenUrl) {
        // If either URL is empty, nothing is sent and the listener is not called at all.
        if (!TextUtils.isEmpty(channelGroupUrl) && !TextUtils.isEmpty(channelTokenUrl)) {
            RequestGroupInfoEntity groupInfoEntity = new RequestGroupInfoEntity();
            // Plan and user ids are stored as strings and parsed here; a non-numeric id throws
            // NumberFormatException before any request is made.
            groupInfoEntity.setPlanId(Integer.parseInt(mDataStorage.getPlanInfo().getId()));
            groupInfoEntity.setStuId(Integer.parseInt(mDataStorage.getUserInfo().getId()));
            groupInfoEntity.setBizId(mDataStorage.getPlanInfo().getBizId());
            groupInfoEntity.setClassId(mDataStorage.getCourseInfo().getClassId());
            groupInfoEntity.setTeamId(mDataStorage.getCourseInfo().getTeamId());
            groupInfoEntity.setCourseId(mDataStorage.getCourseInfo().getCourseId());
            groupInfoEntity.setGroupType(8);
            mLiveHttpManager.sendJsonPost(channelGroupUrl, groupInfoEntity,
                    new HttpCallBack() {
                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                            // Only the room id of the parsed group reply is used.
                            Groups3v3 groups3v3 = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), Groups3v3.class);
                            // A room id of 0 means no room was assigned, so the chain stops with
                            // onFailed.
                            if (groups3v3.getRoomId() == 0) {
                                mLoggerToDebug.d("audit student failed, roomid == 0");
                                mOnTokenSuccessListener.onFailed();
                            } else {
                                mLoggerToDebug.d("audit student success, roomid == " + groups3v3.getRoomId());
                                // Reuses the token URL captured from the outer call and requests
                                // the token as user type 1.
                                getRtcToken(channelTokenUrl, groups3v3.getRoomId(), 1);
                            }
                        }

                        @Override
                        public void onPmFailure(Throwable error, String msg) {
                            // Each failure path logs the error and reports onFailed, so the
                            // listener also hears about transport failures.
                            super.onPmFailure(error, msg);
                            mLoggerToDebug.e("audit student getRtcGroupInfo failed", error);
                            mOnTokenSuccessListener.onFailed();
                        }

                        @Override
                        public void onPmError(ResponseEntity responseEntity) {
                            super.onPmError(responseEntity);
                            mLoggerToDebug.d("audit student getRtcGroupInfo error, msg == " + responseEntity.getErrorMsg());
                            mOnTokenSuccessListener.onFailed();
                        }
                    });
        }
    }

    /**
     * Public, so a caller that already has a room id can skip the group request.
     */
    public void getRtcToken(String channelTokenUrl, final long roomId, int userType) {
        RequestGroupTokenEntity requestGroupTokenEntity = new RequestGroupTokenEntity();
        requestGroupTokenEntity.setBizId(mDataStorage.getPlanInfo().getBizId());
        requestGroupTokenEntity.setPlanId(Integer.valueOf(mDataStorage.getPlanInfo().getId()));
        requestGroupTokenEntity.setRoomId(roomId);
        requestGroupTokenEntity.setUserType(userType);
        requestGroupTokenEntity.setLinkType(5);
        // An empty token URL falls back to the shared base URL with the linkMic getToken path.
        if (TextUtils.isEmpty(channelTokenUrl)) {
            channelTokenUrl = LivePluginHttpConfig.baseUrl + "/v1/student/linkMic/getToken";
        }
        mLiveHttpManager.sendJsonPost(channelTokenUrl, requestGroupTokenEntity,
                new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        // The response body must be a JSON object; a missing "token" field reads
                        // as an empty string.
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        if (jsonObject != null) {
                            String rtctoken = jsonObject.optString("token", "");
                            // An empty token counts as failure, so onTokenSuccess always gets a
                            // non-empty token.
                            if (TextUtils.isEmpty(rtctoken)) {
                                mLoggerToDebug.d("audit student failed, rtctoken == null");
                                mOnTokenSuccessListener.onFailed();
                            } else {
                                mLoggerToDebug.d("audit student success, rtcToken received");
                                // roomId is the value passed in, not read from the token response.
                                mOnTokenSuccessListener.onTokenSuccess(roomId, rtctoken);
                            }
                        } else {
                            mLoggerToDebug.d("audit student failed, jsonObject == null");
                            mOnTokenSuccessListener.onFailed();
                        }
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        mLoggerToDebug.e("audit student getRtcGroupInfo failed", error);
                        mOnTokenSuccessListener.onFailed();
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        mLoggerToDebug.d("audit student getRtcGroupInfo error, msg == " + responseEntity.getErrorMsg());
                        mOnTokenSuccessListener.onFailed();
                    }
                });
    }

    /**
     * In this class, each response callback ends in exactly one of these calls; only the early
     * return in getRtcGroupInfo calls neither.
     */
    public interface OnTokenSuccessListener {
        void onTokenSuccess(long roomId, String token);

        void onFailed();
    }
}
