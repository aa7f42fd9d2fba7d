/*
 * Runs a chat discussion round in a live lesson: server notices 520 and 521 or the topic snapshot
 * open and close a round, and each outgoing chat message is reduced to a one-character answer and
 * submitted once per round. A 522 notice whose answer matches the student's own opens a praise
 * page, and 523 notices fill a ranking panel that exists only in landscape. The notice handlers,
 * the topic handler and the send-message callback share the round state (mInteractionId, mIsOpen,
 * mMyAnswer, mHasSubmit, mHasPraise). View changes from the notice and topic handlers are posted
 * through post(...), and the ranking panel is placed with the margins that setVideoLayout computes
 * into mParams.
 */
package com.evrirex.parentsmeeting.modules.livepublic.chatinteract.bll;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livepublic.chatinteract.page.ChatInteractPraisePager;
import com.evrirex.parentsmeeting.modules.livepublic.chatinteract.page.ChatInteractRankPager;
import com.evrirex.parentsmeeting.modules.livepublic.chatinteract.view.ChatInteractBean;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.message.business.SendMessageReg;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livepublic.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 随堂讨论
 */
public class ChatInteractIRCBll extends LiveBaseBll implements NoticeAction, TopicAction {
    /**
     * Event id under which every discussion log in this class is reported.
     */
    private String eventid = LiveVideoConfig.LECTURE_CHAT_INTERACTION;
    /**
     * Id of the current round, taken from the latest 520, 521 or topic message; 522 and 523
     * notices for any other id are ignored.
     */
    String mInteractionId;
    /**
     * Whether a round is accepting answers; while it is false, sent chat messages are not
     * submitted.
     */
    boolean mIsOpen;
    /**
     * The student's submitted answer for this round, already reduced to one upper-case character,
     * compared against 522 broadcasts.
     */
    String mMyAnswer;
    private boolean mHasPraise;
    boolean mOnShow;
    /**
     * Set on the first valid submission so that later messages in the same round are not sent.
     */
    private boolean mHasSubmit;
    private CheckBox cbMessageClock;
    /**
     * Created only in initView when in landscape, so every use checks it for null.
     */
    private ChatInteractRankPager mRankPager;
    /**
     * Layout for the ranking panel, computed by setVideoLayout and reused whenever the panel is
     * re-added.
     */
    private RelativeLayout.LayoutParams mParams;

    /**
     * Hooks into chat sending so that each outgoing message is also checked as a discussion
     * answer; if no SendMessageReg instance is found, nothing is ever submitted.
     */
    public ChatInteractIRCBll(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
        SendMessageReg sendMessageReg = getInstance(SendMessageReg.class);
        if (sendMessageReg != null) {
            sendMessageReg.addOnSendMsg(new SendMessageReg.OnSendMsg() {
                @Override
                public void onSendMsg(String msg) {
                    ChatInteractIRCBll.this.onSendMsg(msg);
                }
            });
        }
    }

    @Override
    public void onCreate(HashMap<String, Object> parms) {
        super.onCreate(parms);
    }

    /**
     * Takes the message-lock checkbox from the bottom media controller, which the visibility
     * listener and the condition below rely on.
     */
    @Override
    public void initView() {
        cbMessageClock = ProxUtil.getProxUtil().get(mContext, BaseLiveMediaControllerBottom.class)
                .getCbMessageClock();
        initListener();
        if (mIsLand.get()) {
            if (mRankPager == null) {
                mRankPager = new ChatInteractRankPager(mContext);
            }
        }
        // Re-adds the ranking panel when a round is already open at view creation, unless the
        // message lock is checked; removing it first keeps it from being added twice.
        if (mIsLand.get() && mIsOpen && !cbMessageClock.isChecked()) {
            removeView(mRankPager.getRootView());
            addView(new LiveVideoLevel(1), mRankPager.getRootView(), mParams);
            setVideoLayout(LiveVideoPoint.getInstance());
        }
    }

