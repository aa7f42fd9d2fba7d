/*
 * Abstract base for the classroom event handlers. It holds the context, driver, call action, class
 * info and logger that subclasses use through protected fields. Subclasses must supply the notice
 * status codes they return, say whether they take topics, and implement handleNotice and
 * handleTopic. Every other callback is empty by default, including the lifecycle, RTC, H5,
 * cross-handler and MessageAction chat callbacks, so a subclass overrides only what it needs. The
 * view action and HTTP manager are read from the driver once, at construction.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Message;

import com.eaydu.omni.RTCEngine;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.driver.MultiVideoCallAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;

import org.json.JSONObject;

/**
 * 上课eventhandler
 * 事件回调及通知频道处理器
 */
public abstract class AbsEventHandler implements MessageAction {

    /**
     * All of these are set once in the constructor and never reassigned in this class.
     */
    protected Context mContext;

    protected LiveViewAction mLiveViewAction;

    protected LiveHttpManager mLiveHttpManager;

    protected LiveGetInfo mGetInfo;

    protected LogToFile logger;

    protected LiveBaseBll mManyPeopleDriver;

    protected MultiVideoCallAction mMultiVideoCallAction;

    /**
     * The driver must be non-null, because the view action and HTTP manager are read from it here,
     * before any subclass constructor code runs.
     */
    public AbsEventHandler(Context mContext,
                           LiveBaseBll mManyPeopleDriver,
                           MultiVideoCallAction mMultiVideoCallAction,
                           LiveGetInfo mGetInfo,
                           LogToFile logToFile) {
        this.mContext = mContext;
        this.mManyPeopleDriver = mManyPeopleDriver;
        this.mMultiVideoCallAction = mMultiVideoCallAction;
        // These hold whatever the driver returns at this moment; later changes inside the driver
        // are not reflected here.
        this.mLiveViewAction = mManyPeopleDriver.getLiveViewAction();
        this.mLiveHttpManager = mManyPeopleDriver.getHttpManager();
        this.mGetInfo = mGetInfo;
        this.logger = logToFile;
    }

    public LiveViewAction getLiveViewAction() {
        return mLiveViewAction;
    }

    /**
     * 返回自己处理的通知表
     *
     * @return
     */
    public abstract int[] getNoticeStatus();

    /**
     * 是否订阅topic
     * @return
     */
    public abstract boolean subscribeTopic();

    /**
     * 处理通知
     *
     * @param status
     * @param data
     */
    public abstract void handleNotice(int status, JSONObject data);

    /**
     * 处理topic
     *
     * @param jsonObject
     */
    public abstract void handleTopic(JSONObject jsonObject);

    /**
     * 其他handler发出的事件
     *
     * @param handler
     * @param msg
     */
    public void onEventFromOtherHandler(AbsEventHandler handler, Message msg) {
    }

    /**
     * 来自H5的事件
     */
    public void onEventFromH5(int id, JSONObject jsonObject) {

    }

    /**
     * The lifecycle hooks below do nothing. A subclass such as the medal handler overrides
     * onResume and still calls super first.
     */
    public void onAfterClass() {

    }

    public void onDestroy() {

    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onTeacherLeaveRTCRoom() {
    }

    /**
     * A subclass overrides this to receive the RTC engine once it has been created.
     */
    public void onRtcEngineCreated(RTCEngine rtcEngine) {

    }

    /**
     * The MessageAction callbacks from here on are empty, so a handler that ignores chat traffic
     * needs no code for them.
     */
    @Override
    public void onUnknown(String line) {

    }

    @Override
    public void onMessage(String target, String sender, String login, String hostname, String text) {

    }

    @Override
    public void onKick(String target, String kickerNick, String kickerLogin, String kickerHostname, String recipientNick, String reason) {

    }

    @Override
    public void onJoin(String target, String sender, String login, String hostname) {

    }

    @Override
    public void onPrivateMessage(boolean isSelf, String sender, String login, String hostname, String target, String message) {

    }

    @Override
    public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {

    }

    @Override
    public void onChannelInfo(String channel, int userCount, String topic) {

    }

    public void onModeChange(String oldMode, String mode, boolean isPresent) {

    }

    @Override
    public void onDisconnect(IRCConnection connection, boolean isQuitting) {

    }

    @Override
    public void onUserList(String channel, User[] users) {

    }

    /**
     * This overload receives only a user count instead of the user array.
     */
    @Override
    public void onUserList(String channel, int users) {

    }

    @Override
    public void onConnect(IRCConnection connection) {

    }

    @Override
    public void onRegister() {

    }

    @Override
    public void onStartConnect() {

    }
}
