/*
 * Drives the lecture red packet during playback. Type "2" messages either close the packet on
 * screen or lazily build a LecRedPackageBll and show the packet for the message's operate id. The
 * bll is given redHttp, whose sendReceiveGold posts the claim to the URL in the module config. It
 * reports gold both through the caller's callback and through a "get_gold_coin" plugin event. The
 * HTTP manager and parser are created on first use and then reused, and onDestroy closes the
 * packet and drops the bll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.driver;

import android.app.Activity;
import android.os.Bundle;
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
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：回放红包
 */
public class LecRedPackageBackDriver extends BaseLivePluginDriver {
    /**
     * Created by onMessage on the first non-rob message and kept for later ones; it is set back to
     * null only in onDestroy.
     */
    RedPackageBll readPackageBll;
    RedPackageHttpManager redPackageHttpManager;
    RedPackageHttpParse redPackageHttpParse;
    /**
     * Screen size is read once, when the driver is constructed, and is passed to the bll it
     * builds.
     */
    protected int screenWidth = XesScreenUtils.getScreenWidth();
    protected int screenHeight = XesScreenUtils.getScreenHeight();

    public LecRedPackageBackDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
    }

    /**
     * Handed to the bll by setRedHttp right after the bll is built, so every claim the bll makes
     * goes through this anonymous implementation.
     */
    private RedHttp redHttp = new RedHttp() {
        @Override
        public void sendReceiveGold(String sno, final AbstractBusinessDataCallBack callBack) {
            // An empty or missing URL in the module config is reported as a success with 0 gold
            // rather than a failure, and no request is sent.
            String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, RedPackageConfig.LEC_PLAYBACK_REDPACKAGE_RECEIVE_KEY);
            if (XesStringUtils.isEmpty(url)) {
                callBack.onDataSucess(0);
                return;
            }
            getRedPackageHttpManager().sendLecBackReceiveGold(url, sno, mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    // Both the gold count and the gold/message pair are parsed from the same
                    // response; the callback runs before the event is posted.
                    int gold = getRedPackageHttpParse().parseLecGold(responseEntity);
                    Pair<Integer, String> goldAndMessage = getRedPackageHttpParse().parseLecGoldControl(responseEntity);
                    callBack.onDataSucess(gold,goldAndMessage);

                    // Publishes the awarded gold to subscribers of "get_gold_coin"; for example,
                    // gold 5 is sent as goldCoin=5.
                    PluginEventData pluginEventData = PluginEventData.obtainData(LecRedPackageBackDriver.class, "get_gold_coin");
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
                    // On a JSON parse error, the response's message is replaced by a fixed
                    // parse-failure text before it reaches the callback; the business code is
                    // forwarded either way.
                    if (responseEntity.isJsonError()) {
                        responseEntity.setErrorMsg("信息解析失败");
                    }
                    callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_ERROR, responseEntity.getErrorMsg(), responseEntity.getBusinessCode());
                }
            });
        }
    };

    /**
     * Built on the first call around the room's HTTP manager and reused after that.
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
        // closeRed is called before the reference is dropped; the null check makes a destroy
        // before any message, or a repeated one, do nothing.
        if (readPackageBll != null) {
            readPackageBll.closeRed();
            readPackageBll = null;
        }
    }

    @Override
    public void onMessage(String type, String data) {
        // Only type "2" is handled; any other type falls through and is ignored.
        switch (type) {
            case "2":
                try {
                    JSONObject object = new JSONObject(data);
                    // getJSONObject throws if "properties" is missing, which lands in the catch
                    // below; isRob defaults to 0, so a message without it shows a packet.
                    JSONObject properties = object.getJSONObject("properties");
                    boolean isRob = properties.optInt("isRob", 0) == 1;
                    if (isRob) {
                        if (readPackageBll != null) {
                            // Closing does not null the field, so a later show reuses the same
                            // bll.
                            readPackageBll.closeRed();
                        }
                    } else {
                        if (readPackageBll == null) {
                            // The Activity comes from the room's weak reference and is cast; false
                            // is passed here where the live lecture driver passes true.
                            readPackageBll = new LecRedPackageBll((Activity) mLiveRoomProvider.getWeakRefContext().get(), false,
                                    LecRedPackageBackDriver.this, mLiveRoomProvider, screenWidth, screenHeight);
                            readPackageBll.setRedHttp(redHttp);
                        }
                        // Example: properties {"isRob":0,"operateId":"123"} shows packet "123";
                        // without operateId the id falls back to "0".
                        String sno = properties.optString("operateId", "0");
                        // The start log and the shown log bracket showRed with the same id.
                        RedPackageLog.snoStart(false, getDLLogger(),sno);
                        readPackageBll.showRed(sno);
                        RedPackageLog.sno2_1(false,getDLLogger(), sno, "liveback_show_question");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }

                break;
        }

    }
}
