package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.bll;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.driver.VideoCallDriver;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayerEngineEventListener;

import android.util.Log;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.http.bean.CourseInfoProxy;
import com.evrirex.base.live.framework.http.bean.LiveStatus;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.exception.BusinessException;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.http.CommonCallback;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.http.VideoCallRequestParams;

import org.json.JSONObject;

/**
 * Sends the video call HTTP requests (token, apply, start and stop record) and turns their
 * outcomes into CommonCallback calls. Endpoint URLs come from the module config string given at
 * construction.
 */
public class VideoCallHelper {

    private final LiveHttpManager mHttpManager;

    private String getTokenUrl;

    private String applyUrl;

    private String startRecordUrl;
    private String stopRecordUrl;

    private final DLLoggerToDebug mDebugLog;
    private final UserInfoProxy mUserInfo;
    private final PlanInfoProxy mPlanInfo;
    private final CourseInfoProxy mCourseInfo;
    private final LiveStatus mLiveStatus;

    /**
     * Plan, user, course and live status objects are captured once here; later requests read their
     * current values through these references.
     */
    public VideoCallHelper(DataStorage dataStorage, LiveHttpManager httpManager, String initModuleStr, DLLoggerToDebug debugLog) {
        mPlanInfo = dataStorage.getPlanInfo();
        mUserInfo = dataStorage.getUserInfo();
        mCourseInfo = dataStorage.getCourseInfo();
        mLiveStatus = dataStorage.getLiveStatus();
        mHttpManager = httpManager;
        mDebugLog = debugLog;
        // If initModuleStr does not parse as JSON, all four URLs stay null. A missing key gives an
        // empty string from optString rather than null.
        try {
            JSONObject jsonObject = new JSONObject(initModuleStr);
            getTokenUrl = jsonObject.optString("getToken");
            applyUrl = jsonObject.optString("apply");
            startRecordUrl = jsonObject.optString("start");
            stopRecordUrl = jsonObject.optString("stop");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Defaults userType to 0, which always includes the student id.
     */
    public void getRTCToken(int linkType, String interactId, final CommonCallback<String> callback) {
        getRTCToken(0, linkType, interactId, callback);
    }

    /**
     * Builds the token request from the stored plan, course, user and live status and posts it to
     * the "getToken" URL. The callback may be null; results are then only logged.
     */
    public void getRTCToken(int userType, int linkType, String interactId, final CommonCallback<String> callback) {
        VideoCallRequestParams requestParams = new VideoCallRequestParams();
        // Every field is set inside one try, so a throw part way through (for example a null plan
        // info or psim) leaves the later fields unset, and the request is still logged and sent
        // with what was filled in.
        try {
            requestParams.setSourceId(1);
            requestParams.setPlanId(XesConvertUtils.stringToInt(mPlanInfo.getId()));
            // With no course info, class, team and course ids are left out of the request rather
            // than failing it.
            if (mCourseInfo != null) {
                requestParams.setClassId(mCourseInfo.getClassId());
                requestParams.setTeamId(mCourseInfo.getTeamId());
                requestParams.setCourseId(mCourseInfo.getCourseId());
            }
            requestParams.setStuCouId(mPlanInfo.getStuCouId());
            requestParams.setBizId(mPlanInfo.getBizId());
            requestParams.setPsId(mUserInfo.getPsim().getPsId());
            requestParams.setLinkType(linkType);
            // user type 3 requests a token without a student id
            if (userType != 3) {
                requestParams.setStuId(XesConvertUtils.stringToInt(mUserInfo.getId()));
            }
            requestParams.setInteractionId(interactId);
            requestParams.setUserType(userType);
            // Stream mode is sent only when live status is available.
            if (mLiveStatus != null) {
                requestParams.setStreamMode(mLiveStatus.getStreamMode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The full parameter set is serialized to the debug log before each post.
        mDebugLog.d("getRTCToken " + "requestParams = " + GSONUtil.toJson(requestParams));
        mHttpManager.sendJsonPost(getTokenUrl, requestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                mDebugLog.d("getRTCToken " + "success");
                // A response without a "token" key yields an empty string here, not null, so
                // callers see success with an empty token.
                String token = ((JSONObject) responseEntity.getJsonObject()).optString("token");
                if (callback != null) {
                    callback.onSuccess(token);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                mDebugLog.d("getRTCToken " + "failure = " + Log.getStackTraceString(error));
                if (callback != null) {
                    // A transport failure passes the original Throwable through unchanged; msg is
                    // not forwarded.
                    callback.onError(error);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                mDebugLog.d("getRTCToken " + "error = " + responseEntity.getErrorMsg());
                if (callback != null) {
                    // A server-side business error is turned into a BusinessException carrying the
                    // business code and message, so callers get every failure through the same
                    // onError.
                    callback.onError(new BusinessException(responseEntity.getBusinessCode(), responseEntity.getErrorMsg()));
                }
            }
        });
    }

    /**
     * Unlike the token and record requests, the apply request never sets stream mode or user type,
     * and always includes the student id.
     */
    public void applyMic(final String interactId, int linkType, long roomId, final CommonCallback<JSONObject> callback) {
        VideoCallRequestParams requestParams = new VideoCallRequestParams();
        try {
            requestParams.setSourceId(1);
            requestParams.setPlanId(XesConvertUtils.stringToInt(mPlanInfo.getId()));
            if (mCourseInfo != null) {
                requestParams.setClassId(mCourseInfo.getClassId());
                requestParams.setTeamId(mCourseInfo.getTeamId());
                requestParams.setCourseId(mCourseInfo.getCourseId());
            }
            requestParams.setStuCouId(mPlanInfo.getStuCouId());
            requestParams.setBizId(mPlanInfo.getBizId());
            requestParams.setPsId(mUserInfo.getPsim().getPsId());
            requestParams.setLinkType(linkType);
            requestParams.setStuId(XesConvertUtils.stringToInt(mUserInfo.getId()));
            requestParams.setInteractionId(interactId);
            requestParams.setRoomId(roomId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDebugLog.d("applyMic " + "requestParams = " + GSONUtil.toJson(requestParams));
        mHttpManager.sendJsonPost(applyUrl, requestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                mDebugLog.d("applyMic " + "success = " + responseEntity.getJsonObject());
                // The success body is handed to the callback as the raw JSONObject; reading its
                // fields is left to the caller.
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                if (callback != null) {
                    callback.onSuccess(jsonObject);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                mDebugLog.d("applyMic " + "failure = " + Log.getStackTraceString(error));
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                mDebugLog.d("applyMic " + "error = " + responseEntity.getErrorMsg());
                if (callback != null) {
                    callback.onError(new BusinessException(responseEntity.getBusinessCode(), responseEntity.getErrorMsg()));
                }
            }
        });
    }

    /**
     * Record start also sends the on-mic name, class name and room, and optionally the video size.
     */
    public void startRecord(String interactId, String onMicName, String className, int linkType, long roomId, VideoCallRequestParams.VideoSize videoSize,
                            final CommonCallback<ResponseEntity> callback) {
        VideoCallRequestParams requestParams = new VideoCallRequestParams();
        try {
            requestParams.setSourceId(1);
            requestParams.setPlanId(XesConvertUtils.stringToInt(mPlanInfo.getId()));
            if (mCourseInfo != null) {
                requestParams.setClassId(mCourseInfo.getClassId());
                requestParams.setTeamId(mCourseInfo.getTeamId());
                requestParams.setCourseId(mCourseInfo.getCourseId());
            }
            requestParams.setStuCouId(mPlanInfo.getStuCouId());
            requestParams.setBizId(mPlanInfo.getBizId());
            requestParams.setPsId(mUserInfo.getPsim().getPsId());
            requestParams.setLinkType(linkType);
            requestParams.setStuId(XesConvertUtils.stringToInt(mUserInfo.getId()));
            requestParams.setInteractionId(interactId);
            requestParams.setStuName(onMicName);
            requestParams.setClassName(className);
            requestParams.setRoomId(roomId);
            // With no video size, the start config is left out and the request goes out without
            // it.
            if (videoSize != null) {
                requestParams.setStartConfig(videoSize);
            }
            if (mLiveStatus != null) {
                requestParams.setStreamMode(mLiveStatus.getStreamMode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDebugLog.d("startRecord " + "requestParams = " + GSONUtil.toJson(requestParams));
        mHttpManager.sendJsonPost(startRecordUrl, requestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                mDebugLog.d("startRecord " + "success = " + responseEntity.getJsonObject());
                if (callback != null) {
                    callback.onSuccess(responseEntity);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                mDebugLog.d("startRecord " + "failure = " + Log.getStackTraceString(error));
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                mDebugLog.d("startRecord " + "error = " + responseEntity.getErrorMsg());
                if (callback != null) {
                    callback.onError(new BusinessException(responseEntity.getBusinessCode(), responseEntity.getErrorMsg()));
                }
            }
        });
    }

    /**
     * Uses the same fields as applyMic plus stream mode, posted to the "stop" URL.
     */
    public void stopRecord(String interactId, int linkType, long roomId, final CommonCallback<ResponseEntity> callback) {
        VideoCallRequestParams requestParams = new VideoCallRequestParams();
        try {
            requestParams.setSourceId(1);
            requestParams.setPlanId(XesConvertUtils.stringToInt(mPlanInfo.getId()));
            if (mCourseInfo != null) {
                requestParams.setClassId(mCourseInfo.getClassId());
                requestParams.setTeamId(mCourseInfo.getTeamId());
                requestParams.setCourseId(mCourseInfo.getCourseId());
            }
            requestParams.setStuCouId(mPlanInfo.getStuCouId());
            requestParams.setBizId(mPlanInfo.getBizId());
            requestParams.setPsId(mUserInfo.getPsim().getPsId());
            requestParams.setLinkType(linkType);
            requestParams.setStuId(XesConvertUtils.stringToInt(mUserInfo.getId()));
            requestParams.setInteractionId(interactId);
            requestParams.setRoomId(roomId);
            if (mLiveStatus != null) {
                requestParams.setStreamMode(mLiveStatus.getStreamMode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDebugLog.d("stopRecord " + "requestParams = " + GSONUtil.toJson(requestParams));
        mHttpManager.sendJsonPost(stopRecordUrl, requestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                mDebugLog.d("stopRecord " + "success = " + responseEntity.getJsonObject());
                if (callback != null) {
                    // The whole ResponseEntity is passed on so callers can read both the body and
                    // the response metadata.
                    callback.onSuccess(responseEntity);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                mDebugLog.d("stopRecord " + "failure = " + Log.getStackTraceString(error));
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                mDebugLog.d("stopRecord " + "error = " + responseEntity.getErrorMsg());
                if (callback != null) {
                    callback.onError(new BusinessException(responseEntity.getBusinessCode(), responseEntity.getErrorMsg()));
                }
            }
        });
    }

    public LiveGetInfo info;
    public LiveHttpAction liveHttpAction;
    public VideoCallDriver videoCallDriver;

    public VideoCallHelper() {
    }

    public VideoCallHelper(LiveGetInfo info, LiveHttpAction liveHttpAction, VideoCallDriver videoCallDriver) {
        this.info = info;
        this.liveHttpAction = liveHttpAction;
        this.videoCallDriver = videoCallDriver;
    }

    public void isHalfBodyState() {
    }

    public void requestRTCRecord(String interactId, String onMicName, String className, int linkType, Object object) {
    }

    public Object safeParseInt(String string) {
        return null;
    }

    public Object safeParseLong(String stuId) {
        return null;
    }

    public void stopRTCRecord(String interactId, int linkType, Object object) {
    }

    public void toast(String string) {
    }


    public interface CommonCallback {
    }


    public interface Callback<T> {
        void addEtcEngineEventListener(String key, RtcPlayerEngineEventListener rtcPlayerEngineEventListener);

        int getLinkType();

        int getOnceLastMileQuality();

        void onFail(Throwable ex);

        void onSuccess(String data);

        void release(boolean isActivityDestory);

        void removeRtcEngineEventListener(String key);
    }


    public static class VideoCallRequestParams {
    }


    public static class ServerErrorException {
    }
}
