/*
 * Fetches a real-time room and token for an auditing student through two chained JSON POSTs.
 * getRtcGroupInfo asks the room URL for a group built from the live info and, when it gets a
 * nonzero room id, calls getRtcToken with the second URL. getRtcToken reports the room id and
 * token through the listener given at construction. After a request is sent, each failure path
 * (transport failure, server error or unusable body) ends in onFailed. Empty URLs in
 * getRtcGroupInfo send nothing and call nothing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass.http;

import android.text.TextUtils;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass.entity.RequestGroupInfoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.Groups3v3;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveIntegratedCfg;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.RequestGroupTokenEntity;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import org.json.JSONObject;

public class AuditHttpManager {

    private static final String TAG = "AuditHttpManager";
    private final LiveHttpAction mLiveHttpManager;
    private final LiveGetInfo mGetInfo;
    /**
     * Receives the outcome of each chain. Both callbacks are invoked without a null check, so a
     * listener must be supplied to the constructor.
     */
    private OnTokenSuccessListener mOnTokenSuccessListener;
    private LogToFile logToFile;

    public AuditHttpManager(LogToFile logToFile, LiveHttpAction liveHttpAction, LiveGetInfo liveGetInfo, OnTokenSuccessListener onTokenSuccessListener) {
        this.logToFile = logToFile;
        mLiveHttpManager = liveHttpAction;
        mGetInfo = liveGetInfo;
        mOnTokenSuccessListener = onTokenSuccessListener;
    }

    /**
     * Both URLs are required: if either is null or empty, the method returns with no request and
     * no listener call. rtcUrl is held until the group reply arrives and is then passed to
     * getRtcToken.
     */
    public void getRtcGroupInfo(String rtcRoomUrl, final String rtcUrl) {
        if (TextUtils.isEmpty(rtcRoomUrl) || TextUtils.isEmpty(rtcUrl)) {
            return;
        }
        RequestGroupInfoEntity requestGroupInfoEntity = new RequestGroupInfoEntity();
        requestGroupInfoEntity.setPlanId(Integer.valueOf(mGetInfo.getId()));
        requestGroupInfoEntity.setStuId(Integer.valueOf(mGetInfo.getStuId()));
        requestGroupInfoEntity.setBizId(mGetInfo.getBizId());
        requestGroupInfoEntity.setClassId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
        requestGroupInfoEntity.setTeamId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId()));
        requestGroupInfoEntity.setCourseId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getCourseId()));
        // Plan, student, class, team and course ids come from the live info; the group type is
        // always 8 for requests made here.
        requestGroupInfoEntity.setGroupType(8);
        mLiveHttpManager.sendJsonPost(rtcRoomUrl, requestGroupInfoEntity, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                Groups3v3 groups = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), Groups3v3.class);
                // A room id of 0 counts as no room. The chain stops with onFailed and no token is
                // requested.
                if (groups.getRoomId() == 0) {
                    logToFile.i("audit student failed, roomid == 0");
                    mOnTokenSuccessListener.onFailed();
                    return;
                }
                logToFile.i("audit student success, roomid == " + groups.getRoomId());
                // The token is requested with user type 1, and the token step reports success or
                // failure to the listener itself.
                getRtcToken(rtcUrl, groups.getRoomId(), 1);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                logToFile.e("audit student getRtcGroupInfo failed", error);
                mOnTokenSuccessListener.onFailed();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                logToFile.i("audit student getRtcGroupInfo error, msg == " + responseEntity.getErrorMsg());
                mOnTokenSuccessListener.onFailed();
            }
        });
    }

    /**
     * Captures roomid so the success callback can return it together with the token. This can also
     * be called directly with a known room id, skipping the group step.
     */
    public void getRtcToken(String url, final long roomid, int userType) {
        RequestGroupTokenEntity entity = new RequestGroupTokenEntity();
        entity.setBizId(mGetInfo.getBizId());
        entity.setPlanId(Integer.valueOf(mGetInfo.getId()));
        entity.setRoomId(roomid);
        entity.setUserType(userType);
        entity.setLinkType(5);
        // Link type is always 5. A null or empty url falls back to the getToken path on the
        // integrated host.
        if (TextUtils.isEmpty(url)) {
            url = LiveIntegratedCfg.HTTP_HOST + "/v1/student/linkMic/getToken";
        }
        mLiveHttpManager.sendJsonPost(url, entity, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                // A reply with no JSON object body counts as failure, not as an empty token.
                if (jsonObject == null) {
                    logToFile.i("audit student failed, jsonObject == null");
                    mOnTokenSuccessListener.onFailed();
                    return;
                }
                // optString yields "" when the key is absent, so a missing token and an empty one
                // both take the failure branch below.
                String rtcToken = jsonObject.optString("token", "");
                if (TextUtils.isEmpty(rtcToken)) {
                    logToFile.i("audit student failed, rtctoken == null");
                    mOnTokenSuccessListener.onFailed();
                    return;
                }
                logToFile.i("audit student success, rtcToken received");
                mOnTokenSuccessListener.onTokenSuccess(roomid, rtcToken);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                logToFile.e("audit student getRtcGroupInfo failed", error);
                mOnTokenSuccessListener.onFailed();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                logToFile.i("audit student getRtcGroupInfo error, msg == " + responseEntity.getErrorMsg());
                mOnTokenSuccessListener.onFailed();
            }
        });
    }

    /**
     * Outcome callbacks for getRtcGroupInfo and getRtcToken. On success, the room id passed back
     * is the one the token was requested for.
     */
    public interface OnTokenSuccessListener {
        /**
         * 成功
         */
        void onTokenSuccess(long mRoomId, String mRthToken);

        /**
         * Called for a zero room id, a missing body or token, transport failures and server
         * errors.
         */
        void onFailed();
    }
}
