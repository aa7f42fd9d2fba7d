/*
 * Runs a chat discussion round in a live room. The server opens or closes a round, the student's
 * chat text is reduced to one answer character and submitted once per round, answer counts fill a
 * rank view, and a praise view appears when the announced answer equals the student's. Room
 * messages arrive through onMessage: the "chat_interact" channel goes to onTopic and channel "520"
 * goes to onNotice by status. The plugin event bus delivers sent chat text and the chat filter
 * state through onChanged. The fields mInteractionId, mIsOpen, mHasSubmit, mMyAnswer, mHasPraise
 * and mOnShow carry round state across these paths, and a round must be open before onSendMsg
 * submits anything.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecchatinteract.driver;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.BusinessLogConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecchatinteract.entity.ChatInteractBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecchatinteract.http.ChatInteractHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecchatinteract.pager.ChatInteractPraisePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecchatinteract.pager.ChatInteractRankPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecchatinteract.pager.IPageCloseListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.LiveAppUserInfo;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LecChatInteractDriver extends BaseLivePluginDriver implements Observer<PluginEventData> {
    /**
     * Used as the event id for every DL log call made by this driver.
     */
    private String eventid = BusinessLogConfig.LECTURE_CHAT_INTERACTION;
    /**
     * Serves two roles: it is the filter value meaning chat is open in onChanged, and it is the
     * index of the first character in filterMsg.
     */
    private static final int CHAT_OPEN = 0;
    private RelativeLayout.LayoutParams mParams;
    private ChatInteractPraisePager praisePager;
    private ChatInteractRankPager mRankPager;
    /**
     * Set when the praise view is shown and reset when a new round opens, so the praise view
     * appears at most once per round.
     */
    private boolean mHasPraise;
    /**
     * 用户是否发送讨论 默认未发送
     */
    private boolean mHasSubmit;
    /**
     * 发送活动讨论的答案字母
     */
    String mMyAnswer;
    /**
     * 聊天是否开启
     */
    private boolean isOpenChat = true;
    /**
     * 活动是否开启
     */
    boolean mIsOpen;
    /**
     * 互动id
     */
    String mInteractionId;
    /**
     * True while the praise pager is on screen; its close listener clears it, and praise() shows
     * no second pager while it is set.
     */
    boolean mOnShow;

    private Logger logger = LoggerFactory.getLogger("LecChatInteractDriver");
    String testData = "{\"type\":\"520\",\"interactionId\":\"12345_1\",\"status\":\"4\",\"data\":{\"answers\":[{\"answer\":\"A\",\"number\":\"9999\"},{\"answer\":\"B\",\"number\":\"12\"},{\"answer\":\"1\",\"number\":\"32\"},{\"answer\":\"2\",\"number\":\"86\"}]}}";
    String testData2 = "{\"type\":\"520\",\"interactionId\":\"12345_1\",\"status\":\"4\",\"data\":{\"answers\":[{\"answer\":\"A\",\"number\":\"999999\"},{\"answer\":\"C\",\"number\":\"1332\"},{\"answer\":\"1\",\"number\":\"10000\"},{\"answer\":\"2\",\"number\":\"89\"}]}}";
    String testData3 = "{\"type\":\"520\",\"interactionId\":\"12345_1\",\"status\":\"3\",\"answer\":\"1\"}";
    String testData4 = "{\"type\":\"520\",\"interactionId\":\"12345_1\",\"status\":\"2\"}";

    String testData5 = "{\"chat_interact\":{\"id\":\"12345_1\",\"status\":\"on\"}}";
    String testData6 = "{\"chat_interact\":{\"id\":\"12345_1\",\"status\":\"off\"}}";
    private final ChatInteractHttpManager mHttpManager;
    /**
     * Set true in the constructor; onTopic acts on open and close only while it is true.
     */
    private AtomicBoolean mIsLand = new AtomicBoolean();

    public LecChatInteractDriver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);
        mIsLand.set(true);
        mHttpManager = new ChatInteractHttpManager(provider.getHttpManager());
        // Both topics are delivered to onChanged, which dispatches on the operation name.
        PluginEventBus.register(this, "chat_message", this);
        PluginEventBus.register(this, "chat_message_provider", this);
    }


    @Override
    public void onChanged(PluginEventData s) {
        // Operations other than the two cases below are ignored.
        switch (s.getOperation()) {
            case "chat_send_message":
                // The payload is a JSON string whose "msg" field holds the chat text; malformed
                // JSON is printed and dropped.
                String msg = s.getString("chat_send_message");
                try {
                    JSONObject msgObj = new JSONObject(msg);
                    onSendMsg(msgObj.optString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "chat_notice_status":
                // If "chat_filter_msg" is missing it defaults to 0, so chat is treated as open.
                int filter = s.optInt("chat_filter_msg", CHAT_OPEN);
                onEvent(filter == CHAT_OPEN);
                break;
        }
    }

    @Override
    public void onMessage(final String channel, String message) {
        // The message is parsed before the channel is checked, so malformed JSON on any channel is
        // printed and dropped. Channel "520" is matched as a string.
        try {
            JSONObject jsonObject = new JSONObject(message);
            if ("chat_interact".equals(channel)) {
                onTopic(jsonObject);
            } else if (String.valueOf(520).equals(channel)) {
                onNotice(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交活动讨论的答案
     *
     * @param msg
     */
    private void onSendMsg(String msg) {
        // Chat text is ignored unless a round is open (set by onTopic "on" or status 1).
        if (!mIsOpen) {
            return;
        }
        msg = filterMsg(msg);
        if (msg != null) {
            // Only the first valid answer of a round is kept. onTopic and openInteract clear this
            // flag when a new round starts.
            if (mHasSubmit) {
                return;
            }
            mMyAnswer = msg;
        } else {
            return;
        }
        // The flag is set before the URL check, so a missing URL still blocks further answers for
        // this round.
        mHasSubmit = true;
        // The submit URL is read from the plugin's init config; when it is empty, no request is
        // sent.
        String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "putInteractUrl");
        if (XesStringUtils.isEmpty(url)) {
            return;
        }
        mHttpManager.submitChatInteract(url, mInteractionId, mMyAnswer, LiveAppUserInfo.getInstance().getShowName(), new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Success logs discussUpload with sno 1.12 and the Y flag; failure and error below
                // log the same entry with the N flag.
                StableLogHashMap stableLogHashMap = defaultLogMap("discussUpload");
                stableLogHashMap.addSno("1.12");
                stableLogHashMap.addExY();
                mLiveRoomProvider.getDLLogger().log2SnoClick(eventid, stableLogHashMap.getData());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                StableLogHashMap stableLogHashMap = defaultLogMap("discussUpload");
                stableLogHashMap.addSno("1.12");
                stableLogHashMap.addExN();
                mLiveRoomProvider.getDLLogger().log2SnoClick(eventid, stableLogHashMap.getData());
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                StableLogHashMap stableLogHashMap = defaultLogMap("discussUpload");
                stableLogHashMap.addSno("1.12");
                stableLogHashMap.addExN();
                mLiveRoomProvider.getDLLogger().log2SnoClick(eventid, stableLogHashMap.getData());
            }
        });
    }

    /**
     * 过滤掉相同字重复的数据
     *
     * @param msg
     * @return
     */
    private String filterMsg(String msg) {
        // Accepts only text made of one repeated uppercase letter or digit after uppercasing. For
        // example, "aaa" becomes "AAA" and returns "A", "7" returns "7", while "12" and "a!"
        // return null.
        if (!XesStringUtils.isEmpty(msg)) {
            char[] chars = msg.toUpperCase().toCharArray();
            // Index 0 always exists here because the text was checked to be non-empty.
            char first = chars[CHAT_OPEN];
            logger.i("ChatInteractIRC : " + first);
            for (char aChar : chars) {
                //非大写字母 数字直接返回
                if (!Character.isUpperCase(aChar) && !Character.isDigit(aChar)) {
                    return null;
                }
                if (first == aChar) {
                    continue;
                } else {
                    return null;
                }
            }
            return String.valueOf(first);
        } else {
            return null;
        }
    }

    public void onNotice(JSONObject message) {
        // optInt converts a numeric string such as "4" to 4. A missing status gives 0, which
        // matches no case, so the message is ignored.
        int type = message.optInt("status");
        switch (type) {
            case 1:
                openInteract(message);
                break;
            case 2:
                closeInteract(message);
                break;
            case 3:
                praise(message);
                break;
            case 4:
                updataInteract(message);
                break;
        }
    }

    /**
     * 讨论活动开关状态
     *
     * @param jsonObject
     */
    public void onTopic(JSONObject jsonObject) {
        try {
            // If "chat_interact" is missing, data is null and the next line throws; the catch
            // block below absorbs it. mInteractionId is updated even when mIsLand is false.
            JSONObject data = jsonObject.optJSONObject("chat_interact");
            mInteractionId = data.getString("id");
            String status = data.getString("status");
            if (mIsLand.get()) {
                // "off" closes the discussion and removes the rank view.
                if ("off".equals(status)) {
                    mIsOpen = false;
                    if (mRankPager != null) {
                        mLiveRoomProvider.removeView(mRankPager);
                    }
                } else {
                    // Any status other than "off" starts a new round and resets per-round answer
                    // and praise state, like openInteract.
                    mIsOpen = true;
                    mHasPraise = false;
                    mHasSubmit = false;
                    mMyAnswer = null;
                    // The rank pager is created once, placed at the anchor rect of the
                    // "chat_message" region, and reused for later rounds.
                    if (mRankPager == null) {
                        mRankPager = new ChatInteractRankPager(mLiveRoomProvider.getWeakRefContext().get(), mLiveRoomProvider.getAnchorPointViewRect("chat_message"));
                    }
                    mLiveRoomProvider.addView(LecChatInteractDriver.this, mRankPager, mPluginConfData.getViewLevel("chatinteract"), new LiveViewRegion("chat_message"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openInteract(JSONObject object) {
        try {
            // If interactionId is missing, the previous id is kept and the round still opens.
            mInteractionId = object.getString("interactionId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Resets per-round state like onTopic "on", but adds no rank view.
        mIsOpen = true;
        mHasPraise = false;
        mHasSubmit = false;
        mMyAnswer = null;
        StableLogHashMap stableLogHashMap = defaultLogMap("discussOn");
        stableLogHashMap.addSno("1.11");
        mLiveRoomProvider.getDLLogger().log2SnoClick(eventid, stableLogHashMap.getData());
    }

    private void closeInteract(JSONObject object) {
        mIsOpen = false;
        try {
            mInteractionId = object.getString("interactionId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Closing removes the rank view and clears its data, so the next round starts with an
        // empty ranking.
        if (mRankPager != null) {
            mLiveRoomProvider.removeView(mRankPager);
            mRankPager.clearData();
        }
        StableLogHashMap stableLogHashMap = defaultLogMap("discussOff");
        stableLogHashMap.addSno("1.31");
        mLiveRoomProvider.getDLLogger().log2SnoClick(eventid, stableLogHashMap.getData());
    }

    private void praise(JSONObject object) {
        String interactId = null;
        String resultAnswer = null;
        try {
            interactId = object.getString("interactionId");
            resultAnswer = object.getString("answer");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If interactionId is missing, getString throws before the answer is read, so resultAnswer
        // stays null and nothing happens.
        if (resultAnswer == null) {
            return;
        }
        // Uppercased because mMyAnswer comes from filterMsg, which always returns uppercase.
        resultAnswer = resultAnswer.toUpperCase();
        if (!mIsOpen) {
            return;
        }
        if (mInteractionId == null || !mInteractionId.equals(interactId)) {
            return;
        }
        if (mMyAnswer == null || !mMyAnswer.equals(resultAnswer)) {
            return;
        }
        // The praise log is written for every matching notice, even when the view is not shown
        // again below.
        StableLogHashMap stableLogHashMap = defaultLogMap("discussPraise");
        stableLogHashMap.addSno("2.11");
        mLiveRoomProvider.getDLLogger().log2SnoClick(eventid, stableLogHashMap.getData());
        if (mOnShow) {
            return;
        }
        if (mHasPraise) {
            return;
        }
        mOnShow = true;
        mHasPraise = true;
        praisePager = new ChatInteractPraisePager(mLiveRoomProvider.getWeakRefContext().get());
        mLiveRoomProvider.addView(LecChatInteractDriver.this, praisePager, mPluginConfData.getViewLevel("praise"), new LiveViewRegion("live_video"));
        // Closing removes the pager and clears mOnShow. mHasPraise stays set, so the same round
        // cannot show praise again.
        praisePager.setOnPagerClose(new IPageCloseListener() {
            @Override
            public void onClose() {
                mOnShow = false;
                mLiveRoomProvider.removeView(praisePager);
                praisePager.destroyDrawingCache();
            }
        });
    }

    private void updataInteract(JSONObject object) {
        try {
            String interactId = object.getString("interactionId");
            JSONObject dataObj = object.getJSONObject("data");
            ArrayList<ChatInteractBean> entityArrayList = new ArrayList<>();
            if (dataObj == null) {
                return;
            }
            // Counts for any round other than the current one are dropped, as are counts received
            // before the rank pager exists.
            if (mInteractionId == null || !mInteractionId.equals(interactId)) {
                return;
            }
            if (mRankPager == null) {
                return;
            }
            // Each entry becomes a bean with its answer uppercased and its count kept as a string;
            // for example, {"answer":"a","number":"12"} gives ("A","12"). A malformed entry throws
            // before setData, so the whole update is skipped.
            JSONArray array = dataObj.getJSONArray("answers");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    String entityAnswer = array.getJSONObject(i).getString("answer");
                    entityAnswer = entityAnswer.toUpperCase();
                    String entityNumber = array.getJSONObject(i).getString("number");
                    entityArrayList.add(new ChatInteractBean(entityAnswer, entityNumber));
                }
                mRankPager.setData(entityArrayList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag comes from onChanged, where true means the chat filter value is 0.
     */
    public void onEvent(boolean flag) {
        isOpenChat = flag;
        if (mRankPager != null) {
            // The rank view is visible only while both chat and the discussion round are open. The
            // round state itself is not changed here.
            if (isOpenChat && mIsOpen) {
                mRankPager.getRootView().setVisibility(View.VISIBLE);
            } else {
                mRankPager.getRootView().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Only references are cleared; a later "on" topic builds a new rank pager.
        praisePager = null;
        mRankPager = null;
    }


    /**
     * Builds the common log fields (stable "2", live id, current interaction id and user id); each
     * caller then adds its own sno and result flag.
     */
    private StableLogHashMap defaultLogMap(String eventId) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap(eventId);
        stableLogHashMap.addStable("2");
        stableLogHashMap.put("liveid", mLiveRoomProvider.getDataStorage().getPlanInfo().getId());
        stableLogHashMap.put("interactionid", mInteractionId);
        stableLogHashMap.put("userid", mLiveRoomProvider.getDataStorage().getUserInfo().getId());
        return stableLogHashMap;
    }

}
