/*
 * Connects a mark button in the live player's bottom controller to a YwLiveMarkBll and keeps that
 * object told about the live session: training mode, whether class has started, IRC connection,
 * the target audio user's RTC presence and downstream network quality. onCreate fetches the
 * controller views from the params map and shows the button. initView builds the mark object and
 * registers the click, media-title and RTC listeners. onLiveInited then initializes it with the
 * live info. A successful mark is sent as a type 10155 message, and incoming private messages of
 * that type are passed to sendMsgToChatList.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.driver;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.eaydu.omni.RTCEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.log.YwLiveMarkLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.mark.BaseYwMarkBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.mark.YwLiveMarkBll;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.RegMediaPlayerControl;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayerEngineEventListener;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Acts as a live business module and, through TopicAction and MessageAction, receives room topic
 * changes and IRC connection and message events.
 */
public class YwMarkDriver extends LiveBaseBll implements TopicAction, MessageAction {

    private static final String TAG = "YwMarkDriver";

    /**
     * Container view of the mark button, looked up by id in controllerBottom; it stays null when
     * the bottom bar or the id is absent, and every use checks for that.
     */
    private View markButtonView;
    /**
     * Created in initView; onLiveInited dereferences it without a null check, so initView has to
     * run first.
     */
    private YwLiveMarkBll mYwMarkLiveBll;
    private RegMediaPlayerControl regMediaPlayerControl;
    private BaseLiveMediaControllerBottom controllerBottom;
    private LiveMediaController mediaController;
    private LogToFile logToFile;

    public YwMarkDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    public YwMarkDriver(Activity context, String liveId, int testRoomInit) {
        super(context, liveId, testRoomInit);
    }

    @Override
    public void onCreate(HashMap<String, Object> params) {
        super.onCreate(params);
        // Both values are cast from the params map, so a missing key leaves the field null and the
        // button stays hidden or inactive.
        controllerBottom = (BaseLiveMediaControllerBottom) params.get("liveMediaControllerBottom");
        mediaController = (LiveMediaController) params.get("mMediaController");
        logToFile = new LogToFile(mContext, TAG);
        // Looked up here so initListener can register the title-visibility callback and onDestroy
        // can remove it.
        regMediaPlayerControl = ProxUtil.getProxUtil().get(mContext, RegMediaPlayerControl.class);
        initLiveState();
    }

