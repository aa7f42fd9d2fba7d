package com.evrirex.base.live.rtc.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.datastorage.GroupClassShareData;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.base.live.rtc.RtcBridge;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.core.room.RoomListener;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.data.RtcToken;
import com.evrirex.base.live.rtc.data.RtcTokenParams;
import com.evrirex.base.live.rtc.listener.RtcEventListenerAdapter;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base of a plugin business that talks in an RTC room of its own tag: it fetches the room token
 * (getRtcTokenLazy), joins the room (joinChannel), keeps the users' RTC states and turns the
 * engine's events into the *Rtc hooks below. Subclasses override the hooks they need.
 *
 * @param <T> the user state kept for each user of the room
 */
public abstract class BaseRtcBusinessBll<T extends UserRTCStatus> {
    /** Init-module key of the token URL, and of its retry settings. */
    private static final String KEY_TOKEN_URL = "gropuingGetRtcToken";
    private static final String KEY_MAX_POLL = "maxPollTimes";
    private static final String KEY_POLL_PERIOD = "pullPeriod";

    protected final String TAG = getClass().getSimpleName();
    protected final BaseLivePluginDriver mPluginDriver;
    protected final ILiveRoomProvider mLiveRoomProvider;
    protected final DataStorage mDataStorage;
    protected final String mInitModuleJsonStr;
    protected String rtcBusinessTag;
    protected String mRtcToken;
    protected IRtcRoom mRtcRoom;
    protected boolean isDestroy;
    protected final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** The live room's context (the activity), or null when the room has none. */
    protected Context mContext;
    /** The room's logger, and a debug logger tagged with this business's name. */
    protected DLLogger mDLLogger;
    protected DLLoggerToDebug loggerToDebug;
    /** Group-class data shared by the businesses of the room. */
    protected GroupClassShareData mGroupClassShareData;
    /** The room's http manager (null without a room). */
    protected LiveHttpManager mLiveHttpManager;
    private final Class<T> mStatusClass;
    private long mTokenPkId;
    private int mTokenAttempts;

    public BaseRtcBusinessBll(BaseLivePluginDriver pluginDriver, String rtcTag, String initModuleJsonStr,
            ILiveRoomProvider liveRoomProvider) {
        mPluginDriver = pluginDriver;
        rtcBusinessTag = rtcTag;
        mInitModuleJsonStr = initModuleJsonStr;
        mLiveRoomProvider = liveRoomProvider;
        mDataStorage = liveRoomProvider != null ? liveRoomProvider.getDataStorage() : null;
        if (liveRoomProvider != null) {
            mContext = liveRoomProvider.getWeakRefContext() != null
                    ? liveRoomProvider.getWeakRefContext().get() : null;
            mDLLogger = liveRoomProvider.getDLLogger();
            mLiveHttpManager = liveRoomProvider.getHttpManager();
            loggerToDebug = new DLLoggerToDebug(mDLLogger, TAG);
        }
        mGroupClassShareData = mDataStorage != null ? mDataStorage.getGroupClassShareData() : null;
        mStatusClass = resolveStatusClass();
    }

    /**
     * The class of the user states kept for this business (the type argument of the subclass);
     * subclasses whose type argument is itself a variable name it here.
     */
    protected Class<T> getInstanceOfT() {
        return mStatusClass;
    }

