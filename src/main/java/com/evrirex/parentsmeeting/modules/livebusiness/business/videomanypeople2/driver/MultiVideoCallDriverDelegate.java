/*
 * Chooses one concrete driver for the live room once live info arrives and forwards the host's
 * lifecycle, playback, layout, H5, notice, topic and IRC message callbacks to it. The map given to
 * onCreate is kept and handed to the driver only when onLiveInited builds it, so onCreate has to
 * come first or the driver is created with whatever the field holds then. Before onLiveInited, or
 * when the pattern matches neither branch, no driver exists and every forward is skipped.
 * Lifecycle-style callbacks run the base class first and then the driver, while notice, topic and
 * message callbacks go only to a driver that implements the same interface.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.driver;

import android.app.Activity;
import android.content.res.Configuration;

import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The delegate implements the three action interfaces itself so it can receive those events, but
 * it passes each one on only when the current driver also implements that interface.
 */
public class MultiVideoCallDriverDelegate extends LiveBaseBll implements NoticeAction, TopicAction, MessageAction {

    /**
     * Null until onLiveInited sees pattern 53 or 54, and null for good on any other pattern; every
     * forward below checks for null directly or through instanceof.
     */
    private LiveBaseBll mMultiVideoCallDriver;
    /**
     * Holds the host's create data until a driver exists to receive it.
     */
    private HashMap<String, Object> mCreateData;

    public MultiVideoCallDriverDelegate(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
        Util.log("MultiVideoCallDriverDelegate constructor");
    }

    @Override
    public void onCreate(HashMap<String, Object> data) {
        super.onCreate(data);
        Util.log("MultiVideoCallDriverDelegate onCreate");
        // Stored instead of forwarded because the driver is not built until onLiveInited.
        mCreateData = data;

    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        int pattern = getInfo.getPattern();
        Util.log("MultiVideoCallDriverDelegate onLiveInited , pattern = " + pattern);
        // 53: many-people video, 54: multi video call
        if (pattern == 53) {
            mMultiVideoCallDriver = new VideoManyPeopleDriver(mBaseActivity, mLiveBll);
        } else if (pattern == 54) {
            mMultiVideoCallDriver = new MultiVideoCallDriver(mBaseActivity, mLiveBll);
        }
        // The new driver gets the same sequence a host-created component would: onCreate with the
        // saved data, then initViewF with this delegate's view fields, then onLiveInited with the
        // same info.
        if (mMultiVideoCallDriver != null) {
            mMultiVideoCallDriver.onCreate(mCreateData);
        }
        if (mMultiVideoCallDriver != null) {
            mMultiVideoCallDriver.initViewF(liveViewAction, mRootView, mIsLand, mContentView);
        }
        if (mMultiVideoCallDriver != null) {
            mMultiVideoCallDriver.onLiveInited(getInfo);
        }
    }

