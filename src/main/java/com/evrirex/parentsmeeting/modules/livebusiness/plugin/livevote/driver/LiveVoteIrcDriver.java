/*
 * Turns live-room IRC messages into the on-screen vote (interactive question) and its follow-ups.
 * onMessage routes each topic key, and the room mode decides which keys count: "_f" keys are
 * handled only in "in-training" mode, and their plain counterparts only outside it. A publish
 * creates a LiveVoteBll through showChoice. Later progress, thumbs-up, chat-disable and close
 * messages only reach that instance while it is non-null. All view work is posted to a main-looper
 * handler, while the fields it reads (mInteractId, pub, isStart, isThumbs) are written from the
 * message thread.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.driver;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.http.bean.CourseInfoProxy;
import com.evrirex.base.live.framework.http.bean.EnterConfigProxy;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.RoomData;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.livevideoscale.VideoScaleBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion.driver.BigQuestionLiveDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.LiveVoteBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.VoteLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.constant.LiveVoteConstant;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.entity.VoteArray;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.entity.VoteGetInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.entity.VoteInitMode;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播互动题-外联和irc消息
 *
 */
public class LiveVoteIrcDriver extends BaseLivePluginDriver {

    public static final String TAG = "LiveVote";
    private static final String TOPIC_KEY_WORD_T = "vote";
    private static final String TOPIC_KEY_WORD_F = "vote_f";
    protected DLLogger dlLogger;
    private UserInfoProxy mUserInfoProxy;
    private PlanInfoProxy mPlanInfoProxy;
    /**
     * Interact id of the vote currently shown. showChoice uses it to ignore a repeated publish, a
     * mode change clears it, and the close payload and logs carry it.
     */
    String mInteractId;
    private Handler handler;
    /**
     * Set when a publish is handled; a close message is ignored until this is true.
     */
    private boolean isStart = false;
    private boolean isModeTraning = false;
    /**
     * Set after a thumbs-up is shown; together with currentInteractId it lets isNoNeedThumbs
     * suppress a second thumbs-up for the same vote.
     */
    private boolean isThumbs = false;
    private String currentInteractId = "";
    private WeakReference<Context> mContext;
    /**
     * Publish flag of the last vote message; updateNoAnswerNum drops progress updates while it is
     * false.
     */
    private boolean pub;

    private VoteGetInfo mVoteInfo = new VoteGetInfo();

    private String currentMode = "";
    protected LiveVoteBll mLiveVoteBll;
    private CourseInfoProxy mCourseInfoProxy;
    private EnterConfigProxy mEnterConfigProxy;
    private RoomData mRoomData;