    @SuppressWarnings("unchecked")
    private Class<T> resolveStatusClass() {
        Type type = getClass().getGenericSuperclass();
        while (type != null) {
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == BaseRtcBusinessBll.class) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    return (Class<T>) arg;
                }
                break;
            }
            Class<?> raw = type instanceof ParameterizedType
                    ? (Class<?>) ((ParameterizedType) type).getRawType() : (Class<?>) type;
            type = raw.getGenericSuperclass();
        }
        return (Class<T>) GroupClassUserRtcStatus.class;
    }

    public String getRtcTag() {
        return rtcBusinessTag;
    }

    public IRtcRoom getRtcRoom() {
        return mRtcRoom;
    }

    protected RtcBridge getRtcBridge() {
        return mLiveRoomProvider != null ? mLiveRoomProvider.getRtcBridge() : null;
    }

    /**
     * The state of a user of this room, created on first use. Subclasses may narrow the return
     * type; {@link #getRtcStatus(long)} gives it typed.
     */
    public UserRTCStatus getUserRtcStatus(long uid) {
        return getRtcStatus(uid);
    }

    /** The state of a user of this room, as this business's state type. */
    @SuppressWarnings("unchecked")
    protected T getRtcStatus(long uid) {
        RtcBridge bridge = getRtcBridge();
        if (bridge == null) {
            return null;
        }
        return (T) bridge.getUserStatus(rtcBusinessTag, uid, getInstanceOfT());
    }

    // ---------------------------------------------------------------- token

    /**
     * Fetches the room token for pkId from the init module's token URL, retrying up to
     * maxPollTimes times every pullPeriod milliseconds; then onGetRtcTokenSuccess or
     * getRtcTokenOnError runs on the main thread. Does nothing once a token is held.
     */
    protected void getRtcTokenLazy(long pkId) {
        if (!TextUtils.isEmpty(mRtcToken)) {
            onGetRtcTokenSuccess();
            return;
        }
        mTokenPkId = pkId;
        mTokenAttempts = 0;
        requestRtcToken();
    }

    private void requestRtcToken() {
        if (isDestroy || mLiveRoomProvider == null) {
            return;
        }
        String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, KEY_TOKEN_URL);
        if (TextUtils.isEmpty(url)) {
            getRtcTokenOnError();
            return;
        }
        mTokenAttempts++;
        mLiveRoomProvider.getHttpManager().sendJsonPost(url, buildTokenParams(mTokenPkId), new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                Object body = responseEntity != null ? responseEntity.getJsonObject() : null;
                RtcToken token = body != null ? new Gson().fromJson(body.toString(), RtcToken.class) : null;
                if (token != null && !TextUtils.isEmpty(token.getToken())) {
                    mRtcToken = token.getToken();
                    postMain(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroy) {
                                onGetRtcTokenSuccess();
                            }
                        }
                    });
                } else {
                    retryOrFail();
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                retryOrFail();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                retryOrFail();
            }
        });
    }

    private void retryOrFail() {
        int maxTimes = Math.max(1, LivePluginConfigUtil.getIntValue(mInitModuleJsonStr, KEY_MAX_POLL, 1));
        long period = Math.max(0, LivePluginConfigUtil.getIntValue(mInitModuleJsonStr, KEY_POLL_PERIOD, 2000));
        if (!isDestroy && mTokenAttempts < maxTimes) {
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestRtcToken();
                }
            }, period);
        } else {
            postMain(new Runnable() {
                @Override
                public void run() {
                    if (!isDestroy) {
                        getRtcTokenOnError();
                    }
                }
            });
        }
    }

    /** The token request body; subclasses may add fields. */
    protected RtcTokenParams buildTokenParams(long pkId) {
        RtcTokenParams params = new RtcTokenParams();
        params.setPkId(pkId);
        params.setSystemName("android");
        if (mDataStorage != null && mDataStorage.getPlanInfo() != null) {
            params.setBizId(mDataStorage.getPlanInfo().getBizId());
            try {
                params.setPlanId(Integer.parseInt(mDataStorage.getPlanInfo().getId()));
            } catch (NumberFormatException ignored) {
                // a non-numeric plan id is left at 0
            }
        }
        return params;
    }

    /** Drops the held token, so that the next join fetches a new one. */
    protected void clearToken() {
        mRtcToken = null;
    }

    public void setRtcToken(String token) {
        mRtcToken = token;
    }

    public String getRtcToken() {
        return mRtcToken;
    }

    private void postMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    // ---------------------------------------------------------------- room

    /** Opens (or reuses) the room of this business's tag with the token and joins it. */
    protected void joinChannel() {
        RtcBridge bridge = getRtcBridge();
        if (bridge == null || TextUtils.isEmpty(mRtcToken) || isDestroy) {
            return;
        }
        IRtcRoom room = bridge.getRoom(rtcBusinessTag, mRtcToken, getInstanceOfT(), mRoomListener);
        if (room == null) {
            return;
        }
        if (mRtcRoom != room) {
            if (mRtcRoom != null) {
                mRtcRoom.removeEventListener(mRtcEventListener);
            }
            mRtcRoom = room;
            mRtcRoom.setEventListener(mRtcEventListener);
        }
        mRtcRoom.joinRoom();
    }

    protected void leaveChannel() {
        if (mRtcRoom != null) {
            mRtcRoom.leaveRoom();
        }
    }

    private final RoomListener mRoomListener = new RoomListener() {
        @Override
        public void onRoomCreate() {
            onRtcRoomCreate();
        }

        @Override
        public void onJoinRoom(int code) {
            onJoinRtcRoom(code);
        }

        @Override
        public void onError(int errorCode, String msg) {
            onRtcRoomError(errorCode, msg);
        }
    };

    private final RtcEventListenerAdapter mRtcEventListener = new RtcEventListenerAdapter() {
        @Override
        public void localUserJoindWithUid(long uid) {
            localUserJoindWithUidRtc(uid);
        }

        @Override
        public void remoteUserJoinWitnUid(long uid) {
            remoteUserJoinWitnUidRtc(uid);
        }

        @Override
        public void remotefirstVideoRecvWithUid(long uid) {
            remotefirstVideoRecvWithUidRtc(uid);
        }

        @Override
        public void remotefirstAudioRecvWithUid(long uid) {
            remotefirstAudioRecvWithUidRtc(uid);
        }

        @Override
        public void didOfflineOfUid(long uid) {
            didOfflineOfUidRtc(uid);
        }

        @Override
        public void reportAudioVolumeOfSpeaker(long uid, int volume) {
            reportAudioVolumeOfSpeakerRtc(uid, volume);
        }

        @Override
        public void onRemoteVideoStateChanged(long uid, int state) {
            BaseRtcBusinessBll.this.onRemoteVideoStateChanged(uid, state);
        }

        @Override
        public void onEngineChangeNotify() {
            postMain(new Runnable() {
                @Override
                public void run() {
                    if (!isDestroy) {
                        showChangeDialog();
                    }
                }
            });
        }
    };

    // ---------------------------------------------------------------- hooks

    /** The room of this tag was created. */
    protected abstract void onRtcRoomCreate();

    /** The join finished with this code (0 success). */
    protected abstract void onJoinRtcRoom(int code);

    /** The token arrived (also when one was already held). */
    protected void onGetRtcTokenSuccess() {
    }

    /** The token could not be fetched. */
    protected abstract void getRtcTokenOnError();

    protected void onRtcRoomError(int errorCode, String msg) {
    }

    protected void localUserJoindWithUidRtc(long uid) {
    }

    protected void remoteUserJoinWitnUidRtc(long uid) {
    }

    protected void remotefirstVideoRecvWithUidRtc(long uid) {
    }

    protected void remotefirstAudioRecvWithUidRtc(long uid) {
    }

    protected void didOfflineOfUidRtc(long uid) {
    }

    protected void reportAudioVolumeOfSpeakerRtc(long uid, int volume) {
    }

    protected void onRemoteVideoStateChanged(long uid, int state) {
    }

    /** The RTC engine changed under the room; businesses that must re-enter tell the user. */
    public void showChangeDialog() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /** Stops token retries and detaches from the room (the room itself belongs to the bridge). */
    public void onDestroy() {
        isDestroy = true;
        mMainHandler.removeCallbacksAndMessages(null);
        if (mRtcRoom != null) {
            mRtcRoom.removeEventListener(mRtcEventListener);
        }
    }
}
