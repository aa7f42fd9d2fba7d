/*
 * Joins an RTC room on demand, using a token from the room's extra info. start gets the token
 * through getTokenLazy. On success it builds the room through the RTC bridge and joins it; on
 * failure, or on a room error, it shows a toast. The token is cached in a field that later calls
 * and initRtc reuse. onDestroy releases the room if one was created.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.rtcDemo;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.base.live.framework.http.bean.RtcConfig;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.core.room.RoomListener;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.common.base.BaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.util.Locale;

public class RtcDemoBll extends BaseBll {
    /**
     * Tag passed to the RTC bridge when the room is requested.
     */
    private final String tag = "demo";
    private IRtcRoom mRtcRoom;
    private Context mContext;
    private BaseLivePluginDriver mBaseLivePluginDriver;
    private DataStorage mDataStorage;
    /**
     * Set by getTokenLazy and read by initRtc.
     */
    private String token;
    private String minitModuleJsonStr;

    public RtcDemoBll(Context context, BaseLivePluginDriver mBaseLivePluginDriver) {
        super(context);
        this.mContext = context;
        this.mBaseLivePluginDriver = mBaseLivePluginDriver;
        this.mDataStorage = mBaseLivePluginDriver.getLiveRoomProvider().getDataStorage();
    }

    /**
     * 延迟获取token
     * 优先取已缓存的
     * 可以在初始化时调用
     * 可以在懒加载调用
     * 可以在start()方法调用
     *
     * @param listener
     */
    public void getTokenLazy(TokenListener listener) {
        // The cached token short-cuts only when a listener is given. With a null listener the
        // config is read again, and the token field is overwritten.
        if (!TextUtils.isEmpty(token) && listener != null) {
            listener.onSuccess(token);
            return;
        }
        RtcConfig rtcConfig = this.mBaseLivePluginDriver.getLiveRoomProvider().getDataStorage().getExtraInfo().getRtcConfig();
        if (null != rtcConfig) {
            // An empty token from the config is still reported as success. It is not treated as
            // cached, so the next call reads the config again.
            token = rtcConfig.getToken();
            if (listener != null) {
                listener.onSuccess(token);
            }
        } else {
            if (listener != null) {
                listener.onError("token not exist");
            }
        }
    }

    public interface TokenListener {
        /**
         * Default no-op methods let callers override only the outcome they care about.
         */
        default void onSuccess(String token) {
        }

        default void onError(String errorDesc) {
        }
    }

    public void start(String interactiveId) {
        // The token lookup is synchronous, so when a token exists the room is joined before start
        // returns.
        getTokenLazy(new TokenListener() {
            @Override
            public void onSuccess(String token) {
                joinRoom(token);
            }

            @Override
            public void onError(String errorDesc) {
                BigLiveToast.showToast("getToken error:" + errorDesc);
            }
        });
    }

    private void joinRoom(String token) {
        // initRtc must run first so mRtcRoom is non-null; it takes the token from the field that
        // getTokenLazy has set.
        initRtc();
        mRtcRoom.joinRoom();
    }


    private void syncState() {

    }

    public void stop() {

    }

    private void initRtc() {
        mRtcRoom = mBaseLivePluginDriver.getLiveRoomProvider().getRtcBridge().getRoom(tag, token, UserRTCStatus.class, new RoomListener() {
            @Override
            public void onError(int i, String s) {
                // Formats the code and message, so code 5 with "timeout" shows "RtcRoom error [5]:
                // timeout".
                BigLiveToast.showToast(String.format(Locale.getDefault(), "RtcRoom error [%d]: %s", i, s));
            }
        });
    }

    public void onDestroy() {
        // Null when start never reached joinRoom.
        if (mRtcRoom != null) {
            mRtcRoom.destroy();
        }
    }
}
