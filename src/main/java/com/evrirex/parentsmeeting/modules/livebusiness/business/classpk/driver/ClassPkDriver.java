/*
 * Ties class PK into the live room's lifecycle and message stream. onLiveInited starts an HTTP
 * request for the PK info, and a successful reply builds the ClassPkBll that does the real work. A
 * failed or error reply runs a shared retry runnable, which starts a new thread and sends the
 * request again until the retry budget is used up. Notices of the filtered types, mode changes,
 * resume, pause and destroy are forwarded to the ClassPkBll only once it exists; before that they
 * are dropped. onDestroy sets a flag that makes any later retry do nothing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.driver;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.bll.ClassPkBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.GroupPkInfoResponse;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.http.ClassPKHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;

import org.json.JSONObject;

/**
 * 班级pk控制层
 */
public class ClassPkDriver extends LiveBaseBll
        implements NoticeAction, MessageAction {
    /**
     * Stays null until a PK info request succeeds with a parsable body, so every forwarding method
     * checks it first.
     */
    private ClassPkBll mClassPKBll;

    private ClassPKHttpManager mClassPKHttpManager;

    /**
     * Retry budget shared by all attempts; because of the post-decrement checks below, a value of
     * 2 allows two retries, three requests in all.
     */
    private int RETRY_TIME = 2;

    /**
     * Read by the retry runnable so that no new request starts after destroy.
     */
    private boolean onDestroy;
    private Runnable mRunnable;

    public ClassPkDriver(Activity context, LiveBll2 mLiveBll) {
        super(context, mLiveBll);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        if (getInfo == null) {
            mLogtf.d("onLiveInited,  getInfo is null ");
            return;
        }
        // Set before the PK info request starts.
        mGetInfo.setIsAllowTeamPk("1");

        // The runnable and the request are created only while no ClassPkBll exists, so repeat init
        // calls after a success do not fetch again.
        if (mClassPKBll == null) {
            mRunnable = new Runnable() {

                @Override
                public void run() {
                    if (!onDestroy) {
                        reTryGetPkInfo();
                    }
                }
            };

            initClassPk(getInfo);
        }
    }

    private void initTestView() {
        mClassPKBll = new ClassPkBll(mContext, getLiveViewAction(), mGetInfo, mClassPKHttpManager, null);
    }

    private void initClassPk(final LiveGetInfo getInfo) {
        mLogtf.d(" initClassPk");
        // Each attempt, including each retry, builds a new HTTP manager, and the one that succeeds
        // is handed to ClassPkBll.
        mClassPKHttpManager = new ClassPKHttpManager(getLiveHttpAction(), getInfo);
        mClassPKHttpManager.getClassPkInfo(new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                // A success with no JSON body creates nothing and does not use a retry.
                if (jsonObject != null) {
                    GroupPkInfoResponse pkInfoResponse = JSON.parseObject(jsonObject.toString(), GroupPkInfoResponse.class);
                    //pk场次信息
                    if (pkInfoResponse != null) {
                        mClassPKBll = new ClassPkBll(mContext, getLiveViewAction(), mGetInfo, mClassPKHttpManager, pkInfoResponse);
                    }
                    mLogtf.d(" mClassPKBll  create success");
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                mLogtf.d(" initClassPk onPmFailure " + msg);
                // Post-decrement: with a budget of 2, the first failure sees 2 and retries, the
                // second sees 1 and retries, and the third sees 0 and stops. The runnable is run
                // directly on the callback's thread and then starts its own thread.
                if (RETRY_TIME-- > 0 && mRunnable != null) {
                    mRunnable.run();
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                mLogtf.d(" initClassPk onPmError");
                if (RETRY_TIME-- > 0 && mRunnable != null) {
                    mRunnable.run();
                }
            }
        });
    }

    /**
     * Each retry runs initClassPk on a new plain thread; only the callbacks that come back touch
     * mClassPKBll.
     */
    private void reTryGetPkInfo() {
        if (mGetInfo != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    initClassPk(mGetInfo);
                }
            }).start();
        }
    }

    @Override
    public int[] getNoticeFilter() {
        // Only notices of these two types reach onNotice.
        return new int[]{139, 10115};
    }

    @Override
    public void onUnknown(String line) {

    }

    /**
     * Notices that arrive before the PK info has loaded are dropped.
     */
    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int type) {
        if (mClassPKBll != null) {
            mClassPKBll.onNotice(sourceNick, target, data, type);
        }
    }

    @Override
    public void onUserList(String channel, int users) {

    }

    @Override
    public void onUserList(String channel, User[] users) {

    }

    @Override
    public void onChannelInfo(String channel, int userCount, String topic) {

    }

    @Override
    public void onJoin(String target, String sender, String login, String hostname) {

    }

    @Override
    public void onPrivateMessage(boolean isSelf, String sender, String login, String hostname, String target, String message) {

    }

    @Override
    public void onKick(String target, String kickerNick, String kickerLogin, String kickerHostname, String recipientNick, String reason) {

    }

    @Override
    public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {

    }

    @Override
    public void onMessage(String target, String sender, String login, String hostname, String text) {

    }

    @Override
    public void onDisconnect(IRCConnection connection, boolean isQuitting) {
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

    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        // Logged even when mClassPKBll is still null, to show that the mode change was received.
        mLogtf.d("LiveBll2 oldMode=" + oldMode + "  mode=" + mode + "   mClassPKBll=" + mClassPKBll);
        if (mClassPKBll != null) {
            mClassPKBll.onModeChange(oldMode, mode, isPresent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mClassPKBll != null) {
            mClassPKBll.onActivityResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mClassPKBll != null) {
            mClassPKBll.onActivityPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mClassPKBll != null) {
            mClassPKBll.onDestroy();
        }

        // Set after the ClassPkBll is destroyed so that a retry still in flight does not start
        // another request.
        onDestroy = true;
        if (mRunnable != null) {
            removeCallbacks(mRunnable);
        }
    }
}