    /**
     * The proxies and room data are read before initData because initData dereferences every one
     * of them.
     */
    public LiveVoteIrcDriver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);
        mUserInfoProxy = provider.getDataStorage().getUserInfo();
        mPlanInfoProxy = provider.getDataStorage().getPlanInfo();
        mCourseInfoProxy = provider.getDataStorage().getCourseInfo();
        mEnterConfigProxy = provider.getDataStorage().getEnterConfig();
        mContext = provider.getWeakRefContext();
        mRoomData = provider.getDataStorage().getRoomData();
        dlLogger = provider.getDLLogger();
        initData();
    }

    private void initData() {
        VoteInitMode voteInitMode = GsonUtils.fromJson(mInitModuleJsonStr, VoteInitMode.class);
        mVoteInfo.setUrl(voteInitMode.getCommitVote());
        // The plan id must be a decimal integer string, otherwise parseInt throws
        // NumberFormatException and construction fails.
        mVoteInfo.setId(Integer.parseInt(mPlanInfoProxy.getId()));
        mVoteInfo.setClassId(mCourseInfoProxy.getClassId());
        mVoteInfo.setBizId(mPlanInfoProxy.getBizId());
        mVoteInfo.setIrcNick(mUserInfoProxy.getNickName());
        mVoteInfo.setStuIRCId(mEnterConfigProxy.getStuIrcId());
        // Seeds currentMode so that the first "mode" message is compared against the mode the room
        // was entered in.
        currentMode = mRoomData.getMode();
        // Bound to the main looper; every view change below is posted through it, because
        // onMessage may arrive on another thread.
        handler = new Handler(Looper.getMainLooper());
    }

    private void test() {
        Button button = new Button(mContext.get());
        button.setText("来一个点赞");
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        EmptyRelePlugView emptyRelePlugView = new EmptyRelePlugView(mContext.get());
        emptyRelePlugView.addView(button, layoutParams);
        mLiveRoomProvider.addView(this, emptyRelePlugView, "livevote_view_test", new LiveViewRegion("ppt"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoteArray array = new VoteArray();

                array.setType("108");
                array.setInteractId("asdafsd");
                array.setPattern("1");
                Map<String, Map<String, String>> map = new HashMap<>();

                Map<String, String> first = new HashMap<>();
                first.put("option", "A");
                first.put("gold", "1");

                map.put("1", first);
                Map<String, String> second = new HashMap<>();
                second.put("option", "B");
                second.put("gold", "3");
                map.put("2", second);
                array.setOptions(map);
                showChoice(array);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 判断当前模式是否发生变化
     */
    private boolean isModeChange() {
        // With no stored mode, the current one is adopted and no change is reported.
        if (XesStringUtils.isEmpty(currentMode)) {
            currentMode = mRoomData.getMode();
            return false;
        }
        // For example, if "in-training" is stored and the room now reports any other mode, the new
        // mode is stored and true is returned, which makes the "mode" topic tear down the vote.
        if (mRoomData.getMode().equals(currentMode)) {
            return false;
        } else {
            currentMode = mRoomData.getMode();
            return true;
        }
    }

    protected boolean isInTraningMode() {
        // Only the exact string "in-training" counts as training mode.
        return "in-training".equals(mRoomData.getMode());
    }

    /**
     * 外联 互动题发布
     */
    private void showVote(String irckey, String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            // A missing key reads as false.
            final boolean localInitTopic = jsonObject.optBoolean("local_init_topic");

            // The vote body sits under the same key the message arrived on ("vote" or "vote_f").
            final JSONObject jsonObject1 = jsonObject.optJSONObject(irckey);
            Gson gson = new Gson();
            final VoteArray voteArray = gson.fromJson(jsonObject1.toString(), VoteArray.class);

            if (voteArray != null) {
                // The assignment stores the publish flag in the field, which updateNoAnswerNum
                // uses to ignore progress updates while no vote is published; the posted runnable
                // reads a copy taken for this message.
                if (pub = voteArray.isPub()) {
                    // A publish always reports questionShow with 1; a close reports it with 0 only
                    // when local_init_topic is false.
                    MessageActionBridge.questionShow(getClass(), 1);
                } else if (!localInitTopic) {
                    MessageActionBridge.questionShow(getClass(), 0);
                }
                // Copied so the runnable acts on this message's flag even if a later message
                // changes pub before it runs.
                final boolean isPub = pub;
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (isPub) {
                            isStart = true;
                            VideoScaleBridge.videoScaleEnable(LiveVoteIrcDriver.class, false);
                            VoteLog.start(dlLogger, voteArray.getInteractId(), "notice");
                            // A missing roundNum becomes 0.
                            int roundNo = jsonObject1.optInt("roundNum");
                            showChoice(voteArray);
                            // mInteractId here is the id showChoice just stored, or the unchanged
                            // one when the same vote was published again.
                            QuestionActionBridge.questionPublishEvent(LiveVoteIrcDriver.class, irckey, mInteractId, roundNo, localInitTopic);
                        } else {
                            // A close that arrives without a prior publish is dropped.
                            if (!isStart) {
                                return;
                            }
                            VideoScaleBridge.videoScaleEnable(LiveVoteIrcDriver.class, true);
                            if (mLiveVoteBll != null) {
                                mLiveVoteBll.closeChoices();
                            }
                            if (mInteractId != null) {
                                VoteLog.end(dlLogger, mInteractId);
                            }
                            try {
                                // Adds the current interact id to the payload forwarded as the
                                // result. With a null id, org.json removes the key instead of
                                // storing null.
                                jsonObject1.put("interactId", mInteractId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Index 1 is sent when the vote has a correct answer, and 2 when it
                            // does not.
                            int index = 1;
                            if (!voteArray.isHascorrect()) {
                                index = 2;
                            }
                            sendIrcPubMsg(jsonObject1, index);
                            destroyVoteSelf();
                            QuestionActionBridge.questionCloseEvent(BigQuestionLiveDriver.class, irckey, mInteractId, false, localInitTopic);
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Protected so subclasses can change how the plugin removes itself after a close.
     */
    protected void destroyVoteSelf() {
        destroySelf();
    }

    /**
     * Forwards the close payload to the result view; protected so subclasses can route it
     * differently.
     */
    protected void sendIrcPubMsg(JSONObject jsonObject, int index) {
        ResultViewBridge.onIrcPub(getClass(), 5, jsonObject.toString(), index, 0);
    }

    /**
     * 更新未答人数
     */
    private void updateNoAnswerNum(String irckey, String message) {
        // Progress is applied only while a vote view exists and the last vote message was a
        // publish.
        if (mLiveVoteBll != null && pub) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                // getJSONObject throws when "optionsAnswer" is missing, so such a message is
                // caught and dropped.
                final JSONObject object = jsonObject.getJSONObject("optionsAnswer");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because onDestroy may null the field before the posted
                        // runnable runs.
                        if (mLiveVoteBll != null) {
                            mLiveVoteBll.updateBarProgess(object);
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMessage(String irckey, String message) {
        switch (irckey) {
            case TOPIC_KEY_WORD_T:
                if (isInTraningMode()) {
                    return;
                }
                showVote(irckey, message);
                break;
            case TOPIC_KEY_WORD_F:
                if (!isInTraningMode()) {
                    return;
                }
                showVote(irckey, message);
                break;
            // Unlike the other keys, "126" is handled in any mode.
            case "126":// 更新未答人数
                updateNoAnswerNum(irckey, message);
                break;
            case "vote_data_f":// 更新未答人数
                if (!isInTraningMode()) {
                    return;
                }
                updateNoAnswerNum(irckey, message);
                break;
            case "mode":
                // 判断是否切换教学模式,若有切换，则回收互动题
                if (isModeChange()) {
                    // Clearing the id lets the same vote be shown again if it is re-published
                    // after the mode switch.
                    mInteractId = null;
                    closeVote();
                }
                break;
            case "128":
            case "10108":
                if (isInTraningMode()) {
                    return;
                }
                showThumbUp(message);
                break;
            case "vote_praise_f":
                if (!isInTraningMode()) {
                    return;
                }
                showThumbUp(message);
                break;
            case "disable":
                try {
                    JSONObject jsonObject = new JSONObject(message).optJSONObject(irckey);
                    // The payload maps student IRC ids. Only the presence of this student's id
                    // disables them, and a missing or non-object body re-enables them.
                    if (jsonObject != null && jsonObject.has(mLiveRoomProvider.getDataStorage().getEnterConfig().getStuIrcId())) {
                        LiveVoteConstant.mDisableCurStu = true;
                    } else {
                        LiveVoteConstant.mDisableCurStu = false;
                    }
                    if (mLiveVoteBll != null) {
                        // Chat counts as disabled if either the room-wide flag or this student's
                        // flag is set. Both are static fields in LiveVoteConstant, so they are
                        // shared across instances.
                        mLiveVoteBll.updateDisableChatStatus(LiveVoteConstant.mDisableChat || LiveVoteConstant.mDisableCurStu);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "openchat":
            case "openchat_f":
                try {
                    // true means chat is open. A missing value reads as false and so disables
                    // chat.
                    LiveVoteConstant.mDisableChat = !new JSONObject(message).optBoolean(irckey);
                    if (mLiveVoteBll != null) {
                        mLiveVoteBll.updateDisableChatStatus(LiveVoteConstant.mDisableChat || LiveVoteConstant.mDisableCurStu);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 关闭互动题
     */
    private void closeVote() {
        // Destroys the view on the main thread but keeps the reference, so later messages still
        // see a non-null mLiveVoteBll.
        if (mLiveVoteBll != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mLiveVoteBll != null) {
                        mLiveVoteBll.onDestroy();
                    }
                }
            });
        }
    }

    /**
     * 直播点赞
     *
     */
    private void showThumbUp(String message) {
        //判断数据是否已经过期
        try {
            JSONObject jsonObject = new JSONObject(message);
            // Parsing happens on the calling thread and only the view call is posted; the praise
            // is logged without waiting for it.
            if (!isNoNeedThumbs(jsonObject)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mLiveVoteBll != null) {
                            mLiveVoteBll.showThumbUp();
                        }
                        // Set even when no vote view exists, so a repeat for the same id is still
                        // suppressed.
                        isThumbs = true;
                    }
                });
                if (mInteractId != null) {
                    VoteLog.praise(dlLogger, mInteractId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private boolean isNoNeedThumbs(JSONObject jsonObject) {
        // With no vote view there is nothing to animate, so the thumbs-up is skipped.
        if (null == mLiveVoteBll) {
            return true;
        }
        boolean isDisplayStatics = mLiveVoteBll.isDisplayStatics();
        Gson gson = new Gson();
        VoteArray voteArray = gson.fromJson(jsonObject.toString(), VoteArray.class);
        boolean isEqualId = false; // 当前的interactId是否与之前的相同
        // A null parse result or a new interact id resets isThumbs, so a new vote can get its own
        // thumbs-up.
        if (null != voteArray && currentInteractId != null && currentInteractId.equals(voteArray.getInteractId())) {
            isEqualId = true;
        } else {
            isThumbs = false;
        }

        if (null != voteArray) {
            // The latest id is stored whether or not it matched, so the next message is compared
            // against it.
            currentInteractId = voteArray.getInteractId();
        }
        // The thumbs-up is shown only while statistics are displayed and this is not a repeat. For
        // example, with the same id and isThumbs true it is skipped; with a new id isThumbs was
        // just reset, so it is shown.
        if ((!isEqualId || !isThumbs) && isDisplayStatics) {
            return false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Nulling the field makes pending runnables, progress updates and thumbs-up checks skip
        // the destroyed view.
        if (mLiveVoteBll != null) {
            mLiveVoteBll.onDestroy();
            mLiveVoteBll = null;
        }
    }


    /**
     * Same teardown as closeVote: destroyed on the main thread, reference kept.
     */
    public void onModeChange(String oldMode, String mode) {
        if (mLiveVoteBll != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mLiveVoteBll != null) {
                        mLiveVoteBll.onDestroy();
                    }
                }
            });
        }
    }

    /**
     * 显示互动题
     *
     * @param voteEntity
     */
    protected void showChoice(VoteArray voteEntity) {
        // A repeated publish of the same interact id leaves the current view as it is.
        if (mInteractId != null && mInteractId.equals(voteEntity.getInteractId())) {
            return;
        }
        mInteractId = voteEntity.getInteractId();
        // A fresh LiveVoteBll is built for every new interact id and replaces the field.
        initVoteBll();
        mLiveVoteBll.showChoices(voteEntity);
        // Applies the current chat-disable state, since disable or openchat messages may have
        // arrived before this view existed.
        mLiveVoteBll.updateDisableChatStatus(LiveVoteConstant.mDisableChat || LiveVoteConstant.mDisableCurStu);
    }

    protected void initVoteBll() {
        // Protected so subclasses can supply their own LiveVoteBll.
        mLiveVoteBll = new LiveVoteBll(mLiveRoomProvider, mInitModuleJsonStr, this, false, 1);
    }
}
