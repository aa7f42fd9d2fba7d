/*
 * Routes live-room callbacks for the 3v3 group feature to three controllers: group division, main
 * class and motivation. When the live room is ready, it gives the live info to the RTC controller
 * singleton and sets the 1v6 PK flag from plugin config. It then builds the controllers once and
 * registers the main-class and motivation ones in ProxUtil under the activity context, so other
 * code can look them up. Notices, topics and mode changes are handed to post() and reach the
 * controllers in a fixed order, while lifecycle calls run directly. Of the IRC callbacks, only
 * private messages are forwarded.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.driver;

import android.app.Activity;

import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.bll.DivideGroup1V6Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.bll.DivideGroupAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassThreeBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.BaseMotivateAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.Motivate3v3Action;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.MotivateThreeBll;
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
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class DivideGroupThreeDriver extends LiveBaseBll implements NoticeAction, TopicAction, MessageAction {

    /**
     * The three controllers stay null until onLiveInited runs initBll, so every dispatch below
     * checks for null and drops the event for a controller that does not exist yet.
     */
    private DivideGroupAction mDivideGroupAction;
    private MainClassAction mMainClassAction;
    private Motivate3v3Action mMotivateAction;

    public DivideGroupThreeDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
        // Replaces the base logger with one tagged "group3v3", so this driver and its log lines go
        // to that file.
        this.mLogtf = new LogToFile(context, "group3v3");
        mLogtf.d("DivideGroupThreeDriver create");
    }


    @Override
    public void onCreate(HashMap<String, Object> data) {
        super.onCreate(data);
    }

    @Override
    public void onLiveInited(LiveGetInfo mGetInfo) {
        super.onLiveInited(mGetInfo);
        mLogtf.d("DivideGroupThreeDriver onLiveInited");
        // The RTC singleton gets the live info before any controller is built, so controllers
        // created in initBll can already rely on it.
        RTCControler.getInstance(mContext).setGetInfo(mGetInfo);
        // Any exception from the plugin lookup or from reading its config is printed and
        // swallowed, so the controllers below are still built.
        try {
           // The flag is only ever set to true here; a value other than 1, or a missing key,
           // leaves it as it was.
           if(mGetInfo.getLivePluginByModuleId(218).optInit("hasPk") == 1){
               mGetInfo.setHas1v6Pk(true);
           }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Of the three controllers, only the main-class one gets onLiveInited; the others receive
        // the live info through their constructors.
        initBll();
        if (mMainClassAction != null) {
            mMainClassAction.onLiveInited(mGetInfo);
        }
    }

    @Override
    public int[] getNoticeFilter() {
        // Every notice type listed here is passed to all three controllers, so each one must
        // ignore the types it does not handle.
        return new int[]{101, 10122, 10126, 10127, 129, 182, 128, 131, 10137, 132, 112, 115, 137, 113, 110, 161, 107,
                108, 117, 160, 10202, 540, 105, 163, 143};
    }

    /**
     * Each controller is created only while its field is null, so a repeated onLiveInited reuses
     * the existing instances and does not register them again.
     */
    private void initBll() {
        if (mDivideGroupAction == null) {
            mDivideGroupAction = new DivideGroup1V6Bll(mContext, getLiveViewAction(), mGetInfo, getLiveHttpAction(), false);
        }
        if (mMainClassAction == null) {
            mMainClassAction = new MainClassThreeBll(mContext, mLiveBll, getLiveViewAction(), mGetInfo, getLiveHttpAction(), false);
            // Registered under the activity context, so code that shares that context can fetch
            // the controller by MainClassAction.class.
            ProxUtil.getProxUtil().put(mContext, MainClassAction.class, mMainClassAction);
        }
        if (mMotivateAction == null) {
            mMotivateAction = new MotivateThreeBll(mContext, getLiveViewAction(), mGetInfo, getLiveHttpAction(), false);
            ProxUtil.getProxUtil().put(mContext, BaseMotivateAction.class, mMotivateAction);
            // The same motivation instance is registered under two interface keys; the cast needs
            // MotivateThreeBll to implement IMotivateAchievementAction, or it throws
            // ClassCastException here.
            ProxUtil.getProxUtil().put(mContext, IMotivateAchievementAction.class, (IMotivateAchievementAction) mMotivateAction);
        }
    }

    @Override
    public void onModeChange(final String oldMode, final String mode,
                             final boolean mIsArts) {
        // The base class handles the mode change right away, and the controllers get it later from
        // the posted runnable.
        super.onModeChange(oldMode, mode, mIsArts);

        // The parameters are final so the runnable can capture them; the controllers are called in
        // the same order as in onNotice and onTopic.
        post(new Runnable() {
            @Override
            public void run() {
                mLogtf.d("DivideGroupThreeDriver onModeChange oldMode=" + oldMode + ",mode=" + mode);
                if (mDivideGroupAction != null) {
                    mDivideGroupAction.onModeChange(oldMode, mode, mIsArts);
                }
                if (mMainClassAction != null) {
                    mMainClassAction.onModeChange(oldMode, mode, mIsArts);
                }
                if (mMotivateAction != null) {
                    mMotivateAction.onModeChange(oldMode, mode, mIsArts);
                }
            }

        });

    }

    @Override
    public void onNotice(final String sourceNick, final String target,
                         final JSONObject data, final int type) {
        // Posted like onModeChange, so each controller handles the notice on the thread that
        // post() targets, not on the thread that delivered it.
        post(new Runnable() {
            @Override
            public void run() {
                mLogtf.d("DivideGroupThreeDriver onNotice data=" + data + ",type=" + type);
                if (mDivideGroupAction != null) {
                    mDivideGroupAction.onNotice(sourceNick, target, data, type);
                }
                if (mMainClassAction != null) {
                    mMainClassAction.onNotice(sourceNick, target, data, type);
                }
                if (mMotivateAction != null) {
                    mMotivateAction.onNotice(sourceNick, target, data, type);
                }
            }
        });

    }

    @Override
    public void onTopic(final LiveTopic liveTopic, final JSONObject jsonObject,
                        final boolean modeChange) {
        // A topic update reaches all three controllers, each with the same modeChange flag, in the
        // fixed order division, main class, motivation.
        post(new Runnable() {
            @Override
            public void run() {
                mLogtf.d("DivideGroupThreeDriver onTopic jsonObject=" + jsonObject);
                if (mDivideGroupAction != null) {
                    mDivideGroupAction.onTopic(liveTopic, jsonObject, modeChange);
                }
                if (mMainClassAction != null) {
                    mMainClassAction.onTopic(liveTopic, jsonObject, modeChange);
                }
                if (mMotivateAction != null) {
                    mMotivateAction.onTopic(liveTopic, jsonObject, modeChange);
                }
            }
        });
    }

    /**
     * All three controllers are paused here; onResume below resumes the two that can be resumed (the
     * motivate controller's pause does nothing).
     */
    @Override
    public void onPause() {
        super.onPause();
        mLogtf.d("DivideGroupThreeDriver onPause");
        if (mDivideGroupAction != null) {
            mDivideGroupAction.onPause();
        }
        if (mMainClassAction != null) {
            mMainClassAction.onPause();
        }
        if (mMotivateAction != null) {
            mMotivateAction.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mLogtf.d("DivideGroupThreeDriver onResume");
        if (mDivideGroupAction != null) {
            mDivideGroupAction.onResume();
        }
        if (mMainClassAction != null) {
            mMainClassAction.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unlike the posted dispatches, teardown calls the controllers directly on the calling
        // thread; the fields are not cleared afterwards.
        mLogtf.d("DivideGroupThreeDriver onDestroy");
        if (mDivideGroupAction != null) {
            mDivideGroupAction.onDestroy();
        }
        if (mMainClassAction != null) {
            mMainClassAction.onDestroy();
        }
        if (mMotivateAction != null) {
            mMotivateAction.onDestroy();
        }
    }

    /**
     * These IRC callbacks are required by MessageAction but have no use in this feature, so they
     * do nothing.
     */
    @Override
    public void onUserList(String channel, User[] users) {

    }

    @Override
    public void onUserList(String channel, int userCode) {

    }

    @Override
    public void onChannelInfo(String channel, int userCount, String topic) {

    }

    @Override
    public void onStartConnect() {

    }

    @Override
    public void onRegister() {

    }

    @Override
    public void onConnect(IRCConnection connection) {

    }

    @Override
    public void onDisconnect(IRCConnection connection, boolean isQuitting) {

    }

    @Override
    public void onUnknown(String line) {

    }

    @Override
    public void onMessage(String target, String sender, String login, String hostname, String msg) {

    }

    @Override
    public void onPrivateMessage(boolean isSelf, String sender, String login, String hostname, String target, String msg) {
        // Private messages go only to the motivation controller, and they are forwarded directly,
        // not through post().
        if (mMotivateAction != null) {
            mMotivateAction.onPrivateMessage(isSelf, sender, login, hostname, target, msg);
        }
    }

    @Override
    public void onKick(String channel, String kickerNick, String kickerLogin, String kickerHostname, String recipientNick, String reason) {

    }

    @Override
    public void onJoin(String sourceNick, String channel, String sourceLogin, String sourceHostname) {

    }

    @Override
    public void onQuit(String sourceNick, String channel, String sourceHostname, String reason) {

    }
}
