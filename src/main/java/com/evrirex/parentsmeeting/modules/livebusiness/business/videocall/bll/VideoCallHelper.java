/*
 * Runs the HTTP requests of the video link-mic. Each public request method starts from baseParams,
 * adds its own fields, logs, and hands the body to VideoCallHttp wrapped in a callback adapter.
 * ResultCallBack reads the answer's JSON into a typed value and RawCallBack passes the
 * ResponseEntity through; both send transport failures and server errors to Callback.onFail. A
 * null Callback is accepted on every path. The live info given to the constructor supplies the ids
 * of every request and the half-body flag.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.bll;

import android.util.Pair;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.driver.IVideoCallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.entity.VideoCallRequestParams;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.http.VideoCallHttp;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import org.json.JSONObject;

/**
 * The requests of the video link-mic: builds the request body from the live info and turns the
 * answers into {@link Callback} calls (a server error becomes a {@link ServerErrorException} with its
 * business code). The urls come from the module config through {@link VideoCallHttp}.
 */
public class VideoCallHelper {
    /**
     * May be null; baseParams then sends only the source, interaction id and link type, and
     * isHalfBodyState returns false.
     */
    private final LiveGetInfo mGetInfo;
    private final VideoCallHttp mHttp;
    private final IVideoCallLog mLog;

    public VideoCallHelper(LiveGetInfo getInfo, LiveHttpAction liveHttpAction, IVideoCallLog log) {
        this.mGetInfo = getInfo;
        this.mHttp = new VideoCallHttp(liveHttpAction, getInfo);
        this.mLog = log;
    }

    /** Token of the student (user type 0). */
    public void getRTCToken(String interactId, int linkType, Callback<String> callback) {
        // User type 0 with a null stuId keeps the student id that baseParams read from the live
        // info.
        getRTCToken(interactId, 0, null, linkType, callback);
    }

    /**
     * Token for a user type (3: without the student, for relaying the channel); stuId, when given,
     * replaces the student's own id.
     */
    public void getRTCToken(String interactId, int userType, String stuId, int linkType, final Callback<String> callback) {
        VideoCallRequestParams params = baseParams(interactId, linkType);
        params.setUserType(userType);
        // User type 3 forces stuId to 0 even when one is given: getRTCToken(id, 3, "42", t, cb)
        // sends stuId 0.
        if (userType == 3) {
            params.setStuId(0);
        } else if (stuId != null) {
            // Otherwise a given stuId replaces the live info's: " 42 " is sent as 42, and "abc" as
            // 0 through safeParseInt.
            params.setStuId(safeParseInt(stuId));
        }
        log("getRTCToken interactId=" + interactId + " userType=" + userType);
        mHttp.getRTCToken(params, new ResultCallBack<String>("getRTCToken", callback) {
            @Override
            String parse(JSONObject data) {
                // optString yields an empty string when the answer has no token, so the callback
                // gets "" rather than null.
                return data.optString("token");
            }
        });
    }

    /** Raises the hand: the answer gives the token (first) and the class name (second). */
    public void linkMicRequest(String interactId, String from, int networkQuality, int linkType, final Callback<Pair<String, String>> callback) {
        VideoCallRequestParams params = baseParams(interactId, linkType);
        params.setFrom(from);
        params.setNetworkQuality(networkQuality);
        log("linkMicRequest interactId=" + interactId + " from=" + from + " quality=" + networkQuality);
        mHttp.linkMicRequest(params, new ResultCallBack<Pair<String, String>>("linkMicRequest", callback) {
            @Override
            Pair<String, String> parse(JSONObject data) {
                // A missing key gives an empty string in that half of the pair.
                return new Pair<>(data.optString("token"), data.optString("className"));
            }
        });
    }

    /** Asks the server to record the student on the mic. The callback may be null. */
    public void requestRTCRecord(String interactId, String onMicName, String className, int linkType, final Callback<ResponseEntity> callback) {
        VideoCallRequestParams params = baseParams(interactId, linkType);
        params.setStuName(onMicName);
        params.setClassName(className);
        log("requestRTCRecord interactId=" + interactId);
        // RawCallBack hands the whole ResponseEntity to the callback without parsing it.
        mHttp.startRecord(params, new RawCallBack("requestRTCRecord", callback));
    }

    /** Asks the server to stop recording. The callback may be null. */
    public void stopRTCRecord(String interactId, int linkType, final Callback<ResponseEntity> callback) {
        VideoCallRequestParams params = baseParams(interactId, linkType);
        log("stopRTCRecord interactId=" + interactId);
        mHttp.stopRecord(params, new RawCallBack("stopRTCRecord", callback));
    }

    /** The video of the half-body live is laid out differently. */
    public boolean isHalfBodyState() {
        return mGetInfo != null && mGetInfo.isHalfBodyUI();
    }

    public void toast(String text) {
        XesToastUtils.showToast(text);
    }