    @Override
    public void initView() {
        super.initView();
        mYwMarkLiveBll = new YwLiveMarkBll(mContext, getLiveHttpAction(), liveViewAction);
        // Training mode is read again in onModeChange, because the mode can change after this
        // first value is set.
        mYwMarkLiveBll.setIsTrainMode(isInTraningMode());
        mYwMarkLiveBll.setLiveCallBack(new YwLiveMarkBll.CallBack() {
            @Override
            public void onMarkSuccess(int type, String method, long time) {
                // The callback gives the time in seconds, and SimpleDateFormat.format takes
                // milliseconds: for example, 90 seconds becomes 90000 ms.
                long timeStamp = time * 1000;
                try {
                    // The pattern formats in the device's default time zone, so the HH:mm in the
                    // notice is the local wall-clock time.
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    String date = sdf.format(timeStamp);
                    String name = mGetInfo.getStuName() + "在" + date + "分添加了标记";
                    JSONObject contentObject = new JSONObject();
                    contentObject.put("content", name);
                    contentObject.put("name", mGetInfo.getStuName());
                    // The type is sent as the string "10155", which is what onPrivateMessage
                    // compares against when other clients receive it.
                    contentObject.put("type", String.valueOf(10155));
                    sendMsg(contentObject);
                    sendMsgToChatList(name);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        initListener();
    }

    private void initLiveState() {
        if (controllerBottom != null) {
            // Showing the button depends only on the view existing; click handling is attached
            // later in initListener.
            markButtonView = controllerBottom.findViewById(R.id.live_business_fl_mark_container);
        }
        if (markButtonView != null) {
            markButtonView.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        if (regMediaPlayerControl != null) {
            regMediaPlayerControl.addMediaPlayerControl(mMediaPlayerControl);
        }
        if (controllerBottom != null) {
            // The lookup repeats here so the click listener is bound even if initLiveState ran
            // before the view existed.
            markButtonView = controllerBottom.findViewById(R.id.live_business_fl_mark_container);
        }
        if (markButtonView != null) {
            markButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the mark object refuses the click, the popup is not opened, but the click
                    // is still reported to the analytics helper so every tap is tracked. When the
                    // mark object is null, the check is skipped and only the log and
                    // media-controller steps run.
                    if (mYwMarkLiveBll != null && !mYwMarkLiveBll.checkCanClick()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    YwLiveMarkLog.clickMarkButton(mContext);
                    if (mediaController != null) {
                        // Keeps the media controller on screen while the mark popup is anchored to
                        // the button.
                        mediaController.showLong();
                    }
                    //点击标记按钮
                    if (mYwMarkLiveBll != null) {
                        mYwMarkLiveBll.showPopUpWindow(markButtonView);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        listenerRtcNetwork();
    }

    /**
     * Also called from onModeChange, so the RTC player can be refreshed after a mode switch.
     */
    private void listenerRtcNetwork() {
        RtcPlayer rtcPlayer = ProxUtil.getProxUtil().get(mContext, RtcPlayer.class);
        if (rtcPlayer != null) {
            // Gives the mark object an initial RTC state before any join or offline events arrive;
            // later the events in mListener keep it current.
            final boolean teacherIsJoined = rtcPlayer.audioTeacherIsJoined();
            if (mYwMarkLiveBll != null) {
                mYwMarkLiveBll.setIsRtcConnect(teacherIsJoined);
            }
            rtcPlayer.addRtcEngineEventObserver(engineEventObserver);
            rtcPlayer.addEtcEngineEventListener(TAG, mListener);
        }
    }

    /**
     * Closes any open mark popup when the player's title bar appears, so the two overlays are not
     * shown together.
     */
    LiveMediaController.SampleMediaPlayerControl mMediaPlayerControl = new LiveMediaController.SampleMediaPlayerControl() {
        @Override
        public void onTitleShow(boolean isShow) {
            if (isShow && mYwMarkLiveBll != null) {
                mYwMarkLiveBll.dismissPopUpWindow();
            }
        }

    };

    @Override
    public void onModeChange(String oldMode, String mode, boolean isLive) {
        super.onModeChange(oldMode, mode, isLive);
        listenerRtcNetwork();
        if (mYwMarkLiveBll != null) {
            mYwMarkLiveBll.setIsTrainMode(isInTraningMode());
        }
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // Class-start state is taken from the initial live status, and onTopic updates it later.
        if (getInfo != null && getInfo.getLiveStatus() != null) {
            mYwMarkLiveBll.setIsStartClass(getInfo.getLiveStatus().isStartClass());
        }
        // The IRC link is assumed to be up at init time; onConnect and onDisconnect then track it.
        mYwMarkLiveBll.setIsIrcConnect(true);
        mYwMarkLiveBll.initialize(mGetInfo, new BaseYwMarkBll.Observer() {
            @Override
            public void onMarkFailure(String method) {
                // The toast text means that marking failed and the user should try again; the
                // method name is also written to the file log.
                BigLiveToast.showToast("标记失败，请重试", true);
                if (logToFile != null) {
                    logToFile.d("markFail:method=" + method);
                }
            }

            @Override
            public void dismissMediaControl() {
                if (mediaController != null) {
                    mediaController.hide();
                }
            }

            @Override
            public void setEnable(boolean enable) {
                // Whatever value enable has, this override only makes the mark icon visible when
                // both it and the button container exist; it never hides the icon.
                super.setEnable(enable);
                if (controllerBottom == null) {
                    return;
                }
                View view = controllerBottom.findViewById(R.id.live_business_media_bottom_mark_iv);
                if (view != null && markButtonView != null) {
                    if (view.getVisibility() != View.VISIBLE) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mYwMarkLiveBll != null) {
            mYwMarkLiveBll.onPause();
        }
    }

    /**
     * Unregisters in the reverse order of setup: the player-control callback first, then the RTC
     * listener (by TAG) and observer, and finally the mark object.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (regMediaPlayerControl != null) {
            regMediaPlayerControl.removeMediaPlayerControl(mMediaPlayerControl);
        }
        RtcPlayer rtcPlayer = ProxUtil.getProxUtil().get(mContext, RtcPlayer.class);
        if (rtcPlayer != null) {
            rtcPlayer.removeRtcEngineEventListener(TAG);
            rtcPlayer.removeRtcEngineEventObserver(engineEventObserver);
        }
        if (mYwMarkLiveBll != null) {
            mYwMarkLiveBll.onDestroy();
        }
    }

    //监听事件
    private RtcPlayerEngineEventListener mListener = new RtcPlayerEngineEventListener() {
        @Override
        public void remoteUserJoinWitnUid(long uid) {
            RtcPlayer rtcPlayer = ProxUtil.getProxUtil().get(mContext, RtcPlayer.class);
            if (rtcPlayer != null) {
                if (rtcPlayer.isTargeAudioUser(uid)) {
                    if (mYwMarkLiveBll != null) {
                        mYwMarkLiveBll.setIsRtcConnect(true);
                    }
                }
            }
        }

        @Override
        public void remotefirstVideoRecvWithUid(long uid) {

        }

        @Override
        public void remotefirstAudioRecvWithUid(long uid) {

        }

        @Override
        public void didVideoMuted(long uid, boolean muted) {

        }

        @Override
        public void didAudioMuted(long uid, boolean muted) {

        }

        @Override
        public void localUserJoindWithUid(long uid) {
        }

        @Override
        public void onOnceLastMileQuality(int quality) {
        }

        @Override
        public void onRemoteVideoStateChanged(long uid, int state) {

        }

        @Override
        public void didOfflineOfUid(long uid) {
            RtcPlayer rtcPlayer = ProxUtil.getProxUtil().get(mContext, RtcPlayer.class);
            if (rtcPlayer != null) {
                if (rtcPlayer.isTargeAudioUser(uid)) {
                    if (mYwMarkLiveBll != null) {
                        mYwMarkLiveBll.setIsRtcConnect(false);
                    }
                }
            }
        }
    };

    //rtc网络
    private final RTCEngine.RtcEngineEventObserver engineEventObserver = new RTCEngine.RtcEngineEventObserver() {
        @Override
        public void onNetworkQuality(long uid, int txQuality, int rxQuality) {
            super.onNetworkQuality(uid, txQuality, rxQuality);
            // Only reports with uid 0 are used; reports for any other uid are ignored.
            if (uid != 0) {
                return;
            }
            // The threshold is inclusive: an rxQuality of 4 clears the flag, and 5 or higher sets
            // it. txQuality is not used.
            boolean isPoorIjk = rxQuality >= 5;
            if (mYwMarkLiveBll != null) {
                mYwMarkLiveBll.setIsBadNetwork(isPoorIjk);
            }
        }
    };

    @Override
    public void onConnect(IRCConnection ircConnection) {
        if (mYwMarkLiveBll != null) {
            mYwMarkLiveBll.setIsIrcConnect(true);
        }
    }

    @Override
    public void onDisconnect(IRCConnection ircConnection, boolean quitting) {
        if (mYwMarkLiveBll != null) {
            mYwMarkLiveBll.setIsIrcConnect(false);
        }
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject jsonObject, boolean isQueue) {
        if (jsonObject != null) {
            // Only a mode of exactly "in-class" counts as started; any other mode, and a missing
            // key (optString returns ""), sets the flag to false.
            boolean isStartClass = "in-class".equals(jsonObject.optString("mode"));
            if (mYwMarkLiveBll != null) {
                mYwMarkLiveBll.setIsStartClass(isStartClass);
            }
        }
    }

    @Override
    public void onMessage(String target, String sender, String login, String hostname, String text) {

    }

    @Override
    public void onPrivateMessage(boolean isSelf, String sender, String login, String hostname, String target, String message) {
        try {
            // A message that is not a JSON object throws here and is only printed, so plain-text
            // messages are ignored.
            JSONObject object = new JSONObject(message);
            String type = object.optString("type");
            if (TextUtils.equals(type, String.valueOf(10155))) {
                String content = object.optString("content");
                // A type 10155 message with an empty or missing content field is dropped.
                if (!TextUtils.isEmpty(content)) {
                    sendMsgToChatList(content);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUserList(String channel, User[] users) {

    }

    @Override
    public void onUserList(String channel, int users) {

    }

    @Override
    public void onStartConnect() {

    }

    @Override
    public void onRegister() {

    }

    @Override
    public void onJoin(String target, String sender, String login, String hostname) {

    }

    @Override
    public void onKick(String target, String kickerNick, String kickerLogin, String kickerHostname, String recipientNick, String reason) {

    }

    @Override
    public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {

    }

    @Override
    public void onChannelInfo(String channel, int userCount, String topic) {

    }

    @Override
    public void onUnknown(String line) {

    }

    /**
     * Receives the notice text in two cases: after a local mark succeeds, and for each incoming
     * type 10155 message with content.
     */
    private void sendMsgToChatList(String contentMsg) {

    }
}
