/*
 * Drives the in-class and final 1v6 PK result H5 pages and the PK treasure box. Question events
 * arrive on the plugin event bus through QusControl, which calls onQuesStart or onQuesEnd.
 * onQuesEnd schedules showClassH5 on the main handler, and the delayed runnables share
 * mInteractionId, newInteractId and mDelay. Reward data arrives through TreasureBoxObs and opens a
 * treasure-box view. showFinish is called from outside with notice data to open the final page.
 * destory cancels pending runnables and unregisters both observers, so it must be called when the
 * owner goes away.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.pk1v6;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.datastorage.GroupClassShareData;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.logerhelper.MobAgent;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.config.AppHostInfo;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.config.TreasureBoxLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.pager.TreasureBox1v6Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.pager.TreasureBoxBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.config.LCH5Config;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.event.CommonH5EventBridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1容6PK事件代理
 */
public class PkEvent {
    private BaseLivePluginDriver pluginDriver;
    private Context mContext;
    private ILiveRoomProvider iLiveRoomProvider;
    private QusControl qusControl;
    /**
     * newInteractId is the last interaction published by onQuesStart, and showClassH5 checks it.
     * h5InteractId is the last interact id handed to the H5 loader.
     */
    private String newInteractId, h5InteractId;
    private DLLoggerToDebug loggerToDebug;
    private String TAG = "PkEvent";
    private DataStorage dataStorage;
    private Handler mainHandler = LiveMainHandler.createMainHandler();
    /**
     * mInteractionId is the last interaction seen by onQuesEnd. It is written only on the main
     * thread, inside the posted runnable.
     */
    private String mInteractionId, groupCeremonyPKInClass, groupCeremonyPKFinal;
    /**
     * mDelay is set when a show event repeats the current interaction. The 5000 ms runnable reads
     * it to wait a further 2000 ms.
     */
    private boolean mDelay;
    /**
     * Holds the treasure box currently shown; the close listener clears it.
     */
    private TreasureBoxBasePager treasureBoxPager;
    private TreasureBoxObs treasureBoxObs;