    private void initListener() {
        cbMessageClock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mRankPager != null) {
                    // The ranking panel is hidden while messages are locked or no round is open,
                    // and shown only when both are clear.
                    if (isChecked || !mIsOpen) {
                        mRankPager.getRootView().setVisibility(View.GONE);
                    } else {
                        mRankPager.getRootView().setVisibility(View.VISIBLE);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
    }

    /**
     * Builds the common log fields (liveid, the current round id and the student id); callers add
     * the step number and result.
     */
    private StableLogHashMap defaultLogMap(String type) {
        StableLogHashMap logHashMap = new StableLogHashMap(type);
        logHashMap.addStable("2");
        logHashMap.put("liveid", mLiveId);
        logHashMap.put("interactionid", mInteractionId);
        logHashMap.put("userid", mGetInfo.getStuId());
        return logHashMap;
    }

    /**
     * Submits at most one answer per open round, and only if filterMsg accepts the message.
     * mHasSubmit is set before the request is sent, so a failed request is not retried within the
     * round.
     */
    private void onSendMsg(String msg) {
        if (!mIsOpen) {
            return;
        }
        String submit = filterMsg(msg);
        if (submit != null && !mHasSubmit) {
            mMyAnswer = submit;
            mHasSubmit = true;
            getHttpManager().submitChatInteract(mInteractionId, mMyAnswer, LiveAppUserInfo.getInstance().
                    getShowName(), new HttpCallBack(false) {
                // Each result of the submit request is logged under step 1.12; success adds the Y
                // flag, while failure and error add N.
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    StableLogHashMap logHashMap = defaultLogMap("discussUpload");
                    logHashMap.addSno("1.12");
                    logHashMap.addExY();
                    umsAgentDebugInter(eventid, logHashMap.getData());
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    StableLogHashMap logHashMap = defaultLogMap("discussUpload");
                    logHashMap.addSno("1.12");
                    logHashMap.addExN();
                    umsAgentDebugInter(eventid, logHashMap.getData());
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    StableLogHashMap logHashMap = defaultLogMap("discussUpload");
                    logHashMap.addSno("1.12");
                    logHashMap.addExN();
                    umsAgentDebugInter(eventid, logHashMap.getData());
                }
            });
        }
    }

    /**
     * Accepts a non-empty message only when, after upper-casing, every character is the same
     * letter or digit, and returns that single character; any other input gives null. For example
     * "bbb" becomes "BBB" and gives "B", "77" gives "7", and "ab" or "a!" gives null.
     */
    private String filterMsg(String msg) {
        if (!XesStringUtils.isEmpty(msg)) {
            char[] chars = msg.toUpperCase().toCharArray();
            char firstChar = chars[0];
            logger.i("ChatInteractIRC : " + firstChar);
            for (char c : chars) {
                //如果不是大写字母或数字直接返回
                if (!Character.isUpperCase(c) && !Character.isDigit(c)) {
                    return null;
                }
                //必须全部都是同一个字母
                if (firstChar != c) {
                    return null;
                }
            }
            return String.valueOf(firstChar);
        }
        return null;
    }

