/*
 * Drives a live-class video-stage panel from server notices, topic snapshots and private IRC
 * messages, while VideoPlatformBll does all of the showing, closing and per-student updates.
 * onLiveInited must run first because it builds that bll, and most later callbacks skip their work
 * or assume it exists. Types 142 and 147 in onNotice, and onTopic, set the shared state
 * mInteractionId, mRankType and mIsShow; later notices and private messages are acted on only when
 * their interactId matches the stored one. UI work is moved onto the main thread, through
 * mMainHandler, LiveMainHandler or the RxJava main scheduler. The bll sends messages back through
 * onMessageSend and reports closing through performViewClosed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.driver;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.framework.utils.KeyboardUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.IVideoPlatformContract;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.VideoPlatformLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.VideoPlatformSpUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.bll.VideoPlatformBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.entity.IllegalStuEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.entity.ReceivePraiseEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlatformDriver extends LiveBaseBll implements NoticeAction, TopicAction, MessageAction, IVideoPlatformContract.ISendMessage, IVideoPlatformContract.IViewClosed {
    private VideoPlatformBll mVideoPlatformBll;
    /**
     * Local clock in seconds minus the server's getNowTime(), set once in onLiveInited and passed
     * to the bll; for example, local 1000 s and server 990 give 10.
     */
    private long mSysTimeInterval;

    /**
     * True for patterns 13 and 25; it selects the "avatar_stage" topic key and makes onNotice
     * ignore type 10116.
     */
    private boolean ywPlan;
    /**
     * Interaction currently shown or last announced; notices of type 10116 and 10121 and private
     * type 10125 are dropped unless their interactId equals it.
     */
    private String mInteractionId;
    /**
     * Last rankType received; onMessageSend writes it into every outgoing message.
     */
    private int mRankType;

    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Atomic because IRC callbacks set it and main-thread runnables read it; false means the panel
     * is treated as not showing, which gates onTopic, private messages, type 101 and resume or
     * pause forwarding.
     */
    private AtomicBoolean mIsShow = new AtomicBoolean();
    private Handler mMainHandler;

    public VideoPlatformDriver(Activity activity, LiveBll2 mLiveBll) {
        super(activity, mLiveBll);
        mMainHandler = LiveMainHandler.getMainHandler();
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // getInfo is dereferenced here without a null check, so callers must pass a non-null info.
        ywPlan = (getInfo.getPattern() == 13 || getInfo.getPattern() == 25);
        mSysTimeInterval = System.currentTimeMillis() / 1000 - getInfo.getNowTime();
        initBll();
    }

    private void initBll() {
        // Builds the bll only once, so a repeated onLiveInited does not replace the panel. This
        // object is passed twice, as the message sender and as the view-closed listener.
        if (mVideoPlatformBll == null) {
            mVideoPlatformBll = new VideoPlatformBll(mContext, getLiveAndBackDebug(), getLiveViewAction(), mGetInfo,
                    mSysTimeInterval, getLiveHttpAction(), this, this, ywPlan);
        }
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        super.onModeChange(oldMode, mode, isPresent);
        if (mVideoPlatformBll == null) {
            return;
        }
        View viewRoot = mVideoPlatformBll.getViewRoot();
        // Acts only on a real mode change while the panel is visible and attached; a repeated mode
        // or a hidden view leaves it alone.
        if (viewRoot != null && viewRoot.isShown() && viewRoot.getParent() != null
                && !oldMode.equals(mode)) {
            // Only the "in-training" mode closes the panel. The close is posted to the main
            // thread, and mIsShow is cleared just before performClose so later callbacks see it as
            // closed.
            if ("in-training".equals(mode)) {
                LiveMainHandler.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mVideoPlatformBll) {
                            mIsShow.set(false);
                            mVideoPlatformBll.performClose(false);
                        }
                    }
                });
                return;
            }
        }
    }


    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int type) {
        if (data == null) {
            return;
        }
        if (type == 142 ||
                type == 147) {
            // The flag comes from "pub", and a missing key counts as false, so a notice without it
            // closes the panel.
            mIsShow.set(data.optBoolean("pub", false));
            mInteractionId = data.optString("interactId");
            long pubTime = data.optLong("pubTime");
            mRankType = data.optInt("rankType");
            if (mIsShow.get()) {
                VideoPlatformLog.snoStart(getLiveAndBackDebug(), mInteractionId, true);
            } else {
                VideoPlatformLog.snoEnd(getLiveAndBackDebug(), mInteractionId);
            }
            // mIsShow is already true here, so an empty id aborts the show and clears the flag.
            if (mIsShow.get() && TextUtils.isEmpty(mInteractionId)) {
                mIsShow.set(false);
                XesToastUtils.showToast("数据错误");
                return;
            }
            // The disposable is kept so onDestroy can dispose it. Closing also goes through this
            // path, because getObservable picks show or close from the flag.
            mCompositeDisposable.add(getObservable(mInteractionId, pubTime, mRankType));
        } else if (type == 10116) {
            if (ywPlan) {
                return;
            }
            // The notice body is parsed into an entity; nothing is done for a null entity, an
            // empty id list, no bll or no handler.
            final IllegalStuEntity illegalStuEntity = JsonUtil.GsonToBean(data.toString(), IllegalStuEntity.class);
            if (mVideoPlatformBll == null || illegalStuEntity == null ||
                    illegalStuEntity.getIllegalStuIds() == null ||
                    illegalStuEntity.getIllegalStuIds().isEmpty() ||
                    mMainHandler == null) {
                return;
            }
            if (TextUtils.isEmpty(illegalStuEntity.getInteractId()) ||
                    !illegalStuEntity.getInteractId().equals(mInteractionId)) {
                return;
            }
            // Posted to the main thread, and the bll is checked again when the runnable runs.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mVideoPlatformBll == null) {
                        return;
                    }
                    mVideoPlatformBll.receiveIllegalMsg(illegalStuEntity.getIllegalStuIds());
                }
            });
        } else if (type == 10121) {
            // A praise notice received before any interaction is known is dropped.
            if (TextUtils.isEmpty(mInteractionId)) {
                return;
            }
            String teacherId = data.optString("teacherId");
            String teacherIrcId = data.optString("teacherIrcId");
            String interactId = data.optString("interactId");
            data.optInt("rankType");
            int count = data.optInt("count");
            // A zero count, a missing teacher or another interaction's id stops the call. This
            // branch calls the bll on the calling thread and does not post.
            if (TextUtils.isEmpty(teacherId) || count == 0 || !mInteractionId.equals(interactId)) {
                return;
            }
            if (mVideoPlatformBll != null) {
                mVideoPlatformBll.praiseFromTeacher(teacherId, teacherIrcId, count);
            }
        } else if (type == 101) {
            //主讲台关闭时，关闭正在显示的弹框
            if (mIsShow.get() && !TextUtils.isEmpty(mInteractionId)) {
                // Defaults to true, so only an explicit "open": false closes the panel.
                if (!data.optBoolean("open", true)) {
                    if (mVideoPlatformBll != null) {
                        View viewRoot = mVideoPlatformBll.getViewRoot();
                        if (viewRoot != null && viewRoot.isShown() && viewRoot.getParent() != null) {
                            LiveMainHandler.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (null != mVideoPlatformBll) {
                                        mIsShow.set(false);
                                        mVideoPlatformBll.performClose(true);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    private Disposable getObservable(final String interactId, final long starTime, final int rankType) {
        // Observable.just reads mIsShow when this method is called, so later changes to the flag
        // do not change the branch. Only the consumer runs on the main thread.
        return Observable.just(mIsShow.get())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean bol) throws Exception {
                        if (bol) {
                            KeyboardUtils.hideSoftInput((Activity) mContext);
                            // The soft keyboard is hidden before the panel shows. Both branches
                            // then clear the stored info for this interactId.
                            mVideoPlatformBll.performShow(interactId, starTime, rankType);
                            VideoPlatformSpUtils.clearVideoPlatformSpInfo(interactId);
                        } else {
                            mVideoPlatformBll.performClose(true);
                            VideoPlatformSpUtils.clearVideoPlatformSpInfo(interactId);
                        }
                    }
                });
    }

    @Override
    public int[] getNoticeFilter() {
        // Only these types reach onNotice, so any new type handled there must also be listed here.
        return new int[]{
                142,
                147,
                10116,
                10121,
                101,
        };
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject lastMessage, boolean isCache) {
        if (lastMessage == null) {
            return;
        }
        // Restores the panel from the topic snapshot only when it is not already showing, so a
        // snapshot cannot start a second show.
        if (!mIsShow.get()) {
            if (lastMessage.has("video_stage") || lastMessage.has("avatar_stage")) {
                JSONObject videoStageObj= null;
                // Each plan reads its own key; if only the other plan's key is present, the object
                // is null and the method returns.
                if(ywPlan){
                    videoStageObj = lastMessage.optJSONObject("avatar_stage");
                }else{
                    videoStageObj = lastMessage.optJSONObject("video_stage");
                }
                if(videoStageObj== null){
                    return;
                }
                // The id and rankType are overwritten even when "pub" is false, so a later notice
                // must match this id.
                mInteractionId = videoStageObj.optString("interactId");
                long starTime = videoStageObj.optLong("pubTime");
                mRankType = videoStageObj.optInt("rankType");
                if (videoStageObj.optBoolean("pub")) {
                    VideoPlatformLog.snoStart(getLiveAndBackDebug(), mInteractionId, false);
                    mIsShow.set(true);
                    // mVideoPlatformBll is used without a null check here, so a snapshot must not
                    // arrive before onLiveInited.
                    mVideoPlatformBll.performShow(mInteractionId, starTime, mRankType);
                }
            }
        }
    }

    @Override
    public void onMessageSend(JSONObject data) {
        if (mLiveBll == null || data == null) {
            return;
        }
        try {
            // Changes the caller's JSONObject in place, adding the current rankType before it is
            // sent through LiveBll2.
            data.put("rankType", mRankType);
            logger.i("onMessageSend" + data.toString());
            mLiveBll.sendMessage(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrivateMessage(boolean isSelf, String sender, String login, String hostname, String target, String message) {
        logger.i("onPrivateMessage:" + target + "/////" + message);
        // Private messages are ignored while the panel is not showing. A message that is not JSON
        // is logged and dropped before any type check.
        if (!mIsShow.get()) {
            return;
        }
        JSONObject jsonObject = null;
        String type = "";
        try {
            jsonObject = new JSONObject(message);
            type = jsonObject.optString("type");
            jsonObject.optInt("rankType");
        } catch (JSONException e) {
            mLogtf.e("videoPlatform_privateMessage1", e);
            return;
        }
        if (String.valueOf(10121).equals(type)) {
            if (mMainHandler == null) {
                return;
            }
            try {
                // Parse failures are caught and logged. A null entity is handled inside the
                // runnable, which runs on the main thread.
                final ReceivePraiseEntity receivePraiseEntity = JsonUtil.GsonToBean(message, ReceivePraiseEntity.class);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mVideoPlatformBll == null || receivePraiseEntity == null) {
                            return;
                        }
                        mVideoPlatformBll.receivePraiseMsg(receivePraiseEntity.getTo());
                    }
                });
            } catch (Exception e) {
                mLogtf.e("videoPlatform_privateMessage2", e);
                e.printStackTrace();
            }
        } else if (String.valueOf(10125).equals(type)) {
            String interactId = jsonObject.optString("interactId");
            String cameraForbidId = jsonObject.optString("from");
            // The camera-forbid request needs both an interactId and a sender in "from", and it
            // applies only to the current interaction. Unlike the praise branch, it calls the bll
            // on the calling thread.
            if (!TextUtils.isEmpty(interactId) && !TextUtils.isEmpty(cameraForbidId)) {
                if (interactId.equals(mInteractionId)) {
                    mVideoPlatformBll.cameraForbid(cameraForbidId);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending handler work is removed first so no queued runnable touches the bll after the
        // close below.
        removeHandlerCallback();
        if (mVideoPlatformBll != null) {
            mIsShow.set(false);
            mVideoPlatformBll.performClose(false);
        }
        // After dispose, the CompositeDisposable disposes anything added later at once, so a late
        // notice cannot show the panel again.
        mCompositeDisposable.dispose();
    }

    private void removeHandlerCallback() {
        if (mMainHandler != null) {
            // Passing null removes every callback and message queued on this Handler, including
            // ones this class did not post.
            mMainHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume and pause are forwarded only while the panel is showing.
        if (mVideoPlatformBll == null || !mIsShow.get()) {
            return;
        }
        mVideoPlatformBll.onActivityResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVideoPlatformBll == null || !mIsShow.get()) {
            return;
        }
        mVideoPlatformBll.onActivityPause();
    }

    /**
     * These IRC connection callbacks have no work here; onPrivateMessage is the only one that
     * acts.
     */
    @Override
    public void onChannelInfo(String channel, int userCount, String topic) {
    }

    @Override
    public void onStartConnect() {
    }

    @Override
    public void onConnect(IRCConnection connection) {
    }

    @Override
    public void onDisconnect(IRCConnection connection, boolean isQuitSucess) {
    }

    @Override
    public void onRegister() {
    }

    @Override
    public void onMessage(String channel, String sender, String login, String hostname, String message) {
    }

    @Override
    public void onUnknown(String line) {
    }

    @Override
    public void onUserList(String channel, int usercount) {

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
    public void onKick(String channel, String kickerNick, String kickerLogin, String kickerHostname, String recipientNick, String reason) {
    }

    @Override
    public void performViewClosed() {
        // Called through IViewClosed when the bll's view closes; it drops queued main-thread work
        // and leaves mIsShow unchanged.
        removeHandlerCallback();
    }
}