    @Override
    public void onStart() {
        // The base class handles its own state first; until a driver is chosen the call ends after
        // super.
        super.onStart();
        Util.log("MultiVideoCallDriverDelegate onStart");
        if (mMultiVideoCallDriver != null) {
            mMultiVideoCallDriver.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Util.log("MultiVideoCallDriverDelegate onResume");
        if (mMultiVideoCallDriver != null) {
            mMultiVideoCallDriver.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Util.log("MultiVideoCallDriverDelegate onStop");
        if (mMultiVideoCallDriver != null) {
            mMultiVideoCallDriver.onStop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Util.log("MultiVideoCallDriverDelegate onPause");
        if (mMultiVideoCallDriver != null) {
            mMultiVideoCallDriver.onPause();
        }
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isStart) {
        super.onModeChange(oldMode, mode, isStart);
        Util.log("MultiVideoCallDriverDelegate onModeChange");
        if (mMultiVideoCallDriver != null) {
            mMultiVideoCallDriver.onModeChange(oldMode, mode, isStart);
        }
    }

    @Override
    public void onPlayOpenSuccess() {
        super.onPlayOpenSuccess();
        Util.log("MultiVideoCallDriverDelegate onPlayOpenSuccess");
        if (mMultiVideoCallDriver != null) {
            mMultiVideoCallDriver.onPlayOpenSuccess();
        }
    }

    @Override
    public void onPlayFail(MediaErrorInfo errorInfo) {
        super.onPlayFail(errorInfo);
        Util.log("MultiVideoCallDriverDelegate onPlayFail");
        if (mMultiVideoCallDriver != null) {
            mMultiVideoCallDriver.onPlayFail(errorInfo);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Util.log("MultiVideoCallDriverDelegate onConfigurationChanged");
        if (mMultiVideoCallDriver != null) {
            mMultiVideoCallDriver.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int type) {
        Util.log("MultiVideoCallDriverDelegate onNotice : " + data);
        // instanceof is false for null, so this single check also covers the period before a
        // driver exists.
        if (mMultiVideoCallDriver instanceof NoticeAction) {
            ((NoticeAction) mMultiVideoCallDriver).onNotice(sourceNick, target, data, type);
        }
    }

    @Override
    public int[] getNoticeFilter() {
        if (mMultiVideoCallDriver instanceof NoticeAction) {
            return ((NoticeAction) mMultiVideoCallDriver).getNoticeFilter();
        }
        return new int[]{528, 540};
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject jsonObject, boolean modeChange) {
        Util.log("MultiVideoCallDriverDelegate onTopic : " + jsonObject);
        if (mMultiVideoCallDriver instanceof TopicAction) {
            ((TopicAction) mMultiVideoCallDriver).onTopic(liveTopic, jsonObject, modeChange);
        }
    }

    @Override
    public void onNewH5Event(int type, JSONObject data) {
        // Here logging comes before super, but the base class still runs before the driver.
        Util.log("MultiVideoCallDriverDelegate onNewH5Event: " + data);
        super.onNewH5Event(type, data);
        if (mMultiVideoCallDriver != null) {
            mMultiVideoCallDriver.onNewH5Event(type, data);
        }
    }

    @Override
    public void onVisitorLogin() {
        super.onVisitorLogin();
        Util.log("MultiVideoCallDriverDelegate onVisitorLogin");
        if (mMultiVideoCallDriver != null) {
            mMultiVideoCallDriver.onVisitorLogin();
        }
    }

    @Override
    public void onRefreshGetInfo(LiveGetInfo getInfo) {
        super.onRefreshGetInfo(getInfo);
        Util.log("MultiVideoCallDriverDelegate onRefreshGetInfo");
        if (mMultiVideoCallDriver != null) {
            mMultiVideoCallDriver.onRefreshGetInfo(getInfo);
        }
    }

    @Override
    public void setVideoLayout(LiveVideoPoint point) {
        super.setVideoLayout(point);
        Util.log("MultiVideoCallDriverDelegate setVideoLayout");
        if (mMultiVideoCallDriver != null) {
            mMultiVideoCallDriver.setVideoLayout(point);
        }
    }

    @Override
    public void onArtsExtLiveInited(LiveGetInfo getInfo) {
        super.onArtsExtLiveInited(getInfo);
        Util.log("MultiVideoCallDriverDelegate onArtsExtLiveInited");
        if (mMultiVideoCallDriver != null) {
            mMultiVideoCallDriver.onArtsExtLiveInited(getInfo);
        }
    }

    @Override
    public void onStartConnect() {
        Util.log("MultiVideoCallDriverDelegate onStartConnect");
        if (mMultiVideoCallDriver instanceof MessageAction) {
            ((MessageAction) mMultiVideoCallDriver).onStartConnect();
        }
    }

    @Override
    public void onConnect(IRCConnection ircConnection) {
        Util.log("MultiVideoCallDriverDelegate onConnect");
        if (mMultiVideoCallDriver instanceof MessageAction) {
            ((MessageAction) mMultiVideoCallDriver).onConnect(ircConnection);
        }
    }

    @Override
    public void onRegister() {
        Util.log("MultiVideoCallDriverDelegate onRegister");
        if (mMultiVideoCallDriver instanceof MessageAction) {
            ((MessageAction) mMultiVideoCallDriver).onRegister();
        }
    }

    @Override
    public void onDisconnect(IRCConnection ircConnection, boolean isQuitting) {
        Util.log("MultiVideoCallDriverDelegate onDisconnect");
        if (mMultiVideoCallDriver instanceof MessageAction) {
            ((MessageAction) mMultiVideoCallDriver).onDisconnect(ircConnection, isQuitting);
        }
    }

    @Override
    public void onMessage(String target, String sender, String login, String hostname, String text) {
        Util.log("MultiVideoCallDriverDelegate onMessage :  " + text);
        if (mMultiVideoCallDriver instanceof MessageAction) {
            ((MessageAction) mMultiVideoCallDriver).onMessage(target, sender, login, hostname, text);
        }
    }

    @Override
    public void onPrivateMessage(boolean isSelf, String sender, String login, String hostname, String target, String message) {
        Util.log("MultiVideoCallDriverDelegate onPrivateMessage : " + message);
        if (mMultiVideoCallDriver instanceof MessageAction) {
            ((MessageAction) mMultiVideoCallDriver).onPrivateMessage(isSelf, sender, login, hostname, target, message);
        }
    }

    @Override
    public void onChannelInfo(String channel, int userCount, String topic) {
        Util.log("MultiVideoCallDriverDelegate onChannelInfo");
        if (mMultiVideoCallDriver instanceof MessageAction) {
            ((MessageAction) mMultiVideoCallDriver).onChannelInfo(channel, userCount, topic);
        }
    }

    @Override
    public void onUserList(String channel, User[] users) {
        if (mMultiVideoCallDriver instanceof MessageAction) {
            ((MessageAction) mMultiVideoCallDriver).onUserList(channel, users);
        }
    }

    @Override
    public void onUserList(String channel, int users) {
        if (mMultiVideoCallDriver instanceof MessageAction) {
            ((MessageAction) mMultiVideoCallDriver).onUserList(channel, users);
        }
    }

    @Override
    public void onJoin(String target, String sender, String login, String hostname) {
        Util.log("MultiVideoCallDriverDelegate onJoin");
        if (mMultiVideoCallDriver instanceof MessageAction) {
            ((MessageAction) mMultiVideoCallDriver).onJoin(target, sender, login, hostname);
        }
    }

    @Override
    public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {
        Util.log("MultiVideoCallDriverDelegate onQuit");
        if (mMultiVideoCallDriver instanceof MessageAction) {
            ((MessageAction) mMultiVideoCallDriver).onQuit(sourceNick, sourceLogin, sourceHostname, reason);
        }
    }

    @Override
    public void onKick(String target, String kickerNick, String kickerLogin, String kickerHostname, String recipientNick, String reason) {
        Util.log("MultiVideoCallDriverDelegate onKick");
        if (mMultiVideoCallDriver instanceof MessageAction) {
            ((MessageAction) mMultiVideoCallDriver).onKick(target, kickerNick, kickerLogin, kickerHostname, recipientNick, reason);
        }
    }

    @Override
    public void onUnknown(String line) {
        Util.log("MultiVideoCallDriverDelegate onUnknown");
        if (mMultiVideoCallDriver instanceof MessageAction) {
            ((MessageAction) mMultiVideoCallDriver).onUnknown(line);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Util.log("MultiVideoCallDriverDelegate onDestroy");
        if (mMultiVideoCallDriver != null) {
            mMultiVideoCallDriver.onDestroy();
        }

    }


}