    @Override
    public void onNotice(String sourceNick, String target,
                         JSONObject message, int what) {
        switch (what) {
            // A round opens: all per-round state is reset so that the student can submit and be
            // praised again.
            case 520: {
                try {
                    mInteractionId = message.getString("interactionId");
                    mIsOpen = true;
                    mHasPraise = false;
                    mHasSubmit = false;
                    mMyAnswer = null;
                    StableLogHashMap logHashMap = defaultLogMap("discussOn");
                    logHashMap.addSno("1.11");
                    umsAgentDebugInter(eventid, logHashMap.getData());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            // A round closes: the ranking panel is removed and its data cleared on the UI side,
            // and the close is logged under step 1.31.
            case 521:
                try {
                    mInteractionId = message.getString("interactionId");
                    mIsOpen = false;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (mRankPager != null && mRankPager.getRootView() != null) {
                                removeView(mRankPager.getRootView());
                                mRankPager.clearData();
                            }
                        }
                    });
                    StableLogHashMap logHashMap = defaultLogMap("discussOff");
                    logHashMap.addSno("1.31");
                    umsAgentDebugInter(eventid, logHashMap.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Praise notice: it takes effect only for the current open round and only when the
            // broadcast answer equals the student's own submission.
            case 522: {
                try {
                    String interactionId = message.getString("interactionId");
                    String answer = message.getString("answer");
                    // Upper-cased so that it compares with mMyAnswer, which filterMsg also
                    // upper-cases.
                    answer = answer.toUpperCase();
                    if (mIsOpen && mInteractionId != null && mInteractionId.equals(interactionId) &&
                            mMyAnswer != null && mMyAnswer.equals(answer)) {//答案相同
                        StableLogHashMap logHashMap = defaultLogMap("discussPraise");
                        logHashMap.addSno("2.11");
                        umsAgentDebugInter(eventid, logHashMap.getData());
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // mOnShow keeps a second praise pager from stacking while one is
                                // visible. mHasPraise limits praise to once per round until
                                // a new round (520 or onTopic) resets it.
                                if (!mOnShow && !mHasPraise) {
                                    mOnShow = true;
                                    mHasPraise = true;
                                    ChatInteractPraisePager chatInteractPraisePager = new ChatInteractPraisePager
                                            (activity);
                                    RelativeLayout.LayoutParams prasiseParams = new RelativeLayout.LayoutParams
                                            (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                    addView(chatInteractPraisePager.getRootView(), prasiseParams);
                                    chatInteractPraisePager.setOnPagerClose(new LiveBasePager.OnPagerClose() {
                                        @Override
                                        public void onClose(LiveBasePager basePager) {
                                            mOnShow = false;
                                            removeView(basePager.getRootView());
                                        }
                                    });
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            // Ranking data for the current round; it is applied only when the ids match and the
            // panel exists, which is only in landscape.
            case 523: {
                try {
                    String interactionId = message.getString("interactionId");
                    ArrayList<ChatInteractBean> chatInteractBeans = new ArrayList<>();
                    JSONObject data = message.getJSONObject("data");
                    if (data != null && mInteractionId != null && mInteractionId.equals(interactionId)
                            && mRankPager != null) {
                        JSONArray answersArray = data.getJSONArray("answers");
                        if (answersArray != null) {
                            for (int i = 0; i < answersArray.length(); i++) {
                                // Answers are upper-cased so that they show the same as submitted
                                // answers; each bean pairs an answer with its count text from
                                // "number".
                                String answer = answersArray.getJSONObject(i).getString("answer").toUpperCase();
                                String number = answersArray.getJSONObject(i).getString("number");
                                ChatInteractBean chatInteractBean = new ChatInteractBean(answer, number);
                                chatInteractBeans.add(chatInteractBean);
                            }
                            mRankPager.setData(chatInteractBeans);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * The four codes listed here are exactly the ones handled by the switch in onNotice.
     */
    @Override
    public int[] getNoticeFilter() {
        return new int[]{
                520,
                521,
                522,
                523
        };
    }

    /**
     * Restores the round from the topic snapshot, such as when the student joins mid-lesson. The
     * round id is always updated, but the open state and the panel are changed only in landscape.
     */
    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject message, boolean userComeIn) {
        try {
            JSONObject chatInteract = message.getJSONObject("chat_interact");
            mInteractionId = chatInteract.getString("id");
            String status = chatInteract.getString("status");
            if (mIsLand.get()) {
                // Any status other than "off" is treated as an open round, which resets submission
                // and praise state just as a 520 notice does.
                if ("off".equals(status)) {
                    mIsOpen = false;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (mRankPager != null && mRankPager.getRootView() != null) {
                                getLiveViewAction().removeView(mRankPager.getRootView());
                            }
                        }
                    });
                } else {
                    mIsOpen = true;
                    mHasPraise = false;
                    mHasSubmit = false;
                    mMyAnswer = null;
                    // The panel is removed before it is added so that it is never attached twice,
                    // then laid out again for the current video area.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (mRankPager != null && mRankPager.getRootView() != null) {
                                getLiveViewAction().removeView(mRankPager.getRootView());
                            }
                            if (mRankPager != null) {
                                addView(new LiveVideoLevel(1), mRankPager.getRootView(), mParams);
                            }
                            setVideoLayout(LiveVideoPoint.getInstance());
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Places the ranking panel at the right edge of the video area in landscape. For example, with
     * x3=1000, x4=1400, screenWidth=1600, y3=100 and 32dp equal to 64px, the width is 400, the
     * right margin is 200 and the top margin is 164.
     */
    @Override
    public void setVideoLayout(LiveVideoPoint liveVideoPoint) {
        super.setVideoLayout(liveVideoPoint);
        if (mRankPager != null && mRankPager.getRootView() != null) {
            // Reuses the panel's current params when it has them, so that a resize keeps any rules
            // already set on it.
            mParams = (RelativeLayout.LayoutParams) mRankPager.getRootView().getLayoutParams();
            if (mParams == null) {
                mParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            int topMargin = liveVideoPoint.y3;
            int width = liveVideoPoint.x4 - liveVideoPoint.x3;
            // The margins are rewritten only when the width has changed, which skips relayout when
            // the video area is the same size.
            if (mIsLand.get()
                    && mParams != null && (width != mParams.width)) {
                mParams.topMargin = topMargin + XesDensityUtils.dp2px(32.0F);
                mParams.rightMargin = liveVideoPoint.screenWidth - liveVideoPoint.x4;
                mParams.width = width;
                mParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                LayoutParamsUtil.setViewLayoutParams(mRankPager.getRootView(), mParams);
                logger.d("initView:width=" + liveVideoPoint.getRightMargin() + "," + liveVideoPoint.y3);
            }
        }
    }
}