    /**
     * Returns 0 instead of throwing for null, blank, non-numeric or out-of-range input: " 7 "
     * gives 7, "3000000000" gives 0.
     */
    public int safeParseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Same rule for long values: null or unparsable input gives 0L.
     */
    public long safeParseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * Common body of every request. Callers set their own fields after this, so a later setStuId
     * replaces the student id read here.
     */
    private VideoCallRequestParams baseParams(String interactId, int linkType) {
        VideoCallRequestParams params = new VideoCallRequestParams();
        params.setSourceId(1);
        params.setInteractionId(interactId);
        params.setLinkType(linkType);
        if (mGetInfo != null) {
            // The live info holds these ids as strings; a missing or non-numeric one is sent as 0.
            params.setPlanId(safeParseInt(mGetInfo.getId()));
            params.setBizId(safeParseInt(mGetInfo.getBizId()));
            params.setStuCouId(mGetInfo.getStuCouId());
            params.setPsId(mGetInfo.getPsId());
            params.setStuId(safeParseInt(mGetInfo.getStuId()));
            // Class, team and course ids stay null when the live info has no student entry.
            LiveGetInfo.StudentLiveInfoEntity studentLiveInfo = mGetInfo.getStudentLiveInfo();
            if (studentLiveInfo != null) {
                params.setClassId(studentLiveInfo.getClassId());
                params.setTeamId(studentLiveInfo.getTeamId());
                params.setCourseId(studentLiveInfo.getCourseId());
            }
        }
        return params;
    }

    /**
     * Drops the message when no IVideoCallLog was given.
     */
    private void log(String msg) {
        if (mLog != null) {
            mLog.log("VideoCallHelper " + msg);
        }
    }

    /** Calls the callback with the data read from the answer's JSON. */
    private abstract class ResultCallBack<T> extends HttpCallBack {
        /**
         * Used only as the prefix of this request's log lines.
         */
        private final String name;
        private final Callback<T> callback;

        ResultCallBack(String name, Callback<T> callback) {
            this.name = name;
            this.callback = callback;
        }

        /**
         * Receives the answer's JSON object, or an empty object when the answer carries none.
         */
        abstract T parse(JSONObject data);

        @Override
        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
            Object json = responseEntity == null ? null : responseEntity.getJsonObject();
            // A null entity, or a payload that is not an object such as a JSON array, becomes an
            // empty JSONObject, so parse never gets null and reads default values.
            JSONObject data = json instanceof JSONObject ? (JSONObject) json : new JSONObject();
            log(name + " success");
            if (callback != null) {
                // parse runs before onSuccess, so an exception thrown by parse leaves the callback
                // uncalled and propagates out of onPmSuccess.
                callback.onSuccess(parse(data));
            }
        }

        @Override
        public void onPmFailure(Throwable error, String msg) {
            log(name + " failure " + msg);
            if (callback != null) {
                // A failure without a Throwable is wrapped in a plain Exception that carries msg,
                // so onFail never gets null.
                callback.onFail(error != null ? error : new Exception(msg));
            }
        }

        @Override
        public void onPmError(ResponseEntity responseEntity) {
            log(name + " error " + (responseEntity == null ? "" : responseEntity.getErrorMsg()));
            if (callback != null) {
                // A server error reaches onFail as a ServerErrorException with the business code
                // and message; a null entity gives code 0 and an empty message.
                callback.onFail(responseEntity == null ? new ServerErrorException(0, "")
                        : new ServerErrorException(responseEntity.getBusinessCode(), responseEntity.getErrorMsg()));
            }
        }
    }

    /** Calls the callback with the answer itself. */
    private class RawCallBack extends HttpCallBack {
        private final String name;
        private final Callback<ResponseEntity> callback;

        RawCallBack(String name, Callback<ResponseEntity> callback) {
            this.name = name;
            this.callback = callback;
        }

        @Override
        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
            log(name + " success");
            if (callback != null) {
                // The entity is passed on unchanged.
                callback.onSuccess(responseEntity);
            }
        }

        @Override
        public void onPmFailure(Throwable error, String msg) {
            log(name + " failure " + msg);
            if (callback != null) {
                callback.onFail(error != null ? error : new Exception(msg));
            }
        }

        @Override
        public void onPmError(ResponseEntity responseEntity) {
            // Unlike ResultCallBack, this log line leaves out the server's message; the callback
            // still gets it inside the exception.
            log(name + " error");
            if (callback != null) {
                callback.onFail(responseEntity == null ? new ServerErrorException(0, "")
                        : new ServerErrorException(responseEntity.getBusinessCode(), responseEntity.getErrorMsg()));
            }
        }
    }

    /** The answer of a request. */
    public interface Callback<T> {
        void onSuccess(T data);

        /**
         * Gets the transport's Throwable, a wrapped Exception for a failure that only had a
         * message, or a ServerErrorException.
         */
        void onFail(Throwable ex);
    }

    /** The server refused the request; mCode is its business code. */
    public static class ServerErrorException extends Exception {
        /**
         * 0 when the server sent no answer entity.
         */
        public final int mCode;

        public ServerErrorException(int code, String message) {
            super(message);
            this.mCode = code;
        }
    }
}
