/*
 * Runs a chat-based poll during a live lecture. Room notices of type 520 and topic updates open,
 * close, praise or update an interaction. The user's own chat message is captured as an answer and
 * submitted over HTTP. In landscape a ranking pager is shown, and a full-screen praise pager
 * appears when the announced answer matches the user's. The fields mInteractionId, mIsOpen,
 * mHasSubmit, mMyAnswer and mHasPraise carry one interaction's state: opening resets them, a
 * submission fixes the answer, and praise fires only when both id and answer match. View changes
 * are posted to the main thread. setVideoLayout computes mParams, which is then reused whenever
 * the rank pager is attached. The constructor registers with EventBus and onDestroy unregisters.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecchatinteract.driver;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity.ForumInteractionEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecchatinteract.entity.ChatInteractBean;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecchatinteract.http.ChatInteractHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecchatinteract.pager.ChatInteractPraisePager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecchatinteract.pager.ChatInteractRankPager;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessLogConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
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
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatInteractIRCBll extends LiveBaseBll implements NoticeAction, TopicAction {
    /**
     * Id of the current interaction, set from a topic or from open and close notices. Praise and
     * update notices are ignored unless their id equals it, and every log map reports it.
     */
    String mInteractionId;
    /**
     * The single upper-case character accepted by filterMsg, or null when nothing has been
     * submitted for this interaction.
     */
    String mMyAnswer;
    private final ChatInteractHttpManager mHttpManager;
    /**
     * Position of the rank pager, filled by setVideoLayout. It is null until that method first
     * runs with a pager present.
     */
    private RelativeLayout.LayoutParams mParams;
    private ChatInteractRankPager mRankPager;
    private String eventid = BusinessLogConfig.LECTURE_CHAT_INTERACTION;
    /**
     * Set by forum event key 1. initView attaches the rank pager only while this is true.
     */
    private boolean isOpenChat = true;
    /**
     * True while a praise pager is on screen, so a second one is not stacked on top.
     */
    boolean mOnShow;
    boolean mIsOpen;
    /**
     * Limits the praise pager to one showing per interaction. Only an open notice or a non-off
     * topic clears it.
     */
    private boolean mHasPraise;
    /**
     * Limits the answer to one per interaction.
     */
    private boolean mHasSubmit;

    public ChatInteractIRCBll(Activity activity, LiveBll2 newGetInfo) {
        super(activity, newGetInfo);
        EventBus.getDefault().register(this);
        mHttpManager = new ChatInteractHttpManager(getLiveHttpAction());
        // Hooks this class into the chat send path, so every sent text passes through onSendMsg.
        SendMessageReg instance = getInstance(SendMessageReg.class);
        if (instance != null) {
            instance.addOnSendMsg(new SendMessageReg.OnSendMsg() {
                @Override
                public void onSendMsg(String text) {
                    ChatInteractIRCBll.this.onSendMsg(text);
                }
            });
        }
    }

    @Override
    public void onCreate(HashMap<String, Object> data) {
        super.onCreate(data);
    }

    @Override
    public void initView() {
        if (mIsLand.get()) {
            if (mRankPager == null) {
                mRankPager = new ChatInteractRankPager(mContext);
            }
        }
        // The pager is removed before being added, so it is never attached twice. setVideoLayout
        // then positions it.
        if (mIsLand.get() && mIsOpen&&isOpenChat) {
            removeView(mRankPager.getRootView());
            addView(new LiveVideoLevel(2),mRankPager.getRootView(), mParams);
            setVideoLayout(LiveVideoPoint.getInstance());

        }
    }

    private void onSendMsg(String text) {
        if (!mIsOpen) {
            return;
        }
        if (mGetInfo == null) {
            return;
        }
        String msg = filterMsg(text);
        if (msg == null) {
            return;
        }
        // The answer and mHasSubmit are set before the URL is checked. If no URL is configured,
        // nothing is sent, yet the answer still counts for praise and no further messages are
        // taken.
        if (mHasSubmit) {
            return;
        }
        mMyAnswer = msg;
        mHasSubmit = true;
        String url = mGetInfo.getProperties(1004, "putInteractUrl");
        if (isEmpty(url)) {
            return;
        }
        mHttpManager.submitChatInteract(url, mInteractionId, mMyAnswer, LiveAppUserInfo.getInstance().getShowName(), new HttpCallBack(false) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // All three callbacks log the same discussUpload event with sno 1.12. Only the Y
                // or N result flag differs.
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

    /**
     * Accepts a message made of one repeated letter or digit and returns that character in upper case,
     * otherwise null.
     */
    private String filterMsg(String msg) {
        if (XesStringUtils.isEmpty(msg)) {
            return null;
        }
        String m = msg.toUpperCase();
        char[] cs = m.toCharArray();
        // For example, "bb" becomes "BB" and yields "B", while "b1" and "b!" both yield null.
        char c = cs[0];
        logger.i("ChatInteractIRC : " + c);
        for (char c2 : cs) {
            if (Character.isUpperCase(c2) || Character.isDigit(c2)) {
                if (c != c2) {
                    return null;
                }
            } else {
                return null;
            }
        }
        return String.valueOf(c);
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int before) {
        // Only notice type 520 is handled, matching getNoticeFilter. Status 1 opens the
        // interaction, 2 closes it, 3 announces praise and 4 updates the tally; any other status
        // is ignored.
        if (520 == before) {
            int status = data.optInt("status");
            switch (status) {
                case 1:
                    openInteract(data);
                    break;
                case 2:
                    closeInteract(data);
                    break;
                case 3:
                    praise(data);
                    break;
                case 4:
                    updataInteract(data);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onTopic(LiveTopic mLiveTopic, JSONObject tag, boolean gotonew) {
        // A missing chat_interact, id or status field throws JSONException and skips the rest. If
        // the id parses but the status does not, the id is already updated.
        try {
            JSONObject chat_interact = tag.getJSONObject("chat_interact");
            mInteractionId = chat_interact.getString("id");
            String status = chat_interact.getString("status");
            // In portrait the topic changes only the interaction id.
            if(mIsLand.get()){
                if ("off".equals(status)) {
                    mIsOpen = false;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (mRankPager != null) {
                                if (mRankPager.getRootView() != null) {
                                    getLiveViewAction().removeView(mRankPager.getRootView());
                                }
                            }
                        }
                    });
                    return;
                }
                // Any status other than "off" resets the per-interaction flags, the same way
                // openInteract does.
                mIsOpen = true;
                mHasPraise = false;
                mHasSubmit = false;
                mMyAnswer = null;
                // Removing before adding keeps a single attached pager. setVideoLayout still runs
                // when the pager is null.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if(mRankPager != null){
                            if(mRankPager.getRootView()!=null){
                                getLiveViewAction().removeView(mRankPager.getRootView());
                            }
                            addView(new LiveVideoLevel(2),mRankPager.getRootView(), mParams);
                        }
                        setVideoLayout(LiveVideoPoint.getInstance());
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The submission and praise flags and the stored answer are reset here, as in onTopic. If the
     * id is missing, the previous id stays.
     */
    private void openInteract(JSONObject data) {
        try {
            mInteractionId = data.getString("interactionId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mIsOpen = true;
        mHasPraise = false;
        mHasSubmit = false;
        mMyAnswer = null;
        StableLogHashMap logHashMap = defaultLogMap("discussOn");
        logHashMap.addSno("1.11");
        umsAgentDebugInter(eventid, logHashMap.getData());
    }

    private void closeInteract(JSONObject data) {
        mIsOpen = false;
        try {
            mInteractionId = data.getString("interactionId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(new Runnable() {
            @Override
            public void run() {
                if(mRankPager != null){
                    if(mRankPager.getRootView()!=null){
                        removeView(mRankPager.getRootView());
                        mRankPager.clearData();
                    }
                }
            }
        });
        StableLogHashMap logHashMap = defaultLogMap("discussOff");
        logHashMap.addSno("1.31");
        umsAgentDebugInter(eventid, logHashMap.getData());
    }

    private void praise(JSONObject data) {
        String answer = null;
        String interactionId = null;
        try {
            interactionId = data.getString("interactionId");
            answer = data.getString("answer");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (answer == null) {
            return;
        }
        // The answer is upper-cased because filterMsg stores upper-case answers. For example, a
        // user who sent "a" has "A" stored, and a praise answer of "a" becomes "A" and matches.
        answer = answer.toUpperCase();
        if (!mIsOpen) {
            return;
        }
        if (mInteractionId == null || !mInteractionId.equals(interactionId)) {
            return;
        }
        if (mMyAnswer == null || !mMyAnswer.equals(answer)) {
            return;
        }
        StableLogHashMap logHashMap = defaultLogMap("discussPraise");
        logHashMap.addSno("2.11");
        umsAgentDebugInter(eventid, logHashMap.getData());
        post(new Runnable() {
            @Override
            public void run() {
                // These flags are checked and set inside the posted runnable, so they are only
                // touched on the main thread. The praise pager therefore appears at most once per
                // interaction.
                if ((mOnShow) || mHasPraise) {
                    return;
                }
                mOnShow = true;
                mHasPraise = true;
                final ChatInteractPraisePager praisePager = new ChatInteractPraisePager(activity);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                addView(praisePager.getRootView(), params);
                praisePager.setOnPagerClose(new LiveBasePager.OnPagerClose() {
                    @Override
                    public void onClose(LiveBasePager basePager) {
                        // Closing clears only mOnShow. mHasPraise stays true until the next open.
                        mOnShow = false;
                        removeView(basePager.getRootView());
                    }
                });
            }
        });
    }

    private void updataInteract(JSONObject data) {
        try {
            // A missing "data" or "answers" field throws JSONException, which leaves the pager's
            // data unchanged.
            String interactionId = data.getString("interactionId");
            JSONObject data2 = data.getJSONObject("data");
            ArrayList<ChatInteractBean> list = new ArrayList<>();
            if (data2 == null) {
                return;
            }
            if (mInteractionId == null || !mInteractionId.equals(interactionId)) {
                return;
            }
            if (mRankPager == null) {
                return;
            }
            JSONArray jsonArray = data2.getJSONArray("answers");
            if (jsonArray != null) {
                // Each answer is upper-cased like the user's own answer, and its number is kept as
                // a string. The whole list replaces the pager's data in one setData call.
                for (int i = 0; i < jsonArray.length(); i++) {
                    String answer = jsonArray.getJSONObject(i).getString("answer");
                    answer = answer.toUpperCase();
                    String number = jsonArray.getJSONObject(i).getString("number");
                    list.add(new ChatInteractBean(answer, number));
                }
                mRankPager.setData(list);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setVideoLayout(LiveVideoPoint videoPoint) {
        super.setVideoLayout(videoPoint);
        if (mRankPager!=null) {
            if (mRankPager.getRootView()!=null) {
                mParams = (RelativeLayout.LayoutParams) mRankPager.getRootView().getLayoutParams();
                if (mParams == null) {
                    mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                }
                // The pager is right-aligned over the video, 32 dp below y3, and as wide as the x3
                // to x4 span. For example, with screenWidth 1920, x3 1400 and x4 1800, the width
                // is 400 and the right margin is 120. The params are rewritten only in landscape
                // and only when that width changes.
                int y3 = videoPoint.y3;
                int width = videoPoint.x4-videoPoint.x3;
                if (mIsLand.get() && mParams != null && width != mParams.width) {
                    mParams.topMargin = y3 + XesDensityUtils.dp2px(32);
                    mParams.rightMargin = videoPoint.screenWidth - videoPoint.x4;
                    mParams.width = width;
                    mParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    LayoutParamsUtil.setViewLayoutParams(mRankPager.getRootView(), mParams);
                    logger.d("initView:width=" + videoPoint.getRightMargin() + "," + videoPoint.y3);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ForumInteractionEvent<Object> event){
        if(event ==null){
            return;
        }
        // Key 1 carries the chat visibility as a Boolean. The rank pager is visible only while
        // chat is open and an interaction is running.
        if(event.getKey()==1){
            isOpenChat = (Boolean) event.getValue();
            if(mRankPager!=null){
                if(isOpenChat&&mIsOpen){
                    mRankPager.getRootView().setVisibility(View.VISIBLE);
                }else {
                    mRankPager.getRootView().setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Every event logged by this class carries the live id, the current interaction id and the
     * user id, with stable flag "2".
     */
    private StableLogHashMap defaultLogMap(String type) {
        StableLogHashMap logHashMap = new StableLogHashMap(type);
        logHashMap.addStable("2");
        logHashMap.put("liveid", mLiveId);
        logHashMap.put("interactionid", mInteractionId);
        logHashMap.put("userid", mGetInfo.getStuId());
        return logHashMap;
    }


    @Override
    public int[] getNoticeFilter() {
        // Restricts onNotice to type 520.
        return new int[]{520};
    }
}
