/*
 * Connects the live room's event stream to the companion-teacher logic in an
 * ITutorAccompanyAction. The logic object is created once, in onLiveInited, after the room info is
 * also passed to the shared RTCControler. Lifecycle, mode, notice, topic and private-message
 * events are forwarded to it. Every forward checks for null, so events arriving before
 * onLiveInited are dropped. The other connection callbacks are left empty.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.driver;

import android.app.Activity;

import com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.bll.ITutorAccompanyAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.bll.TutorAccompanyBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;

import org.json.JSONObject;

/**
 * 陪伴老师业务驱动
 */
public class TutorAccompanyDriver extends LiveBaseBll implements NoticeAction, TopicAction, MessageAction {

    //陪伴老师逻辑
    private ITutorAccompanyAction mTutorAccompanyBll;


    /**
     * Replaces the logger with one tagged "tutorAccompany", so this driver's logs go to their own
     * log file.
     */
    public TutorAccompanyDriver(Activity context, LiveBll2 bll) {
        super(context, bll);
        mLogtf = new LogToFile(context, "tutorAccompany");
        mLogtf.d("TutorAccompanyDriver create");
    }


    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        mLogtf.d("TutorAccompanyDriver onLiveInited");
        //设置liveGetInfo信息给rtcControler
        RTCControler.getInstance(mContext).setGetInfo(getInfo);
        initBll();
        if (mTutorAccompanyBll != null) {
            mTutorAccompanyBll.onLiveInit();
        }
    }

    /**
     * Creating only when null keeps one instance if onLiveInited runs again. It is passed the
     * mGetInfo value present after super.onLiveInited.
     */
    private void initBll() {
        if (mTutorAccompanyBll == null) {
            mTutorAccompanyBll = new TutorAccompanyBll(mContext,getLiveViewAction(),mGetInfo, getLiveHttpAction(),mLiveBll);
        }
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean large) {
        // The base class handles the mode change first, then the logic object sees it with the
        // same old and new mode.
        super.onModeChange(oldMode, mode, large);
        if (mTutorAccompanyBll != null) {
            mTutorAccompanyBll.onModeChange(oldMode, mode, large);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mTutorAccompanyBll != null) {
            mTutorAccompanyBll.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mTutorAccompanyBll != null) {
            mTutorAccompanyBll.onPause();
        }
    }


    @Override
    public void onNotice(String source, String target, JSONObject data, int msgById) {
        if (mTutorAccompanyBll != null) {
            mTutorAccompanyBll.onNotice(source, target, data, msgById);
        }
    }

    @Override
    public void onTopic(LiveTopic mUdpTopic, JSONObject newTopicObj, boolean isVideoAppId) {
        if (mTutorAccompanyBll != null) {
            mTutorAccompanyBll.onTopic(mUdpTopic, newTopicObj, isVideoAppId);
        }
    }

    @Override
    public int[] getNoticeFilter() {
        int[] tutorAccompanyFilter = {149, 150, 151, 152, 10127, 153, 10149};
        return tutorAccompanyFilter;
    }

    /**
     * Unparsed lines from the connection are ignored here.
     */
    @Override
    public void onUnknown(String line) {

    }

    @Override
    public void onDestroy() {
        // The base class is destroyed before the logic object. The field is not cleared, so a
        // later forwarded call would still reach the destroyed instance.
        super.onDestroy();
        if (mTutorAccompanyBll != null) {
            mTutorAccompanyBll.onDestroy();
        }
    }

    @Override
    public void onChannelInfo(String channel, int userCount, String topic) {

    }

    @Override
    public void onUserList(String channel, User[] users) {

    }

    @Override
    public void onJoin(String channel, String sender, String login, String hostname) {

    }

    @Override
    public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {

    }

    @Override
    public void onKick(String channel, String sender, String senderLogin, String senderHostname, String recipientNick, String reason) {

    }



    @Override
    public void onConnect(IRCConnection connection) {

    }

    @Override
    public void onDisconnect(IRCConnection connection, boolean isQuitting) {

    }

    @Override
    public void onMessage(String channel, String sender, String login, String hostname, String message) {

    }

    @Override
    public void onPrivateMessage(boolean isPerson, String args, String receiver, String sender, String content, String time) {
        if (mTutorAccompanyBll != null) {
            mTutorAccompanyBll.onPrivateMessage(isPerson, args, receiver, sender, content, time);
        }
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
}
