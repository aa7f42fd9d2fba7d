/*
 * Drives the lecture red packet in a live class. Type "540" messages show or close a packet, and
 * "mode" messages pass the room's current mode to an existing bll. Before acting on a 540 message,
 * it filters by sender and keeps only messages whose "from" fits the room's training or normal
 * mode. The bll is built lazily with true as its second argument and wired to redHttp. redHttp
 * posts the claim to the configured URL and returns gold through the callback and a
 * "get_gold_coin" event. The HTTP helpers are created once on demand, and onDestroy closes and
 * drops the bll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.driver;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.configs.LiveHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.bll.LecRedPackageBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.bll.RedPackageBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.config.RedPackageConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.http.RedHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.http.RedPackageHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.http.RedPackageHttpParse;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.log.RedPackageLog;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import org.json.JSONObject;

/**
 * description：直播红包
 */
public class LecRedPackageDriver extends BaseLivePluginDriver {
    /**
     * Shared by the 540 and mode branches. It is null until the first accepted non-rob 540 message
     * and again after onDestroy, and the mode branch skips it while null.
     */
    RedPackageBll readPackageBll;
    RedPackageHttpManager redPackageHttpManager;
    RedPackageHttpParse redPackageHttpParse;

    /**
     * Captured once at construction and passed to the bll when it is built.
     */
    protected int screenWidth = XesScreenUtils.getScreenWidth();
    protected int screenHeight = XesScreenUtils.getScreenHeight();

    public LecRedPackageDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
    }

    private RedHttp redHttp = new RedHttp() {
        @Override
        public void sendReceiveGold(String sno, final AbstractBusinessDataCallBack callBack) {
            // Unlike the playback driver, a missing URL is reported as a failure with
            // HTTP_ERROR_NULL and business code 0, and no request is sent.
            String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, RedPackageConfig.LEC_REDPACKAGE_RECEIVE_KEY);
            if (XesStringUtils.isEmpty(url)) {
                callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_NULL, "接口数据错误", 0);
                return;
            }
            getRedPackageHttpManager().sendReceiveGold(url, sno, mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

                    // The callback receives both the parsed gold and the gold/message pair; only
                    // the gold number is published on the event bus afterwards.
                    int gold = getRedPackageHttpParse().parseLecGold(responseEntity);
                    Pair<Integer, String> goldAndMessage = getRedPackageHttpParse().parseLecGoldControl(responseEntity);
                    callBack.onDataSucess(gold,goldAndMessage);

                    PluginEventData pluginEventData = PluginEventData.obtainData(LecRedPackageDriver.class, "get_gold_coin");
                    pluginEventData.putInt("goldCoin", gold);
                    PluginEventBus.onEvent("get_gold_coin", pluginEventData);
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_FAIL, msg);
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    // On a JSON parse error, a fixed parse-failure text replaces the response's
                    // message before the callback sees it; the business code is passed along as
                    // is.
                    if (responseEntity.isJsonError()) {
                        responseEntity.setErrorMsg("信息解析失败");
                    }
                    callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_ERROR, responseEntity.getErrorMsg(), responseEntity.getBusinessCode());
                }
            });
        }
    };

    /**
     * Lazily built around the room's HTTP manager, then reused for every claim.
     */
    public RedPackageHttpManager getRedPackageHttpManager() {
        if (redPackageHttpManager == null) {
            redPackageHttpManager = new RedPackageHttpManager(mLiveRoomProvider
                    .getHttpManager());
        }
        return redPackageHttpManager;
    }

    public RedPackageHttpParse getRedPackageHttpParse() {
        if (redPackageHttpParse == null) {
            redPackageHttpParse = new RedPackageHttpParse();
        }
        return redPackageHttpParse;
    }

    @Override
    public void onDestroy() {
        // The null check keeps a destroy before any message, or a second destroy, from doing
        // anything.
        if (readPackageBll != null) {
            readPackageBll.closeRed();
            readPackageBll = null;
        }
    }

    @Override
    public void onMessage(String type, String data) {
        // Types other than "540" and "mode" are ignored.
        switch (type) {
            case "540":
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // optString yields an empty string when "from" is absent, so the isEmpty test
                    // below covers both absent and empty senders; isRob is read from the top level
                    // of the payload.
                    String from = jsonObject.optString("from");
                    int isRob = jsonObject.optInt("isRob", 0);

                    // Ignore messages whose sender does not match the current (training or normal) mode
                    if (!TextUtils.isEmpty(from)) {
                        // Traced case by case: in training mode, only a "from" starting with "f"
                        // passes ("f12" passes, "t12" returns). Outside training mode, a "from"
                        // starting with "f" returns and any other passes.
                        boolean inTraningMode = isInTraningMode();
                        if ((inTraningMode && !from.startsWith("f")) ||
                                (!inTraningMode && from.startsWith("f"))) {
                            return;
                        }
                    } else {
                        // With no sender, the message is accepted only outside training mode.
                        if (isInTraningMode()) {
                            return;
                        }
                    }

                    // An isRob of 1 closes any shown packet but keeps the bll; any other value,
                    // including a missing isRob, shows one.
                    if (isRob == 1) {
                        if (readPackageBll != null) {
                            readPackageBll.closeRed();
                        }
                    } else {
                        if (readPackageBll == null) {
                            // The first accepted show message builds the bll and sets redHttp on
                            // it; later ones reuse it.
                            readPackageBll = new LecRedPackageBll((Activity) mLiveRoomProvider.getWeakRefContext().get(), true,
                                    LecRedPackageDriver.this, mLiveRoomProvider, screenWidth, screenHeight);
                            readPackageBll.setRedHttp(redHttp);
                        }
                        // A missing "id" throws from getString and is caught and reported here, so
                        // showRed is not reached.
                        try {
                            String sno = jsonObject.getString("id");
                            RedPackageLog.snoStart(true, getDLLogger(), sno);
                            readPackageBll.showRed(sno);
                            RedPackageLog.sno2_1(true, getDLLogger(), sno, "notice");
                        } catch (Exception e) {
                            e.printStackTrace();
                            LiveCrashReport.postCatchedException(TAG, e);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
            case "mode":
                if (readPackageBll != null) {
                    // Reads the mode from room data at the moment the message arrives; nothing
                    // happens while no bll exists.
                    readPackageBll.onModeChange(mLiveRoomProvider.getDataStorage().getRoomData().getMode());
                }
                break;
        }
    }

    /**
     * Derives training mode from the room's current mode on every call, so the sender filter
     * follows mode changes without caching.
     */
    protected boolean isInTraningMode() {
        return LiveBussUtil.isInTraningMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode());
    }

}