    public PkEvent(Context context, ILiveRoomProvider iLiveRoomProvider, BaseLivePluginDriver pluginDriver) {
        this.mContext = context;
        this.iLiveRoomProvider = iLiveRoomProvider;
        this.pluginDriver = pluginDriver;
        dataStorage = iLiveRoomProvider.getDataStorage();
        // Module "218" config may override both H5 URLs. Missing keys fall back to the xueyan web
        // host pages. If the JSON fails to parse, both URLs keep these defaults.
        String module = iLiveRoomProvider.getModule("218");
        groupCeremonyPKInClass = AppHostInfo.getHostXueyanWeb() + "/team-pk-result-1v6/index.html?type=inclass";
        groupCeremonyPKFinal = AppHostInfo.getHostXueyanWeb() + "/team-pk-result-1v6/index.html?type=final";
        try {
            JSONObject jsonObject = new JSONObject(module);
            groupCeremonyPKInClass = jsonObject.optString("groupCeremonyPKInClass", groupCeremonyPKInClass);
            groupCeremonyPKFinal = jsonObject.optString("groupCeremonyPKFinal", groupCeremonyPKFinal);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loggerToDebug = new DLLoggerToDebug(iLiveRoomProvider.getDLLogger(), TAG);
        qusControl = new QusControl();
        PluginEventBus.register(pluginDriver, "question_control", qusControl);
        treasureBoxObs = new TreasureBoxObs();
        PluginEventBus.register(pluginDriver, "REC_transferUrl_Data", treasureBoxObs);
    }

    /**
     * Returns true for question codes that never trigger the class result page; any other code,
     * including null, gives false.
     */
    private boolean noPK(String code) {
        if ("danmu".equals(code)) {
            return true;
        } else if ("160".equals(code)) {
            return true;
        } else if ("143".equals(code)) {
            return true;
        } else if ("vote".equals(code) || "vote_f".equals(code)) {//投票
            return true;
        } else if ("3v3_collective_speech".equals(code)) {//语音课件
            return true;
        } else if ("3v3_appointed_speech".equals(code)) {//指名语音课件
            return true;
        }
        return false;
    }

    public void onQuesEnd(final String code, final String interactionId, final boolean show) {
        String mode = dataStorage.getRoomData().getMode();
        XesLog.dt(TAG, "onEvent:interactionId=" + interactionId + ",code=" + code + ",show=" + show);
        // Events in "in-training" mode, for excluded codes or with an empty interaction id are
        // dropped before any state changes.
        if ("in-training".equals(mode)) {
            return;
        }
        if (noPK(code)) {
            return;
        }
        if (TextUtils.isEmpty(interactionId)) {
            return;
        }
        // The rest runs on the main thread, so the shared fields are only touched there.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    XesLog.dt(TAG, "onEvent:interactionId=" + interactionId + ":mInteractionId=" + mInteractionId);
                    // A show event for the interaction already recorded sets mDelay, which makes a
                    // pending 5000 ms runnable wait another 2000 ms.
                    if (interactionId.equals(mInteractionId)) {
                        mDelay = true;
                    }
                    mInteractionId = interactionId;
                } else {
                    // A close event for the interaction already recorded opens the page after 200
                    // ms.
                    if (interactionId.equals(mInteractionId)) {
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                XesLog.dt(TAG, "onEvent:showH5_1");
                                showClassH5();
                            }
                        }, 200);
                    } else {
                        // For a new interaction mDelay is cleared and the page waits 5000 ms. If a
                        // show event for this id arrives meanwhile, opening moves to about 7000
                        // ms.
                        mDelay = false;
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mDelay) {
                                    mainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            XesLog.dt(TAG, "onEvent:showH5_2");
                                            showClassH5();
                                        }
                                    }, 2000);
                                } else {
                                    XesLog.dt(TAG, "onEvent:showH5_3");
                                    showClassH5();
                                }
                            }
                        }, 5000);
                    }
                    // Recorded after scheduling, so a later event for the same id takes the
                    // same-interaction paths above.
                    mInteractionId = interactionId;
                }
            }
        });
    }

    private void showClassH5() {
        // If a question was published and its id differs from the interaction that just closed, a
        // newer question is running and no page is opened.
        if (!XesStringUtils.isEmpty(newInteractId)) {
            if (!TextUtils.equals(newInteractId, mInteractionId)) {
                loggerToDebug.d("showClassH5:newInteractId=" + newInteractId + "," + mInteractionId);
                return;
            }
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pub", true);
            // The H5 id is "1v6Class-" plus the closed interaction, so interaction "abc" gives
            // "1v6Class-abc".
            h5InteractId = "1v6Class-" + mInteractionId;
            jsonObject.put("interactId", h5InteractId);
            jsonObject.put("ratio", "2");
            jsonObject.put("forceClose", true);
            jsonObject.put("showBack", false);
            jsonObject.put("hideRefresh", true);
            jsonObject.put("showLoad", false);
            jsonObject.put("h5Type", LCH5Config.GROUP_1V6_CLASS);
            jsonObject.put("h5Url", groupCeremonyPKInClass);
            jsonObject.put("level", 310);
            CommonH5EventBridge.loadCommonH5(PkEvent.class, jsonObject);
        } catch (JSONException e) {
            MobAgent.httpResponseParserError(TAG, "showClassH5", e.getMessage());
        }
    }

    public void showFinish(JSONObject noticeData) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pub", true);
            // The id comes from the notice; optString gives "" when the key is missing.
            h5InteractId = noticeData.optString("interactId");
            jsonObject.put("interactId", h5InteractId);
            jsonObject.put("ratio", "2");
            jsonObject.put("forceClose", true);
            jsonObject.put("showBack", false);
            jsonObject.put("hideRefresh", true);
            jsonObject.put("showLoad", false);
            jsonObject.put("h5Type", LCH5Config.GROUP_1V6_FINAL);
            jsonObject.put("h5Url", groupCeremonyPKFinal);
            JSONObject urlParams = new JSONObject();
            GroupClassShareData groupClassShareData = dataStorage.getGroupClassShareData();
            // URL parameters are attached only when group share data exists, and each value is
            // turned into a string by appending "".
            if (groupClassShareData != null) {
                urlParams.put("groupId", groupClassShareData.getGroupId() + "");
                urlParams.put("rivalGroupId", groupClassShareData.getGroupInfo().getRival().getGroupId() + "");
                urlParams.put("pkId", groupClassShareData.getPkId() + "");
                urlParams.put("teamId", dataStorage.getCourseInfo().getTeamId() + "");
                jsonObject.put("urlparmas", urlParams);
            }
            CommonH5EventBridge.loadCommonH5(PkEvent.class, jsonObject);
        } catch (JSONException e) {
            MobAgent.httpResponseParserError(TAG, "startTeamCeremony", e.getMessage());
        }
    }

    public void onQuesStart(String interactionId) {
        // Recorded so that a delayed showClassH5 for an older interaction is skipped.
        newInteractId = interactionId;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pub", false);
            // The id is built from mInteractionId, the last closed interaction, not from the new
            // one, so it matches the page that showClassH5 opened.
            h5InteractId = "1v6Class-" + mInteractionId;
            jsonObject.put("interactId", h5InteractId);
            jsonObject.put("forceClose", true);
            jsonObject.put("h5Type", LCH5Config.GROUP_1V6_CLASS);
            jsonObject.put("h5Url", groupCeremonyPKInClass);
            CommonH5EventBridge.loadCommonH5(PkEvent.class, jsonObject);
        } catch (JSONException e) {
            MobAgent.httpResponseParserError(TAG, "showClassH5", e.getMessage());
        }
    }

    public void destory() {
        // Cancels every pending delayed runnable so that showClassH5 cannot fire after teardown.
        mainHandler.removeCallbacksAndMessages(null);
        PluginEventBus.unregister("question_control", qusControl);
        PluginEventBus.unregister("REC_transferUrl_Data", treasureBoxObs);
    }

    /**
     * Maps three bus operations to the start and end handlers. A toast end passes the code
     * "noticeType", which noPK never excludes.
     */
    private class QusControl implements Observer<PluginEventData> {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            if ("question_close".equals(pluginEventData.getOperation())) {
                String code = pluginEventData.getString("ircTypeKey");
                String interactionId = pluginEventData.getString("interactionId");
                boolean show = pluginEventData.getBoolean("isShowResultView");
                onQuesEnd(code, interactionId, show);
            } else if ("question_toast_end".equals(pluginEventData.getOperation())) {
                String interactionId = pluginEventData.getString("interactionId");
                boolean show = pluginEventData.getBoolean("isShowResultView");
                onQuesEnd("noticeType", interactionId, show);
            } else if ("question_public".equals(pluginEventData.getOperation())) {
                String interactionId = pluginEventData.getString("interactionId");
                onQuesStart(interactionId);
            }
        }
    }

    private class TreasureBoxObs implements Observer<PluginEventData> {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            // Any missing key makes get* throw. The error is logged and no box is created; an
            // empty cardURL is accepted and means no card.
            if ("REC_url".equals(pluginEventData.getOperation())) {
                String data = pluginEventData.getString("REC_data");
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int pkGold = jsonObject.getInt("pkGold");
                    String cardURL = jsonObject.getString("cardURL");
                    String cardName = jsonObject.getString("cardName");
                    int cardLevel = jsonObject.getInt("cardLevel");
                    PkEvent.this.createTreasureBoxPager(pkGold, cardURL, cardName, cardLevel);
                } catch (JSONException e) {
                    MobAgent.httpResponseParserError(TAG, "parseCreateTreasureBoxPager", e.getMessage());
                }
            }
        }
    }

    private void createTreasureBoxPager(int pkGold, String cardURL, String cardName, int cardLevel) {
        // The card is treated as present only when cardURL is non-empty, and the card setters
        // below run only then.
        final boolean hasCard = !TextUtils.isEmpty(cardURL);
        TreasureBoxLog.sno100_1(pluginDriver.getDLLogger(), TreasureBoxLog.EVENT_TYPE_1V6);
        treasureBoxPager = new TreasureBox1v6Pager(mContext, pluginDriver, iLiveRoomProvider, pkGold, "", "点击宝箱，获取奖励", hasCard, false, new TreasureBoxBasePager.TreasureChestListener() {
            @Override
            public void openTreasureChest() {
                TreasureBoxLog.sno100_3(pluginDriver.getDLLogger(), TreasureBoxLog.EVENT_TYPE_1V6, hasCard);
            }

            @Override
            public void closeTreasureChest(boolean isAutoClose) {
                // The view is removed and destroyed here only when the close was automatic. The
                // reference is cleared in every case.
                if (isAutoClose) {
                    if (treasureBoxPager != null) {
                        iLiveRoomProvider.removeView(treasureBoxPager);
                        treasureBoxPager.onDestroy();
                    }
                }
                treasureBoxPager = null;
            }
        });
        if (hasCard) {
            treasureBoxPager.setCardURL(cardURL);
            treasureBoxPager.setCardName(cardName);
            treasureBoxPager.setCardLevel(cardLevel);

        }
        // 5 * 60 * 1000 = 300000 ms, so the box closes itself after five minutes.
        treasureBoxPager.setAutoClose(5 * 60 * 1000L);
        LiveViewRegion liveViewRegion = new LiveViewRegion("live_video");
        // The box is added to the "live_video" region under "pk_final_box". Its show animation
        // starts only after it is attached.
        iLiveRoomProvider.addView(pluginDriver, treasureBoxPager, "pk_final_box", liveViewRegion);
        TreasureBoxLog.sno100_2(pluginDriver.getDLLogger(), TreasureBoxLog.EVENT_TYPE_1V6, hasCard);
        treasureBoxPager.startShowAnima();
    }
}
