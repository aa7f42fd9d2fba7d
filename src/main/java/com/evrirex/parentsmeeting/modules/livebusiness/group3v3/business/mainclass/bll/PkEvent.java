/*
 * Shows the group PK ceremony pages as H5 overlays and then a treasure-box reward pager. EventBus
 * delivers question-published and question-result events. Result events are debounced on the main
 * handler before the in-class ceremony page opens, and an open page is unpublished when a new
 * question starts. The final ceremony is opened from outside through showFinish, and its page
 * sends result JSON back through GroupCeremonySubBll. Once that page is destroyed, the parsed
 * result becomes a treasure-box pager. The interaction ids, the timeout runnable and the parsed
 * result are shared between these paths, and destory must be called to unregister from EventBus
 * and drop pending callbacks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrirex.common.logerhelper.MobAgent;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.config.AppHostInfo;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.CommonH5Entity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.CommonH5Provide;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.LCH5Config;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.base.BaseSubBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.pager.TreasureBoxBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionPubEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.pkresult.PkResultEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.pkresult.PkResultGroupInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.pkresult.PkResultGroupStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.log.TreasureBoxLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.pager.Treasure3V3EndClassPager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PkEvent {
    private String TAG = "PkEvent";
    /**
     * Every delayed step is posted here, so destory can cancel all of them with one
     * removeCallbacksAndMessages call.
     */
    private Handler mainHandler = LiveMainHandler.createMainHandler();
    /**
     * Id of the most recent question-result event; the debounce in onEvent compares against it.
     */
    private String mInteractionId;
    /**
     * Id given to the H5 page this class last opened; onQuesStart compares it with the page
     * currently on screen.
     */
    private String h5InteractId;
    /**
     * Id of the most recently published question; while it differs from mInteractionId,
     * showClassH5 refuses to open the in-class page.
     */
    private String newInteractId;
    /**
     * Set when a result-view event repeats an id already seen; it stretches the 5 s wait in
     * onEvent by 2 s.
     */
    private boolean mDelay;
    private LoadTimeOutRun loadTimeOutRun;
    private LogToFile logToFile;
    private String groupCeremonyPKInClass;
    private String groupCeremonyPKFinal;
    private PkResultEntity mPkResultEntity;
    private LiveViewAction viewAction;
    private LiveGetInfo mGetInfo;
    private Context mContext;

    /**
     * Reads both ceremony page URLs from the live plugin config, with host-based defaults. It
     * registers with EventBus at once, so each instance must be released with destory.
     */
    public PkEvent(Context context, LiveGetInfo getInfo, LiveViewAction viewAction) {
        mContext = context;
        this.viewAction = viewAction;
        this.mGetInfo = getInfo;
        LivePlugin plugin = getInfo.getLivePluginByModuleId(218);
        groupCeremonyPKInClass = plugin.getString("groupCeremonyPKInClass", AppHostInfo.getHostXueyanWeb() + "/team-pk-result-1v6/index.html?type=inclass");
        groupCeremonyPKFinal = plugin.getString("groupCeremonyPKFinal", AppHostInfo.getHostXueyanWeb() + "/team-pk-result-1v6/index.html?type=final");
        EventBusUtil.register(this);
        logToFile = new LogToFile(context, TAG);
    }

    /**
     * Runs on the main thread and passes the new question's id to onQuesStart, which records it
     * and unpublishes any ceremony page of ours that is showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void questionPubEvent(final QuestionPubEvent questionPubEvent) {
        XesLog.dt(TAG, "questionPubEvent===" + questionPubEvent.toString());
        onQuesStart(questionPubEvent.getInteractionId());
    }

    /**
     * Debounces result events before the in-class ceremony opens. Events are ignored in training
     * mode, for notice type 107, or when the id is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final QuestionResultEvent event) {
        String mode = mGetInfo.getMode();
        XesLog.dt(TAG, "onEvent:interactionId=" + event.getInteractionId() + ",code=" + event.getNoticeType() + ",show=" + event.isShowResultView());
        if ("in-training".equals(mode)) {
            return;
        }
        if (107 == event.getNoticeType()) {
            return;
        }
        final String interactionId = event.getInteractionId();
        if (TextUtils.isEmpty(interactionId)) {
            return;
        }
        // Queued on the main handler rather than run inline, so the shared ids are changed only
        // there, in posting order.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A result-view event only records its id, and flags a delay when the id repeats
                // the last one. A later non-view event for that id then opens the page.
                if (event.isShowResultView()) {
                    XesLog.dt(TAG, "onEvent:interactionId=" + interactionId + ":mInteractionId=" + mInteractionId);
                    if (interactionId.equals(mInteractionId)) {
                        mDelay = true;
                    }
                    mInteractionId = interactionId;
                } else {
                    // Same id as the previous event: the page opens after 200 ms.
                    if (interactionId.equals(mInteractionId)) {
                        long delay = 200;
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                XesLog.dt(TAG, "onEvent:showH5_1");
                                showClassH5();
                            }
                        }, delay);
                    } else {
                        // New id: the page waits 5 s. If a result-view event for this id arrives
                        // in that window, mDelay is set and the page waits 2 s more. That makes
                        // 5000 + 2000 = 7000 ms in total; otherwise it opens at 5000 ms.
                        mDelay = false;
                        long delay = 5000;
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mDelay) {
                                    long delay = 2000;
                                    mainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            XesLog.dt(TAG, "onEvent:showH5_2");
                                            showClassH5();
                                        }
                                    }, delay);
                                } else {
                                    XesLog.dt(TAG, "onEvent:showH5_3");
                                    showClassH5();
                                }
                            }
                        }, delay);
                    }
                    // Stored right away, so a result-view event arriving during the 5 s wait
                    // matches this id and sets mDelay.
                    mInteractionId = interactionId;
                }
            }
        });
    }

    /**
     * Opens the in-class ceremony page only when no question is pending, or the pending question
     * is the one whose result is shown. A question published in the meantime suppresses it, and
     * the skip is logged.
     */
    private void showClassH5() {
        if (XesStringUtils.isEmpty(newInteractId) || TextUtils.equals(newInteractId, mInteractionId)) {
            // Only one timeout is live at a time; the old one is cancelled before a new 10 s one
            // is armed.
            if (loadTimeOutRun != null) {
                mainHandler.removeCallbacks(loadTimeOutRun);

            }
            loadTimeOutRun = new LoadTimeOutRun();
            long delay = 10000;
            mainHandler.postDelayed(loadTimeOutRun, delay);
            CommonH5Provide comooon = ProxUtil.getProvide(mContext, CommonH5Provide.class);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("pub", "true");
                // Prefixed id, for example interaction "abc" gives "1v6Class-abc". The same value
                // goes to the page config and to the sub-bll, so its onDestory can clear
                // h5InteractId.
                h5InteractId = "1v6Class-" + mInteractionId;
                jsonObject.put("interactId", h5InteractId);
                jsonObject.put("ratio", 2 + "");
                jsonObject.put("forceClose", "true");
                jsonObject.put("showBack", "false");
                jsonObject.put("showLoad", "false");
                jsonObject.put("h5Type", LCH5Config.GROUP_1V6_CLASS);
                jsonObject.put("h5Url", groupCeremonyPKInClass);
                // Keeps the payload and type on the timeout runnable; its run() logs the type if
                // the page is not torn down within 10 s.
                loadTimeOutRun.data = jsonObject;
                loadTimeOutRun.type = LCH5Config.GROUP_1V6_CLASS;
                comooon.showH5(jsonObject, new GroupCeremonySubBll(mContext, LCH5Config.GROUP_1V6_CLASS, h5InteractId));
            } catch (JSONException e) {
                MobAgent.httpResponseParserError(TAG, "showClassH5", e.getMessage());
            }
        } else {
            logToFile.d("showClassH5:newInteractId=" + newInteractId + "," + mInteractionId);
        }
    }

    /**
     * Opens the final ceremony page with the interact id from the notice data. The URL parameters
     * come from the current group, rival group, PK id and team id. If no MainClassAction is
     * registered, no page is shown, although the timeout is still armed.
     */
    public void showFinish(JSONObject noticeData) {
        if (loadTimeOutRun != null) {
            mainHandler.removeCallbacks(loadTimeOutRun);
        }
        loadTimeOutRun = new LoadTimeOutRun();
        long delay = 10000;
        mainHandler.postDelayed(loadTimeOutRun, delay);
        CommonH5Provide comooon = ProxUtil.getProvide(mContext, CommonH5Provide.class);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pub", "true");
            h5InteractId = noticeData.optString("interactId");
            jsonObject.put("interactId", h5InteractId);
            jsonObject.put("ratio", 2 + "");
            jsonObject.put("forceClose", "true");
            jsonObject.put("showBack", "false");
            jsonObject.put("showLoad", "false");
            jsonObject.put("h5Type", LCH5Config.GROUP_1V6_FINAL);
            jsonObject.put("h5Url", groupCeremonyPKFinal);
            JSONObject testJson = new JSONObject();
            MainClassAction classAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
            if (classAction != null) {
                testJson.put("groupId", classAction.getGroupId() + "");
                // The rival id is taken from the group honor data held by MainClassAction.
                testJson.put("rivalGroupId", classAction.getGroupHonorData().getRival().getGroupId() + "");
                testJson.put("pkId", classAction.getPkId() + "");
                testJson.put("teamId", mGetInfo.getStudentLiveInfo().getTeamId() + "");
                jsonObject.put("urlparmas", testJson);
                loadTimeOutRun.data = jsonObject;
                loadTimeOutRun.type = LCH5Config.GROUP_1V6_FINAL;
                // The final-type sub-bll is what later receives the result JSON and opens the
                // treasure box when the page closes.
                comooon.showH5(jsonObject, new GroupCeremonySubBll(mContext, LCH5Config.GROUP_1V6_FINAL, h5InteractId));
            }
        } catch (JSONException e) {
            MobAgent.httpResponseParserError(TAG, "startTeamCeremony", e.getMessage());
        }
    }

    /**
     * Records the new question as pending, which blocks older delayed showClassH5 calls. If the H5
     * now on screen is the one this class opened, its own data is sent again with pub set to
     * "false" and no sub-bll.
     */
    public void onQuesStart(String interactionId) {
        newInteractId = interactionId;
        CommonH5Provide comooon = ProxUtil.getProvide(mContext, CommonH5Provide.class);
        CommonH5Entity h5Entity = comooon.getCurrent();
        if (h5Entity != null) {
            XesLog.dt(TAG, "onQuesStart:h5InteractId=" + h5InteractId + "," + h5Entity.getInteractId());
            if (TextUtils.equals(h5InteractId, h5Entity.getInteractId())) {
                JSONObject jsonObject = h5Entity.getData();
                if (jsonObject != null) {
                    try {
                        jsonObject.put("pub", "false");
                        comooon.showH5(jsonObject, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            XesLog.dt(TAG, "onQuesStart:newInteractId=" + newInteractId);
        }
    }

    /**
     * Unregisters from EventBus and clears every pending runnable on the handler, including the
     * debounce chain and the timeout.
     */
    public void destory() {
        EventBusUtil.unregister(this);
        mainHandler.removeCallbacksAndMessages(null);
        if (loadTimeOutRun != null) {
            mainHandler.removeCallbacks(loadTimeOutRun);
            loadTimeOutRun = null;
        }
    }

    /**
     * Watchdog posted 10 s after a ceremony page is requested. Its run only writes the page type
     * to the log file, and it is cancelled when the page's sub-bll is destroyed.
     */
    class LoadTimeOutRun implements Runnable {
        private JSONObject data = new JSONObject();
        /**
         * 展示的 H5 类型：LCH5Config.GROUP_1V6_CLASS 或 LCH5Config.GROUP_1V6_FINAL
         */
        private int type;

        @Override
        public void run() {
            logToFile.d("LoadTimeOutRun:type=" + type);
        }
    }

    /**
     * Per-page bridge between the H5 and this class. It keeps the page type and the id it was
     * opened with; that id shadows the outer mInteractionId.
     */
    private class GroupCeremonySubBll extends BaseSubBll {
        private final int h5type;
        private String mInteractionId;

        public GroupCeremonySubBll(Context context, int type, String interactionId) {
            super(context);
            this.h5type = type;
            this.mInteractionId = interactionId;
            logger.d("GroupCeremonySubBll:type=" + type);
        }

        @Override
        public void onMessageFromH5(String url, JSONObject data, String jsonData) {
            logger.d("onMessageFromH5:where=" + url);
            if (h5type == LCH5Config.GROUP_1V6_FINAL) {
                String type = data.optString("type");
                if ("transferUrlData".equals(type)) {
                    try {
                        data = data.getJSONObject("data");
                        data.getString("url");
                        String contentData = data.getString("data");
                        mPkResultEntity = parsePkResultData(contentData);
                    } catch (JSONException e) {
                        logger.e("onMessageFromH5", e);
                    }
                }
            }
        }

        @Override
        public void onDestory() {
            // h5InteractId is cleared only if it still names this page, so a newer page's id
            // survives an older page closing.
            if (TextUtils.equals(h5InteractId, mInteractionId)) {
                h5InteractId = null;
            }
            logger.d("GroupCeremonySubBll:onDestory");
            if (loadTimeOutRun != null) {
                PkEvent.this.mainHandler.removeCallbacks(loadTimeOutRun);
                loadTimeOutRun.data = null;
                loadTimeOutRun = null;
            }
            // The reward appears only after a final page that delivered a result. The entity is
            // cleared afterwards, so the box is shown once.
            if (h5type == LCH5Config.GROUP_1V6_FINAL && mPkResultEntity != null) {
                createTreasureBoxPager(mPkResultEntity);
                mPkResultEntity = null;
            }
        }
    }

    /**
     * Deserializes the result and sorts groups by the current group id from MainClassAction. The
     * matching group becomes my group and any other becomes the opponent, so with more than two
     * groups the last non-matching one wins. For example, with groups 1 and 2 and my group 2,
     * group 2 is mine and group 1 is the opponent.
     */
    private PkResultEntity parsePkResultData(String jsonData) {
        PkResultEntity pkResultEntity = JsonUtil.jsonToObject(jsonData, PkResultEntity.class);
        List<PkResultGroupInfo> groupInfoList = pkResultEntity.getGroups();
        if (groupInfoList != null) {
            MainClassAction mainClassAction = ProxUtil.getProxUtil()
                    .get(mContext, MainClassAction.class);
            for (int i = 0; i < groupInfoList.size(); i++) {
                PkResultGroupInfo item = groupInfoList.get(i);
                if (item.getGroupId() == mainClassAction.getGroupId()) {
                    pkResultEntity.setMyGroup(item);
                } else {
                    pkResultEntity.setOpponentGroup(item);
                }
            }
        }
        PkResultGroupInfo myGroup = pkResultEntity.getMyGroup();
        // Flags each member of my group, so the pager can tell them apart from the opponent's
        // members.
        if (myGroup != null) {
            List<PkResultGroupStudent> students = myGroup.getMembers();
            for (PkResultGroupStudent item : students) {
                item.setMyGroup(true);
            }
        }
        return pkResultEntity;
    }

    /**
     * Held so the close callback can remove its view; it is set to null on every close callback,
     * whether or not the view was removed.
     */
    private TreasureBoxBasePager treasureBoxPager;

    /**
     * Builds the reward pager from the PK gold and optional card info and adds it full-screen at
     * the common H5 layer. It logs creation, display and opening, then starts the show animation.
     */
    private void createTreasureBoxPager(final PkResultEntity pkResultEntity) {
        // A card is shown only when the result carries a non-empty card URL; the card name and
        // level are set only in that case.
        final boolean hasCard = !TextUtils.isEmpty(mPkResultEntity.getCardURL());
        final LiveAndBackDebug liveAndBackDebug = ProxUtil.getProvide(mContext, LiveAndBackDebug.class);
        TreasureBoxLog.sno100_1(liveAndBackDebug, TreasureBoxLog.EVENT_TYPE_1V6);
        treasureBoxPager = new Treasure3V3EndClassPager(mContext, mGetInfo, pkResultEntity.getPkGold(),
                "点击宝箱，获取奖励", "", hasCard, false, new TreasureBoxBasePager.TreasureChestListener() {
            @Override
            public void openTreasureChest() {
                TreasureBoxLog.sno100_3(liveAndBackDebug, TreasureBoxLog.EVENT_TYPE_1V6, hasCard);
            }

            @Override
            public void closeTreasureChest(boolean isClose) {
                // The view is removed and destroyed only when the pager reports a real close.
                if (isClose) {
                    if (treasureBoxPager != null && treasureBoxPager.getRootView() != null) {
                        viewAction.removeView(treasureBoxPager.getRootView());
                        treasureBoxPager.onDestroy();
                    }
                }
                treasureBoxPager = null;
            }
        });
        if (hasCard) {
            //设定 卡牌url
            treasureBoxPager.setCardURL(pkResultEntity.getCardURL());
            //设定 卡牌名称
            treasureBoxPager.setCardName(pkResultEntity.getCardName());
            //设定 卡牌级别
            treasureBoxPager.setCardLevel(pkResultEntity.getCardLevel());
        }
        // The pager closes itself after 300000 ms, that is 5 minutes.
        long autoClose = 300000;
        treasureBoxPager.setAutoClose(autoClose);
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // On pads the pager fills the whole parent. On other devices it is inset top and bottom by
        // the video point's y2 offset.
        if (LiveVideoPoint.getInstance().isPad()) {
            layout.topMargin = 0;
            layout.bottomMargin = 0;
        } else {
            layout.topMargin = LiveVideoPoint.getInstance().y2;
            layout.bottomMargin = LiveVideoPoint.getInstance().y2;
        }
        viewAction.addView(LiveVideoLevel.LEVEL_COMMON_H5, treasureBoxPager.getRootView(), layout);
        TreasureBoxLog.sno100_2(liveAndBackDebug, TreasureBoxLog.EVENT_TYPE_1V6, hasCard);
        treasureBoxPager.startShowAnima();
    }

    /**
     * Runs a fixed sample result through the same parse and pager path without any H5 page, so the
     * reward display can be exercised alone.
     */
    public void testPKResult() {
        String data = "{\"winStat\":1,\"pkGold\":23,\"cardURL\":\"https:\\/\\/static.example\\/fe-h5-page\\/card-build-h5\\/public\\/imgs\\/person\\/change.png\",\"cardLevel\":0,\"cardName\":\"诸葛亮\",\"groups\":[{\"groupId\":1,\"groupName\":\"Wonder Child Paul Team\",\"groupIcon\":\"https:\\/\\/icourse.example\\/test1\\/zhanduipk\\/5.png\",\"energy\":90,\"members\":[{\"stuId\":2366708,\"isOwn\":true,\"energy\":60,\"gold\":4,\"titles\":[1],\"extra\":{\"CnName\":\"学生甲\",\"EnName\":\"studentA\",\"IconURL\":\"https:\\/\\/file.example\\/user\\/h\\/wx-def20191008.png?0\"}},{\"stuId\":58195,\"isOwn\":false,\"energy\":10,\"gold\":2,\"titles\":[7],\"extra\":{\"CnName\":\"学生乙\",\"EnName\":\"studentB\",\"IconURL\":\"https:\\/\\/test-img.example\\/user\\/20200326\\/TallF68ev19Ldnjk53vfEZFmuA1665.jpg?1585187929\"}},{\"stuId\":59562,\"isOwn\":false,\"energy\":0,\"gold\":0,\"titles\":[7],\"extra\":{\"CnName\":\"学生丙\",\"EnName\":\"学生丙\",\"IconURL\":\"https:\\/\\/file.example\\/user\\/h\\/wx-def20191008.png?0\"}}]},{\"groupId\":2,\"groupName\":\"Mr Muscle Amstrong Team\",\"groupIcon\":\"https:\\/\\/icourse.example\\/test1\\/zhanduipk\\/6.png\",\"energy\":50,\"members\":[{\"stuId\":57824,\"isOwn\":false,\"energy\":40,\"gold\":8,\"titles\":null,\"extra\":{\"CnName\":\"学生丁\",\"EnName\":\"studentD\",\"IconURL\":\"https:\\/\\/file.example\\/user\\/h\\/wx-def20191008.png\"}},{\"stuId\":58194,\"isOwn\":false,\"energy\":10,\"gold\":2,\"titles\":null,\"extra\":{\"CnName\":\"学生戊\",\"EnName\":\"studentE\",\"IconURL\":\"https:\\/\\/test-img.example\\/user\\/20200326\\/TalzEwKKjxCqdCVv9uXBcye-gQ1945.jpg?1585187544\"}}]}]}";
        mPkResultEntity = parsePkResultData(data);
        createTreasureBoxPager(mPkResultEntity);
    }
}
